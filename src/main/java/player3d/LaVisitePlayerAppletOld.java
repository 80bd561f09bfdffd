/*
 * Loads a virtual visit described by a DATAS.XML entry inside a zip archive and turns it into a
 * Java 3D scene shown in a Swing applet window. mainOld01Oct07 opens the load screen, gets the
 * archive through the Java Web Start code base or, without it, from a local path, and parses it
 * with a dom4j reader before handing the document to TRT_CONSTRUCTION_3D. That parser fills static
 * fields (start pose, sky, map settings, sound lists) and then calls the long constructor. The
 * constructor builds the sky, the view branch with its camera-attached panels, the sounds, the
 * hotspot pickers and the imported 3D objects, and attaches each branch to a single Locale. Every
 * step advances the progress bar of the static load screen, so aLoadScreen must exist before
 * parsing starts, and load failures end the process through trtExitPlayer.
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

import java.awt.Canvas;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import javax.media.j3d.BackgroundSound;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Locale;
import javax.media.j3d.Material;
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
import javax.swing.JApplet;
import javax.swing.JButton;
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
import javax.vecmath.Vector3f;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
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

public class LaVisitePlayerAppletOld extends JApplet
			implements ActionListener, KeyListener, ICollisionDetector
{
    /**
     * Imported 3D objects read from the OBJETS3DS element. The long constructor assigns this list
     * and adds each entry's shared group to the disappearing PhotoScenette before that scenette is
     * compiled.
     */
    public static Vector<Importe3D> listeObjets3ds;
    //Objets UI
    private static LaVisitePlayerLoadScreen aLoadScreen;

    /**
     * Passed to ViewPlatform.setActivationRadius in initViewBranch. Java 3D activates behaviours,
     * sounds and backgrounds whose bounds meet this sphere around the viewer, so with radius 1
     * their bounds must reach to within one unit of the camera.
     */
    private float activationRadius = 1.0f;

    /**
     * Created either by init() under an applet host or by initCanvas3D when the long constructor
     * runs first. The key listener and both hotspot behaviours use it, so it must exist before
     * initViewBranch and the hotspot detectors run.
     */
    public Canvas3D myCanvas3D;
	/**
	 * Field initializers run before any constructor body, so getBtExit builds the button here
	 * while the field is still null. A missing icon resource therefore makes every construction
	 * fail.
	 */
	protected JButton exitButton = getBtExit();
    /**
     * Built the same way by getBtHaltCloture during field initialization, before any constructor
     * body runs.
     */
    protected JButton haltClotureButton = getBtHaltCloture();
    
    private String titreGlobal;

    private String globalSoundName;

    
    CameraVuesDetector aCameraVuesDetectionB;

    /**
     * initModeTransition sets this back to MODE_INCONNU. VUES_INCRUSTEES is the only other value
     * declared.
     */
    private int modeTransitionVues = MODE_INCONNU;
    final static int MODE_INCONNU =-1;
    final static int VUES_INCRUSTEES =0;

    //ZipFile Datas
    ZipFile zipFileDatas;
    //Constantes utilisées par le code Java3D
    BranchGroup viewBranchBG;

    View myView;
    Viewer myViewer;
    Background myVisitBackground;
    ViewingPlatform myVisitViewingPlatform;
    
	ViewPlatform myViewPlatform;
    ViewingPlatform myViewingPlatform;

    private TransformGroup viewTG;
    private TransformGroup positionCaméraTG;
    private TransformGroup positionFructusTG;
	private TransformGroup positionMurBabordTG;
    

    /**
     * These are the divisors that valeurOpacitéVueDisparaisant and valeurOpacitéVueApparaissant
     * use to turn a camera-to-screen distance into an opacity. While they hold their default 0,
     * any positive distance divides to infinity, and the clamp then turns that into 1.
     */
    public double distanceMaxCameraVueDisparaissant;
    public double distanceMaxCameraVueApparaissant;

	VirtualUniverse myUniverse;
   
    Locale myLocale;

    //L'objet PhotoScenette représentant la vue disparaissante
    PhotoScenette photoScenetteDisparaissant;
    //L'objet PhotoScenette représentant la vue apparaissante
    PhotoScenette photoScenetteApparaissant;

    //Shapes 3d
    Node nodeFructus;
	Node nodeMurBabord;
    Node nodeCrossHair;

    //Conditions
    boolean vueDisparaissantOn = false;
	boolean vueApparaissantOn = false;
    
	//Ambiance sonore
    AudioGroup sonAmbiance;

    //Caractéristiques de la caméra
    private float hauteurDesCaméras;
    /**
     * Field of view in degrees, read from SCENE/FOV. initViewBranch converts it to radians for the
     * View; the PhotoScenette receives it unchanged.
     */
    public double fieldOfVueCaméra;
   	/**
   	 * Start translation of the camera, read from BEGINING/POS. initViewBranch puts it in the
   	 * translation part of viewTG's first transform.
   	 */
   	private Vector3d posAvatarDébut;
    /**
     * Start yaw in degrees, read from BEGINING/YANGLE. It is converted to radians and applied
     * after the translation, so the camera turns in place.
     */
    private double angleYAvatarDébut;
   	//Vector des limites allowables (Plancher, plafond et côtés)
   	public Vector limitesAvatarDeplacement;

    //Mouvements relatifs de la caméra par rapport au décor
    private double distance2Cameras;

    //Cliché disparaissant
   	private Cliche clichéDisparaissant;
    //Vector liste des BillboardMonoFace
    private Vector listeBillboardsDisparaissant;
	/**
	 * HotSpot objects parsed from HOTSPOTS/HOTSPOT. When TRT_CONSTRUCTION_3D builds it, the list
	 * is empty rather than null if that element is absent.
	 */
	private Vector<HotSpot>	listeHotspotsAAfficher;
	//Paramètres des HotSpots
	private ParamHotSpots paramHotSpots;

   	/**
   	 * Width and length of the floor, taken from the W and L of LISTEFLATBOARDSDISP and stored as
   	 * doubles for the PhotoScenette. The same two texts also fill the static largeurSol and
   	 * longeurSol used by the map.
   	 */
   	private Vector2d dimensionSol;
   	/**
   	 * The UNDERCOLOR of LISTEFLATBOARDSDISP, passed on to the PhotoScenette.
   	 */
   	private Color couleurSol;
   	//Vector liste des FlatBoard
   	private Vector listeFlatboardsDisparaissant;
   	//EcranBoard
   	private EcranBoard écranBoardDisparaissant;
    
    //Cliché apparaissant
   	private Cliche clichéApparaissant;
    //Vector liste des BillboardMonoFace
    private Vector listeBillboardsApparaissant;
   	//Vector liste des FlatBoard
   	private Vector listeFlatboardsApparaissant;
   	//EcranBoard
   	private EcranBoard écranBoardApparaissant;
    
    //Objects pour la détection de collisions
    private Vector3d mobileTranslation = new Vector3d();
    /**
     * Together with mobileTranslation, this holds the last transform given to isCollision, split
     * into a translation and Euler angles in radians. Only isCollision writes them.
     */
    private Vector3d mobileRotation = new Vector3d();

	// Variables utilisées par l'applet pour la muséographie virtuelle
    private Bounds sceneBounds;
     //Composants des panneaux d'aide tableau de bord
    private TimerPanneauxBehavior timerPnAideBehavior;
    //Composants des Icone d'Halte et Clôture de l'application
	public  HaltIconeBehavior haltIconeBehavior;

	// ***** Les champs suivants concernent la carte
	private static boolean estCarteAffichee = false;
	//position x de la carte en % par rapport à la largeur de l'applet
	private static float xPosCarte;
	//position y de la carte en % par rapport à la hauteur de l'applet
	private static float yPosCarte;
	//hauteur de la carte en % par rapport à la hauteur de l'applet
	private static float hauteurCarte;
	//largeur de la carte en % par rapport à la largeur de l'applet
	private static float largeurCarte;
	//Nom du fichier de la carte globale (<NAMEMAP>)
	private static String nomFichierCarte;
	//Proportion par defaut en pourcentage de l'avatar (<PROPORTIONUSER>)
	private static float proportionUser;
	//Nom du fichier de l'image figurant l'avatar de l'utilisateur
	private static boolean estAvatarDefaut = true;
	/**
	 * Set only when MAPSCREEN has a NAMEUSER child. Otherwise it stays null, and
	 * trtCreateCartePanel passes that null to CarteBG.
	 */
	private static String nomFichierAvatar;

	//Dimensions du Sol (largeur, longeur)
	private static float largeurSol = 0.0f;
	/**
	 * largeurSol and longeurSol are parsed from the W and L of LISTEFLATBOARDSDISP and handed to
	 * CarteBG as the floor size of the map.
	 */
	private static float longeurSol = 0.0f;

	//Position de démarrage du bonhomme (s'il existe)
	private static Vector3d positionBonhommeDébut = null;
	//Orientation de démarrage du bonhomme (s'il existe)
	private static double orientationhommeDébut = 0.0;
	
	//Sons interactifs
	private ArrayList listeSonJoal = new ArrayList();
	/**
	 * Instance views of the three parallel sound lists. The long constructor replaces them with
	 * the lists it receives, which are the static lists themselves, not copies.
	 */
	private ArrayList<Sound> listeSounds = new ArrayList<Sound>();		
	private ArrayList<BranchGroup> listeSoundBranchGroups = new ArrayList<BranchGroup>();	
	//Sons interactifs
	private static ArrayList listSonJoal = new ArrayList();
	/**
	 * Filled by addSon while TRT_CONSTRUCTION_3D reads SOUNDS, then passed to the constructor.
	 * Entry i of the SonJOAL list, of this list and of listSounds all describe the same sound.
	 */
	private static ArrayList<BranchGroup> listSoundBranchGroups = new ArrayList<BranchGroup>();	
	private static ArrayList<Sound> listSounds = new ArrayList<Sound>();	

	/**
	 * Index 0 holds the sky Color and index 1 the texture name. TRT_CONSTRUCTION_3D resets both to
	 * null before reading SKY, so the constructor can always read two entries.
	 */
	private static Vector parametresCiel = new Vector(2);

	/**
	 * Navigation behaviour built in initViewBranch from viewTG, positionFructusTG, this object and
	 * both scenettes. It is added to the view branch before that branch is compiled.
	 */
	private KeyCameraNavigator keyNav;
	/**
	 * Written by getTableauDeBordGreen, which stores its raster shape here instead of in a local.
	 * The orange and halt-icon factories use locals of the same name.
	 */
	Shape3D aNewShape;
	
    /**
     * Stores the candidate transform's translation and rotation angles in the mobile fields, then
     * always returns false. No move is ever refused on account of this check.
     */
    public boolean isCollision( Transform3D t3d )
	{
        t3d.get( mobileTranslation );
        mobileRotation = GetRotAngle( t3d );
        return( false );
	}
    //Methode qui permet d'avoir les angles de rotation par rapport aux 3 axes partant du T3D
    private static Vector3d GetRotAngle(Transform3D t3D)
	{
	    // Extracts X-Y-Z Euler angles from the rotation part: y = asin(m02), x = atan2(-m12, m22)
	    // and z = atan2(-m01, m00). asin keeps y within ±π/2, so cos y is never negative, and
	    // dividing both atan2 arguments by it does not change the resulting angle.
	    final Matrix3d m1 = new Matrix3d();
	    final Vector3d Angles = new Vector3d();
	    double tRx, tRy, cosAngleY;
	    t3D.get(m1);
	    Angles.y = (float) Math.asin(m1.getElement(0, 2));
	    cosAngleY = Math.cos(Angles.y);
	    // When cos y is within 1e-5 of zero, the X and Z rotations act about the same axis and
	    // cannot be told apart. In that case x is fixed at 0 and the whole turn is read into z
	    // from m10 and m11. Example: rotY(π/2) gives m02 = 1, so y = π/2 and cos y ≈ 6e-17; then x
	    // = 0 and z = atan2(0, 1) = 0, returning (0, π/2, 0).
	    if (Math.abs(cosAngleY) > 0.00001) {
	     tRx = m1.getElement(2, 2) / cosAngleY;
	     tRy = -m1.getElement(1, 2) / cosAngleY;
	     Angles.x = (float) Math.atan2(tRy, tRx);
	     tRx = m1.getElement(0, 0) / cosAngleY;
	     tRy = -m1.getElement(0, 1) / cosAngleY;
	    } else {
	     Angles.x = 0.0;
	     tRx = m1.getElement(1, 1);
	     tRy = m1.getElement(1, 0);
	    }
	    Angles.z = (float) Math.atan2(tRy, tRx);

	    //Normaliser les angles dans l'espace 0 à 2PI
	    if (Angles.x < 0) Angles.x = Angles.x + (2* Math.PI);
	    else if (Angles.x > (2* Math.PI)) Angles.x = Angles.x - (2* Math.PI);
	    // asin and atan2 return angles in [-π, π], so adding 2π moves negative results into [π,
	    // 2π). Example: rotY(-π/6) gives m02 = -0.5, so y = -0.5236, which is normalized to 11π/6
	    // ≈ 5.7596; x and z both come out 0.
	    if (Angles.y < 0) Angles.y = Angles.y + (2* Math.PI);
	    else if (Angles.y > (2* Math.PI)) Angles.y = Angles.y - (2* Math.PI);
	    if (Angles.z < 0) Angles.z = Angles.z + (2* Math.PI);
	    else if (Angles.z > (2* Math.PI)) Angles.z = Angles.z - (2* Math.PI);

	    //rectifier les valeurs de sorties pour les angles x, y et z si < .001
	    if ((Angles.x < 0.001) && (Angles.x > -0.001)) Angles.x = 0.0;
	    // After normalization no component is negative, so these tests snap small positive
	    // residues below 0.001 to exactly 0.
	    if ((Angles.y < 0.001) && (Angles.y > -0.001)) Angles.y = 0.0;
	    if ((Angles.z < 0.001) && (Angles.z > -0.001)) Angles.z = 0.0;

	    //Valeur absolue de 0 à éliminer
	    if (Angles.x == 0.0) Angles.x = Math.abs(Angles.x);
	    // A component that compares equal to 0.0 may still be -0.0. Math.abs turns it into +0.0,
	    // so the result never carries a negative zero.
	    if (Angles.y == 0.0) Angles.y = Math.abs(Angles.y);
	    if (Angles.z == 0.0) Angles.z = Math.abs(Angles.z);

	    //Remplacer 2PI par 0.0
	    if (Angles.x == ( 2*Math.PI )) Angles.x = 0.0;
	    // Only an exact 2π is folded back to 0.
	    if (Angles.y == ( 2* Math.PI )) Angles.y = 0.0;
	    if (Angles.z == ( 2* Math.PI )) Angles.z = 0.0;

	    //Retourner le vector3d
	    return(Angles);
	}
  
    // Build the view branch for this scene
    protected void initViewBranch()
   	{
    	//1ere operation de demarrage de l'applet. Incrementation de la barre de progression
	    GetProgressBar().increaseAndUpdateBar();

    	//Create the content branch and add it to the universe
        viewBranchBG = new BranchGroup();

        Transform3D setStartPos= new Transform3D();
        // set(Vector3d) produces a pure translation with an identity rotation, which places the
        // camera at the start position.
        setStartPos.set(posAvatarDébut);

		Transform3D rotAxerotY = new Transform3D();
		// The start yaw is in degrees. Example: 90 becomes 90 · 2π / 360 = π/2 radians.
		rotAxerotY.rotY(angleYAvatarDébut*2.0*Math.PI/360);
		// Multiplying the rotation on the right applies it in the avatar's own frame, so the
		// camera turns about its own vertical axis rather than about the world origin.
		setStartPos.mul(rotAxerotY);

		viewTG = new TransformGroup(setStartPos);
        // Write access lets the camera transform change after viewBranchBG is live. Read access is
        // what distanceCameraVue needs in order to call getTransform on it.
        viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

		// The ViewPlatform anchors the viewer in the scene graph. The help panels, the halt icon
		// and the map are added later as its siblings under viewTG, so they follow the camera.
		ViewPlatform vpf = new ViewPlatform();
        viewTG.addChild(vpf);
        
        viewBranchBG.addChild(viewTG);
		//On avance la barre de progression
		GetProgressBar().increaseAndUpdateBar();

        // The Viewer wraps the canvas with its own View. attachViewPlatform below ties that View
        // to vpf, which makes the canvas render from viewTG's pose.
        Viewer viewer = new Viewer(myCanvas3D);

        myView = viewer.getView();

        myView.setSceneAntialiasingEnable(true);
        PhysicalBody pBody = new PhysicalBody();
        myView.setPhysicalBody(pBody);

		//On avance la barre de progression
		GetProgressBar().increaseAndUpdateBar();

		// Périphérique audio JOAL
		PhysicalEnvironment unPhysicalEnvironment = new PhysicalEnvironment();
		// The JOAL mixer is initialized and set as the audio device of a PhysicalEnvironment, and
		// that environment is set on the View. All of this happens before any sound branch goes
		// live, so BackgroundSound nodes have a device to play through.
		JOALMixer audioDevice3D = new JOALMixer(unPhysicalEnvironment);
        audioDevice3D.initialize();

		unPhysicalEnvironment.setAudioDevice( audioDevice3D );
		viewer.getView().setPhysicalEnvironment(unPhysicalEnvironment);

        // This enables computation of the user-head-to-virtual-world transform, which the View can
        // then report.
        viewer.getView().setUserHeadToVworldEnable(true);
		viewer.getView().attachViewPlatform(vpf);
        viewer.getView().getViewPlatform().setActivationRadius(activationRadius);
        // A minimum frame cycle of 80 ms caps rendering at about 12.5 frames per second (1000 /
        // 80).
        viewer.getView().setMinimumFrameCycleTime(80L);
 
// 		Nous remplaçons l'angle de vue par fieldOfVue
	    viewer.getView().getFieldOfView();
	    // The FOV parameter is in degrees, while the View expects radians. Example: 60 degrees
	    // becomes about 1.047 radians.
	    viewer.getView().setFieldOfView(Math.toRadians(fieldOfVueCaméra));

	    // Geometry closer than 0.03 units to the eye is clipped away.
	    viewer.getView().setFrontClipDistance(0.03);

        // The bounding sphere is used to activate the Behavior Nodes
        BoundingSphere movingBounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);
	
        // The halt icon, the help panels and the map all add children to viewTG, so they must run
        // before compile() and before the constructor makes viewBranchBG live. viewTG never gets
        // ALLOW_CHILDREN_EXTEND, and adding children to a compiled or live group without that
        // capability throws.
        trtCreateBoutonHaltCloture();

        trtCreateInstructionKeysPanels();        
        trtCreateCartePanel(positionBonhommeDébut, orientationhommeDébut);

        keyNav = new KeyCameraNavigator(viewTG, positionFructusTG, this, photoScenetteDisparaissant, photoScenetteApparaissant);        
        
        // A Behavior with no scheduling bounds never runs. This 100-unit sphere at the origin
        // limits key navigation to times when the viewer's activation sphere meets it.
        keyNav.setSchedulingBounds(movingBounds);
        viewBranchBG.addChild(keyNav);
        // After compile() only changes allowed by capabilities already set can be made, which is
        // why every child of viewTG is added before this call.
        viewBranchBG.compile();
	} 

    //Panneaux d'aide en transparence
	private void trtCreateInstructionKeysPanels()
    {
	    try
		{
            // The green and orange factories end the process themselves when their image fails to
            // load, so those failures never reach the catch below.
            Shape3D	shapeTablBordGreen = getTableauDeBordGreen();
            Shape3D	shapeTablBordOrange = getTableauDeBordOrange();
            Shape3D	shapeTablBordRed = getTableauDeBordRed();

	        //Panneau d'aide et Tableau de Bord (TB)
	        Vector3d vect3dTablBordGreen = new Vector3d(0.7, 1.9, -2.0);
	        // All three panels sit 0.7 to the right, 1.9 up and 2 units ahead of the camera in
	        // viewTG's frame, so they move and turn with it.
	        Transform3D trans3dTablBordGreen = new Transform3D();
	        trans3dTablBordGreen.set(vect3dTablBordGreen);
	        TransformGroup tgTablBordGreen = new TransformGroup(trans3dTablBordGreen);
	        tgTablBordGreen.addChild(shapeTablBordGreen);

	        //Panneau d'aide et Tableau de Bord (TB)
	        Vector3d vect3dTablBordOrange = new Vector3d(0.7, 1.9, -2.0);
	        Transform3D trans3dTablBordOrange = new Transform3D();
	        trans3dTablBordOrange.set(vect3dTablBordOrange);
	        TransformGroup tgTablBordOrange = new TransformGroup(trans3dTablBordOrange);
	        tgTablBordOrange.addChild(shapeTablBordOrange);

	        //Panneau d'aide et Tableau de Bord (TB)
	        Vector3d vect3dTablBordRed = new Vector3d(0.7, 1.9, -2.0);
	        Transform3D trans3dTablBordRed = new Transform3D();
	        trans3dTablBordRed.set(vect3dTablBordRed);
	        TransformGroup tgTablBordRed = new TransformGroup(trans3dTablBordGreen);
	        tgTablBordRed.addChild(shapeTablBordRed);

			// A new Switch shows no child until its whichChild is set. ALLOW_SWITCH_WRITE lets the
			// object that receives the switch change the selection after it is live.
			Switch switchNode = new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);

	        // The order of children fixes the switch indices: green is 0, orange 1 and red 2.
	        switchNode.addChild(tgTablBordGreen);
	        switchNode.addChild(tgTablBordOrange);
	        switchNode.addChild(tgTablBordRed);

	        viewTG.addChild(switchNode);    

			//Timer des panneaux: toutes les 6 s, après un délai initial de 10 s
			timerPnAideBehavior = new TimerPanneauxBehavior(this, switchNode, tgTablBordGreen, tgTablBordOrange, tgTablBordRed, 4);

			// A javax.swing.Timer calls actionPerformed on its listener on the Swing event thread,
			// so timerPnAideBehavior must be an ActionListener.
			Timer tmer = new Timer(6000, timerPnAideBehavior);
			tmer.setInitialDelay(10000);
			tmer.setRepeats(true);

			//Start the timer
			tmer.start(); 
        }
	    catch(Exception e)
	    {	System.out.println("LaVisitePlayerFraéme>>trtCreateInstructionKeysPanels   Exception levé !"); 
	    	e.printStackTrace();
		}
    }

    /**
     * Builds a Text2D label, which renders the text into a texture on a flat rectangle. The last
     * two arguments go to the font size and font style parameters.
     */
    Shape3D getTableauDedBord()
    {
		final Shape3D aNewShape = new Text2D("Texte T.B.",
                                          new Color3f(0.65f, 0.75f, 0.4f),
                                          "S1", 140, 80);

		aNewShape.setUserData("Tableau de Bord");
		
		return(aNewShape);
    }

    Shape3D getTableauDeBordGreen()
    {
	    try
	    {
    		//Tableau de bord vert
	    	URL urlImage = this.getClass().getResource("/images/fdKeysPlayer.png");        
	    	BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);
	    	// FORMAT_RGB stores the image without an alpha channel. The read and write
	    	// capabilities allow the image to be queried or replaced after it is live.
	    	ImageComponent2D imgGreenComponent2D = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgGreen);
			//Capability à RWRITE
			imgGreenComponent2D.setCapability(imgGreenComponent2D.ALLOW_IMAGE_READ);
			imgGreenComponent2D.setCapability(imgGreenComponent2D.ALLOW_IMAGE_WRITE);
			
			// A Raster draws its image in screen pixels at the projected position of its point, so
			// the panel keeps its pixel size at any distance. The source rectangle from (0, 0) to
			// the image's width and height copies the whole image.
			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f),
		            Raster.RASTER_COLOR,
					0, 0, buffImgGreen.getWidth(), buffImgGreen.getHeight(), 
					imgGreenComponent2D, null);
			// The shape is stored in the instance field aNewShape before being returned.
			aNewShape = new Shape3D(m_renderRaster);

			aNewShape.setUserData(new String("Tableau de bord Green"));
			return(aNewShape);

	    }
        catch(Exception e)
	    {   System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
        	e.printStackTrace();
            trtExitPlayer();
            return( null );
	    } 
    }

    Shape3D getTableauDeBordOrange()
    {
	    try
	    {
    		//Tableau de bord orange
			URL urlImage = this.getClass().getResource("/images/fdKeysPlayerOrange.png");        
			BufferedImage buffImgOrange = RTServices.readAsBufferedImage(urlImage);
	    	// Built the same way as the green panel, from a different PNG.
	    	ImageComponent2D imgIconLaVisComponent2D = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgOrange);

			new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgOrange);

			imgIconLaVisComponent2D.setCapability(imgIconLaVisComponent2D.ALLOW_IMAGE_READ);
			imgIconLaVisComponent2D.setCapability(imgIconLaVisComponent2D.ALLOW_IMAGE_WRITE);

			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f),
		            Raster.RASTER_COLOR,
					0, 0, buffImgOrange.getWidth(), buffImgOrange.getHeight(), 
					imgIconLaVisComponent2D, null);
			Shape3D aNewShape = new Shape3D(m_renderRaster);

			aNewShape.setUserData(new String("Tableau de bord Orange"));
			return(aNewShape);
	    }
        catch(Exception e)
	    {   System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception="+e);
        	e.printStackTrace();
            trtExitPlayer();
            return( null );
	    } 
	}

    Shape3D getTableauDeBordRed()
    {
		// A Shape3D with no geometry draws nothing, so selecting the red child of the switch
		// leaves the panel area empty.
		Shape3D aNewShape = new Shape3D();
		aNewShape.setUserData(new String("Tableau de bord Red"));

		return(aNewShape);
	}

    //Icône Halte/Clôture
	private void trtCreateBoutonHaltCloture()
    {
	    try
		{
	        // The icon sits 0.5 up and 2 units ahead of the camera, inside a one-child Switch that
	        // shows nothing until its whichChild is set. Both the switch and the icon's group are
	        // handed to HaltIconeBehavior.
	        Shape3D	shapeIconeCloture = getShapeIconeHaltCloture();
	        Vector3d vect3dIconeCloture = new Vector3d(0.0, 0.5, -2.0);
	        Transform3D trans3dIconeCloture = new Transform3D();
	        trans3dIconeCloture.set(vect3dIconeCloture);
	        TransformGroup tgIconeCloture = new TransformGroup(trans3dIconeCloture);
	        tgIconeCloture.addChild(shapeIconeCloture);
	
			Switch switchNode = new Switch();
			switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
	
	        switchNode.addChild(tgIconeCloture);
	
	        viewTG.addChild(switchNode);    
	
			haltIconeBehavior = new HaltIconeBehavior( this, switchNode, tgIconeCloture );

        }
	    catch(Exception e)
	    {   System.out.println("LaVisitePlayerFrame>>trtCreateInstructionKeysPanels   Exception levé !"); 
	    	e.printStackTrace();
		}
    }

    //Icône Halte/Clôture
    Shape3D getShapeIconeHaltCloture()
    {
    	// Returns a Raster shape made from icStop.png, drawn at its pixel size like the help
    	// panels. Any exception ends the process with code 0.
    	Shape3D aNewShape = null;
	    try
	    {
    		//Panneau Halte/Clôture
	    	URL urlImage = this.getClass().getResource("/images/icStop.png");        
	    	BufferedImage buffImgHalt = RTServices.readAsBufferedImage(urlImage);
	    	ImageComponent2D imgHaltComponent2D = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffImgHalt);
			//Capability à RWRITE
			imgHaltComponent2D.setCapability(imgHaltComponent2D.ALLOW_IMAGE_READ);
			imgHaltComponent2D.setCapability(imgHaltComponent2D.ALLOW_IMAGE_WRITE);
			
			Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f),
		            Raster.RASTER_COLOR,
					0, 0, buffImgHalt.getWidth(), buffImgHalt.getHeight(), 
					imgHaltComponent2D, null);
			aNewShape = new Shape3D(m_renderRaster);

			aNewShape.setUserData(new String("Icon Halt Cloture"));
		}
	    catch(Exception e)
	    {   System.out.println("LavisitePlayerFrame>>getShapeIconeHaltCloture()   Exception="+e);
        	e.printStackTrace();
            trtExitPlayer();
            return( null );
	    } 
        return( aNewShape );
    }

	/**
	 * This object is registered as a listener on the exit button only, so a click there ends the
	 * process with code 0.
	 */
	public void actionPerformed(ActionEvent e)
	{
		trtExitPlayer();
	}

	/**
	 * Exit with status 0. The exit button and the image factories use this form.
	 */
	public static void trtExitPlayer( )
	{
        trtExitPlayer( 0 );
    }

	/**
	 * Pending finalizers run first, then SonJOAL.killAllData, then System.exit with the given
	 * status, which does not return. Callers pass 1 after a parse or load error.
	 */
	public static void trtExitPlayer(final int codeSortie)
	{
		System.runFinalization();
		//Destruction des objets SonJOAL mis en mémoire à l'ajout du son
		SonJOAL.killAllData();

		//Termine proprement l'application
	    System.exit( codeSortie );

        System.gc();
	}
	
    //Constructor
    public LaVisitePlayerAppletOld()
    {
    	// An applet host creates the object through this constructor and then calls init(). By
    	// this point the field initializers have already built both buttons.
    	System.out.println("LaVisitePlayerApplet>>constructeur() début");
		System.out.println("LaVisitePlayerApplet>>constructeur() Fin"); 
    }

    //Constructor
    public LaVisitePlayerAppletOld(
    		ZipFile aZipFile
    		, double aFieldOfVue
			, Vector3d unePosAvatarDébut
			, double unAngleAvatarDébut
			, Vector aLimitsAvatar
			, EcranBoard unEcranBoardDisparaissant
			, Vector2d dimFlatSurface
			, Color uneCouleurSolVide
			, Vector uneListeFlatboardDisparaissant
			, Cliche unClichéDisparaissant
			, String aTitreGlobal 
			, Vector aVectorParametresCiel
			, ArrayList aListeSonJoal
			, ArrayList aListeSounds
			, ArrayList aListeSoundBranchGroups
			, ParamHotSpots unParamHotSpots
			, Vector<HotSpot> uneListeHotspots
			, Vector<Importe3D> uneListeObjets3ds
    		 )
    {
    	// Builds the whole scene from values parsed by TRT_CONSTRUCTION_3D. aLoadScreen must
    	// already exist, because every progress step dereferences it. initCanvas3D creates
    	// myCanvas3D when init() has not assigned it.
    	zipFileDatas = aZipFile;

        String strTst = "S";      
    	ClassLoader cl = strTst.getClass().getClassLoader();

		// One universe with one Locale. The sky, the view branch and the disappearing
		// PhotoScenette each attach to myLocale, with the sky first and the PhotoScenette last.
		myUniverse = new VirtualUniverse();
		myLocale = new Locale(myUniverse);
        fieldOfVueCaméra = aFieldOfVue;
   		posAvatarDébut = unePosAvatarDébut;
        angleYAvatarDébut = unAngleAvatarDébut;
        limitesAvatarDeplacement = aLimitsAvatar;
  
        clichéDisparaissant = unClichéDisparaissant;
        // The Cliche must not be null, because its billboard list is read here before anything is
        // built.
        listeBillboardsDisparaissant = clichéDisparaissant.listeBillboards;
        listeFlatboardsDisparaissant = uneListeFlatboardDisparaissant;
        écranBoardDisparaissant = unEcranBoardDisparaissant;
        dimensionSol = dimFlatSurface;
       	couleurSol = uneCouleurSolVide;
       	titreGlobal = aTitreGlobal;
        
        // Création du HotSpot.
        paramHotSpots = unParamHotSpots;
        // A static setter, so these parameters apply to every ShapeHotSpot. They are null when the
        // visit has no HOTSPOTS element.
        ShapeHotSpot.setParametres(paramHotSpots);
       	listeHotspotsAAfficher = uneListeHotspots;
       	listeObjets3ds = uneListeObjets3ds; 

       	//Paramètres du Ciel
		Color uneCouleurCiel = null;
		String nomImageCiel = null; 
        
       	//On avance la barre de progression
       	GetProgressBar().increaseAndUpdateBar();

        //Remplissage des paramètres du ciel
        uneCouleurCiel = (Color)aVectorParametresCiel.get(0);
        nomImageCiel = (String)aVectorParametresCiel.get(1);
		// The sky branch goes live immediately, since nothing changes it afterwards.
		myLocale.addBranchGraph(createCiel(uneCouleurCiel, nomImageCiel));
        
        //On avance la barre de progression
        GetProgressBar().increaseAndUpdateBar();

        //Creation du canvas
    	initCanvas3D();
    	
        //Opacités des PhotoScenettes et de leurs écrans
		float opacitéEcranDisparaissant = 0.0f;
		float opacitéEcranApparaissant = 0.0f;
        
		// Built after initCanvas3D because the canvas is one of its arguments, and before
		// initViewBranch, which hands it to keyNav. It keeps receiving children until compile()
		// near the end of this constructor.
		photoScenetteDisparaissant = new PhotoScenette(zipFileDatas
											, unClichéDisparaissant.distanceOeilEcran
											, fieldOfVueCaméra
											, true
											, écranBoardDisparaissant
											, listeBillboardsDisparaissant
											, listeHotspotsAAfficher
											, dimensionSol
											, couleurSol
											, listeFlatboardsDisparaissant
											, unClichéDisparaissant
											, aLimitsAvatar
											, myCanvas3D );

		//On avance la barre de progression
		GetProgressBar().increaseAndUpdateBar();

		//Essai BUG
		Appearance app = new Appearance();
		Color3f rouge = new Color3f(1,0,0);
		Material m = new Material(rouge,rouge,rouge,rouge,1f);
		app.setMaterial(m);

		// Box dimensions are half-lengths, so this red box spans 60 × 200 × 60 units. Translated
		// to (25, 50, 25), it covers x and z from -5 to 55 and y from -50 to 150 inside the
		// disappearing scenette.
		Box s = new Box(30,100,30,app);
		Transform3D t3d = new Transform3D();
		TransformGroup tgs = new TransformGroup();
		t3d.setTranslation(new Vector3f(25,50,25));
		tgs.setTransform(t3d);
		tgs.addChild(s);
		BranchGroup bgZoneSon = new BranchGroup();
		bgZoneSon.addChild(tgs);
		// The box's group is compiled on its own before being added as a child.
		bgZoneSon.compile();
        photoScenetteDisparaissant.addChild(bgZoneSon);		
		//Fin de Essai BUG

		//On avance la barre de progression
		GetProgressBar().increaseAndUpdateBar();

        //Lancement de la gestion des transitions
        initModeTransition();

        // Any exception in this block shows the load error and ends the player with code 1;
        // setVisible is then never reached.
        try
        {
 		    // initViewBranch must run before viewBranchBG is added to the Locale, since it builds
 		    // that branch and every child under viewTG.
 		    initViewBranch();
		    //On avance la barre de progression
		    GetProgressBar().increaseAndUpdateBar();

		    // Adding the branch makes it live. From here the View renders from viewTG and keyNav
		    // can be scheduled.
		    myLocale.addBranchGraph(viewBranchBG);

		    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    // Example: a 1280 × 1024 screen gives 1267 × 1013, because 1267.2 and 1013.76 are
		    // truncated by the int cast.
		    setSize((int)(screenSize.width*0.99), (int)(screenSize.height*0.99));
		    // With a null layout, each component is placed only by its own bounds.
		    getContentPane().setLayout(null);
		    getContentPane().setBackground(Color.BLACK);
		    // The canvas takes the full screen width and the screen height minus 70 pixels, for
		    // example 1280 × 954 on a 1024-line screen.
		    myCanvas3D.setBounds(0, 0, (int)screenSize.width, (int)screenSize.height-70);

	//      image de la vue 3D
		    getContentPane().add(myCanvas3D);
            
            // setLocation keeps the 38 × 34 size set in the getters and only moves each button.
            getBtExit().setLocation(10, 300);
            getBtHaltCloture().setLocation(100, 100);
            getContentPane().add(getBtExit());
            getContentPane().add(getBtHaltCloture());
            
		    //On avance la barre de progression
		    GetProgressBar().increaseAndUpdateBar();

			// Listener du bouton Quitter
			getBtExit().addActionListener(this);

            // Listener des touches du clavier
			myCanvas3D.addKeyListener(this);

			//On ferme l'objet aLoadScreen
			aLoadScreen.setVisible(false);

			//Positionner l'applet sur l'écran
		    Dimension frameSize = getSize();
		    // The size is clipped to the screen so that the centering offsets below are never
		    // negative.
		    if (frameSize.height > screenSize.height)
		        frameSize.height = screenSize.height;

		    if (frameSize.width > screenSize.width)
		        frameSize.width = screenSize.width;

		    // Example: a 1280 × 1024 screen with a size of 1267 × 1013 gives the location ((1280 -
		    // 1267) / 2, (1024 - 1013) / 2) = (6, 5) after integer division.
		    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

            //Enregistrement des sons
            listeSonJoal = aListeSonJoal;
            // These are the same static list objects that addSon filled during parsing, not
            // copies.
            listeSounds = aListeSounds;    
            listeSoundBranchGroups = aListeSoundBranchGroups;			

		    //On avance la barre de progression
		    GetProgressBar().increaseAndUpdateBar();

            //Création du BranchGroup principal des sons
			BranchGroup bgSons = new BranchGroup();
			// The group's bounds are computed from its children, which are the sound branch groups
			// and the ComportementSon behaviours.
			bgSons.setBoundsAutoCompute(true);
		            
            System.out.println("LaVisitePlayerFrame>>Constructeur(...)  listeSonJoal.size()="+listeSonJoal.size() );
      		// The three sound lists are parallel by index: entry i of listeSonJoal,
      		// listeSoundBranchGroups and aListeSounds describe one sound. addSon removes the
      		// SonJOAL from listSonJoal again when its WAV file cannot be read, so the lists
      		// stay aligned.
      		for ( int i=0; i<listeSonJoal.size(); i++ )
    		{ 
      			SonJOAL sonTmp = (SonJOAL) listeSonJoal.get(i);
	          	// A SonJOAL of neither type gets no branch in the scene.
	          	if (sonTmp.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL)
	            {
	        		// A global sound is attached through its branch group alone. addSon gave its
	        		// BackgroundSound unlimited scheduling bounds.
	        		BranchGroup aSoundBranchGroup = (BranchGroup)listeSoundBranchGroups.get(i);
		            bgSons.addChild(aSoundBranchGroup);
	        	}
	            else if (sonTmp.getTypeSon() == SonJOAL.TYPE_SON_ZONE)
	            {
             		System.out.println("LaVisitePlayerFrame>>Constructeur(...)  Avant creation du son zoné");
	        		BranchGroup aSoundBranchGroup = (BranchGroup)listeSoundBranchGroups.get(i);
	        		// For a zoned sound, the entry at the same index is cast to BackgroundSound,
	        		// which holds because addSon builds only BackgroundSound nodes. It is handed,
	        		// with its SonJOAL and branch group, to a ComportementSon that is added next
	        		// to it.
	        		BackgroundSound aBackgroundSound = (BackgroundSound)aListeSounds.get(i);
		            bgSons.addChild(aSoundBranchGroup);
                    ComportementSon cs = new ComportementSon(sonTmp, aBackgroundSound, aSoundBranchGroup);
                    bgSons.addChild( cs );
				}
			}

			// The sounds hang under the disappearing scenette, so they go live with it when it is
			// added to the Locale.
			photoScenetteDisparaissant.addChild( bgSons );

             //On avance la barre de progression
             GetProgressBar().increaseAndUpdateBar();

            BranchGroup pickingViews = new BranchGroup();
            BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);

             //On avance la barre de progression
             GetProgressBar().increaseAndUpdateBar();
             
             // Both detectors read the disappearing scenette's hotspot root and must be added
             // before that scenette is compiled.
             initializeDétecteurCliqueSurHotSpot();
             
             //On avance la barre de progression
             GetProgressBar().increaseAndUpdateBar();
             
    		 initializeDétecteurSurvolSourisSurHotSpots();

              //On avance la barre de progression
             GetProgressBar().increaseAndUpdateBar();

             //Ajout des objets 3d importées
             for(int i = 0; i < listeObjets3ds.size(); i++)  {
            	 // Each imported object's shared group becomes a child of the scenette, and all of
            	 // them must be added before compile().
            	 photoScenetteDisparaissant.addChild( (listeObjets3ds.get(i)).getSharedGroup() );
             }
             
             //On avance la barre de progression
             GetProgressBar().increaseAndUpdateBar();

             // After compile() and addBranchGraph the scenette is live, and new children would
             // need capabilities. Every child of the scenette is therefore added above this point.
             photoScenetteDisparaissant.compile();
             myLocale.addBranchGraph(photoScenetteDisparaissant);

	        // The setVisible MUST be at the End !
	        setVisible(true);
	   
	        // The repeated focus requests make key events reach the canvas's key listener once the
	        // window is shown.
	        myCanvas3D.requestFocusInWindow();
		    requestFocusInWindow();
		    myCanvas3D.requestFocus();
	        ((Component) myCanvas3D).requestFocus();

	    }
	    catch(Exception e)
	    {	System.out.println("LaVisitePlayerFraéme>>Constructeur   Exception levé !"); e.printStackTrace();
		    // The load screen was hidden earlier in this block, and messageErreurChargement acts
		    // only on a visible load screen, so a failure at this stage may show nothing before
		    // the process ends with code 1.
		    messageErreurChargement();
		    trtExitPlayer(1);
		}

    }

    //Create a picking behavior object for this subgraph.
    private void initializeDétecteurCliqueSurHotSpot()
    {
        // Builds a picking behaviour over the disappearing scenette's hotspot root, bounded by the
        // shared 100-unit scene sphere. It gets its own group, which is added to that scenette.
        BranchGroup bgClickHotspot = new BranchGroup();
        PickMursHotSpotsBehaviour aPickMursDetailBhaviour = new PickMursHotSpotsBehaviour( myCanvas3D, photoScenetteDisparaissant.getRacineHotspotBG(), getSceneBounds());
        bgClickHotspot.addChild(aPickMursDetailBhaviour);
        photoScenetteDisparaissant.addChild(bgClickHotspot);
    }
    
    private void initializeDétecteurSurvolSourisSurHotSpots()
    {
		BranchGroup bgSurvolHotspots = new BranchGroup();
        // Uses the same hotspot root. Its scheduling bounds are set to the shared sphere, so it
        // runs while the viewer's activation sphere meets that 100-unit sphere.
        MouseHotSpotsBehaviour aMouseHotSpotsBehaviour = new MouseHotSpotsBehaviour(myCanvas3D, photoScenetteDisparaissant.getRacineHotspotBG(), getSceneBounds());
        aMouseHotSpotsBehaviour.setSchedulingBounds(getSceneBounds());
        bgSurvolHotspots.addChild(aMouseHotSpotsBehaviour);
        photoScenetteDisparaissant.addChild(bgSurvolHotspots);
    }

    private void initCanvas3D()
    {
        System.out.println("LaVisitePlayerFrame>>initCanvas3D() Début");

        // A canvas is created only if init() has not already made one, so under an applet host the
        // canvas from init() is kept.
        if ( myCanvas3D == null )
        {
            myCanvas3D = new Canvas3D( SimpleUniverse.getPreferredConfiguration() );
        }

        // Sets the AWT background colour of the canvas to the player's start colour from
        // RTStatics.
        myCanvas3D.setBackground(RTStatics.COLOR_FOND_INIT_PLAYER);

        System.out.println("LaVisitePlayerFrame>>initCanvas3D() Fin");
    }

    /**
     * Lazily creates a green Background that applies only while the viewer's activation sphere
     * meets a 10-unit sphere at the origin. Later calls return the same instance.
     */
    private Background getVisitBackground()
    {
        if(myVisitBackground == null)
		{
            myVisitBackground = new Background(new Color3f(Color.GREEN));
            
			BoundingSphere sphere = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 10.0);
            myVisitBackground.setApplicationBounds(sphere);
        }
        
	    return myVisitBackground;
    }

    /**
     * Lazily builds a ViewingPlatform whose first transform is the inverse of a 90° turn about X
     * combined with the translation (0, 0, -40). Inverting [R | t] gives [Rᵀ | -Rᵀt], which puts
     * the view at (0, 40, 0) turned -90° about X. Its forward -Z axis then points down -Y: a
     * camera 40 units above the origin looking straight down.
     */
    private ViewingPlatform getVisitViewingPlatform()
    {
        if(myVisitViewingPlatform == null)
		{
            myVisitViewingPlatform = new ViewingPlatform();

			Transform3D t3d = new Transform3D();
            t3d.rotX(Math.PI/2.0D);
            t3d.setTranslation(new Vector3d(0.0D, 0.0D, -40D));
            t3d.invert();

            MultiTransformGroup mtg = myVisitViewingPlatform.getMultiTransformGroup();
            mtg.getTransformGroup(0).setTransform(t3d);
        }

		return myVisitViewingPlatform;
    }

    /**
     * Only resets the transition mode. The long constructor calls it once, before building the
     * view branch.
     */
    private void initModeTransition()
    {
		//Variable indiquant le type de transition à effectuer
        modeTransitionVues = MODE_INCONNU;
    }

    /**
     * Lazily builds the exit button with normal, rollover and disabled icons from the classpath.
     * The field initializer makes the first call, so every later call returns that same button.
     */
    private JButton getBtExit()
    {
        if ( exitButton == null )
        {
        	// ================  BOUTON_EXIT ================
        	exitButton = new JButton();
        	exitButton.setName("BtExit");
        	exitButton.setOpaque(true);
        	exitButton.setBorder(new CompoundBorder());
        	// getResource returns null for a missing image, and constructing an ImageIcon from a
        	// null URL fails, which stops construction.
        	exitButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtExitRO.png")));
        	exitButton.setText("");
        	exitButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtExitMoins.png")));
        	exitButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtExit.png")));
        	// ===============  fin   BOUTON_EXIT ===================

        	exitButton.setBounds(215, 32, 38, 34);
            exitButton.setVisible(true);
        }
        return exitButton;
    }

    /**
     * Same lazy construction for the halt/close button, using GIF icons and its own 38 × 34
     * bounds.
     */
    private JButton getBtHaltCloture()
    {
        if ( haltClotureButton == null )
        {
        	// ================  BOUTON_HALTCLOTURE ================
        	haltClotureButton = new JButton();
        	haltClotureButton.setOpaque(true);
        	haltClotureButton.setBorder(new CompoundBorder());
        	haltClotureButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/icBtCloseRO.gif")));
        	haltClotureButton.setText("");
        	haltClotureButton.setDisabledIcon(new ImageIcon(getClass().getResource("/images/icBtCloseMoins.gif")));
        	haltClotureButton.setIcon(new ImageIcon(getClass().getResource("/images/icBtClose.gif")));

        	// ===============  fin   BOUTON_HALTCLOTURE===================
        	haltClotureButton.setBounds(10, 10, 38, 34);
            haltClotureButton.setVisible(true);
        }
        return haltClotureButton;
    }

    // Create and return the BranchGroup of the sky background
    private BranchGroup createCiel(Color couleurCiel, String nomTextureCiel)
    {
    	// Builds a Background whose geometry is a small sphere, textured or coloured from the SKY
    	// parameters. Java 3D draws background geometry as if it were infinitely far around the
    	// viewer, so the sphere's radius of 1 does not limit what it covers.
    	BranchGroup backgroundGroup = new BranchGroup();

    	Background back = new Background();
    	Color3f aColor3f = new Color3f(java.awt.Color.green);

    	// The plain green colour is set on the Background itself; Java 3D clears to it before
    	// drawing the background geometry.
    	back.setColor(aColor3f);

    	// The background applies only while the viewer's activation sphere meets this 200-unit
    	// sphere at the origin.
    	back.setApplicationBounds(new BoundingSphere(new Point3d(0, 0, 0), 200));
    	BranchGroup bgGeometry = new BranchGroup();

    	Appearance appearanceCiel = new Appearance();
    	// The four branches cover every combination of null and non-null colour and texture name:
    	// colour only, texture only, both, or neither, in which case blue is used. Example: a SKY
    	// with only a COLOR of 135, 206, 235 takes this first branch.
    	if ((couleurCiel != null) & (nomTextureCiel == null))
    	{
			// ===== Couleur du ColoringAttributes

			Color3f couleur3fCiel = new Color3f(couleurCiel);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fCiel);

			appearanceCiel.setColoringAttributes(aColoAttrib);
    	}
    	else if ((couleurCiel == null) & (nomTextureCiel != null))
    	{
			// ===== Texture  du Sky
			System.out.println("LaVisitePlayerFrame>>createCiel() nomTextureCiel="+nomTextureCiel);
			
			// Sky textures are read from /images/ on the classpath, not from the visit zip. This
			// applet serves as the image observer that TextureLoader needs.
			Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel),this).getTexture();
			appearanceCiel.setTexture(textCiel);    		
    	}
    	else if ((couleurCiel != null) & (nomTextureCiel != null))
    	{
			// ===== Couleur du ColoringAttributes

			Color3f couleur3fCiel = new Color3f(couleurCiel);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fCiel);
			appearanceCiel.setColoringAttributes(aColoAttrib);

			// ===== Texture  du Sky
			Texture textCiel = new TextureLoader(getClass().getResource("/images/"+nomTextureCiel),this).getTexture();
			appearanceCiel.setTexture(textCiel);    		
    	}
    	else if ((couleurCiel == null) & (nomTextureCiel == null))
    	{
			// ===== Couleur standard du Sky (bleu par défaut)

			Color couleurDefaut = Color.BLUE;
			Color3f couleur3fDefaut = new Color3f(couleurDefaut);
			ColoringAttributes aColoAttrib = new ColoringAttributes();
			aColoAttrib.setColor(couleur3fDefaut);
			appearanceCiel.setColoringAttributes(aColoAttrib);

    	}

    	// A sphere of radius 1 with 6 divisions. Both the sphere and its shape are labelled
    	// through their user data.
    	Sphere sphere = new Sphere(1.0f,6, appearanceCiel);	
        sphere.setUserData( new String("Sphere Ciel"));
        sphere.getShape().setUserData( new String("Shape Sphere Ciel"));

		bgGeometry.addChild(sphere);
		back.setGeometry(bgGeometry);
		backgroundGroup.addChild(back);

		return backgroundGroup;
    }

    //Méthodes relatives aux Opacités
    public double distanceCameraVueDisparaissant()
    {
        return distanceCameraVue( photoScenetteDisparaissant);
    }
    
    public double distanceCameraVueApparaissant()
    {
        return distanceCameraVue( photoScenetteApparaissant);
    }
    
    /**
     * Compares only the translation parts of the screen's TransformGroup and of viewTG, so
     * rotations do not affect the result. Example: a camera at (0, 1.6, 4) and a screen at (0,
     * 1.6, 1) are 3 units apart. Reading a live group requires ALLOW_TRANSFORM_READ, which viewTG
     * has and which the screen group must also allow.
     */
    private double distanceCameraVue(PhotoScenette unePhotoScenetteTransparente)
    {
		//Distance de Recuperation du X, Y et Z de la caméra
		Transform3D t3DCaméra;
		Vector3d déplacementCaméra ;
		Point3d pointCaméra;
        
        //Position relative de la camera par rapport à l'écran
		Transform3D t3DVue;
		Vector3d déplacementVue ;
		Point3d pointVue;
        
        // The scenette passed in must not be null; its screen group is read directly.
        TransformGroup tgVue = unePhotoScenetteTransparente.getPositionEcranTG();

  		t3DVue = new Transform3D();
		tgVue.getTransform(t3DVue);
		déplacementVue = new Vector3d();
	        t3DVue.get(déplacementVue);
			pointVue = new Point3d(déplacementVue);
  		
  		t3DCaméra = new Transform3D();
  		viewTG.getTransform(t3DCaméra);
			déplacementCaméra = new Vector3d();
	        t3DCaméra.get(déplacementCaméra);
			pointCaméra = new Point3d(déplacementCaméra);
        
        double distanceCaméraEcran;
        distanceCaméraEcran = pointCaméra.distance(pointVue);
        System.out.println("KeyCameraTransform>>integrateTransformChanges  distanceCaméraEcran="+distanceCaméraEcran);
        
        return distanceCaméraEcran;
    }

    public float valeurOpacitéVueDisparaisant()
    {
        // Opacity is the distance divided by distanceMaxCameraVueDisparaissant, clamped above at
        // 1. It needs no lower clamp because a distance is never negative. Example: a distance of
        // 3 with a maximum of 6 gives 0.5; a distance of 9 gives 1.5, which is clamped to 1. The
        // distance is computed twice, once for the log and once for the result.
        double laDistanceCameraVue = distanceCameraVueDisparaissant();
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  laDistanceCameraVue="+laDistanceCameraVue);
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  distanceMaxCameraVueDisparaissant="+distanceMaxCameraVueDisparaissant);
        float opacité = (float)(distanceCameraVueDisparaissant()/(distanceMaxCameraVueDisparaissant));
        if (opacité > 1) opacité = 1.0f;
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant()  opacité="+opacité);
        return opacité;
    }

    public float valeurOpacitéVueApparaissant()
    {
        double laDistanceCameraVue = distanceCameraVueApparaissant();
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  laDistanceCameraVue="+laDistanceCameraVue);
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  distanceMaxCameraVueApparaissant="+distanceMaxCameraVueApparaissant);
        // The same computation, using the appearing scenette and distanceMaxCameraVueApparaissant.
        float opacité = (float)(distanceCameraVueApparaissant()/(distanceMaxCameraVueApparaissant));
        if (opacité > 1) opacité = 1.0f;
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant()  opacité="+opacité);
        return opacité;
    }
    
    public float getIndiceTransition(double distanceCaméraEcranApparaissant)
    {
        //Solution maison
        //Pour éliminer l'effet de saut on décide que sur l'intervalle
        //[profondeurEcranApparaissant...profondeurEcranDisparaissant] l'opacité de l'écran
        //apparaissant sera un segment de droite de la forme
        // opacité(dstanceCaméraEcranApparaissant)= pente * distanceCaméraEcranApparaissant + ordonnee
        // opacité= 1 en distance= profondeurEcranApparaissant
        // opacité= 0 en distance= profondeurEcranDisparaissant
        //pente = -1/(profondeurEcranDisparaissant - profondeurEcranApparaissant)
        //ordonnee = profondeurEcranDisparaissant/(profondeurEcranDisparaissant - profondeurEcranApparaissant)

        float profondeurEcranApp = photoScenetteApparaissant.distanceOeilEcran;
        // Reads distanceOeilEcran from both scenettes, so photoScenetteApparaissant must be set
        // before this is called.
        float profondeurEcranDisp = photoScenetteDisparaissant.distanceOeilEcran;
        
        // Outside [profondeurEcranApp, profondeurEcranDisp] the result is clamped: 0 beyond the
        // disappearing depth and 1 nearer than the appearing depth. Example: depths 2 and 6 give a
        // slope of -1/4 and an intercept of 6/4 = 1.5, so a distance of 3 yields -0.75 + 1.5 =
        // 0.75, a distance of 2 yields 1 and a distance of 6 yields 0.
        double diffDistances = profondeurEcranDisp - profondeurEcranApp;
        if (distanceCaméraEcranApparaissant > profondeurEcranDisp) return 0.0f;
        if (distanceCaméraEcranApparaissant < profondeurEcranApp) return 1.0f;
        // If the two depths are equal, only a distance equal to both reaches this formula. The
        // division by zero then makes the slope and intercept infinite and the result NaN.
        double  pente = -1 / diffDistances;
        double  ordonnee = (profondeurEcranDisp) / diffDistances;
        double  indice = pente * distanceCaméraEcranApparaissant + ordonnee;
        return (float)indice;
    }
    
    public void keyReleased(final KeyEvent ke) { }

    /**
     * Only F1 and M have an effect; the up-arrow test just logs.
     */
    public void keyPressed(KeyEvent e)
	{
		int vk = e.getKeyCode();
		KeyStroke keyStroke = KeyStroke.getKeyStroke( e.getKeyChar(), e.getModifiers() );

        if ( keyStroke.equals( KeyStroke.getKeyStroke( KeyEvent.VK_KP_UP, 0 ) ) 
                || keyStroke.equals( KeyStroke.getKeyStroke( KeyEvent.VK_UP, 0 ) ) )
		{	
			System.out.println("keyPressed(KeyEvent e) Touche KP_UP appuyé !");
		}

		// F1 asks the help-panel timer behaviour for the green panel. If
		// trtCreateInstructionKeysPanels failed before creating that behaviour, the field is null
		// and this throws.
		if ( e.getKeyCode() == KeyEvent.VK_F1 )
        {
			//Panneau GREEN
            timerPnAideBehavior.setPanneauGreen();
		}        
        if ( e.getKeyCode() == KeyEvent.VK_M )
        {
            // M calls the static SonJOAL.mute, which needs no reference to any particular sound.
            SonJOAL.mute();
        }        
    }

    public void keyTyped(final KeyEvent e) 
    {
    }

	/**
	 * Gives the two screens complementary opacities. If o comes from valeurOpacitéVueDisparaisant,
	 * the disappearing screen gets transparency 1 - o and the appearing screen gets o. Both
	 * getEcran results must be Box instances, and photoScenetteApparaissant must be set.
	 */
	public void majTransparencesEcrans()
	{

		System.out.println("NavigScene3>>majTransparencesEcrans()>> Début ...");
		//Composantes pour la mise à jour de l'Opacité des écrans
	
		float nouvelleOpacitéDisp = valeurOpacitéVueDisparaisant();
		
			Box unBoxdisp = (Box)  photoScenetteDisparaissant.getEcran();
	
			Appearance boxDispAppearance = unBoxdisp.getAppearance();
			// A fresh TransparencyAttributes is built on every call. NICEST requests the
			// highest-quality blending, and the value capabilities allow the transparency to be
			// read or changed later. Replacing the attributes on a live Appearance requires that
			// Appearance to allow transparency-attribute writes.
			TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
	
			newBoxDispTransparencyAttr.setTransparency(1.0f - nouvelleOpacitéDisp);
			newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
			newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		    newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
	
			boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
			unBoxdisp.setAppearance(boxDispAppearance);
		
			Box unBoxApp = (Box)  photoScenetteApparaissant.getEcran();
	
			Appearance boxAppAppearance = unBoxApp.getAppearance();
			TransparencyAttributes newBoxAppTransparencyAttr = new TransparencyAttributes();
	
	        // Example: o = 0.25 gives the appearing screen an opacity of 0.75, so the
	        // transparencies come out as 0.75 for the disappearing screen and 0.25 for the
	        // appearing one.
	        float nouvelleOpacitéApp = 1.0f - nouvelleOpacitéDisp;
			newBoxAppTransparencyAttr.setTransparency( 1.0f - nouvelleOpacitéApp );
			newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
			newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
		    newBoxAppTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
	
			boxAppAppearance.setTransparencyAttributes(newBoxAppTransparencyAttr);
			unBoxApp.setAppearance(boxAppAppearance);

	}

    /**
     * Only the disappearing screen's transparency is written. A visionEcranApparaissante of 2 or 3
     * makes that screen opaque (transparency 0); a value of 1, or any other value, makes it fully
     * transparent (transparency 1). Case 3 still evaluates getIndiceTransition, so the appearing
     * scenette must exist.
     */
    public void majTransparencesEcransVUES_INCRUSTEES(int visionEcranApparaissante, double distanceCamVirtEcranApp)
    {
        float profondeurEcranDisp = photoScenetteDisparaissant.distanceOeilEcran;
        
        float opacitéEcranDisparaissant = 0.0f;
        float opacitéEcranApparaissant = 0.0f;
        
        if(visionEcranApparaissante == 2)
        {
            opacitéEcranDisparaissant = 1.0f;
            opacitéEcranApparaissant = 0.0f;
        }
        else if(visionEcranApparaissante == 1)
        {
            opacitéEcranDisparaissant = 0.0f;
            opacitéEcranApparaissant = 1.0f;
        }
		else if(visionEcranApparaissante == 3)
        {
            float indiceTransition = getIndiceTransition(distanceCamVirtEcranApp);
            opacitéEcranDisparaissant = 1.0f;
            opacitéEcranApparaissant = indiceTransition;
		}
            
        // Here getEcran is cast to Shape3D rather than Box, so any Shape3D screen is accepted.
        Shape3D unBoxdisp = (Shape3D)  photoScenetteDisparaissant.getEcran();
        Appearance boxDispAppearance = unBoxdisp.getAppearance();
        TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
        newBoxDispTransparencyAttr.setTransparency( 1.0f - opacitéEcranDisparaissant );
        newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
        newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
        boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
        unBoxdisp.setAppearance(boxDispAppearance);
    }
    
    /*
     * Partie appli
     */
    
    public void init()
	{
		// An applet host calls this after the no-argument constructor. It creates a SimpleUniverse
		// and a Canvas3D with the preferred configuration and stores the canvas, but builds no
		// scene.
		System.out.println("LaVisitePlayerApplet>> init() début");
	    System.out.println("LaVisitePlayerApplet>> init() début 01");
	    final Canvas canvas = new Canvas();
		System.out.println("LaVisitePlayerApplet>> init() début 02");
	    System.out.println("LaVisitePlayerApplet>> init() début 03");
	    final Group group = new Group();
		System.out.println("LaVisitePlayerApplet>> init() début 04");
	    System.out.println("LaVisitePlayerApplet>> init() début 05");
	    @SuppressWarnings("unused")
		SimpleUniverse uu = new SimpleUniverse();
	    System.out.println("LaVisitePlayerApplet>> init() début 06");
	    myCanvas3D = new Canvas3D( SimpleUniverse.getPreferredConfiguration() );
		System.out.println("LaVisitePlayerApplet>> init() début 07");
	    final boolean enInitialisation = true;
	    System.out.println("LaVisitePlayerApplet>> init() début 08");
	    System.out.println("LaVisitePlayerApplet>> init() Fin");
	}
    
    /**
     * args[0] must hold the zip name, relative to the Java Web Start code base or as a local path.
     * It is read outside any try, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static void mainOld01Oct07(String[] args)
	{
    	//Le premier paramètre doit être le Nom du fichier zip de données

		String os_name = System.getProperty("os.name");
		System.out.println("os.name="+os_name);
		String os_version = System.getProperty("os.version");
		System.out.println("os.version="+os_version);
		String user_dir = System.getProperty("user.dir");
		System.out.println("user.dir="+user_dir);
		String user_home = System.getProperty("user.home");
		System.out.println("user.home="+user_home);
		String user_name = System.getProperty("user.name");
		System.out.println("user.name="+user_name);
		String java_version = System.getProperty("java.version");
		System.out.println("java.version="+java_version);
		System.out.println("loading " + os_name + " native libraries ..");

		String os_archi = System.getProperty("os.arch");
		System.out.println("os architecture="+os_archi);
		
		// Only an os.name that starts with Windows takes the path that continues loading.
		if(os_name.startsWith("Windows"))
		{
		    System.out.println("LaVisitePlayerFrame>>main(String[])  Cas os -->Windows");
		}
		else
		{
		    System.out.println("Error: OS '"+ os_name + "' not yet supported.\" est introuvable");
		    messageErreurOSNonsupporte();
		    trtExitPlayer(1);
		}

    	// The total load time is printed only if control reaches the end of the method. The Web
    	// Start path returns earlier, so in practice only the local-file fallback prints it.
    	Date debut = new Date();
	    try
	    {
	        //Get the screen size
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	        // The system look and feel is set before the load screen is built so that the screen
	        // uses it. The load screen must exist before GetProgressBar is called and before any
	        // parsing starts.
	        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
	        aLoadScreen = new LaVisitePlayerLoadScreen();
	        aLoadScreen.pack();

    		GetProgressBar().updateBar(1);

            // Center on the screen
	        Dimension splashScreenSize = aLoadScreen.getSize();

	        // Clipping keeps the centering offsets non-negative. Example: a 400 × 300 splash on a
	        // 1280 × 1024 screen lands at (440, 362).
	        if ( splashScreenSize.height > screenSize.height )
	        {
	            splashScreenSize.height = screenSize.height;
	        }

	        if ( splashScreenSize.width > screenSize.width )
	        {
	            splashScreenSize.width = screenSize.width;
	        }
	
	        aLoadScreen.setLocation((screenSize.width - splashScreenSize.width) / 2, (screenSize.height - splashScreenSize.height) / 2);
	        aLoadScreen.setVisible(true);	
            GetProgressBar().increaseAndUpdateBar();
	    }
	    catch (Exception npException)
	    {
		    // If the look and feel or the load screen cannot be set up, nothing is loaded and the
		    // method returns without exiting.
		    System.out.println("Error init Player ...");
		    npException.printStackTrace();
		    return;
	    }

	    String nomFichierDatas = args[0];
		try
		{
		    // Outside Java Web Start, ServiceManager.lookup throws UnavailableServiceException,
		    // which sends control to the local-file fallback handler below.
		    BasicService bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
		    URL codeBaseUrl = bs.getCodeBase();
		    System.out.println("codeBaseUrl="+codeBaseUrl);
		    // A relative name is resolved against the code base; an absolute URL in args[0]
		    // replaces the code base entirely.
		    URL fichierDatacompleteUrl = new URL (codeBaseUrl, nomFichierDatas);
		    String srcFile = fichierDatacompleteUrl.toString();
		    System.out.println("fichierDatacompleteUrl="+fichierDatacompleteUrl);
		    
	        String fileName = "DATAS.XML";
		    
		    // This first read only checks and logs. It streams the archive and, if the first entry
		    // is DATAS.XML, prints that entry's first line. Any error, including an empty archive
		    // or an empty first line, is printed and ignored.
		    try
		    {
		        InputStream inputStream = fichierDatacompleteUrl.openStream();
		        System.out.println("aa   inputStream="+inputStream);
		        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		        System.out.println("aa   zipInputStream="+zipInputStream);
		        ZipEntry zipEntry = zipInputStream.getNextEntry ();
		        System.out.println("aa   zipEntry="+zipEntry);
		        String zipFileName = zipEntry.getName ();
		        System.out.println("aa   zipFileName="+zipFileName);
		        if (zipFileName.equals (fileName))
		        {
		        	System.out.println("aa   equals===>true");
		            InputStreamReader inputStreamReader = new InputStreamReader(zipInputStream);
		            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		        	System.out.println("aa   bufferedReader="+bufferedReader);
	                GetProgressBar().increaseAndUpdateBar();
	                String dataLine = new String(bufferedReader.readLine());
		            System.out.println("aa   dataLine="+dataLine);
		            bufferedReader.close();
		        }
		        inputStream.close();
		        System.out.println("aa   inputStream closed");
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
			}

	        // Chargement des datas distantes et lancement de l'interprétation 
	    	try
	    	{
	    		System.out.println("ab   fichierDatacompleteUrl="+fichierDatacompleteUrl);
				URI fichierDatacompleteUri = new URI (fichierDatacompleteUrl.toExternalForm());
	    		System.out.println("ab   fichierDatacompleteUri="+fichierDatacompleteUri);

	    		//On avance la barre de progression
	    	    GetProgressBar().increaseAndUpdateBar();
                // The remote archive is copied to a temporary file because ZipFile needs a local
                // file to read entries from. The copy is deleted when the JVM exits.
                File aStandardFile = createLocalFile(fichierDatacompleteUrl);
	    		
	    		ZipFile aZipFileb = new ZipFile(aStandardFile);
	
	    		System.out.println("ab   aZipFileb="+aZipFileb);
	
	            String xmlfileName = "DATAS.XML";
	        	// getEntry returns null when DATAS.XML is absent. getInputStream then throws, and
	        	// in this path the load error is shown and the player exits with code 1.
	        	ZipEntry xmlEntry = aZipFileb.getEntry(xmlfileName);
	    		System.out.println("ab  xmlEntry="+xmlEntry);
	
	        	// The zip stays open after the XML is read and is handed to the scene builders
	        	// along with the parsed document.
	        	InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
	        	
	        	// The reader has external entities and external DTD loading turned off before the
	        	// document is read.
	        	SAXReader reader = createSAXReader();
	        	Document document = reader.read( xmlStream );
	
	        	// Parsing and scene construction both happen inside this call; when it returns
	        	// normally, the window is already visible.
	        	TRT_CONSTRUCTION_3D(document, aZipFileb);
	        	
	            //On avance la barre de progression
	            GetProgressBar().increaseAndUpdateBar();
	    	}
	    	catch(Exception e)
	    	{
				// Any exception from the download, the unzip, the parse or the scene construction
				// ends up here, including a NumberFormatException for a bad number in DATAS.XML.
				// The load error is shown and the process exits with code 1.
				e.printStackTrace();
				messageErreurChargement();
				trtExitPlayer(1);
			}
	
	        System.out.println("Avant new ZipFile(fichierDatacompleteUrl.toString()); ...fichierDatacompleteUrl.toString()="+fichierDatacompleteUrl.toString());
	        return;
		}
	    catch (NullPointerException npException)
	    {
		    // The outer handlers only log and return, leaving the load screen on display.
		    System.out.println("Error No Data found ...");
		    npException.printStackTrace();
		    return;
	    }
	    catch (IOException ioException)
	    {
		    // A malformed URL from the code-base resolution is an IOException and is also handled
		    // here.
		    System.out.println("Error File ...");
		    ioException.printStackTrace();
		    return;
	    }
	    catch (OutOfMemoryError e)
	    {   System.out.println("Erreur OutOfMemoryError: " + e.toString());
	        e.printStackTrace();
	        return;
	    }
	    catch (UnavailableServiceException e)
	    {
	        // Without Web Start, args[0] is opened directly as a local zip path. The same parse
	        // and build steps follow, and each failure shows the load error and exits with code 1.
	        e.printStackTrace();	
	        System.out.println("BasicService not supported ...Tentative en LOCAL");
		    System.out.println("ab nomFichierDatas="+nomFichierDatas);
		    try
		    {
		        ZipFile aZipFileb = new ZipFile(nomFichierDatas);
		
		        System.out.println("ab   aZipFileb="+aZipFileb);
	
	            String xmlfileName = "DATAS.XML";
	        	ZipEntry xmlEntry = aZipFileb.getEntry(xmlfileName);
	    		System.out.println("ab  xmlEntry="+xmlEntry);
	
	        	InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
	        	
	        	SAXReader reader = createSAXReader();
	        	Document document = reader.read( xmlStream );
	
	        	TRT_CONSTRUCTION_3D(document, aZipFileb);
		    }
		    catch(ZipException ze)
		    {
		        System.out.println("Le fichier \""+ nomFichierDatas + "\" est introuvable");
		        ze.printStackTrace();
		        messageErreurChargement();
          		trtExitPlayer(1);
			}
		    catch(java.lang.NullPointerException npe)
		    {
		        // A missing DATAS.XML entry makes getEntry return null, and getInputStream then
		        // throws the NullPointerException reported here.
		        System.out.println("Le fichier DATAS.XML est introuvable");
		        npe.printStackTrace();
		        messageErreurChargement();
          		trtExitPlayer(1);
			}
		    catch(Exception er)
		    {
		        System.out.println("Erreur au lancement du Player : ");
		        er.printStackTrace();
		        messageErreurChargement();
          		trtExitPlayer(1);
			}
	    }
	    
	    Date fin = new Date();

	    System.out.println("Chargement total en " + ((fin.getTime() - debut.getTime()) / 1000.0) + " sec.");
	}   
    
    /**
     * Turns off external general entities, external parameter entities and external DTD loading,
     * so parsing uses only the document's own content. setFeature throws SAXException if the
     * parser does not support a feature, and both callers treat that as a load failure.
     */
    private static SAXReader createSAXReader() throws SAXException
    {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader;
    }

    /**
     * Streams the URL into a new temporary webcache*.zip file and returns it; the file is removed
     * when the JVM exits. Any IOException propagates to the caller, and the partly written file is
     * still removed at exit.
     */
    private static File createLocalFile( URL webPage ) throws IOException
    {
	    // Make a temporary file.
	    File newFile = File.createTempFile( "webcache", ".zip" );
	    // Have it automatically deleted when the JVM shuts down.
	    newFile.deleteOnExit();
	    // Pump the data.
	    OutputStream os = new BufferedOutputStream ( new FileOutputStream( newFile ));
	    InputStream  is = null;
	    try
	    {
	        is = new BufferedInputStream( webPage.openStream() );
	        // read returns -1 at end of stream, which ends the loop. A read that returns 0 writes
	        // nothing, and up to 4096 bytes are copied per pass.
	        byte[]       tempBuffer = new byte[4096];
	        int          read = 0;
	        while ( read  >= 0 )
	        {
	            read = is.read( tempBuffer );
	            if ( read > 0 )
		        {
		            os.write( tempBuffer, 0, read );
		        }
	        }
	    }
	    finally
	    {
	        // The input is closed first, and the output is closed in the nested finally, so the
	        // output is closed even if closing the input throws.
	        try
	        {
	            if ( is != null )
	            {
	                is.close();
	            }
	        }
	        finally
	        {
	            os.close();
	        }
	    }
	    return newFile;
	}

    /**
     * Downloads url into outputDir/fileName. A null url returns immediately. Errors are printed
     * and the method returns early, with the finally block closing the input stream, the
     * connection and the file.
     */
    private static void retrieveContentFromURL(URL url, String outputDir, String fileName)
    {
    	if ( url == null )
    	{
    		return;
    	}
    	
    	long t = System.currentTimeMillis();
    	
    	File file = null;
    	FileOutputStream os = null;
    	
    	// When outputDir or fileName is null, no file is opened. The connection is still made, but
    	// the body is never copied.
    	if ( outputDir != null && fileName != null ) {
    		file = new File(outputDir + File.separatorChar + fileName);
    		
    		try {
    			os = new FileOutputStream( file );
    		} catch ( FileNotFoundException fnfe ) {
    			System.err.println( "Can't create output file: " + fnfe );
    			return;
    		}
    	}
    	
    	InputStream is = null;
    	HttpURLConnection con = null;
    	
    	try {
    		System.out.print(fileName + ": connecting ..."); // if Verbose

    		con = (HttpURLConnection) url.openConnection();
    		
    		System.out.print(" reading ..."); // if Verbose
    		
    		try {
    			is = con.getInputStream();
    			
    			String contentEncoding = con.getContentEncoding();
    			
    			// For a gzip Content-Encoding the stream is wrapped in a GZIPInputStream, which
    			// reads the two header bytes as soon as it is created.
    			if ( contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip") ) {
    				// mark(2) lets the two header bytes be rewound when the gzip wrapper cannot be
    				// created, but only if the stream supports marks.
    				if ( is.markSupported() ) {
    					is.mark( 2 );
    				}
    				
    				try {
    					is = new GZIPInputStream( is );
    				} catch ( IOException ioe ) {
    					if ( is.markSupported() ) {
    						try {
    							is.reset();
    						} catch ( IOException ioe2 ) {}
    					}
    					System.err.println( "ERROR: can't create GZIPInputStream. Reading without decompression (first 2 bytes may be lost!)." );
    				}
    			}
    		} catch ( IOException ioe ) {
    			System.err.println( "Error getting input stream. HTTP return code: " + con.getResponseCode() + " (" + con.getResponseMessage() + "). " + ioe );
    			return;
    		}
    		
    		// The body is copied 128 bytes at a time until read returns -1.
    		if ( os != null ) {
     			byte[] bytes = new byte[128];
    			int count;
    			
    			while ( (count=is.read(bytes, 0, bytes.length)) != -1) {
    				os.write( bytes, 0, count );
    			}
    		}
    	} catch (Exception e) {
    		System.err.println( "\nError getting content from URL: " + e );
    		return;
    	} finally {
    		if ( is != null ) {
    			try {
    				is.close();
    			} catch ( IOException ioe ) {
    				ioe.printStackTrace( System.err );
    			}
    		}
    		
    		if ( con != null ) {
    			try {
    				con.disconnect();
    			} catch ( Exception e ) {
    				e.printStackTrace( System.err );
    			}
    		}
    		
    		if ( os != null ) {
    			try {
    				os.close();
    			} catch ( IOException ioe ) {
    				ioe.printStackTrace( System.err );
    			}
    		}
    	}
    	
        // The elapsed time is printed only when no error returned early, and in whole seconds
        // because of integer division; for example, 2999 ms prints 0 and 3000 ms prints 3.
        System.out.println( " time: " + ((System.currentTimeMillis() - t) / 1000) + " seconds." ); // if Verbose
    }
    
	/**
	 * Returns the load screen's progress bar. aLoadScreen is set only in mainOld01Oct07, so every
	 * progress step during parsing and construction needs that method to have run first; otherwise
	 * the call throws NullPointerException.
	 */
	public static LaVisitePlayerInitProgressBarPanel GetProgressBar()
	{
		return( aLoadScreen.getLaVisitePlayerInitProgressBar() );
	}

    /** Construction de la 3D */
	private static void TRT_CONSTRUCTION_3D(Document aDocument, ZipFile aZipFileDatas )
	{
  		//Root de le DATAS.XML;
  		Element root_FreeVisit = aDocument.getRootElement();

	    // FOV, BEGINING, ECRANBOARDDISP, LISTEFLATBOARDSDISP, CLICHEDISP, LISTEBILLBOARDSDISP and
	    // LIMITS are required, along with the numbers inside them. A missing element, or a missing
	    // float or double text, raises NullPointerException, which is caught below as a missing
	    // tag. INIT, SKY, MAPSCREEN, SOUNDS, HOTSPOTS and OBJETS3DS are optional. A bad number, or
	    // a missing integer colour component, raises NumberFormatException instead; it is not
	    // caught here and propagates to the caller.
	    try
		{
			//Element <INIT> de l'élémentFreeVisit
            ArrayList anInitVisitInfosSon = new ArrayList();
			Element elmtInitVisit = root_FreeVisit.element("INIT");
			if ( elmtInitVisit != null)
			{
		        // Réglage du son d'init 
				Element elmtInitVisitSound = elmtInitVisit.element( "SOUND" );
		        // The init sound and image are optional. If VOLUME is absent, a null Float is
		        // passed to trtPlayInitSound.
		        if ( elmtInitVisitSound != null )
				{
                    String nameInitVisitSoundStr = (elmtInitVisitSound.elementTextTrim( "NAME" ));
                    String volumeInitVisitSoundStr = elmtInitVisitSound.elementTextTrim( "VOLUME" );
                    Float volumeInitVisitSound = null;
                    if ( volumeInitVisitSoundStr != null )
                    {
                        volumeInitVisitSound = new Float(volumeInitVisitSoundStr);
                    }
                    anInitVisitInfosSon.add(nameInitVisitSoundStr);
                    anInitVisitInfosSon.add(volumeInitVisitSound);

		            aLoadScreen.trtPlayInitSound(nameInitVisitSoundStr, volumeInitVisitSound, aZipFileDatas);
		        }

                Element elmtInitVisitImage = elmtInitVisit.element("IMAGE");
                if ( elmtInitVisitImage != null)
                {
                    String nameInitVisitImageStr = elmtInitVisitImage.elementTextTrim("NAME");
                    
	                aLoadScreen.trtAfficheImageSpecifique(nameInitVisitImageStr, aZipFileDatas);
                }
			}
				
			//Element <SCENE> de l'élément Root_FreeVisit

			Element elmtScene = root_FreeVisit.element( "SCENE" );
					
			String titreVideoInteractStr = elmtScene.elementTextTrim( "TITLE" );  
			
			String fovStr= elmtScene.elementTextTrim( "FOV" );  
			double fovCaméras= new Double(fovStr).doubleValue();
            
			Element elmtBegining = elmtScene.element( "BEGINING" );
			Element elmtBeginingPos = elmtBegining.element("POS");
			String  xBeginPosStr= elmtBeginingPos.elementTextTrim( "X" );
			String  yBeginPosStr= elmtBeginingPos.elementTextTrim( "Y" );
            String  zBeginPosStr= elmtBeginingPos.elementTextTrim( "Z" );

 			// The start pose is kept in static fields because it is used both for the camera and
 			// for the avatar's start on the map.
 			positionBonhommeDébut = new Vector3d(new Double(xBeginPosStr).doubleValue(), new Double(yBeginPosStr).doubleValue(), new Double(zBeginPosStr).doubleValue());
 	
			String  yOrientationBeginStr= elmtBegining.elementTextTrim( "YANGLE" );
			orientationhommeDébut = new Double(yOrientationBeginStr).doubleValue();

            //On avance la barre de progression
            GetProgressBar().increaseAndUpdateBar();

            // Both sky slots start as null, so a visit with no SKY, or with a SKY that has neither
            // COLOR nor NAME, gets createCiel's default blue.
            parametresCiel = new Vector(2);
            parametresCiel.add(0, null);
            parametresCiel.add(1, null);
            
			Element elmtSky = elmtScene.element( "SKY" );

	        if ( elmtSky != null )
			{
                Color SkyColor = null;
                
                Element elmtSkyColor = elmtSky.element( "COLOR" );
                if ( elmtSkyColor != null )
                {
                    String redSkyColorStr = elmtSkyColor.elementTextTrim( "R" );
                    String greenSkyColorStr = elmtSkyColor.elementTextTrim( "G" );
                    String blueSkyColorStr = elmtSkyColor.elementTextTrim( "B" );
                    // Each colour component must be between 0 and 255; otherwise the Color
                    // constructor throws IllegalArgumentException, which propagates to the caller.
                    SkyColor = new Color( new Integer( redSkyColorStr ).intValue(), 
                            new Integer( greenSkyColorStr).intValue(), 
                            new Integer( blueSkyColorStr).intValue() 
                            );
                }   

                String  nameTextureSkyStr= null;
                nameTextureSkyStr = elmtSky.elementTextTrim( "NAME" );
                parametresCiel.set(0, SkyColor);
                parametresCiel.set(1, nameTextureSkyStr);
			}

			//=== <ECRANBOARDDISP> ===     
			Element elmtEcranBoarddisp= elmtScene.element( "ECRANBOARDDISP" );      
			String  wEcranBoardDispStr= elmtEcranBoarddisp.elementTextTrim( "W" );
			String  hEcranBoardDispStr= elmtEcranBoarddisp.elementTextTrim( "H" );
			float wEcranBoardDisp= new Float(wEcranBoardDispStr).floatValue();
			float hEcranBoardDisp= new Float(hEcranBoardDispStr).floatValue();
			//=== <POS> ===
			Element elmtPosEcranBoardDisp = elmtEcranBoarddisp.element("POS");
			String  xPosEcranBoardDispStr= elmtPosEcranBoardDisp.elementTextTrim( "X" );
			String  yPosEcranBoardDispStr= elmtPosEcranBoardDisp.elementTextTrim( "Y" );
			String  zPosEcranBoardDispStr= elmtPosEcranBoardDisp.elementTextTrim( "Z" );
			Point3f posEcranBoardDisp = new Point3f(new Float(xPosEcranBoardDispStr).floatValue(), new Float(yPosEcranBoardDispStr).floatValue(), new Float(zPosEcranBoardDispStr).floatValue());

			String yOrientationEcranBoardDispStr= elmtEcranBoarddisp.elementTextTrim( "YANGLE" );
			double orientationEcranBoardDisp= new Double(yOrientationEcranBoardDispStr).doubleValue();
 	
			//=== <POSBABORD> ===
			Element elmtPosBabordEcranBoardDisp = elmtEcranBoarddisp.element("POSBABORD");
			String  xPosBabordEcranBoardDispStr= elmtPosBabordEcranBoardDisp.elementTextTrim( "X" );
			String  yPosBabordEcranBoardDispStr= elmtPosBabordEcranBoardDisp.elementTextTrim( "Y" );
			String  zPosBabordEcranBoardDispStr= elmtPosBabordEcranBoardDisp.elementTextTrim( "Z" );
			Point3f posBabordEcranBoardDisp = new Point3f(new Float(xPosBabordEcranBoardDispStr).floatValue(), new Float(yPosBabordEcranBoardDispStr).floatValue(), new Float(zPosBabordEcranBoardDispStr).floatValue());
			
			//=== <POSTRIBORD> ===
			Element elmtPosTribordEcranBoardDisp = elmtEcranBoarddisp.element("POSTRIBORD");
			String  xPosTribordEcranBoardDispStr= elmtPosTribordEcranBoardDisp.elementTextTrim( "X" );
			String  yPosTribordEcranBoardDispStr= elmtPosTribordEcranBoardDisp.elementTextTrim( "Y" );
			String  zPosTribordEcranBoardDispStr= elmtPosTribordEcranBoardDisp.elementTextTrim( "Z" );
			Point3f posTribordEcranBoardDisp = new Point3f(new Float(xPosTribordEcranBoardDispStr).floatValue(), new Float(yPosTribordEcranBoardDispStr).floatValue(), new Float(zPosTribordEcranBoardDispStr).floatValue());
			
			EcranBoard écranBoardDisp = new EcranBoard(wEcranBoardDisp, hEcranBoardDisp, posEcranBoardDisp, orientationEcranBoardDisp, posBabordEcranBoardDisp,  posTribordEcranBoardDisp);

            //=== <LISTEFLATBOARDSDISP> ===-- Disparaisant
			Vector listeFlatboardDisp = new Vector();
				
			Element elmtListeFlatboardsDisp = elmtScene.element( "LISTEFLATBOARDSDISP" );
						 			
			String widthFlatSurfaceStr = elmtListeFlatboardsDisp.elementTextTrim( "W" );
			String lengthFlatSurfaceStr = elmtListeFlatboardsDisp.elementTextTrim( "L" );
			
			// The floor size is kept twice: as static floats for the map and as a Vector2d for the
			// PhotoScenette.
			largeurSol = new Float(widthFlatSurfaceStr).floatValue();
			longeurSol = new Float(lengthFlatSurfaceStr).floatValue();
			
			Vector2d dimFlatUnderSurface = new Vector2d(new Double( widthFlatSurfaceStr).doubleValue(), new Double( lengthFlatSurfaceStr).doubleValue());
            
			Element elmtUnderColor = elmtListeFlatboardsDisp.element( "UNDERCOLOR" );
			String redUnderColorStr = elmtUnderColor.elementTextTrim( "R" );
			String greenUnderColorStr = elmtUnderColor.elementTextTrim( "G" );
			String blueUnderColorStr = elmtUnderColor.elementTextTrim( "B" );
			
            Color underColor = new Color( new Integer( redUnderColorStr ).intValue(), 
						new Integer( greenUnderColorStr).intValue(), 
						new Integer( blueUnderColorStr).intValue() 
						);
    			
			// Iterate through child <HSCREEN> elements...
			for ( Iterator elementIterator = elmtListeFlatboardsDisp.elementIterator( "HSCREEN" ); elementIterator.hasNext(); )
			{
				// Each HSCREEN needs WLP, WFP, L, YANGLE and the POS of CENTER, FL, FR, CR and CL;
				// NAME may be absent. The positions reach FlatBoard in the order centre, FL, FR,
				// CL, CR.
				Element elmtHScreen = (Element) elementIterator.next();
	            
				String nameFlatboardDispStr = elmtHScreen.elementTextTrim( "NAME" );
                String widthLpFlatboardDispStr = elmtHScreen.elementTextTrim( "WLP" );
				String widthFpFlatboardDispStr = elmtHScreen.elementTextTrim( "WFP" );
				String lengthFlatboardDispStr = elmtHScreen.elementTextTrim( "L" );
				
				//=== <CENTER> ===
				Element elmtCenterFlatboardDisp = elmtHScreen.element( "CENTER" );
				//=== <POS> ===
				Element elmtPosCenterFlatboardDisp = elmtCenterFlatboardDisp.element( "POS" );
				String xPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim( "X" );
				String yPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim( "Y" );
				String zPosCenterFlatboardDispStr = elmtPosCenterFlatboardDisp.elementTextTrim( "Z" );

	            Point3f posCenterFlatboardDisp = new Point3f(new Float(xPosCenterFlatboardDispStr).floatValue(), new Float(yPosCenterFlatboardDispStr).floatValue(), new Float(zPosCenterFlatboardDispStr).floatValue());
				
				//=== <FL> ===
				Element elmtFlFlatboardDisp = elmtHScreen.element( "FL" );
				//=== <POS> ===
				Element elmtPosFlFlatboardDisp = elmtFlFlatboardDisp.element( "POS" );
				String xPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim( "X" );
				String yPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim( "Y" );
				String zPosFlFlatboardDispStr = elmtPosFlFlatboardDisp.elementTextTrim( "Z" );

	            Point3f posFlFlatboardDisp = new Point3f(new Float(xPosFlFlatboardDispStr).floatValue(), new Float(yPosFlFlatboardDispStr).floatValue(), new Float(zPosFlFlatboardDispStr).floatValue());
				
				//=== <FR> ===
				Element elmtFrFlatboardDisp = elmtHScreen.element( "FR" );
				//=== <POS> ===
				Element elmtPosFrFlatboardDisp = elmtFrFlatboardDisp.element( "POS" );
				String xPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim( "X" );
				String yPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim( "Y" );
				String zPosFrFlatboardDispStr = elmtPosFrFlatboardDisp.elementTextTrim( "Z" );

	            Point3f posFrFlatboardDisp = new Point3f(new Float(xPosFrFlatboardDispStr).floatValue(), new Float(yPosFrFlatboardDispStr).floatValue(), new Float(zPosFrFlatboardDispStr).floatValue());
				//=== <CR> ===
				Element elmtCrFlatboardDisp = elmtHScreen.element( "CR" );
				//=== <POS> ===
				Element elmtPosCrFlatboardDisp = elmtCrFlatboardDisp.element( "POS" );
				String xPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim( "X" );
				String yPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim( "Y" );
				String zPosCrFlatboardDispStr = elmtPosCrFlatboardDisp.elementTextTrim( "Z" );

	            Point3f posCrFlatboardDisp = new Point3f(new Float(xPosCrFlatboardDispStr).floatValue(), new Float(yPosCrFlatboardDispStr).floatValue(), new Float(zPosCrFlatboardDispStr).floatValue());
				
				//=== <CL> ===
				Element elmtClFlatboardDisp = elmtHScreen.element( "CL" );
				//=== <POS> ===
				Element elmtPosClFlatboardDisp = elmtClFlatboardDisp.element( "POS" );
				String xPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim( "X" );
				String yPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim( "Y" );
				String zPosClFlatboardDispStr = elmtPosClFlatboardDisp.elementTextTrim( "Z" );

	            Point3f posClFlatboardDisp = new Point3f(new Float(xPosClFlatboardDispStr).floatValue(), new Float(yPosClFlatboardDispStr).floatValue(), new Float(zPosClFlatboardDispStr).floatValue());
                String yOrientationFlatboardDispStr= elmtHScreen.elementTextTrim( "YANGLE" );
				double orientationFlatboardDisp= new Double(yOrientationFlatboardDispStr).doubleValue();
 
				FlatBoard aFlatboardDisp= new FlatBoard(new Float(widthLpFlatboardDispStr).floatValue(), new Float(widthFpFlatboardDispStr).floatValue(), new Float(lengthFlatboardDispStr).floatValue(), posCenterFlatboardDisp, posFlFlatboardDisp, posFrFlatboardDisp, posClFlatboardDisp, posCrFlatboardDisp, orientationFlatboardDisp, nameFlatboardDispStr);		
	            listeFlatboardDisp.add(aFlatboardDisp);
                
            }  // FIN for (Iterator elementIterator
			
			//=== <CLICHEDISP> ===
			Element elmtClicheDisp = elmtScene.element( "CLICHEDISP" );
			
			//=== <POS> ===
			Element elmtPosClicheDisp = elmtClicheDisp.element( "POS" );
			String xPosClicheDispStr = elmtPosClicheDisp.elementTextTrim( "X" );
			String yPosClicheDispStr = elmtPosClicheDisp.elementTextTrim( "Y" );
			String zPosClicheDispStr = elmtPosClicheDisp.elementTextTrim( "Z" );
			
            Point3f posClicheDisp = new Point3f(new Float(xPosClicheDispStr).floatValue(), new Float(yPosClicheDispStr).floatValue(), new Float(zPosClicheDispStr).floatValue());
			
			String yOrientationClicheDispStr= elmtClicheDisp.elementTextTrim( "YANGLE" );
			double orientationClicheDisp= new Double(yOrientationClicheDispStr).doubleValue();
		
			// LSOL and DECRAN are both required float texts of CLICHEDISP.
			String lengthSolClicheDispStr = elmtClicheDisp.elementTextTrim("LSOL");
			float lengthSolClicheDisp = new Float(lengthSolClicheDispStr).floatValue();
			
			String distEcranClicheDispStr = elmtClicheDisp.elementTextTrim("DECRAN");
			float distEcranClicheDisp = new Float(distEcranClicheDispStr).floatValue();
			
			// === <LISTEBILLBOARDSDISP> ===-- Disparaisant
			Vector listeBillboardDisp = new Vector();
			// Hotspots are collected here. The list stays empty when there is no HOTSPOTS element.
			Vector<HotSpot> listeHotSpots = new Vector<HotSpot>(0);
			Element elmtListeBillboardsDisp = elmtScene.element( "LISTEBILLBOARDSDISP" );

			for ( Iterator elementVScreenIterator = elmtListeBillboardsDisp.elementIterator( "VSCREEN" ); elementVScreenIterator.hasNext(); )
			{
				// Each VSCREEN needs W, H, YANGLE and the POS of CENTER, UL, UR, DR and DL. The
				// corners reach BillBoardMonoFace in the order centre, UL, UR, DL, DR.
				Element elmtVScreen = (Element) elementVScreenIterator.next();
		            
				String nameBillboardDispStr = elmtVScreen.elementTextTrim( "NAME" );
				String widthBillboardDispStr = elmtVScreen.elementTextTrim( "W" );
				String HeightBillboardDispStr = elmtVScreen.elementTextTrim( "H" );
				
				//=== <CENTER> ===
				Element elmtCenterBillboardDisp = elmtVScreen.element( "CENTER" );
				//=== <POS> ===
				Element elmtPosCenterBillboardDisp = elmtCenterBillboardDisp.element( "POS" );
				String xPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim( "X" );
				String yPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim( "Y" );
				String zPosCenterBillboardDispStr = elmtPosCenterBillboardDisp.elementTextTrim( "Z" );

	            Point3f posCenterBillboardDisp = new Point3f(new Float(xPosCenterBillboardDispStr).floatValue(), new Float(yPosCenterBillboardDispStr).floatValue(), new Float(zPosCenterBillboardDispStr).floatValue());
				
				//=== <UL> ===
				Element elmtUlBillboardDisp = elmtVScreen.element( "UL" );
				//=== <POS> ===
				Element elmtPosUlBillboardDisp = elmtUlBillboardDisp.element( "POS" );
				String xPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim( "X" );
				String yPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim( "Y" );
				String zPosUlBillboardDispStr = elmtPosUlBillboardDisp.elementTextTrim( "Z" );

	            Point3f posUlBillboardDisp = new Point3f(new Float(xPosUlBillboardDispStr).floatValue(), new Float(yPosUlBillboardDispStr).floatValue(), new Float(zPosUlBillboardDispStr).floatValue());
				
				//=== <UR> ===
				Element elmtUrBillboardDisp = elmtVScreen.element( "UR" );
				//=== <POS> ===
				Element elmtPosUrBillboardDisp = elmtUrBillboardDisp.element( "POS" );
				String xPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim( "X" );
				String yPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim( "Y" );
				String zPosUrBillboardDispStr = elmtPosUrBillboardDisp.elementTextTrim( "Z" );

	            Point3f posUrBillboardDisp = new Point3f(new Float(xPosUrBillboardDispStr).floatValue(), new Float(yPosUrBillboardDispStr).floatValue(), new Float(zPosUrBillboardDispStr).floatValue());
				
				//=== <DR> ===
				Element elmtDrBillboardDisp = elmtVScreen.element( "DR" );
				//=== <POS> ===
				Element elmtPosDrBillboardDisp = elmtDrBillboardDisp.element( "POS" );
				String xPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim( "X" );
				String yPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim( "Y" );
				String zPosDrBillboardDispStr = elmtPosDrBillboardDisp.elementTextTrim( "Z" );

	            Point3f posDrBillboardDisp = new Point3f(new Float(xPosDrBillboardDispStr).floatValue(), new Float(yPosDrBillboardDispStr).floatValue(), new Float(zPosDrBillboardDispStr).floatValue());
				
				//=== <DL> ===
				Element elmtDlBillboardDisp = elmtVScreen.element( "DL" );
				//=== <POS> ===
				Element elmtPosDlBillboardDisp = elmtDlBillboardDisp.element( "POS" );
				String xPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim( "X" );
				String yPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim( "Y" );
				String zPosDlBillboardDispStr = elmtPosDlBillboardDisp.elementTextTrim( "Z" );

	            Point3f posDlBillboardDisp = new Point3f(new Float(xPosDlBillboardDispStr).floatValue(), new Float(yPosDlBillboardDispStr).floatValue(), new Float(zPosDlBillboardDispStr).floatValue());
				String yOrientationBillboardDispStr= elmtVScreen.elementTextTrim( "YANGLE" );
				double orientationBillboardDisp= new Double(yOrientationBillboardDispStr).doubleValue();
	            
				BillBoardMonoFace aBillboardDisp= new BillBoardMonoFace(new Float(widthBillboardDispStr).floatValue(), new Float(HeightBillboardDispStr).floatValue(),  posCenterBillboardDisp, posUlBillboardDisp, posUrBillboardDisp, posDlBillboardDisp, posDrBillboardDisp, orientationBillboardDisp,nameBillboardDispStr);
	            listeBillboardDisp.add(aBillboardDisp);
			}  // FIN for (Iterator elementIterator
			
			Cliche ecranClicheDisp= new Cliche(posClicheDisp, orientationClicheDisp, lengthSolClicheDisp, distEcranClicheDisp, listeBillboardDisp);
			
			//=== <LIMITS> ===
			Element elmtLimitDeplacmt= elmtScene.element( "LIMITS" );
			GetProgressBar().increaseAndUpdateBar();
			String limitFloorStr= elmtLimitDeplacmt.elementTextTrim( "FLOOR" );
			Double limitFloor= new Double(limitFloorStr);
			String limitRoofStr= elmtLimitDeplacmt.elementTextTrim( "ROOF" );
			Double limitRoof= new Double(limitRoofStr);
			// Layout of limitBounds: index 0 holds the floor and index 1 the roof as Doubles,
			// index 2 the side Polygon and index 3 the Color. The Vector grows past its initial
			// capacity of 2 as these are added.
			Vector limitBounds= new Vector(2); //FLOOR, ROOF, SIDES, COLOR
			limitBounds.add(0, limitFloor);
			limitBounds.add(1, limitRoof);
		
			Polygon polygoneLimitSides= new Polygon();
			Element elmtSides= elmtLimitDeplacmt.element( "SIDES" );
			//=== POS ===
			Point2f aPoint2f;
			float xPosSideSummitFloat, zPosSideSummitFloat;
			for ( Iterator elementPosSideSummitIterator = elmtSides.elementIterator( "POS" ); elementPosSideSummitIterator.hasNext(); )
			{
				Element elmtPosSideSummit= (Element) elementPosSideSummitIterator.next();
	    
				String xPosSideSummitStr= elmtPosSideSummit.elementTextTrim( "X" );
				String zPosSideSummitStr= elmtPosSideSummit.elementTextTrim( "Z" );
				xPosSideSummitFloat= new Float(xPosSideSummitStr).floatValue();
				zPosSideSummitFloat= new Float(zPosSideSummitStr).floatValue();
				
                // Polygon stores ints, so X and Z are scaled by 1000 and rounded, keeping three
                // decimals. Example: X 2.5 and Z -1.2346 become the point (2500, -1235).
                int xPosSideSummitInt= Math.round(xPosSideSummitFloat*1000);
                int zPosSideSummitInt= Math.round(zPosSideSummitFloat*1000);

                polygoneLimitSides.addPoint(xPosSideSummitInt, zPosSideSummitInt);

				aPoint2f= new Point2f(new Float(xPosSideSummitStr).floatValue(), new Float(zPosSideSummitStr).floatValue());
            } // FIN for ( Iterator elementPosSideSummitIterator = ...

            limitBounds.add(2, polygoneLimitSides);

			// === COULEUR ===
			Element elmtLimitColor= elmtLimitDeplacmt.element( "COLOR" );
			String redLimitColorStr= elmtLimitColor.elementTextTrim( "R" );
			String greenLimitColorStr= elmtLimitColor.elementTextTrim( "G" );
			String blueLimitColorStr= elmtLimitColor.elementTextTrim( "B" );
			
            Color limitColor= new Color( new Integer( redLimitColorStr).intValue(),
							new Integer( greenLimitColorStr).intValue(), 
							new Integer( blueLimitColorStr).intValue() 
							);
            limitBounds.add(3, limitColor);	

			//Lecture de la carte <MAPSCREEN>:
			// <W>, <H>, <POS><X/><Y/></POS>, <NAMEMAP>, <NAMEUSER> (optionnel), <PROPORTIONUSER>

			String nameGlobalMapStr = null;
			Element elmtCarte = elmtScene.element("MAPSCREEN");
			if (elmtCarte != null)
			{
				// MAPSCREEN switches the map on. Once it is present, W, H, the POS X and Y and
				// PROPORTIONUSER are all required numbers.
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

				//Image de l'avatar, si fournie
				Element elmtFichierAvatar = elmtCarte.element("NAMEUSER");
				if (elmtFichierAvatar != null)
				{
					// NAMEUSER replaces the default avatar image. Without it, nomFichierAvatar
					// stays null.
					estAvatarDefaut = false;
					nomFichierAvatar =  elmtCarte.elementTextTrim("NAMEUSER");
				}
			

				String proportionUserStr = elmtCarte.elementTextTrim("PROPORTIONUSER");
				proportionUser = new Float(proportionUserStr).floatValue();
					
			}

            //On avance la barre de progression
            GetProgressBar().increaseAndUpdateBar();
            //=== <SOUNDS> ===
		Element elmtClicheSounds = elmtScene.element("SOUNDS");

		if (elmtClicheSounds != null)
        {
            // alTmpInfosSon is reused for every SOUND. A shallow clone is stored and the original
            // is cleared, so each stored entry keeps its own six values, in the order zip, name,
            // volume, sound type, play type, zone.
            ArrayList alTmpListeInfosSons = new ArrayList();
            ArrayList alTmpInfosSon = new ArrayList();
            
            // Pour chaque élément SOUND...
            for ( Iterator elementListeSons = elmtClicheSounds.elementIterator( "SOUND" ); elementListeSons.hasNext(); )
			{
				Element elmtSound = (Element) elementListeSons.next();
			
                // TYPE is required. BOUCLE selects looping playback; any other text selects single
                // playback.
                boolean isPermanentSound = elmtSound.elementTextTrim("TYPE").equals("BOUCLE");

                // 1 = lecture en boucle, 2 = lecture unique
                int typeLecture;
				if (isPermanentSound)
				{
                    typeLecture = 1;
				}
				else
				{
					typeLecture = 2;
				}
            	
                String nameSoundStr = elmtSound.elementTextTrim("NAME");

                String volumeSoundStr = elmtSound.elementTextTrim("VOLUME");
                Float volumeSound = null;
                if (volumeSoundStr != null)
                {
                    volumeSound = new Float(volumeSoundStr);
                }

                Element elmtSoundZone = elmtSound.element("ZONE");
                Bounds zone = null;
                // 1 = son global, 2 = son local (zoné)
                Integer typeSon;
                // A ZONE makes the sound zoned, with a box from (XMIN, 0, ZMIN) to (XMAX, 100,
                // ZMAX); the height always runs from 0 to 100. Example: XMIN -2, XMAX 4, ZMIN 0
                // and ZMAX 8 give a 6 × 100 × 8 box.
                if (elmtSoundZone != null)
				{
					typeSon = new Integer( 2 );
					String xMinZoneStr = elmtSoundZone.elementTextTrim("XMIN");
					float xMinZone = new Float( xMinZoneStr ).floatValue();

					String xMaxZoneStr = elmtSoundZone.elementTextTrim("XMAX");
					float xMaxZone = new Float( xMaxZoneStr ).floatValue();

					String zMinZoneStr = elmtSoundZone.elementTextTrim("ZMIN");
					float zMinZone = new Float( zMinZoneStr ).floatValue();

					String zMaxZoneStr = elmtSoundZone.elementTextTrim("ZMAX");
					float zMaxZone = new Float( zMaxZoneStr ).floatValue();

					zone = new BoundingBox(new Point3d(xMinZone,0,zMinZone), new Point3d(xMaxZone,100,zMaxZone));
				}
				else
				{
					typeSon = new Integer( 1 );
				}
                // Constitution de la liste des informations sur le son
                alTmpInfosSon.add(aZipFileDatas);
                alTmpInfosSon.add(nameSoundStr);
                alTmpInfosSon.add(volumeSound);
                alTmpInfosSon.add(typeSon);
                alTmpInfosSon.add(new Integer(typeLecture));
                alTmpInfosSon.add(zone);

                alTmpListeInfosSons.add(alTmpInfosSon.clone());
                alTmpInfosSon.clear();
            }
            
            //On avance la barre de progression
            GetProgressBar().increaseAndUpdateBar();
            
            // Ajout des sons au lancement de l'appli
			if (alTmpListeInfosSons.size() > 0)
            {
                // Sounds are built only after every SOUND element has been read, so a missing tag
                // in a later SOUND stops loading before any sound is created.
                for (int i = 0; i < alTmpListeInfosSons.size(); i++)
				{
                    alTmpInfosSon = (ArrayList) alTmpListeInfosSons.get(i);
                    
                    //On avance la barre de progression
                    GetProgressBar().increaseAndUpdateBar();
                    addSon((ZipFile) alTmpInfosSon.get(0), 
                            (String) alTmpInfosSon.get(1), 
                            (Float) alTmpInfosSon.get(2), 
                            ((Integer)alTmpInfosSon.get(3)).intValue(), 
                            ((Integer)alTmpInfosSon.get(4)).intValue(), 
                            (Bounds) alTmpInfosSon.get(5));
                }
            }
            
            //On avance la barre de progression
            GetProgressBar().increaseAndUpdateBar();
    	}//Fin if sons != null

        //===PARAMETRES des HotSpots<HOTSPOTS>===
        ParamHotSpots aParamHotSpots = null;
        // HOTSPOTS is read twice: first for the shared line width and colour in TRAIT, then for
        // each HOTSPOT. Without it, aParamHotSpots stays null and no hotspot is built.
        Element elmtHotspots = elmtScene.element("HOTSPOTS");
        //Construction des paramètres des HotSpots
        if (elmtHotspots != null)
        {
            Element elmtTraitsHotspots = elmtHotspots.element("TRAIT");
            
            String largeurHotspotsStr = elmtTraitsHotspots.elementTextTrim("W");
			float largeurHotspots = new Float( largeurHotspotsStr ).floatValue();

            Element elmtHotspotsColor = elmtTraitsHotspots.element( "COLOR" );
			String redHotspotsColorStr = elmtHotspotsColor.elementTextTrim( "R" );
			String greenHotspotsColorStr = elmtHotspotsColor.elementTextTrim( "G" );
			String blueHotspotsColorStr = elmtHotspotsColor.elementTextTrim( "B" );
			
            Color hotspotsColor = new Color( new Integer( redHotspotsColorStr ).intValue(), 
						new Integer( greenHotspotsColorStr).intValue(), 
						new Integer( blueHotspotsColorStr).intValue() 
						);

            aParamHotSpots = new ParamHotSpots(largeurHotspots, hotspotsColor);
        }

        //On avance la barre de progression
        GetProgressBar().increaseAndUpdateBar();

        //===HotSpots<HOTSPOT>===
        //Construction des HotSpots
        if (elmtHotspots != null)
        {
            //On avance la barre de progression
            GetProgressBar().increaseAndUpdateBar();

            //Boucle
            Element elmtHotSpot;
            //LIB, URL, CENTER, UL, UR, DR, DL
			for ( Iterator elementHotSpotIterator = elmtHotspots.elementIterator( "HOTSPOT" ); elementHotSpotIterator.hasNext(); )
			{
				elmtHotSpot= (Element) elementHotSpotIterator.next();
				String libHotSpotStr= elmtHotSpot.elementTextTrim( "LIB" );
				String urlHotSpotStr= elmtHotSpot.elementTextTrim( "URL" );
				
				// A URL text that cannot be parsed throws MalformedURLException, which is handled
				// below as a tag with the wrong format.
				URL urlHotspot = new URL(urlHotSpotStr);
				String nameImgHotspotStr = null;
				String urlImgHotSpotStr = null;
				Element elmtImageHotspot = elmtHotSpot.element("IMAGE");
				if (elmtImageHotspot != null)
				{
					nameImgHotspotStr = elmtImageHotspot.elementTextTrim( "NAME" );
					urlImgHotSpotStr = elmtImageHotspot.elementTextTrim( "URL" );
				}
					
				//=== <CENTER> ===
				Element elmtCenterHotspot = elmtHotSpot.element( "CENTER" );
				//=== <POS> ===
				Element elmtPosCenterHotSpot = elmtCenterHotspot.element( "POS" );
				String xPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim( "X" );
				String yPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim( "Y" );
				String zPosCenterHotSpotStr = elmtPosCenterHotSpot.elementTextTrim( "Z" );

	            Point3f posCenterHotSpot = new Point3f(new Float(xPosCenterHotSpotStr).floatValue(), new Float(yPosCenterHotSpotStr).floatValue(), new Float(zPosCenterHotSpotStr).floatValue());
				
				//=== <UL> ===
				Element elmtUlHotspot = elmtHotSpot.element( "UL" );
				//=== <POS> ===
				Element elmtPosUlHotSpot = elmtUlHotspot.element( "POS" );
				String xPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim( "X" );
				String yPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim( "Y" );
				String zPosUlHotSpotStr = elmtPosUlHotSpot.elementTextTrim( "Z" );

	            Point3f posUlHotSpot = new Point3f(new Float(xPosUlHotSpotStr).floatValue(), new Float(yPosUlHotSpotStr).floatValue(), new Float(zPosUlHotSpotStr).floatValue());
				
				//=== <UR> ===
				Element elmtUrHotspot = elmtHotSpot.element( "UR" );
				//=== <POS> ===
				Element elmtPosUrHotSpot = elmtUrHotspot.element( "POS" );
				String xPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim( "X" );
				String yPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim( "Y" );
				String zPosUrHotSpotStr = elmtPosUrHotSpot.elementTextTrim( "Z" );

	            Point3f posUrHotSpot = new Point3f(new Float(xPosUrHotSpotStr).floatValue(), new Float(yPosUrHotSpotStr).floatValue(), new Float(zPosUrHotSpotStr).floatValue());
				
				//=== <DR> ===
				Element elmtDrHotspot = elmtHotSpot.element( "DR" );
				//=== <POS> ===
				Element elmtPosDrHotSpot = elmtDrHotspot.element( "POS" );
				String xPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim( "X" );
				String yPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim( "Y" );
				String zPosDrHotSpotStr = elmtPosDrHotSpot.elementTextTrim( "Z" );

	            Point3f posDrHotSpot = new Point3f(new Float(xPosDrHotSpotStr).floatValue(), new Float(yPosDrHotSpotStr).floatValue(), new Float(zPosDrHotSpotStr).floatValue());
			
				//=== <DL> ===
				Element elmtDlHotspot = elmtHotSpot.element( "DL" );
				//=== <POS> ===
				Element elmtPosDlHotSpot = elmtDlHotspot.element( "POS" );
				String xPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim( "X" );
				String yPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim( "Y" );
				String zPosDlHotSpotStr = elmtPosDlHotSpot.elementTextTrim( "Z" );

	            Point3f posDlHotSpot = new Point3f(new Float(xPosDlHotSpotStr).floatValue(), new Float(yPosDlHotSpotStr).floatValue(), new Float(zPosDlHotSpotStr).floatValue());
			
				// Image du HotSpot: par nom, par URL, ou aucune
				if (!(nameImgHotspotStr == null))
				{
		            // An IMAGE NAME takes precedence over an IMAGE URL. With neither, the hotspot
		            // is built without an image.
		            HotSpot aHotSpot= new HotSpot(libHotSpotStr, urlHotspot, nameImgHotspotStr, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
		            listeHotSpots.add(aHotSpot);
				}
				else if (!(urlImgHotSpotStr == null))
				{
					URL urlImgHotSpot = new URL(urlImgHotSpotStr);
		            HotSpot aHotSpot= new HotSpot(libHotSpotStr, urlHotspot, urlImgHotSpot, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
		            listeHotSpots.add(aHotSpot);					
				}
				else
				{
		            HotSpot aHotSpot= new HotSpot(libHotSpotStr, urlHotspot, posCenterHotSpot, posUlHotSpot, posUrHotSpot, posDrHotSpot, posDlHotSpot);
		            listeHotSpots.add(aHotSpot);					
				}
            }
        }

        //On avance la barre de progression
        GetProgressBar().increaseAndUpdateBar();

        //Chargement des objets 3d
        Vector<Importe3D> listeObjets3ds = extract3ds(elmtScene, aZipFileDatas);

        //On avance la barre de progression
        GetProgressBar().increaseAndUpdateBar();
        
		// The constructor builds the whole scene and shows the window. The static sound lists
		// filled by addSon are passed in as they are.
		LaVisitePlayerAppletOld aLaVisitePlayerApplet = new LaVisitePlayerAppletOld(aZipFileDatas
		        					 , fovCaméras
									 , positionBonhommeDébut
									 , orientationhommeDébut
									 , limitBounds
									 , écranBoardDisp
									 , dimFlatUnderSurface
									 , underColor
									 , listeFlatboardDisp
									 , ecranClicheDisp
									 , titreVideoInteractStr
									 , parametresCiel
									 , listSonJoal
									 , listSounds
									 , listSoundBranchGroups
									 , aParamHotSpots
									 , listeHotSpots
									 , listeObjets3ds
                                     );       

		}
		catch (NullPointerException npException)
		{
			// A missing tag in a required part ends here: the load error is shown and the process
			// exits with code 1.
			System.out.println("Error XML File. A TAG is MISSING ...");
			npException.printStackTrace();
		    messageErreurChargement();
			trtExitPlayer(1);
		}
		catch (MalformedURLException mURLe)
		{
			// Within this method, only hotspot URLs can raise MalformedURLException.
			System.out.println("Error XML File. A TAG has WRONG format ...");
			mURLe.printStackTrace();
		    messageErreurChargement();
			trtExitPlayer(1);
		}
	}

    /**
     * Lazily creates a single 100-unit sphere at the origin and returns that same instance to both
     * hotspot detectors.
     */
    private Bounds getSceneBounds()
	{
        if (sceneBounds == null)
		{
            sceneBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);
		}
        return sceneBounds;
    }

    /**
     * Adds the map group under viewTG only when MAPSCREEN was present, so the map follows the
     * camera. It receives the start X and Z (not Y) and the start yaw as floats. This must run
     * before viewBranchBG is compiled; an exception is printed and the visit continues without a
     * map.
     */
    private void trtCreateCartePanel(Vector3d positionBonhommeDébut, double orientationhommeDébut)
    {
		if (estCarteAffichee)
		{
			try
			{
                viewTG.addChild(new CarteBG(nomFichierCarte, largeurCarte, hauteurCarte, xPosCarte, yPosCarte
						, zipFileDatas
						, myView
						, viewTG
						, largeurSol, longeurSol
						, nomFichierAvatar
						, (float) positionBonhommeDébut.x, (float) positionBonhommeDébut.z, (float) orientationhommeDébut
						, proportionUser
                        ));
			}
		    catch(Exception e)
		    {   System.out.println("LaVisitePlayerFrame>>trtCreateCartePanel   Exception levé !"); 
		    	e.printStackTrace();
			}
		}
    }

	/**
	 * Creates the SonJOAL and its Java 3D BackgroundSound. A null zip means the name is used as
	 * given instead of being read from the zip. The WAV is read back from
	 * CHEMIN_SAUVEGARDE_SONS/son.getNomFichierTemp(), which must exist when this runs; any failure is
	 * printed and no BackgroundSound is recorded.
	 */
	private static void addSon(ZipFile zipFileDatas, String nomFichier, Float volume, int typeSon, int typeLecture, Bounds zone)
	{
        SonJOAL son = null;
        
        if (zipFileDatas != null)
		{
            // The zone decides which constructor is used: with a zone the SonJOAL keeps its bounds
            // for the zoned branch below.
            if (zone == null)
			{
                son = new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture);
            }
			else
			{
				son = new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture, zone);
            }
        }
		else
		{
            if (zone == null )
			{
				son = new SonJOAL( nomFichier, volume, typeSon, typeLecture );
            }
			else
			{
                son = new SonJOAL(nomFichier, volume, typeSon, typeLecture, zone);
            }
        }
		
        listSonJoal.add(son);
        String nomFichierTemp =son.getNomFichierTemp();
        System.out.println("SonJOAL>>enregistreSon(.....)  nomFichierTemp="+nomFichierTemp);
    	try
    	{
            // Son global
            if (son.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL)
			{
				// The global sound is scheduled wherever the viewer is: the sphere has no limit.
				Bounds bondsIllimité = new BoundingSphere (new Point3d (), Double.POSITIVE_INFINITY);	
	            String aCompleteCheminSonGlobal = SonJOAL.CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp;
				File fileSonGlobal = new File(aCompleteCheminSonGlobal);   
	            // The WAV is opened from the temporary file named by getNomFichierTemp and wrapped
	            // in a MediaContainer. The second BackgroundSound argument is an initial gain of
	            // 1, which is replaced below by the SonJOAL volume.
	            BufferedInputStream bufferedinputstreamSG = new BufferedInputStream(new FileInputStream(fileSonGlobal));
	            System.out.println(bufferedinputstreamSG);

	            MediaContainer mediaContenerSonGlobal = new MediaContainer(bufferedinputstreamSG);
				BackgroundSound aGlobalBackgroundSound = new BackgroundSound( mediaContenerSonGlobal, 1 );
				aGlobalBackgroundSound.setEnable(true);
				aGlobalBackgroundSound.setPause(false);

		    	// Looping sounds repeat forever, while single sounds get a loop count of 0 and
		    	// play once. Any other play type keeps the default loop count.
		    	if ( son.getTypeLecture() == SonJOAL.TYPE_LECTURE_BOUCLE )
		    	{
					aGlobalBackgroundSound.setLoop(Sound.INFINITE_LOOPS);
		    	}
				if ( son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE )
				{
					aGlobalBackgroundSound.setLoop(0);
				}

				// Continuous enable keeps the sound's playback position advancing even while it
				// cannot be heard.
				aGlobalBackgroundSound.setContinuousEnable(true);
		    	aGlobalBackgroundSound.setSchedulingBounds ( bondsIllimité );   
				//Réglage de gain du son
		    	aGlobalBackgroundSound.setInitialGain(son.getVolume());
                listSounds.add (aGlobalBackgroundSound);
                BranchGroup sbg = new BranchGroup();
                sbg.addChild (aGlobalBackgroundSound);
                listSoundBranchGroups.add(sbg);

            }
			// Son local (zoné)
			else if (son.getTypeSon() == SonJOAL.TYPE_SON_ZONE)
			{
         		// The half-diagonal of the zone's X and Z extents is computed only for logging.
         		// Example: a 6 × 8 zone gives sqrt(36 + 64) / 2 = 5.
         		Point3d lowerCorner = new Point3d (0, 0, 0), upperCorner = new Point3d (0, 0, 0);
				((BoundingBox) son.getZone ()).getLower (lowerCorner);
				((BoundingBox) son.getZone ()).getUpper (upperCorner);

				Vector2f aVectBounds = new Vector2f();
				aVectBounds.x = (float) (upperCorner.x - lowerCorner.x);
				aVectBounds.y = (float) (upperCorner.z - lowerCorner.z);
				float rayonDuSon = aVectBounds.length()/2;
                System.out.println("LaVisitePlayerFrame>>addson(...) rayonDuSon= "+rayonDuSon );

            	String aCompleteCheminSonLocal = SonJOAL.CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp;
                System.out.println(
                        "SonJOAL>>enregistreSon(.....)  [Son local] aCompleteCheminSonLocal =" + aCompleteCheminSonLocal);
            	
	            File fileSonLocal = new File(aCompleteCheminSonLocal);   
	            BufferedInputStream bufferedinputstreamSL = new BufferedInputStream(new FileInputStream(fileSonLocal));

	            MediaContainer mediaContenerSonLocal = new MediaContainer(bufferedinputstreamSL);
				BackgroundSound aLocalBackgroundSound = new BackgroundSound( mediaContenerSonLocal, 1 );

				//Permet de rendre le son accessible pour modification des capabilités
				aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_LOOP_READ );
	    		// These capabilities allow loop, mute, enable and gain to be read or changed after
	    		// the sound is live.
	    		aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_LOOP_WRITE );
				
				aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_MUTE_READ );
				aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_MUTE_WRITE );
				aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_ENABLE_WRITE );

                aLocalBackgroundSound.setCapability( BackgroundSound.ALLOW_INITIAL_GAIN_WRITE );

				// With scheduling bounds equal to the zone box, the sound is active only while the
				// viewer's activation sphere meets that box.
				aLocalBackgroundSound.setSchedulingBounds( (BoundingBox) son.getZone() );

				aLocalBackgroundSound.setBounds( (BoundingBox) son.getZone() );
                aLocalBackgroundSound.setBoundsAutoCompute( true );
		        
				aLocalBackgroundSound.setEnable(true);

		    	aLocalBackgroundSound.setInitialGain( son.getVolume() );
		        	
		    	if ( son.getTypeLecture() == SonJOAL.TYPE_LECTURE_BOUCLE )
		    	{
		            // -1 is the value of Sound.INFINITE_LOOPS, the constant the global branch uses
		            // by name.
		            aLocalBackgroundSound.setLoop (-1); 
		    	}

				if ( son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE )
				{
					aLocalBackgroundSound.setLoop(0);
				}

				// The sound and its branch group are appended together, right after the SonJOAL
				// was appended, so the three static lists stay aligned.
				listSounds.add( aLocalBackgroundSound );
		        BranchGroup sbg02 = new BranchGroup();
                sbg02.addChild ( aLocalBackgroundSound );
                listSoundBranchGroups.add(sbg02);
	        }

        } 
	    catch (Exception e)
        {
    	    e.printStackTrace();
    	    listSonJoal.remove(son);
        }
	}

	/**
	 * Shows the load error only while the load screen is visible. aLoadScreen must not be null.
	 */
	public static void messageErreurChargement()
	{ 
		if (aLoadScreen.isVisible())
		{
			aLoadScreen.erreurPendantChargement();
		}
 	}
     
    /**
     * Shows the unsupported-OS message, again only while the load screen is visible.
     */
    public static void messageErreurOSNonsupporte()
	{ 
		if (aLoadScreen.isVisible())
		{
			aLoadScreen.erreurOsNonsupporte();
		}
 	}

	/**
	 * Reads each UNOBJET under OBJETS3DS into an Importe3DS that loads from the zip. POS, ROT,
	 * their numbers and ECHELLE are required; FILE and TEXTUREPATH may be absent and are then
	 * passed as null. Returns an empty vector when OBJETS3DS is absent, and advances the progress
	 * bar once per object.
	 */
	private static Vector<Importe3D> extract3ds(Element rootScreens, ZipFile aZipFilDatas)
	{
		System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) Début");
		
		Vector<Importe3D> listeObjets3ds = new Vector<Importe3D>(0);

		Element elmtObjets3ds = rootScreens.element("OBJETS3DS");
		
		if (elmtObjets3ds != null) {
			System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) Cas Exite tag <OBJETS3DS>");
			Importe3DS unObjet;
		
			for ( Iterator objets3dsIterator = elmtObjets3ds.elementIterator( "UNOBJET" ); objets3dsIterator.hasNext(); ) {
				//On avance la barre de progression
				GetProgressBar().increaseAndUpdateBar();
				
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) avant créationObjet 3D 3DSMax");
				Element elmtUnObjet3ds = (Element)  objets3dsIterator.next();
				
				String filePath = elmtUnObjet3ds.elementTextTrim("FILE");	
				String texturePath = elmtUnObjet3ds.elementTextTrim("TEXTUREPATH");
		
				Element elmtPosition3ds = elmtUnObjet3ds.element("POS");
				Element elmtRotation3ds = elmtUnObjet3ds.element("ROT");
			
				double x = new Double(elmtPosition3ds.elementTextTrim("X")).doubleValue();
				double y = new Double(elmtPosition3ds.elementTextTrim("Y")).doubleValue();
				double z = new Double(elmtPosition3ds.elementTextTrim("Z")).doubleValue();
				
				double xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				double yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) apres calcul brut; yAngle="+yAngle);
				yAngle = yAngle * 2.0 * Math.PI / 360.0;
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) apres calcul ( yAngle * 2.0 * Math.PI / 360.0) ; yAngle="+yAngle);
				
				double zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
					
				//*********************************************************
				//CONVERSION D'ANGLES
				//Les angles sont lus en degrés puis convertis en radians
				//*********************************************************
				xAngle = new Double(elmtRotation3ds.elementTextTrim("XANGLE")).doubleValue();
				yAngle = new Double(elmtRotation3ds.elementTextTrim("YANGLE")).doubleValue();
				zAngle = new Double(elmtRotation3ds.elementTextTrim("ZANGLE")).doubleValue();
				// Example: YANGLE 90 becomes 1.5708 radians, and XANGLE -45 becomes -0.7854.
				xAngle = Math.toRadians( xAngle );
				yAngle = Math.toRadians( yAngle );
				zAngle = Math.toRadians( zAngle );
				
				double scale = new Double(elmtUnObjet3ds.elementTextTrim("ECHELLE")).doubleValue();	
		
				// The object receives the zip, the file path, the position, the three angles in
				// radians and the scale. Its texture path is set right after construction.
				unObjet = new Importe3DS(aZipFilDatas, filePath, new Vector3d(x, y, z), new Vector3d(xAngle, yAngle, zAngle), scale);
				(unObjet).setTexturePath(texturePath);
		
				listeObjets3ds.add(unObjet);
				System.out.println("LaVisitePlayerFrame>>extract3ds(..,..) apres créationObjet 3D 3DSMax");
				
			} // fin for
		} // fin if non null

		return listeObjets3ds;
	}
}
