package player3d.reutilisable;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * JPanelImg <br>
 * tTraitement des images pour les mettre en fond de JPanel <br>
 * <b>Utilit 1:</b><br> Image d<br>
 * enfond ou de fond<br>
 * <b>Utilit 2:</b><br> Redimensionnement de l'image dans le Jpanel conteneur
 * et aussi en complment de cela le redimensionnement du
 * Jpanel<rb>Permet de g<rb>rer le redimensionnement du JPanel pour contenir le
 * JPAnel setImageDeFondTailleRéelle(BufferedImage) <br>
 */

public class JPanelImg extends JPanel {
	private BufferedImage fieldImageDeFond = null;
	private String fieldCheminImgfond = new String();
	/**
	 * Insets are read once, at construction, so a border added later does not change the drawing
	 * area.
	 */
	Insets insets = getInsets();

	/**
	 * Constructeur
	 */
	public JPanelImg() {
		super();
	}

	/**
	 * Constructeur
	 */
	public JPanelImg(LayoutManager layout) {
		super(layout);		
	}

	/**
	 * Constructeur
	 */
	public JPanelImg(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Constructeur
	 */
	public JPanelImg(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * @return le chemin de l'image de fond
	 */
	public String getCheminImgfond() {
		return fieldCheminImgfond;
	}

	
	public BufferedImage getImageDeFond() {
		return fieldImageDeFond;
	}
	
	
	/**
	 * Point d'entre de l'application
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();
			// **********
			JPanelImg aJPanelImg = new JPanelImg();
			aJPanelImg.setCheminImgfond("/fondsEcrans/f122banniere.jpg");
			// **********
			frame.getContentPane().add("Center", aJPanelImg);
			// The panel takes the image's size, and the frame opens at that size.
			aJPanelImg.setImageDeFondTailleRéelle(aJPanelImg.getImageDeFond());
			frame.setSize(aJPanelImg.getSize());
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("Une exception s'est produite dans main() de javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		//On recupere la taille du panel
		int curentPanelWidth = getWidth() - insets.left - insets.right ;
		int curentPanelHeight = getHeight() - insets.top - insets.bottom ;

		//Pour n'obtenir que la partie utile dans le Containment!!!!

		// Anti bug: On doit d'abord valider l'objet avant de l'afficher
		// Sinon on va avoir une NullPointerExceptionon genre d'erreur
		if ( fieldImageDeFond  != null){
			g.drawImage(fieldImageDeFond, insets.left, insets.top, curentPanelWidth, curentPanelHeight, this);
		}
		else {
			// This logs on every repaint while no image is set; the panel then shows only its
			// normal background.
			System.out.println("JPanelImg>>paintComponent");
		}
	}

	/**
	 * @param cheminImgfond
	 */
	public void setCheminImgfond(String cheminImgfond) {
		fieldCheminImgfond = cheminImgfond;

		// The path resolves relative to this class, or from the classpath root when it starts with
		// a slash. A missing resource gives null.
		URL  uneUrlImageFond = getClass().getResource(cheminImgfond);

		BufferedImage uneBufferedImageFond = PLAYERServices.readAsBufferedImage(uneUrlImageFond);

		setImageDeFond(uneBufferedImageFond);
	}

	/**
	 * @param imageDeFond
	 */
	public void setImageDeFond(BufferedImage imageDeFond) {
		fieldImageDeFond = imageDeFond;
		
		// Sans cela on n'affichera jamais notre objet !!! Vive le bidouillage!!
		repaint();

	}

	/**
	 * @param imageDeFond
	 */
	public void setImageDeFondTailleRéelle(BufferedImage imageDeFond) {
		// Cool je peux tout redefinir en fonction de cet imageDeFond

		int nelleLargeur = imageDeFond.getWidth();
		int nelleHauteur = imageDeFond.getHeight();
		// The panel takes the image's own size, for example 800 by 600 for an 800 by 600 image. A
		// parent layout manager may reset this size at its next layout. A null image throws a
		// NullPointerException on the line above.
		this.setSize(nelleLargeur, nelleHauteur);

		// Le choix de redimensionnement est ah dfinir
		setImageDeFond(imageDeFond);
	}

}// Fin classe
