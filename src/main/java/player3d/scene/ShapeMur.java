package player3d.scene;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

import player3d.BillBoard;
import player3d.LaVisitePlayerFrame;
import player3d.RTServices;

/**
 * <code>ShapeMur<code><br>
 * <code>ShapeMur<code> hérite et spécialise <code>Shape3D<code>.
 * Ce sont les objets qui composent la visite et qui rempliront l'espace
 *  3D. </code>
 */
public class ShapeMur  extends Shape3D implements PickableShape
{
    private ZipFile zipFileDatas = null;
    private Canvas3D sceneCanvas3D = null;

    /**
     * Construit une instance de ShapeMur avec la géométrie du mur, ses incidances et la texture du mur.
     *
     */
    public ShapeMur(BillBoard aBillboard, int numNelEcran, ZipFile aZipFileDatas, Canvas3D aCanvas3D)
    {
        super();

        // Both fields must be set before trtGénerEcran runs, because it reads the texture from the
        // zip and queries the canvas properties.
        zipFileDatas = aZipFileDatas;
        sceneCanvas3D = aCanvas3D;

      	// Because this method is protected, an override runs here before any subclass fields are
      	// initialised.
      	trtGénerEcran(aBillboard, numNelEcran);
    }

    /**
     * Génère le mur avec la géométrie du mur, ses indices et la texture du mur.
     */
    protected void trtGénerEcran(BillBoard aBillboard, int numNelEcran)
    {
    	String nomTexture = aBillboard.nomImage;

        // An IOException or OutOfMemoryError is only logged. The shape then keeps no appearance
        // and no geometry, and construction still completes.
        try
        {
      		// A name absent from the zip gives a null entry. getInputStream rejects it with
      		// NullPointerException, which is handled as a missing image: an error message, then
      		// player exit with status 1.
      		ZipEntry inputEntry = zipFileDatas.getEntry(nomTexture);
      		InputStream theInputStream = null;
      		try
      		{
        		theInputStream = zipFileDatas.getInputStream(inputEntry);
      		}
      		catch(NullPointerException npe)
      		{
      			System.out.println("ShapeMur>>trtGénerEcran(..)  L'image \""+nomTexture+"\" est introuvable.");
      			npe.printStackTrace();
      			LaVisitePlayerFrame.messageErreurChargement();
      			LaVisitePlayerFrame.trtExitPlayer(1);
	  		}
      		// ImageIO.read returns null when no installed reader recognises the data.
      		BufferedImage uneBuffImg;
      		try
      		{
      			uneBuffImg = ImageIO.read(theInputStream);
      		}
      		finally
      		{
      			if (theInputStream != null)
      				theInputStream.close();
      		}

            TextureAttributes textAttr = new TextureAttributes();
            textAttr.setTextureMode(6);
            Texture2D texture = RTServices.getTexture2DPourMurs(uneBuffImg, sceneCanvas3D.queryProperties());

            Appearance app = new Appearance();
            app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
            app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
            app.setTexture(texture);
            app.setTextureAttributes(textAttr);
            app.setMaterial(new MaterialShape());

    		IndexedQuadArray quadArrayGeometryMur = CalculGeometryMur(aBillboard);

	        this.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
	        this.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
	        this.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
	        this.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
	        this.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);

	        this.setCapability(Shape3D.ALLOW_PICKABLE_READ);
	        this.setCapability(Shape3D.ENABLE_PICK_REPORTING);

	        this.setCapability(Shape3D.ENABLE_PICK_REPORTING);
	        this.setAppearance(app);

    	    this.setGeometry(quadArrayGeometryMur);

    	    RTServices.enablePicking(this);
          }
          catch(IOException e)
          {
              System.out.println("ShapeMur>>trtGénerEcran(BillBoard , numNelEcran) !!!  IOException  ");
              e.printStackTrace();
          }
          catch(OutOfMemoryError e)
          {
              System.out.println("ShapeMur>>trtGénerEcran(BillBoard , numNelEcran) !!!  OutOfMemoryError redding bloody Texture. ");
              e.printStackTrace();
          }
    }

    /**
     * Génère la géométrie du mur, ses incidances et la texture du mur.
     */
    private IndexedQuadArray CalculGeometryMur(BillBoard aBillboard)
    {
        // Définition de l'objet "géométrie"

        // 4 sommets
        // format : COORDINATES | NORMALS | TEXTURE_COORDINATE_2
        // 8 indices (deux faces de 4 sommets)

        IndexedQuadArray indexedLosange = new IndexedQuadArray(4,
             IndexedQuadArray.COORDINATES | IndexedQuadArray.NORMALS | IndexedQuadArray.TEXTURE_COORDINATE_2,
                  8);

        // ---------- tableau des coordonnées des sommets : ------------------------
		Point3f centreMur = aBillboard.positionCentre;
		// Copies are taken so that sub() leaves the billboard's corners unchanged. The corners
		// become relative to the centre, so the quad lies around the origin. For example, centre
		// (2,1,0) and HG (1,2,0) give (-1,1,0).
		Point3f tempoCoinHG = new Point3f(aBillboard.getPositionHG());
		tempoCoinHG.sub(centreMur);
		Point3f tempoCoinHD = new Point3f(aBillboard.getPositionHD());
		tempoCoinHD.sub(centreMur);
		Point3f tempoCoinBD = new Point3f(aBillboard.getPositionBD());
		tempoCoinBD.sub(centreMur);
		Point3f tempoCoinBG = new Point3f(aBillboard.getPositionBG());
		tempoCoinBG.sub(centreMur);

		Point3f[] cubeCoordinates =
        {
			tempoCoinHG,
			tempoCoinHD,
			tempoCoinBD,
			tempoCoinBG
        };

        // ---------- tableau des normales pour chaque face : ------------------------
        Vector3f[] normals =
        {
            new Vector3f(0.0f, 0.0f, 1.0f),  // face avant
            new Vector3f(0.0f, 0.0f, -1.0f)  // face arrière
        };

        // ---------- tableau des coordonnées d'application des textures : -----------
        TexCoord2f[] textCoord =
        {
            new TexCoord2f(0.0f, 0.0f),
            new TexCoord2f(0.0f, 1.0f),
            new TexCoord2f(1.0f, 1.0f),
            new TexCoord2f(1.0f, 0.0f)
        };

        // ---------- tableau des indices des coordonnées de sommets : ---------------
        int[] coordIndices =
        {
            0, 1, 2, 3, 	// face avant selon Z+ en regardant avec x+ à droite, y+ vers le haut
            1, 0, 3, 2      // face arrière selon Z- en regardant avec x+ à gauche, y+ vers le haut
        };

        // ---------- tableau des indices des normales pour chaque face : ------------
        int[] normalIndices =
        {
            0, 0, 0, 0, 	// face avant selon Z+ en regardant avec x+ à droite, y+ vers le haut
            1, 1, 1, 1      // face arrière selon Z- en regardant avec x+ à gauche, y+ vers le haut
        };

        // ---------- tableau des indices pour application des textures : -----------
        int[] textIndices =
        {
        	3, 0, 1, 2, 	// face avant selon Z+ en regardant avec x+ à droite, y+ vers le haut
            2, 1, 0, 3      // face arrière selon Z- en regardant avec x+ à gauche, y+ vers le haut
        };

        // There are 4 vertices and 8 indices because both faces reuse the same four corners. The
        // back face lists them as 1,0,3,2, the reverse winding of the front face, so each face is
        // front-facing from its own side under Java 3D's default back-face culling. Each face also
        // has its own normal index and texture index lists.
        indexedLosange.setCoordinates(0, cubeCoordinates);
        indexedLosange.setCoordinateIndices(0, coordIndices);
        indexedLosange.setNormals(0, normals);
        indexedLosange.setNormalIndices(0, normalIndices);
        indexedLosange.setTextureCoordinates (0,0, textCoord);
    	indexedLosange.setTextureCoordinateIndices (0,0, textIndices);

        indexedLosange.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
        indexedLosange.setCapability(32);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_WRITE);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_COORDINATE_WRITE);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_COUNT_READ);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_FORMAT_READ);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_COORDINATE_READ);
        indexedLosange.setCapability(IndexedQuadArray.ALLOW_COORDINATE_INDEX_READ);

        return indexedLosange;
    }

    /* (non-Javadoc)
     * @see player3d.scene.PickableShape#isShapeHotSpot()
     */
    public boolean isShapeHotSpot()
    {
    	return false;
    }

    /* (non-Javadoc)
     * @see player3d.scene.PickableShape#isShapeTitreHotSpot()
     */
    public boolean isShapeTitreHotSpot()
    {
    	return false;
    }

    /* (non-Javadoc)
     * @see player3d.scene.PickableShape#isShapeMur()
     */
    public boolean isShapeMur()
    {
    	// Of the three flags, only this one is true, so a picked wall is neither a hotspot nor an
    	// image title.
    	return true;
    }

 }
