package player3d;

import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.picking.PickTool;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.CompoundControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import player3d.reutilisable.PLAYERServices;

/**
 * Services communs du player : lecture et preparation des images et des textures,
 * picking, volume du son, calculs geometriques. Toutes les methodes sont static.
 */
public class RTServices {
	//METHODES DE CLASS

	// ##############################################################
	// IMAGES
	// ##############################################################

	/**
	 * readAsBufferedImage <br>
	 * Identique a PLAYERServices.readAsBufferedImage : null si l'image ne peut etre lue.
	 * @param uneURL
	 * @return uneBufferedImage
	 */
	public static BufferedImage readAsBufferedImage(URL uneURL) {
		return PLAYERServices.readAsBufferedImage(uneURL);
	}

	/**
	 * readAsBufferedImage_Weak <br>
	 * Lecture d'une image distante (hotspot) : null en cas d'echec, quel qu'il soit.
	 * Ne leve jamais d'exception.
	 * @param uneURL
	 * @return uneBufferedImage ou null
	 */
	public static BufferedImage readAsBufferedImage_Weak(URL uneURL) {
		try {
			return readAsBufferedImage(uneURL);
		}
		catch (Throwable t) {
			System.out.println("RTServices>>readAsBufferedImage_Weak(URL) image illisible : " + uneURL + " (" + t + ")");
			return null;
		}
	}

	/**
	 * Copie l'image dans une image RGB (ou ARGB si elle a de la transparence)
	 * acceptee par une texture Java 3D.
	 * @param uneImage
	 * @return la copie compatible
	 */
	public static BufferedImage getImageWarp3DCompatible(BufferedImage uneImage) {
		return getImageRéduite(uneImage, uneImage.getWidth(), uneImage.getHeight());
	}

	/**
	 * Retourne une nouvelle image de exactement largeur x hauteur pixels,
	 * la transparence de l'image d'origine est conservee.
	 * @param uneImage
	 * @param largeur
	 * @param hauteur
	 * @return l'image redimensionnee
	 */
	public static BufferedImage getImageRéduite(BufferedImage uneImage, int largeur, int hauteur) {
		int unType = uneImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage uneImageReduite = new BufferedImage(largeur, hauteur, unType);
		Graphics2D g2 = uneImageReduite.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.drawImage(uneImage, 0, 0, largeur, hauteur, null);
		g2.dispose();
		return uneImageReduite;
	}

	// ##############################################################
	// TEXTURES
	// ##############################################################

	/**
	 * Texture des murs et des hotspots, dans les limites du canvas.
	 * @param uneImage
	 * @param lesProprietesCanvas le resultat de Canvas3D.queryProperties()
	 * @return la texture, null si l'image est null
	 */
	public static Texture2D getTexture2DPourMurs(BufferedImage uneImage, Map lesProprietesCanvas) {
		return getTexture2D(uneImage, lesProprietesCanvas, false);
	}

	/**
	 * Texture des sols (avec mipmaps), dans les limites du canvas.
	 * @param uneImage
	 * @param lesProprietesCanvas le resultat de Canvas3D.queryProperties()
	 * @return la texture, null si l'image est null
	 */
	public static Texture2D getTexture2DPourSols(BufferedImage uneImage, Map lesProprietesCanvas) {
		return getTexture2D(uneImage, lesProprietesCanvas, true);
	}

