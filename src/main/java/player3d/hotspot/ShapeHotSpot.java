package player3d.hotspot;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.media.j3d.Appearance;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

import player3d.RTServices;
import player3d.scene.PickableShape;

/**
 * une shape pour les hotspots<br>
 * elle decrit la position et la dimension du hotspot sur le mur <br>
 * l'image associée delivre une texture pour colorier le hotpot
 */
public class ShapeHotSpot extends Shape3D implements PickableShape {

	private String titre;

	private URL urlExterne;


	/**
	 *	l'image du hotspot, utilisée comme texture si elle existe
	 */
	private BufferedImage image;

	/**
	 *les parametres d'affichage des hotspots<br>
	 *en general le trait pour les contours des shape
	 */
	private static ParamHotSpots parametres;

	/**
	 * le canvas de la scene, dont les proprietes servent à creer la texture
	 */
	private Canvas3D sceneCanvas3D;

	/**
	 * creé une shape du HotSpot situé sur un mur en local
	 * par rapport au centre du hotspot et définit l'apparence<br>
	 * avec la texture de l'image si elle existe, sinon le contour en trait
	 *
	 * @param aHotSpot
	 *            : les caracteristiques du hotspot, titre, URL, image et
	 *            positions Centre, HG, HD, BD, BG
	 * @param aCanvas3D
	 *            : le canvas de la scene
	 * @see player3d.hotspot.ParamHotSpots
	 */
	public ShapeHotSpot(HotSpot aHotSpot, Canvas3D aCanvas3D) {

		// Title, URL and image are read once here. A later setImage on the HotSpot does not change
		// this shape.
		titre = aHotSpot.getTitre();
		urlExterne = aHotSpot.getUrlExterne();
		image = aHotSpot.getImage();
		sceneCanvas3D = aCanvas3D;

		// The ambient colour follows the configured line colour. Color3f scales the java.awt.Color
		// components to 0..1, so red gives (1,0,0).
		Color3f ambientColour = new Color3f(getParametres().getcouleurTait());
		Color3f emissiveColour = new Color3f(0.7f, 0.7f, 0.7f);
		Color3f specularColour = new Color3f(0.7f, 0.7f, 0.7f);
		Color3f diffuseColour = new Color3f(0.7f, 0.7f, 0.7f);
		float shininess = 100.0f;

		// This is the geometry without a title. The title is built separately as a
		// ShapeTgTitreHotSpot.
		IndexedQuadArray quadArrayGeometryHotSpot = CalculGeometrie(aHotSpot);

		// capacites de la shape

		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		// In Java 3D, capabilities must be set before the shape becomes live or compiled; setting
		// them afterwards throws.
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_APPEARANCE_READ);
		setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
		setCapability(Shape3D.ALLOW_PICKABLE_READ);
		setCapability(Shape3D.ENABLE_PICK_REPORTING);
		setCapability(Shape3D.ENABLE_PICK_REPORTING);

		//Creation de l'apparence

		Appearance appHotSpot = new Appearance();
		appHotSpot.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		appHotSpot.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		// Definition du Material
		appHotSpot.setMaterial(new Material(ambientColour, emissiveColour,
				diffuseColour, specularColour, shininess));

		// les polygones peuvent etre face Avant ou Arriere
		PolygonAttributes polyAttribsHotSpot;

		// With an image, the quad is filled and REPLACE makes the texture colour replace the lit
		// material colour. Without one, only the outline is drawn.
		if (image != null) {

			// Creation de la texture du hotspot si une image existe
			TextureAttributes textAttr = new TextureAttributes();
			textAttr.setTextureMode(TextureAttributes.REPLACE);
			// The canvas properties are queried here, so aCanvas3D must not be null when the
			// hotspot has an image.
			Texture2D texture =RTServices.getTexture2DPourMurs(image,sceneCanvas3D.queryProperties());

			appHotSpot.setTexture(texture);
			appHotSpot.setTextureAttributes(textAttr);

			// CULL_NONE draws the quad from both sides, so it shows whichever way the wall faces
			// the viewer.
			polyAttribsHotSpot = new PolygonAttributes(
					PolygonAttributes.POLYGON_FILL,
					PolygonAttributes.CULL_NONE, 2);

		} else {

			// sinon definition des polygones avec un trait
			polyAttribsHotSpot = new PolygonAttributes(
					PolygonAttributes.POLYGON_LINE,
					PolygonAttributes.CULL_NONE, 2);

		}
		//definition d epaisseur de la ligne (parametre predefini)
		LineAttributes lineAttHotSpot = new LineAttributes(getParametres()
				.getEpaisseurTrait(), LineAttributes.PATTERN_SOLID, false);

