/*
 * Plays a 3D visit stored in a zip archive whose DATAS.XML describes the scene. main picks a Java
 * 3D renderer, loads native audio libraries, shows the load screen and opens the archive in one of
 * two ways: through the JNLP codebase with a length-checked cache under java.io.tmpdir, or as a
 * local path. TRT_CONSTRUCTION_3D parses the XML into scene objects, static map fields and static
 * sound lists, then calls the constructor. The constructor attaches the sky, the camera branch and
 * the disappearing PhotoScenette, with its sounds, hotspot behaviours and imported objects, to one
 * Locale. main must set aLoadScreen and debutLaVisitePlayerFrame first, and trtExitPlayer ends the
 * JVM.
 */
package player3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.MultiTransformGroup;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BackgroundSound;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Locale;
import javax.media.j3d.MediaContainer;
import javax.media.j3d.Node;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Raster;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Sound;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import javax.vecmath.Vector2f;
import javax.vecmath.Vector3d;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jdesktop.j3d.audioengines.joal.JOALMixer;

import player3d.carte.CarteBG;
import player3d.click.MouseHotSpotsBehaviour;
import player3d.click.PickMursHotSpotsBehaviour;
import player3d.hotspot.HotSpot;
import player3d.hotspot.ParamHotSpots;
import player3d.hotspot.ShapeHotSpot;
import player3d.import3DS.Importe3D;
import player3d.import3DS.Importe3DS;
import player3d.son.ComportementSon;
import player3d.son.SonJOAL;

/**
 * The frame is its own listener. The exit button's ActionEvent and the canvas's KeyEvents arrive
 * here. As an ICollisionDetector, isCollision only records the mobile's pose and returns false
 * every time, so this class never refuses a move.
 */
public class LaVisitePlayerFrame extends JFrame implements ActionListener,KeyListener, ICollisionDetector
{

	/**
	 * Passed to setActivationRadius on the ViewPlatform in initViewBranch. Java 3D schedules a
	 * behaviour, sound or background only while its bounds intersect this sphere of radius 1
	 * around the view. The key navigator's 100-radius sphere and the sound zone boxes therefore
	 * take effect only when this sphere around the camera touches them.
	 */
	private float activationRadius = (float) 1;
	
	/**
	 * Le canvas 3D
	 */
	public Canvas3D myCanvas3D = new Canvas3D(SimpleUniverse.getPreferredConfiguration())
																						{
																							boolean enInitialisation =true;
																						};
	/**
	 * Le bouton Fermer l'application
	 */
	protected JButton exitButton = getBtExit();
	/**
	 * Le bouton pour halter la vue en cours
	 */
	protected JButton haltClotureButton = getBtHaltCloture();
	
	/**
	 * Text of the SCENE TITLE tag, set as the window title once the view branch is live.
	 */
	private String titreGlobal;
	private String globalSoundName;
	/**
	 * Start time written by main before the load screen appears. Every duration log in main, the
	 * parser and the constructor subtracts it, so the constructor requires it to be non-null.
	 */
	public static Date debutLaVisitePlayerFrame;
	/**
	 * Detecteur de collision avec vues virtuelles (ecrans)
	 */
	CameraVuesDetector aCameraVuesDetectionB;
	/**
	 * Vector contenant la liste des objets 3D extraits du fichier de visite
	 */
	public static Vector<Importe3D> listeObjets3ds ;
	/**
	 * L'écran de chargement de l'application
	 */
	private static LaVisitePlayerLoadScreen aLoadScreen ;

	/**
	 * Indique le mode de transition entre les vues :
	 *  -1         = UNKNOWN,
	 *   0   (0x00) = MODE_INCRUSTE,
	 */
	private int modeTransitionVues = -1;
	/**
	 * Transition modes between views. initModeTransition resets modeTransitionVues to the unknown
	 * value, and no other assignment of that field appears in this class.
	 */
	static final int  MODE_INCONNU   = -1;
	static final int VUES_INCRUSTEES = 0;
	
	/**
	 * Visit archive received from the parser. It is handed open to PhotoScenette and to CarteBG,
	 * which read the visit's images and data from it.
	 */
	ZipFile zipFileDatas;

	/** Branche de la vue : viewTG (plateforme de vue, panneaux, carte) et le navigateur clavier */
	BranchGroup viewBranchBG ;
	
	/**
	 * View created in initViewBranch from the Viewer on myCanvas3D and later passed to CarteBG.
	 */
	View myView;
	Viewer myViewer;
	
	Background	myVisitBackground;
	ViewingPlatform	myVisitViewingPlatform;
	ViewPlatform	myViewPlatform;
	ViewingPlatform	myViewingPlatform;

	/** Localisation de la camera virtuelle (correspond a la position du joueur) */
	private TransformGroup viewTG;
	/** Localisation de la camera virtuelle (correspond a la position du joueur) */
	private TransformGroup positionCaméraTG;
	/**
	 * Handed to KeyCameraNavigator together with viewTG when the view branch is built.
	 */
	private TransformGroup positionFructusTG;
	/** Localisation du bord Babord du panneau de fond */
	private TransformGroup positionMurBabordTG;



	/**
	 * Divisor of valeurOpacitéVueDisparaisant, written from outside this class. With a value of
	 * zero, any positive camera distance gives an infinite ratio, which is clamped to 1. A zero
	 * distance gives NaN, which the clamp does not catch.
	 */
	public double distanceMaxCameraVueDisparaissant;
	/**
	 * Divisor of valeurOpacitéVueApparaissant, with the same behaviour at zero as the disappearing
	 * maximum.
	 */
	public double distanceMaxCameraVueApparaissant ;
	
	/**
	 * The universe is built without SimpleUniverse. The sky, the view branch and the scenette are
	 * therefore each attached by hand, with addBranchGraph, to this single Locale at the origin.
	 */
	VirtualUniverse myUniverse;
	Locale 	myLocale;

	/**
	 * The disappearing scenette carries the visit content. The appearing one is read by the
	 * opacity and transition methods and handed to the navigator. Those methods dereference it, so
	 * it must be set before any of them runs.
	 */
	PhotoScenette photoScenetteDisparaissant;
	PhotoScenette photoScenetteApparaissant;

	Node nodeFructus;
	Node nodeMurBabord; 
	Node nodeCrossHair;
	
	boolean vueDisparaissantOn		= false;
	boolean vueApparaissantOn		= false;

	/** Son local d'ambiance */
	AudioGroup sonAmbiance;

	private float hauteurDesCaméras;
	/** Champ de vue des caméras(facteur de zoom) en degrés */
	public double fieldOfVueCaméra;
	/** Position initiale de l'avatar */
	private Vector3d posAvatarDébut;
	/** Orientation initiale en Y de l'avatar */
	private double angleYAvatarDébut;
	/** Vecteur contenant les limites de deplacement de l'avatar */
	public Vector limitesAvatarDeplacement;
	/** Vitesse max avant en pour mille */
	public int vitesseAvantMaxAvatarPourMille;
	/** Distance entre les deux oeils d'une camera */
	private double distance2Cameras;
	/** le cliché disparaissant */
	private Cliche clichéDisparaissant;
	/** La liste des billboards disparaisant */
	private Vector listeBillboardsDisparaissant;
	/** La liste des hotspots a afficher */
	private Vector<HotSpot> listeHotspotsAAfficher;
	/** Les parametres des hotspots */
	private ParamHotSpots paramHotSpots;
	/** Les variables de creation du sol */
	private Vector2d dimensionSol;
	/**
	 * Colour of the floor under the flat boards, from UNDERCOLOR. It is passed to PhotoScenette
	 * together with dimensionSol.
	 */
	private Color couleurSol;

	/** La liste des flatboards disparaisant */
	private Vector listeFlatboardsDisparaissant;
	/** L'écran de fond apres transparence */
	private EcranBoard écranBoardDisparaissant;
	/** le cliché apparaissant */
	private Cliche clichéApparaissant;
	/** La liste des billboards apparaisant */
	private Vector listeBillboardsApparaissant;
	/** La liste des flatboards apparaisant */
	private Vector listeFlatboardsApparaissant;
	/** L'écran de fond apres transparence */
	private EcranBoard écranBoardApparaissant;
	/** Translation et rotation du mobile lors du test de collision. */
	private Vector3d mobileTranslation = new Vector3d();
	/**
	 * Euler angles in radians, each in [0, 2π), taken from the last transform given to
	 * isCollision.
	 */
	private Vector3d mobileRotation = new Vector3d();
	/** Les limites de la scène (bornes d'ordonnancement des comportements). */
	private Bounds sceneBounds;
	
	/** Timer qui permet la gestion de l'apparition des panneaux d'aide au pilotage de la nav.
	 *  Alterne les panneaux d'aide au pilotage au fil du temps.
	 */
	private TimerPanneauxBehavior timerPnAideBehavior;

	/** Detecteur de clique de souris sur la croix, halt l'animation eventuelle de la vue. */
	public HaltIconeBehavior haltIconeBehavior;
	
	/** Variables pour affichage carte ou pas **/
	private static boolean estCarteAffichee = false;
	
	/** Position et dimensions de la carte **/
	private static float xPosCarte;
	/**
	 * Map placement and size, read from MAPSCREEN by the static parser and consumed by
	 * trtCreateCartePanel when the instance builds its view branch. Being static, they keep the
	 * values of the last parse.
	 */
	private static float yPosCarte;
	private static float hauteurCarte;
	private static float largeurCarte;
	
	/** Fichier image de la carte **/
	private static String nomFichierCarte;
	
	/** Proportion de l'avatar sur la carte **/
	private static float proportionUser;
	
	/** Avatar Defaut ou pas **/
	private static boolean estAvatarDefaut = true;
	
	/** Fichier image de l'avatar **/
	private static String nomFichierAvatar;
	
	/** Dimensions du sol **/
	private static float largeurSol  = 0f;
	/**
	 * Floor width and length from the LISTEFLATBOARDSDISP W and L tags, passed to CarteBG when a
	 * map is shown.
	 */
	private static float longeurSol = 0f;
	
	/** Vector3d Position initiale du bonhomme Navigateur **/
	private static Vector3d positionBonhommeDébut = null;
	/** orientation initiale du bonhomme Navigateur **/
	private static double orientationhommeDébut = 0d;
	
	/** La liste des sons définis dans le cliché. */
	private ArrayList listeSonJoal = new ArrayList();
	/** La liste des sons (primitifs Java3D) définis dans le cliché. */
	private ArrayList<Sound> listeSounds = new ArrayList<Sound>();
	/** La liste des Branch Group de sons primitifs définis dans le cliché. */
	private ArrayList<BranchGroup> listeSoundBranchGroups = new ArrayList<BranchGroup>();

	/** La liste des sons Global et Local définis. */
	private static ArrayList listSonJoal     = new ArrayList();
	/** La liste des Branch Group de sons primitifs */
	private static ArrayList<BranchGroup> listSoundBranchGroups = new ArrayList<BranchGroup>();
	/** La liste des sons (primitifs Java3D) définis dans le cliché. */
	private static ArrayList<Sound> listSounds = new ArrayList<Sound>();
	
	/**
	 * Sky settings: index 0 holds a Color and index 1 a texture name, and either may be null.
	 * createCiel picks the sky appearance from which of the two are null.
	 */
	private static Vector parametresCiel = new Vector(2);

	/** Le controlleur-gestionnaire du clavier de pilotage du mouvement de la caméra. */
	private KeyCameraNavigator keyNav;
	
	/**
	 * Written and returned by getTableauDeBordGreen, so each call replaces it. The orange panel
	 * and the halt icon build their shapes in local variables of the same name instead.
	 */
	Shape3D aNewShape;

	/**
	 * Name of the cache subdirectory under java.io.tmpdir. Both the cache lookup and the download
	 * build the path tmpdir + "/" + this name, so a .vis file downloaded once is found again by
	 * name on the next launch.
	 */
	static final String REPERTOIRE_DATA_FREE_VISIT = "Free-Visit";

	/**
	 * Stores the translation and the Euler angles of the proposed transform in the two mobile
	 * fields. The result is always false.
	 */
	@Override
	public boolean isCollision( Transform3D t3d )
	{
		t3d.get( mobileTranslation );
		mobileRotation = GetRotAngle( t3d );
		return false;
	}
	
	/**
	 * Extracts Euler angles from the rotation part of the transform by an X-Y-Z decomposition. Y
	 * comes from asin of m02. When cos(Y) is not near zero, X and Z come from atan2 of the
	 * remaining terms divided by cos(Y). Example: a 90° rotation about Z has m00=0, m01=-1, m02=0,
	 * m12=0, m22=1. This gives Y=0, c=1, X=atan2(-0.0, 1)=-0.0 (later set to 0) and Z=atan2(1,
	 * 0)=π/2. Each call returns a new vector.
	 */
	private static Vector3d GetRotAngle(Transform3D t3D)
	{
		Matrix3d m1 = new Matrix3d();
		Vector3d Angles = new Vector3d();

		//then you get the rotations...(in matrix form)
		t3D.get(m1);

		//from the matrix, you then compute each angle in RAD
		Angles.y = (float)Math.asin(m1.getElement(0,2));
		// asin returns Y in [-π/2, π/2], so cos(Y) is never negative and the divisions keep the
		// signs of the matrix terms.
		double c = Math.cos(Angles.y);
		// Below 1e-5, cos(Y) is too small to divide by. Y is then about ±π/2, and X and Z can no
		// longer be separated.
		if (Math.abs(c) > 1e-5) {

			double tRx = m1.getElement(2,2)/c;
			double tRy = -m1.getElement(1,2)/c;
			Angles.x = (float)Math.atan2(tRy, tRx);

			tRx = m1.getElement(0,0)/c;
			tRy = -m1.getElement(0,1)/c;
			Angles.z = (float)Math.atan2(tRy, tRx);

		} else {
			// Gimball lock has occurred
			Angles.x = 0;

			// In gimbal lock only the combined rotation is defined. X is forced to 0 and the whole
			// rotation is given to Z, taken from the second row.
			double tRx = m1.getElement(1,1);
			double tRy = m1.getElement(1,0);
			Angles.z = (float)Math.atan2(tRy, tRx);
		}

		// just a little conversion to better understand the angles in the range [0, 2PI]
		if( Angles.x<0 )
			Angles.x += 2*Math.PI;
		else
			if( Angles.x>2*Math.PI )
				Angles.x -= 2*Math.PI;

		// atan2 returns values in [-π, π] and asin in [-π/2, π/2], so one addition of 2π maps
		// every negative angle into [0, 2π).
		if( Angles.y<0 )
			Angles.y += 2*Math.PI;
		else
			if( Angles.y > 2*Math.PI )
				Angles.y -= 2*Math.PI;

		if( Angles.z < 0 )
			Angles.z += 2*Math.PI;
		else
			if( Angles.z>2*Math.PI )
				Angles.z -= 2*Math.PI;

		// rounding of the values close to zero
		if( Angles.x < 1e-3 && Angles.x > -1e-3)
			Angles.x = 0;

		// Angles within 1e-3 of zero become exactly +0, including the -0.0 that atan2 can return.
		// A small negative angle has already been shifted close to 2π by this point, so it is not
		// caught here.
		if( Angles.y < 1e-3 && Angles.y > -1e-3)
			Angles.y = 0;

		if( Angles.z < 1e-3 && Angles.z > -1e-3)
			Angles.z = 0;

		if( Angles.x == 0.0f)
			Angles.x = Math.abs( Angles.x );

		if( Angles.y == 0.0f)
			Angles.y = Math.abs( Angles.y );

		if( Angles.z == 0.0f)
			Angles.z = Math.abs( Angles.z );


		// A negative angle so small that adding 2π rounds to exactly 2π is mapped back to 0 here.
		if( Angles.x == 2*Math.PI)
			Angles.x = (float) 0.0;

		if( Angles.y == 2*Math.PI)
			Angles.y = (float) 0.0;

		if( Angles.z==2*Math.PI)
			Angles.z = (float) 0.0;

		return Angles;
	}
	

