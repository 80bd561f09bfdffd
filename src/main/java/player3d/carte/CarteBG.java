package player3d.carte;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import player3d.LaVisitePlayerFrame;

/**
 * @file CarteBG.java
 * 
 * A chaque fois que l'on change de salle, une minimap est affichée à l'écran
 * grâce à cette classe CarteBG. Cette minimap est positionnée à l'écran en un 
 * point par rapport à l'angle du coin supérieur gauche de la minimap.
 * Avec xCoinHg=yCoinHg=0, la minimap est en haut à gauche de l'écran.
 * 
 * 
 * Pour visualiser les coordonnées x,y de la caméra utilisateur dans la scene
 * Et les reporter pour l'avatar dans la minimap.
 */
public class CarteBG extends BranchGroup {
	
	private String nomImageCarte;

	private String nomImageAvatar;

	/**
	 * Fraction of the screen width, from 0 to 1.
	 */
	private float largeurCarte_Unite_1;

	/**
	 * Fraction of the screen height, from 0 to 1.
	 */
	private float hauteurCarte_Unite_1;
	
	/**
	 * Position de la minicarte à l'écran, coordonnées X/Y du coin gauche/haut
	 * Unités de 0 à 1 -> décalage sur le Canvas3D par rapport au (0,0) situé en haut et à gauche de l'écran 
	 */
	
	private float xCoinHgCarte_Unite_1;
	
	private float yCoinHgCarte_Unite_1;
	
	/**
	 * Distance from the camera at which the map is drawn. The screen width and height in 3D units
	 * are computed at |Z_POSITION|, so changing it changes both.
	 */
	public final float Z_POSITION = -1.0f;
	
	
	/**
	 * Controle la proportion en largeur et hauteur
	 * de l'avatar vis à vis de la largeur et la longeur de la carte.
	 * Egale entre 0 et 1.
	 */
	private final float PROPORTION_AVATAR = 0.05f;
	

	/**
	 * Contient les datas du Player.
	 * (nécessaire pour avoir une image)
	 */
	private ZipFile zipFileDatas;
	
	
	/**
	 * La largeur de l'écran en unité 3D, à la distance Z_POSITION de la caméra.
	 */
	private float largeurEcran_Unite_3d;

	/**
	 * La hauteur de l'écran en unité 3D, à la distance Z_POSITION de la caméra.
	 */
	private float hauteurEcran_Unite_3d;


	/**
	 * Must be built before getTGFondCarte runs, because that method adds it under the map's
	 * TransformGroup.
	 */
	private AvatarDeCarteBG avatarDeCarteBG = null;