	/**
	 * La taille de l'image est ramenee a textureWidthMax x textureHeightMax au plus et,
	 * si la carte n'accepte pas les tailles quelconques (textureNonPowerOfTwoAvailable),
	 * a des puissances de deux.
	 */
	private static Texture2D getTexture2D(BufferedImage uneImage, Map lesProprietesCanvas, boolean avecMipmaps) {
		if (uneImage == null)
			return null;

		int largeurMax = ((Integer) lesProprietesCanvas.get("textureWidthMax")).intValue();
		int hauteurMax = ((Integer) lesProprietesCanvas.get("textureHeightMax")).intValue();
		boolean nonPuissanceDeDeuxPossible = Boolean.TRUE.equals(lesProprietesCanvas.get("textureNonPowerOfTwoAvailable"));

		int largeur = uneImage.getWidth();
		int hauteur = uneImage.getHeight();
		if (nonPuissanceDeDeuxPossible) {
			largeur = Math.min(largeur, largeurMax);
			hauteur = Math.min(hauteur, hauteurMax);
		}
		else {
			largeur = getPuissanceDeDeuxLaPlusProche(largeur, largeurMax);
			hauteur = getPuissanceDeDeuxLaPlusProche(hauteur, hauteurMax);
		}

		BufferedImage uneImageTexture = uneImage;
		if (largeur != uneImage.getWidth() || hauteur != uneImage.getHeight())
			uneImageTexture = getImageRéduite(uneImage, largeur, hauteur);

		String unFormat = uneImageTexture.getColorModel().hasAlpha() ? "RGBA" : "RGB";
		// La taille est deja bonne : le loader ne doit plus la changer.
		int lesFlags = TextureLoader.ALLOW_NON_POWER_OF_TWO;
		if (avecMipmaps)
			lesFlags |= TextureLoader.GENERATE_MIPMAP;
		TextureLoader unLoader = new TextureLoader(uneImageTexture, unFormat, lesFlags);
		Texture2D uneTexture = (Texture2D) unLoader.getTexture();

		uneTexture.setMagFilter(Texture.BASE_LEVEL_LINEAR);
		if (avecMipmaps)
			uneTexture.setMinFilter(Texture.MULTI_LEVEL_LINEAR);
		else
			uneTexture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
		return uneTexture;
	}

	/**
	 * La puissance de deux la plus proche de uneTaille, sans depasser uneTailleMax.
	 */
	private static int getPuissanceDeDeuxLaPlusProche(int uneTaille, int uneTailleMax) {
		int unePuissance = 1;
		while (unePuissance * 2 <= uneTaille)
			unePuissance *= 2;
		// entre unePuissance et unePuissance*2 : on prend la plus proche
		if (uneTaille - unePuissance > unePuissance * 2 - uneTaille)
			unePuissance *= 2;
		while (unePuissance > uneTailleMax && unePuissance > 1)
			unePuissance /= 2;
		return unePuissance;
	}

	// ##############################################################
	// PICKING
	// ##############################################################

	/**
	 * Rend pickable le sous-graphe (avant qu'il ne soit live) : pickable, pick reporting
	 * et capacites de PickTool sur chaque Shape3D. Les noeuds live ou compiles sont ignores.
	 * @param unNode
	 */
	public static void enablePicking(Node unNode) {
		if (unNode.isLive() || unNode.isCompiled())
			return;

		unNode.setPickable(true);
		unNode.setCapability(Node.ENABLE_PICK_REPORTING);

		if (unNode instanceof Group) {
			Enumeration lesEnfants = ((Group) unNode).getAllChildren();
			while (lesEnfants.hasMoreElements()) {
				Node unEnfant = (Node) lesEnfants.nextElement();
				if (unEnfant != null)
					enablePicking(unEnfant);
			}
		}
		else if (unNode instanceof Shape3D) {
			PickTool.setCapabilities(unNode, PickTool.INTERSECT_FULL);
		}
	}

	// ##############################################################
	// FICHIERS
	// ##############################################################

	/**
	 * Le dernier segment du chemin d'une URL : "/a/b/visite.vis" donne "visite.vis".
	 * @param unChemin
	 * @return le nom et l'extension du fichier
	 */
	public static String getNomEtExtensionFichierFrom(String unChemin) {
		return unChemin.substring(unChemin.lastIndexOf('/') + 1);
	}

	// ##############################################################
	// SON
	// ##############################################################

