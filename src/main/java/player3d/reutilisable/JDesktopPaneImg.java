package player3d.reutilisable;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * JDesktopPaneImg <br>
 * JDesktopPane avec une image de fond, redimensionnee ou non
 */
public class JDesktopPaneImg extends JDesktopPane {
	// Champs de donnees
	private BufferedImage fieldImageDeFond = null;
	private String fieldCheminImgfond = new String();
	private boolean resizable = true;
	/**
	 * Insets are read once, when the pane is built, so a border set later does not move or shrink
	 * the drawn image.
	 */
	Insets insets = getInsets();

	/**
	 * Constructeur sans argument
	 */
	public JDesktopPaneImg() {
	}

	/**
	 * Constructeur
	 */
	public JDesktopPaneImg(BufferedImage bkGrndImg) {
		super();
		fieldImageDeFond = bkGrndImg;
	}

	/**
	 * Constructeur
	 * @param cheminImg
	 */
	public JDesktopPaneImg(String cheminImg) {
		super();
		fieldCheminImgfond = cheminImg;
	}

	/**
	 * Getter
	 * @return le chemin de l'image due fond
	 */
	public String getCheminImgfond() {
		return fieldCheminImgfond;
	}

	/**
	 * Point d'entre de l'application
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();
			// **********
			JDesktopPaneImg aJDesktopPaneImg = new JDesktopPaneImg();
			// The leading slash makes the path resolve from the classpath root.
			aJDesktopPaneImg.setCheminImgfond("/fondsEcrans/photopink.jpg");
			// **********
			frame.getContentPane().add("Center", aJDesktopPaneImg);
			// The frame opens at the image's size.
			frame.setSize(aJDesktopPaneImg.fieldImageDeFond.getWidth(), aJDesktopPaneImg.fieldImageDeFond.getHeight());
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("Une exception s'est produite dans main() de javax.swing.JPanel");
			exception.printStackTrace(System.out);
		}
	}

	void newMethod() {
	}

	/** 
	 * paintComponent(Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Anti bug: On doit d'abord valider l'obejt
		
		if ( fieldImageDeFond == null ){
				 	return ;
				}

				// si le panneau autorise le resize je repeint dans le Jparnel
				if (resizable) {
					// The image is stretched to the inner area and its aspect ratio is not kept.
					// Example: a 400 by 300 pane with 5 pixel insets draws the image at 390 by
					// 290.
					int curentWidth = getWidth() - insets.left - insets.right;
					int curentHeight = getHeight() - insets.top - insets.bottom;
				
					g.drawImage(fieldImageDeFond, insets.left, insets.top, curentWidth, curentHeight, this);
				}
				else {
					// le panneau n'autorise pas le resize je ne repeint pas l'image redimessione dans le Jparnel => taille maxi 
					g.drawImage(fieldImageDeFond, insets.left, insets.top, this);
				}
	}

	/**
	 * @param cheminImgfond
	 */
	public void setCheminImgfond(String cheminImgfond) {
		fieldCheminImgfond = cheminImgfond;

		// getResource returns null for a missing resource, and that null is passed on to
		// readAsBufferedImage.
		URL uneUrlImageFond = getClass().getResource(cheminImgfond);

		BufferedImage uneBufferedImageFond = PLAYERServices.readAsBufferedImage(uneUrlImageFond);

		setImageDeFond(uneBufferedImageFond);
	}

	/**
	 * Setter 
	 * @param imageDeFond
	 */
	public void setImageDeFond(BufferedImage imageDeFond) {
		// The new image shows at the next repaint; this setter does not request one.
		fieldImageDeFond = imageDeFond;

	}
	/**
	 * setResizable()
	 * @param unBoolean
	 */
	public void setResizable(boolean unBoolean) {
	resizable = unBoolean;
	}

	
}// Fin classe