	/**
	 * La taille de la carte est en pourcentage de l'écran de 0 à 1.
	 */
	public CarteBG(String nomImageCarte, float largeurCarte,
			float hauteurCarte, float xCoinHgCarte, float yCoinHgCarte,
			ZipFile zipFileDatas, View myView, TransformGroup tgView,
			float largeurSolScene3D, float longueurSolScene3D, 
			String nomImageAvatar, float xDepart_Pourcent,
			float yDepart_Pourcent, float angleYDepart, float proportionUser) {

		this.nomImageCarte = nomImageCarte;
		this.setLargeurCarte_unite_1(largeurCarte);
		this.setHauteurCarte_unite_1(hauteurCarte);
		this.xCoinHgCarte_Unite_1 = xCoinHgCarte;
		this.yCoinHgCarte_Unite_1 = yCoinHgCarte;
		this.zipFileDatas = zipFileDatas;
		this.nomImageAvatar = nomImageAvatar;
		
		// Visible width at distance |Z| is 2·tan(fov/2)·|Z|. With a 90° field of view, tan(45°) =
		// 1, which gives a width of 2.0 at Z = -1.
		this.largeurEcran_Unite_3d = (float)(Math.tan(myView.getFieldOfView()/2)*2*Math.abs(Z_POSITION));
		
		/**
		 * Prend en compte le ratio écran
		 */
		final float hauteurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().height;
		final float largeurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().width;
		float rapportHauteursurLargeurEcran = (hauteurEcranEnPixels/largeurEcranEnPixels);
		// Height follows the pixel ratio of the first canvas's screen. For 1920x1080 the ratio is
		// 0.5625, so a width of 2.0 gives a height of 1.125.
		this.hauteurEcran_Unite_3d = rapportHauteursurLargeurEcran * largeurEcran_Unite_3d;
		
		/**
		 * Taille de l'avatar
		 * -----------------
		 * 
		 * Elle est calculée en fonction de la plus grande dimension de la carte.
		 */
		
		final float tailleAvatar = (PROPORTION_AVATAR*proportionUser) * (( this.getLargeurCarte_Unite_1() * largeurEcran_Unite_3d 
				> this.getHauteurCarte_Unite_1() * hauteurEcran_Unite_3d )  ? 
				this.getLargeurCarte_Unite_1() * largeurEcran_Unite_3d : this.getHauteurCarte_Unite_1() * hauteurEcran_Unite_3d);
		
		/**
		 * Coefficient d'échelle pour l'avatar du scene3D à la MiniMap(de 0 à 1).
		 */
		
		final float coefSceneVersMiniMap_Largeur = this.getLargeurCarte_Unite_1()*(largeurEcran_Unite_3d/largeurSolScene3D);
		// Scene X maps to the map width and scene length to the map height. With a map width of
		// 0.3·2.0 = 0.6 and a 30-unit floor, one scene unit becomes 0.02 on the map.
		final float coefSceneVersMiniMap_Hauteur = this.getHauteurCarte_Unite_1()*(hauteurEcran_Unite_3d/longueurSolScene3D);
		
		
		System.out.println("CarteBG>>Constructeur() -----------------------------------------------");
		System.out.println("CarteBG>>Constructeur() (largeurEcran_Unite_3d, hauteurEcran_Unite_3d)=("+largeurEcran_Unite_3d+" , "+hauteurEcran_Unite_3d+")");
		System.out.println("CarteBG>>Constructeur() (largeurSolScene3D, longueurSolScene3D)=("+largeurSolScene3D+" , "+longueurSolScene3D+")");
		System.out.println("CarteBG>>Constructeur() (coefSceneVersMiniMap_Largeur, coefSceneVersMiniMap_Hauteur)=("+coefSceneVersMiniMap_Largeur+" , "+coefSceneVersMiniMap_Hauteur+")");
		System.out.println("CarteBG>>Constructeur() nomImageAvatar= "+nomImageAvatar);
		System.out.println("CarteBG>>Constructeur() (xDepart_Pourcent, yDepart_Pourcent)=("+xDepart_Pourcent+" , "+yDepart_Pourcent+")");
		// Start position arrives in percent while the map uses 0 to 1. For example, 25 becomes
		// 0.25.
		final float xDepart_Unite_1 = (float)(xDepart_Pourcent/100.0f);
		final float yDepart_Unite_1 = (float)(yDepart_Pourcent/100.0f);
		System.out.println("CarteBG>>Constructeur() (xDepart_Unite_1, yDepart_Unite_1)=("+xDepart_Unite_1+" , "+yDepart_Unite_1+")");
		System.out.println("CarteBG>>Constructeur() -----------------------------------------------");
		// Creating the avatar first is required, because getTGFondCarte adds avatarDeCarteBG as a
		// child. Swapping these lines would pass null to addChild.
		avatarDeCarteBG = new AvatarDeCarteBG(tailleAvatar, tgView, nomImageAvatar, zipFileDatas, coefSceneVersMiniMap_Largeur, coefSceneVersMiniMap_Hauteur, xDepart_Unite_1, yDepart_Unite_1, angleYDepart);
		TransformGroup tgCarte = getTGFondCarte();
		this.addChild(tgCarte);
		
	}
	
	/**
	 * Le Quad de la minicarte est de couleur Rouge avec une transparence de 0.25f.
	 */
	private QuadArray getQuadArrayFondCarte() {

		System.out.println("CarteBG>>getQuadArrayFondCarte() Debut");
		
		// The quad's local origin is its top-left corner. It extends right in X and down in
		// negative Y, so the translation in getTGFondCarte places that corner directly.
		final float xMin = 0.0f;	
		final float xMax = this.getLargeurCarte_Unite_1() * largeurEcran_Unite_3d;
		final float yMin = -this.getHauteurCarte_Unite_1() * hauteurEcran_Unite_3d;
		final float yMax = 0;

		System.out.println("CarteBG>>getQuadArrayFondCarte() (xMin, xMax)=("+xMin+" , "+xMax+")");
		System.out.println("CarteBG>>getQuadArrayFondCarte() (yMin, yMax)=("+yMin+" , "+yMax+")");
		// Each vertex carries a position, an RGBA colour and a 2D texture coordinate, so the
		// arrays below must have four entries each.
		QuadArray recti = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_4 | GeometryArray.TEXTURE_COORDINATE_2);
		