	/**
	 * Builds the branch that holds the camera. viewTG is placed at the avatar's start position and
	 * heading and carries the ViewPlatform, the halt icon, the help panels and the optional map.
	 * The KeyCameraNavigator is added as a sibling of viewTG. The View is created, given a JOAL
	 * audio device, a field of view and clipping, and attached to that platform. The branch is
	 * compiled here, and the constructor attaches it afterwards. posAvatarDébut, angleYAvatarDébut
	 * and fieldOfVueCaméra must already be set.
	 */
	protected void initViewBranch()
	{
		GetProgressBar().increaseAndUpdateBar();
		
		viewBranchBG = new BranchGroup();

		Transform3D aSetStartPos = new Transform3D();
		// Transform3D.set(Vector3d) gives a pure translation with an identity rotation.
		aSetStartPos.set(posAvatarDébut);

		Transform3D aRotAxerotY = new Transform3D();
		// The start angle is in degrees: 90 becomes 90·2π/360 = π/2 radians about Y.
		aRotAxerotY.rotY(angleYAvatarDébut*2.0d*Math.PI/360);

		// Multiplying the translation by the rotation on the right turns the camera about its own
		// position before moving it. With the factors swapped, the start point itself would be
		// rotated about the origin.
		aSetStartPos.mul(aRotAxerotY);
		viewTG = new TransformGroup(aSetStartPos);
		// MUST be able to CHANGE it !!
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// Both capabilities must be set before compile and attachment. The navigator writes this
		// transform while the scene is live, and distanceCameraVue reads it back.
		viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		ViewPlatform vpf = new ViewPlatform();
		// Because the ViewPlatform is a child of viewTG, every transform written to viewTG moves
		// the rendered viewpoint. The panels added below also stay fixed in front of it.
		viewTG.addChild(vpf);

		viewBranchBG.addChild(viewTG);
		
		GetProgressBar().increaseAndUpdateBar();

		// The Viewer binds the View to myCanvas3D, so rendering goes to that canvas once the
		// platform is attached.
		Viewer viewer = new Viewer(myCanvas3D);
		myView = viewer.getView();
		myView.setSceneAntialiasingEnable(true);
		PhysicalBody pBody = new PhysicalBody();
		myView.setPhysicalBody(pBody);

		GetProgressBar().increaseAndUpdateBar();
		
		PhysicalEnvironment unPhysicalEnvironment = new PhysicalEnvironment();
		// The JOAL mixer is initialised before it becomes the environment's audio device. The
		// BackgroundSound nodes built in TRT_ADD_SON play through this device.
		JOALMixer  audioDevice3D = new JOALMixer(unPhysicalEnvironment);
		audioDevice3D.initialize();
		unPhysicalEnvironment.setAudioDevice(audioDevice3D);

		viewer.getView().setPhysicalEnvironment(unPhysicalEnvironment);

		// Lets the view maintain the user-head-to-virtual-world transform, so it can be queried
		// while the scene runs.
		viewer.getView().setUserHeadToVworldEnable(true);
		viewer.getView().attachViewPlatform(vpf);
		viewer.getView().getViewPlatform().setActivationRadius(activationRadius);
		// A minimum of 80 ms per frame caps rendering at about 12.5 frames per second.
		viewer.getView().setMinimumFrameCycleTime(80);

		viewer.getView().getFieldOfView();
		// The field of view arrives in degrees from the FOV tag, and Java 3D expects radians: 60
		// becomes about 1.047.
		viewer.getView().setFieldOfView(Math.toRadians(fieldOfVueCaméra));
		// Geometry nearer than 0.03 units to the eye is clipped, which leaves the panels placed 2
		// units in front well within range.
		viewer.getView().setFrontClipDistance(0.03d);

		double radiusOfMovingBounds = 100;
		// The navigator is only scheduled while the view's activation sphere touches this sphere
		// of radius 100 around the origin. Far outside that sphere, keys no longer move the
		// camera.
		BoundingSphere movingBounds = new BoundingSphere( new Point3d(0,0,0), radiusOfMovingBounds );
		
		//Contrôleur-gestionnaire des clic de souris sur la croix
		trtCreateBoutonHaltCloture();

		// Creation des panneautages des instructions clavier (switcher-panneaux)
		trtCreateInstructionKeysPanels();

		// Passes the static start position and heading read by the parser. The map is added only
		// when a MAPSCREEN tag was present.
		trtCreateCartePanel(positionBonhommeDébut, orientationhommeDébut);
		
		// The navigator receives viewTG as the transform it drives, together with this frame and
		// both scenettes.
		keyNav = new KeyCameraNavigator(viewTG, positionFructusTG, this, photoScenetteDisparaissant, photoScenetteApparaissant);
		keyNav.setSchedulingBounds(movingBounds);
		viewBranchBG.addChild(keyNav);

		// After compile, only attributes whose capabilities were set earlier may change. All
		// capabilities and children are therefore set before this call.
		viewBranchBG.compile();
	}

