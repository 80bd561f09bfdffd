package player3d.hotspot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Rend un texte dans une image png a la taille du texte (fond transparent),
 * avec la police, la taille et la couleur donnees. Utilise par CreateImage.
 */
public class Txt2PngFactory {

	private Font fontFace = new Font("SansSerif", Font.PLAIN, 12);
	private int fontSize = 12;
	private Color textColor = Color.BLACK;
	private String text = "";

	/**
	 * La police : un nom de police, ou le chemin d'un fichier TrueType.
	 *
	 * @param uneFont
	 * @throws IOException si le fichier de police ne peut etre lu
	 * @throws FontFormatException si le fichier n'est pas une police TrueType
	 */
	public void setFontFace(String uneFont) throws IOException, FontFormatException {
		File unFichierFont = new File(uneFont);
		if (unFichierFont.isFile() || uneFont.toLowerCase().endsWith(".ttf")) {
			fontFace = Font.createFont(Font.TRUETYPE_FONT, unFichierFont);
		}
		else {
			fontFace = new Font(uneFont, Font.PLAIN, fontSize);
		}
	}

	/**
	 * @param uneTaille la taille de la police en points
	 */
	public void setFontSize(int uneTaille) {
		fontSize = uneTaille;
	}

	/**
	 * La couleur du texte, chaque composante de 0 a 255.
	 */
	public void setTextRGB(int r, int g, int b) {
		textColor = new Color(r, g, b);
	}

	/**
	 * @param unTexte le texte a rendre
	 */
	public void setText(String unTexte) {
		text = unTexte;
	}

	/**
	 * Ecrit le texte dans le fichier png, l'image ayant la taille du texte.
	 *
	 * @param unNomFichier le fichier png a ecrire
	 * @throws IOException si le fichier ne peut etre ecrit
	 */
	public void createPngFile(String unNomFichier) throws IOException {
		Font uneFont = fontFace.deriveFont((float) fontSize);

		// mesure du texte sur une image temporaire
		BufferedImage uneImageMesure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2Mesure = uneImageMesure.createGraphics();
		g2Mesure.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics lesMetrics = g2Mesure.getFontMetrics(uneFont);
		int largeur = Math.max(1, lesMetrics.stringWidth(text));
		int hauteur = lesMetrics.getAscent() + lesMetrics.getDescent();
		g2Mesure.dispose();

		BufferedImage uneImage = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = uneImage.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setFont(uneFont);
		g2.setColor(textColor);
		g2.drawString(text, 0, lesMetrics.getAscent());
		g2.dispose();

		ImageIO.write(uneImage, "png", new File(unNomFichier));
	}
}