		// Line attributes are set in both branches, but the width only shows in POLYGON_LINE mode.
		appHotSpot.setLineAttributes(lineAttHotSpot);
		appHotSpot.setPolygonAttributes(polyAttribsHotSpot);

		this.setAppearance(appHotSpot);
		this.setGeometry(quadArrayGeometryHotSpot);

		// isShapeHotSpot lets the pick handler tell this shape apart from titles and walls.
		RTServices.enablePicking(this);

	}

	/**
	 * calcul la geometrie d'un Shape3D representant un HotSpot<br>
	 * sans le texte du titre<br>
	 * @param aHotSpot
	 *            : les caracteristiques du hotspot et ses positions
	 *            Centre, HG, HD, BD, BG
	 * @return la geometrie du Shape3D
	 */
	public IndexedQuadArray CalculGeometrie(HotSpot aHotSpot) {
		// This always uses the variant without a title.
		return trtCalculGeometrieSansTitre(aHotSpot);
	}
	/**
	 * calcul la geometrie d'un Shape3D representant un HotSpot<br>
	 * mais sans ajouter le texte du titre<br>
	 * @param aHotSpot
	 *            : les caracteristiques du hotspot et ses positions
	 *            Centre, HG, HD, BD, BG
	 * @return la geometrie du Shape3D
	 */
	public IndexedQuadArray trtCalculGeometrieSansTitre(HotSpot aHotSpot) {
		// creation de la geometrie

		IndexedQuadArray theHotSpotQuadArray = new IndexedQuadArray(4,
				GeometryArray.COORDINATES |

				GeometryArray.NORMALS | GeometryArray.TEXTURE_COORDINATE_2, 8);

		// vecteurs de positions locales en 3D
		Point3f centreHotSpot = aHotSpot.getPositionCentre();
		// les positions locales en 3D sont par rapport au centre
		Point3f tempoCoinHG = new Point3f(aHotSpot.getPositionHautGauche());
		// Each corner is copied before sub, so the HotSpot's own points stay unchanged. Vertices
		// become relative to the centre: a centre of (2,1,0) and a top-left of (1,2,0) give
		// (-1,1,0).
		tempoCoinHG.sub(centreHotSpot);
		Point3f tempoCoinHD = new Point3f(aHotSpot.getPositionHautDroite());
		tempoCoinHD.sub(centreHotSpot);
		Point3f tempoCoinBD = new Point3f(aHotSpot.getPositionBasDroite());
		tempoCoinBD.sub(centreHotSpot);
		Point3f tempoCoinBG = new Point3f(aHotSpot.getPositionBasGauche());
		tempoCoinBG.sub(centreHotSpot);

		// HG, HD, BD, BG goes around the rectangle. Vertex i pairs with texture coordinate i, so
		// HG maps to (0,1), the top-left of the image, and BD maps to (1,0).
		Point3f[] cubeCoordinates = { tempoCoinHG, tempoCoinHD, tempoCoinBD,
				tempoCoinBG };

		// One +Z normal in local coordinates is shared by all four vertices through normalIndices.
		Vector3f normals[] = { new Vector3f(0, 0, 1), };

		TexCoord2f[] textCoord = {
				new TexCoord2f(0.0f, 1.0f),
				new TexCoord2f(1.0f, 1.0f),
				new TexCoord2f(1.0f, 0.0f),
				new TexCoord2f(0.0f, 0.0f) };

		int[] coordIndices = { 0, 1, 2, 3 };

		int[] normalIndices = { 0, 0, 0, 0 };

		int[] textIndices = { 0, 1, 2, 3 };

		theHotSpotQuadArray.setCoordinates(0, cubeCoordinates);
		theHotSpotQuadArray.setCoordinateIndices(0, coordIndices);

		theHotSpotQuadArray.setNormals(0, normals);

		theHotSpotQuadArray.setNormalIndices(0, normalIndices);

		theHotSpotQuadArray.setTextureCoordinates(0, 0, textCoord);
		theHotSpotQuadArray.setTextureCoordinateIndices(0, 0, textIndices);

		// capacites de la geometrie
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
		theHotSpotQuadArray.setCapability(32);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COORDINATE_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COUNT_READ);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_FORMAT_READ);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COORDINATE_READ);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COORDINATE_INDEX_READ);

		return theHotSpotQuadArray;

	}

	/**
	 * calcul la geometrie d'un Shape3D representant un HotSpot<br>
	 * variante avec titre<br>
	 * @param aHotSpot
	 *            : les caracteristiques du hotspot et ses positions
	 *            Centre, HG, HD, BD, BG
	 * @return la geometrie du Shape3D
	 */
	public IndexedQuadArray trtCalculGeometrieAvecTitre(HotSpot aHotSpot) {
		// creation de la geometrie

		IndexedQuadArray theHotSpotQuadArray = new IndexedQuadArray(4,
				GeometryArray.COORDINATES |

				GeometryArray.NORMALS | GeometryArray.TEXTURE_COORDINATE_2, 8);

		// vecteurs de positions locales en 3D
		Point3f centreHotSpot = aHotSpot.getPositionCentre();
		// les positions locales en 3D sont par rapport au centre
		Point3f tempoCoinHG = new Point3f(aHotSpot.getPositionHautGauche());
		// The corner computation is the same as in the variant without a title; the two differ
		// only in the capabilities set below.
		tempoCoinHG.sub(centreHotSpot);
		Point3f tempoCoinHD = new Point3f(aHotSpot.getPositionHautDroite());
		tempoCoinHD.sub(centreHotSpot);
		Point3f tempoCoinBD = new Point3f(aHotSpot.getPositionBasDroite());
		tempoCoinBD.sub(centreHotSpot);
		Point3f tempoCoinBG = new Point3f(aHotSpot.getPositionBasGauche());
		tempoCoinBG.sub(centreHotSpot);



		Point3f[] cubeCoordinates = { tempoCoinHG, tempoCoinHD, tempoCoinBD,
				tempoCoinBG };

		Vector3f normals[] = { new Vector3f(0, 0, 1), };

		TexCoord2f[] textCoord = {
				new TexCoord2f(0.0f, 1.0f),
				new TexCoord2f(1.0f, 1.0f),
				new TexCoord2f(1.0f, 0.0f),
				new TexCoord2f(0.0f, 0.0f) };

		int[] coordIndices = { 0, 1, 2, 3 };

		int[] normalIndices = { 0, 0, 0, 0 };

		int[] textIndices = { 0, 1, 2, 3 };

		theHotSpotQuadArray.setCoordinates(0, cubeCoordinates);
		theHotSpotQuadArray.setCoordinateIndices(0, coordIndices);

		theHotSpotQuadArray.setNormals(0, normals);

		theHotSpotQuadArray.setNormalIndices(0, normalIndices);

		theHotSpotQuadArray.setTextureCoordinates(0, 0, textCoord);
		theHotSpotQuadArray.setTextureCoordinateIndices(0, 0, textIndices);

		// capacites de la geometrie
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
		theHotSpotQuadArray.setCapability(32);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COORDINATE_WRITE);
		return theHotSpotQuadArray;

	}





	/**
	 * @return Le titre associé au HotSpot
	 */
	public String getTitre() {
		return titre;
	}

	/**
	 * @return L'URL externe associée au HotSpot
	 */
	public URL getUrlExterne() {
		return urlExterne;
	}





	/**
	 * definit les parametres de l'affichage des hotspots
	 *
	 * @param unParamHotSpots
	 *            : les parametres d'affichage
	 */
	public static void setParametres(ParamHotSpots unParamHotSpots) {
		// This is static, so it affects every ShapeHotSpot built afterwards. Shapes already built
		// keep the line attributes they were created with.
		parametres = unParamHotSpots;
	}

	/**
	 * Renvoie les parametres d'affichage des hotspots
	 *
	 * @return les parametres, ceux par defaut s'ils n'ont pas été définis
	 */
	public static ParamHotSpots getParametres() {
		//les parametres par defaut au premier appel
		if (parametres == null) {
			// Because of this fallback, the method never returns null, even after
			// setParametres(null).
			parametres = ParamHotSpots.defautParam();
		}
		return parametres;
	}


	/**
	 * utilisé pour les methodes de pickage renvoie true si c'est un HotSpot
	 *
	 * @return true pour un hotspot
	 */
	@Override
	public boolean isShapeHotSpot() {
		// The three flags let the pick handler classify a picked node without instanceof checks.
		return true;
	}

	/**
	 * utilisé pour les methodes de pickage donc renvoie false
	 *
	 * @return false
	 */
	@Override
	public boolean isShapeTitreHotSpot() {
		return false;
	}

	@Override
	public boolean isShapeMur() {
		return false;
	}

}
