/*
 * Loads a 3D visit from a zip archive and shows it in a Java 3D applet. On Windows, init loads the
 * native audio libraries and shows a load screen. It then finds the archive, either next to the
 * JNLP code base or as a local file path. It parses DATAS.XML in initConstruction into the start
 * pose, sky, screen boards, floor boards, billboards, movement limits, optional map, sounds,
 * hotspots and 3DS objects, which it passes to a LaVisitePlayerPanel added to the content pane.
 * initConstruction also fills static fields (start position and angle, map settings, sky, sound
 * list) that the private constructor reads through initViewBranch and trtCreateCartePanel, so
 * parsing has to come before the scene is built. The private constructor builds the scene on its
 * own VirtualUniverse, makes each branch live only once it is complete, and routes the canvas keys
 * and the exit button back to this class.
 */
package player3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.Viewer;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Raster;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Texture;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point2f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import player3d.carte.CarteBG;
import player3d.click.PickMursHotSpotsBehaviour;
import player3d.hotspot.HotSpot;
import player3d.hotspot.ParamHotSpots;
import player3d.hotspot.ShapeHotSpot;
import player3d.import3DS.Importe3D;
import player3d.import3DS.Importe3DS;
import player3d.son.ComportementSon;
import player3d.son.SonJOAL;

/**
 * Applet that acts as its own exit-button listener, canvas key listener and collision detector;
 * isCollision only records the proposed camera transform and never blocks a move.
 */