	/**
	 * Regle le volume de sortie de l'ordinateur (0 a 100) par les controles VOLUME
	 * des ports de sortie de javax.sound.sampled. Sans port, rien n'est fait.
	 * Ne leve jamais d'exception.
	 * @param unVolumePourcent
	 */
	public static void setComputerVolume(int unVolumePourcent) {
		try {
			Mixer.Info[] lesMixers = AudioSystem.getMixerInfo();
			for (int i = 0; i < lesMixers.length; i++) {
				Mixer unMixer = AudioSystem.getMixer(lesMixers[i]);
				// Les ports de sortie (haut-parleurs, casque...) sont les target lines du mixer.
				Line.Info[] lesLignes = unMixer.getTargetLineInfo();
				for (int j = 0; j < lesLignes.length; j++) {
					if (!(lesLignes[j] instanceof Port.Info))
						continue;
					try {
						Port unPort = (Port) unMixer.getLine(lesLignes[j]);
						boolean dejaOuvert = unPort.isOpen();
						if (!dejaOuvert)
							unPort.open();
						trtReglerVolume(unPort.getControls(), unVolumePourcent);
						if (!dejaOuvert)
							unPort.close();
					}
					catch (Exception e) {
						System.out.println("RTServices>>setComputerVolume(int) port " + lesLignes[j] + " : " + e);
					}
				}
			}
		}
		catch (Throwable t) {
			System.out.println("RTServices>>setComputerVolume(int) : " + t);
		}
	}

	private static void trtReglerVolume(Control[] lesControles, int unVolumePourcent) {
		for (int i = 0; i < lesControles.length; i++) {
			if (lesControles[i] instanceof CompoundControl) {
				trtReglerVolume(((CompoundControl) lesControles[i]).getMemberControls(), unVolumePourcent);
			}
			else if (lesControles[i].getType() == FloatControl.Type.VOLUME) {
				FloatControl unVolume = (FloatControl) lesControles[i];
				float uneValeur = unVolume.getMinimum()
					+ (unVolume.getMaximum() - unVolume.getMinimum()) * unVolumePourcent / 100f;
				unVolume.setValue(uneValeur);
			}
		}
	}

	// ##############################################################
	// GEOMETRIE
	// ##############################################################

	/**
	 * La rotation de unAngle radians autour de l'axe X (unAxe = 0) ou Y (unAxe = 1).
	 * @param unAngle en radians
	 * @param unAxe 0 pour X, 1 pour Y
	 * @return le quaternion de la rotation
	 */
	public static Quat4d genRotationQuat(double unAngle, int unAxe) {
		AxisAngle4d unAxisAngle;
		if (unAxe == 0)
			unAxisAngle = new AxisAngle4d(1.0, 0.0, 0.0, unAngle);
		else
			unAxisAngle = new AxisAngle4d(0.0, 1.0, 0.0, unAngle);
		Quat4d unQuat = new Quat4d();
		unQuat.set(unAxisAngle);
		return unQuat;
	}

	/**
	 * Le point d'intersection des deux droites (prolongees au-dela de leurs extremites)
	 * portees par les lignes.
	 * @param uneLigne1
	 * @param uneLigne2
	 * @return le point d'intersection, null si les droites sont paralleles
	 */
	public static Point2D intersect(Line2D.Double uneLigne1, Line2D.Double uneLigne2) {
		double dx1 = uneLigne1.x2 - uneLigne1.x1;
		double dy1 = uneLigne1.y2 - uneLigne1.y1;
		double dx2 = uneLigne2.x2 - uneLigne2.x1;
		double dy2 = uneLigne2.y2 - uneLigne2.y1;

		double unDenominateur = dx1 * dy2 - dy1 * dx2;
		if (unDenominateur == 0.0)
			return null;

		// position du point sur la premiere droite : P = P1 + t * (P2 - P1)
		double t = ((uneLigne2.x1 - uneLigne1.x1) * dy2 - (uneLigne2.y1 - uneLigne1.y1) * dx2) / unDenominateur;
		return new Point2D.Double(uneLigne1.x1 + t * dx1, uneLigne1.y1 + t * dy1);
	}
}
