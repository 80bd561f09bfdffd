/*
 * Runs a navigable Java 3D walk-through inside a Swing panel, built from a dom4j XML description
 * and a zip of scene data. The static initConstruction reads the XML into static settings and into
 * screen, flatboard, billboard, hotspot and 3DS objects, then passes them to the constructor. The
 * static settings are the start pose, sky, map and sounds, the sounds going through addSon. The
 * constructor builds a VirtualUniverse whose Locale gets three branches: a sky background, a view
 * branch whose camera TransformGroup carries the help panels, halt icon, optional map and keyboard
 * navigator, and a PhotoScenette scene. The scene receives sound behaviors, hotspot picking and
 * the imported 3DS objects before it goes live. Further methods turn the camera-to-screen distance
 * into screen transparency, and trtExitPlayer releases sound data and ends the JVM;
 * initConstruction must fill the shared static fields before the constructor reads them.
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
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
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
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Timer;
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
 * Hosts the 3D canvas and serves as the exit button's ActionListener, the canvas KeyListener and
 * an ICollisionDetector; this instance is also handed to KeyCameraNavigator.
 */
public class LaVisitePlayerPanel extends JPanel implements ActionListener, KeyListener, ICollisionDetector   {
	/**
	 * Static list of imported 3DS models; the constructor replaces it with the list it receives
	 * and adds each model's shared group to the scene.
	 */
	public static Vector<Importe3D> listeObjets3ds;
	private static LaVisitePlayerLoadScreen aLoadScreen;
	/**
	 * Created during field initialization with SimpleUniverse's preferred configuration;
	 * initViewBranch attaches it to myView and the constructor sizes it and asks for focus.
	 */
	public Canvas3D myCanvas3D=new Canvas3D(SimpleUniverse.getPreferredConfiguration());
	/**
	 * Field initializers run in order, so getBtExit sees exitButton still null, builds the button
	 * and stores it, and this assignment stores the same instance again; the same holds for
	 * haltClotureButton.
	 */
	protected JButton exitButton=getBtExit();
	protected JButton haltClotureButton=getBtHaltCloture();
	private String titreGlobal;
	private String globalSoundName;
	CameraVuesDetector aCameraVuesDetectionB;
	/**
	 * Holds one of the mode constants below; -1 is the value of MODE_INCONNU, and
	 * initModeTransition sets it back to that.
	 */
	private int modeTransitionVues=-1;
	static final int MODE_INCONNU=-1;
	static final int VUES_INCRUSTEES=0; 
	ZipFile zipFileDatas;
	BranchGroup viewBranchBG;
	View myView;
	Viewer myViewer;
	ViewPlatform myViewPlatform;
	ViewingPlatform myViewingPlatform;
	private TransformGroup viewTG;
	private TransformGroup positionCaméraTG;
	private TransformGroup  positionFructusTG;
	private TransformGroup positionMurBabordTG ;
	public double distanceMaxCameraVueDisparaissant;
	public double distanceMaxCameraVueApparaissant;
	VirtualUniverse myUniverse;
	Locale myLocale;
	PhotoScenette photoScenetteDisparaissant;
	PhotoScenette photoScenetteApparaissant;
	Node nodeFructus;
	Node nodeMurBabord;
	Node nodeCrossHair;
	boolean vueDisparaissantOn=false;
	boolean vueApparaissantOn=false;
	AudioGroup sonAmbiance;
	private float hauteurDesCaméras;
	 public double fieldOfVueCaméra; 
	private Vector3d posAvatarDébut;
	private double angleYAvatarDébut;
	public Vector limitesAvatarDeplacement;
	private double distance2Cameras;
	private Cliche clichéDisparaissant;
	private Vector listeBillboardsDisparaissant;
	private Vector<HotSpot> listeHotspotsAAfficher;
	private ParamHotSpots  paramHotSpots;
	private Vector2d dimensionSol;
	private Color couleurSol;
	private Vector listeFlatboardsDisparaissant;
	private EcranBoard écranBoardDisparaissant;
	private Cliche clichéApparaissant;
	private Vector listeBillboardsApparaissant;
	private Vector listeFlatboardsApparaissant;
	private EcranBoard écranBoardApparaissant;
	/**
	 * Rewritten by isCollision on each call: the translation of the last tested camera transform
	 * and its Euler angles from GetRotAngle.
	 */
	private Vector3d mobileTranslation=new Vector3d();
	private Vector3d mobileRotation=new Vector3d();
	private Bounds sceneBounds;
	/**
	 * Set by trtCreateInstructionKeysPanels and used by keyPressed on F1; it stays null if
	 * building the panels fails before the behavior is created.
	 */
	private TimerPanneauxBehavior timerPnAideBehavior;
	public HaltIconeBehavior haltIconeBehavior;
	
	//Paramètre Cartes
	private static boolean estCarteAffichee = false;
	/**
	 * Map settings, filled by initConstruction only when the XML has a MAPSCREEN element, and read
	 * by trtCreateCartePanel while the view branch is built.
	 */
	private static float xPosCarte;
	private static float yPosCarte;
	private static float hauteurCarte;
	private static float largeurCarte;
	private static String nomFichierCarte;
	private static float proportionUser;
	private static boolean estAvatarDefaut = true;
	private static String nomFichierAvatar;
	/**
	 * Floor width and length from LISTEFLATBOARDSDISP, kept static so trtCreateCartePanel can pass
	 * them to the map.
	 */
	private static float largeurSol = 0;
	private static float longeurSol = 0;
	
	//Parmètres Position de départ
	private static Vector3d positionBonhommeDébut = null;
	/**
	 * Start position and Y angle in degrees from BEGINING; initConstruction passes both to the
	 * constructor and initViewBranch also hands them to the map.
	 */
	private static double orientationhommeDébut = 0;
	
	//La méthode statique addSon remplit la liste de classe alInfoSon avec des objets SonJOAL ;
	//le constructeur reçoit cette liste et la référence dans alSon
	private ArrayList alSon = new ArrayList();
	private static ArrayList alInfoSon = new ArrayList();
	/**
	 * Two slots: index 0 the sky Color, index 1 the sky texture name, either of which may be null;
	 * createCiel chooses its case from which ones are null.
	 */
	private static Vector parametresCiel = new Vector(2);
	Shape3D aNewShape;
	
	/**
	 * Records the translation and Euler angles of the proposed camera transform in
	 * mobileTranslation and mobileRotation and returns false every time, so no move is refused
	 * here.
	 */
	@Override
	public boolean isCollision(Transform3D t3d) {
		t3d.get(mobileTranslation);
		mobileRotation = GetRotAngle(t3d);
		return false;
	}
		
	/**
	 * Extracts X, Y and Z Euler angles in radians from the rotation part of t3D, reading Y from
	 * the sine in element (0,2) and X and Z through atan2 of row and column entries divided by cos
	 * Y, then folds each into 0 to 2π. Example: rotY(30°) gives m02 = 0.5, so y = 0.5236, c =
	 * 0.866, tRx = m22/c = 1 and tRy = 0, hence x = 0 and likewise z = 0; rotY(-30°) gives y =
	 * -0.5236, which the wrap turns into 5.7596.
	 */
	private static Vector3d GetRotAngle(Transform3D t3D) {
		Matrix3d m1 = new Matrix3d();
		Vector3d Angles = new Vector3d();

		t3D.get(m1);
		// asin returns values in [-π/2, π/2], so cos Y below is never negative and only its
		// closeness to zero matters.
		Angles.y = (float) Math.asin(m1.getElement(0,2));

		double c = Math.cos(Angles.y);

		// When cos Y is near zero, that is Y near ±90°, the divisions below would blow up, so X is
		// fixed at 0 and Z is read from the second row instead.
		if (Math.abs(c) > 0.00001) {
			double tRx = m1.getElement(2,2) / c;
			double tRy = -m1.getElement(1,2) / c;
			Angles.x = (float) Math.atan2(tRy, tRx);
			tRx = m1.getElement(0,0) / c;
			tRy = -m1.getElement(0,1) / c;
			Angles.z = (float)Math.atan2(tRy, tRx);
		} else {
			Angles.x = 0;                       // Gymbal lock
			double tRx = m1.getElement(1,1);
			double tRy = m1.getElement(1,0);
			Angles.z = (float)Math.atan2(tRy, tRx);
		}

		// Fix angle values to be in range of 0 to 2Pi :

		if (Angles.x < 0) {
			// atan2 and asin give values in [-π, π], so adding 2π once is enough to make a
			// negative angle positive; for example -π/2 becomes 3π/2.
			Angles.x += (2 * Math.PI);
		} else if (Angles.x > (2 * Math.PI)) {
			Angles.x -= (2 * Math.PI);
		}

		if (Angles.y < 0) {
			Angles.y += (2 * Math.PI);
		} else if (Angles.y > (2 * Math.PI)) {
			Angles.y -= (2 * Math.PI);
		}

		if (Angles.z < 0) {
			Angles.z += (2 * Math.PI);
		} else if (Angles.z > (2 * Math.PI)) {
			Angles.z -= (2 * Math.PI);
		}

		//Les prochaines instructions servent à éviter les variables de type 3.205d=10^-15
		if((Angles.x<0.001) && (Angles.x>-0.001)){
			Angles.x=0;
		}
		if((Angles.y<0.001) && (Angles.y>-0.001)){
			Angles.y=0;
		}
		if((Angles.z<0.001) && (Angles.z>-0.001)){
			Angles.z=0;
		}
		
		// A zero angle may still be -0.0; Math.abs turns it into +0.0 so it prints as 0.0 rather
		// than -0.0.
		if (Angles.x==0)
			Angles.x=Math.abs(Angles.x);
		if (Angles.y==0)
			Angles.y=Math.abs(Angles.y);
		if (Angles.z==0)
			Angles.z=Math.abs(Angles.z);
		
		// A tiny negative angle wrapped by adding 2π can round to exactly 2π in double arithmetic;
		// these tests map that value back to 0 so an angle never reads exactly 2π.
		if (Angles.x==(2*Math.PI))
			Angles.x=0;
		if (Angles.y==(2*Math.PI))
			Angles.y=0;
		if (Angles.z==(2*Math.PI))
			Angles.z=0;
		
		return Angles;

	}
	