public class TstJApplet extends JApplet
		implements
			ActionListener,KeyListener,ICollisionDetector
{

	/**
	 * Static list of imported 3DS objects, set by the private constructor and read when it
	 * attaches each object's shared group; initConstruction builds its own local list of the same
	 * name and does not touch this field.
	 */
	public static Vector<Importe3D> listeObjets3ds = null; 

	/**
	 * Load screen shared by the static error helpers; init creates it, messageErreurChargement
	 * dereferences it directly, and the constructor hides it once the scene is built.
	 */
	private static LaVisitePlayerLoadScreen aLoadScreen;

    /**
     * Single canvas shared by the View, the hotspot pick behaviour and the key listener, created
     * with the preferred SimpleUniverse configuration.
     */
    public Canvas3D myCanvas3D = new Canvas3D(SimpleUniverse.getPreferredConfiguration());

	/**
	 * Both field initialisers call the lazy getters while the fields are still null, so each
	 * getter builds its button and stores it before the same value is assigned again here.
	 */
	protected JButton exitButton = getBtExit();
	protected JButton haltClotureButton = getBtHaltCloture();

	 private String titreGlobal; 

	private String globalSoundName;

	CameraVuesDetector aCameraVuesDetectionB;



	/**
	 * Transition mode of the views; initModeTransition puts it back to MODE_INCONNU while the
	 * scene is being built.
	 */
	private int modeTransitionVues = MODE_INCONNU;

//Constantes
	static final int MODE_INCONNU = -1;
	/**
	 * Mode value matching the inlaid-views case handled by majTransparencesEcransVUES_INCRUSTEES.
	 */
	static final int VUES_INCRUSTEES = 0;

	/**
	 * Data archive kept for the scenette, the sounds and the map, which all read their resources
	 * from it.
	 */
	ZipFile zipFileDatas;
	BranchGroup viewBranchBG;
	View myView;
	Viewer myViewer;
	ViewPlatform myViewPlatform;
	ViewingPlatform myViewingPlatform;

	/**
	 * Camera transform group: it holds the ViewPlatform, the key panels, the stop icon and the
	 * map, so all of them move with the viewer, and distanceCameraVue reads its translation as the
	 * camera position.
	 */
	private TransformGroup viewTG;
	private TransformGroup positionCaméraTG;
	private TransformGroup positionFructusTG;
	private TransformGroup positionMurBabordTG;

	/**
	 * Divisor in the opacity formulas: opacity is camera distance divided by this value, capped at
	 * 1.
	 */
	public double distanceMaxCameraVueDisparaissant; /* Distance Caméra/Vérité à partir de laquelle l'opacité */
							/* de la Vue Disparaissante sera au maximum */
	public double distanceMaxCameraVueApparaissant; /* Distance Caméra/Vérité à partir de laquelle l'opacité */
							/* de la Vue Apparaissante sera au maximum */
	VirtualUniverse myUniverse ;
	Locale myLocale ;

	PhotoScenette photoScenetteDisparaissant;
	PhotoScenette photoScenetteApparaissant;

    Node nodeFructus;
    Node nodeMurBabord;
    Node nodeCrossHair;

	boolean vueDisparaissantOn = false; 
	boolean vueApparaissantOn = false;

//Son
	 AudioGroup sonAmbiance;




	private float hauteurDesCaméras;
	public double fieldOfVueCaméra;

	/**
	 * Start position of the viewer, used as the translation of the initial camera transform.
	 */
	private Vector3d posAvatarDébut;
	/**
	 * Start heading about Y in degrees; initViewBranch converts it with angle * 2π / 360.
	 */
	private double angleYAvatarDébut;
	/**
	 * Movement limits in the order built by initConstruction: floor (Double), roof (Double), side
	 * polygon (Polygon), wall colour (Color).
	 */
	public Vector limitesAvatarDeplacement;
	private double distance2Cameras;


	private Cliche clichéDisparaissant;
	private Vector listeBillboardsDisparaissant;
	private Vector<HotSpot> listeHotspotsAAfficher;
	private ParamHotSpots paramHotSpots;
	private Vector2d dimensionSol;
	private Color couleurSol;
	private Vector listeFlatboardsDisparaissant;
	private EcranBoard écranBoardDisparaissant;

	private Cliche clichéApparaissant;
	private Vector listeBillboardsApparaissant;
	private Vector listeFlatboardsApparaissant;
	private EcranBoard écranBoardApparaissant;

	/**
	 * Last proposed translation and Euler angles seen by isCollision; each call overwrites them.
	 */
	private Vector3d mobileTranslation = new Vector3d();
	private Vector3d mobileRotation = new Vector3d();

	/**
	 * Lazily created by getSceneBounds and then reused, so every caller gets the same sphere.
	 */
	private Bounds sceneBounds = null;


	/**
	 * Behaviour that rotates the key-help panels; F1 asks it to show the green panel.
	 */
	private TimerPanneauxBehavior timerPnAideBehavior;
	public HaltIconeBehavior haltIconeBehavior;

	/**
	 * Map settings filled by initConstruction when MAPSCREEN is present; estCarteAffichee decides
	 * whether trtCreateCartePanel adds the map at all.
	 */
	private static boolean estCarteAffichee = false;
	private static float xPosCarte;
	private static float yPosCarte;
	private static float hauteurCarte;
	private static float largeurCarte;
	private static String nomFichierCarte;
	private static float proportionUser;
	/**
	 * Stays true unless the MAPSCREEN element has a NAMEUSER child, in which case nomFichierAvatar
	 * gets that name.
	 */
	private static boolean estAvatarDefaut = true; 
	private static String nomFichierAvatar; 
	private static float largeurSol = 0f;
	private static float longeurSol = 0f;
	/**
	 * Start position and heading parsed from BEGINING; they are passed to the map panel so the
	 * avatar starts where the camera does.
	 */
	private static Vector3d positionBonhommeDébut = null;
	private static double orientationhommeDébut = 0;

//Son
	private ArrayList alSon = new ArrayList();
	/**
	 * Static list of SonJOAL objects appended by addSon; it is never cleared, so parsing a second
	 * document adds to the sounds of the first.
	 */
	private static ArrayList alInfoSon = new ArrayList();
	/**
	 * Two slots: index 0 the sky Color, index 1 the sky texture name; either may be null and
	 * createCiel picks the look from which ones are set.
	 */
	private static Vector parametresCiel = new Vector(2);

        	/**
        	 * Shared shape field that getTableauDeBordGreen assigns (the other panel builders use
        	 * locals), so it holds the last green panel built.
        	 */
        	Shape3D aNewShape;



     /**
      * Stores the proposed transform's translation and Euler angles in mobileTranslation and
      * mobileRotation, then reports no collision.
      */
     @Override
     public boolean isCollision(Transform3D t3d) {


         // Copies only the translation part of the transform into the field.
         t3d.get(mobileTranslation);
         mobileRotation = GetRotAngle(t3d);


     // Always false, so any move is accepted.
     return false;
 }


     /**
      * Splits the rotation part of a transform into X, Y, Z angles in radians, each in [0, 2π). Y
      * comes from asin of m02. When cos(Y) is not near zero, X = atan2(-m12/c, m22/c) and Z =
      * atan2(-m01/c, m00/c). Near ±90° about Y, X is set to 0 and Z is taken from m10 and m11.
      * Example: rotY(π/2) gives m02 = 1, Y = π/2, c ≈ 6e-17, so the else branch yields (0, π/2,
      * 0).
      */
     private static Vector3d GetRotAngle(Transform3D t3D) {
         Matrix3d m1 = new Matrix3d();
         Vector3d Angles = new Vector3d();

         double tRx;
         double tRy;

         t3D.get(m1);
         // asin returns values in [-π/2, π/2]; the float cast drops precision to float before the
         // value is stored back as a double.
         Angles.y = (float)Math.asin(m1.getElement(0, 2));

         double c = Math.cos(Angles.y);
         // Below this threshold the division by c would blow up, so the gimbal-lock branch is used
         // instead.
         if (Math.abs(c) > 0.00001) {
             tRx = m1.getElement(2, 2) / c;
             tRy = -m1.getElement(1, 2) / c;

             Angles.x = (float) Math.atan2(tRy, tRx);

             tRx = m1.getElement(0, 0) / c;
             tRy = -m1.getElement(0, 1) / c;
             Angles.z = (float) Math.atan2(tRy, tRx);
         } else {
             // At gimbal lock only X+Z or X−Z is defined, so X is pinned to 0 and all of the
             // rotation goes into Z.
             Angles.x = 0.0;
             tRx = m1.getElement(1, 1);
             tRy = m1.getElement(1, 0);
             Angles.z = (float) Math.atan2(tRy, tRx);
         }

         // atan2 and asin never go below -π, so adding 2π once brings every angle into [0, 2π];
         // for example -π/2 becomes 3π/2.
         if (Angles.x < 0) {
             Angles.x += 2 * Math.PI;
         } else if (Angles.x > 2 * Math.PI) {
             Angles.x -= 2 * Math.PI;
         }

         if (Angles.y < 0) {
             Angles.y += 2 * Math.PI;
         } else if (Angles.y > 2 * Math.PI) {
             Angles.y -= 2 * Math.PI;
         }

         if (Angles.z < 0) {
             Angles.z += 2 * Math.PI;
         } else if (Angles.z > 2 * Math.PI) {
             Angles.z -= 2 * Math.PI;
         }

         // Values within 0.001 rad of zero are snapped to exactly 0 to absorb rounding noise.
         if (Angles.x < 0.001 && Angles.x > -0.001) {
             Angles.x = 0.0;
         }

         if (Angles.y < 0.001 && Angles.y > -0.001) {
             Angles.y = 0.0;
         }

         if (Angles.z < 0.001 && Angles.z > -0.001) {
             Angles.z = 0.0;
         }

         /* test 0.0 values or -0.0*/
         if (Angles.x == 0.0) { Angles.x = Math.abs(Angles.x); }
         if (Angles.y == 0.0) { Angles.y = Math.abs(Angles.y); }
         if (Angles.z == 0.0) { Angles.z = Math.abs(Angles.z); }

         // A tiny negative angle such as -1e-17 plus 2π rounds to exactly 2π in double, so this
         // maps it back to 0 and keeps the range half-open.
         if (Angles.x == (2 * Math.PI)) { Angles.x = 0.0; }
         if (Angles.y == (2 * Math.PI)) { Angles.y = 0.0; }
         if (Angles.z == (2 * Math.PI)) { Angles.z = 0.0; }

         return Angles;
     }








	/**
	 * Branche de la vue : plate-forme placée à la position et l'orientation
	 * de départ de l'avatar, avec les panneaux attachés à la caméra.
	 **/

	protected  void initViewBranch(){
		// Builds the whole view branch here; the constructor makes it live right after this method
		// returns, so every child of viewTG has to be added before then.
		viewBranchBG = new BranchGroup();


		// Translation to the start position, then multiplied by a rotation about Y; the product
		// places the camera at the start point and turns it there (90° gives π/2 rad).
		Transform3D setStartPos = new Transform3D();
		setStartPos.set(posAvatarDébut);
		Transform3D rotAxerotY = new Transform3D();
		rotAxerotY.rotY(angleYAvatarDébut * 2 * Math.PI / 360);

		    setStartPos.mul(rotAxerotY); 
		    
		viewTG = new TransformGroup(setStartPos);
		
		// Read lets distanceCameraVue fetch the camera transform and write lets navigation move
		// the camera once the branch is live.
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		ViewPlatform vpf = new ViewPlatform();
		viewTG.addChild(vpf);
		viewBranchBG.addChild(viewTG);

		// Builds the View by hand (body, environment, canvas, platform) because this class uses a
		// bare VirtualUniverse instead of SimpleUniverse.
		myView = new View();
		PhysicalBody pBody = new PhysicalBody();
		PhysicalEnvironment umgebung = new PhysicalEnvironment();
		myView.setPhysicalBody(pBody);
		myView.setPhysicalEnvironment(umgebung);
		myView.addCanvas3D(myCanvas3D);
		myView.attachViewPlatform(vpf);
		// Frames start no more often than every 140 ms, about 7 per second.
		myView.setMinimumFrameCycleTime(140);

		myView.getFieldOfView();

		// The XML field of view is in degrees; for example 60 becomes about 1.047 rad.
		myView.setFieldOfView(Math.toRadians(fieldOfVueCaméra)); 

		// Lets geometry as close as 0.03 units in front of the eye stay visible.
		myView.setFrontClipDistance(0.03);
		// Defaut=0.1f

		new BoundingSphere(new Point3d(0.0,0.0,0.0),100.0);

		// The stop icon, the key panels and the map are all attached to viewTG here, before the
		// branch goes live.
		trtCreateBoutonHaltCloture();
		trtCreateInstructionKeysPanels();
		
		trtCreateCartePanel(positionBonhommeDébut, orientationhommeDébut);
	}


	/**
	 * Builds three key-help panels at the same camera-space offset under one Switch and starts a
	 * Swing timer that drives TimerPanneauxBehavior. Any exception is printed and the panels are
	 * left out of the view.
	 */
	private void	trtCreateInstructionKeysPanels(){

		try{
			Shape3D shapeTablBordGreen = getTableauDeBordGreen();

			Shape3D shapeTablBordOrange = getTableauDeBordOrange();

			Shape3D shapeTablBordRed =  getTableauDeBordRed();

			
			// Offset in camera space: 0.7 right, 1.9 up, 2 units in front, so the panel follows
			// the viewer.
			Vector3d vect3dTablBordGreen = new Vector3d(0.7, 1.9, -2d);
			Transform3D trans3dTablBordGreen = new Transform3D();
			trans3dTablBordGreen.set(vect3dTablBordGreen);
			TransformGroup tgTablBordGreen = new TransformGroup(trans3dTablBordGreen);
			tgTablBordGreen.addChild(shapeTablBordGreen);

			Vector3d vect3dTablBordOrange = new Vector3d(0.7, 1.9, -2d);
			Transform3D trans3dTablBordOrange = new Transform3D();
			trans3dTablBordOrange.set(vect3dTablBordOrange);
			TransformGroup tgTablBordOrange = new TransformGroup(trans3dTablBordOrange);
			tgTablBordOrange.addChild(shapeTablBordOrange);

			Vector3d vect3dTablBordRed = new Vector3d(0.7, 1.9, -2d);
			Transform3D trans3dTablBordRed = new Transform3D();
			trans3dTablBordRed.set(vect3dTablBordRed);
			TransformGroup tgTablBordRed = new TransformGroup(trans3dTablBordGreen);
			tgTablBordRed.addChild(shapeTablBordRed);

			// A Switch shows at most one child; Java 3D's default selection is none, so no panel
			// shows until the behaviour picks one.
			Switch switchNode =  new Switch();
			// Needed so the selected child can change after the view branch is live.
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			switchNode.addChild(tgTablBordGreen);
			switchNode.addChild(tgTablBordOrange);
			switchNode.addChild(tgTablBordRed);
			
			viewTG.addChild(switchNode);

			// The behaviour keeps its owner without reading it, and has no constructor for this class.
			timerPnAideBehavior = new TimerPanneauxBehavior((LaVisitePlayerApplet) null, switchNode, tgTablBordGreen, tgTablBordOrange, tgTablBordRed, 4);
			
			// The timer calls the behaviour's actionPerformed on the Swing event thread, first
			// after 10 s and then every 6 s until the process exits.
			Timer tmer   = new Timer(6000,timerPnAideBehavior);
			tmer.setInitialDelay(10000);
			tmer.setRepeats(true);
			tmer.start();
			}
		catch (Exception e)
			{
				System.out.println("LaVisitePlayerFraéme>>trtCreateInstructionKeysPanels   Exception levé !");
				e.printStackTrace();
			}

		}



	/**
	 * Builds a plain Text2D shape with fixed text, colour and font arguments, tagged through its
	 * user data.
	 */
	Shape3D getTableauDedBord(){
		Shape3D aNewShape = new Text2D(
			"Texte T.B.",
			new Color3f(0.65f, 0.75f, 0.4f),
			"S1",
			140,
			80);

		aNewShape.setUserData("Tableau de Bord");
		return aNewShape;
	}

	/**
	 * Loads the green key-help image from the classpath and wraps it in a colour Raster shape. Any
	 * failure is logged and ends the player through trtExitPlayer.
	 */
	Shape3D getTableauDeBordGreen(){
		try{
			// Classpath lookup; getResource gives null when the image is not packaged, and the
			// read below then fails into the catch.
			URL urlImage = getClass().getResource("/images/fdKeysPlayer.png");

			System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   urlImage="+urlImage);

			java.awt.image.BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);
				System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   buffImgGreen="+buffImgGreen);

			// RGB format, so the image is stored without an alpha channel.
			ImageComponent2D imgGreenComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB,buffImgGreen);
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   imgGreenComponent2D="+imgGreenComponent2D);
			// Lets the image be read and replaced after the shape is live.
			imgGreenComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgGreenComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);

			// A Raster draws the image at the projected position of its point, unscaled and facing
			// the screen, covering the full image from (0,0) to its width and height in pixels.
			Raster m_renderRaster = new Raster(
				new Point3f(0.0f,0.0f,0.0f), 
				Raster.RASTER_COLOR,
				0, 0, buffImgGreen.getWidth(), buffImgGreen.getHeight(),
				imgGreenComponent2D,
				null);

			aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData( new String("Tableau de bord Green"));
		}
		catch (Exception e){
			// trtExitPlayer ends the JVM with status 0 after releasing the audio data.
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
		return aNewShape;

	}



	
	/**
	 * Same construction as the green panel but with the orange image; only the second component,
	 * which carries the read/write capabilities, goes into the raster.
	 */
	Shape3D getTableauDeBordOrange(){
		try{
			URL urlImage = getClass().getResource("/images/fdKeysPlayerOrange.png");

			System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   urlImage="+urlImage);

			java.awt.image.BufferedImage buffImgOrange = RTServices.readAsBufferedImage(urlImage);
				System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   buffImgOrange="+buffImgOrange);

			ImageComponent2D imgOrangeComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB,buffImgOrange);
				System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   imgOrangeComponent2D="+imgOrangeComponent2D);

			ImageComponent2D imgIconLaVisComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB,buffImgOrange);
			imgIconLaVisComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgIconLaVisComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);

			Raster m_renderRaster = new Raster(
				new Point3f(0.0f,0.0f,0.0f), 
				Raster.RASTER_COLOR,
				0, 0, buffImgOrange.getWidth(), buffImgOrange.getHeight(),
				imgIconLaVisComponent2D,
				null);

			Shape3D aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData( new String("Tableau de bord Orange"));

			return aNewShape;
		}
		catch (Exception e){
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}


	/**
	 * Shape with no geometry, so selecting it in the Switch draws nothing.
	 */
	Shape3D getTableauDeBordRed(){
		Shape3D aNewShape = new Shape3D();
		aNewShape.setUserData( new String("Tableau de bord Red"));

		return aNewShape;

	}

	
	/**
	 * Places the stop icon 0.5 up and 2 units in front of the camera under its own Switch. Like
	 * the key panels, it stays hidden until the Switch selects a child.
	 */
	private void	trtCreateBoutonHaltCloture(){

		try{
			Shape3D shapeIconeCloture = getShapeIconeHaltCloture();

			Vector3d vect3dIconeCloture = new Vector3d(0.0, 0.5, -2d);
			Transform3D trans3dIconeCloture = new Transform3D();
			trans3dIconeCloture.set(vect3dIconeCloture);
			TransformGroup tgIconeCloture = new TransformGroup(trans3dIconeCloture);
			tgIconeCloture.addChild(shapeIconeCloture);

			Switch switchNode =  new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			switchNode.addChild(tgIconeCloture);
			
			viewTG.addChild(switchNode);

		}
		catch (Exception e)
			{
				System.out.println("LaVisitePlayerFrame>>trtCreateInstructionKeysPanels   Exception levé !");
				e.printStackTrace();
			}

		}

	/**
	 * Builds the stop-icon raster from /images/icStop.png in the same way as the key panels, and
	 * ends the player if loading fails.
	 */
	Shape3D getShapeIconeHaltCloture(){
		try{
			URL urlImage = getClass().getResource("/images/icStop.png");

			System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   urlImage="+urlImage);

			java.awt.image.BufferedImage buffImgHalt = RTServices.readAsBufferedImage(urlImage);
				System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   buffImgHalt="+buffImgHalt);

			ImageComponent2D imgHaltComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB,buffImgHalt);
				System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   imgHaltComponent2D="+imgHaltComponent2D);

			imgHaltComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgHaltComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);

			Raster m_renderRaster = new Raster(
				new Point3f(0.0f,0.0f,0.0f), 
				Raster.RASTER_COLOR,
				0, 0, buffImgHalt.getWidth(), buffImgHalt.getHeight(),
				imgHaltComponent2D,
				null);

			Shape3D aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData( new String("Icon Halt Cloture"));

			return aNewShape;
		}
		catch (Exception e){
			System.out.println("LavisitePlayerFrame>>getShapeIconeHaltCloture()   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}



    /**
     * Only the exit button is registered with this listener, so any action it gets ends the
     * player.
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
    	trtExitPlayer();
    }


    /**
    *	Opérations de sortie du Player
    *       RAZ Globale
    */
    public static void trtExitPlayer(){
    	// Normal exit with status 0.
    	trtExitPlayer(0);
    }

    /**
    *	Opérations de sortie du Player
    *       RAZ Globale
    */
    public static void trtExitPlayer(int codeSortie){
    	// Runs pending finalizers and releases the audio data before the JVM ends; failure paths
    	// in init pass status 1.
    	System.runFinalization();
    	SonJOAL.killAllData();
    	System.exit(codeSortie);
    	System.gc();
    }

    /**
     * Public no-argument constructor used when the applet is created; all loading is done in init.
     */
    public TstJApplet() {
    }


	/** 
         * Construit la scène : ciel, vue disparaissante, sons, détection des hotspots
         * et objets 3D, puis affiche le canvas.
         */
    	private TstJApplet(  	ZipFile aZipFile,
				double aFieldOfVue,
	       			 Vector3d unePosAvatarDébut,
				double unAngleAvatarDébut,
		        	Vector aLimitsAvatar,
				EcranBoard unEcranBoardDisparaissant,
				Vector2d dimFlatSurface,
				Color uneCouleurSolVide,
				Vector uneListeFlatboardDisparaissant,
             		        Cliche unClichéDisparaissant,
				String aTitreGlobal,
				Vector aVectorParametresCiel,
				ArrayList listeInfosSons,
				ParamHotSpots unParamHotSpots,
				Vector<HotSpot> uneListeHotspots,
				Vector<Importe3D> uneListeObjets3ds){

		// The archive stays open for the life of the scene, because the scenette, sounds and map
		// read their resources from it.
		zipFileDatas = aZipFile;

		String strTst = "S";
		strTst.getClass().getClassLoader();


		// A bare universe and locale; each graph handed to addBranchGraph goes live at once, which
		// is why every branch below is finished first.
		myUniverse = new VirtualUniverse();
		myLocale = new Locale(myUniverse);

            	fieldOfVueCaméra =  aFieldOfVue;

		posAvatarDébut = unePosAvatarDébut;
		angleYAvatarDébut = unAngleAvatarDébut;
		limitesAvatarDeplacement = aLimitsAvatar;

		clichéDisparaissant = unClichéDisparaissant;
		// The cliché must not be null, since its billboard list is read right away.
		listeBillboardsDisparaissant = clichéDisparaissant.listeBillboards;
		listeFlatboardsDisparaissant = uneListeFlatboardDisparaissant;
		écranBoardDisparaissant = unEcranBoardDisparaissant;
		dimensionSol = dimFlatSurface;
		couleurSol = uneCouleurSolVide;
		titreGlobal = aTitreGlobal;
		paramHotSpots = unParamHotSpots;
		// Static setter, so these hotspot parameters apply to ShapeHotSpot as a whole, not just to
		// this scene.
		ShapeHotSpot.setParametres(paramHotSpots);
		listeHotspotsAAfficher = uneListeHotspots;
		listeObjets3ds = uneListeObjets3ds;



		//Construction du Ciel en fonction des paramètres
           Color uneCouleurCiel = null;
           String nomImageCiel = null;
            // The casts expect index 0 to be a Color (or null) and index 1 a String (or null);
            // initConstruction fills both slots, so absent values come through as nulls.
            uneCouleurCiel = (Color) aVectorParametresCiel.get(0);
   	    nomImageCiel = (String) aVectorParametresCiel.get(1);
            myLocale.addBranchGraph(createCiel(uneCouleurCiel, nomImageCiel));


		float opacitéEcranDisparaissant = 0;
		float opacitéEcranApparaissant = 0;

		//Constuction des Vues à partir de paramètres
		photoScenetteDisparaissant = new PhotoScenette(
				zipFileDatas,
		        	unClichéDisparaissant.distanceOeilEcran,
		        	fieldOfVueCaméra,
				true,
				écranBoardDisparaissant,
				listeBillboardsDisparaissant,
				listeHotspotsAAfficher,
				dimensionSol, 
				couleurSol,
				listeFlatboardsDisparaissant,
				unClichéDisparaissant,
				aLimitsAvatar,
				myCanvas3D);

		// Red material for the marker box: every Material colour slot is red, shininess 1.
		Appearance app = new Appearance();
		Color3f rouge = new Color3f(1.0f, 0.0f, 0.0f);
                Material m = new Material(rouge, rouge, rouge,
                                        rouge, 1.0f);
		app.setMaterial(m);


		// Box takes half extents, so this box is 60 × 200 × 60 units; translated by (25, 50, 25)
		// it spans x -5..55, y -50..150, z -5..55.
		Box s = new Box(30f, 100f, 30f, app);
		Transform3D t3d = new Transform3D();
		TransformGroup tgs = new TransformGroup();
		t3d.setTranslation(new Vector3f(25f, 50f, 25f));
		tgs.setTransform(t3d);
		tgs.addChild(s);
		BranchGroup bgZoneSon = new BranchGroup();
		bgZoneSon.addChild(tgs);

		// Compiled before being attached so Java 3D can optimise it; it still goes under the
		// scenette before the scenette is live.
		bgZoneSon.compile();

		photoScenetteDisparaissant.addChild(bgZoneSon);

		// Resets the transition mode before the view and scene are assembled.
		initModeTransition();

		try { /** Ecran + Sons + Tool Kit **/
			// Builds the camera branch and makes it live; from here on viewTG gets no new children
			// in this constructor.
			initViewBranch();
			myLocale.addBranchGraph(viewBranchBG); 

		// Paramétrage graphique
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 99% of the screen, truncated: a 1920 × 1080 screen gives 1900 × 1069.
		setSize (  ((int)(screenSize.width * 0.99)), ((int)(screenSize.height * 0.99)) );

		// With a null layout, components appear only where setBounds or setLocation puts them.
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.BLACK);
		// The canvas takes the full width and leaves 70 pixels at the bottom; 1080 high gives
		// 1010.
		this.myCanvas3D.setBounds(0,0, screenSize.width,(screenSize.height)-70);
		
		
		Container container = getContentPane();
		container.add(new JScrollPane(new JButton("coucou")));
			
		// setLocation moves the buttons but keeps the 38 × 34 size that the getters set.
		getBtExit().setLocation(10,300);
		getBtHaltCloture().setLocation(100,100);
		getContentPane().add(getBtExit());
		getContentPane().add(getBtHaltCloture());


		// The exit button ends the player through actionPerformed; keys typed in the canvas reach
		// keyPressed.
		getBtExit().addActionListener(this);
		myCanvas3D.addKeyListener(this);

       		// Needs the load screen that init created; it is hidden here once the scene is ready.
       		aLoadScreen.setVisible(false);

		// Center frame on screen
		Dimension frameSize = this.getSize();
			// The size is clamped to the screen before centring, so the computed offsets are never
			// negative.
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}

			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}

		// Centres the applet: 1900 × 1069 on 1920 × 1080 gives (10, 5), since integer division
		// rounds 11/2 down.
		this.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);

                   /****************** SONS *******************/
		    alSon = listeInfosSons;

                    // Every element is cast to SonJOAL, matching what addSon stores. Global sounds
                    // start at once, zone sounds get a ComportementSon behaviour, and any other
                    // type is skipped.
                    BranchGroup bgSons = new BranchGroup();
                    for(int i=0; i < alSon.size(); i++){
		        SonJOAL sonTmp = (SonJOAL) alSon.get(i);
		            //son d'ambiance : lancé tout de suite
		            if( sonTmp.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL) {
		            	// A one-shot global sound plays once; any other reading type loops.
		            	if( sonTmp.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
		                    sonTmp.joue();
		            	else
		                    sonTmp.lectureEnBoucle();
		            //son de zone : déclenché sur le trajet
		            } else if( sonTmp.getTypeSon() == SonJOAL.TYPE_SON_ZONE) {
		                // Zone sounds are triggered by their behaviour, which lives in this branch
		                // under the scenette.
		                ComportementSon cs = new ComportementSon(sonTmp);
		                bgSons.addChild(cs);
		            }
		        } //Fin For
		    
		// Attached while the scenette is not yet live, so no child-extend capability is required.
		photoScenetteDisparaissant.addChild(bgSons); 

		System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant creation des ZonesClicks");
		new BranchGroup();
   		new BoundingSphere(new Point3d(0.0,0.0,0.0),100.0);
		System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant instanciation PickHotSpotsBehaviour ...");

		// Adds the click-picking branch to the scenette, so it has to run before the scenette goes
		// live.
		initializeDétecteurCliqueSurHotSpot();

		// Attaches each imported object's shared group; an empty list attaches nothing.
		for(int i=0; i < listeObjets3ds.size(); i++){
			photoScenetteDisparaissant.addChild(listeObjets3ds.get(i).getSharedGroup());
		}

		// The scenette goes live last, with sky, marker, sounds, picking and 3D objects already
		// attached.
		myLocale.addBranchGraph(photoScenetteDisparaissant); 

		// The canvas is asked for focus several ways, because key events only reach keyPressed
		// while the canvas has focus.
		this.setVisible(true);
		
		//Recapture requestFocus pour KeyPress */
		myCanvas3D.requestFocusInWindow();
		requestFocusInWindow();
		myCanvas3D.requestFocus();
		((Component)myCanvas3D).requestFocus();

		System.out.println("NAvigScene3>>Constructeur()>> distanceMaxCameraVueDisparaissant"+distanceMaxCameraVueDisparaissant);
		System.out.println("NAvigScene3>>Constructeur()>> distanceMaxCameraVueApparaisantt"+distanceMaxCameraVueApparaissant);
		System.out.println("NavigScene3>>Constructeur()>> distance2Cameras=" + distance2Cameras);

		} 
		catch (Exception e) {
			// Any exception here is printed and construction simply stops, leaving whatever
			// branches were already live.
			System.out.println("LaVisitePlayerFraéme>>Constructeur   Exception levé !");
			e.printStackTrace();
		}
	}



	
	 /** Initialisation Détecteur Clique Du Hotspots Pour Lancement Du Détail 
	  *  ***/
	private void initializeDétecteurCliqueSurHotSpot(){

		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Avant creation des ZonesClicks");
   
		// Holds only the pick behaviour, so the behaviour can be attached to the scenette as one
		// branch.
		BranchGroup bgClickHotspot =  new BranchGroup(); 

		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Avant instanciation PickHotSpotsBehaviour ...");
		
		// Picking works on the hotspot root of the scenette and gets the shared 100-unit sphere
		// from getSceneBounds.
		PickMursHotSpotsBehaviour aPickMursDetailBhaviour = new
		   			PickMursHotSpotsBehaviour(myCanvas3D, 
						photoScenetteDisparaissant.getRacineHotspotBG(),
						getSceneBounds());

		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  ... Aprés instanciation PickHotSpotsBehaviour");
		

		bgClickHotspot.addChild(aPickMursDetailBhaviour);
		photoScenetteDisparaissant.addChild(bgClickHotspot);

		
		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Aprés creation des ZonesClicks");

	}
			

	/**
	 * Sets the transition mode to MODE_INCONNU.
	 */
	private void initModeTransition(){
		modeTransitionVues = MODE_INCONNU;
	}


	/**
	 * Lazily builds the exit button once; later calls return the same instance, which is why the
	 * field initialiser and the constructor can both call it.
	 */
	private JButton getBtExit() {
		if (exitButton == null) {
			exitButton = new JButton();
			exitButton.setName("BtExit");
			exitButton.setOpaque(true);
			exitButton.setBorder(new CompoundBorder());
			// Rollover, disabled and normal icons come from /images on the classpath.
			exitButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtExitRO.gif")));
			exitButton.setText("");                         
        		exitButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtExitMoins.gif")));
			exitButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtExit.gif")));
			// Default bounds; the constructor later moves the button to (10, 300) and keeps the 38
			// × 34 size.
			exitButton.setBounds(215, 32, 38, 34);
			exitButton.setVisible(true);

		}
		return exitButton;
	}

	
	/**
	 * Lazily builds a second button with the same icons as the exit button, at (10, 10) by
	 * default.
	 */
	private JButton getBtHaltCloture() {
		if (haltClotureButton  == null) {
			haltClotureButton = new JButton();
			haltClotureButton.setOpaque(true);
			haltClotureButton.setBorder(new CompoundBorder());
			haltClotureButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtExitRO.gif")));
			haltClotureButton.setText("");                         
        		haltClotureButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtExitMoins.gif")));
			haltClotureButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtExit.gif")));
			haltClotureButton.setBounds(10, 10, 38, 34);
			haltClotureButton.setVisible(true);

		}

		return haltClotureButton;

	}

	 