	/**
	 * Creation des panneaux d'instruction aux clavier.
	 */
	private void trtCreateInstructionKeysPanels()
	{
		// Builds three help panels under one Switch, each at the same offset of (0.7, 1.9, -2)
		// from the camera. It then starts a Swing Timer that first fires TimerPanneauxBehavior
		// after 10 s and then every 6 s. A Switch created without a whichChild shows none of its
		// children until one is selected. ALLOW_SWITCH_WRITE permits that selection while the
		// branch is live. If anything here throws, the failure is printed and the visit goes on
		// without panels. A failing image load instead ends the player inside the shape builders.
		try
		{

			Shape3D shapeTablBordGreen = getTableauDeBordGreen();
			Shape3D shapeTablBordOrange = getTableauDeBordOrange();
			Shape3D shapeTablBordRed = getTableauDeBordRed();



			Vector3d vect3dTablBordGreen = new Vector3d(.7d,1.9d,-2d);
			Transform3D trans3dTablBordGreen =  new Transform3D();
			trans3dTablBordGreen.set(vect3dTablBordGreen);

			TransformGroup tgTablBordGreen = new TransformGroup(trans3dTablBordGreen);
			tgTablBordGreen.addChild(shapeTablBordGreen);


			Vector3d vect3dTablBordOrange = new Vector3d(.7d,1.9d,-2d);
			Transform3D trans3dTablBordOrange =  new Transform3D();
			trans3dTablBordOrange.set(vect3dTablBordOrange);



			TransformGroup tgTablBordOrange = new TransformGroup(trans3dTablBordOrange);
			tgTablBordOrange.addChild(shapeTablBordOrange);


			Vector3d vect3dTablBordRed = new Vector3d(.7d,1.9d,-2d);
			Transform3D trans3dTablBordRed =  new Transform3D();
			trans3dTablBordRed.set(vect3dTablBordRed);



			// Built from the green panel's transform, which holds the same offset as the red
			// panel's.
			TransformGroup tgTablBordRed = new TransformGroup(trans3dTablBordGreen);
			tgTablBordRed.addChild(shapeTablBordRed);


			javax.media.j3d.Switch switchNode = new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			switchNode.addChild( tgTablBordGreen );
			switchNode.addChild( tgTablBordOrange );
			switchNode.addChild( tgTablBordRed );

			viewTG.addChild( switchNode );

			// The Timer calls actionPerformed on the Swing event dispatch thread, not inside the
			// Java 3D behaviour scheduler.
			timerPnAideBehavior = new TimerPanneauxBehavior(this, switchNode,tgTablBordGreen,tgTablBordOrange,tgTablBordRed, 4);
			Timer tmer = new Timer(6000,timerPnAideBehavior);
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


	Shape3D getTableauDedBord()
	{

		// Builds a Text2D label with fixed text, colour, font name, size and style arguments, and
		// tags it with user data.
		Shape3D aNewShape  = new Text2D( "Texte T.B.", new Color3f(0.65f, 0.75f, 0.4f), "S1", 140, 80);
		aNewShape.setUserData("Tableau de Bord");
		return aNewShape;
	}


	Shape3D getTableauDeBordGreen()
	{
		try
		{
			// Any exception while locating or reading the classpath image, including a resource
			// that is not found, ends the player in the catch below.
			URL urlImage = getClass().getResource("/images/fdKeysPlayer.png");
			BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);

			ImageComponent2D imgGreenComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB, buffImgGreen);
			imgGreenComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgGreenComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);

			// A colour Raster draws the image pixel for pixel at the projected position of its
			// origin, so the panel keeps its image size on screen at any distance. The region read
			// starts at offset (0, 0) and covers the whole image.
			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), Raster.RASTER_COLOR, 0, 0, buffImgGreen.getWidth(), buffImgGreen.getHeight(), imgGreenComponent2D, null);
			aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Tableau de bord Green"));

		}
		catch (Exception e)
		{
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception=" + e);
			e.printStackTrace();
			// trtExitPlayer calls System.exit, which does not return, so the null below is not
			// reached in practice.
			trtExitPlayer();
			return null;
		}
		return aNewShape;
	}

	Shape3D getTableauDeBordOrange()
	{
		try
		{
			URL urlImage = getClass().getResource("/images/fdKeysPlayerOrange.png");
			BufferedImage buffImgOrange = RTServices.readAsBufferedImage(urlImage);
			new ImageComponent2D(ImageComponent.FORMAT_RGB, buffImgOrange);
			ImageComponent2D imgIconLaVisComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB, buffImgOrange);
			imgIconLaVisComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgIconLaVisComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);

			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), Raster.RASTER_COLOR, 0, 0, buffImgOrange.getWidth(), buffImgOrange.getHeight(), imgIconLaVisComponent2D, null);
			Shape3D aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Tableau de bord Orange"));
			
			return aNewShape;
		}
		catch (Exception e)
		{
			System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception=" + e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}

	Shape3D getTableauDeBordRed()
	{
		// A Shape3D with no geometry: selecting it in the Switch draws nothing.
		Shape3D aNewShape = new Shape3D();
		aNewShape.setUserData(new String("Tableau de bord Red"));
		return aNewShape;
	}

	/**
	 * Puts the halt icon 0.5 above the camera and 2 in front of it, inside its own writable
	 * Switch, and hands both to HaltIconeBehavior. The Switch starts without a selected child, so
	 * the icon stays hidden until something selects it. Exceptions are printed and the visit
	 * continues without the icon.
	 */
	private void trtCreateBoutonHaltCloture()
	{
		try
		{
			Shape3D shapeIconeCloture = getShapeIconeHaltCloture();
			Vector3d vect3dIconeCloture = new Vector3d(0d,.5d,-2d);
			Transform3D trans3dIconeCloture =  new Transform3D();
			trans3dIconeCloture.set(vect3dIconeCloture);

			TransformGroup tgIconeCloture = new TransformGroup(trans3dIconeCloture);
			tgIconeCloture.addChild(shapeIconeCloture);

			
			javax.media.j3d.Switch switchNode = new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
			
			switchNode.addChild( tgIconeCloture );

			viewTG.addChild( switchNode );
			
			haltIconeBehavior = new  HaltIconeBehavior( this, switchNode, tgIconeCloture);

		}
		catch (Exception e)
		{
			System.out.println("LaVisitePlayerFrame>>trtCreateInstructionKeysPanels   Exception levé !");
			e.printStackTrace();
		}
	}


	/**
	 * Same Raster construction as the green help panel, using the stop icon image. A failure ends
	 * the player.
	 */
	Shape3D getShapeIconeHaltCloture()
	{
		try
		{
			URL urlImage = getClass().getResource("/images/icStop.png");
			BufferedImage buffImgHalt = RTServices.readAsBufferedImage(urlImage);
			ImageComponent2D imgHaltComponent2D = new ImageComponent2D(ImageComponent.FORMAT_RGB, buffImgHalt);
			imgHaltComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_READ);
			imgHaltComponent2D.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);
			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), Raster.RASTER_COLOR, 0, 0, buffImgHalt.getWidth(), buffImgHalt.getHeight(), imgHaltComponent2D, null);
			Shape3D aNewShape = new Shape3D(m_renderRaster);
			aNewShape.setUserData(new String("Icon Halt Cloture"));
			return aNewShape;
		}
		catch (Exception e)
		{
			System.out.println("LavisitePlayerFrame>>getShapeIconeHaltCloture()   Exception=" + e);
			e.printStackTrace();
			trtExitPlayer();
			return null;
		}
	}

	
	/**
	 * Sortie du player (Halt)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Registered only on the exit button in the constructor, so a click ends the player with
		// code 0.
		trtExitPlayer();
	}

	/**
	 * Exit the player : Close FreeVisitPlayer
	 */
	public static void trtExitPlayer()
	{
		trtExitPlayer(0);//NORMAL
	}
	/**
	 * Exit the player : Close FreeVisitPlayer
	 */
	public static void trtExitPlayer(int codeSortie)
	{
		// Finalisation runs first. SonJOAL then releases its sound data, and System.exit stops the
		// JVM with the given code. The failure paths in this class pass 1, and the normal exit
		// passes 0.
		System.runFinalization();
		SonJOAL.killAllData();
		System.exit(codeSortie);
		System.gc();
	}
	   /** Creates new LaVisitePlayerFrame */
    public LaVisitePlayerFrame(ZipFile aZipFile, double aFieldOfVue, Vector3d unePosAvatarDébut, double unAngleAvatarDébut, Vector aLimitsAvatar, int vitesseAvantMobilePourMille, 
    		EcranBoard unEcranBoardDisparaissant, Vector2d dimFlatSurface, Color uneCouleurSolVide, Vector uneListeFlatboardDisparaissant, Cliche unClichéDisparaissant,
    		String aTitreGlobal,
    		Vector aVectorParametresCiel,
    		ArrayList aListeSonJoal, ArrayList aListeSounds, ArrayList aListeSoundBranchGroups,
    		ParamHotSpots unParamHotSpots,
    		Vector<HotSpot> uneListeHotspots,
    		Vector<Importe3D> uneListeObjets3ds
    		)
    {
    		// Construction order matters. The sky is attached first, then the disappearing
    		// PhotoScenette is built, and then the view branch is built and attached. The scenette
    		// receives the sound branches, hotspot behaviours and imported objects and is compiled
    		// and attached last, since a live compiled branch no longer accepts new children.
    		// Everything after initViewBranch runs inside a try whose failure shows the loading
    		// error and exits with code 1. Exceptions from the earlier steps propagate to the
    		// caller instead.
    		zipFileDatas = aZipFile;

			String strTst = "S";
			strTst.getClass().getClassLoader();

    		// Closing the window ends the JVM. The window listener added at the end also calls
    		// trtExitPlayer when the window is closing.
    		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

    		// Without SimpleUniverse, initViewBranch builds the viewing branch by hand.
    		myUniverse = new VirtualUniverse();
    		myLocale = new Locale(myUniverse);

    		fieldOfVueCaméra     = aFieldOfVue;

    		posAvatarDébut            = unePosAvatarDébut;
    		angleYAvatarDébut         = unAngleAvatarDébut;
    		limitesAvatarDeplacement    = aLimitsAvatar;
    		vitesseAvantMaxAvatarPourMille = vitesseAvantMobilePourMille;
	    	clichéDisparaissant         =  unClichéDisparaissant;

	    	// The cliché must not be null. Its billboard list is read here, before the try, so a
	    	// null cliché throws out of the constructor.
	    	listeBillboardsDisparaissant =  clichéDisparaissant.listeBillboards;
	    	listeFlatboardsDisparaissant = uneListeFlatboardDisparaissant;
            écranBoardDisparaissant     = unEcranBoardDisparaissant;

            dimensionSol  = dimFlatSurface;
            couleurSol    = uneCouleurSolVide;

            titreGlobal = aTitreGlobal;
            // Parametres des hotspots
            paramHotSpots = unParamHotSpots;
            // On initialise les parametres globaux des hotspots pour leur classe
            ShapeHotSpot.setParametres(paramHotSpots);
            
            listeHotspotsAAfficher = uneListeHotspots;
            
            listeObjets3ds = uneListeObjets3ds;

    		Color uneCouleurCiel = 	null;
    		String nomImageCiel =     null;

    		// Progress calls reach the static load screen, so main must have created aLoadScreen
    		// before the parser constructs the frame.
    		GetProgressBar().increaseAndUpdateBar();
    		// The parser always builds this vector with two entries, colour first and texture name
    		// second, either of which may be null.
    		uneCouleurCiel = (Color) aVectorParametresCiel.get(0);
    		nomImageCiel = (String) aVectorParametresCiel.get(1);
    		// The sky branch is made live before anything else. Its Background is bounded by a
    		// sphere of radius 200 around the origin.
    		myLocale.addBranchGraph(createCiel(uneCouleurCiel, nomImageCiel));
    		GetProgressBar().increaseAndUpdateBar();

			// -------------
			initCanvas3D();
			// -------------

			float opacitéEcranDisparaissant  = 0.0f;
			float opacitéEcranApparaissant = 0.0f;
			
			// Timing logs subtract debutLaVisitePlayerFrame, which main sets before loading
			// starts.
			System.out.println("---[  2h01 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			// The disappearing scenette receives the archive, the cliché's eye-to-screen distance
			// and the field of view. It also gets the screen, billboards, hotspots, floor size and
			// colour, flat boards, the cliché, the movement limits and the canvas.
			photoScenetteDisparaissant = new PhotoScenette(zipFileDatas, unClichéDisparaissant.distanceOeilEcran,
                    fieldOfVueCaméra,  true,  écranBoardDisparaissant,
                    listeBillboardsDisparaissant, listeHotspotsAAfficher,  dimensionSol, couleurSol, listeFlatboardsDisparaissant,
                    unClichéDisparaissant, aLimitsAvatar, myCanvas3D);
			GetProgressBar().increaseAndUpdateBar();

			System.out.println("---[  2h02 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
			GetProgressBar().increaseAndUpdateBar();

		// -----------
		initModeTransition();
		// ----------- 
		System.out.println("---[  2h03 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
		
		try
		{
			// ------------- 
			initViewBranch();
			// ------------- 
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("---[  2h04 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
			// Attaching makes the compiled view branch live. From here on, viewTG can only be
			// changed through the capabilities set in initViewBranch.
			myLocale.addBranchGraph(viewBranchBG);
			System.out.println("---[  2h05 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			setTitle(titreGlobal);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The frame first takes 99% of the screen, for instance 1900 × 1069 on a 1920 × 1080
			// screen, and is maximised further down.
			setSize((int) (screenSize.width * .99d), (int) (screenSize.height * .99d));
			// With a null layout, every component is positioned by its own bounds. The canvas
			// covers the full screen width and the screen height minus 70 pixels.
			getContentPane().setLayout(null);

			getContentPane().setBackground(Color.BLACK);
			myCanvas3D.setBounds( 0, 0, screenSize.width , screenSize.height - 70 );
		
			System.out.println("---[  2h06 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
			System.out.println("---[  2h07 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
		
			// setLocation moves the buttons away from the positions given in their getters while
			// keeping the 38 × 34 size set there.
			getBtExit().setLocation(10, 300);
			getBtHaltCloture().setLocation(100, 100);
           
			// Cablage et Ajout Boutons
			getContentPane().add(getBtExit());
			getContentPane().add(getBtHaltCloture());
			// Added after the buttons, the canvas lies under them.
			getContentPane().add(myCanvas3D);
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("---[  2h07 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			// The exit button's events go to actionPerformed, and the canvas's key events go to
			// keyPressed.
			getBtExit().addActionListener(this);
			myCanvas3D.addKeyListener(this);
			// The load screen is hidden once the view is live, but before the frame is shown.
			aLoadScreen.setVisible(false);

			// Positionner au centre de l'écran
			Dimension frameSize = getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			// Centres the frame. Sizes larger than the screen are first reduced to it. With the
			// 1900 × 1069 size above on a 1920 × 1080 screen, the frame goes to (10, 5).
			setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

			// On Ajoute les sons déclaré dans clichéDisparaissant à BG Son
			listeSonJoal = aListeSonJoal;
			listeSounds = aListeSounds;
			listeSoundBranchGroups = aListeSoundBranchGroups;

			GetProgressBar().increaseAndUpdateBar();
			
			BranchGroup bgSons = new BranchGroup();
			// The sound group computes its bounds from its children.
			bgSons.setBoundsAutoCompute(true);
			
			System.out.println("---[  2h08 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
			
			System.out.println("LaVisitePlayerFrame>>Constructeur(...)  listeSonJoal.size()="+   listeSonJoal.size());
			// Each sound's branch group is taken at the same index. A global sound adds only its
			// group. A zoned sound adds its group plus a ComportementSon that receives the
			// SonJOAL, its BackgroundSound and the group. Example: sounds [global, zoned] add
			// group 0, then group 1 with a behaviour for sound 1. A sound of any other type adds
			// nothing.
			for (int i = 0; i < listeSonJoal.size(); i++)
			{
				SonJOAL sonTmp = (SonJOAL)  listeSonJoal.get(i);
				if (sonTmp.getTypeSon() ==SonJOAL.TYPE_SON_GLOBAL)
				{
					BranchGroup aSoundBranchGroup = listeSoundBranchGroups.get(i);
					bgSons.addChild(aSoundBranchGroup);


				}
				else
					if (sonTmp.getTypeSon() == SonJOAL.TYPE_SON_ZONE)
					{
						System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant creation du son zoné");
						System.out.println("LaVisitePlayerFrame>>Constructeur(...)  i="+i);
						BranchGroup aSoundBranchGroup = listeSoundBranchGroups.get(i);
						// TRT_ADD_SON only creates BackgroundSound nodes, so this cast holds for
						// the sounds it built.
						BackgroundSound aBackgroundSound = (BackgroundSound) aListeSounds.get(i);

						bgSons.addChild(aSoundBranchGroup);
						ComportementSon cs = new ComportementSon(sonTmp, aBackgroundSound, aSoundBranchGroup);
						bgSons.addChild(cs);
					}
			}
			System.out.println("---[  2h09 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			// The sound group becomes a child of the scenette, which must still be unattached for
			// this to be allowed.
			photoScenetteDisparaissant.addChild(bgSons);
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("---[  2h10 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			new BranchGroup();
			new BoundingSphere(new Point3d(0.0d, 0.0d, 0.0d), 100.0d);
			GetProgressBar().increaseAndUpdateBar();

			// Both hotspot behaviours share the scene-bounds sphere of radius 100 and the
			// scenette's hotspot root.
			initializeDétecteurCliqueSurHotSpot();
			GetProgressBar().increaseAndUpdateBar();

			initializeDétecteurSurvolSourisSurHotSpots();
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("---[  2h11 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");

			// On ajoute les objets 3D importés
			for (int i = 0; i < listeObjets3ds.size(); i++)
			{
				// Imported 3D objects are added in the order of the UNOBJET tags, each through the
				// Link of its Instance3D, placed at its POS, ROT and ECHELLE.
				photoScenetteDisparaissant.addChild(((Importe3DS) listeObjets3ds.get(i)).getInstance3D().getBranch());
			}

			System.out.println("---[  2h12 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
		
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("LaVisitePlayerFrame>>Constructeur(...)   photoScenetteDisparaissant.numChildren() = "+photoScenetteDisparaissant.numChildren());
			// Compiled and then attached. No children are added to the scenette after this call,
			// so sounds, behaviours and objects were all added before it.
			photoScenetteDisparaissant.compile();
			myLocale.addBranchGraph(photoScenetteDisparaissant);
			System.out.println("---[  2h13 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");		

			// The frame is shown before focus is requested, so the focus requests can succeed.
			// Keyboard input has to reach the canvas, which carries this frame's KeyListener.
			setVisible(true);

			myCanvas3D.requestFocusInWindow();
			requestFocusInWindow();
			myCanvas3D.requestFocus();
			((Component)myCanvas3D).requestFocus();

			// Maximising replaces the 99% size set earlier.
			setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
			// windowClosing ends the JVM from the listener. windowClosed is a second path to the
			// same exit.
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					trtExitPlayer();
				}

				@Override
				public void windowClosed(WindowEvent e)
				{
					System.out.println("LaVisitePlayerFrame>>[WindowAdapter]     Avant trtExitPlayer();");
					trtExitPlayer();
				}
			});
		
			System.out.println("---[  2h14 ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");		

		}
		catch (Exception e)
		{
			System.out.println("LaVisitePlayerFraéme>>Constructeur   Exception levé !");
			e.printStackTrace();
			messageErreurChargement();
			trtExitPlayer(1);

		}
	}

    /**
     * Adds the picking behaviour for clicks on hotspots, in its own branch group under the
     * scenette. Its bounds are given only to its constructor here, while the hover behaviour below
     * also receives them as scheduling bounds.
     */
    private void initializeDétecteurCliqueSurHotSpot()
    {
       BranchGroup bgClickHotspot = new BranchGroup();
       PickMursHotSpotsBehaviour aPickMursDetailBhaviour = new PickMursHotSpotsBehaviour(myCanvas3D, photoScenetteDisparaissant.getRacineHotspotBG(), getSceneBounds());
      bgClickHotspot.addChild(aPickMursDetailBhaviour);
      photoScenetteDisparaissant.addChild(bgClickHotspot);
    }

	/**
	 * Adds the hover behaviour, scheduled by the shared scene bounds, in its own branch group
	 * under the scenette. It must be added before the scenette is compiled.
	 */
	private void initializeDétecteurSurvolSourisSurHotSpots()
    {
        BranchGroup bgSurvolHotspots = new BranchGroup();
        MouseHotSpotsBehaviour  aMouseHotSpotsBehaviour = new MouseHotSpotsBehaviour(myCanvas3D, photoScenetteDisparaissant.getRacineHotspotBG(), getSceneBounds());
        aMouseHotSpotsBehaviour.setSchedulingBounds(getSceneBounds());
        bgSurvolHotspots.addChild(aMouseHotSpotsBehaviour);
        photoScenetteDisparaissant.addChild(bgSurvolHotspots);
    }


	/**
	 * Initialisation du Canvas 3D
	 *
	 */
	private void initCanvas3D()
	{
		System.out.println("LaVisitePlayerFrame>>initCanvas3D() Début");
		
		myCanvas3D.setBackground(RTStatics.COLOR_FOND_INIT_PLAYER); // Color Default-BackGround
		
		System.out.println("LaVisitePlayerFrame>>initCanvas3D() Fin");
	}

	/**
	 * accesseur au background de la visite
	 *@return	le background
	 */
	private Background getVisitBackground()
	{

		// Lazily creates a green Background limited to a sphere of radius 10 at the origin. Later
		// calls return the same instance.
		if (myVisitBackground == null)
		{
			myVisitBackground = new Background(new Color3f(Color.GREEN));
			BoundingSphere sphere = new BoundingSphere(new Point3d(0,0,0),10);
			myVisitBackground.setApplicationBounds(sphere);
		}
		return myVisitBackground;
	}

	/**
	 * accesseur à la plateforme de visualisation de la visite
	 * si elle n'existe pas encore l'instancie.
	 *@return	la platefore de visualisation
	 */
	private ViewingPlatform getVisitViewingPlatform()
	{
		// Lazily builds a ViewingPlatform whose top transform is the inverse of a 90° X rotation
		// combined with a translation to (0, 0, -40). Inverting [R | t] gives [Rᵀ | -Rᵀt]. For t =
		// (0, 0, -40) this puts the eye at (0, 40, 0), turned by -90° about X. The default -Z view
		// direction becomes -Y, so the camera looks straight down from 40 units above the origin.
		if (myVisitViewingPlatform == null)
		{
			myVisitViewingPlatform = new ViewingPlatform();

			Transform3D t3d = new Transform3D();
			t3d.rotX(Math.PI/2);
			t3d.setTranslation(new Vector3d(0.0,0.0,-40.0));
			t3d.invert();
			MultiTransformGroup mtg = myVisitViewingPlatform.getMultiTransformGroup();
			mtg.getTransformGroup(0).setTransform(t3d);
		}
		return myVisitViewingPlatform;
	}

	/**
	 * Initialise les modes des transitions entre les vues
	 */
	private void initModeTransition()
	{
		modeTransitionVues = MODE_INCONNU;
	}

	/**
	 * Accesseur a l'icone Exit
	 * @return l'icone
	 */
	private  JButton getBtExit()
	{
		// Creates the exit button on the first call and returns the same one afterwards. The field
		// initialiser calls this while exitButton is still null, so the button exists before the
		// constructor body runs. Its three icons come from the classpath images folder.
		if (exitButton == null)
		{
			exitButton = new JButton();
			exitButton.setName( "BtExit" );
			exitButton.setOpaque(true);
			exitButton.setBorder(new CompoundBorder());
			exitButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtExit_48x48RO.png")));
			exitButton.setText("");
			exitButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtExit_48x48Moins.png")));
			exitButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtExit_48x48.png")));
			exitButton.setBounds( 215, 32, 38, 34 );
			exitButton.setVisible( true );
		}
		return exitButton;
	}
	
	/**
	 * Accesseur a l'icone de Halt de l'animation (app et disp)
	 * @return l'icone
	 */
	private  JButton getBtHaltCloture()
	{
		// Same lazy pattern for the halt button, which is also built during field initialisation
		// and later moved by the constructor.
		if (haltClotureButton == null)
		{
			haltClotureButton = new JButton();
			haltClotureButton.setOpaque(true);
			haltClotureButton.setBorder(new CompoundBorder());
			haltClotureButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtCloseRO.gif")));
			haltClotureButton.setText("");
			haltClotureButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtCloseMoins.gif")));
			haltClotureButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtClose.gif")));
			haltClotureButton.setBounds(10, 10, 38, 34 );
			haltClotureButton.setVisible( true );
		}
		return haltClotureButton;
	}

	// ----------------------------------------------------
	//    Creates the ciel : BACKGROUND
	// ----------------------------------------------------
	private BranchGroup createCiel( Color couleurCiel, String nomTextureCiel)
	{
		// Builds a Background with a flat green colour, active while the view's activation sphere
		// meets a sphere of radius 200 at the origin. Its geometry is a unit sphere of 6
		// divisions, which Java 3D draws around the viewer as if infinitely far away. The sphere's
		// appearance depends on which sky parameters are set: colour only, texture only, both, or
		// neither, which falls back to blue. The four conditions cover every combination, so
		// exactly one branch runs. Texture names are looked up under /images/ on the classpath,
		// not in the visit archive.
		BranchGroup backgroundGroup = new BranchGroup();

		Background back = new Background();
		Color3f aColor3f = new Color3f(Color.green);
		back.setColor(aColor3f);
		BoundingSphere b = new BoundingSphere(new Point3d(0,0,0), 200.0);
		back.setApplicationBounds(b);

		BranchGroup bgGeometry = new BranchGroup();
		Appearance appearanceCiel = new Appearance();

		if ((couleurCiel != null) & (nomTextureCiel == null))
		{
			Color3f couleur3fCiel = new Color3f(couleurCiel);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fCiel);
			appearanceCiel.setColoringAttributes(aColoAttrib);
		}
		else
			if ((couleurCiel == null) & (nomTextureCiel != null))
			{
				System.out.println("LaVisitePlayerFrame>>createCiel() nomTextureCiel="+nomTextureCiel);
			
				// TextureLoader uses this frame as the image observer while loading the classpath
				// image.
				Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel), this).getTexture();
				appearanceCiel.setTexture(textCiel);
			}
			else
				if ((couleurCiel != null) & (nomTextureCiel != null))
				{
					Color3f couleur3fCiel = new Color3f(couleurCiel);
					ColoringAttributes aColoAttrib = new ColoringAttributes();
					aColoAttrib.setColor(couleur3fCiel);
					appearanceCiel.setColoringAttributes(aColoAttrib);
					Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel), this).getTexture();
					System.out.println("LavisitePlayerFrame>>createCiel(..) getClass().getResource('/images/fdKeysPlayer.png' = "+getClass().getResource("/images/fdKeysPlayer.png"));   
					appearanceCiel.setTexture(textCiel);

				}
				else
					if ((couleurCiel == null) & (nomTextureCiel == null))
					{
						Color couleurDefaut = Color.BLUE;
						Color3f couleur3fDefaut = new Color3f(couleurDefaut);
						ColoringAttributes aColoAttrib = new ColoringAttributes();
						aColoAttrib.setColor(couleur3fDefaut);
						appearanceCiel.setColoringAttributes(aColoAttrib);
					}

		Sphere sphere = new Sphere(1.0f, 6, appearanceCiel);
		sphere.setUserData(new String("Sphere Ciel"));
		sphere.getShape().setUserData(new String("Shape Sphere Ciel"));

		bgGeometry.addChild(sphere);
		back.setGeometry(bgGeometry);
		backgroundGroup.addChild(back);

		return backgroundGroup;
	}

	/**
	 * Renvoi la distance entre la camera et
	 * l'écran du cliché disparaissant en coordonnées virtuelles
	 * @return double
	 */
	public double distanceCameraVueDisparaissant()
	{
		return distanceCameraVue(photoScenetteDisparaissant);
	}

	/**
	 * Renvoi la distance entre la camera et
	 * l'écran du cliché apparaissant en coordonnées virtuelles
	 * @return double
	 */
	public double distanceCameraVueApparaissant()
	{
		return distanceCameraVue(photoScenetteApparaissant);

	}
	/**
	 * Renvoi la distance entre la camera et
	 * l'écran de la scenette donnée en coordonnées virtuelles
	 * @return double
	 */
	private double distanceCameraVue(PhotoScenette unePhotoScenetteTransparente)
	{

		// Takes only the translation parts of the screen's TransformGroup and of viewTG, ignoring
		// their rotations and any parent transforms, and returns the Euclidean distance between
		// them. Example: a camera at (0, 1.6, 0) and a screen at (0, 1.6, -5) give 5.
		TransformGroup tgVue = unePhotoScenetteTransparente.getPositionEcranTG(); 
		Transform3D t3DVue = new Transform3D();
		tgVue.getTransform(t3DVue);
		Vector3d déplacementVue = new Vector3d();
		t3DVue.get(déplacementVue); 
		Point3d pointVue  = new Point3d(déplacementVue);

		Transform3D t3DCaméra = new Transform3D();
		viewTG.getTransform( t3DCaméra);
		Vector3d déplacementCaméra = new Vector3d();
		t3DCaméra.get(déplacementCaméra); 
		Point3d pointCaméra  = new Point3d(déplacementCaméra);

		double distanceCaméraEcran = pointCaméra.distance(pointVue);
		System.out.println("KeyCameraTransform>>integrateTransformChanges  distanceCaméraEcran="+distanceCaméraEcran);
		return distanceCaméraEcran;
		
	}

	/**
	 * Retourne la valeur de l'opacité du cliché disparaissant en fonction
	 * de la distance d'observation (de la caméra à l'écran)
	 * @return opacité de 0.0f à 1.0f
	 */
	public float valeurOpacitéVueDisparaisant()
	{
		// Opacity grows with distance as the distance divided by
		// distanceMaxCameraVueDisparaissant, clamped at 1. No lower clamp is needed, since
		// distances are never negative. Example: distance 3 with maximum 6 gives 0.5, and distance
		// 9 gives 1.5, returned as 1. The distance is computed twice, once for the log and once
		// for the ratio.
		double laDistanceCameraVue = distanceCameraVueDisparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  laDistanceCameraVue="+laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  distanceMaxCameraVueDisparaissant="+distanceMaxCameraVueDisparaissant);
		float opacité = (float)(distanceCameraVueDisparaissant() / distanceMaxCameraVueDisparaissant);
		if (opacité > 1.0f)
			opacité = 1.0f;
		System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  opacité="+opacité);
		return opacité;
	}
	/**
	 * Retourne la valeur de l'opacité du cliché apparaissant en fonction
	 * de la distance d'observation (de la caméra à l'écran)
	 * @return opacité de 0.0f à 1.0f
	 */
	public float valeurOpacitéVueApparaissant()
	{
		// Same rule as the disappearing view, divided by distanceMaxCameraVueApparaissant.
		double laDistanceCameraVue = distanceCameraVueApparaissant();
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  laDistanceCameraVue="+laDistanceCameraVue);
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  distanceMaxCameraVueApparaissant="+distanceMaxCameraVueApparaissant);

		float opacité = (float) (distanceCameraVueApparaissant()/  distanceMaxCameraVueApparaissant);
		if (opacité > 1.0f)
			opacité = 1.0f;
		System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  opacité="+opacité);
		return opacité;
	}

	/**
	 * Indice de transition entre la vue disparaissante et la vue apparaissante,
	 * compris entre 0 et 1
	 * @param distanceCaméraEcranApparaissant distance de la caméra à l'écran apparaissant
	 * @return l'indice de transition
	 */
	public float getIndiceTransition(double  distanceCaméraEcranApparaissant)
	{
		// Maps the camera's distance d to the appearing screen onto a linear ramp between the two
		// screens' eye distances. The result is 0 beyond the disappearing depth, 1 nearer than the
		// appearing depth, and (profondeurEcranDisp - d) / (profondeurEcranDisp -
		// profondeurEcranApp) in between. Example: depths 10 and 2 with d = 6 give a = -1/8, b =
		// 10/8, and 1.25 - 0.75 = 0.5. The ramp assumes the disappearing depth is the larger one.
		// With equal depths, the middle case runs only at exactly that distance, where a and b are
		// infinite and the result is NaN.
		float profondeurEcranApp = photoScenetteApparaissant.distanceOeilEcran;
		float profondeurEcranDisp = photoScenetteDisparaissant.distanceOeilEcran;

		double diffDistances =  profondeurEcranDisp - profondeurEcranApp;

		if (distanceCaméraEcranApparaissant > profondeurEcranDisp)
			return 0f;

		if (distanceCaméraEcranApparaissant < profondeurEcranApp)
			return 1f;


		double a = -1d/diffDistances;
		double b = profondeurEcranDisp /diffDistances ;
		double indice = a * distanceCaméraEcranApparaissant + b;
		return (float) indice;
	}

	@Override
	public void keyReleased( KeyEvent ke )
	{
	}

	/**
	 * Only two keys act. F1 makes the help timer show its green panel, and M calls SonJOAL.mute.
	 * The arrow-key check only logs.
	 */
	@Override
	public void keyPressed( KeyEvent e )
	{
		e.getKeyCode();
		KeyStroke keyStroke = KeyStroke.getKeyStroke( e.getKeyChar(), e.getModifiers());

		if( keyStroke.equals( KeyStroke.getKeyStroke("KP_UP") ) || keyStroke.equals(KeyStroke.getKeyStroke("UP") ))
		{
			System.out.println("keyPressed(KeyEvent e) Touche KP_UP appuyé !");
		}

		// timerPnAideBehavior is set by trtCreateInstructionKeysPanels and stays null if that
		// method threw before creating it.
		if( e.getKeyCode() == KeyEvent.VK_F1 )
			timerPnAideBehavior.setPanneauGreen();

		if( e.getKeyCode() == KeyEvent.VK_M )
			SonJOAL.mute();

	}

	@Override
	public void keyTyped( KeyEvent e )
	{
	}

	/**
	 * Mise a jour de l'opacité des ecrans. Cette opacité
	 * depend de la distance entre l'observateur (la camera)
	 * et les ecrans
	 */

	public void majTransparencesEcrans()
	{
		// Sets the disappearing screen's transparency to 1 minus its distance-based opacity and
		// gives the appearing screen the complementary opacity, so the two opacities always add up
		// to 1. Example: a disappearing opacity of 0.8 gives it transparency 0.2, while the
		// appearing screen gets opacity 0.2 and transparency 0.8. Each call installs new NICEST
		// TransparencyAttributes in the existing appearances. On live nodes, Java 3D permits this
		// only when the appearance allows transparency-attribute writes.
		System.out.println( "NavigScene3>>majTransparencesEcrans()>> Début ...");

		// Mise a jour de l'opacité du cliché disparaissant
		float nouvelleOpacitéDisp = valeurOpacitéVueDisparaisant();
		Box unBoxdisp =(Box) photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
		newBoxDispTransparencyAttr.setTransparency(1.0f - nouvelleOpacitéDisp); //new value
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		//Set this new TransparencyAttribute class in Appearance
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		//modify Appearance in Shape3D
		unBoxdisp.setAppearance(boxDispAppearance);

		// Mise a jour de l'opacité du cliché apparaissant
		Box unBoxApp =(Box) photoScenetteApparaissant.getEcran();

		Appearance boxAppAppearance = unBoxApp.getAppearance();
		TransparencyAttributes newBoxAppTransparencyAttr = new TransparencyAttributes();
		float nouvelleOpacitéApp = 1f - nouvelleOpacitéDisp;
		newBoxAppTransparencyAttr.setTransparency(1.0f - nouvelleOpacitéApp); //new value
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		newBoxAppTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);

		//Set this new TransparencyAttribute class in Appearance
		boxAppAppearance.setTransparencyAttributes(newBoxAppTransparencyAttr);
		//modify Appearance in Shape3D
		unBoxApp.setAppearance(boxAppAppearance);
	}

	/**
	 * Sets only the disappearing screen's transparency, chosen by the view state. State 2 makes it
	 * opaque, state 1 makes it fully transparent, and state 3 computes getIndiceTransition while
	 * keeping it opaque. Any other state leaves both opacities at 0, so the disappearing screen
	 * becomes fully transparent.
	 */
	public void majTransparencesEcransVUES_INCRUSTEES( int visionEcranApparaissante, double distanceCamVirtEcranApp)
	{

		float profondeurEcranDisp =  photoScenetteDisparaissant.distanceOeilEcran;



		float opacitéEcranDisparaissant  = 0.0f;
		float opacitéEcranApparaissant   = 0.0f;
		// 3 états possible de visionEcranApparaissante
		// 1 ::: référence au cliché apparaissant
		// 2 ::: référence au cliché disparaissant
		// 3 ::: référence au cliché transitoire
		if (visionEcranApparaissante == 2)
		{
			opacitéEcranDisparaissant = 1.0f;
			opacitéEcranApparaissant = 0.0f;
		}
		else
			if (visionEcranApparaissante ==  1)     // Vue Apparaissante
			{
				opacitéEcranDisparaissant     = 0f;
				opacitéEcranApparaissant     = 1f;
			}
			else
				if (visionEcranApparaissante == 3)
				{
					float indiceTransition = getIndiceTransition(distanceCamVirtEcranApp);

					opacitéEcranDisparaissant   = 1.0f;
					opacitéEcranApparaissant   = indiceTransition;
				}

		Shape3D unBoxdisp =(Shape3D) photoScenetteDisparaissant.getEcran();
		Appearance boxDispAppearance = unBoxdisp.getAppearance();
		TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
		newBoxDispTransparencyAttr.setTransparency(1.0f - opacitéEcranDisparaissant); //new value
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
		//Set this new TransparencyAttribute class in Appearance
		boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
		//modify Appearance in Shape3D
		unBoxdisp.setAppearance(boxDispAppearance);
	}

	public static void mainOld(String[] aArgs )
	{
	}

	/**
	 * Runs startup in order: renderer and native libraries, start time, load screen, then the
	 * archive and the scene. When BasicService exists, the archive comes from the JNLP codebase
	 * through the cache. Otherwise the argument is opened as a local file.
	 */
	public static void main(String[] aArgs )
	{
		String os_name = System.getProperty("os.name");
		System.out.println("os.name="+os_name);

		String os_version = System.getProperty("os.version");
		System.out.println("os.version="+os_version);

		String os_name_IgnoreCase = System.getProperty("os.name") ;
		System.out.println("os_name_IgnoreCase="+os_name_IgnoreCase);
		// The renderer property is chosen from an exact, case-insensitive match on two OS names.
		// Any other name leaves j3d.rend as it was given. It must be set before Java 3D is first
		// used, which happens only when the frame is constructed.
		if (os_name_IgnoreCase.equalsIgnoreCase("Windows XP" ))
		{
			System.out.println("==> On me le renderer é 'ogl' ");
			System.setProperty("j3d.rend","ogl");

		}
		else if (os_name_IgnoreCase.equalsIgnoreCase("Windows Vista" ))
		{
			System.out.println("==> On met le renderer é 'd3d' ");
			System.setProperty("j3d.rend","d3d");
		}

		String user_dir = System.getProperty("user.dir");
		System.out.println("user.dir="+user_dir);
		String user_home = System.getProperty("user.home");
		System.out.println("user.home="+user_home);
		String user_name = System.getProperty("user.name");
		System.out.println("user.name="+user_name);
		String java_version = System.getProperty("java.version");
		System.out.println("java.version="+java_version);
		String j3d_audiodevice = System.getProperty("j3d.audiodevice");
		System.out.println("j3d.audiodevice="+j3d_audiodevice);
		String j3d_rend = System.getProperty("j3d.rend");
		System.out.println("j3d.rend="+j3d_rend);
		// Xms and Xmx are looked up as system properties and printed. They are null unless defined
		// with -D.
		String Xms = System.getProperty("Xms");
		System.out.println("Xms="+Xms);
		String Xmx = System.getProperty("Xmx");
		System.out.println("Xmx="+Xmx);

		System.out.println("loading " + os_name + " native libraries ..");

		String os_archi = System.getProperty("os.arch");
		System.out.println("os architecture="+os_archi);

		// The native audio libraries are loaded in this order before any JOAL class is used.
		// Windows and Linux are the supported OS.
		if (os_name.startsWith("Windows"))
		{
			System.out.println("LaVisitePlayerFrame>>main(String[])  Cas os -->Windows");

			System.out
			.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: OpenAl32.dll .. ");
			// System.loadLibrary throws UnsatisfiedLinkError when a library is not on
			// java.library.path. Nothing here catches it, so startup stops at the first missing
			// library.
			System.loadLibrary("OpenAl32");
			System.out.println("OK");

			System.out
			.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: joal_native.dll .. ");
			System.loadLibrary("joal_native");
			System.out.println("OK");

			System.out
			.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: wrap_oal.dll .. ");
			System.loadLibrary("wrap_oal");
			System.out.println("OK");

			System.out
			.println("LaVisitePlayerFrame>>main(String[]) LoadLibrary: gluegen-rt.dll .. ");
			System.loadLibrary("gluegen-rt");
			System.out.println("OK");
		}
		else if (os_name.startsWith("Linux"))
		{
			// Java 3D et JOAL chargent eux-mêmes leurs bibliothèques natives.
			System.out.println("LaVisitePlayerFrame>>main(String[])  Cas os -->Linux");
		}
		else
		{
			System.out.println("Error: OS '" + os_name +"' not yet supported.\" est introuvable");
			messageErreurOSNonsupporte();
			trtExitPlayer(1);
		}

		// The start time is taken here, so every later duration log includes the load-screen setup
		// and any download.
		debutLaVisitePlayerFrame = new Date();

		try
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			// The load screen is created and packed before the first progress update, so the bar
			// already has its size when it is set to 1.
			aLoadScreen = new LaVisitePlayerLoadScreen();

	    	//pour avoir une visibilité immédiate sur la barre de progression
	    	aLoadScreen.pack();


	    	GetProgressBar().updateBar(1);
			Dimension splashScreenSize = aLoadScreen.getSize();

			// Positionner au centre de l'écran
		    if (splashScreenSize.height > screenSize.height)
		      splashScreenSize.height = screenSize.height;
		    if (splashScreenSize.width > screenSize.width)
		      splashScreenSize.width = screenSize.width;
		    // Centres the splash: a 400 × 300 splash on a 1920 × 1080 display lands at (760, 390).
		    aLoadScreen.setLocation((screenSize.width - splashScreenSize.width) / 2,
		                        (screenSize.height - splashScreenSize.height) / 2);

		    aLoadScreen.setVisible(true);

		    GetProgressBar().increaseAndUpdateBar();
   		}
		catch (Exception npException)
		{
          System.out.println("Error init Player ...");
          npException.printStackTrace();
      	  // Without a load screen, main returns and nothing is built.
      	  return;
		}

		// The first argument is the .vis path. With no argument, this access throws before any
		// handler below.
		String cheminCompletFichierVis_Str = aArgs[0];
		try
		{
			// When run through JNLP, BasicService gives the codebase that the path is resolved
			// against. Elsewhere, lookup throws UnavailableServiceException and the local branch
			// at the end of main opens the path as a file.
			BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
			URL uRLcodeBaseDeApplet = bs.getCodeBase();
			System.out.println("uRLcodeBaseDeApplet=" + uRLcodeBaseDeApplet);
			System.out.println("cheminCompletFichierVis_Str=" + cheminCompletFichierVis_Str);

			// A relative path is resolved against the codebase directory, while an absolute URL in
			// the argument replaces the codebase.
			URL urlDistantFichierVis = new URL(uRLcodeBaseDeApplet, cheminCompletFichierVis_Str);
			System.out.println("urlDistantFichierVis=" + urlDistantFichierVis);
			String fileName = "DATAS.XML";
			// Entry name of the visit description inside the archive. getEntry returns null when
			// the entry is absent, and getInputStream then fails, ending in the catch below.
			String inputFileName = "DATAS.XML";
			System.out.println("DST   Version debut en commentaire **");
			try
			{
				System.out.println("DST   urlDistantFichierVis=" + urlDistantFichierVis);
				URI uriDistantFichierVis = new URI(urlDistantFichierVis.toExternalForm());
				System.out.println("DST   uriDistantFichierVis=" + uriDistantFichierVis);

				GetProgressBar().increaseAndUpdateBar();

				boolean existeDejaEnLocaleFichierVis = false;
				// Returns the cached file only when one with the same name exists and its length
				// equals the server's Content-Length. Otherwise it returns null, and the file is
				// downloaded again.
				File aStandardFileb = TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE( urlDistantFichierVis );
				if (aStandardFileb == null)
				{
					System.out.println("DST   existeDejaEnLocaleFichierVis= false");
					existeDejaEnLocaleFichierVis = false;
				}
				else
				{
					System.out.println("DST   existeDejaEnLocaleFichierVis= true");
					existeDejaEnLocaleFichierVis = true;
				}

				if (!existeDejaEnLocaleFichierVis) 
				{
	               // On crée un nouveau fichier en local
	               aStandardFileb = TRT_CREATE_LOCAL_FILE( urlDistantFichierVis );
	            }
			
				// The archive is opened from the cached or freshly downloaded local file, not
				// streamed from the server.
				ZipFile aZipFileb= new ZipFile( aStandardFileb );
				System.out.println("DST   aZipFileb=" + aZipFileb);
				ZipEntry xmlEntry = aZipFileb.getEntry(inputFileName);
				System.out.println("DST  xmlEntry=" + xmlEntry);
				InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
				SAXReader reader = new SAXReader();
				// Pas de résolution d'entités externes
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				Document document = reader.read( xmlStream );
				System.out.println("DST   document=" + document);

				// Affichage image specifique à la visite.
				aLoadScreen.setMessage("Starting Visit...", 0);
				// Parses the scene and builds the frame. It returns once the frame is visible,
				// after which main returns and the Swing and Java 3D threads keep the application
				// running.
				TRT_CONSTRUCTION_3D( document, aZipFileb);
				GetProgressBar().increaseAndUpdateBar();

			}
			catch ( Exception e )
			{
			 // In the remote branch, errors from here on show the loading error and end with
			 // code 1.
			 e.printStackTrace();
			 messageErreurChargement();
			 trtExitPlayer(1);
			}

			System.out.println("DST  ...urlDistantFichierVis.toString()="+urlDistantFichierVis.toString());
			return;
		}
		catch (NullPointerException npException)
		{
			// The inner handler catches every Exception after the URL is built, so these handlers
			// only see failures from the service lookup, getCodeBase and URL construction. A
			// MalformedURLException, being an IOException, lands in the IOException handler. These
			// handlers log and return without exiting.
			System.out.println("Error No Data found ...");
			npException.printStackTrace();
			return;
		}
		catch (IOException ioException)
		{
			System.out.println("Error File ...");
			ioException.printStackTrace();
			return;
		}
		catch (OutOfMemoryError e)
		{
			// An OutOfMemoryError is an Error, not an Exception, so it passes the inner handler
			// and ends here, including one thrown while building the scene.
			System.out.println("Erreur OutOfMemoryError: " + e.toString());
			e.printStackTrace();
			return;
		}
		catch (UnavailableServiceException e)
		{
			e.printStackTrace();
			// Local fallback: the argument is opened directly as a zip path and parsed the same
			// way, without cache or download.
			System.out.println("BasicService not supported ...Tentative en LOCAL");
			System.out.println("ab cheminCompletFichierVis_Str=" + cheminCompletFichierVis_Str);
			try
			{
				// A ZipException means the file is not a readable archive, and a missing DATAS.XML
				// entry surfaces as a NullPointerException. Every failure here shows the loading
				// error and exits with code 1.
				ZipFile aZipFileb = new ZipFile(cheminCompletFichierVis_Str);
				System.out.println("ab   aZipFileb=" + aZipFileb);
				String xmlfileName = "DATAS.XML";
				System.out.println("---[  1b  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
				ZipEntry xmlEntry = aZipFileb.getEntry(xmlfileName);
				System.out.println("ab  xmlEntry=" + xmlEntry);
				InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
				System.out.println("---[  1c  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
				SAXReader reader = new SAXReader();
				// Pas de résolution d'entités externes
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				System.out.println("---[  1d  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
				Document document = reader.read(xmlStream);
				System.out.println("---[  1e  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
				System.out.println("---[  2  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
				TRT_CONSTRUCTION_3D(document, aZipFileb);
				System.out.println("---[  3  ]---LaVisitePlayerFrame--  duree=" + ((new Date()).getTime() - debutLaVisitePlayerFrame.getTime()) / 1000.0d + " sec.");
			}
			catch (ZipException ze)
			{
				System.out.println("Le fichier de donné (\"" + cheminCompletFichierVis_Str + "\" ) est introuvable");
				ze.printStackTrace();
				messageErreurChargement();
				trtExitPlayer(1);
			}
			catch (NullPointerException npe)
			{
				System.out.println("Le fichier DATAS.XML est introuvable");
				npe.printStackTrace();
				messageErreurChargement();
				trtExitPlayer(1);
			}
			catch (Exception er)
			{
				System.out.println("Erreur au lancement du Player : ");
				er.printStackTrace();
				messageErreurChargement();
				trtExitPlayer(1);
			}
			return;
		}
	}

    /**
     * Accepts a directory entry whose name equals the .vis file name, ignoring case: a filter
     * built for visite.vis also accepts VISITE.VIS.
     */
    private static class VisFileFilter implements FilenameFilter
	{

		String theNameOfVisFile;

		VisFileFilter(String nomFichier)
		{
			theNameOfVisFile = nomFichier.toUpperCase();
			System.out.println("LaVisitePlayerFrame>>VisFileFilter>>Constructeur(nomfichier) theNameOfVisFile="+theNameOfVisFile);
		}

		@Override
		public boolean accept(File dir, String name)
		{
			System.out.println("LaVisitePlayerFrame>>VisFileFilter>>accept(File, name)) name="+name);
			System.out.println("LaVisitePlayerFrame>>VisFileFilter>>accept(File, name)) (name.toUpperCase()).equals(theNameOfVisFile)="+(name.toUpperCase()).equals(theNameOfVisFile));
			return(name.toUpperCase()).equals(theNameOfVisFile);
		}
	}

    /**
     * Looks for a cached copy of the remote .vis file in the Free-Visit folder under
     * java.io.tmpdir. Only the name, ignoring case, and the byte length are compared; the local
     * length must equal the Content-Length reported by the server. An absent folder makes
     * listFiles return null. A server that reports no length gives -1, which never equals a file
     * length. A connection error is printed. All three cases return null, so the caller downloads.
     */
    private static File TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE( URL aDistantUrlVisFile) throws IOException
	{
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) aDistantUrlVisFile="+aDistantUrlVisFile);


		new java.util.Date();

		String repertoireTempLocalStr = System.getProperty("java.io.tmpdir");
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) repertoireTempLocalStr="+repertoireTempLocalStr);

		// TRT_CREATE_LOCAL_FILE creates this same directory.
		String repertoireLocalDeFreeVisitStr =    repertoireTempLocalStr  +  "/" + REPERTOIRE_DATA_FREE_VISIT;



		// The name comes from RTServices.getNomEtExtensionFichierFrom, the same helper the
		// download uses, so the lookup and the download agree on the cached file name.
		String pathOfDistantVisFile  =   aDistantUrlVisFile.getFile();
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) pathOfDistantVisFile="+pathOfDistantVisFile);
		String nameOfVisFile = RTServices.getNomEtExtensionFichierFrom(pathOfDistantVisFile);
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) nameOfVisFile="+nameOfVisFile);

		File repertoireLocalDeFreeVisitFile = new File(repertoireLocalDeFreeVisitStr);
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) repertoireLocalDeFreeVisitFile.getAbsolutePath()="+repertoireLocalDeFreeVisitFile.getAbsolutePath() );
		System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) repertoireLocalDeFreeVisitFile.isDirectory()="+repertoireLocalDeFreeVisitFile.isDirectory());

		// On verifie seulement si un fichier utilisant le nom du fichier .vis existe déjà ou non
		VisFileFilter leVisFileFilter = new VisFileFilter(nameOfVisFile);
		File[] theLocalFilesVis  = repertoireLocalDeFreeVisitFile.listFiles(leVisFileFilter);

		if ((theLocalFilesVis!= null) && (theLocalFilesVis.length >= 1))
		{
			System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) Cas il existe un fichier ! theLocalFilesVis.length=" + theLocalFilesVis.length);

			// When several case variants match, the first one returned by listFiles is used. File
			// does not specify that order.
			File fileVisEnLocal = theLocalFilesVis[0];
			long nbrByteslocalVis = fileVisEnLocal.length();
			System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) nbrByteslocalVis="+nbrByteslocalVis);
			URLConnection aURLConnectionDistantUrlVis;



			try
			{
				aURLConnectionDistantUrlVis = aDistantUrlVisFile.openConnection();
				long nbrBytesDistantVis = aURLConnectionDistantUrlVis.getContentLength();
				System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) nbrBytesDistantVis="+nbrBytesDistantVis);

				if (nbrBytesDistantVis == nbrByteslocalVis)
				{
					System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) Cas OK_OK_OK : Nbr bytes fichier local et distant EGAUX !");
					return fileVisEnLocal;
				}
				else
				{
					System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) Cas Nbr bytes fichier local et distant DIFFERENTs !");
					return null;
				}
			}
			catch (IOException e)
			{
				// A connection error is printed and falls through to the final null, which leads
				// to a fresh download.
				e.printStackTrace();
			}

		}
		else // Cas else !
		{
			System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) Cas else : sans fichier local");
			return null;
		}

		return null;
	}

	// Filtre non utilisé.
	static FilenameFilter filterDirFreeVisit =
		new FilenameFilter()
		{
		 @Override
		 public boolean accept(File dir, String name)
		 {
		  System.out.println("LaVisitePlayerFrame>>filterDirFreeVisit>>accept(File, name)) name="+name);
		  // 1- Il faut un directory
		  if (dir.isDirectory() == false)
		  {
		   System.out.println("LaVisitePlayerFrame>>filterDirFreeVisit>>accept(File, name)) pas un directory:: non ");
		   return false;
		  }
		  	// 2- Il faut le nom du répertoire de données
		  	return name.equals(REPERTOIRE_DATA_FREE_VISIT);
		  }
		 };