	/**
	 * Builds the view branch: a writable camera TransformGroup placed at the start position and
	 * turned by the start Y angle, holding the ViewPlatform, the halt icon, the help panels, the
	 * optional map, plus the keyboard navigator beside it. photoScenetteDisparaissant must already
	 * exist because the navigator receives it, and the constructor makes viewBranchBG live only
	 * after this method has added every child.
	 */
	protected void initViewBranch() {
		viewBranchBG= new BranchGroup();

		// Initialisations du Behavior
		Transform3D setStartPos = new Transform3D();
		// set(Vector3d) makes a pure translation; multiplying by the Y rotation afterwards turns
		// the camera in place at that position instead of swinging it around the origin.
		setStartPos.set(posAvatarDébut);
		// Configuration de l'orientation
		Transform3D rotAxerotY = new Transform3D();
		// The start angle is in degrees: 90 gives 90·2π/360 = π/2.
		rotAxerotY.rotY(angleYAvatarDébut*2.0*Math.PI/360);
		setStartPos.mul(rotAxerotY);
		viewTG =  new TransformGroup(setStartPos);
		// Write access lets the navigator move the camera once the branch is live; read access
		// lets distanceCameraVue read its position.
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

		ViewPlatform vpf=new ViewPlatform();
		viewTG.addChild(vpf);
		viewBranchBG.addChild(viewTG);

		myView = new View();
		PhysicalBody pBody= new PhysicalBody();
		PhysicalEnvironment umgebung= new PhysicalEnvironment();
		myView.setPhysicalBody(pBody);
		myView.setPhysicalEnvironment(umgebung);
		myView.addCanvas3D(myCanvas3D);
		myView.attachViewPlatform(vpf);
		// The minimum frame cycle time is in milliseconds, so 140 limits rendering to about 7
		// frames per second (1000/140 ≈ 7.1).
		myView.setMinimumFrameCycleTime(140);
		myView.getFieldOfView();
		// Régularisation du champ angle se vision

		myView.setFieldOfView(Math.toRadians(fieldOfVueCaméra));
		// Keeps geometry as close as 0.03 units in front of the camera from being clipped, which
		// matters for the panels hung at z = -2 in camera space.
		myView.setFrontClipDistance(0.03);

		// Java 3D runs a behavior only while its scheduling bounds intersect the view platform's
		// activation volume; since keyNav sits under viewBranchBG and not under viewTG, this
		// 100-unit sphere stays at the world origin.
		BoundingSphere movingBounds = new BoundingSphere(new Point3d(0.0f, 0.0f, 0.0f), 100.0f);

		trtCreateBoutonHaltCloture() ;//afichage dans le champ de vision d'un bouton haltCloture
		trtCreateInstructionKeysPanels() ;//afichage dans le champ de vision d'un panneau explicatif triple
		trtCreateCartePanel(positionBonhommeDébut,  orientationhommeDébut) ;//afichage dans le champ de vision de la carte
		//ajout du comportement clavier
		KeyCameraNavigator keyNav  = new KeyCameraNavigator(viewTG,positionFructusTG,this,photoScenetteDisparaissant,photoScenetteApparaissant);
		keyNav.setSchedulingBounds(movingBounds);
		viewBranchBG.addChild(keyNav);

	}