		Point3f coords[] = new Point3f[4];
		
		coords[0] = new Point3f(xMin, yMin, 0.0f);
		coords[1] = new Point3f(xMax, yMin, 0.0f);
		coords[2] = new Point3f(xMax, yMax, 0.0f);
		coords[3] = new Point3f(xMin, yMax, 0.0f);
		
		recti.setCoordinates(0, coords);
		
		// Texture coordinates follow the vertex order above: (0,0) at bottom-left through (0,1) at
		// top-left, so the image is shown upright.
		float[] texCoordsFloat
				= new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
		recti.setTextureCoordinates(0,0,texCoordsFloat);		
	
		Color4f colors[] = new Color4f [4];
		colors[0]  = new Color4f(1.0f,0.0f,0.0f,0.25f);
		// All four vertices get the same red with alpha 0.25.
		for(int i=0;i<colors.length;i++){
		  colors[i]  = new Color4f(1.0f,0.0f,0.0f,0.25f);		
		}
		recti.setColors(0,colors);
		
		System.out.println("CarteBG>>getQuadArrayFondCarte() fin");
		
		return recti;
	}

	private TransformGroup getTGFondCarte() {
		System.out.println("CarteBG>>getTGFondCarte() Debut");
		try {
			
			// getEntry gives null for a name missing from the zip. The NullPointerException that
			// getInputStream then throws is reported through LaVisitePlayerFrame before
			// trtExitPlayer(1) is called.
			ZipEntry inputEntry = zipFileDatas.getEntry( nomImageCarte );
			InputStream inputStream = null;
			try {
				inputStream = zipFileDatas.getInputStream(inputEntry);
			} catch (NullPointerException npe) {
				System.out.println("L'image \""+ nomImageCarte +"\" est introuvable.");
				npe.printStackTrace();
				LaVisitePlayerFrame.messageErreurChargement();
				LaVisitePlayerFrame.trtExitPlayer(1);
			}
			BufferedImage uneBuffImg;
			try {
				uneBuffImg = ImageIO.read(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
			Appearance app = new Appearance();
			app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
			app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
			
			System.out.println("CarteBG>>getTGFondCarte() NEw way for apparence ");
			
			System.out.println("CarteBG>>getTGFondCarte() ------------------------ ");
			System.out.println("CarteBG>>getTGFondCarte() On affcihe properties 3D:" );
			System.out.println("CarteBG>>getTGFondCarte() ------------------------ ");

			Texture texture = new TextureLoader(uneBuffImg).getTexture();
			app.setTexture(texture);
			TextureAttributes textAttr = new TextureAttributes();
			app.setTextureAttributes(textAttr);
			
			// Transparency value 0 means the appearance itself is opaque.
			TransparencyAttributes transAtt = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0);
			
			app.setTransparencyAttributes (transAtt);
			RenderingAttributes ra = new RenderingAttributes();
			
			// With depth testing off, the depth buffer never hides the map behind scene geometry.
			ra.setDepthBufferEnable(false);
			app.setRenderingAttributes(ra);

			QuadArray quadArrayGeometryRectangle = getQuadArrayFondCarte();	
			

			Shape3D unRectangle = new Shape3D();
			unRectangle.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
			unRectangle.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
			unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
			unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
			
			unRectangle.setAppearance(app);
			unRectangle.setGeometry(quadArrayGeometryRectangle);
			
			unRectangle.setUserData(new String("Carte"));

			/**
			 * Minimap positionnée en un point par rapport à l'angle du coin supérieur gauche.
			 * 
			 * Origine 3D (0,0) au centre de l'écran 2D physique : l'écran va de
			 * -largeurEcran_Unite_3d/2 à largeurEcran_Unite_3d/2 en X.
			 * 
			 * La position de la minicarte dessiné par le Quad se fait par rapport à (xCoinHg,yCoinHg) coordonnées entre 0 et 1.
			 */
			
			/********************************
			 * Atention ne pas toucher ICI. *
			 ********************************
			 */
			final float xOrigine = -largeurEcran_Unite_3d/2.0f;
			final float yOrigine = hauteurEcran_Unite_3d/2.0f;
			
			Transform3D t = new Transform3D();
			System.out.println("CarteBG>>getTGFondCarte() (largeurEcran_Unite_3d, hauteurEcran_Unite_3d)=("+largeurEcran_Unite_3d+" , "+hauteurEcran_Unite_3d+")");
			System.out.println("CarteBG>>getTGFondCarte() (xOrigine, yPosition)=("+xOrigine+" , "+yOrigine+")");
	System.out.println("CarteBG>>getTGFondCarte() (this.getXCoinHgCarte_Unite_1(), this.getYCoinHgCarte_Unite_1())=("+this.getXCoinHgCarte_Unite_1()+" , "+this.getYCoinHgCarte_Unite_1()+")");
			System.out.println("CarteBG>>getTGFondCarte() (this.largeurEcran_Unite_3d, this.hauteurEcran_Unite_3d)=("+largeurEcran_Unite_3d+" , "+hauteurEcran_Unite_3d+")");
			// Fractions of the screen become 3D offsets from the top-left screen corner. With
			// xCoin 0.05 and width 2.0, X = -1.0 + 0.1 = -0.9. With yCoin 0.05 and height 1.125, Y
			// = 0.5625 - 0.05625 = 0.50625.
			final float translationCarte_X = xOrigine + this.getXCoinHgCarte_Unite_1()*largeurEcran_Unite_3d;
			final float translationCarte_Y = yOrigine - this.getYCoinHgCarte_Unite_1()*hauteurEcran_Unite_3d;
			// The map must sit at the same distance used for the screen size computation, or the
			// fractions no longer match the screen.
			final float translationCarte_Z = Z_POSITION;
System.out.println("CarteBG>>getTGFondCarte() (translationCarte_X, translationCarte_Y, Z_POSITION)=("+translationCarte_X+" , "+translationCarte_Y+" , "+translationCarte_Z+")");
			t.setTranslation(new Vector3f(translationCarte_X,translationCarte_Y,translationCarte_Z));

			TransformGroup tgCarte = new TransformGroup(t);
	System.out.println("CarteBG>>getTGFondCarte() (translationCarte_X, translationCarte_Y, Z_POSITION)=("+translationCarte_X+" , "+translationCarte_Y+" , "+translationCarte_Z+")");
			// The avatar shares this group's translation, so its coordinates are relative to the
			// map's top-left corner.
			tgCarte.addChild(avatarDeCarteBG);
			tgCarte.addChild(unRectangle);
		
			return tgCarte;
			
		} catch (IOException e) {
			System.out.println("CarteBG>>getTGFondCarte() IOError reading Texture");
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.out.println("CarteBG>>getTGFondCarte()  OutOfMemoryError reading Texture.");
			e.printStackTrace();
		}
		System.out.println("CarteBG>>getTGFondCarte() Fin");
		// Reached only after an IOException or OutOfMemoryError while reading the texture.
		return null;
	}


	/*
	 * GETTERS AND SETTERS
	 */
	public String getNomImageCarte() {
		return nomImageCarte;
	}

	public void setNomImageCarte(String nomImageCarte) {
		this.nomImageCarte = nomImageCarte;
	}

	public float getLargeurCarte_Unite_1() {
		return largeurCarte_Unite_1;
	}
	
	public void setLargeurCarte_unite_1(float largeurCarte) {
		this.largeurCarte_Unite_1 = largeurCarte;
	}
	
	public float getHauteurCarte_Unite_1() {
		return hauteurCarte_Unite_1;
	}

	public void setHauteurCarte_unite_1(float uneHauteur0a1) {
		this.hauteurCarte_Unite_1 = uneHauteur0a1;
	}

	public float getXCoinHgCarte_Unite_1() {
		return xCoinHgCarte_Unite_1;
	}

	public void setXCoinHgCarte_Unite_1(float position) {
		this.xCoinHgCarte_Unite_1 = position;
	}

	public float getYCoinHgCarte_Unite_1() {
		return yCoinHgCarte_Unite_1;
	}

	public void setYCoinHgCarte_Unite_1(float position) {
		this.yCoinHgCarte_Unite_1 = position;
	}


}