//**************************************************************
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<===========createCiel
	private BranchGroup createCiel(Color couleurCiel, String nomTextureCiel) {
		// The sky is a Background whose geometry is a unit sphere; Java 3D draws Background
		// geometry as if at infinity around the viewer, so the sphere's size does not matter.
		BranchGroup backgroundGroup = new BranchGroup();
		Background back = new Background();
		// The background applies only while the viewer's activation region meets this 200-unit
		// sphere at the origin.
		back.setApplicationBounds(new  javax.media.j3d.BoundingSphere (
			new Point3d(0.0,0.0,0.0), 200.0));
		BranchGroup bgGeometry = new BranchGroup () ;
                Appearance appearanceCiel = new Appearance();

		// Four cases on which inputs are null: colour only, texture only, both (colour plus
		// texture), or neither (default blue); the single & acts like && on these booleans.
		boolean couleurCielEstNul = ( couleurCiel == null );
		boolean nomTextureCielEstNul = ( nomTextureCiel == null );


		// Color3f(Color) scales 0–255 to 0–1, so (255, 0, 0) becomes (1, 0, 0).
		if( (!couleurCielEstNul ) & (nomTextureCielEstNul ) ){
		    //Création Apparence Ciel Colorée
		    Color3f couleur3fCiel = new Color3f(couleurCiel);
		    ColoringAttributes aColoAttrib = new ColoringAttributes();
		    aColoAttrib.setColor(couleur3fCiel);
		    appearanceCiel.setColoringAttributes(aColoAttrib);
		    
		}else if( (couleurCielEstNul) & (!nomTextureCielEstNul)){

			System.out.println("LaVisitePlayerFrame>>createCiel() nomTextureCiel="+nomTextureCiel);
		    //Création Apparence Ciel à partir d'une Texture
		    Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel),this ).getTexture();
                    appearanceCiel.setTexture(textCiel);
		    
		}else if( (!couleurCielEstNul) & (!nomTextureCielEstNul)){
		    //Création Apparence Ciel Colorée
		    Color3f couleur3fCiel = new Color3f(couleurCiel);
		    ColoringAttributes aColoAttrib = new ColoringAttributes();
		    aColoAttrib.setColor(couleur3fCiel);
		    appearanceCiel.setColoringAttributes(aColoAttrib);

		    //Création Apparence Ciel à partir d'une Texture
		    Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel),this ).getTexture();
                    appearanceCiel.setTexture(textCiel);
                   
		    
		}else if( (couleurCielEstNul) & (nomTextureCielEstNul)){
		    //Ciel bleu par défaut
                    Color couleurDefaut = Color.BLUE;
		    Color3f couleur3fDefaut = new Color3f(couleurDefaut);
		    ColoringAttributes aColoAttrib = new ColoringAttributes();
		    aColoAttrib.setColor(couleur3fDefaut);
		    appearanceCiel.setColoringAttributes(aColoAttrib);

		}


		// Texture coordinates are generated so a sky texture can map onto the sphere, and the
		// sphere gets its own geometry copy.
		Sphere sphere = new Sphere(1.0f, Sphere.GENERATE_TEXTURE_COORDS | Sphere.GEOMETRY_NOT_SHARED, appearanceCiel);
		sphere.setUserData( new String("Sphere Ciel"));
		sphere.getShape().setUserData( new String("Shape Sphere Ciel"));
		
		bgGeometry.addChild ( sphere ) ;
		// The geometry goes into its own BranchGroup because Background.setGeometry accepts a
		// BranchGroup.
		back.setGeometry ( bgGeometry ) ;
		backgroundGroup.addChild ( back ) ;
		return backgroundGroup ;
	}




	/**
	* Returns the distance beetween the View and the CameraTransform (where is the Observer)
	*
	**/
	public double distanceCameraVueDisparaissant(){
		// Same measurement applied to the disappearing scenette.
		return distanceCameraVue(this.photoScenetteDisparaissant);
	}

	/**
	 * Same measurement applied to the appearing scenette.
	 */
	public double distanceCameraVueApparaissant(){
		return distanceCameraVue(this.photoScenetteApparaissant);
	}


	/**
	 * Straight-line distance between the translation part of the scenette screen's transform and
	 * that of the camera transform; rotations are ignored. Example: screen at (0, 0, -5) and
	 * camera at (3, 0, -1) give √(9 + 16) = 5.
	 */
	private double distanceCameraVue(PhotoScenette unePhotoScenetteTransparente){
		TransformGroup tgVue = unePhotoScenetteTransparente.getPositionEcranTG();
		Transform3D t3DVue = new Transform3D();
		tgVue.getTransform(t3DVue);
		Vector3d déplacementVue = new Vector3d();
		t3DVue.get(déplacementVue);
		// Only the translation is kept; any rotation in the screen transform does not affect the
		// result.
		Point3d pointVue = new Point3d(déplacementVue);

		// The camera position is viewTG's own transform, which initViewBranch made readable.
		TransformGroup tgCaméra = viewTG;
		Transform3D t3DCaméra = new Transform3D();
		//Récupération de la Transformation 3D de la caméra
		tgCaméra.getTransform(t3DCaméra);
		Vector3d déplacementCaméra = new Vector3d();
		t3DCaméra.get(déplacementCaméra);
		Point3d pointCaméra = new Point3d(déplacementCaméra);


		//Distance euclidienne Caméra->'Ecran'Partie Transparente''
		double distanceCaméraEcran = pointCaméra.distance(pointVue);

		System.out.println("KeyCameraTransform>>integrateTransformChanges  distanceCaméraEcran="+distanceCaméraEcran);

		return distanceCaméraEcran;
	}


	
	/**
	* Returns the opacity of 'VueDisparaissant':
	*	camera distance over its maximum distance, capped at 1
	**/
	public float valeurOpacitéVueDisparaisant(){

		double laDistanceCameraVue = distanceCameraVueDisparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  laDistanceCameraVue="+laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  distanceMaxCameraVueDisparaissant="+distanceMaxCameraVueDisparaissant);
		// Example: distance 2 with maximum 8 gives 0.25; distance 10 gives 1.25, which the cap
		// lowers to 1.
		float opacité = (float) (distanceCameraVueDisparaissant() / distanceMaxCameraVueDisparaissant);

		if( opacité > 1)
			opacité = 1;

		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  opacité="+opacité);
		return opacité;
	}

	
	/**
	* Returns the opacity of 'VueApparaissant':
	*	camera distance over its maximum distance, capped at 1
	**/
	public float valeurOpacitéVueApparaissant(){


		double laDistanceCameraVue = distanceCameraVueApparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  laDistanceCameraVue="+laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  distanceMaxCameraVueApparaissant="+distanceMaxCameraVueApparaissant);
		// Same ratio and cap as the disappearing view, using the appearing view's maximum
		// distance.
		float opacité = (float) (distanceCameraVueApparaissant() / distanceMaxCameraVueApparaissant);

		if( opacité > 1)
			opacité = 1;

		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  opacité="+opacité);
		return opacité;
	}


        /**
         * Maps the camera distance to a transition index that drops linearly from 1 at the
         * appearing screen's depth to 0 at the disappearing screen's depth; outside that span the
         * result is clamped to 1 or 0. The ramp assumes the disappearing depth is larger than the
         * appearing depth.
         */
        public float getIndiceTransition(double distanceCaméraEcranApparaissant){

                float profondeurEcranApp = this.photoScenetteApparaissant.distanceOeilEcran;
                float profondeurEcranDisp = this.photoScenetteDisparaissant.distanceOeilEcran;
		// Width of the ramp; with depths 6 (disappearing) and 2 (appearing) it is 4.
		double diffDistances = profondeurEcranDisp - profondeurEcranApp;


                // Farther than the disappearing depth the index is 0; nearer than the appearing
                // depth it is 1.
                if( distanceCaméraEcranApparaissant > profondeurEcranDisp){
                    return 0f;

                }else if( distanceCaméraEcranApparaissant < profondeurEcranApp){
		    return 1f;

		}

		//Droite de Pente -(1/dif) et d'ordonnée à l'origine profondeurEcranDisp / diffDistances
		double a = -1d/diffDistances;
		double b = profondeurEcranDisp / diffDistances;

		// Equals (profondeurEcranDisp - distance) / diffDistances; with depths 6 and 2 and a
		// distance of 3 it gives 3/4 = 0.75.
		double indice = a * distanceCaméraEcranApparaissant + b;

                return (float)indice;
        }


    /**
     * Key releases are ignored.
     */
    @Override
    public void keyReleased(KeyEvent ke) {
    }

	/**
	 * Handles keys pressed in the canvas: the up-arrow check only logs, F1 shows the green help
	 * panel through the timer behaviour, and M calls SonJOAL.mute.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		e.getKeyCode();

		// Built from the typed character and modifiers, then compared with the named UP strokes; a
		// match only prints a message.
		KeyStroke keyStroke = KeyStroke.getKeyStroke (e.getKeyChar(),  e.getModifiers());


		if  ( keyStroke.equals(KeyStroke.getKeyStroke("KP_UP")) || keyStroke.equals(KeyStroke.getKeyStroke("UP"))  ){
			System.out.println("keyPressed(KeyEvent e) Touche KP_UP appuyé !");
		}
		
		// The behaviour field is set in trtCreateInstructionKeysPanels, which runs while the view
		// branch is built.
		if( e.getKeyCode() == KeyEvent.VK_F1){
			timerPnAideBehavior.setPanneauGreen();
		}

		if( e.getKeyCode() == KeyEvent.VK_M){
			SonJOAL.mute();
		}
	} 

	

   @Override
   public void keyTyped(KeyEvent e) {
      // we don't use this method here,
      // but it must be implemented
      // since we `re implementing KeyListener
   }


	/**
   	 *Mise a jour des Transparences des ecrans VUES
	 **/
	public void majTransparencesEcrans(){


		System.out.println("NavigScene3>>majTransparencesEcrans()>> Début ...");

		// Opacity is the distance ratio capped at 1; transparency is its complement, so opacity
		// 0.25 gives transparency 0.75.
		float nouvelleOpacitéDisp = valeurOpacitéVueDisparaisant();

		// The disappearing screen is cast to Box, so this method expects a Box there.
		Box unBoxdisp = (Box)photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr =  new TransparencyAttributes();

		// ...***TRANSPARENCE DE PHOTOSCENETTE_DISPARAISSANT***...
		//Par TransparencyAttributes
		newBoxDispTransparencyAttr.setTransparency((float) (1f - nouvelleOpacitéDisp));
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ); 
		 newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE); 
		// NICEST requests the best available transparency rendering.
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		

		// A new TransparencyAttributes object replaces the old one; on a live graph Java 3D
		// accepts this only if the appearance and shapes allow these writes.
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		unBoxdisp .setAppearance(boxDispAppearance);


		Box unBoxApp = (Box)photoScenetteApparaissant.getEcran();
		Appearance boxAppAppearance = unBoxApp.getAppearance();
		TransparencyAttributes newBoxAppTransparencyAttr =  new TransparencyAttributes();

		
		// ...***TRANSPARENCE DE PHOTOSCENETTE_APPARAISSANT***...
		//Par TransparencyAttributes
		float nouvelleOpacitéApp = (1f-nouvelleOpacitéDisp);
		// The appearing screen gets the opposite opacity, so its transparency equals the
		// disappearing opacity: with 0.25 it is 0.25, and the two screens cross-fade.
		newBoxAppTransparencyAttr.setTransparency((float) (1f - nouvelleOpacitéApp));
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ); 
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE); 
		newBoxAppTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);


		boxAppAppearance.setTransparencyAttributes(newBoxAppTransparencyAttr);
		unBoxApp .setAppearance(boxAppAppearance);
	}


	/**
   	 *Mise a jour des Transparences des ecrans VUES dans le cas VUES_INCRUSTEES (3D)
	 **/
	public void majTransparencesEcransVUES_INCRUSTEES(int visionEcranApparaissante,
							  double distanceCamVirtEcranApp){

		float profondeurEcranDisp = this.photoScenetteDisparaissant.distanceOeilEcran;
		// Both opacities start at 0, so a mode other than 1, 2 or 3 leaves the disappearing screen
		// fully transparent.
		float opacitéEcranDisparaissant = 0f;
		float opacitéEcranApparaissant = 0f;


		// 2 : vue précédente, 1 : vue suivante, 3 : vues incrustées
    		if( visionEcranApparaissante == 2 ){

			opacitéEcranDisparaissant = 1f;
			opacitéEcranApparaissant = 0f;

		}else if ( visionEcranApparaissante == 1 ){

			opacitéEcranDisparaissant = 0f;
			opacitéEcranApparaissant = 1f; 
		
		}else if ( visionEcranApparaissante == 3 ){
			
			// In the inlaid mode the disappearing screen stays opaque and the appearing opacity
			// follows the distance ramp of getIndiceTransition.
			float indiceTransition = this.getIndiceTransition(distanceCamVirtEcranApp);

			opacitéEcranDisparaissant = 1f; 
			opacitéEcranApparaissant = indiceTransition;

		}


		// Here the screen is cast to Shape3D, and only the disappearing screen's transparency is
		// written: mode 2 gives transparency 0, mode 1 gives 1.
		Shape3D unBoxdisp = (Shape3D)photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr =  new TransparencyAttributes();

		// ...***TRANSPARENCE DE PHOTOSCENETTE_DISPARAISSANT***...
		//Par TransparencyAttributes
		newBoxDispTransparencyAttr.setTransparency((float) (1f - opacitéEcranDisparaissant));
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ); 
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE); 
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		
		// The same live-graph write rule as in majTransparencesEcrans applies to this appearance.
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		unBoxdisp .setAppearance(boxDispAppearance);

	}



  public static void  mainOld( String[] args)  {
   }


  public static void main9Oct04(String[] args) {
   }
    
    /**
     * Applet entry point: loads the native audio libraries, shows the load screen, then fetches
     * and parses the data archive. Any failure in the load steps ends the player with status 1.
     */
    @Override
    public void init() {

        System.out.println("LaVisitePlayerFrame>>main(String[]) Début");
        System.out.println("LaVisitePlayerFrame>>init(String[]) Début");

   	 // Only operating system names starting with "Windows" continue; every other system exits with
   	 // status 1.
   	 String os = System.getProperty("os.name");
	 System.out.println("loading " + os + " native libraries ..");
        
	   
   	if (os.startsWith("Windows")) {
       
       System.out.println("LaVisitePlayerFrame>>main(String[])  Cas os -->Windows");
	    //Load JOALs Natives
		System.out.println(" Property: 'java.library.path'= "+System.getProperty("java.library.path"));

	    System.out.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: OpenAL32.dll .. ");
		System.out.println("LaVisitePlayerFrame>>main(String[]) chemin OpenAL32="+System.mapLibraryName("OpenAL32"));
                // The libraries load in this fixed order; System.loadLibrary throws
                // UnsatisfiedLinkError when a library is not on java.library.path, and that error
                // is not caught here.
                System.loadLibrary("OpenAL32");

        System.out.println("OK");

	    System.out.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: wrap_oal.dll .. ");
	    System.loadLibrary("wrap_oal");
        System.out.println("OK");
      
        System.out.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: joal.dll .. ");
	    System.loadLibrary("joal");
        System.out.println("OK");
      
        System.out.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: lame_enc.dll .. ");
	    System.loadLibrary("lame_enc");
        System.out.println("OK");
      
        System.out.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: lametritonus.dll .. ");
	    System.loadLibrary("lametritonus");

        System.out.println("OK");
        
   	} else {

	    // On a first run aLoadScreen is still null at this point, so the null check in
	    // messageErreurOSNonsupporte turns that call into a no-op.
	    System.out.println("Error: OS '" + os + "' not yet supported." +
			       "\" est introuvable");
	    messageErreurOSNonsupporte();

		//Sortie du Player
		trtExitPlayer(1);

   	}

    
	 // Start time for the total load duration, printed on the local-file path.
	 Date debut = new Date();
        
        try{
	    
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	       // Uses the platform look and feel for the Swing parts.
	       UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	       
                
	       aLoadScreen = new LaVisitePlayerLoadScreen();

            aLoadScreen.pack();
            Dimension splashScreenSize = aLoadScreen.getSize();
			if (splashScreenSize.height > screenSize.height) {
			    splashScreenSize.height = screenSize.height;
			}
			if (splashScreenSize.width > screenSize.width) {
			    splashScreenSize.width = screenSize.width;
			}
			// Centres the load screen; a 400 × 300 splash on 1920 × 1080 lands at (760, 390).
			aLoadScreen.setLocation((screenSize.width - splashScreenSize.width) / 2, (screenSize.height - splashScreenSize.height) / 2);
            
	        aLoadScreen.setVisible(true);

	}
	catch (Exception npException) {
	    System.out.println("Error init Player ...");
	    npException.printStackTrace();
	    // If the look and feel or the load screen fails, init returns without loading any data.
	    return;
	}

	   	// Name of the data archive from the applet parameter param1, resolved against the code
	   	// base below or opened as a local path.
	   	String nomFichierDatas = this.getParameter("param1");
                System.out.println("nomFichierDatas="+nomFichierDatas);
	    
	    try{

		// Works only under Java Web Start; elsewhere it throws UnavailableServiceException, which
		// sends control to the local-file path in the last catch.
		BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
                    URL codeBaseUrl = bs.getCodeBase();
		    System.out.println("codeBaseUrl="+codeBaseUrl);

            // A relative name resolves against the code base directory.
            URL fichierDatacompleteUrl = new URL(codeBaseUrl,nomFichierDatas);
            fichierDatacompleteUrl.toString();
		    System.out.println("fichierDatacompleteUrl="+fichierDatacompleteUrl);

			/**** Essai XML ****/

				String fileName = "DATAS.XML";
				// Name of the entry the XML document is read from, matched case-sensitively.
				String inputFileName  = "DATAS.XML";
				//Extracting the zip entry in a buffer
				InputStream inputStream = null;

				// Streams the archive and inspects only its first entry; if that entry is
				// DATAS.XML, its first line is printed. Errors here are only printed, and loading
				// goes on.
				try {
					inputStream = fichierDatacompleteUrl.openStream();
		    		System.out.println("aa   inputStream="+inputStream);
					ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		    		System.out.println("aa   zipInputStream="+zipInputStream);

					ZipEntry zipEntry = zipInputStream.getNextEntry();
		    		System.out.println("aa   zipEntry="+zipEntry);
					String zipFileName = zipEntry.getName();
		    		System.out.println("aa   zipFileName="+zipFileName);

					if (zipFileName.equals(fileName)) {
		    		System.out.println("aa   equals===>true");
					InputStreamReader inputStreamReader = new InputStreamReader(zipInputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    		System.out.println("aa   bufferedReader="+bufferedReader);
					String dataLine = new String(bufferedReader.readLine());
		    		System.out.println("aa   dataLine="+dataLine);


					bufferedReader.close();
					}

					// The finally block closes the stream a second time.
					inputStream.close();
		    		System.out.println("aa   inputStream closed");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
					
			/**** ab : lecture du zip via une copie locale ****/
			try {

					System.out.println("ab   fichierDatacompleteUrl="+fichierDatacompleteUrl);
					// Built only for logging; a URL that is not a valid URI throws here, which
					// lands in the catch below and ends the player.
					URI fichierDatacompleteUri = new URI(fichierDatacompleteUrl.toExternalForm());
					System.out.println("ab   fichierDatacompleteUri="+fichierDatacompleteUri);

					// ZipFile needs a random-access local file, so the whole archive is first
					// copied to a temporary file.
					File aStandardFile = createLocalFile(fichierDatacompleteUrl);

					ZipFile aZipFileb = new ZipFile(aStandardFile);

					System.out.println("ab   aZipFileb="+aZipFileb);


					ZipEntry xmlEntry = aZipFileb.getEntry(inputFileName);
					System.out.println("ab  xmlEntry=" + xmlEntry);

					// getEntry returns null when the archive has no DATAS.XML. The exception that
					// follows is caught just below, which reports it and ends the player.
					InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
						
					// Reader with the external-entity and external-DTD features turned off.
					SAXReader reader = createSAXReader();
					Document document = reader.read(xmlStream);
					System.out.println("ab   document="+document);

					// On both the code-base path and the local path further down, the panel
					// built from the document is added to the content pane.
					JPanel lePanneau =  initConstruction(document,aZipFileb);
					// The scene is built inside initConstruction; only the returned panel is added
					// to the content pane.
					Container container = getContentPane();
					container.add(new JButton("coucou"));
					container.add(lePanneau);

					} catch (Exception e) {
						// Any failure while reading the archive or building the panel shows the
						// load-screen error and ends the player with status 1.
						e.printStackTrace();
						messageErreurChargement();
						trtExitPlayer(1);
					}

                System.out.println("Avant new ZipFile(fichierDatacompleteUrl.toString()); ...fichierDatacompleteUrl.toString()="+fichierDatacompleteUrl.toString());

			}catch (NullPointerException npException) {
			// These three handlers only print and return, leaving the load screen up and the
			// player running without a scene.
			System.out.println("Error No Data found ...");
			npException.printStackTrace();
			return;
		}catch (IOException ioException) {
		    System.out.println("Error File ...");
		    ioException.printStackTrace();
		    return;
		} catch(OutOfMemoryError e) {

			System.out.println("Erreur OutOfMemoryError: "+e.toString());
			e.printStackTrace();
			return;
    			
		}catch (UnavailableServiceException e) {
			// Local fallback: param1 is opened directly as a file path, relative to the working
			// directory if it is not absolute.
			e.printStackTrace();
			System.out.println("BasicService not supported ...Tentative en LOCAL");
			System.out.println("ab nomFichierDatas="+nomFichierDatas);

		try {
				ZipFile aZipFileb = new ZipFile(nomFichierDatas);

					System.out.println("ab   aZipFileb="+aZipFileb);

				String xmlfileName = "DATAS.XML";
				// getEntry returns null when the archive has no DATAS.XML, and getInputStream then
				// throws NullPointerException, which the matching catch below reports.
				ZipEntry xmlEntry = aZipFileb.getEntry(xmlfileName);
				System.out.println("ab  xmlEntry=" + xmlEntry);
				InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
						
				SAXReader reader = createSAXReader();
				Document document = reader.read(xmlStream);
				System.out.println("ab   document="+document);

				getContentPane().add(initConstruction(document,aZipFileb));
		    
		} catch (ZipException ze) {
			// Each failure on the local path shows the load-screen error and exits with status 1.
			System.out.println("Le fichier \"" + nomFichierDatas + "\" est introuvable");
			ze.printStackTrace();
			messageErreurChargement();
			trtExitPlayer(1);
		} catch (NullPointerException npe) {
			System.out.println("Le fichier DATAS.XML est introuvable");
			npe.printStackTrace();
			messageErreurChargement();
			trtExitPlayer(1);
		} catch (Exception er) {
			System.out.println("Erreur au lancement du Player : ");
			er.printStackTrace();
			messageErreurChargement();
			trtExitPlayer(1);
		}

		// Milliseconds divided by 1000d: 3500 ms prints 3.5 sec.
		System.out.println("Chargement total en " + (new Date().getTime()-debut.getTime())/1000d+" sec.");
		return;
		}
    }

	/**
	 * Lecteur XML sans résolution des entités externes ni chargement de DTD externe.
	 */
	private static SAXReader createSAXReader() throws SAXException
	{
		// A dom4j SAXReader; setFeature throws SAXException if the underlying parser does not know
		// a feature name, and callers treat that as a load failure.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	/**
	 * Copie le contenu de l'URL dans un fichier temporaire supprimé à la sortie.
	 */
	private static File createLocalFile(URL webPage) throws IOException
	{
		// The temporary name gets the prefix webcache and the suffix .zip, in the platform temp
		// directory.
		File newFile = File.createTempFile("webcache", ".zip");
		// The copy is removed when the JVM exits, including the exit done by trtExitPlayer.
		newFile.deleteOnExit();	
		OutputStream os = new BufferedOutputStream(new FileOutputStream(newFile));
		try {
		InputStream is = new BufferedInputStream(webPage.openStream());
		try {
		// Copies in 4096-byte chunks; a 10,000-byte archive usually reads as 4096, 4096, 1808 and
		// then -1.
		byte[] tempBuffer = new byte[4096];
		int read = 0;
		// read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes nothing.
		while (read>= 0)
		{
			read = is.read(tempBuffer);
			if(read >0)
				os.write(tempBuffer, 0, read);
		}
		} finally {
		// The nested finally blocks close the input and then the output, even when the copy
		// throws.
		is.close();
		}
		} finally {
		os.close();
		}
		return newFile;
	}


	/**
	 * Downloads an HTTP URL into outputDir/fileName, with gzip decoding when the server reports
	 * that encoding. A null URL does nothing. Without both a directory and a file name, the
	 * connection is opened but no body is read. Errors are printed and the method returns.
	 */
	private static void retrieveContentFromURL(URL url, String outputDir,
			String fileName) {
		if (url != null) {
			long t = System.currentTimeMillis();
			File file = null;
			FileOutputStream os = null;
			// The output file is created before connecting, so an unwritable path stops the method
			// before any network access.
			if (outputDir != null && fileName != null) {
				file = new File(outputDir + File.separatorChar + fileName);
				try {
					os = new FileOutputStream(file);
				} catch (FileNotFoundException fnfe) {
					System.err.println("Can't create output file: " + fnfe);
					return;
				}
			}
			InputStream is = null;
			HttpURLConnection con = null;
			try {
				// create the connection
				System.out.print(fileName + ": connecting ...");
				// The cast needs an HTTP URL; other schemes fail here and are reported by the
				// generic catch.
				con = (HttpURLConnection) url.openConnection();
				// get the data
				System.out.print(" reading ...");
				try {
					is = con.getInputStream();
					// Only a Content-Encoding of gzip, in any letter case, triggers decompression.
					String contentEncoding = con.getContentEncoding();
					if (contentEncoding != null
							&& contentEncoding.equalsIgnoreCase("gzip")) {
						// gzip compressed
						if (is.markSupported())
							is.mark(2);
						// If the stream supports mark, it is reset after a failed GZIPInputStream
						// so the first two bytes are read again; otherwise they may already be
						// consumed.
						try {
							is = new GZIPInputStream(is);
						} catch (IOException ioe) {
							if (is.markSupported()) {
								try {
									is.reset();
								} catch (IOException ioe2) {
									// ignore
								}
							}
							System.err
									.println("ERROR: can't create GZIPInputStream."
											+ " Reading without decompression"
											+ " (first 2 bytes may be lost!).");
						}
					}
				} catch (IOException ioe) {
					// On a failed stream the HTTP status code and message are printed and nothing
					// is written.
					System.err.println("Error getting input stream."
							+ " HTTP return code: " + con.getResponseCode()
							+ " (" + con.getResponseMessage() + "). " + ioe);
					return;
				}
				if (os != null) {
					int count;
					byte[] bytes = new byte[128];
					// Copies in 128-byte chunks until read returns -1.
					while ((count = is.read(bytes, 0, bytes.length)) != -1)
						os.write(bytes, 0, count);
				}
			} catch (Exception e) {
				System.err.println("\nError getting content from URL: " + e);
				return;
			} finally {
				// Cleanup runs in order (input stream, connection, output file), and each step
				// catches its own error so the later ones still run.
				if (is != null) {
					try {
						is.close(); // may throw the same exception as read()
					} catch (IOException ioe) {
						ioe.printStackTrace(System.err);
					}
				}
				if (con != null) {
					try {
						con.disconnect();
					} catch (Exception e) {
						e.printStackTrace(System.err);
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException ioe) {
						ioe.printStackTrace(System.err);
					}
				}
			}
			// Whole seconds by integer division: 2500 ms prints 2.
			t = System.currentTimeMillis() - t;
			System.out.println(" time: " + (t / 1000) + " seconds.");
		}
	}






	/**
	*    Méthode principale d'initialisation
	*/
	private LaVisitePlayerPanel initConstruction(Document aDocument, ZipFile aZipFileDatas){
		//Pointeur sur l'élement racine
		Element rootScreens = aDocument.getRootElement();

		// Reads fixed XML elements from the root. A required element that is absent makes
		// element() return null, and the resulting NullPointerException is caught below, which
		// reports the error and exits with status 1. A malformed number throws
		// NumberFormatException, which is not caught here and reaches the catch in init.
		try{
			//Extraction du Titre
			String titreVideoInteractStr;
			// elementTextTrim returns the trimmed text of the child, or null if the child does not
			// exist.
			titreVideoInteractStr = rootScreens.elementTextTrim("TITLE");

			//Extraction du Field Of View
			String fovStr;
			double fovCaméras;
			fovStr = rootScreens.elementTextTrim("FOV");
			// Field of view in degrees; initViewBranch converts it to radians.
			fovCaméras = new Double(fovStr).doubleValue();

		 
		    //Extraction de BEGINING (position et direction de départ de l'utilisateur)
			Element elmtBegining;
			Element elmtBeginingPos;
			String xBeginPosStr;
			String yBeginPosStr;
			String zBeginPosStr;
			String yOrientationBeginStr;

			elmtBegining = rootScreens.element("BEGINING");
			elmtBeginingPos = elmtBegining.element("POS");
				xBeginPosStr = elmtBeginingPos.elementTextTrim("X");
				yBeginPosStr = elmtBeginingPos.elementTextTrim("Y");
				zBeginPosStr = elmtBeginingPos.elementTextTrim("Z");
			// Stored in the static start position that initViewBranch passes on to the map panel.
			positionBonhommeDébut = new Vector3d(new Double(xBeginPosStr).doubleValue(),
										 new Double(yBeginPosStr).doubleValue(),
										 new Double(zBeginPosStr).doubleValue());
			yOrientationBeginStr =  elmtBegining.elementTextTrim("YANGLE");
			// Start heading about Y in degrees.
			orientationhommeDébut = new Double(yOrientationBeginStr).doubleValue();

			//Extraction du Fond de Ciel 
			//Constuction of SKY color or picture parameters

			parametresCiel = new Vector(2);
			// Both slots start at null, so a document without SKY gets the default blue sky from
			// createCiel.
			parametresCiel.add(0, null); //Color
			parametresCiel.add(1, null); //String

			Element elmtSky = rootScreens.element("SKY");
			// Inside SKY, COLOR and NAME are each optional; a missing one leaves its slot null.
			if (elmtSky != null){
			
				Color SkyColor = null;
				Element elmtSkyColor = elmtSky.element("COLOR");

				if(elmtSkyColor != null){
					String redSkyColorStr = elmtSkyColor.elementTextTrim("R");
					String greenSkyColorStr = elmtSkyColor.elementTextTrim("G");
					String blueSkyColorStr = elmtSkyColor.elementTextTrim("B");
				
					// java.awt.Color rejects components outside 0–255 with
					// IllegalArgumentException.
					SkyColor	= new Color(new Integer(redSkyColorStr).intValue(), 
								    new Integer(greenSkyColorStr).intValue(),
								    new Integer(blueSkyColorStr).intValue());

				}	

				String nameTextureSkyStr = null;
				nameTextureSkyStr = elmtSky.elementTextTrim("NAME");

				parametresCiel.set(0 , SkyColor);
				parametresCiel.set(1 , nameTextureSkyStr);
			}


			//Extraction de Dimensions 3D des Ecrans Disparaissants
			Element elmtEcranBoarddisp = rootScreens.element("ECRANBOARDDISP");
			// ECRANBOARDDISP with W, H, POS, YANGLE, POSBABORD and POSTRIBORD is required.
			String wEcranBoardDispStr = elmtEcranBoarddisp.elementTextTrim("W");
			String hEcranBoardDispStr = elmtEcranBoarddisp.elementTextTrim("H");
			float wEcranBoardDisp = new Float(wEcranBoardDispStr).floatValue();
			float hEcranBoardDisp = new Float(hEcranBoardDispStr).floatValue();

			//Positionnement...
			Element elmtPosEcranBoardDisp = elmtEcranBoarddisp.element("POS");
			String xPosEcranBoardDispStr = elmtPosEcranBoardDisp.elementTextTrim("X");
			String yPosEcranBoardDispStr = elmtPosEcranBoardDisp.elementTextTrim("Y");
			String zPosEcranBoardDispStr = elmtPosEcranBoardDisp.elementTextTrim("Z");
			Point3f posEcranBoardDisp = new Point3f(new Float(xPosEcranBoardDispStr).floatValue(),
											new Float(yPosEcranBoardDispStr).floatValue(),
											new Float(zPosEcranBoardDispStr).floatValue());

			String yOrientationEcranBoardDispStr = elmtEcranBoarddisp.elementTextTrim("YANGLE");
			double orientationEcranBoardDisp =  new Double(yOrientationEcranBoardDispStr).doubleValue();

			// POSBABORD
			Element elmtPosBabordEcranBoardDisp = elmtEcranBoarddisp.element("POSBABORD");
			String xPosBabordEcranBoardDispStr = elmtPosBabordEcranBoardDisp.elementTextTrim("X");
			String yPosBabordEcranBoardDispStr = elmtPosBabordEcranBoardDisp.elementTextTrim("Y");
			String zPosBabordEcranBoardDispStr = elmtPosBabordEcranBoardDisp.elementTextTrim("Z");
			Point3f posBabordEcranBoardDisp = new Point3f(new Float(xPosBabordEcranBoardDispStr).floatValue(),
											new Float(yPosBabordEcranBoardDispStr).floatValue(),
											new Float(zPosBabordEcranBoardDispStr).floatValue());

			// POSTRIBORD
			Element elmtPosTribordEcranBoardDisp = elmtEcranBoarddisp.element("POSTRIBORD");
			String xPosTribordEcranBoardDispStr = elmtPosTribordEcranBoardDisp.elementTextTrim("X");
			String yPosTribordEcranBoardDispStr = elmtPosTribordEcranBoardDisp.elementTextTrim("Y");
			String zPosTribordEcranBoardDispStr = elmtPosTribordEcranBoardDisp.elementTextTrim("Z");
			Point3f posTribordEcranBoardDisp = new Point3f(new Float(xPosTribordEcranBoardDispStr).floatValue(),
											new Float(yPosTribordEcranBoardDispStr).floatValue(),
											new Float(zPosTribordEcranBoardDispStr).floatValue());


			// Size, position, Y angle and the two side points together define the disappearing
			// screen board.
			EcranBoard écranBoardDisp = new EcranBoard(wEcranBoardDisp,hEcranBoardDisp,
				posEcranBoardDisp, orientationEcranBoardDisp,
			       	posBabordEcranBoardDisp, posTribordEcranBoardDisp);

			//Extraction des paramètres du Sol et Instanciation
			Vector listeFlatboardDisp = new Vector();
			// LISTEFLATBOARDSDISP is required; its W and L set both the static floor size used by
			// the map and the floor dimensions passed to the scene.
			Element elmtListeFlatboardsDisp = rootScreens.element("LISTEFLATBOARDSDISP");
			String widthFlatSurfaceStr = elmtListeFlatboardsDisp.elementTextTrim("W");
			String lengthFlatSurfaceStr = elmtListeFlatboardsDisp.elementTextTrim("L");

			largeurSol = new Float(widthFlatSurfaceStr).floatValue();
			longeurSol = new Float(lengthFlatSurfaceStr).floatValue();
			Vector2d dimFlatUnderSurface = new Vector2d(new Double(widthFlatSurfaceStr).doubleValue(),
										    new Double(lengthFlatSurfaceStr).doubleValue());

			Element elmtUnderColor = elmtListeFlatboardsDisp.element("UNDERCOLOR");
			String redUnderColorStr = elmtUnderColor.elementTextTrim("R");
			String greenUnderColorStr = elmtUnderColor.elementTextTrim("G");
			String blueUnderColorStr = elmtUnderColor.elementTextTrim("B");
			Color underColor = new Color(new Integer(redUnderColorStr).intValue(), 
						     new Integer(greenUnderColorStr).intValue(), 
						     new Integer(blueUnderColorStr).intValue());


			//FLATBOARDS de la vision disparaissante
			Iterator elementIterator = elmtListeFlatboardsDisp.elementIterator("HSCREEN");
			// One FlatBoard per HSCREEN child, each with centre, FL, FR, CR and CL corners; with
			// no HSCREEN children the list stays empty.
			while( elementIterator.hasNext()){
				Element elmtHScreen = (Element) elementIterator.next();
				String nameFlatboardDispStr = elmtHScreen.elementTextTrim("NAME");
				String widthLpFlatboardDispStr = elmtHScreen.elementTextTrim("WLP");
				String widthFpFlatboardDispStr = elmtHScreen.elementTextTrim("WFP");
				String lengthFlatboardDispStr = elmtHScreen.elementTextTrim("L");
				//Center
				Element elmtCenterFlatboardDisp = elmtHScreen.element("CENTER");
				Element elmtPosCenterFlatboardDisp = elmtCenterFlatboardDisp.element("POS");
				String xPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim("X");
				String yPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim("Y");
				String zPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim("Z");
				Point3f posCenterFlatboardDisp = new Point3f(new Float(xPosCenterFlatboardDispStr).floatValue(),
											new Float(yPosCenterFlatboardDispStr).floatValue(),
											new Float(zPosCenterFlatboardDispStr).floatValue());

				//Fl
				Element elmtFlFlatboardDisp = elmtHScreen.element("FL");
				Element elmtPosFlFlatboardDisp = elmtFlFlatboardDisp.element("POS");
				String xPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim("X");
				String yPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim("Y");
				String zPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim("Z");
				Point3f posFlFlatboardDisp = new Point3f(new Float(xPosFlFlatboardDispStr).floatValue(),
											new Float(yPosFlFlatboardDispStr).floatValue(),
											new Float(zPosFlFlatboardDispStr).floatValue());

				//Fr
				Element elmtFrFlatboardDisp = elmtHScreen.element("FR");
				Element elmtPosFrFlatboardDisp = elmtFrFlatboardDisp.element("POS");
				String xPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim("X");
				String yPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim("Y");
				String zPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim("Z");
				Point3f posFrFlatboardDisp = new Point3f(new Float(xPosFrFlatboardDispStr).floatValue(),
											new Float(yPosFrFlatboardDispStr).floatValue(),
											new Float(zPosFrFlatboardDispStr).floatValue());

				//CR
				Element elmtCrFlatboardDisp = elmtHScreen.element("CR");
				Element elmtPosCrFlatboardDisp = elmtCrFlatboardDisp.element("POS");
				String xPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim("X");
				String yPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim("Y");
				String zPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim("Z");
				Point3f posCrFlatboardDisp = new Point3f(new Float(xPosCrFlatboardDispStr).floatValue(),
											new Float(yPosCrFlatboardDispStr).floatValue(),
											new Float(zPosCrFlatboardDispStr).floatValue());

				//Cl
				Element elmtClFlatboardDisp = elmtHScreen.element("CL");
				Element elmtPosClFlatboardDisp = elmtClFlatboardDisp.element("POS");
				String xPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim("X");
				String yPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim("Y");
				String zPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim("Z");
				Point3f posClFlatboardDisp = new Point3f(new Float(xPosClFlatboardDispStr).floatValue(),
											new Float(yPosClFlatboardDispStr).floatValue(),
											new Float(zPosClFlatboardDispStr).floatValue());

				String yOrientationFlatboardDispStr = elmtHScreen.elementTextTrim("YANGLE");
				double orientationFlatboardDisp = new Double(yOrientationFlatboardDispStr).doubleValue();


			// The constructor takes the corners in the order centre, FL, FR, CL, CR, not the order
			// in which they are parsed.
			FlatBoard aFlatboardDisp = new FlatBoard (new Float(widthLpFlatboardDispStr).floatValue(),
										   new Float(widthFpFlatboardDispStr).floatValue(),
										   new Float(lengthFlatboardDispStr).floatValue(),
										   posCenterFlatboardDisp,
										   posFlFlatboardDisp,
										   posFrFlatboardDisp,
										   posClFlatboardDisp,
										   posCrFlatboardDisp,
										   orientationFlatboardDisp,
										   nameFlatboardDispStr);

			//Ajout du Flatboard à la Liste:
			listeFlatboardDisp.add(aFlatboardDisp);

		    }


			//CLICHEDISP
			Element elmtClicheDisp = rootScreens.element("CLICHEDISP");

			//POS
			Element elmtPosClicheDisp = elmtClicheDisp.element("POS");
			String xPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("X");
			String yPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("Y");
			String zPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("Z");
			// CLICHEDISP gives position, Y angle, LSOL and DECRAN; DECRAN becomes the
			// eye-to-screen distance that the scenette and getIndiceTransition use.
			Point3f  posClicheDisp = new Point3f(new Float(xPosClicheDispStr).floatValue(),
										  new Float(yPosClicheDispStr).floatValue(),
										  new Float(zPosClicheDispStr).floatValue());


			String yOrientationClicheDispStr = elmtClicheDisp.elementTextTrim("YANGLE");
			double orientationClicheDisp = new Double(yOrientationClicheDispStr).doubleValue();

			String lengthSolClicheDispStr = elmtClicheDisp.elementTextTrim("LSOL");
			float lengthSolClicheDisp = new Float(lengthSolClicheDispStr).floatValue();

			String distEcranClicheDispStr = elmtClicheDisp.elementTextTrim("DECRAN");
			float distEcranClicheDisp = new Float(distEcranClicheDispStr).floatValue();

			//BILLBOARD de la vision disparaissante
			Vector listeBillboardDisp = new Vector();
			Vector<HotSpot> listeHotSpots = new Vector<HotSpot>(0);

			Element elmtListeBillboardsDisp = rootScreens.element("LISTEBILLBOARDSDISP");
			Iterator elementVScreenIterator = elmtListeBillboardsDisp.elementIterator("VSCREEN");			
			// One single-face billboard per VSCREEN, each with centre and UL, UR, DR, DL corners.
			while( elementVScreenIterator.hasNext()){
				Element elmtVScreen = (Element) elementVScreenIterator.next();
				String nameBillboardDispStr = elmtVScreen.elementTextTrim("NAME");
				String widthBillboardDispStr = elmtVScreen.elementTextTrim("W");
				String HeightBillboardDispStr = elmtVScreen.elementTextTrim("H");
				//Center
				Element elmtCenterBillboardDisp = elmtVScreen.element("CENTER");
				Element elmtPosCenterBillboardDisp = elmtCenterBillboardDisp.element("POS");
				String xPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim("X");
				String yPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim("Y");
				String zPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim("Z");
				Point3f posCenterBillboardDisp = new Point3f(new Float(xPosCenterBillboardDispStr).floatValue(),
											new Float(yPosCenterBillboardDispStr).floatValue(),
											new Float(zPosCenterBillboardDispStr).floatValue());

				//Ul
				Element elmtUlBillboardDisp = elmtVScreen.element("UL");
				Element elmtPosUlBillboardDisp = elmtUlBillboardDisp.element("POS");
				String xPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim("X");
				String yPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim("Y");
				String zPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim("Z");
				Point3f posUlBillboardDisp = new Point3f(new Float(xPosUlBillboardDispStr).floatValue(),
											new Float(yPosUlBillboardDispStr).floatValue(),
											new Float(zPosUlBillboardDispStr).floatValue());

				//UR
				Element elmtUrBillboardDisp = elmtVScreen.element("UR");
				Element elmtPosUrBillboardDisp = elmtUrBillboardDisp.element("POS");
				String xPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim("X");
				String yPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim("Y");
				String zPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim("Z");
				Point3f posUrBillboardDisp = new Point3f(new Float(xPosUrBillboardDispStr).floatValue(),
											new Float(yPosUrBillboardDispStr).floatValue(),
											new Float(zPosUrBillboardDispStr).floatValue());

				//DR
				Element elmtDrBillboardDisp = elmtVScreen.element("DR");
				Element elmtPosDrBillboardDisp = elmtDrBillboardDisp.element("POS");
				String xPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim("X");
				String yPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim("Y");
				String zPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim("Z");
				Point3f posDrBillboardDisp = new Point3f(new Float(xPosDrBillboardDispStr).floatValue(),
											new Float(yPosDrBillboardDispStr).floatValue(),
											new Float(zPosDrBillboardDispStr).floatValue());

				//DL
				Element elmtDlBillboardDisp = elmtVScreen.element("DL");
				Element elmtPosDlBillboardDisp = elmtDlBillboardDisp.element("POS");
				String xPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim("X");
				String yPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim("Y");
				String zPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim("Z");
				Point3f posDlBillboardDisp = new Point3f(new Float(xPosDlBillboardDispStr).floatValue(),
											new Float(yPosDlBillboardDispStr).floatValue(),
											new Float(zPosDlBillboardDispStr).floatValue());

				String yOrientationBillboardDispStr = elmtVScreen.elementTextTrim("YANGLE");
				double orientationBillboardDisp = new Double(yOrientationBillboardDispStr).doubleValue();


			// Corners are passed as UL, UR, DL, DR.
			BillBoardMonoFace aBillboardDisp = new BillBoardMonoFace (new Float(widthBillboardDispStr).floatValue(),
										   new Float(HeightBillboardDispStr).floatValue(),
										   posCenterBillboardDisp,
										   posUlBillboardDisp,
										   posUrBillboardDisp,
										   posDlBillboardDisp,
										   posDrBillboardDisp,
										   orientationBillboardDisp,
										   nameBillboardDispStr);

			//Ajout du Billboard à la Liste:
			listeBillboardDisp.add(aBillboardDisp);

		    }

		    //Instanciation d'un objet ClicheDisparaissant
		    Cliche ecranClicheDisp = new Cliche(posClicheDisp, orientationClicheDisp, lengthSolClicheDisp,
			                                distEcranClicheDisp, listeBillboardDisp);


		    // LIMITS is required with FLOOR, ROOF, SIDES and COLOR.
		    Element elmtLimitDeplacmt = rootScreens.element("LIMITS");
		    //Récupération limit Floor
		    String limitFloorStr = elmtLimitDeplacmt.elementTextTrim("FLOOR"); 
		    Double limitFloor = new Double(limitFloorStr);

		    //Récupération limit ciel
		    String limitRoofStr = elmtLimitDeplacmt.elementTextTrim("ROOF"); 
		    Double limitRoof = new Double(limitRoofStr);
	

		    // Slots 0 and 1 hold the floor and roof heights; slots 2 and 3 are added after the
		    // loop.
		    Vector limitBounds = new Vector(2);
		    limitBounds.add(0, limitFloor);
		    limitBounds.add(1, limitRoof);

		    //Récupération murs on Polygon
		    Polygon polygoneLimitSides = new Polygon();
		    Element elmtSides = elmtLimitDeplacmt.element("SIDES");
			Element elmtPosSideSummit; 

		    // Each POS under SIDES adds one vertex of the side polygon, in document order, using X
		    // and Z only.
		    Iterator elementPosSideSummitIterator = elmtSides.elementIterator("POS");
		    while( elementPosSideSummitIterator.hasNext()){

			elmtPosSideSummit = (Element) elementPosSideSummitIterator.next();
			String xPosSideSummitStr = elmtPosSideSummit.elementTextTrim("X");
			String zPosSideSummitStr = elmtPosSideSummit.elementTextTrim("Z");

			float xPosSideSummitFloat = new Float(xPosSideSummitStr).floatValue();
			float zPosSideSummitFloat = new Float(zPosSideSummitStr).floatValue();

			//Arrondi Pour stocker sous forme Polygon
			int xPosSideSummitInt = Math.round(xPosSideSummitFloat*1000f);
			int zPosSideSummitInt = Math.round(zPosSideSummitFloat*1000f);

			polygoneLimitSides.addPoint(xPosSideSummitInt, zPosSideSummitInt);

			new Point2f(new Float(xPosSideSummitStr).floatValue(), new Float(zPosSideSummitStr).floatValue());

			}

		    //On ajoute le polygon contenu les LimitSides
		    limitBounds.add(2, polygoneLimitSides);

		    //Récupération murs color
		    Element elmtLimitColor = elmtLimitDeplacmt.element("COLOR");
		    String redLimitColorStr = elmtLimitColor.elementTextTrim("R");
		    String greenLimitColorStr = elmtLimitColor.elementTextTrim("G");
		    String blueLimitColorStr = elmtLimitColor.elementTextTrim("B");
		    Color limitColor = new Color(new Integer(redLimitColorStr).intValue(), 
						     new Integer(greenLimitColorStr).intValue(), 
						     new Integer(blueLimitColorStr).intValue());
	
		    // Slot 3 holds the wall colour, completing the four-slot limits vector.
		    limitBounds.add(3, limitColor);


			/** Extraction informations de la carte (N'existe que dans certains datas)**/
			String nameGlobalMapStr = null;

			Element elmtCarte = rootScreens.element("MAPSCREEN");

			// MAPSCREEN is optional; when present it turns on the map and sets its pixel size and
			// position, file name and avatar scale in static fields.
			if( elmtCarte != null){
			    estCarteAffichee = true;

			    String largeurCarteStr = elmtCarte.elementTextTrim("W"); //PIXELS
			    largeurCarte = new Float(largeurCarteStr).floatValue();

			    String hauteurCarteStr = elmtCarte.elementTextTrim("H"); //PIXELS
			    hauteurCarte = new Float(hauteurCarteStr).floatValue();

			    Element elmtPosCarte = elmtCarte.element("POS");


			    String xPosCarteStr = elmtPosCarte.elementTextTrim("X"); //PIXELS
			    xPosCarte = new Float(xPosCarteStr).floatValue();

			    String yPosCarteStr = elmtPosCarte.elementTextTrim("Y"); //PIXELS
			    yPosCarte = new Float(yPosCarteStr).floatValue();

			    nomFichierCarte = elmtCarte.elementTextTrim("NAMEMAP");

			    Element elmtFichierAvatar = elmtCarte.element("NAMEUSER");
			    // Without NAMEUSER the avatar name keeps its earlier value and the default-avatar
			    // flag stays true.
			    if( elmtFichierAvatar != null){
			    	estAvatarDefaut = false;
			    	nomFichierAvatar = elmtCarte.elementTextTrim("NAMEUSER");
			    }

			   // PROPORTIONUSER is required whenever MAPSCREEN is present.
			   String proportionUserStr = elmtCarte.elementTextTrim("PROPORTIONUSER");
			   proportionUser = new Float(proportionUserStr).floatValue();

			}


			// Extraction des définitions des Sons
			Element elmtClicheSounds = rootScreens.element("SOUNDS");
			if(elmtClicheSounds != null){

				ArrayList alTmpListeInfosSons = new ArrayList();
				ArrayList alTmpInfosSon = new ArrayList();

				Iterator elementListeSons = elmtClicheSounds.elementIterator("SOUND");
				while( elementListeSons.hasNext()){
					Element elmtSound = (Element) elementListeSons.next();

					// TYPE is required for every SOUND; only the exact text BOUCLE selects
					// looping.
					boolean isPermanentSound = elmtSound.elementTextTrim("TYPE").equals("BOUCLE");
					int typeLecture;
					// 1 : lecture en boucle, 2 : lecture simple
					if( isPermanentSound)
						typeLecture	= 1;	
					else
						typeLecture	= 2;	

					String nameSoundStr = elmtSound.elementTextTrim("NAME");

					// VOLUME is optional and stays a null Float when absent.
					String volumeSoundStr = elmtSound.elementTextTrim("VOLUME");
					Float volumeSound = null;
					if( volumeSoundStr != null)
						volumeSound = new Float( volumeSoundStr);

					// A ZONE turns the sound into a zone sound whose trigger box spans XMIN..XMAX
					// and ZMIN..ZMAX, with height fixed from 0 to 100.
					Element elmtSoundZone = elmtSound.element("ZONE");

					Bounds zone = null;
					Integer typeSon;
					// 2 : son de zone, 1 : son d'ambiance
					if( elmtSoundZone != null){
						typeSon = new Integer(2);
						String xMinZoneStr = elmtSoundZone.elementTextTrim("XMIN");
						float xMinZone = new Float(xMinZoneStr).floatValue();
						String xMaxZoneStr = elmtSoundZone.elementTextTrim("XMAX");
						float xMaxZone = new Float(xMaxZoneStr).floatValue();
						String zMinZoneStr = elmtSoundZone.elementTextTrim("ZMIN");
						float zMinZone = new Float(zMinZoneStr).floatValue();
						String zMaxZoneStr = elmtSoundZone.elementTextTrim("ZMAX");
						float zMaxZone = new Float(zMaxZoneStr).floatValue();

						zone = new BoundingBox(new Point3d(xMinZone, 0d, zMinZone),
											 new Point3d(xMaxZone, 100d, zMaxZone));
					}
					else
					    typeSon = new Integer(1);

					// The six sound fields go into a scratch list in a fixed order: archive, name,
					// volume, sound type, reading type, zone.
					alTmpInfosSon.add(aZipFileDatas);
					alTmpInfosSon.add(nameSoundStr);
					alTmpInfosSon.add(volumeSound);
					alTmpInfosSon.add(typeSon);
					alTmpInfosSon.add(new Integer(typeLecture));
					alTmpInfosSon.add(zone);
					// A shallow clone is stored before the scratch list is cleared, so each sound
					// keeps its own six values.
					alTmpListeInfosSons.add(alTmpInfosSon.clone());
					alTmpInfosSon.clear();
				}

				if( alTmpListeInfosSons.size() > 0){
					for(int i=0; i < alTmpListeInfosSons.size(); i++){
						alTmpInfosSon = (ArrayList) alTmpListeInfosSons.get(i);
						// Unpacks the six fields by position; the Integer values are unboxed into
						// addSon's int parameters.
						addSon((ZipFile) alTmpInfosSon.get(0),
								(String) alTmpInfosSon.get(1),
								(Float) alTmpInfosSon.get(2),
								(Integer) alTmpInfosSon.get(3),
								(Integer) alTmpInfosSon.get(4),
								(Bounds) alTmpInfosSon.get(5));
					}
				}
			}


			// Extraction des paramètres des Hotspots
			ParamHotSpots aParamHotSpots = null;
			Element elmtHotspots = rootScreens.element("HOTSPOTS");
			// When HOTSPOTS is present its TRAIT element is required and gives the line width and
			// colour of the hotspots.
			if( elmtHotspots != null){
				Element elmtTraitsHotspots = elmtHotspots.element("TRAIT");
				String largeurHotspotsStr = elmtTraitsHotspots.elementTextTrim("W");
				float largeurHotspots = new Float(largeurHotspotsStr).floatValue();
				Element elmtHotspotsColor = elmtTraitsHotspots.element("COLOR");
				String redHotspotsColorStr = elmtHotspotsColor.elementTextTrim("R");
				String greenHotspotsColorStr = elmtHotspotsColor.elementTextTrim("G");
				String blueHotspotsColorStr = elmtHotspotsColor.elementTextTrim("B");
				Color hotspotsColor = new Color(new Integer(redHotspotsColorStr).intValue(),
							     new Integer(greenHotspotsColorStr).intValue(),
							     new Integer(blueHotspotsColorStr).intValue());
				aParamHotSpots = new ParamHotSpots(largeurHotspots, hotspotsColor);
			}

			if( elmtHotspots != null){
				Iterator elementHotSpotIterator = elmtHotspots.elementIterator("HOTSPOT");
				while( elementHotSpotIterator.hasNext()){
					Element elmtHotSpot = (Element) elementHotSpotIterator.next();
					String libHotSpotStr = elmtHotSpot.elementTextTrim("LIB");
					String urlHotSpotStr = elmtHotSpot.elementTextTrim("URL");
					// The URL must be absolute; a malformed one throws MalformedURLException,
					// which is caught below.
					URL urlHotspot = new URL(urlHotSpotStr);

					String nameImgHotspotStr = null;
					Element elmtImageHotspot = elmtHotSpot.element("IMAGE");
					// IMAGE is optional, so the image name can be null.
					if( elmtImageHotspot != null){
						nameImgHotspotStr = elmtImageHotspot.elementTextTrim("NAME");
					}

					//Center
					Element elmtCenterHotspot = elmtHotSpot.element("CENTER");
					Element elmtPosCenterHotSpot = elmtCenterHotspot.element("POS");
					String xPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim("X");
					String yPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim("Y");
					String zPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim("Z");
					Point3f posCenterHotSpot = new Point3f(new Float(xPosCenterHotSpotStr).floatValue(),
											new Float(yPosCenterHotSpotStr).floatValue(),
											new Float(zPosCenterHotSpotStr).floatValue());

					//UL
					Element elmtUlHotspot = elmtHotSpot.element("UL");
					Element elmtPosUlHotSpot = elmtUlHotspot.element("POS");
					String xPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim("X");
					String yPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim("Y");
					String zPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim("Z");
					Point3f posUlHotSpot = new Point3f(new Float(xPosUlHotSpotStr).floatValue(),
											new Float(yPosUlHotSpotStr).floatValue(),
											new Float(zPosUlHotSpotStr).floatValue());

					//UR
					Element elmtUrHotspot = elmtHotSpot.element("UR");
					Element elmtPosUrHotSpot = elmtUrHotspot.element("POS");
					String xPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim("X");
					String yPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim("Y");
					String zPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim("Z");
					Point3f posUrHotSpot = new Point3f(new Float(xPosUrHotSpotStr).floatValue(),
											new Float(yPosUrHotSpotStr).floatValue(),
											new Float(zPosUrHotSpotStr).floatValue());

					//DR
					Element elmtDrHotspot = elmtHotSpot.element("DR");
					Element elmtPosDrHotSpot = elmtDrHotspot.element("POS");
					String xPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim("X");
					String yPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim("Y");
					String zPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim("Z");
					Point3f posDrHotSpot = new Point3f(new Float(xPosDrHotSpotStr).floatValue(),
											new Float(yPosDrHotSpotStr).floatValue(),
											new Float(zPosDrHotSpotStr).floatValue());

					//DL
					Element elmtDlHotspot = elmtHotSpot.element("DL");
					Element elmtPosDlHotSpot = elmtDlHotspot.element("POS");
					String xPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim("X");
					String yPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim("Y");
					String zPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim("Z");
					Point3f posDlHotSpot = new Point3f(new Float(xPosDlHotSpotStr).floatValue(),
											new Float(yPosDlHotSpotStr).floatValue(),
											new Float(zPosDlHotSpotStr).floatValue());

					// Each hotspot takes its label, URL, optional image and its centre plus four
					// corner points.
					HotSpot aHotSpot = new HotSpot(libHotSpotStr, urlHotspot, nameImgHotspotStr,
									posCenterHotSpot, posUlHotSpot, posUrHotSpot,
									posDrHotSpot, posDlHotSpot);
					listeHotSpots.add(aHotSpot);
				}
			}

			// Local list that shadows the static field of the same name and goes only into the
			// panel.
			Vector<Importe3D> listeObjets3ds = extract3ds(rootScreens, aZipFileDatas);

			// Passes the static sound list filled by addSon, not the scratch lists built above.
			LaVisitePlayerPanel aLaVisitePlayerPanel = new LaVisitePlayerPanel(aZipFileDatas, fovCaméras,
					positionBonhommeDébut, orientationhommeDébut, limitBounds, écranBoardDisp,
					dimFlatUnderSurface, underColor, listeFlatboardDisp, ecranClicheDisp,
					titreVideoInteractStr, parametresCiel, alInfoSon, aParamHotSpots, listeHotSpots,
					listeObjets3ds);
			return aLaVisitePlayerPanel;

	}catch (NullPointerException npException) {
		// A missing tag is reported on the console and the load screen, then the player ends with
		// status 1.
		System.out.println("Error XML File. A TAG is MISSING ...");
		npException.printStackTrace();
		messageErreurChargement();
		trtExitPlayer(1);

    } catch(MalformedURLException mURLe) {
		System.out.println("Error XML File. A TAG has WRONG format ...");
		mURLe.printStackTrace();
		messageErreurChargement();
		trtExitPlayer(1);
	} 
	// Returned only if trtExitPlayer does not end the process.
	return null;
	}


	/**
	 * Returns one sphere of radius 100 at the origin, created on first use and reused afterwards.
	 */
	private Bounds getSceneBounds()
    {
        if ( sceneBounds == null )
            sceneBounds = new BoundingSphere( new Point3d( 0.0, 0.0, 0.0 ),100.0 );

        return sceneBounds;
    }



	/**
	 * When the document had a MAPSCREEN, adds a CarteBG under the camera transform so the map
	 * follows the viewer, passing map size and position, the archive, the view, the floor size,
	 * the avatar file and the start position and angle as floats. Must run before the view branch
	 * is live. Any exception is printed and the map is left out.
	 */
	private void trtCreateCartePanel(Vector3d positionBonhommeDébut, double orientationhommeDébut) {

	   if(estCarteAffichee) {

		try{

	   		// nomFichierAvatar is null here when no NAMEUSER was given.
	   		viewTG.addChild(new CarteBG(nomFichierCarte,
	  	                              largeurCarte,
	       		                       hauteurCarte,
	       		                       xPosCarte,
			 		     		  yPosCarte,
			 		     		  this.zipFileDatas,
			 		     		  this.myView, 
			 		     		  this.viewTG,
			 		     		  largeurSol,
			 		     		  longeurSol,
			 		     		  nomFichierAvatar,
								 (float)positionBonhommeDébut.x,
								 (float)positionBonhommeDébut.z,
								 (float)orientationhommeDébut,
								  proportionUser));

		}
		catch (Exception e)
				{
					System.out.println("LaVisitePlayerFrame>>trtCreateCartePanel   Exception levé !");
					e.printStackTrace();
				}

        }
	
}


	/**
	 * Ajoute un son à la liste alInfoSon.
	 *
	 * @param zipFileDatas le fichier zip des données, ou null pour un fichier local
	 * @param nomFichier le nom du fichier son
	 * @param volume le niveau sonore
	 * @param typeSon le type du son (ambiance ou zone)
	 * @param typeLecture le type de lecture du son
	 * @param zone la zone de déclenchement du son, ou null
	 ***/
	private static void addSon(ZipFile zipFileDatas, String nomFichier, Float volume, int typeSon, int typeLecture, Bounds zone){
		SonJOAL son = null;

		// Picks one of four SonJOAL constructors: from the archive or from a plain file name, with
		// or without a trigger zone.
		if( zipFileDatas != null){
		if( zone == null)
			son = new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture);
		else
		    son =  new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture, zone);
		}
		else{
		if( zone == null)
			son = new SonJOAL(nomFichier, volume, typeSon, typeLecture);
		else
		    son =  new SonJOAL(nomFichier, volume, typeSon, typeLecture, zone);
		}

		// Appends to the static list that the panel and the constructor later read.
		alInfoSon.add(son);
	}


	/**
	 * Shows the loading error on the load screen only when it is visible; it dereferences
	 * aLoadScreen directly, so init must already have created it.
	 */
	public static void messageErreurChargement(){
		if(aLoadScreen.isVisible()) {
			aLoadScreen.erreurPendantChargement();
	       	}
	}

	
	/**
	 * Only acts when the load screen has been created by init and is visible.
	 */
	public static void messageErreurOSNonsupporte(){
		if(aLoadScreen != null && aLoadScreen.isVisible()) {
			aLoadScreen.erreurOsNonsupporte();
	       	}
	}


	/**
	 * Extraction des objets 3DS (OBJETS3DS/UNOBJET) : fichier, texture, position, rotation en degrés et échelle.
	 */
	private static Vector<Importe3D> extract3ds(Element rootScreens, ZipFile aZipFilDatas){
		// Returns an empty list when OBJETS3DS is absent; inside each UNOBJET, POS, ROT and
		// ECHELLE are required, while FILE and TEXTUREPATH may be null.
		Vector<Importe3D> listeObjets3ds = new Vector<Importe3D>(0);
		Element elmtObjets3ds = rootScreens.element("OBJETS3DS");
		if( elmtObjets3ds != null){
			Iterator objets3dsIterator = elmtObjets3ds.elementIterator("UNOBJET");
			while( objets3dsIterator.hasNext()){
				Element elmtUnObjet3ds = (Element) objets3dsIterator.next();
				String filePath = elmtUnObjet3ds.elementTextTrim("FILE");
				String texturePath = elmtUnObjet3ds.elementTextTrim("TEXTUREPATH");
				Element elmtPosition3ds = elmtUnObjet3ds.element("POS");
				Element elmtRotation3ds = elmtUnObjet3ds.element("ROT");

				double x = new Double(elmtPosition3ds.elementTextTrim("X")).doubleValue();
				double y = new Double(elmtPosition3ds.elementTextTrim("Y")).doubleValue();
				double z = new Double(elmtPosition3ds.elementTextTrim("Z")).doubleValue();

				double xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				double yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				double zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
				// The angles are parsed a second time with the same values.
				xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
				// Degrees become radians: 90 gives about 1.5708.
				xAngle = Math.toRadians(xAngle);
				yAngle = Math.toRadians(yAngle);
				zAngle = Math.toRadians(zAngle);

				// Scale factor passed unchanged to the importer.
				double scale = new Double(elmtUnObjet3ds.elementTextTrim("ECHELLE")).doubleValue();

				// Each object is built from the archive, the file path, a position, radian angles
				// and a scale; its texture path is set right after.
				Importe3DS unObjet = new Importe3DS(aZipFilDatas, filePath, new Vector3d(x, y, z),
						new Vector3d(xAngle, yAngle, zAngle), scale);
				unObjet.setTexturePath(texturePath);
				listeObjets3ds.add(unObjet);
			}
		}
		// The list keeps the document order of the UNOBJET elements.
		return listeObjets3ds;
	}


}