/**
 * Télécharge le fichier .vis distant dans le répertoire temporaire local.
 * @param aDistantUrlVisFile l'URL du fichier .vis distant
 * @return le fichier local créé
 * @throws IOException
 */
	private static File TRT_CREATE_LOCAL_FILE( URL aDistantUrlVisFile) throws IOException
	{
		// Downloads the .vis file into the Free-Visit cache, overwriting any file with the same
		// name. The data and its length come from a single connection.
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) aDistantUrlVisFile="+aDistantUrlVisFile);
		java.util.Date debutInitCopie_vis_en_local = new java.util.Date();


		String repertoireTempLocalStr = System.getProperty("java.io.tmpdir");
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) repertoireTempLocalStr="+repertoireTempLocalStr);
		File repertoireTempLocalFile = new File(repertoireTempLocalStr);
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) repertoireTempLocalFile.getAbsolutePath()="+repertoireTempLocalFile.getAbsolutePath() );



		// The same directory that TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE looks in.
		String repertoireLocalDeFreeVisitStr =    repertoireTempLocalStr  +  "/" + REPERTOIRE_DATA_FREE_VISIT;

		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) repertoireLocalDeFreeVisitStr="+repertoireLocalDeFreeVisitStr);

		File repertoireLocalDeFreeVisitFile = new File(repertoireLocalDeFreeVisitStr);
		if (repertoireLocalDeFreeVisitFile.exists())
		{
			System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL)  Repertoire Free-Visit  existe !");
		}
		else
		{
			System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL)  Repertoire Free-Visit  n'existe ==> on le cré !");
			// mkdir creates only the last directory level. If it fails, the FileOutputStream below
			// throws FileNotFoundException.
			boolean aBooleanMkDir = repertoireLocalDeFreeVisitFile.mkdir();
			System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL)  aBooleanMkDir="+aBooleanMkDir);
		}
		// The progress bar is replaced by the download panel during the copy and restored
		// afterwards.
		GetProgressBar().setVisible(false);
		aLoadScreen.setMessage("Downloading...", 0);
		GetPnInfoDownloadVisFile().setVisible(true);

		String distantPathOfVisFile  =   aDistantUrlVisFile.getFile();
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) distantPathOfVisFile="+distantPathOfVisFile);

		String nameOfVisFile = RTServices.getNomEtExtensionFichierFrom(distantPathOfVisFile);
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) nameOfVisFile="+nameOfVisFile);

		// On init la destination sur le fichier adhoc
		// si le fichier existe déjà, il est écrasé
		File newFile = new File(repertoireLocalDeFreeVisitStr, nameOfVisFile);
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) newFile.getAbsolutePath()="+newFile.getAbsolutePath() );
		// The output file is created before the connection opens, so a failed connection leaves an
		// empty file with the .vis name. The next lookup then sees a length mismatch and downloads
		// again.
		OutputStream os = new BufferedOutputStream( new FileOutputStream( newFile ) );

		URLConnection aURLConnection = aDistantUrlVisFile.openConnection();
		InputStream is = new BufferedInputStream(aURLConnection.getInputStream());
		int tailleFichierVis          = aURLConnection.getContentLength();
		System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) tailleFichierVis="+tailleFichierVis);

		    byte[] tempBuffer = new byte[4096];
			int read  = 0;
			int totalBytesRead   = 0;
				// x% = total read/total length
				int pourcentTotalRead_int = 0;
				// read returns -1 at the end of the stream, which ends the loop. A read of 0 bytes
				// writes nothing.
				while (read >= 0)
					{
					read = is.read(tempBuffer);
					System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) read="+read);
					System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) tempBuffer="+tempBuffer);
						if (read > 0)
						{
				        	totalBytesRead += read;
				        	System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) totalBytesRead="+totalBytesRead);
							// Percentage shown in the label: 250,000 of 1,000,000 bytes gives 25.
							// When the server sends no length, the divisor is -1 and the label
							// shows negative values, while the copy itself is unchanged.
							pourcentTotalRead_int = (int) (((double) totalBytesRead / (double) tailleFichierVis)*100D);
				        	System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) pourcentTotalRead_int="+pourcentTotalRead_int);
							GetDownloadVisProgressBar().setText( (new Integer(pourcentTotalRead_int)).toString());
							os.write(tempBuffer,0, read);
						}
					}
			 // The streams are closed only after a complete copy.
			 is.close();
			 os.close();
				System.out.println("LaVisitePlayerFrame>>TRT_CREATE_LOCAL_FILE(URL) outputStream et imputStream sont fermés");

			System.out.println("Copie du fichier .vis en local en "
						+ (new java.util.Date().getTime() - debutInitCopie_vis_en_local.getTime()) / 1000D + " sec.");


			GetPnInfoDownloadVisFile().setVisible(false);
			GetProgressBar().setVisible(true);
			aLoadScreen.setMessage("", 0);

		// Returns the path of the fresh copy, which main opens as a ZipFile.
		return newFile;
	}
	/**
	 * Copies the body of an HTTP URL into outputDir/fileName, decoding it when the server reports
	 * gzip content encoding. With a null URL it returns at once. With a null directory or name, it
	 * connects but writes nothing to disk. Every path past the connection attempt, including early
	 * returns, closes the stream, disconnects and closes the file in the finally block. The
	 * elapsed time, in whole seconds, is printed only after a normal run.
	 */
	private static void retrieveContentFromURL(URL url, String outputDir, String fileName)
	{
		if (url == null)
			return;

		long t = System.currentTimeMillis();

		File file = null;
		FileOutputStream os = null;

		if ((outputDir != null) && (fileName != null))
		{
			file = new File(outputDir + File.separatorChar + fileName);

			try
			{
				os = new FileOutputStream(file);
			}
			catch (FileNotFoundException fnfe)
			{
				System.err.println("Can't create output file: " + fnfe);
				return;
			}
		}
		InputStream is = null;
		HttpURLConnection con = null;

		try
		{
			System.out.print(fileName + ": connecting ...");

			// The cast assumes an HTTP URL. Any other scheme throws ClassCastException, which the
			// outer catch reports.
			con = (HttpURLConnection) url.openConnection();

			System.out.print( " reading ...");
			try
			{
				is = con.getInputStream();
				String contentEncoding = con.getContentEncoding();

				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
				{
					// gzip
					if (is.markSupported())
					{
						// Marking 2 bytes lets reset rewind over the gzip magic number that
						// GZIPInputStream reads first, in case the data turn out not to be gzip.
						is.mark(2); // 16 bits (2 bytes) at most allowed to rewind
					}
					try
					{
						is = new GZIPInputStream(is);
					}
					catch (IOException ioe)
					{
						// it doesn't seem to be a gzip stream. Read (rewind) and hope for the best ...
						if (is.markSupported())
						{
							try
							{
								is.reset(); // rewind
							}
							catch (IOException ioe2)
							{}
						}
						System.err.println("ERROR: can't create GZIPInputStream. Reading without decompression (first 2 bytes may be lost!).");
					}
				}
			}
			catch (IOException ioe)
			{
				// Reading the response code after a failed getInputStream reports the HTTP status
				// that caused the failure.
				System.err.println("Error getting input stream. HTTP return code: " + con.getResponseCode() + " (" + con.getResponseMessage() + "). " + ioe);
				return;
			}

			if (os != null)
			{
			  byte[] bytes = new byte[128];
			  int count;
			  // Copies in 128-byte chunks until read returns -1.
			  while ((count = is.read(bytes, 0, bytes.length)) != -1)
			  {
					os.write(bytes, 0, count);
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("\nError getting content from URL: " + e);
			return;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace( System.err);
				}
			}
			if (con != null)
			{
				try
				{
					con.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace( System.err);
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace( System.err);
				}
			}
		}
		System.out.println(" time: " + (System.currentTimeMillis() - t)/1000 + " seconds.");
	}

	// ---------------------------------------------------------------------------
	// Accés à la barre de progression de chargement
	// ---------------------------------------------------------------------------
	public static LaVisitePlayerInitProgressBarPanel GetProgressBar()
	{
		// All three load-screen accessors dereference aLoadScreen, so they may only run after main
		// has created it.
		return aLoadScreen.getLaVisitePlayerInitProgressBar();
	}
	// ---------------------------------------------------------------------------
	// Accés au pourcentage de téléchargement
	// ---------------------------------------------------------------------------
	public static JLabel GetDownloadVisProgressBar()
	{
		return aLoadScreen.getValuePourcentDownloadVisFile();
	}
	// ---------------------------------------------------------------------------
	// Accés au panneau d'information du téléchargement
	// ---------------------------------------------------------------------------
	public static JPanel GetPnInfoDownloadVisFile()
	{
		return aLoadScreen.getPnInfoDownloadVisFile();
	}

	/**
	 *  Scene and Windows Infos
	 */
	private static void TRT_CONSTRUCTION_3D( Document   aDocument, ZipFile aZipFileDatas)
	{
		// Reads DATAS.XML in a fixed order: optional INIT for the load screen, then required SCENE
		// data (title, field of view, start pose, screen, flat boards, cliché, billboards,
		// limits). It then reads the optional SKY, MAPSCREEN, SOUNDS, HOTSPOTS and OBJETS3DS
		// before constructing the frame. dom4j returns null for an absent element or child text.
		// The Float and Double constructors then throw NullPointerException, caught below. Integer
		// conversions and any non-numeric text throw NumberFormatException, which passes to main's
		// handler.
		Date debut_TRT_CONSTRUCTION_3D = new Date();

		// --------------------------------------------------
		// La racine !
		// --------------------------------------------------
		Element root_FreeVisit =  aDocument.getRootElement();

		try
		{
			// INIT
			ArrayList anInitVisitInfosSon = new ArrayList();
			// INIT is optional. Its image and sound go only to the load screen, and the volume
			// stays null when VOLUME is absent.
			Element elmtInitVisit = root_FreeVisit.element("INIT");
			if (elmtInitVisit != null)
			{
				Element elmtInitVisitImage =  elmtInitVisit.element("IMAGE");
				
				if (elmtInitVisitImage != null)
				{
					String nameInitVisitImageStr = elmtInitVisitImage.elementTextTrim("NAME");
					aLoadScreen.trtAfficheImageSpecifique(nameInitVisitImageStr, aZipFileDatas);
				}
				Element elmtInitVisitSound = elmtInitVisit.element("SOUND");
				if (elmtInitVisitSound != null)
				{
					String nameInitVisitSoundStr =   elmtInitVisitSound.elementTextTrim("NAME");
					String volumeInitVisitSoundStr = elmtInitVisitSound.elementTextTrim("VOLUME");
					Float volumeInitVisitSound = null;
					if (volumeInitVisitSoundStr != null)
					   volumeInitVisitSound =   new Float(volumeInitVisitSoundStr);

					// On memorise dans une liste de parametres
					anInitVisitInfosSon.add(nameInitVisitSoundStr);
					anInitVisitInfosSon.add(volumeInitVisitSound);
					aLoadScreen.trtPlayInitSound(nameInitVisitSoundStr, volumeInitVisitSound, aZipFileDatas);
				}
			}
			
			// SCENE
			Element elmtScene = root_FreeVisit.element("SCENE");

			// --------------------------------------------------
			// le cas du cliché disparaissant
			// --------------------------------------------------
			String titreVideoInteractStr = elmtScene.elementTextTrim("TITLE");

			String fovStr = elmtScene.elementTextTrim("FOV");
			// FOV is in degrees, and initViewBranch converts it to radians.
			double fovCaméras = new Double(fovStr);

			// Détermination du point et angle de départ de l'avatar virtuel
			Element elmtBegining =   elmtScene.element("BEGINING");
			//une position unique de départ est suffisante
			Element elmtBeginingPos        = elmtBegining.element("POS");
			String xBeginPosStr            = elmtBeginingPos.elementTextTrim("X");
			String yBeginPosStr            = elmtBeginingPos.elementTextTrim("Y");
			String zBeginPosStr            = elmtBeginingPos.elementTextTrim("Z");
			// The start pose is kept in static fields because the map panel built by the
			// constructor also reads it.
			positionBonhommeDébut = new Vector3d(new Double(xBeginPosStr).doubleValue(), new Double(yBeginPosStr).doubleValue(), new Double(zBeginPosStr).doubleValue());
			String yOrientationBeginStr  = elmtBegining.elementTextTrim("YANGLE");
			// YANGLE is in degrees, and initViewBranch converts it.
			orientationhommeDébut = new Double(yOrientationBeginStr);
			GetProgressBar().increaseAndUpdateBar();
			
			
			// -------------
			// SKY  PARAMETRES
			// -------------
			parametresCiel = new Vector(2);
			parametresCiel.add(0, null);   // La couleur du ciel
			parametresCiel.add(1, null);   // Le nom de son image
			Element elmtSky =  elmtScene.element("SKY");
			if (elmtSky != null)
			{
				Color  SkyColor = null;

				Element elmtSkyColor =  elmtSky.element("COLOR");
				if (elmtSkyColor != null)
				{
					String redSkyColorStr = elmtSkyColor.elementTextTrim("R");
					String greenSkyColorStr = elmtSkyColor.elementTextTrim("G");
					String blueSkyColorStr = elmtSkyColor.elementTextTrim("B");
					// Each channel is converted through Integer, so a missing channel fails with
					// NumberFormatException. Color rejects values outside 0 to 255 with
					// IllegalArgumentException.
					SkyColor = new Color(new Integer(redSkyColorStr).intValue(), new Integer(greenSkyColorStr).intValue(), new Integer(blueSkyColorStr).intValue());
				}   // Fin if (elmtSkyColor != null)
				String nameTextureSkyStr      =  null;
				nameTextureSkyStr     = elmtSky.elementTextTrim("NAME");

				// On memorise dans une liste de parametres
				parametresCiel.set(0,SkyColor);
				parametresCiel.set(1,nameTextureSkyStr);

			} // Fin if (elmtSky != null)



			// ---------------
			// ECRAN BOARD DISP
			// ---------------
			Element elmtEcranBoarddisp =  elmtScene.element("ECRANBOARDDISP");

			String wEcranBoardDispStr     = elmtEcranBoarddisp.elementTextTrim("W");
			String hEcranBoardDispStr     = elmtEcranBoarddisp.elementTextTrim("H");
			float wEcranBoardDisp = new Float(wEcranBoardDispStr).floatValue();
			float hEcranBoardDisp = new Float(hEcranBoardDispStr).floatValue();
			Element elmtPosEcranBoardDisp =  elmtEcranBoarddisp.element("POS");

			String xPosEcranBoardDispStr     = elmtPosEcranBoardDisp.elementTextTrim("X");
			String yPosEcranBoardDispStr     = elmtPosEcranBoardDisp.elementTextTrim("Y");
			String zPosEcranBoardDispStr     = elmtPosEcranBoardDisp.elementTextTrim("Z");
			Point3f posEcranBoardDisp = new Point3f(new Float(xPosEcranBoardDispStr).floatValue(), new Float(yPosEcranBoardDispStr).floatValue(), new Float(zPosEcranBoardDispStr).floatValue());

			String yOrientationEcranBoardDispStr     =   elmtEcranBoarddisp.elementTextTrim("YANGLE");
			double orientationEcranBoardDisp = new Double( yOrientationEcranBoardDispStr);

			// ---------------
			// ECRAN BOARD DISP Bord Babord
			// ---------------
			Element elmtPosBabordEcranBoardDisp =  elmtEcranBoarddisp.element("POSBABORD");
			String xPosBabordEcranBoardDispStr      =  elmtPosBabordEcranBoardDisp.elementTextTrim("X");
			String yPosBabordEcranBoardDispStr      =  elmtPosBabordEcranBoardDisp.elementTextTrim("Y");
			String zPosBabordEcranBoardDispStr      =  elmtPosBabordEcranBoardDisp.elementTextTrim("Z");
			Point3f posBabordEcranBoardDisp = new Point3f(new Float(xPosBabordEcranBoardDispStr).floatValue(), new Float(yPosBabordEcranBoardDispStr).floatValue(), new Float(zPosBabordEcranBoardDispStr).floatValue());

			// ---------------
			// ECRAN BOARD DISP Bord Tribord
			// ---------------
			Element elmtPosTribordEcranBoardDisp =  elmtEcranBoarddisp.element("POSTRIBORD");
			String xPosTribordEcranBoardDispStr     =    elmtPosTribordEcranBoardDisp.elementTextTrim("X");
			String yPosTribordEcranBoardDispStr     =    elmtPosTribordEcranBoardDisp.elementTextTrim("Y");
			String zPosTribordEcranBoardDispStr     =    elmtPosTribordEcranBoardDisp.elementTextTrim("Z");
			Point3f posTribordEcranBoardDisp = new Point3f(new Float(xPosTribordEcranBoardDispStr).floatValue(), new Float(yPosTribordEcranBoardDispStr).floatValue(), new Float(zPosTribordEcranBoardDispStr).floatValue());

			// EcranBoard receives the screen's width, height, centre position, heading and the two
			// side-edge points.
			EcranBoard écranBoardDisp = new EcranBoard(wEcranBoardDisp, hEcranBoardDisp, posEcranBoardDisp, orientationEcranBoardDisp,
					posBabordEcranBoardDisp, posTribordEcranBoardDisp);

			// -----------------------------------------------
			// LISTE DES FLAT BOARDS DISPARAISSANT
			// -----------------------------------------------
			FlatBoard aFlatboardDisp;
			Vector   listeFlatboardDisp   = new Vector();
			Element elmtListeFlatboardsDisp =  elmtScene.element("LISTEFLATBOARDSDISP");
			String widthFlatSurfaceStr       = elmtListeFlatboardsDisp.elementTextTrim("W");
			String lengthFlatSurfaceStr      = elmtListeFlatboardsDisp.elementTextTrim("L");
			// Dimension du sol
			largeurSol = new Float(widthFlatSurfaceStr).floatValue();
			longeurSol     = new Float(lengthFlatSurfaceStr).floatValue();

			// The floor size is stored twice: as the static floats passed to the map, and as this
			// Vector2d passed to PhotoScenette.
			Vector2d dimFlatUnderSurface  = new Vector2d(new Double(widthFlatSurfaceStr).doubleValue(), new Double(lengthFlatSurfaceStr).doubleValue());
			Element elmtUnderColor =  elmtListeFlatboardsDisp.element("UNDERCOLOR");
			String redUnderColorStr     = elmtUnderColor.elementTextTrim("R");
			String greenUnderColorStr     = elmtUnderColor.elementTextTrim("G");
			String blueUnderColorStr     = elmtUnderColor.elementTextTrim("B");
			Color underColor = new Color(new Integer(redUnderColorStr).intValue(), new Integer(greenUnderColorStr).intValue(), new Integer(blueUnderColorStr).intValue());

			// Each HSCREEN becomes one FlatBoard, in document order. The FlatBoard constructor
			// takes the points as centre, FL, FR, CL, CR, even though CR is read before CL.
			for (Iterator elementIterator = elmtListeFlatboardsDisp.elementIterator("HSCREEN");elementIterator.hasNext();)
			{
				Element elmtHScreen = (Element) elementIterator.next();
				String nameFlatboardDispStr     =    elmtHScreen.elementTextTrim("NAME");
				// GEOPOINTS: DIMENSIONS
				String widthLpFlatboardDispStr     =    elmtHScreen.elementTextTrim("WLP");
				String widthFpFlatboardDispStr     =    elmtHScreen.elementTextTrim("WFP");
				String lengthFlatboardDispStr    =    elmtHScreen.elementTextTrim("L");
				// GEOPOINTS: CENTER
				Element elmtCenterFlatboardDisp =  elmtHScreen.element("CENTER");
				Element elmtPosCenterFlatboardDisp =  elmtCenterFlatboardDisp.element("POS");
				String xPosCenterFlatboardDispStr     = elmtPosCenterFlatboardDisp.elementTextTrim("X");
				String yPosCenterFlatboardDispStr     = elmtPosCenterFlatboardDisp.elementTextTrim("Y");
				String zPosCenterFlatboardDispStr     = elmtPosCenterFlatboardDisp.elementTextTrim("Z");
				Point3f posCenterFlatboardDisp = new Point3f(new Float(xPosCenterFlatboardDispStr).floatValue(), new Float(yPosCenterFlatboardDispStr).floatValue(), new Float(zPosCenterFlatboardDispStr).floatValue());
				// GEOPOINTS: FL
				Element elmtFlFlatboardDisp =   elmtHScreen.element("FL");
				Element elmtPosFlFlatboardDisp =     elmtFlFlatboardDisp.element("POS");
				String xPosFlFlatboardDispStr     =  elmtPosFlFlatboardDisp.elementTextTrim("X");
				String yPosFlFlatboardDispStr     =  elmtPosFlFlatboardDisp.elementTextTrim("Y");
				String zPosFlFlatboardDispStr     =  elmtPosFlFlatboardDisp.elementTextTrim("Z");
				Point3f posFlFlatboardDisp = new Point3f(new Float(xPosFlFlatboardDispStr).floatValue(), new Float(yPosFlFlatboardDispStr).floatValue(), new Float(zPosFlFlatboardDispStr).floatValue());
				// GEOPOINTS: FR
				Element elmtFrFlatboardDisp =   elmtHScreen.element("FR");
				Element elmtPosFrFlatboardDisp =   elmtFrFlatboardDisp.element("POS");
				String xPosFrFlatboardDispStr     =  elmtPosFrFlatboardDisp.elementTextTrim("X");
				String yPosFrFlatboardDispStr     =  elmtPosFrFlatboardDisp.elementTextTrim("Y");
				String zPosFrFlatboardDispStr     =  elmtPosFrFlatboardDisp.elementTextTrim("Z");
				Point3f posFrFlatboardDisp = new Point3f(new Float(xPosFrFlatboardDispStr).floatValue(), new Float(yPosFrFlatboardDispStr).floatValue(), new Float(zPosFrFlatboardDispStr).floatValue());

				// GEOPOINTS: CR
				Element elmtCrFlatboardDisp =   elmtHScreen.element("CR");
				Element elmtPosCrFlatboardDisp =  elmtCrFlatboardDisp.element("POS");
				String xPosCrFlatboardDispStr     =  elmtPosCrFlatboardDisp.elementTextTrim("X");
				String yPosCrFlatboardDispStr     =  elmtPosCrFlatboardDisp.elementTextTrim("Y");
				String zPosCrFlatboardDispStr     =  elmtPosCrFlatboardDisp.elementTextTrim("Z");
				Point3f posCrFlatboardDisp = new Point3f(new Float(xPosCrFlatboardDispStr).floatValue(), new Float(yPosCrFlatboardDispStr).floatValue(), new Float(zPosCrFlatboardDispStr).floatValue());

				// GEOPOINTS: CL
				Element elmtClFlatboardDisp =   elmtHScreen.element("CL");
				Element elmtPosClFlatboardDisp =  elmtClFlatboardDisp.element("POS");
				String xPosClFlatboardDispStr     =  elmtPosClFlatboardDisp.elementTextTrim("X");
				String yPosClFlatboardDispStr     =  elmtPosClFlatboardDisp.elementTextTrim("Y");
				String zPosClFlatboardDispStr     =  elmtPosClFlatboardDisp.elementTextTrim("Z");
				Point3f posClFlatboardDisp = new Point3f(new Float(xPosClFlatboardDispStr).floatValue(), new Float(yPosClFlatboardDispStr).floatValue(), new Float(zPosClFlatboardDispStr).floatValue());

				String yOrientationFlatboardDispStr  =   elmtHScreen.elementTextTrim("YANGLE");
				double orientationFlatboardDisp = new Double( yOrientationFlatboardDispStr);

				aFlatboardDisp = new FlatBoard(new Float(widthLpFlatboardDispStr).floatValue(), new Float(widthFpFlatboardDispStr).floatValue(),
																	new Float(lengthFlatboardDispStr).floatValue(),
																	posCenterFlatboardDisp, posFlFlatboardDisp, posFrFlatboardDisp, posClFlatboardDisp, posCrFlatboardDisp,
																	orientationFlatboardDisp, nameFlatboardDispStr);
				listeFlatboardDisp.add(aFlatboardDisp);

			} // Fin for (Iterator elementIterator = elmtListeFlatboardsDisp.elementIterator("HSCREEN"); elementIterator.hasNext(); )
			System.out.println("---[  2a  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			
			// -----------------------------------------------
			// CLICHEDISP PROFIL ET     LISTE DES BILLBOARDS
			// -----------------------------------------------
			Element elmtClicheDisp =   elmtScene.element("CLICHEDISP");
			// The cliché combines its position, its heading, the floor length LSOL, the screen
			// distance DECRAN and the billboard list built just below.
			Element elmtPosClicheDisp = elmtClicheDisp.element("POS");

			String xPosClicheDispStr     = elmtPosClicheDisp.elementTextTrim("X");
			String yPosClicheDispStr     = elmtPosClicheDisp.elementTextTrim("Y");
			String zPosClicheDispStr     = elmtPosClicheDisp.elementTextTrim("Z");

			Point3f posClicheDisp = new Point3f(new Float(xPosClicheDispStr).floatValue(),  new Float(yPosClicheDispStr).floatValue(),  new Float(zPosClicheDispStr).floatValue());
			String yOrientationClicheDispStr      =  elmtClicheDisp.elementTextTrim("YANGLE");
			double orientationClicheDisp = new Double(yOrientationClicheDispStr).doubleValue();
			
			String lengthSolClicheDispStr =  elmtClicheDisp.elementTextTrim("LSOL");
			float lengthSolClicheDisp = new Float(lengthSolClicheDispStr).floatValue();
		    String distEcranClicheDispStr  =  elmtClicheDisp.elementTextTrim("DECRAN");
			float distEcranClicheDisp = new Float(distEcranClicheDispStr).floatValue();
		    
		    
			BillBoardMonoFace aBillboardDisp;
		    Vector listeBillboardDisp = new Vector();
			// Lien Hotspots
		    Vector<HotSpot> listeHotSpots = new Vector<HotSpot>(0);
		    
	    	// ---------------
			// LISTE DES BILLBOARD DANS CLICHE DISPARAISSANT
			// ---------------
			 Element elmtListeBillboardsDisp =  elmtScene.element("LISTEBILLBOARDSDISP");
		        // Each VSCREEN becomes one BillBoardMonoFace, in document order. Its points are
		        // passed as centre, UL, UR, DL, DR.
		        for (Iterator elementVScreenIterator = elmtListeBillboardsDisp.elementIterator("VSCREEN");elementVScreenIterator.hasNext();)
		        {
		                 Element elmtVScreen = (Element) elementVScreenIterator.next();
		                 String nameBillboardDispStr     =    elmtVScreen.elementTextTrim("NAME");
		                 // GEOPOINTS: DIMENSIONS
		                 String widthBillboardDispStr     =    elmtVScreen.elementTextTrim("W");
		                 String HeightBillboardDispStr    =    elmtVScreen.elementTextTrim("H");
		                 // GEOPOINTS: CENTER
		                 Element elmtCenterBillboardDisp =      elmtVScreen.element("CENTER");
		                 Element elmtPosCenterBillboardDisp =      elmtCenterBillboardDisp.element("POS");
		                 String xPosCenterBillboardDispStr     = elmtPosCenterBillboardDisp.elementTextTrim("X");
		                 String yPosCenterBillboardDispStr     = elmtPosCenterBillboardDisp.elementTextTrim("Y");
		                 String zPosCenterBillboardDispStr     = elmtPosCenterBillboardDisp.elementTextTrim("Z");
		                 Point3f posCenterBillboardDisp = new Point3f(new Float(xPosCenterBillboardDispStr).floatValue(), new Float(yPosCenterBillboardDispStr).floatValue(), new Float(zPosCenterBillboardDispStr).floatValue());

		                 // GEOPOINTS: UL
		                 Element elmtUlBillboardDisp =      elmtVScreen.element("UL");
		                 Element elmtPosUlBillboardDisp =     elmtUlBillboardDisp.element("POS");
		                 String xPosUlBillboardDispStr     =  elmtPosUlBillboardDisp.elementTextTrim("X");
		                 String yPosUlBillboardDispStr     =  elmtPosUlBillboardDisp.elementTextTrim("Y");
		                 String zPosUlBillboardDispStr     =  elmtPosUlBillboardDisp.elementTextTrim("Z");
		                 Point3f posUlBillboardDisp = new Point3f(new Float(xPosUlBillboardDispStr).floatValue(), new Float(yPosUlBillboardDispStr).floatValue(), new Float(zPosUlBillboardDispStr).floatValue());

		                 // GEOPOINTS: UR
		                 Element elmtUrBillboardDisp =      elmtVScreen.element("UR");
		                 Element elmtPosUrBillboardDisp =     elmtUrBillboardDisp.element("POS");
		                 String xPosUrBillboardDispStr     =  elmtPosUrBillboardDisp.elementTextTrim("X");
		                 String yPosUrBillboardDispStr     =  elmtPosUrBillboardDisp.elementTextTrim("Y");
		                 String zPosUrBillboardDispStr     =  elmtPosUrBillboardDisp.elementTextTrim("Z");
		                 Point3f posUrBillboardDisp = new Point3f(new Float(xPosUrBillboardDispStr).floatValue(), new Float(yPosUrBillboardDispStr).floatValue(), new Float(zPosUrBillboardDispStr).floatValue());

		                 // GEOPOINTS: DR
		                 Element elmtDrBillboardDisp =      elmtVScreen.element("DR");
		                 Element elmtPosDrBillboardDisp =    elmtDrBillboardDisp.element("POS");
		                 String xPosDrBillboardDispStr     =  elmtPosDrBillboardDisp.elementTextTrim("X");
		                 String yPosDrBillboardDispStr     =  elmtPosDrBillboardDisp.elementTextTrim("Y");
		                 String zPosDrBillboardDispStr     =  elmtPosDrBillboardDisp.elementTextTrim("Z");
		                 Point3f posDrBillboardDisp = new Point3f(new Float(xPosDrBillboardDispStr).floatValue(), new Float(yPosDrBillboardDispStr).floatValue(), new Float(zPosDrBillboardDispStr).floatValue());

		                 // GEOPOINTS: DL
		                 Element elmtDlBillboardDisp =      elmtVScreen.element("DL");
		                 Element elmtPosDlBillboardDisp =      elmtDlBillboardDisp.element("POS");
		                 String xPosDlBillboardDispStr     = elmtPosDlBillboardDisp.elementTextTrim("X");
		                 String yPosDlBillboardDispStr     = elmtPosDlBillboardDisp.elementTextTrim("Y");
		                 String zPosDlBillboardDispStr     = elmtPosDlBillboardDisp.elementTextTrim("Z");
		                 Point3f posDlBillboardDisp = new Point3f(new Float(xPosDlBillboardDispStr).floatValue(), new Float(yPosDlBillboardDispStr).floatValue(), new Float(zPosDlBillboardDispStr).floatValue());

		                 String yOrientationBillboardDispStr  =   elmtVScreen.elementTextTrim("YANGLE");
		                 double orientationBillboardDisp = new Double( yOrientationBillboardDispStr);

		                 aBillboardDisp = new BillBoardMonoFace(new Float(widthBillboardDispStr).floatValue(), new Float(HeightBillboardDispStr).floatValue(),
		                                                                                           posCenterBillboardDisp, posUlBillboardDisp, posUrBillboardDisp, posDlBillboardDisp, posDrBillboardDisp,
		                                                                                           orientationBillboardDisp, nameBillboardDispStr);
		                 listeBillboardDisp.add(aBillboardDisp);
		        } // Fin for (Iterator elementVScreenIterator = elmtListeBillboardsDisp.elementIterator("VSCREEN");elementVScreenIterator.hasNext();)

		     // Built after the billboard loop, so the cliché receives the complete list.
		     Cliche ecranClicheDisp = new Cliche(posClicheDisp, orientationClicheDisp, lengthSolClicheDisp,  distEcranClicheDisp, listeBillboardDisp);

			// -----------------------------------------------------------------------------------------------
			// FIN --- LE CAS DU CLICHÉ DISPARAISSANT  --- FIN
			// -----------------------------------------------------------------------------------------------

			// L'ordre dans le vector sera toujours respecté
			Element elmtLimitDeplacmt =   elmtScene.element("LIMITS");
			GetProgressBar().increaseAndUpdateBar();

			// FLOOR and ROOF fill slots 0 and 1 of limitBounds, the SIDES polygon slot 2 and the
			// colour slot 3. Consumers read the vector by these positions.
			String limitFloorStr     = elmtLimitDeplacmt.elementTextTrim("FLOOR");
			Double limitFloor = new Double(limitFloorStr);

			String limitRoofStr     = elmtLimitDeplacmt.elementTextTrim("ROOF");
			Double limitRoof = new Double(limitRoofStr);

			Vector limitBounds = new Vector(2);
			limitBounds.add(0, limitFloor);
			limitBounds.add(1, limitRoof);
			System.out.println("---[  2b  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			
			// Calcul des limites.
			Polygon polygoneLimitSides = new Polygon();

			Element elmtSides =    elmtLimitDeplacmt.element("SIDES");
			// Each POS under SIDES adds one vertex in the X-Z plane, scaled to thousandths and
			// rounded: X = 1.25, Z = -3.2 becomes the point (1250, -3200). Vertices keep document
			// order, which defines the polygon's edges.
			for (Iterator elementPosSideSummitIterator = elmtSides.elementIterator("POS");elementPosSideSummitIterator.hasNext();)
			{
				Element elmtPosSideSummit = (Element) elementPosSideSummitIterator.next();
				String xPosSideSummitStr     =   elmtPosSideSummit.elementTextTrim("X");
				String zPosSideSummitStr     =   elmtPosSideSummit.elementTextTrim("Z");

				float xPosSideSummitFloat = new Float(xPosSideSummitStr).floatValue();
				float zPosSideSummitFloat = new Float(zPosSideSummitStr).floatValue();
				// Le polygone est en entiers : coordonnées en millièmes
				int xPosSideSummitInt = Math.round(xPosSideSummitFloat*1000f);
				int zPosSideSummitInt = Math.round(zPosSideSummitFloat*1000f);
				polygoneLimitSides.addPoint((xPosSideSummitInt), (zPosSideSummitInt));
				new Point2f(new Float(xPosSideSummitStr).floatValue(), new Float(zPosSideSummitStr).floatValue());
			}




			limitBounds.add(2, polygoneLimitSides);

			Element elmtLimitColor =    elmtLimitDeplacmt.element("COLOR");
			String redLimitColorStr     =   elmtLimitColor.elementTextTrim("R");
			String greenLimitColorStr     =   elmtLimitColor.elementTextTrim("G");
			String blueLimitColorStr     =   elmtLimitColor.elementTextTrim("B");
			Color limitColor = new Color(new Integer(redLimitColorStr).intValue(), new Integer(greenLimitColorStr).intValue(), new Integer(blueLimitColorStr).intValue());
			limitBounds.add(3, limitColor);
			
			// Forward speed limit in per-mille, always 100 here.
			int vitesseAvantCap = 100;
	
			// Une carte est affichee, il faut récupérer ses infos.

			String nomFichierCarteTemp = null;
			Element elmtCarte =  elmtScene.element("MAPSCREEN");

			// When MAPSCREEN is present, W, H, POS X and Y, NAMEMAP and PROPORTIONUSER are all
			// required. NAMEUSER is optional and, when present, replaces the default avatar.
			// Without MAPSCREEN, the static fields keep their earlier or default values and no map
			// is built.
			if (elmtCarte != null)
			{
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

				// Avatar utilisateur
				Element elmtFichierAvatar = elmtCarte.element("NAMEUSER");
				if (elmtFichierAvatar != null)
				{
					estAvatarDefaut = false;
					nomFichierAvatar = elmtCarte.elementTextTrim("NAMEUSER");
				}
				String proportionUserStr = elmtCarte.elementTextTrim("PROPORTIONUSER");
				proportionUser = new Float(proportionUserStr).floatValue();
			}
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("---[  2c  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			


			// LES SONS
			// --------
			Element elmtClicheSounds = elmtScene.element("SOUNDS");

			// SOUNDS is optional. Each SOUND becomes a six-entry record: archive, name, volume
			// (null if absent), sound type, playing type and zone (null for a global sound).
			// TRT_EXTRACT_SOUND_FILES reads the entries back by these positions. TYPE is required,
			// since equals is called on it.
			if (elmtClicheSounds != null)
			{
				ArrayList alTmpListeInfosSons = new ArrayList();
				ArrayList alTmpInfosSon = new ArrayList();

		         Iterator elementListeSons     =    elmtClicheSounds.elementIterator("SOUND");

			     while(elementListeSons.hasNext())
				 {
		         Element elmtSound = (Element)elementListeSons.next();

		         String typeSoundSoundStr      =   elmtSound.elementTextTrim("TYPE");

		         int typeLecture;
		         // Only the exact text BOUCLE gives playing type 1; any other value gives 2.
		         boolean isPermanentSound = typeSoundSoundStr.equals("BOUCLE");
		         if (isPermanentSound)
		            typeLecture = 1;
		         else
		            typeLecture = 2;

		         String nameSoundStr      =    elmtSound.elementTextTrim("NAME");
		         String volumeSoundStr      = elmtSound.elementTextTrim("VOLUME");
		         Float volumeSound             = null;
		         if (volumeSoundStr != null)
		            volumeSound = new Float(volumeSoundStr);

		         Element elmtSoundZone = elmtSound.element("ZONE");
		         Bounds zone = null;
		         // 1 : son global, 2 : son local (zoné)
		         Integer typeSon;
		         if (elmtSoundZone != null) 
		         	{
			         typeSon = new Integer(2);
		             String xMinZoneStr      =   elmtSoundZone.elementTextTrim("XMIN");
		             float xMinZone = new Float(xMinZoneStr).floatValue();

		             String xMaxZoneStr      =   elmtSoundZone.elementTextTrim("XMAX");
		             float xMaxZone = new Float(xMaxZoneStr).floatValue();
		             String zMinZoneStr      =   elmtSoundZone.elementTextTrim("ZMIN");
		             float zMinZone = new Float(zMinZoneStr).floatValue();
		             String zMaxZoneStr      =   elmtSoundZone.elementTextTrim("ZMAX");
		             float zMaxZone = new Float(zMaxZoneStr).floatValue();

		            // The zone box spans the X and Z limits from the tags and heights from 0 to
		            // 100.
		            zone = new BoundingBox( new Point3d( xMinZone, 0,            zMinZone),
		                                                        new Point3d( xMaxZone, 100.0d,   zMaxZone) );

		         }
		         else
		         typeSon = new Integer(1);

		         alTmpInfosSon.add(aZipFileDatas);
		         alTmpInfosSon.add(nameSoundStr);
		         alTmpInfosSon.add(volumeSound);
		         alTmpInfosSon.add(typeSon);
		         alTmpInfosSon.add(new Integer(typeLecture));
		         alTmpInfosSon.add(zone);
		         // A clone is stored and the working list is cleared, so each record stays
		         // independent even though one list is reused.
		         alTmpListeInfosSons.add(alTmpInfosSon.clone());
				alTmpInfosSon.clear();
		      }
				
				
				GetProgressBar().increaseAndUpdateBar();
				System.out.println("---[  2c  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			

		         System.out.println("Duréé Juste avant TRT_EXTRACT_SOUND_FILES ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
		         // Loads every sound into the static lists before the frame is built, because the
		         // constructor reads those lists.
		         TRT_EXTRACT_SOUND_FILES( alTmpListeInfosSons);
		         System.out.println("Duréé Juste aprés TRT_EXTRACT_SOUND_FILES ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
				GetProgressBar().increaseAndUpdateBar();	      

		    }
			// Fin LES SONS
			// ============



			// LES HOTSPOTS
			System.out.println("Duréé Juste avant 19 ) Les Hotspots ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
			// PARAMETRES GLOBAUX DES HOTSPOTS
			// -------------------------------
			ParamHotSpots aParamHotSpots = null;
			
			// Without HOTSPOTS, aParamHotSpots stays null. It is still passed to the constructor,
			// which forwards it to ShapeHotSpot.setParametres.
			Element elmtHotspots = elmtScene.element("HOTSPOTS");
			if (elmtHotspots != null)
			{
				Element elmtTraitsHotspots =    elmtHotspots.element("TRAIT");
				String largeurHotspotsStr     =  elmtTraitsHotspots.elementTextTrim("W");
				float largeurHotspots = new Float(largeurHotspotsStr);
				
				Element elmtHotspotsColor =    elmtTraitsHotspots.element("COLOR");
				String redHotspotsColorStr      =  elmtHotspotsColor.elementTextTrim("R");
				String greenHotspotsColorStr      =  elmtHotspotsColor.elementTextTrim("G");
				String blueHotspotsColorStr      =  elmtHotspotsColor.elementTextTrim("B");
				Color hotspotsColor = new Color(new Integer(redHotspotsColorStr).intValue(), new Integer(greenHotspotsColorStr).intValue(), new Integer(blueHotspotsColorStr).intValue());
				aParamHotSpots = new ParamHotSpots( largeurHotspots, hotspotsColor);
			}
			GetProgressBar().increaseAndUpdateBar();	
			System.out.println("---[  2e  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			
			// DEFINITION DES HOTSPOTS
			// -----------------------
			if (elmtHotspots != null)
			{
				GetProgressBar().increaseAndUpdateBar();	
				// Each HOTSPOT needs LIB, URL, CENTER and the four corners. An optional IMAGE
				// chooses the HotSpot constructor: a NAME wins over a URL, and with neither the
				// hotspot has no image. An invalid URL throws MalformedURLException, caught below
				// with exit code 1.
				for (Iterator elementHotSpotIterator = elmtHotspots.elementIterator("HOTSPOT");elementHotSpotIterator.hasNext();)
				{
					Element elmtHotSpot = (Element) elementHotSpotIterator.next();
					String libHotSpotStr     =   elmtHotSpot.elementTextTrim("LIB");
					String urlHotSpotStr     =   elmtHotSpot.elementTextTrim("URL");
					URL urlHotspot = new URL(urlHotSpotStr);
					Element elmtCenterHotspot =    elmtHotSpot.element("CENTER");
					Element elmtPosCenterHotSpot =    elmtCenterHotspot.element("POS");

					String nameImgHotspotStr = null;
					String urlImgHotSpotStr = null;
					Element elmtImageHotspot =  elmtHotSpot.element("IMAGE");
					
					if (elmtImageHotspot != null)
					{
						nameImgHotspotStr = elmtImageHotspot.elementTextTrim("NAME");
						urlImgHotSpotStr = elmtImageHotspot.elementTextTrim("URL");
						
					}
										
					String xPosCenterHotSpotStr  =  elmtPosCenterHotSpot.elementTextTrim("X");
					String yPosCenterHotSpotStr  =  elmtPosCenterHotSpot.elementTextTrim("Y");
					String zPosCenterHotSpotStr  =  elmtPosCenterHotSpot.elementTextTrim("Z");
					Point3f posCenterHotSpot = new Point3f(new Float(xPosCenterHotSpotStr).floatValue(), new Float(yPosCenterHotSpotStr).floatValue(), new Float(zPosCenterHotSpotStr).floatValue());
					
					
					Element elmtUlHotspot =    elmtHotSpot.element("UL");
					Element elmtPosUlHotSpot =     elmtUlHotspot.element("POS");
					String xPosUlHotSpotStr     =  elmtPosUlHotSpot.elementTextTrim("X");
					String yPosUlHotSpotStr     =  elmtPosUlHotSpot.elementTextTrim("Y");
					String zPosUlHotSpotStr     =  elmtPosUlHotSpot.elementTextTrim("Z");
					Point3f posUlHotSpot = new Point3f(new Float(xPosUlHotSpotStr).floatValue(), new Float(yPosUlHotSpotStr).floatValue(), new Float(zPosUlHotSpotStr).floatValue());

					Element elmtUrHotspot =    elmtHotSpot.element("UR");
					Element elmtPosUrHotSpot =     elmtUrHotspot.element("POS");
					String xPosUrHotSpotStr     =  elmtPosUrHotSpot.elementTextTrim("X");
					String yPosUrHotSpotStr     =  elmtPosUrHotSpot.elementTextTrim("Y");
					String zPosUrHotSpotStr     =  elmtPosUrHotSpot.elementTextTrim("Z");
					Point3f posUrHotSpot = new Point3f(new Float(xPosUrHotSpotStr).floatValue(), new Float(yPosUrHotSpotStr).floatValue(), new Float(zPosUrHotSpotStr).floatValue());

					Element elmtDrHotspot =    elmtHotSpot.element("DR");
					Element elmtPosDrHotSpot =      elmtDrHotspot.element("POS");
					String xPosDrHotSpotStr     =  elmtPosDrHotSpot.elementTextTrim("X");
					String yPosDrHotSpotStr     =  elmtPosDrHotSpot.elementTextTrim("Y");
					String zPosDrHotSpotStr     =  elmtPosDrHotSpot.elementTextTrim("Z");
					Point3f posDrHotSpot = new Point3f(new Float(xPosDrHotSpotStr).floatValue(), new Float(yPosDrHotSpotStr).floatValue(), new Float(zPosDrHotSpotStr).floatValue());

					Element elmtDlHotspot =    elmtHotSpot.element("DL");
					Element elmtPosDlHotSpot =      elmtDlHotspot.element("POS");
					String xPosDlHotSpotStr     =  elmtPosDlHotSpot.elementTextTrim("X");
					String yPosDlHotSpotStr     =  elmtPosDlHotSpot.elementTextTrim("Y");
					String zPosDlHotSpotStr     =  elmtPosDlHotSpot.elementTextTrim("Z");
					Point3f posDlHotSpot = new Point3f(new Float(xPosDlHotSpotStr).floatValue(), new Float(yPosDlHotSpotStr).floatValue(), new Float(zPosDlHotSpotStr).floatValue());

					// On memorise dans un vecteur d'hotspots
					HotSpot aHotSpot ;
					
					if (nameImgHotspotStr != null)
					{
						aHotSpot = new HotSpot( libHotSpotStr, urlHotspot, nameImgHotspotStr, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
						listeHotSpots.add(aHotSpot);
					}
					else if (urlImgHotSpotStr != null)
					{
						URL urlImgHotSpot = new URL(urlImgHotSpotStr);
						aHotSpot = new HotSpot( libHotSpotStr, urlHotspot, urlImgHotSpot, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
						listeHotSpots.add(aHotSpot);
					}
					else
					{
						aHotSpot = new HotSpot( libHotSpotStr, urlHotspot, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
						listeHotSpots.add(aHotSpot);
					}
				}
				
			}
			System.out.println("Duréé Juste apres 19 ) Les Hotspots ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");

			GetProgressBar().increaseAndUpdateBar();

			System.out.println("---[  2f  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			
			// -------------------------------------------
			// Extraction des fichiers .3ds
			// -------------------------------------------
			Vector<Importe3D> listeObjets3ds;

			System.out.println("Duréé Juste avant TRT_EXTRACT_3DS_FILES ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");			
			// Returns an empty vector when OBJETS3DS is absent.
			listeObjets3ds =  TRT_EXTRACT_3DS_FILES	(elmtScene, aZipFileDatas);

			
			System.out.println("---[  2g  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			System.out.println("Duréé Juste aprés TRT_EXTRACT_3DS_FILES ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
			GetProgressBar().increaseAndUpdateBar();
			System.out.println("Duréé juste avant appel Constructeur LaVisitePlayerFrame(....) ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
			
			System.out.println("---[  2h  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			
			System.out.println("---[  2i  ]---LaVisitePlayerFrame--  vitesseAvantCap="+vitesseAvantCap+"");
			// The frame is built on the calling thread, with the static sound lists filled above.
			// The call returns once the frame is visible.
			new LaVisitePlayerFrame( aZipFileDatas, fovCaméras, positionBonhommeDébut, orientationhommeDébut, limitBounds, vitesseAvantCap,
                                    écranBoardDisp,  dimFlatUnderSurface,   underColor, listeFlatboardDisp, ecranClicheDisp,  titreVideoInteractStr, 
                                    parametresCiel, listSonJoal, listSounds, listSoundBranchGroups, aParamHotSpots, listeHotSpots, listeObjets3ds);
                                    
			System.out.println("---[  2i  ]---LaVisitePlayerFrame--  duree="+((new Date()).getTime() - debutLaVisitePlayerFrame.getTime())/1000.0d+" sec.");			

		        }
		        catch (NullPointerException npException)
		        {
		                // A missing required tag reaches this handler, which shows the loading
		                // error and exits with code 1.
		                System.out.println("Error XML File. A TAG is MISSING ...");
		                npException.printStackTrace();
		                messageErreurChargement();
		        		trtExitPlayer( 1 );
		        }
		        catch (MalformedURLException mURLe)
		        {

		                System.out.println("Error XML File. A TAG has WRONG format ...");
		                mURLe.printStackTrace();
		                messageErreurChargement();
		        		trtExitPlayer( 1 );
		        }

			System.out.println("Duréé TRT_CONSTRUCTION_3D ="+ ((new Date()).getTime() - debut_TRT_CONSTRUCTION_3D.getTime())/ 1000d + " sec.");
	}

	private Bounds getSceneBounds()
	{
		// Lazy sphere of radius 100 at the origin. Both hotspot behaviours receive this same
		// instance.
		if (sceneBounds == null)
			sceneBounds = new BoundingSphere(new Point3d(0.0d, 0d, 0.0d),100d);
		return sceneBounds;
	}

	// ----------------
    private void trtCreateCartePanel(Vector3d positionBonhommeDébut, double orientationhommeDébut)
	{
		
		// The map is added as a child of viewTG, so it stays in front of the camera. CarteBG
		// receives its image name, size and position, the archive, the view and viewTG. It also
		// gets the floor size, the avatar image name (null for the default avatar), the start X, Z
		// and heading, and the avatar's proportion. A failure is printed and the visit continues
		// without a map.
		if (estCarteAffichee)
		{
			try
			{
				viewTG.addChild(new CarteBG( nomFichierCarte, largeurCarte, hauteurCarte, xPosCarte,  yPosCarte, zipFileDatas, myView, viewTG, largeurSol, longeurSol, nomFichierAvatar, (float)positionBonhommeDébut.x, (float)positionBonhommeDébut.z, (float)orientationhommeDébut, proportionUser));
				
			}
			catch (Exception e)
			{
				System.out.println("LaVisitePlayerFrame>>trtCreateCartePanel   Exception levé !");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads one sound and appends it to the static lists. A sound whose data does not load is left
	 * out of all of them. With a null zip the sound is read from a file name instead. The WAV is
	 * then read back from SonJOAL.CHEMIN_SAUVEGARDE_SONS under son.getNomFichierTemp().
	 */
	private static void TRT_ADD_SON( ZipFile zipFileDatas, String nomFichier, Float volume, int typeSon, int typeLecture, Bounds zone)
	{
			System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....)  Début");
		Date debut_TRT_ADD_SON = new Date();

	
		System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....)  nomFichier="+nomFichier);
		 SonJOAL son = null;
			System.out.println("TRT_ADD_SON Duréé Etape01  ="+ ((new Date()).getTime() - debut_TRT_ADD_SON.getTime())/ 1000d + " sec.");
		// The archive variants read the sound from the visit zip. Each variant has a zone form
		// that is used when a zone was given.
		if (zipFileDatas != null)
		{
			if (zone == null)
			 son = new SonJOAL(zipFileDatas, nomFichier, volume,  typeSon, typeLecture);
			else
			 son = new SonJOAL(zipFileDatas, nomFichier, volume,  typeSon, typeLecture, zone);
		}
		else
		{
			if (zone == null)
			 son = new SonJOAL(nomFichier, volume,  typeSon, typeLecture);
			else
			 son = new SonJOAL(nomFichier, volume,  typeSon, typeLecture, zone);
		}
		 
			System.out.println("TRT_ADD_SON Duréé Etape02  ="+ ((new Date()).getTime() - debut_TRT_ADD_SON.getTime())/ 1000d + " sec.");
		
			System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....) Apres affectation son = new SonJoal(..) ");
			System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....) [SonJoal] son="+son);

			// A sound whose data did not load returns here before any list is touched, so the
			// three static lists stay aligned.
			if (son.getDataStatus() != SonJOAL.LOAD_DATA_FINE)
			{
				System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....) On abandonne car [[[[[ son.getDataStatus() != SonJOAL.LOAD_DATA_FINE]]]]]   ");
				return;
			}
			System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....) continue [ son.getDataStatus() == SonJOAL.LOAD_DATA_FINE] ");

	
			String nomFichierTemp = son.getNomFichierTemp();
		 System.out.println("SonJOAL>>enregistreSon(.....)  nomFichierTemp="+nomFichierTemp);
			System.out.println("TRT_ADD_SON Duréé Etape03  ="+ ((new Date()).getTime() - debut_TRT_ADD_SON.getTime())/ 1000d + " sec.");
		 
		System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(...) addson(...) [Debut] listSoundBranchGroups.size()= "+listSoundBranchGroups.size());
		try
		{
			// Son global
			if (son.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL)
			{

				// The global sound is scheduled wherever the view is: the sphere has no limit.
				Bounds bondsIllimité = new BoundingSphere(new Point3d(),Double.POSITIVE_INFINITY);
				
				// Les sons sont enregistrés dans un répertoire temporaire
				String aCompleteCheminSonGlobal = SonJOAL.CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp;
				
				System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(...,...,.)  aCompleteCheminSonGlobal="+aCompleteCheminSonGlobal);
				File fileSonGlobal = new File(aCompleteCheminSonGlobal);
				BufferedInputStream bufferedinputstreamSG = new BufferedInputStream(new FileInputStream(fileSonGlobal));
				System.out.println(bufferedinputstreamSG);
				MediaContainer mediaContenerSonGlobal = new MediaContainer(bufferedinputstreamSG);
 	
				// A BackgroundSound plays without position or distance attenuation. The 1 is its
				// initial gain, which is replaced by the sound's volume further down.
				BackgroundSound aGlobalBackgroundSound = new BackgroundSound(mediaContenerSonGlobal, 1);
				aGlobalBackgroundSound.setEnable(true);
				aGlobalBackgroundSound.setPause(false);

				// The looping type repeats forever, and the single type plays once with a loop
				// count of 0. Any other type keeps the node's default loop count.
				if (son.getTypeLecture() ==  SonJOAL.TYPE_LECTURE_BOUCLE)
					aGlobalBackgroundSound.setLoop(Sound.INFINITE_LOOPS);
				if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
					aGlobalBackgroundSound.setLoop(0);


				// Continuous enable keeps the sound advancing even while the view is outside its
				// scheduling region.
				aGlobalBackgroundSound.setContinuousEnable(true);
  
				aGlobalBackgroundSound.setSchedulingBounds(bondsIllimité);
				aGlobalBackgroundSound.setInitialGain(son.getVolume());

				listSounds.add(aGlobalBackgroundSound);

				BranchGroup sbg = new BranchGroup();
				sbg.addChild(aGlobalBackgroundSound);
				listSoundBranchGroups.add(sbg);
			}
			// Son local (zoné)
			else if (son.getTypeSon() == SonJOAL.TYPE_SON_ZONE)
			{
				Point3d lowerCorner = new Point3d(0.0d,0d,0.0d);
				Point3d upperCorner = new Point3d(0.0d,0d,0.0d);

				((BoundingBox) son.getZone()).getLower(lowerCorner);
				((BoundingBox) son.getZone()).getUpper(upperCorner);

				// The radius is half the diagonal of the zone's X-Z rectangle and is used only in
				// the log. A zone 6 wide and 8 deep has a diagonal of 10 and a radius of 5.
				Vector2f aVectBounds = new Vector2f((float) (upperCorner.x - lowerCorner.x),(float) (upperCorner.z - lowerCorner.z));
				float rayonDuSon = aVectBounds.length()/2f;
				System.out.println("LaVisitePlayerFrame>>addson(...) rayonDuSon= "+rayonDuSon);

				String aCompleteCheminSonLocal = SonJOAL.CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp;

				
				System.out.println("SonJOAL>>enregistreSon(.....)  [Son local] aCompleteCheminSonLocal ="+aCompleteCheminSonLocal);
				
				File fileSonLocal = new File(aCompleteCheminSonLocal);
					BufferedInputStream bufferedinputstreamSL = new BufferedInputStream(new FileInputStream(fileSonLocal));
					MediaContainer mediaContenerSonLocal = new MediaContainer(bufferedinputstreamSL);
					BackgroundSound aLocalBackgroundSound = new BackgroundSound(mediaContenerSonLocal, 1);
  
					// These capabilities allow loop, mute, enable and gain changes on the live
					// node that ComportementSon receives. They must be set before the node is
					// attached.
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_LOOP_READ);
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_LOOP_WRITE);
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_READ);
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_WRITE);
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_ENABLE_WRITE);
					aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_WRITE);
 				  
				   // The zone box serves as the scheduling bounds, so the sound is only active
				   // while the view's activation sphere meets the box.
				   aLocalBackgroundSound.setSchedulingBounds((BoundingBox) son.getZone());
				   aLocalBackgroundSound.setBounds((BoundingBox) son.getZone());
				   aLocalBackgroundSound.setBoundsAutoCompute(true);

				   aLocalBackgroundSound.setEnable(true);
				   aLocalBackgroundSound.setInitialGain(son.getVolume());

					if (son.getTypeLecture() ==  SonJOAL.TYPE_LECTURE_BOUCLE)
						aLocalBackgroundSound.setLoop(Sound.INFINITE_LOOPS);
					if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
						aLocalBackgroundSound.setLoop(0);
		
				listSounds.add(aLocalBackgroundSound);
				BranchGroup sbg02 = new BranchGroup();
				sbg02.addChild(aLocalBackgroundSound);
				listSoundBranchGroups.add(sbg02);
			}
			// The SonJOAL is appended last, after its sound and branch group. If opening the
			// temporary file throws earlier, nothing is appended for this sound.
			listSonJoal.add(son);
			System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(...) addson(...) [fin] listSoundBranchGroups.size()= "+listSoundBranchGroups.size());
			System.out.println("TRT_ADD_SON Duréé Etape04  ="+ ((new Date()).getTime() - debut_TRT_ADD_SON.getTime())/ 1000d + " sec.");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
System.out.println("Duréé totale de TRT_ADD_SON ="+ ((new Date()).getTime() - debut_TRT_ADD_SON.getTime())/ 1000d + " sec.");
				System.out.println("LaVisitePlayerFrame>>TRT_ADD_SON(.....)  Fin");

	}

	
	public static void messageErreurChargement()
	{
		// The message is shown only while the load screen is visible. After the constructor hides
		// the screen, errors are only logged.
		if (aLoadScreen.isVisible())
			aLoadScreen.erreurPendantChargement();
	}
	
	public static void messageErreurOSNonsupporte()
	{
		if (aLoadScreen.isVisible())
			aLoadScreen.erreurOsNonsupporte();
	}
	
	ArrayList alTmpListeInfosSons = new ArrayList();

	private static void TRT_EXTRACT_SOUND_FILES(ArrayList alTmpListeInfosSons)
	{
		// Unpacks each six-entry record by position into TRT_ADD_SON, in document order, advancing
		// the progress bar once per sound. An empty list does nothing.
		Date DATE_BEGIN_TRT_EXTRACT_SOUND_FILES = new Date();
		
		// ----------------------- 
		if (alTmpListeInfosSons.size() > 0)
		{
			ArrayList alTmpInfosSon = new ArrayList();

			for (int i = 0;i<alTmpListeInfosSons.size();i++)
			{
				alTmpInfosSon = (ArrayList)alTmpListeInfosSons.get(i);

				GetProgressBar().increaseAndUpdateBar();
			System.out.println("TRT_EXTRACT_SOUND_FILES>>Duréé Juste avant ["+i+"] TRT_ADD_SON(..) ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_SOUND_FILES.getTime())/ 1000d + " sec.");
			TRT_ADD_SON( (ZipFile)alTmpInfosSon.get(0), (String) alTmpInfosSon.get(1), (Float) alTmpInfosSon.get(2), ((Integer) alTmpInfosSon.get(3)).intValue(),  ((Integer)alTmpInfosSon.get(4)).intValue(), (Bounds) alTmpInfosSon.get(5));
			System.out.println("TRT_EXTRACT_SOUND_FILES>>Duréé Juste apres ["+i+"] TRT_ADD_SON(..) ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_SOUND_FILES.getTime())/ 1000d + " sec.");
		       }
	         }
		System.out.println("Duréé totale de TRT_EXTRACT_SOUND_FILES ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_SOUND_FILES.getTime())/ 1000d + " sec.");
	    }
	private static Vector<Importe3D> TRT_EXTRACT_3DS_FILES( Element rootScreens,  ZipFile aZipFilDatas)
	{
		// Reads each UNOBJET under OBJETS3DS into an Importe3DS, in document order: FILE,
		// TEXTUREPATH, POS X/Y/Z, the ROT angles in degrees, and ECHELLE. A missing POS, ROT or
		// numeric child throws NullPointerException, which TRT_CONSTRUCTION_3D catches. Without
		// OBJETS3DS, the returned vector is empty and the constructor adds no objects.
		System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) Début");
		Date DATE_BEGIN_TRT_EXTRACT_3DS_FILES = new Date();
		
		
		Vector<Importe3D> listeObjets3ds	= new Vector<Importe3D>(0);

		Element elmtObjets3ds =  rootScreens.element("OBJETS3DS");
		if (elmtObjets3ds != null)
		{
			System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) Cas Exite tag <OBJETS3DS>" );
			
			System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape01  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES.getTime())/ 1000d + " sec.");

			for (Iterator objets3dsIterator = elmtObjets3ds.elementIterator("UNOBJET");objets3dsIterator.hasNext();)
			{
				Date DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While = new Date();
				
				
				System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape-While-01  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While.getTime())/ 1000d + " sec.");
				GetProgressBar().increaseAndUpdateBar();
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) avant créationObjet 3D 3DSMax" );

				Element elmtUnObjet3ds = (Element) objets3dsIterator.next();
				String filePath	=   elmtUnObjet3ds.elementTextTrim("FILE");
				String  texturePath	=   elmtUnObjet3ds.elementTextTrim("TEXTUREPATH");

				Element elmtPosition3ds =  elmtUnObjet3ds.element("POS");
				Element elmtRotation3ds =  elmtUnObjet3ds.element("ROT");


				double x = new Double(elmtPosition3ds.elementTextTrim("X")).doubleValue();
				double y = new Double(elmtPosition3ds.elementTextTrim("Y")).doubleValue();
				double z = new Double(elmtPosition3ds.elementTextTrim("Z")).doubleValue();

				double xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				double yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape-While-02  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While.getTime())/ 1000d + " sec.");

				// The value converted here feeds only the log. All three angles are read again and
				// converted below.
				yAngle = ( yAngle * 2.0d * Math.PI / 360.0d);
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) apres calcul ( yAngle * 2.0 * Math.PI / 360.0) ; yAngle=" +yAngle);
				double zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();

				// Les angles sont relus en degrés puis convertis en radians
				xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
				// Degrees to radians: a YANGLE of 90 becomes about 1.5708.
				xAngle = Math.toRadians(xAngle);
				yAngle = Math.toRadians(yAngle);
				zAngle = Math.toRadians(zAngle);
				double scale = new Double(elmtUnObjet3ds.elementTextTrim("ECHELLE")).doubleValue();
				System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape-While-03  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While.getTime())/ 1000d + " sec.");

				Importe3DS unObjet = new Importe3DS( aZipFilDatas, filePath,
						     new Vector3d(x,y,z),new Vector3d(xAngle,yAngle,zAngle), scale);
				System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape-While-04  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While.getTime())/ 1000d + " sec.");
				
				// The texture path is set on the object after its construction.
				unObjet.setTexturePath(texturePath);
				listeObjets3ds.add(unObjet);
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) apres créationObjet 3D 3DSMax" );
				System.out.println("TRT_EXTRACT_3DS_FILES Duréé Etape-While-05  ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES_While.getTime())/ 1000d + " sec.");
	
				
			}
		}
		System.out.println("Duréé totale de TRT_EXTRACT_3DS_FILES ="+ ((new Date()).getTime() - DATE_BEGIN_TRT_EXTRACT_3DS_FILES.getTime())/ 1000d + " sec.");
		return listeObjets3ds;
	}
}
