package player3d.hotspot;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.vecmath.Point3f;

/**
 * cette classe definit les hotspots<br>
 * elle decrit l'URL associée et la position et la dimension sur le mur <br>
 * l'image associée delivre une texture pour colorier le hotpot
 */
public class HotSpot {
	private String titre;

	private URL urlExterne;

	/**
	 * The image is given either by a file name here or by the URL below. Each constructor sets at
	 * most one of the two.
	 */
	private String nomImage;

	private URL urlImage;

	/**
	 * This stays null until setImage is called. ShapeHotSpot reads it once, in its constructor, to
	 * choose between a texture and an outline.
	 */
	private BufferedImage image;

	/**
	 * The constructor stores the five points as references. A caller that later modifies one of
	 * those Point3f objects moves this hotspot.
	 */
	private Point3f positionCentre;

	private Point3f positionHautGauche;

	private Point3f positionHautDroite;

	private Point3f positionBasDroite;

	private Point3f positionBasGauche;

	/**
	 * prends le titre le nom externe et le nom de l'image <br>
	 * plus les 5 positions: Centre, HG, HD, BD, et BG
	 * @param aTitle
	 * @param anUrl
	 * @param aNameFileImg
	 * @param aPoint3fCentre
	 * @param aPoint3fHG
	 * @param aPoint3fHD
	 * @param aPoint3fBD
	 * @param aPoint3fBG
	 */
	public HotSpot(String aTitle, URL anUrl, String aNameFileImg,
			Point3f aPoint3fCentre, Point3f aPoint3fHG, Point3f aPoint3fHD,
			Point3f aPoint3fBD, Point3f aPoint3fBG) {
		// Positions are stored first, then the file name. urlImage stays null, so isImageLocal is
		// true whenever the name is non-null.
		this(aTitle, anUrl, aPoint3fCentre, aPoint3fHG, aPoint3fHD, aPoint3fBD,
				aPoint3fBG);
		nomImage = aNameFileImg;
	}

	/**
	 * prends le titre le nom externe et l'URl de l'image<br>
	 * plus les 5 positions: Centre, HG, HD, BD, et BG<br>
	 * @param aTitle
	 * @param anUrl
	 * @param anImgUrl
	 * @param aPoint3fCentre
	 * @param aPoint3fHG
	 * @param aPoint3fHD
	 * @param aPoint3fBD
	 * @param aPoint3fBG
	 */
	public HotSpot(String aTitle, URL anUrl, URL anImgUrl,
			Point3f aPoint3fCentre, Point3f aPoint3fHG, Point3f aPoint3fHD,
			Point3f aPoint3fBD, Point3f aPoint3fBG) {
		this(aTitle, anUrl, aPoint3fCentre, aPoint3fHG, aPoint3fHD, aPoint3fBD,
				aPoint3fBG);
		// urlImage is set and nomImage stays null, so isImageDistant is true whenever the URL is
		// non-null.
		urlImage = anImgUrl;
	}

	/**
	 *	prends le titre le nom externe<br>
	 * plus les 5 positions: Centre, HG, HD, BD, et BG<br>
	 * @param aTitle
	 * @param anUrl
	 * @param aPoint3fCentre
	 * @param aPoint3fHG
	 * @param aPoint3fHD
	 * @param aPoint3fBD
	 * @param aPoint3fBG
	 */
	public HotSpot(String aTitle, URL anUrl, Point3f aPoint3fCentre,
			Point3f aPoint3fHG, Point3f aPoint3fHD, Point3f aPoint3fBD,
			Point3f aPoint3fBG) {
		titre = aTitle;
		urlExterne = anUrl;
		positionCentre = aPoint3fCentre;
		positionHautGauche = aPoint3fHG;
		positionHautDroite = aPoint3fHD;
		positionBasDroite = aPoint3fBD;
		positionBasGauche = aPoint3fBG;
	}

	// Accesseurs (getters)
	/**
	 * @return la position centre en 3D
	 */
	public Point3f getPositionCentre() {
		return positionCentre;
	}

	/**
	 * @return la position Haut Gauche en 3D
	 */
	public Point3f getPositionHautGauche() {
		return positionHautGauche;
	}

	/**
	 * @return la position Haut Droite en 3D
	 */
	public Point3f getPositionHautDroite() {
		return positionHautDroite;
	}

	/**
	 * @return la position Bas Droite en 3D
	 */
	public Point3f getPositionBasDroite() {
		return positionBasDroite;
	}

	/**
	 * @return la position bas Gauche en 3D
	 */
	public Point3f getPositionBasGauche() {
		return positionBasGauche;
	}

	/**
	 * @return le titre du hotspot
	 */
	public String getTitre() {
		return titre;
	}

	/**
	 * @return l'URL externe associée au hotspot
	 */
	public URL getUrlExterne() {
		return urlExterne;
	}

	/**
	 * @return le nom du fichier image utilisé pour la texture
	 */
	public String getNomImage() {
		return nomImage;
	}

	/**
	 * @return l'URL de l'image utilisé pour la texture
	 */
	public URL getUrlImage() {
		return urlImage;
	}

	/**
	 * @return  true si l'image est donnée par un nom de fichier seul<br>
	 * et false sinon
	 */
	public boolean isImageLocal() {
		// If both image fields are set, or both are null, this and isImageDistant both return
		// false.
		return (getNomImage() != null) && (getUrlImage() == null);
	}

	/**
	 * @return  true si l'image est donnée par une URL seule<br>
	 * et false sinon
	 */
	public boolean isImageDistant() {
		return (getNomImage() == null) && (getUrlImage() != null);
	}

	/**
	 * @return l'image du hotspot
	 */
	public BufferedImage getImage() {
		return image;
	}

	/**
	 *  ajoute l'image comme une propriété du hotspot
	 */
	public void setImage(BufferedImage uneImg) {
		// Call this before building a ShapeHotSpot from this hotspot. A shape that already exists
		// keeps the image it read in its constructor.
		image = uneImg;
	}
}