	/**
	 * Places three help panels in a Switch under the camera TransformGroup, so they move with the
	 * view, and starts a repeating Swing Timer whose TimerPanneauxBehavior chooses which child is
	 * shown. Any exception is printed and the player continues without the panels.
	 */
	private void trtCreateInstructionKeysPanels() {
		try {
			Shape3D shapeTablBordGreen=getTableauDeBordGreen();
			Shape3D shapeTablBordOrange=getTableauDeBordOrange();
			Shape3D shapeTablBordRed= getTableauDeBordRed();
			// Offset in camera space: 0.7 to the right, 1.9 up and 2.0 in front, since the view
			// looks down negative Z.
			Vector3d vect3dTablBordGreen=new Vector3d(0.7d,1.9d,-2.0d);
			Transform3D trans3dTablBordGreen=new Transform3D();
			// Initialisation du TG
			trans3dTablBordGreen.set(vect3dTablBordGreen);
			TransformGroup tgTablBordGreen=new TransformGroup(trans3dTablBordGreen);
			tgTablBordGreen.addChild(shapeTablBordGreen);

			Vector3d vect3dTablBordOrange=new Vector3d(0.7d,1.9d,-2.0d);
			Transform3D trans3dTablBordOrange=new Transform3D();
			// Initialisation du TG
			trans3dTablBordOrange.set(vect3dTablBordOrange);
			TransformGroup tgTablBordOrange=new TransformGroup(trans3dTablBordOrange);
			tgTablBordOrange.addChild(shapeTablBordOrange);

			Vector3d vect3dTablBordRed=new Vector3d(0.7d,1.9d,-2.0d);
			Transform3D trans3dTablBordRed=new Transform3D();
			// Initialisation du TG
			trans3dTablBordRed.set(vect3dTablBordRed);
			TransformGroup tgTablBordRed=new TransformGroup(trans3dTablBordGreen);
			tgTablBordRed.addChild(shapeTablBordRed);

			// A Switch shows at most one child, none by default; ALLOW_SWITCH_WRITE must be set
			// before the branch is live so the timer behavior can change the choice. Children are
			// indexed 0 green, 1 orange, 2 red in the order added below.
			Switch switchNode=new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			switchNode.addChild(tgTablBordGreen);
			switchNode.addChild(tgTablBordOrange);
			switchNode.addChild(tgTablBordRed);

			viewTG.addChild(switchNode);
			timerPnAideBehavior=new TimerPanneauxBehavior(this,switchNode,tgTablBordGreen,tgTablBordOrange,tgTablBordRed,4);
			// The first tick comes 10 s after start and then every 6 s; Swing delivers each tick
			// to timerPnAideBehavior on the event dispatch thread.
			Timer tmer = new Timer(6000, timerPnAideBehavior);
			tmer.setInitialDelay(10000);
			tmer.setRepeats(true);
			tmer.start();
			
		}
		catch(Exception e) {
			System.out.println("LaVisitePlayerFraéme>>trtCreateInstructionKeysPanels   Exception levé !");
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Text2D with a fixed label and a pale green colour, tagged with a user-data label.
	 */
	Shape3D getTableauDedBord() {
		Shape3D aNewShape=new Text2D("Texte T.B.",new Color3f(0.65f,0.75f,0.4f),"S1",140,80);
		aNewShape.setUserData("Tableau de Bord");
		return aNewShape;
	}

	/**
	 * Loads the green help image from the classpath and wraps it in a colour Raster at the local
	 * origin covering the whole image, so it draws as a flat image at its TransformGroup's
	 * position. The result is also kept in the field aNewShape. On any failure the error is
	 * printed and trtExitPlayer ends the JVM with status 0.
	 */
	Shape3D getTableauDeBordGreen() {
		try {
			URL urlImage = this.getClass().getResource("/images/fdKeysPlayer.png");
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   urlImage="+urlImage);
			BufferedImage buffImgGreen =RTServices.readAsBufferedImage(urlImage);
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   buffImgGreen="+buffImgGreen);
			ImageComponent2D imgGreenComponent2D=new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgGreen);
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordGreen()   imgGreenComponent2D="+imgGreenComponent2D);
			imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
			imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
			// A Raster draws its pixels at image size regardless of distance; offsets 0,0 with the
			// full width and height select the whole image.
			Raster m_renderRaster = new Raster( new Point3f( 0.0f, 0.0f, 0.0f ), Raster.RASTER_COLOR, 0, 0, buffImgGreen.getWidth() , buffImgGreen.getHeight(), imgGreenComponent2D, null);
			aNewShape =new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Tableau de bord Green"));
		}
		catch(Exception e) {
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
		return aNewShape;
	}

	/**
	 * Same construction as the green panel with the orange image; the Raster uses
	 * imgIconLaVisComponent2D, the copy that carries the read and write capabilities.
	 */
	Shape3D getTableauDeBordOrange() {
		try {
			URL urlImage = this.getClass().getResource("/images/fdKeysPlayerOrange.png");
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   urlImage="+urlImage);
			BufferedImage buffImgOrange =RTServices.readAsBufferedImage(urlImage);
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   buffImgOrange="+buffImgOrange);
			ImageComponent2D imgOrangeComponent2D=new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgOrange);
			System.out.println("LaVisitePlayerFrame>>getTableauDeBordOrange()   imgOrangeComponent2D="+imgOrangeComponent2D);
			ImageComponent2D imgIconLaVisComponent2D=new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgOrange);
			imgIconLaVisComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
			imgIconLaVisComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
			Raster m_renderRaster = new Raster(
					new Point3f( 0.0f, 0.0f, 0.0f ), Raster.RASTER_COLOR, 0, 0, buffImgOrange.getWidth() , 
					buffImgOrange.getHeight(), imgIconLaVisComponent2D, null);
			Shape3D aNewShape =new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Tableau de bord Orange"));
			return aNewShape;
		}
		catch(Exception e) {
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}

	/**
	 * Returns a Shape3D without geometry, so selecting the red switch child shows nothing.
	 */
	Shape3D getTableauDeBordRed() {
		Shape3D aNewShape=new Shape3D();
		aNewShape.setUserData(new String("Tableau de bord Red"));
		return aNewShape;
	}
	
	/**
	 * Puts the halt icon 0.5 up and 2.0 in front of the camera, inside its own writable Switch
	 * under viewTG, so it follows the view and its shown child can be changed later. Errors are
	 * printed and the player goes on without the icon.
	 */
	private void trtCreateBoutonHaltCloture() {
		try {
			Shape3D shapeIconeCloture=getShapeIconeHaltCloture();
			Vector3d vect3dIconeCloture=new Vector3d(0d,0.5d,-2.0d);
			Transform3D trans3dIconeCloture=new Transform3D();
			// Initialisation du TG
			trans3dIconeCloture.set(vect3dIconeCloture);
			TransformGroup tgIconeCloture=new TransformGroup(trans3dIconeCloture);
			tgIconeCloture.addChild(shapeIconeCloture);
			Switch switchNode=new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			switchNode.addChild(tgIconeCloture);
			viewTG.addChild(switchNode);
		}
		catch(Exception e) {
			System.out.println("LaVisitePlayerFrame>>trtCreateInstructionKeysPanels   Exception levé !");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the halt icon as an image Raster from the classpath the same way as the green panel;
	 * on failure the JVM ends.
	 */
	Shape3D getShapeIconeHaltCloture() {
		try {
			
			URL urlImage = this.getClass().getResource("/images/icStop.png");
			System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   urlImage="+urlImage);
			BufferedImage buffImgHalt =RTServices.readAsBufferedImage(urlImage);
			System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   buffImgHalt="+buffImgHalt);
			ImageComponent2D imgHaltComponent2D=new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgHalt);
			System.out.println("LaVisitePlayerFrame>>getShapeIconeHaltCloture()   imgHaltComponent2D="+imgHaltComponent2D);
			imgHaltComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
			imgHaltComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
			Raster m_renderRaster = new Raster( 
					new Point3f( 0.0f, 0.0f, 0.0f ), Raster.RASTER_COLOR, 0, 0, buffImgHalt.getWidth() , 
					buffImgHalt.getHeight(), imgHaltComponent2D, null);
			Shape3D aNewShape =new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Icon Halt Cloture"));
			return aNewShape;
		}
		catch(Exception e) {
			System.out.println("LavisitePlayerFrame>>getShapeIconeHaltCloture()   Exception="+e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}

	/**
	 * Only the exit button registers this panel as its ActionListener, so pressing it ends the
	 * player with status 0.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		trtExitPlayer();
	}

	/**
	 * Exit with status 0; used by the exit button and by image-loading failures.
	 */
	public static void trtExitPlayer() {
		trtExitPlayer(0);
	}

	/**
	 * Runs pending finalization and releases the data held by SonJOAL before System.exit, so sound
	 * resources are freed while the JVM is still running; initConstruction passes 1 for XML
	 * errors.
	 */
	public static void trtExitPlayer(int codeSortie) {
		System.runFinalization();
		//Suppression du contenu Son JOAL
		SonJOAL.killAllData();
		System.exit(codeSortie);
		System.gc();
	}

	/**
	 * Builds the whole 3D player from parsed scene data and expects initConstruction to have set
	 * the static start pose, map and sky fields first. Order matters: the sky branch goes live
	 * first, then the scene is created so initViewBranch can hand it to the navigator, then the
	 * view branch goes live, and the scene goes live last. Making it live last means every child
	 * is added before that point, because a live Group refuses new children without
	 * ALLOW_CHILDREN_EXTEND. Exceptions from the camera step onward are printed and leave a partly
	 * built panel.
	 */
	public LaVisitePlayerPanel(ZipFile aZipFile,double aFieldOfVue, Vector3d unePosAvatarDébut,double unAngleAvatarDébut,Vector aLimitsAvatar,EcranBoard unEcranBoardDisparaissant,Vector2d dimFlatSurface,Color uneCouleurSolVide, Vector uneListeFlatboardDisparaissant,Cliche unClichéDisparaissant,String aTitreGlobal, Vector aVectorParametresCiel, ArrayList listeInfosSons,ParamHotSpots unParamHotSpots,Vector<HotSpot> uneListeHotspots,Vector<Importe3D> uneListeObjets3ds) {
		zipFileDatas=aZipFile;
		String strTst="S";
		strTst.getClass().getClassLoader();
		// Each panel gets its own VirtualUniverse with a single Locale at the origin; all three
		// branch graphs are added to this Locale.
		myUniverse = new VirtualUniverse();
		myLocale = new Locale(myUniverse);
		//Initialisation Camera
		fieldOfVueCaméra=aFieldOfVue;
		posAvatarDébut=unePosAvatarDébut;
		angleYAvatarDébut=unAngleAvatarDébut;
		limitesAvatarDeplacement=aLimitsAvatar;

		//Mur disparaissant
		clichéDisparaissant=unClichéDisparaissant;
		listeBillboardsDisparaissant=clichéDisparaissant.listeBillboards;
		listeFlatboardsDisparaissant=uneListeFlatboardDisparaissant;
		écranBoardDisparaissant=unEcranBoardDisparaissant;
		dimensionSol=dimFlatSurface;
		couleurSol=uneCouleurSolVide;
		titreGlobal=aTitreGlobal;
		//Initialisation Hotspots
		paramHotSpots = unParamHotSpots;
		// Hotspot drawing parameters are class-wide and are null when the XML has no HOTSPOTS
		// element; they are set before the scene that receives the hotspot list is built.
		ShapeHotSpot.setParametres(paramHotSpots);
		listeHotspotsAAfficher =uneListeHotspots;
		listeObjets3ds = uneListeObjets3ds;
		//Initalisation ciel
		Color uneCouleurCiel = null;
		String nomImageCiel = null;
		// The sky vector must have both slots; initConstruction fills them, with null for whatever
		// the XML lacks.
		uneCouleurCiel = (Color) aVectorParametresCiel.get(0);
		nomImageCiel = (String) aVectorParametresCiel.get(1);
		myLocale.addBranchGraph(createCiel(uneCouleurCiel, nomImageCiel));
		float opacitéEcranDisparaissant=0.0f;
		float opacitéEcranApparaissant=0.0f;
		// The scene is built from the cliché's eye-to-screen distance, the camera field of view,
		// the screen board, billboards, hotspots, floor size and colour, flatboards and movement
		// limits; everything added to the scene below goes under this node.
		photoScenetteDisparaissant = new PhotoScenette(zipFileDatas,clichéDisparaissant.distanceOeilEcran,fieldOfVueCaméra,true,écranBoardDisparaissant,listeBillboardsDisparaissant, listeHotspotsAAfficher,dimensionSol,couleurSol,listeFlatboardsDisparaissant,clichéDisparaissant,aLimitsAvatar,myCanvas3D);
		Appearance app = new Appearance();
		Color3f rouge = new Color3f(1.0f, 0.0f, 0.0f);
        Material m = new Material(rouge, rouge, rouge, rouge, 1.0f);
        app.setMaterial(m);
		// Box takes half-extents, so this red box measures 60 × 200 × 60; moved by (25, 50, 25) it
		// covers x from -5 to 55, y from -50 to 150 and z from -5 to 55.
		Box s = new Box(30F, 100F, 30F, app);
		Transform3D t3d = new Transform3D();
		TransformGroup tgs = new TransformGroup();
		t3d.setTranslation(new Vector3f(25f, 50f, 25f));
		tgs.setTransform(t3d);
		tgs.addChild(s);
		BranchGroup bgZoneSon = new BranchGroup();
		bgZoneSon.addChild(tgs);
		// Compiling this small branch before attaching it lets Java 3D optimise it; with no
		// capabilities set it cannot be changed afterwards.
		bgZoneSon.compile();
		photoScenetteDisparaissant.addChild(bgZoneSon);
		
		initModeTransition();

		try {
			//initialissation Camera
			initViewBranch();
			// The view branch goes live here, after initViewBranch has added all its children.
			myLocale.addBranchGraph(viewBranchBG);
			Dimension screenSize =
					Toolkit.getDefaultToolkit().getScreenSize();


			// The panel takes 99% of the screen; with a null layout each child keeps exactly the
			// bounds given to it, so the canvas gets full width and 70 pixels less than full
			// height.
			setSize((int)(screenSize.width * 0.99),(int)(screenSize.height * 0.99));
			setLayout(null);
			setBackground(Color.BLACK);
			myCanvas3D.setBounds(0, 0,screenSize.width, screenSize.height - 70);


			// These locations replace the positions set in the getters while keeping the 38 × 34
			// size set there.
			getBtExit().setLocation(10,300);
			getBtHaltCloture().setLocation(100,100);
			add(getBtExit());
			add(getBtHaltCloture());
			getBtExit().addActionListener(this);
			// Key events are delivered to the canvas, so this listener fires only while the canvas
			// has focus, which the focus requests at the end of the constructor aim for.
			myCanvas3D.addKeyListener(this);
			if (aLoadScreen != null) {
				aLoadScreen.setVisible(false);
			}
			//Center the frame on the screen
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

			//Initialisation du son
			alSon = listeInfosSons; //liste remplie au préalable par les appels à addSon
			//On obtient donc une ArrayList d'objet SonJOAL
			
			BranchGroup bgSons = new BranchGroup();
			//On verifie le type de chaque son ajouter (fond sonore ou son néccessitant une zone
			//puis la nature de la lecture (boucle, unique ...)
			for(int i=0;i<alSon.size();i++){
				// Entries are SonJOAL objects built by addSon during initConstruction; global
				// sounds start at once, either once or looping, zone sounds get a ComportementSon
				// behavior, and any other type is skipped.
				SonJOAL sonTmp = (SonJOAL)alSon.get(i);
				//Test le type de son. Fond sonore = 1  Bounds = 2
				if(sonTmp.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL){
					if(sonTmp.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE){
						sonTmp.joue();
					}
					else{
						sonTmp.lectureEnBoucle();
					}
				}
				else if(sonTmp.getTypeSon() == SonJOAL.TYPE_SON_ZONE){
			        // create a Behaviour
			        ComportementSon cs = new ComportementSon(sonTmp);
			        // Zone sounds are driven by a behavior in the scene graph instead of being
			        // started here; bgSons joins the scene before the scene goes live.
			        bgSons.addChild(cs);
				}
			}//fin for
			photoScenetteDisparaissant.addChild(bgSons);
			
			//Ajout de l'interaction pour ZonesClicks
			System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant creation des ZonesClicks");
			BranchGroup bgClickHotspot = new BranchGroup();
			BoundingSphere bonding2 = new BoundingSphere(new Point3d(0f, 0f, 0f),100.0f);
			System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant instanciation PickHotSpotsBehaviour ...");
			// Must run while photoScenetteDisparaissant is not yet live, since it adds a child
			// group to it.
			initializeDétecteurCliqueSurHotSpot();

			// Each imported model's getSharedGroup node is added to the scene before the scene
			// goes live.
			for(int i=0;i<listeObjets3ds.size();i++) {
				photoScenetteDisparaissant.addChild(listeObjets3ds.get(i).getSharedGroup());
			}

			// Making the scene live only now is what lets all the addChild calls above run without
			// capability bits.
			myLocale.addBranchGraph(photoScenetteDisparaissant);
			setVisible(true);
			// Several focus requests in a row try to give the canvas keyboard focus so keyPressed
			// receives events.
			myCanvas3D.requestFocusInWindow();
			requestFocusInWindow();
			myCanvas3D.requestFocus();
			((Component)myCanvas3D).requestFocus();
			System.out.println("NAvigScene3>>Constructeur()>> distanceMaxCameraVueDisparaissant" + distanceMaxCameraVueDisparaissant);
			System.out.println("NAvigScene3>>Constructeur()>> distanceMaxCameraVueApparaisantt" + distanceMaxCameraVueApparaissant);
			System.out.println("NavigScene3>>Constructeur()>> distance2Cameras=" + distance2Cameras);

		}
		catch(Exception e) {
			System.out.println("LaVisitePlayerFraéme>>Constructeur   Exception levé !");
			e.printStackTrace();
		}
	}

	/**
	 * Adds a PickMursHotSpotsBehaviour, bound to the canvas, the scene's hotspot root group and
	 * the 100-unit scene bounds, inside a new BranchGroup appended to the scene; call it before
	 * the scene is live.
	 */
	private void initializeDétecteurCliqueSurHotSpot() {
		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Avant creation des ZonesClicks");
		BranchGroup bgClickHotspot = new BranchGroup();
		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Avant instanciation PickHotSpotsBehaviour ...");
		PickMursHotSpotsBehaviour aPickMursDetailBhaviour=new PickMursHotSpotsBehaviour(myCanvas3D,photoScenetteDisparaissant.getRacineHotspotBG(),getSceneBounds());
		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  ... Aprés instanciation PickHotSpotsBehaviour");
		bgClickHotspot.addChild(aPickMursDetailBhaviour);
		photoScenetteDisparaissant.addChild(bgClickHotspot);
		System.out.println("LaVisitePlayerFrame>>initializeDétecteurCliqueSurHotSpot()  Aprés creation des ZonesClicks");
	}

	private void initModeTransition() {
		modeTransitionVues=MODE_INCONNU;
	}

	/**
	 * Lazily creates the exit button with normal, rollover and disabled icons from the classpath
	 * and returns the same instance on later calls; the three gif resources must exist, since
	 * ImageIcon throws on a null URL.
	 */
	private JButton getBtExit() {
		if (exitButton == null) {
			exitButton =new JButton();
			exitButton.setName("BtExit");
			exitButton.setOpaque(true);
			exitButton.setBorder(new CompoundBorder());
			exitButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtExitRO.gif")));
			exitButton.setText("");
			exitButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtExitMoins.gif")));
			exitButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtExit.gif")));
			exitButton.setBounds(215, 32, 38, 34);
			exitButton.setVisible(true);
		}
		return exitButton;
	}

	/**
	 * Lazily built like the exit button, with the same three icons, at (10, 10).
	 */
	private JButton getBtHaltCloture() {
		if (haltClotureButton == null) {
			haltClotureButton =new JButton();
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

	/**
	 * Builds a Background whose geometry is a unit sphere with the sky colour, texture or both,
	 * falling back to blue when neither is given. Java 3D draws background geometry as if
	 * infinitely far and centred on the viewer, so the sphere's radius does not matter. The
	 * background applies only where the 200-unit application bounds around the origin meet the
	 * view platform's activation volume.
	 */
	private BranchGroup createCiel(Color couleurCiel, String nomTextureCiel ) {
		BranchGroup backgroundGroup=new BranchGroup();

		Background back = new Background();
		back.setApplicationBounds(new BoundingSphere(new Point3d(0.0,0.0,0.0),200.0));

		BranchGroup bgGeometry=new BranchGroup();

		Appearance appearanceCiel = new Appearance();

		// le ciel peut être une couleur seule, une texture seule,
		// ou une texture combinée à une couleur ; bleu par défaut
		int uneCouleurAAfficherBool = couleurCiel != null & nomTextureCiel == null ? 1 : 0;
		// Each flag is 1 in exactly one of the three non-empty cases, so ciel ends up 0 or 1, and
		// 0 only when both colour and texture name are null.
		int uneTextureAAfficherBool = couleurCiel == null & nomTextureCiel != null ? 1 : 0;
		int uneTextureCouleurAAfficherBool = couleurCiel != null & nomTextureCiel != null ? 1 : 0;
		int ciel = uneCouleurAAfficherBool;
		ciel += uneTextureAAfficherBool;
		ciel += uneTextureCouleurAAfficherBool;

		Texture textCiel;
		if (uneCouleurAAfficherBool != 0) {
			Color3f couleur3fCiel = new Color3f(couleurCiel);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fCiel);
			appearanceCiel.setColoringAttributes(aColoAttrib);
		}
		else if (uneTextureAAfficherBool !=0) {
			System.out.println("LaVisitePlayerFrame>>createCiel() nomTextureCiel="+nomTextureCiel);
			// The texture is read from the classpath under /images/, not from the scene zip; the
			// panel serves as the image observer TextureLoader asks for.
			textCiel = new TextureLoader(this.getClass().getResource("/images/"+nomTextureCiel), this).getTexture();
			appearanceCiel.setTexture(textCiel);
		}
		else if (uneTextureCouleurAAfficherBool !=0) {
			Color3f couleur3fCiel = new Color3f(couleurCiel);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fCiel);
			appearanceCiel.setColoringAttributes(aColoAttrib);
			textCiel = new TextureLoader(this.getClass().getResource("/images/"+nomTextureCiel), this).getTexture();
			appearanceCiel.setTexture(textCiel);
		}
		else if (ciel == 0) {
			// Reached only when both colour and texture name are null.
			Color couleurDefaut=Color.BLUE;
			Color3f couleur3fDefaut = new Color3f(couleurDefaut);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fDefaut);
			appearanceCiel.setColoringAttributes(aColoAttrib);

		}
		Sphere sphere = null;
		// Six divisions suffice because background geometry is drawn at infinity; the user-data
		// labels name the sphere and its shape.
		sphere = new Sphere(1.0f, 6, appearanceCiel);
		sphere.setUserData(new String("Sphere Ciel"));
	    sphere.getShape().setUserData(new String("Shape Sphere Ciel"));
		bgGeometry.addChild(sphere);

		back.setGeometry(bgGeometry);

		backgroundGroup.addChild(back);
		return backgroundGroup;
	}

	public double distanceCameraVueDisparaissant() {
		return distanceCameraVue(photoScenetteDisparaissant);
	}

	public double distanceCameraVueApparaissant() {
		return distanceCameraVue(photoScenetteApparaissant);
	}

	/**
	 * Compares only the translation parts of the screen's TransformGroup and of viewTG, each read
	 * from its own transform; for example a screen at (0, 0, -5) and a camera at (0, 0, 3) are 8
	 * apart.
	 */
	private double distanceCameraVue(PhotoScenette unePhotoScenetteTransparente) {
		TransformGroup tgVue =unePhotoScenetteTransparente.getPositionEcranTG();
		Transform3D t3DVue=new Transform3D();
		tgVue.getTransform(t3DVue);
		Vector3d déplacementVue=new Vector3d();
		t3DVue.get(déplacementVue);
		Point3d pointVue=new Point3d(déplacementVue);

		//viewTG est la transformgroup liée à la caméra : viewTG=caméra
		Transform3D t3DCaméra=new Transform3D();
		viewTG.getTransform(t3DCaméra);
		Vector3d déplacementCaméra=new Vector3d();
		t3DCaméra.get(déplacementCaméra);
		Point3d pointCaméra=new Point3d(déplacementCaméra);

		double distanceCaméraEcran=pointCaméra.distance(pointVue);
		System.out.println("KeyCameraTransform>>integrateTransformChanges  distanceCaméraEcran="+distanceCaméraEcran);
		return distanceCaméraEcran ;
	}

	/**
	 * Opacity grows linearly with distance up to distanceMaxCameraVueDisparaissant and is capped
	 * at 1: with a maximum of 6, distance 3 gives 0.5 and distance 9 gives 1.
	 */
	public float valeurOpacitéVueDisparaisant() {
		double laDistanceCameraVue = distanceCameraVueDisparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  laDistanceCameraVue=" + laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  distanceMaxCameraVueDisparaissant=" + distanceMaxCameraVueDisparaissant);
		// A maximum of 0 gives infinity for any positive distance, which the cap turns into 1.
		float opacité= (float)(distanceCameraVueDisparaissant()/distanceMaxCameraVueDisparaissant);
		if (opacité > 1) opacité = 1;
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  opacité=" + opacité);
		return opacité;
	}

	/**
	 * Same rule as valeurOpacitéVueDisparaisant, measured to the appearing screen and divided by
	 * distanceMaxCameraVueApparaissant.
	 */
	public float valeurOpacitéVueApparaissant() {
		double laDistanceCameraVue = distanceCameraVueApparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  laDistanceCameraVue=" + laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  distanceMaxCameraVueApparaissant=" + distanceMaxCameraVueApparaissant);
		float opacité= (float)(distanceCameraVueApparaissant()/distanceMaxCameraVueApparaissant);
		if (opacité > 1) opacité = 1;
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  opacité=" + opacité);
		return opacité;
	}

	/**
	 * Maps a distance to a transition index that is 0 beyond the disappearing screen's eye
	 * distance, 1 nearer than the appearing screen's, and linear between. With depths 6 and 2,
	 * diffDistances = 4, slope = -0.25 and intercept = 1.5, so a distance of 4 gives 0.5. The
	 * formula expects the disappearing depth to exceed the appearing one; with equal depths only a
	 * distance exactly at that depth reaches the division, whose divisor is then zero.
	 */
	public float getIndiceTransition(double distanceCaméraEcranApparaissant) {
		// interpolation linéaire : 0 au-delà de l'écran disparaissant, 1 en deçà de l'écran apparaissant
		float profondeurEcranApp = photoScenetteApparaissant.distanceOeilEcran;
		float profondeurEcranDisp = photoScenetteDisparaissant.distanceOeilEcran;
		double diffDistances = profondeurEcranDisp - profondeurEcranApp;
		if(distanceCaméraEcranApparaissant>profondeurEcranDisp) return 0;
		if(distanceCaméraEcranApparaissant<profondeurEcranApp) return 1;
		double slope = -1/ diffDistances;
		double intercept = profondeurEcranDisp/diffDistances;
		double indice = slope * distanceCaméraEcranApparaissant + intercept;
		return (float)indice;
	}


	@Override
	public void keyReleased(KeyEvent ke) {
	}


	/**
	 * Only raw key codes drive actions: 112 and 77 are the values of KeyEvent.VK_F1 and
	 * KeyEvent.VK_M; the up-arrow comparison only logs.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		e.getKeyCode();
		KeyStroke keyStroke =KeyStroke.getKeyStroke(e.getKeyChar(),e.getModifiers());
		if (   keyStroke.equals( KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,0) )
					|| keyStroke.equals( KeyStroke.getKeyStroke(KeyEvent.VK_UP,0) )) {
					System.out.println("keyPressed(KeyEvent e) Touche KP_UP appuyé !");
		}
		// F1 : réaffiche le panneau d'aide vert
		if(e.getKeyCode()==112) {
			// timerPnAideBehavior is null if the help panels could not be built.
			timerPnAideBehavior.setPanneauGreen();
		}
		// M : coupe le son
		if(e.getKeyCode() == 77) {
			SonJOAL.mute();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Cross-fades the two screens: the disappearing screen's opacity comes from
	 * valeurOpacitéVueDisparaisant and the appearing one takes its complement. Example: opacity
	 * 0.25 gives the disappearing box transparency 0.75, and the appearing box opacity 0.75, that
	 * is transparency 0.25. Both screens must be Box nodes since getEcran is cast to Box, and each
	 * call installs new TransparencyAttributes objects.
	 */
	public void majTransparencesEcrans() {
		System.out.println("NavigScene3>>majTransparencesEcrans()>> Début ...");
		float nouvelleOpacitéDisp;
		float nouvelleOpacitéApp;
		//L'opacité de l'écran disparaissant dépend de la distance caméra écran,
		//l'écran apparaissant prend l'opacité complémentaire
		nouvelleOpacitéDisp =valeurOpacitéVueDisparaisant();

		// Code Object Box Disparaissant
		// Transparency au niveau de l'objet
		// Appearance au niveau Objet
		Box unBoxdisp = (Box)photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
		newBoxDispTransparencyAttr.setTransparency(1 - nouvelleOpacitéDisp);
		// These capabilities let the transparency value of this attribute object be read and
		// changed after it is live.
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		// NICEST asks the renderer for its best-quality transparency mode.
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		unBoxdisp.setAppearance(boxDispAppearance);

		// Code Object Box Apparaissant
		// Transparency au niveau de l'objet
		// Appearance au niveau Objet
		Box unBoxApp = (Box)photoScenetteApparaissant.getEcran();
		Appearance boxAppAppearance = unBoxApp.getAppearance();
		TransparencyAttributes newBoxAppTransparencyAttr = new TransparencyAttributes();
		nouvelleOpacitéApp = 1 - nouvelleOpacitéDisp; //notre parti pris faire un fondu enchainé inverse entre les deux
		newBoxAppTransparencyAttr.setTransparency(1 - nouvelleOpacitéApp);
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		newBoxAppTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		boxAppAppearance.setTransparencyAttributes(newBoxAppTransparencyAttr);
		unBoxApp.setAppearance(boxAppAppearance);

	}

	/**
	 * Sets the disappearing screen's transparency from a code: 2 and 3 make it opaque, 1 fully
	 * transparent, and any other code leaves opacity 0, so also fully transparent; code 3 also
	 * computes a transition index from distanceCamVirtEcranApp through getIndiceTransition. Here
	 * getEcran must return a Shape3D; a Box, being a Group, would fail the cast.
	 */
	public void majTransparencesEcransVUES_INCRUSTEES(int visionEcranApparaissante,double distanceCamVirtEcranApp) {
		float profondeurEcranDisp = photoScenetteDisparaissant.distanceOeilEcran;

		float opacitéEcranDisparaissant=0f;
		float opacitéEcranApparaissant=0f;

		if (visionEcranApparaissante == 2) {
			opacitéEcranDisparaissant =1;
			opacitéEcranApparaissant=0;

		}else if (visionEcranApparaissante == 1) {
			opacitéEcranDisparaissant =0;
			opacitéEcranApparaissant=1;
		}else if (visionEcranApparaissante == 3) {
			float indiceTransition = getIndiceTransition(distanceCamVirtEcranApp);
			opacitéEcranDisparaissant = 1.0f ;
			opacitéEcranApparaissant = indiceTransition;
		}

		// Code Object Box Disparaissant
		// Transparency au niveau de l'objet
		// Appearance au niveau Objet
		Shape3D unBoxdisp = (Shape3D)photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
		newBoxDispTransparencyAttr.setTransparency(1 - opacitéEcranDisparaissant);
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		unBoxdisp.setAppearance(boxDispAppearance);



	}
	/**
	 * Copies the resource at webPage into a new temporary file named webcache…zip, marked for
	 * deletion at JVM exit, and returns it. The loop reads 4096-byte chunks until read returns -1,
	 * and a zero-length read writes nothing. The nested finally blocks close the input and then
	 * the output even if copying fails; the IOException then reaches the caller and the partial
	 * file stays until exit.
	 */
	private static File createLocalFile(URL webPage) throws IOException {
		File newFile = File.createTempFile("webcache", ".zip");
		newFile.deleteOnExit();
		OutputStream os =new BufferedOutputStream(new FileOutputStream(newFile));
		try {
			InputStream is = new BufferedInputStream(webPage.openStream());
			try {
				byte[] tempBuffer = new byte[4096];
				int read = 0;
    //boucle de copie du flux distant dans le fichier temporaire
				while (read >= 0)
				{
					read = is.read(tempBuffer);
					if (read > 0)
						os.write(tempBuffer, 0, read);
				}
			} finally {
				is.close();
			}
		} finally {
			os.close();
		}
		return newFile;
	}

	/**
	 * Downloads url into outputDir/fileName over HTTP, unpacking gzip content when the server
	 * declares it, and prints elapsed whole seconds. A null url returns at once; without outputDir
	 * or fileName the connection is still opened and closed but nothing is written. Each error is
	 * printed and ends the method, while the finally block closes the stream, disconnects and
	 * closes the file.
	 */
	private static void retrieveContentFromURL(URL url, String outputDir, String fileName) {
		if (url == null) {
			return;
		}

		long t = System.currentTimeMillis();
		File file = null;
		FileOutputStream os = null;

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
			System.out.print(fileName + ": connecting ...");
			// The cast expects an http or https URL; any other scheme throws ClassCastException,
			// which the outer handler prints.
			con = (HttpURLConnection) url.openConnection();
			System.out.print(" reading ...");
			try {
				is = con.getInputStream();
				String contentEncoding = con.getContentEncoding();
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					if (is.markSupported()) {
						// Mark the start so that, if the content turns out not to be gzip, the
						// stream can be rewound before reading on.
						is.mark(2);
					}
					try {
						is = new GZIPInputStream(is);
					} catch (IOException ioe) {
						// not in gzip format
						if (is.markSupported()) {
							try {
								is.reset();
							} catch (IOException ioe2) {
							}
						}
						// If wrapping fails, is still refers to the unwrapped stream, so reading
						// continues without decompression.
						System.err.println("ERROR: can't create GZIPInputStream. Reading without decompression (first 2 bytes may be lost!).");
					}
				}
			} catch (IOException ioe) {
				// The return still passes through finally, which closes the output file and
				// disconnects.
				System.err.println("Error getting input stream. HTTP return code: " + con.getResponseCode() + " (" + con.getResponseMessage() + "). " + ioe);
				return;
			}
			if (os != null) {
				byte bytes[] = new byte[128];
				int count;
				// 128-byte chunks until read returns -1.
				while ((count = is.read(bytes, 0, bytes.length)) != -1) {
					os.write(bytes, 0, count);
				}
			}
		} catch (Exception e) {
			System.err.println("\nError getting content from URL: " + e);
			return;
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException ioe) { ioe.printStackTrace(System.err); }
			}
			if (con != null) {
				try { con.disconnect(); } catch (Exception e) { e.printStackTrace(System.err); }
			}
			if (os != null) {
				try { os.close(); } catch (IOException ioe) { ioe.printStackTrace(System.err); }
			}
		}
		// Integer division gives whole seconds: 2500 ms prints 2.
		System.out.println(" time: " + (System.currentTimeMillis() - t)/1000 + " seconds.");
	}

	/**
	 * Reads the scene XML into static fields and local objects, then builds the player panel. FOV,
	 * BEGINING, ECRANBOARDDISP, LISTEFLATBOARDSDISP, CLICHEDISP, LISTEBILLBOARDSDISP and LIMITS
	 * are read unchecked: a missing one makes element or elementTextTrim return null and the next
	 * call or number parse throws NullPointerException, which exits with status 1. SKY, MAPSCREEN,
	 * SOUNDS, HOTSPOTS and OBJETS3DS are optional. Only NullPointerException and
	 * MalformedURLException are caught; NumberFormatException from a bad number or a missing
	 * colour component reaches the caller.
	 */
	private static void initConstruction(Document aDocument,ZipFile aZipFileDatas){

		LaVisitePlayerPanel aNavigScene3=null;

		Element rootScreens = aDocument.getRootElement();

		try{

			String titreVideoInteractStr =rootScreens.elementTextTrim("TITLE");
			String fovStr =rootScreens.elementTextTrim("FOV");
			// FOV is in degrees; initViewBranch converts it with Math.toRadians before setting the
			// view's field of view.
			double fovCaméras=new Double(fovStr);

			// On recupere la position de depart de l'avatar . 2 TAG :
			//Position
			Element elmtBegining=rootScreens.element("BEGINING");
			Element elmtBeginingPos =elmtBegining.element("POS");
			String xBeginPosStr =elmtBeginingPos.elementTextTrim("X");
			String yBeginPosStr =elmtBeginingPos.elementTextTrim("Y");
			String zBeginPosStr =elmtBeginingPos.elementTextTrim("Z");
			// Stored statically so trtCreateCartePanel can place the avatar on the map at the same
			// start point.
			positionBonhommeDébut =new Vector3d(new Double(xBeginPosStr).doubleValue(),new Double(yBeginPosStr).doubleValue(),new Double(zBeginPosStr).doubleValue());
			//Orientation
			String yOrientationBeginStr =elmtBegining.elementTextTrim("YANGLE");
			// Y angle in degrees; initViewBranch converts it to radians.
			orientationhommeDébut=new Double(yOrientationBeginStr);

	        // Reset to two null slots on each call, so a scene without SKY, or without COLOR or
	        // NAME, leaves the matching null and createCiel falls back accordingly.
	        parametresCiel=new Vector(2);
	        parametresCiel.add(0, null);
	        parametresCiel.add(1, null);
			//on controle l'existence de l'élement SKY qui n'est pas obligatoire
	        //Si élement existe alors
			Element elmtSky = rootScreens.element("SKY");
			if (elmtSky != null) {

				//Couleur du ciel
				Color SkyColor = null;
				String nameTextureSkyStr = null;
				//on controle l'existence de l'élement COLOR
				//de l'élement SKY qui n'est pas obligatoire
				//Si élement existe alors
				Element elmtSkyColor = elmtSky.element("COLOR");
				if (elmtSkyColor != null) {
					//Les couleurs primaires du ciel
					String redSkyColorStr = elmtSkyColor.elementTextTrim("R");
					String greenSkyColorStr = elmtSkyColor.elementTextTrim("G");
					String blueSkyColorStr = elmtSkyColor.elementTextTrim("B");
					// Components are integers from 0 to 255; java.awt.Color throws
					// IllegalArgumentException outside that range.
					SkyColor = new Color(new Integer(redSkyColorStr).intValue(),
					                   new Integer(greenSkyColorStr).intValue(),
					        new Integer(blueSkyColorStr).intValue());
				}
				//Texture ciel
				nameTextureSkyStr = elmtSky.elementTextTrim("NAME");
				//Stockage des éelemnts du ciel dans la classe
				parametresCiel.set(0,SkyColor);
				// NAME is optional too: elementTextTrim returns null when it is absent.
				parametresCiel.set(1,nameTextureSkyStr);
			}

			//Parametrage de l'écranBoard
			//Parametres géometriques de l'ecran
			Element elmtEcranBoarddisp=rootScreens.element("ECRANBOARDDISP");
			String wEcranBoardDispStr =elmtEcranBoarddisp.elementTextTrim("W");
			String hEcranBoardDispStr =elmtEcranBoarddisp.elementTextTrim("H");
			float wEcranBoardDisp=new Float(wEcranBoardDispStr).floatValue();
			float hEcranBoardDisp=new Float(hEcranBoardDispStr).floatValue();
			// position ecranBoard du premier écran
			Element elmtPosEcranBoardDisp=elmtEcranBoarddisp.element("POS");//Position
			String xPosEcranBoardDispStr =elmtPosEcranBoardDisp.elementTextTrim("X");
			String yPosEcranBoardDispStr =elmtPosEcranBoardDisp.elementTextTrim("Y");
			String zPosEcranBoardDispStr =elmtPosEcranBoardDisp.elementTextTrim("Z");
			Point3f posEcranBoardDisp=new Point3f(new Float(xPosEcranBoardDispStr).floatValue(),new Float(yPosEcranBoardDispStr).floatValue(),new Float(zPosEcranBoardDispStr).floatValue());
			//Orientation ecranBoard  du premier écran
			String yOrientationEcranBoardDispStr =elmtEcranBoarddisp.elementTextTrim("YANGLE");
			double orientationEcranBoardDisp=new Double(yOrientationEcranBoardDispStr);
			Element elmtPosBabordEcranBoardDisp=elmtEcranBoarddisp.element("POSBABORD");//Position
			String xPosBabordEcranBoardDispStr =elmtPosBabordEcranBoardDisp.elementTextTrim("X");
			String yPosBabordEcranBoardDispStr =elmtPosBabordEcranBoardDisp.elementTextTrim("Y");
			String zPosBabordEcranBoardDispStr =elmtPosBabordEcranBoardDisp.elementTextTrim("Z");
			Point3f posBabordEcranBoardDisp=new Point3f(new Float(xPosBabordEcranBoardDispStr).floatValue(),new Float(yPosBabordEcranBoardDispStr).floatValue(),new Float(zPosBabordEcranBoardDispStr).floatValue());
			Element elmtPosTribordEcranBoardDisp=elmtEcranBoarddisp.element("POSTRIBORD");//Position
			String xPosTribordEcranBoardDispStr =elmtPosTribordEcranBoardDisp.elementTextTrim("X");
			String yPosTribordEcranBoardDispStr =elmtPosTribordEcranBoardDisp.elementTextTrim("Y");
			String zPosTribordEcranBoardDispStr =elmtPosTribordEcranBoardDisp.elementTextTrim("Z");
			Point3f posTribordEcranBoardDisp=new Point3f(new Float(xPosTribordEcranBoardDispStr).floatValue(),new Float(yPosTribordEcranBoardDispStr).floatValue(),new Float(zPosTribordEcranBoardDispStr).floatValue());
			// The screen board keeps its size, centre, Y angle and the two side points POSBABORD
			// and POSTRIBORD.
			EcranBoard écranBoardDisp=new EcranBoard(wEcranBoardDisp,hEcranBoardDisp,posEcranBoardDisp,orientationEcranBoardDisp,posBabordEcranBoardDisp,posTribordEcranBoardDisp);
			
			//Parametrage des flatboards
			// Liste de Hscreens
			Vector listeFlatboardDisp=new Vector();
			String nameFlatboardDispStr ;

			Element elmtListeFlatboardsDisp=rootScreens.element("LISTEFLATBOARDSDISP");
			String widthFlatSurfaceStr =elmtListeFlatboardsDisp.elementTextTrim("W");
			String lengthFlatSurfaceStr =elmtListeFlatboardsDisp.elementTextTrim("L");
			// W and L are kept both as static floats for the map and as a Vector2d for the scene
			// floor.
			largeurSol=new Float(widthFlatSurfaceStr).floatValue();
			longeurSol = new Float(lengthFlatSurfaceStr).floatValue();
			Vector2d dimFlatUnderSurface=new Vector2d(new Double(widthFlatSurfaceStr).doubleValue(),new Double(lengthFlatSurfaceStr).doubleValue());
			//La couleur du sol Plat de faut
			Element elmtUnderColor =elmtListeFlatboardsDisp.element("UNDERCOLOR");
			String redUnderColorStr =elmtUnderColor.elementTextTrim("R");
			String greenUnderColorStr =elmtUnderColor.elementTextTrim("G");
			String blueUnderColorStr =elmtUnderColor.elementTextTrim("B");
			Color underColor =new Color(new Integer(redUnderColorStr).intValue(),new Integer(greenUnderColorStr).intValue(),new Integer(blueUnderColorStr).intValue());
			// Each HSCREEN becomes a FlatBoard, in document order.
			Iterator elementIterator =elmtListeFlatboardsDisp.elementIterator("HSCREEN");
			while (elementIterator.hasNext()){
				final Element elmtHScreen =(Element) elementIterator.next();
				nameFlatboardDispStr =elmtHScreen.elementTextTrim("NAME");
				String widthLpFlatboardDispStr =elmtHScreen.elementTextTrim("WLP");
				String widthFpFlatboardDispStr =elmtHScreen.elementTextTrim("WFP");
		    String lengthFlatboardDispStr =elmtHScreen.elementTextTrim("L");
		    // position Centre
		    Element elmtCenterFlatboardDisp=elmtHScreen.element("CENTER");
		    Element elmtPosCenterFlatboardDisp =elmtCenterFlatboardDisp.element("POS");
		    String xPosCenterFlatboardDispStr =elmtPosCenterFlatboardDisp.elementTextTrim("X");
		    String yPosCenterFlatboardDispStr =elmtPosCenterFlatboardDisp.elementTextTrim("Y");
			  String zPosCenterFlatboardDispStr =elmtPosCenterFlatboardDisp.elementTextTrim("Z");
			  Point3f posCenterFlatboardDisp=new Point3f(new Float(xPosCenterFlatboardDispStr).floatValue(),new Float(yPosCenterFlatboardDispStr).floatValue(),new Float(zPosCenterFlatboardDispStr).floatValue());
			  // position Front Left
			  Element elmtFlFlatboardDisp=elmtHScreen.element("FL");
		    Element elmtPosFlFlatboardDisp =elmtFlFlatboardDisp.element("POS");
		    String xPosFlFlatboardDispStr =elmtPosFlFlatboardDisp.elementTextTrim("X");
		    String yPosFlFlatboardDispStr =elmtPosFlFlatboardDisp.elementTextTrim("Y");
			  String zPosFlFlatboardDispStr =elmtPosFlFlatboardDisp.elementTextTrim("Z");
			  Point3f posFlFlatboardDisp=new Point3f(new Float(xPosFlFlatboardDispStr).floatValue(),new Float(yPosFlFlatboardDispStr).floatValue(),new Float(zPosFlFlatboardDispStr).floatValue());
			  // position Front Right
			  Element elmtFrFlatboardDisp=elmtHScreen.element("FR");
			  Element elmtPosFrFlatboardDisp =elmtFrFlatboardDisp.element("POS");
			  String xPosFrFlatboardDispStr =elmtPosFrFlatboardDisp.elementTextTrim("X");
			  String yPosFrFlatboardDispStr =elmtPosFrFlatboardDisp.elementTextTrim("Y");
			  String zPosFrFlatboardDispStr =elmtPosFrFlatboardDisp.elementTextTrim("Z");
			  Point3f posFrFlatboardDisp=new Point3f(new Float(xPosFrFlatboardDispStr).floatValue(),new Float(yPosFrFlatboardDispStr).floatValue(),new Float(zPosFrFlatboardDispStr).floatValue());
			  // position Center Right
			  Element elmtCrFlatboardDisp=elmtHScreen.element("CR");
			  Element elmtPosCrFlatboardDisp =elmtCrFlatboardDisp.element("POS");
			  String xPosCrFlatboardDispStr =elmtPosCrFlatboardDisp.elementTextTrim("X"); 
			  String yPosCrFlatboardDispStr =elmtPosCrFlatboardDisp.elementTextTrim("Y");
			  String zPosCrFlatboardDispStr =elmtPosCrFlatboardDisp.elementTextTrim("Z");
			  Point3f posCrFlatboardDisp=new Point3f(new Float(xPosCrFlatboardDispStr).floatValue(),new Float(yPosCrFlatboardDispStr).floatValue(),new Float(zPosCrFlatboardDispStr).floatValue());
			  // position Center Left
			  Element elmtClFlatboardDisp=elmtHScreen.element("CL");
			  Element elmtPosClFlatboardDisp =elmtClFlatboardDisp.element("POS");
			  String xPosClFlatboardDispStr =elmtPosClFlatboardDisp.elementTextTrim("X"); 
			  String yPosClFlatboardDispStr =elmtPosClFlatboardDisp.elementTextTrim("Y");
			  String zPosClFlatboardDispStr =elmtPosClFlatboardDisp.elementTextTrim("Z");
			  Point3f posClFlatboardDisp=new Point3f(new Float(xPosClFlatboardDispStr).floatValue(),new Float(yPosClFlatboardDispStr).floatValue(),new Float(zPosClFlatboardDispStr).floatValue());	  
				//Orientation
				String yOrientationFlatboardDispStr =elmtHScreen.elementTextTrim("YANGLE");
				double orientationFlatboardDisp=new Double(yOrientationFlatboardDispStr);
				// Argument order differs from reading order: centre, FL, FR, then CL before CR.
				FlatBoard aFlatboardDisp=new FlatBoard(new Float(widthLpFlatboardDispStr).floatValue(),new Float(widthFpFlatboardDispStr).floatValue(),new Float(lengthFlatboardDispStr).floatValue(),
		    		posCenterFlatboardDisp,posFlFlatboardDisp,posFrFlatboardDisp,posClFlatboardDisp,posCrFlatboardDisp,
		    		orientationFlatboardDisp,nameFlatboardDispStr);
				listeFlatboardDisp.add(aFlatboardDisp);
			}//HSCREEN


			//Parametrage du cliché premier écran
			//Parametres du cliche de front   :position
			Element elmtClicheDisp=rootScreens.element("CLICHEDISP");
			Element elmtPosClicheDisp=elmtClicheDisp.element("POS");//Position
			String xPosClicheDispStr =elmtPosClicheDisp.elementTextTrim("X");
			String yPosClicheDispStr =elmtPosClicheDisp.elementTextTrim("Y");
			String zPosClicheDispStr =elmtPosClicheDisp.elementTextTrim("Z");
			Point3f posClicheDisp=new Point3f(new Float(xPosClicheDispStr).floatValue(),new Float(yPosClicheDispStr).floatValue(),new Float(zPosClicheDispStr).floatValue());
			//Orientation
			String yOrientationClicheDispStr =elmtClicheDisp.elementTextTrim("YANGLE");
			double orientationClicheDisp=new Double(yOrientationClicheDispStr);
			//Dimensions clichés discrètes
			String lengthSolClicheDispStr =elmtClicheDisp.elementTextTrim("LSOL");
			float lengthSolClicheDisp=new Float(lengthSolClicheDispStr).floatValue();
			//Distance souhaitée entre oeil usager et écran numerique
			String distEcranClicheDispStr =elmtClicheDisp.elementTextTrim("DECRAN");
			// DECRAN, the eye-to-screen distance, becomes the fourth Cliche argument.
			float distEcranClicheDisp=new Float(distEcranClicheDispStr).floatValue();


			// Liste de Vscreens
			Vector listeBillboardDisp=new Vector();
	        // Starts empty, so a scene without HOTSPOTS passes an empty list to the constructor.
	        Vector<HotSpot> listeHotSpots = new Vector<HotSpot>(0);
			String nameBillboardDispStr ;

			Element elmtListeBillboardsDisp=rootScreens.element("LISTEBILLBOARDSDISP");
			Iterator elementVScreenIterator =elmtListeBillboardsDisp.elementIterator("VSCREEN");
			while (elementVScreenIterator.hasNext()){
				final Element elmtVScreen =(Element) elementVScreenIterator.next();
		    nameBillboardDispStr =elmtVScreen.elementTextTrim("NAME");
		    String widthBillboardDispStr =elmtVScreen.elementTextTrim("W");
		    String HeightBillboardDispStr =elmtVScreen.elementTextTrim("H");
		    // position Centre
		    Element elmtCenterBillboardDisp =elmtVScreen.element("CENTER");
		    Element elmtPosCenterBillboardDisp =elmtCenterBillboardDisp.element("POS");
		    String xPosCenterBillboardDispStr =elmtPosCenterBillboardDisp.elementTextTrim("X");
		    String yPosCenterBillboardDispStr =elmtPosCenterBillboardDisp.elementTextTrim("Y");
			  String zPosCenterBillboardDispStr =elmtPosCenterBillboardDisp.elementTextTrim("Z");
			  Point3f posCenterBillboardDisp=new Point3f(new Float (xPosCenterBillboardDispStr).floatValue(),new Float(yPosCenterBillboardDispStr).floatValue(),new Float(zPosCenterBillboardDispStr).floatValue());
			  // position Up Left
			  Element elmtUlBillboardDisp=elmtVScreen.element("UL");
		    Element elmtPosUlBillboardDisp=elmtUlBillboardDisp.element("POS");
		    String xPosUlBillboardDispStr =elmtPosUlBillboardDisp.elementTextTrim("X"); 
		    String yPosUlBillboardDispStr =elmtPosUlBillboardDisp.elementTextTrim("Y");
			  String zPosUlBillboardDispStr =elmtPosUlBillboardDisp.elementTextTrim("Z");
			  Point3f posUlBillboardDisp=new Point3f(new Float(xPosUlBillboardDispStr).floatValue(),new Float (yPosUlBillboardDispStr).floatValue(),new Float(zPosUlBillboardDispStr).floatValue());
			  // position Up Right
			  Element elmtUrBillboardDisp=elmtVScreen.element("UR");
			  Element elmtPosUrBillboardDisp =elmtUrBillboardDisp.element("POS");
			  String xPosUrBillboardDispStr =elmtPosUrBillboardDisp.elementTextTrim("X");
			  String yPosUrBillboardDispStr =elmtPosUrBillboardDisp.elementTextTrim("Y");
			  String zPosUrBillboardDispStr =elmtPosUrBillboardDisp.elementTextTrim("Z");
			  Point3f posUrBillboardDisp=new Point3f(new Float (xPosUrBillboardDispStr).floatValue(),new Float (yPosUrBillboardDispStr).floatValue(),new Float (zPosUrBillboardDispStr).floatValue());
			  // position Down Right
			  Element elmtDrBillboardDisp=elmtVScreen.element("DR");
			  Element elmtPosDrBillboardDisp =elmtDrBillboardDisp.element("POS");
			  String xPosDrBillboardDispStr =elmtPosDrBillboardDisp.elementTextTrim("X"); 
			  String yPosDrBillboardDispStr =elmtPosDrBillboardDisp.elementTextTrim("Y");
			  String zPosDrBillboardDispStr =elmtPosDrBillboardDisp.elementTextTrim("Z");
			  Point3f posDrBillboardDisp=new Point3f(new Float(xPosDrBillboardDispStr).floatValue(),new Float (yPosDrBillboardDispStr).floatValue(),new Float (zPosDrBillboardDispStr).floatValue());
			  // position Down Left
			  Element elmtDlBillboardDisp=elmtVScreen.element("DL");
			  Element elmtPosDlBillboardDisp =elmtDlBillboardDisp.element("POS");
			  String xPosDlBillboardDispStr =elmtPosDlBillboardDisp.elementTextTrim("X"); 
			  String yPosDlBillboardDispStr =elmtPosDlBillboardDisp.elementTextTrim("Y");
			  String zPosDlBillboardDispStr =elmtPosDlBillboardDisp.elementTextTrim("Z");
			  Point3f posDlBillboardDisp=new Point3f(new Float(xPosDlBillboardDispStr).floatValue(),new Float(yPosDlBillboardDispStr).floatValue(),new Float(zPosDlBillboardDispStr).floatValue());	  
				//Orientation 
				String yOrientationBillboardDispStr =elmtVScreen.elementTextTrim("YANGLE");
				double orientationBillboardDisp=new Double(yOrientationBillboardDispStr);
				// Corners are passed as UL, UR, DL, DR, not in the order they were read.
				BillBoardMonoFace aBillboardDisp=new BillBoardMonoFace(new Float(widthBillboardDispStr).floatValue(),new Float(HeightBillboardDispStr).floatValue(),									
					posCenterBillboardDisp,posUlBillboardDisp,posUrBillboardDisp,posDlBillboardDisp,posDrBillboardDisp,
					orientationBillboardDisp,nameBillboardDispStr);
				listeBillboardDisp.add(aBillboardDisp);
			}//VSCREEN
			// The cliché owns the billboard list; the constructor reads it back through its
			// listeBillboards field.
			Cliche ecranClicheDisp=new Cliche(posClicheDisp,orientationClicheDisp,lengthSolClicheDisp,distEcranClicheDisp,listeBillboardDisp);

			//Limites de déplacement de l'avatar : sol, plafond, polygone des côtés et couleur
			Element elmtLimitDeplacmt=rootScreens.element("LIMITS");
			String limitFloorStr =elmtLimitDeplacmt.elementTextTrim("FLOOR");
			Double limitFloor=new Double(limitFloorStr);
			String limitRoofStr =elmtLimitDeplacmt.elementTextTrim("ROOF");
			Double limitRoof=new Double(limitRoofStr);
			// Layout of limitBounds: index 0 floor height, 1 roof height, 2 side polygon, 3
			// colour; the constructor passes it on as limitesAvatarDeplacement.
			Vector limitBounds=new Vector(2);
			limitBounds.add(0,limitFloor);
			limitBounds.add(1,limitRoof);
			Polygon polygoneLimitSides=new Polygon();
			Element elmtSides=elmtLimitDeplacmt.element("SIDES");
			Iterator elementPosSideSummitIterator =elmtSides.elementIterator("POS");
			while (elementPosSideSummitIterator.hasNext()){
				Element elmtPosSideSummit =(Element) elementPosSideSummitIterator.next();
				String xPosSideSummitStr =elmtPosSideSummit.elementTextTrim("X");
				String zPosSideSummitStr =elmtPosSideSummit.elementTextTrim("Z");
				float xPosSideSummitFloat=new Float(xPosSideSummitStr).floatValue();
				float zPosSideSummitFloat=new Float(zPosSideSummitStr).floatValue();
				//Le polygone est en entiers : coordonnées en millièmes
				int xPosSideSummitInt=Math.round(xPosSideSummitFloat*1000.0f);
				int zPosSideSummitInt=Math.round(zPosSideSummitFloat*1000.0f);
				// Example: X = 2.5 and Z = -0.75 add the point (2500, -750); points keep document
				// order, which fixes the polygon's edges.
				polygoneLimitSides.addPoint(xPosSideSummitInt,zPosSideSummitInt);
				new Point2f(new Float(xPosSideSummitStr),new Float(zPosSideSummitStr));
			}
			limitBounds.add(2,polygoneLimitSides);
			Element elmtLimitColor =elmtLimitDeplacmt.element("COLOR");
			String redLimitColorStr =elmtLimitColor.elementTextTrim("R");
			String greenLimitColorStr =elmtLimitColor.elementTextTrim("G");
			String blueLimitColorStr =elmtLimitColor.elementTextTrim("B");
			Color limitColor =new Color(new Integer(redLimitColorStr).intValue(),new Integer(greenLimitColorStr).intValue(),new Integer(blueLimitColorStr).intValue());
			limitBounds.add(3,limitColor);

			//Carte optionnelle
			String nameGlobalMapStr = null;
			Element elmtCarte = rootScreens.element("MAPSCREEN");
			if (elmtCarte != null) {
				// Read later by trtCreateCartePanel; once MAPSCREEN is present its W, H, POS and
				// PROPORTIONUSER are required.
				estCarteAffichee = true;
				String largeurCarteStr = elmtCarte.elementTextTrim("W");
				largeurCarte = new Float(largeurCarteStr).floatValue();
				String hauteurCarteStr = elmtCarte.elementTextTrim("H");
				hauteurCarte = new Float(hauteurCarteStr).floatValue();
				Element elmtPosCarte = elmtCarte.element("POS");
				String xPosCarteStr = elmtPosCarte.elementTextTrim("X");
				xPosCarte = new Float(xPosCarteStr).floatValue();
				String yPosCarteStr = elmtPosCarte.elementTextTrim("Y");
				yPosCarte = new Float(yPosCarteStr).floatValue();
				nomFichierCarte = elmtCarte.elementTextTrim("NAMEMAP");
				Element elmtFichierAvatar = elmtCarte.element("NAMEUSER");
				if (elmtFichierAvatar != null) {
					// Without NAMEUSER the avatar file name stays null and estAvatarDefaut stays
					// true.
					estAvatarDefaut = false;
					nomFichierAvatar = elmtCarte.elementTextTrim("NAMEUSER");
				}
				String proportionUserStr = elmtCarte.elementTextTrim("PROPORTIONUSER");
				proportionUser = new Float(proportionUserStr).floatValue();
			}

			//Sons optionnels : fond sonore ou son lié à une zone
			Element elmtClicheSounds = rootScreens.element("SOUNDS");
			if (elmtClicheSounds != null) {
				ArrayList alTmpListeInfosSons = new ArrayList();
				ArrayList alTmpInfosSon = new ArrayList();
				Iterator elementListeSons = elmtClicheSounds.elementIterator("SOUND");
				while (elementListeSons.hasNext()) {
					Element elmtSound = (Element) elementListeSons.next();
					// TYPE is required, since equals is called on its text; BOUCLE gives reading
					// type 1 and any other value 2.
					boolean isPermanentSound = elmtSound.elementTextTrim("TYPE").equals("BOUCLE");
					int typeLecture;
					if (isPermanentSound) {
						typeLecture = 1;
					}
					else {
						typeLecture = 2;
					}
					String nameSoundStr = elmtSound.elementTextTrim("NAME");
					String volumeSoundStr = elmtSound.elementTextTrim("VOLUME");
					Float volumeSound = null;
					// VOLUME is optional; a null volume is passed through to SonJOAL.
					if (volumeSoundStr != null) {
						volumeSound = new Float(volumeSoundStr);
					}
					Element elmtSoundZone = elmtSound.element("ZONE");
					Bounds zone = null;
					Integer typeSon;
					if (elmtSoundZone != null) {
						// A ZONE makes a zone sound (type 2) whose BoundingBox spans XMIN–XMAX and
						// ZMIN–ZMAX on the ground and 0 to 100 in height; without it the sound is
						// global (type 1).
						typeSon = new Integer(2);
						String xMinZoneStr = elmtSoundZone.elementTextTrim("XMIN");
						float xMinZone = new Float(xMinZoneStr).floatValue();
						String xMaxZoneStr = elmtSoundZone.elementTextTrim("XMAX");
						float xMaxZone = new Float(xMaxZoneStr).floatValue();
						String zMinZoneStr = elmtSoundZone.elementTextTrim("ZMIN");
						float zMinZone = new Float(zMinZoneStr).floatValue();
						String zMaxZoneStr = elmtSoundZone.elementTextTrim("ZMAX");
						float zMaxZone = new Float(zMaxZoneStr).floatValue();
						zone = new BoundingBox(new Point3d(xMinZone, 0.0, zMinZone), new Point3d(xMaxZone, 100.0, zMaxZone));
					}
					else {
						typeSon = new Integer(1);
					}
					// Slot layout: 0 zip, 1 name, 2 volume, 3 sound type, 4 reading type, 5 zone.
					alTmpInfosSon.add(aZipFileDatas);
					alTmpInfosSon.add(nameSoundStr);
					alTmpInfosSon.add(volumeSound);
					alTmpInfosSon.add(typeSon);
					alTmpInfosSon.add(new Integer(typeLecture));
					alTmpInfosSon.add(zone);
					// clone makes a shallow copy, so clearing the scratch list afterwards does not
					// empty the entry just stored.
					alTmpListeInfosSons.add(alTmpInfosSon.clone());
					alTmpInfosSon.clear();
				}
				if (alTmpListeInfosSons.size() > 0) {
					for (int i = 0; i < alTmpListeInfosSons.size(); i++) {
						alTmpInfosSon = (ArrayList) alTmpListeInfosSons.get(i);
						// addSon appends to the static alInfoSon, later passed to the constructor;
						// the Integer slots unbox into addSon's int parameters.
						addSon((ZipFile) alTmpInfosSon.get(0), (String) alTmpInfosSon.get(1),
								(Float) alTmpInfosSon.get(2), (Integer) alTmpInfosSon.get(3),
								(Integer) alTmpInfosSon.get(4), (Bounds) alTmpInfosSon.get(5));
					}
				}
			}
			
			
			//On controle l'existance éventuelle dans le scene de l'élement de type hotspot
			Element elmtTraitsHotspots = null;
			ParamHotSpots aParamHotSpots = null;
			float largeurHotspots;
			String largeurHotspotsStr;
			String nameImgHotspotStr;

			nameImgHotspotStr = null;
			Element elmtHotSpot;
			String xPosCenterHotSpotStr,yPosCenterHotSpotStr,zPosCenterHotSpotStr;
			String xPosUlHotSpotStr,yPosUlHotSpotStr,zPosUlHotSpotStr;
			String xPosUrHotSpotStr,yPosUrHotSpotStr, zPosUrHotSpotStr;
			String xPosDrHotSpotStr,yPosDrHotSpotStr, zPosDrHotSpotStr;
			String xPosDlHotSpotStr,yPosDlHotSpotStr, zPosDlHotSpotStr;
			String redHotspotsColorStr, greenHotspotsColorStr, blueHotspotsColorStr;
			Element elmtPosCenterHotSpot,elmtPosDrHotSpot,elmtPosDlHotSpot,elmtPosUlHotSpot,elmtPosUrHotSpot;
			Element elmtCenterHotspot, elmtUlHotspot, elmtUrHotspot, elmtDrHotspot, elmtDlHotspot, elmtImageHotspot ;

			Element elmtHotspots = rootScreens.element("HOTSPOTS");
			// With HOTSPOTS present, TRAIT with W and COLOR is required; without HOTSPOTS
			// aParamHotSpots stays null.
			if(elmtHotspots!=null) {

				elmtTraitsHotspots =elmtHotspots.element("TRAIT");
				largeurHotspotsStr =elmtTraitsHotspots.elementTextTrim("W");
				largeurHotspots=new Float(largeurHotspotsStr).floatValue();

				Element elmtHotspotsColor =elmtTraitsHotspots.element("COLOR");
				redHotspotsColorStr =elmtHotspotsColor.elementTextTrim("R");
				greenHotspotsColorStr =elmtHotspotsColor.elementTextTrim("G");
				blueHotspotsColorStr =elmtHotspotsColor.elementTextTrim("B");
				Color hotspotsColor =new Color(new Integer(redHotspotsColorStr).intValue(),new Integer(greenHotspotsColorStr).intValue(),new Integer(blueHotspotsColorStr).intValue());

				aParamHotSpots =new ParamHotSpots(largeurHotspots,hotspotsColor);

			}

			if(elmtHotspots != null) {   //Liste Hostspots existe
				Iterator elementHotSpotIterator =elmtHotspots.elementIterator("HOTSPOT");
				while (elementHotSpotIterator.hasNext()){
					elmtHotSpot =(Element) elementHotSpotIterator.next();
					String libHotSpotStr = elmtHotSpot.elementTextTrim("LIB");
					String urlHotSpotStr = elmtHotSpot.elementTextTrim("URL");
					// A malformed URL throws MalformedURLException, which the handler below
					// reports as a wrong format and exits with status 1.
					URL urlHotspot=new URL(urlHotSpotStr);

					// Reset for each hotspot so one without IMAGE does not reuse the previous
					// image name.
					nameImgHotspotStr = null;
					elmtImageHotspot = elmtHotSpot.element("IMAGE");
					if (elmtImageHotspot !=null) {  //Image hotspot existe , nest pas null
						nameImgHotspotStr = elmtImageHotspot.elementTextTrim("NAME");
					}

					elmtCenterHotspot = elmtHotSpot.element("CENTER");
					elmtPosCenterHotSpot = elmtCenterHotspot.element("POS");
					xPosCenterHotSpotStr =elmtPosCenterHotSpot.elementTextTrim("X");
					yPosCenterHotSpotStr =elmtPosCenterHotSpot.elementTextTrim("Y");
					zPosCenterHotSpotStr =elmtPosCenterHotSpot.elementTextTrim("Z");
					Point3f posCenterHotSpot=new Point3f(new Float(xPosCenterHotSpotStr).floatValue(),new Float(yPosCenterHotSpotStr).floatValue(),new Float(zPosCenterHotSpotStr).floatValue());

					elmtUlHotspot = elmtHotSpot.element("UL");
					elmtPosUlHotSpot = elmtUlHotspot.element("POS");
					xPosUlHotSpotStr =elmtPosUlHotSpot.elementTextTrim("X");
					yPosUlHotSpotStr =elmtPosUlHotSpot.elementTextTrim("Y");
					zPosUlHotSpotStr =elmtPosUlHotSpot.elementTextTrim("Z");
					Point3f posUlHotSpot=new Point3f(new Float(xPosUlHotSpotStr).floatValue(),new Float(yPosUlHotSpotStr).floatValue(),new Float(zPosUlHotSpotStr).floatValue());

					elmtUrHotspot = elmtHotSpot.element("UR");
					elmtPosUrHotSpot = elmtUrHotspot.element("POS");
					xPosUrHotSpotStr =elmtPosUrHotSpot.elementTextTrim("X");
					yPosUrHotSpotStr =elmtPosUrHotSpot.elementTextTrim("Y");
					zPosUrHotSpotStr =elmtPosUrHotSpot.elementTextTrim("Z");
					Point3f posUrHotSpot=new Point3f(new Float(xPosUrHotSpotStr).floatValue(),new Float(yPosUrHotSpotStr).floatValue(),new Float(zPosUrHotSpotStr).floatValue());

					elmtDrHotspot = elmtHotSpot.element("DR");
					elmtPosDrHotSpot = elmtDrHotspot.element("POS");
					xPosDrHotSpotStr =elmtPosDrHotSpot.elementTextTrim("X");
					yPosDrHotSpotStr =elmtPosDrHotSpot.elementTextTrim("Y");
					zPosDrHotSpotStr =elmtPosDrHotSpot.elementTextTrim("Z");
					Point3f posDrHotSpot=new Point3f(new Float(xPosDrHotSpotStr).floatValue(),new Float(yPosDrHotSpotStr).floatValue(),new Float(zPosDrHotSpotStr).floatValue());

					elmtDlHotspot = elmtHotSpot.element("DL");
					elmtPosDlHotSpot = elmtDlHotspot.element("POS");
					xPosDlHotSpotStr =elmtPosDlHotSpot.elementTextTrim("X");
					yPosDlHotSpotStr =elmtPosDlHotSpot.elementTextTrim("Y");
					zPosDlHotSpotStr =elmtPosDlHotSpot.elementTextTrim("Z");
					Point3f posDlHotSpot=new Point3f(new Float(xPosDlHotSpotStr).floatValue(),new Float(yPosDlHotSpotStr).floatValue(),new Float(zPosDlHotSpotStr).floatValue());

					// Corners are passed as centre, UL, UR, DR, DL.
					HotSpot aHotSpot = new HotSpot(libHotSpotStr,urlHotspot,nameImgHotspotStr,posCenterHotSpot,posUlHotSpot,posUrHotSpot,posDrHotSpot,posDlHotSpot);
					listeHotSpots.add(aHotSpot);

				}
			}

			// Any missing required tag inside the 3DS objects also ends up in the
			// NullPointerException handler below.
			Vector<Importe3D> listeObjets3ds = extract3ds(rootScreens,aZipFileDatas);

		    // The constructor also reads the static start pose, sky vector and sound list filled
		    // above.
		    aNavigScene3=new LaVisitePlayerPanel(aZipFileDatas,fovCaméras,positionBonhommeDébut,orientationhommeDébut,
			     					limitBounds,écranBoardDisp,dimFlatUnderSurface,underColor,listeFlatboardDisp,ecranClicheDisp,titreVideoInteractStr,parametresCiel,alInfoSon,aParamHotSpots,listeHotSpots,listeObjets3ds);

		}//try
		catch(NullPointerException npException) {
			// A missing required tag surfaces here; the load screen shows the error, if visible,
			// and the JVM exits with status 1.
			System.out.println("Error XML File. A TAG is MISSING ...");
			npException.printStackTrace();
			messageErreurChargement();
		        trtExitPlayer(1);
		}
		catch(MalformedURLException mURLe) {
			System.out.println("Error XML File. A TAG has WRONG format ...");
			mURLe.printStackTrace();
			messageErreurChargement();
			trtExitPlayer(1);
		}

	}//private static void initConstruction

	/**
	 * Lazily creates one 100-unit sphere at the origin and returns the same instance afterwards;
	 * it serves as the hotspot picking region.
	 */
	private Bounds getSceneBounds() {
		if(sceneBounds==null) {
			sceneBounds=new BoundingSphere(new Point3d(0,0,0),100);
		}
		return sceneBounds;
	}

	/**
	 * Adds the map under the camera TransformGroup when MAPSCREEN was present, so it moves with
	 * the view, passing the map settings, the floor size, the view, viewTG and the avatar's start
	 * X, Z and Y angle as floats. The parameters carry the same names as the static start fields.
	 * Any exception is printed and the player continues without the map.
	 */
	private void trtCreateCartePanel(Vector3d positionBonhommeDébut, double orientationhommeDébut) {
		if(estCarteAffichee) {
			try {
				viewTG.addChild(new CarteBG(nomFichierCarte,largeurCarte,hauteurCarte,xPosCarte,yPosCarte,zipFileDatas,myView,viewTG,largeurSol,longeurSol,
				    nomFichierAvatar,
				    (float)positionBonhommeDébut.x,(float)positionBonhommeDébut.z,(float)orientationhommeDébut,proportionUser));
			}
			catch(Exception e) {
				System.out.println("LaVisitePlayerFrame>>trtCreateCartePanel   Exception levé !");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a SonJOAL, using the zip-based constructor when a zip is given and the file-name one
	 * otherwise, adding the zone only when there is one, then appends it to the static alInfoSon.
	 * This class never clears that list, so sounds from every call accumulate.
	 */
	private static void addSon(ZipFile zipFileDatas,String nomFichier,Float volume,int typeSon,int typeLecture,Bounds zone){

		SonJOAL son = null;
		if(zipFileDatas != null){
			if(zone == null){
				son = new SonJOAL(zipFileDatas,nomFichier,volume,typeSon,typeLecture);
			}
			else{
				son = new SonJOAL(zipFileDatas,nomFichier,volume,typeSon,typeLecture,zone);
			}
		}
		else{
			if(zone == null){
				son = new SonJOAL(nomFichier,volume,typeSon,typeLecture);
			}
			else{
				son = new SonJOAL(nomFichier,volume,typeSon,typeLecture,zone);
			}
		}
		alInfoSon.add(son);
	}

	/**
	 * Shows the loading error only if a load screen exists and is visible.
	 */
	public static void messageErreurChargement() {
		if(aLoadScreen != null && aLoadScreen.isVisible()) {
	    	  aLoadScreen.erreurPendantChargement();
	    }

	}

	/**
	 * aLoadScreen must be set before this is called, since it is used without a null test.
	 */
	public static void messageErreurOSNonsupporte() {
		if(aLoadScreen.isVisible()) {
    	  aLoadScreen.erreurOsNonsupporte();
      }

	}

	/**
	 * Builds one Importe3DS per UNOBJET under the optional OBJETS3DS element, reading FILE,
	 * TEXTUREPATH, POS X/Y/Z, ROT angles in degrees and ECHELLE; returns an empty list when
	 * OBJETS3DS is absent, and objects keep document order.
	 */
	private static Vector<Importe3D> extract3ds(Element rootScreens,ZipFile aZipFilDatas) {
        Vector<Importe3D> listeObjets3ds = new Vector<Importe3D>(0);

    	Element elmtObjets3ds = rootScreens.element("OBJETS3DS");
		 if(elmtObjets3ds != null){
			 Iterator objets3dsIterator =elmtObjets3ds.elementIterator("UNOBJET");
			 while (objets3dsIterator.hasNext()){
				 final Element elmtUnObjet3ds = (Element) objets3dsIterator.next();
				 
				 String filePath = elmtUnObjet3ds.elementTextTrim("FILE");
				 String texturePath = elmtUnObjet3ds.elementTextTrim("TEXTUREPATH");
				 Element elmtPosition3ds =elmtUnObjet3ds.element("POS");
				 Element elmtRotation3ds =elmtUnObjet3ds.element("ROT");
				 double x = new Double(elmtPosition3ds.elementTextTrim("X")).doubleValue();
				 double y = new Double(elmtPosition3ds.elementTextTrim("Y")).doubleValue();
				 double z = new Double(elmtPosition3ds.elementTextTrim("Z")).doubleValue();

				 double xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				 double yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				 double zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
				 xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				 yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				 zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();

				 // Angles arrive in degrees: 90 becomes π/2 ≈ 1.5708 before reaching Importe3DS.
				 xAngle = Math.toRadians(xAngle);
				 yAngle = Math.toRadians(yAngle);
				 zAngle = Math.toRadians(zAngle);

				 // ECHELLE is required; a missing one throws NullPointerException, which
				 // initConstruction reports as a missing tag.
				 double scale = new Double(elmtUnObjet3ds.elementTextTrim("ECHELLE")).doubleValue();

				 // Importe3DS receives the scene zip, the file path, the position, the radian
				 // angles and the scale; the texture path is set after construction.
				 Importe3DS unObjet = new Importe3DS(aZipFilDatas, filePath, new Vector3d(x,y,z), new Vector3d(xAngle,yAngle,zAngle), scale);
				 unObjet.setTexturePath(texturePath);

				 listeObjets3ds.add(unObjet);
			 }
		 }


		 return listeObjets3ds;
	}

}
