package player3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.MultiTransformGroup;
import com.sun.j3d.utils.universe.Viewer;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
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
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GraphicsConfigTemplate3D;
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
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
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
import org.xml.sax.SAXException;

import player3d.aide.KeysInstructionBehaviour;
import player3d.aide.KeysInstructiorManager;
import player3d.carte.CarteBG;
import player3d.click.MouseHotSpotsBehaviour;
import player3d.click.PickMursHotSpotsBehaviour;
import player3d.hotspot.HotSpot;
import player3d.hotspot.ParamHotSpots;
import player3d.hotspot.ShapeHotSpot;
import player3d.import3DS.Importe3DCollada;
import player3d.import3DS.Instance3D;
import player3d.import3DS.Instance3DCollada;
import player3d.son.ComportementSon;
import player3d.son.SonJOAL;

/**
 * As ICollisionDetector it accepts every proposed camera pose through isCollision below; as
 * KeyListener it is registered on the canvas in trt_LaVisitePlayerApplet, and as ActionListener
 * its actionPerformed goes straight to trtExitPlayer.
 */
public class LaVisitePlayerApplet extends JApplet implements ActionListener, KeyListener, ICollisionDetector
{
    /**
     * Copies the translation of the proposed transform into mobileTranslation and its Euler
     * angles, from GetRotAngle, into mobileRotation, then answers false, so a caller is never told
     * that a move collides; the two fields hold the last pose checked.
     */
    public boolean isCollision(Transform3D t3d) 
    {
      t3d.get(mobileTranslation);
      mobileRotation = GetRotAngle(t3d); 
      return false;
    }

    /**
     * Set once by the static block below and read by getPreferredConfigurationOfApplet to choose
     * between the Mac path and the Java 3D template path.
     */
    static String LOCAL_OS_NAME;
    /**
     * Runs once when the class loads, before this class builds any Java 3D object, so the chosen
     * j3d.rend value is already in place. Names must match exactly apart from case: Windows XP and
     * Mac OS X get ogl, Vista, 7 and 8 get d3d, and any other name, for instance a later Windows
     * release or Linux, leaves the property untouched. A SecurityException from setProperty in a
     * restricted applet is caught by the Throwable handler, so class loading goes on.
     */
    static
      {
        try
        {
         // determine local OS and set Java3D renderer accordingly
          LOCAL_OS_NAME = System.getProperty("os.name");
          System.out.println("- LOCAL_OS_NAME=("+LOCAL_OS_NAME+")");
          if (LOCAL_OS_NAME.equalsIgnoreCase("Windows XP"))
          {
            System.out.println("local os : Windows_xp    ==> On me le renderer à 'ogl' ");
            System.setProperty("j3d.rend", "ogl");   // OpenGl
          }
          else if (LOCAL_OS_NAME.equalsIgnoreCase("Windows Vista"))
          {
            System.out.println("local os : Windows_Vista ==> On met le renderer à 'd3d' ");
            System.setProperty("j3d.rend", "d3d");
          }
          else if (LOCAL_OS_NAME.equalsIgnoreCase("Windows 7"))
          {
            System.out.println("local os : Windows_7 ==> On met le renderer à 'd3d' ");
            System.setProperty("j3d.rend", "d3d");
          }
          else if (LOCAL_OS_NAME.equalsIgnoreCase("Windows 8"))
          {
            System.out.println("local os : Windows_8 ==> On met le renderer à 'd3d' ");
            System.setProperty("j3d.rend", "d3d");
          }
          else if (LOCAL_OS_NAME.equalsIgnoreCase("Mac OS X"))
          {
            System.out.println("local os : Mac ==> On met le renderer à 'ogl' ");
            System.setProperty("j3d.rend", "ogl");
          }
          else
          {
            System.out.println("LOCAL_OS_NAME="+LOCAL_OS_NAME+" ==> On ne position aucun renderer(??) ");
          }
        }
        catch (Throwable th)
        {
          System.err.println("Failed to set D3D as renderer for  Java3D");
          th.printStackTrace();
        }
      } 
/**
 * Splits the rotation part of the transform into Euler angles for the order R = Rx·Ry·Rz: element
 * (0,2) is sin y, elements (1,2) and (2,2) give x, and elements (0,1) and (0,0) give z, each after
 * dividing by cos y. When cos y is under 1e-5 (y near ±90°) x and z cannot be told apart, so x is
 * set to 0 and z is read from elements (1,0) and (1,1). Each result passes through a float cast,
 * so it carries float precision.
 */
private static Vector3d GetRotAngle(Transform3D t3D) 
{
    Matrix3d m1 = new Matrix3d();
    Vector3d Angles = new Vector3d();

    t3D.get(m1);

    Angles.y = (float) Math.asin(m1.getElement(0,2));
    double c = Math.cos(Angles.y);

    if (Math.abs(c) > 0.00001) {
        double tRx = m1.getElement(2,2) / c;
        double tRy = -m1.getElement(1,2)  / c;
        // Example: a pure rotX(-30°) gives cos y = 1, tRy = sin(-30°) and tRx = cos(-30°), so x =
        // atan2(...) = -π/6, which the wrap below turns into 11π/6 ≈ 5.76.
        Angles.x = (float) Math.atan2(tRy,tRx);
        tRx = m1.getElement(0,0) / c;
        tRy = -m1.getElement(0,1) / c;
        Angles.z = (float) Math.atan2(tRy, tRx);
    }
    else {
        // Gimbal case, for example rotY(90°): y = asin(1) = π/2 and cos y ≈ 6e-17, so x is fixed
        // at 0 and any remaining turn is folded into z.
        Angles.x = 0;
        double tRx = m1.getElement(1,1);
        double tRy = m1.getElement(1,0);
        Angles.z = (float) Math.atan2(tRy, tRx);
    }
    // atan2 returns values in [-π, π] and asin in [-π/2, π/2], so a single addition of 2π is
    // enough to bring a negative angle into [0, 2π].
    if (Angles.x < 0){
        Angles.x += (2*Math.PI);
    }
    else if (Angles.x > (2*Math.PI)){
        Angles.x -= (2*Math.PI);
    }
    if (Angles.y < 0){
        Angles.y += (2*Math.PI);
    }
    else if (Angles.y > (2*Math.PI)){
        Angles.y -= (2*Math.PI);
    }
    if (Angles.z < 0){
        Angles.z += (2*Math.PI);
    }
    else if (Angles.z > (2*Math.PI)){
        Angles.z -= (2*Math.PI);
    }
    // Residues within ±0.001 rad are snapped to zero; the abs calls below turn a -0.0 into +0.0
    // and an angle exactly equal to 2π is mapped to 0, so a zero angle is stored as +0.0.
    if ((Angles.x < 0.001) && (Angles.x > -0.001)) Angles.x = 0;
    if ((Angles.y < 0.001) && (Angles.y > -0.001)) Angles.y = 0;
    if ((Angles.z < 0.001) && (Angles.z > -0.001)) Angles.z = 0;
    if (Angles.x == 0) Angles.x = Math.abs(Angles.x);
    if (Angles.y == 0) Angles.y = Math.abs(Angles.y);
    if (Angles.z == 0) Angles.z = Math.abs(Angles.z);
    if (Angles.x == (2*Math.PI)) Angles.x = 0;
    if (Angles.y == (2*Math.PI)) Angles.y = 0;
    if (Angles.z == (2*Math.PI)) Angles.z = 0;
    return Angles;
 }
    
    /**
     * Set to the current time at the start of trtPrepareVisit and trtPlayVisit; static, so one
     * value is shared by all instances.
     */
    static public Date debutLaVisitePlayerFrame;
    /**
     * Instances read from OBJETCOLLADA elements; trt_LaVisitePlayerApplet adds the branch of each
     * one to the scene root.
     */
    public Vector<Instance3D> listeInstances3D;
    /**
     * Built lazily by getLaVisitePlayerLoadPanel; init forces its creation on the event dispatch
     * thread, and trtConstruction3D and trtStopAndClose3dVisit use this field directly, so they
     * rely on that earlier creation.
     */
    private LaVisitePlayerLoadPanel aLoadPanel;    
    /**
     * Passed to setActivationRadius of the view platform in initViewBranch; behaviours and sounds
     * are scheduled while their bounds meet this radius around the camera.
     */
    private float activationRadius = 1.0f;
    public Locale myLocale;
    private LaVisiteCanvas3D lienLaVisiteCanvas3D = null;
    public boolean isSoundOn               =  true;
    /**
     * Percentage handed to RTServices.setComputerVolume by setVolumeSound and rendAudibleSound;
     * rendMuetSound sets the computer volume to 0 without touching this value, so the level can be
     * restored later.
     */
    public int volumeSound                 =    70;
    /**
     * Title read from SCENE/TITLE and stored by trt_LaVisitePlayerApplet.
     */
    private String titreGlobal;  // cf récuppé dans XML
    private String globalSoundName;
    CameraVuesDetector aCameraVuesDetectionB;
    /**
     * Reset to MODE_INCONNU by initModeTransition each time a scene is built.
     */
    private int modeTransitionVues = -1;
    final static int MODE_INCONNU = -1;
    final static int  VUES_INCRUSTEES = 0;
    /**
     * Open archive of the current visit, kept by trt_LaVisitePlayerApplet and passed to
     * PhotoScenette and CarteBG so they can read their media from it.
     */
    ZipFile zipFileDatas;
    /**
     * Branch holding the camera transform, its overlays and the key navigator; built by
     * initViewBranch and attached as the second branch graph of the Locale.
     */
    BranchGroup viewBranchBG;
    /**
     * View of the lazily created Viewer, set in initViewBranch; its canvas gives the screen size
     * for the key button, and CarteBG receives it.
     */
    View myView;
    Viewer myViewer;
    /**
     * Green background created lazily by getVisitBackground.
     */
    Background myVisitBackground;
    ViewingPlatform myVisitViewingPlatform;
    ViewPlatform myViewPlatform;
    ViewingPlatform myViewingPlatform;
    /**
     * Camera transform holding the avatar's translation and heading. The ViewPlatform and each
     * overlay (halt icon, help panels, map, key button) are its children, so they move with the
     * camera; KeyCameraNavigator rewrites it while the visit runs.
     */
    private TransformGroup viewTG;
    private TransformGroup positionCaméraTG;
    private TransformGroup positionFructusTG;
    private TransformGroup positionMurBabordTG;
    /**
     * Divisor in valeurOpacitéVueDisparaisant: the camera-to-screen distance at which the
     * vanishing screen's opacity reaches 1.
     */
    public double  distanceMaxCameraVueDisparaissant;
    /**
     * Divisor in valeurOpacitéVueApparaissant, the same role for the appearing screen.
     */
    public double  distanceMaxCameraVueApparaissant;
    /**
     * Universe of the current visit; trt_LaVisitePlayerApplet replaces it with a new one on each
     * call.
     */
    VirtualUniverse myUniverse;
    /**
     * Scene root of the visit: a branch graph that receives the sounds, hotspot detectors and 3D
     * instances before it is compiled and attached; its screen is the one faded by the opacity
     * methods.
     */
    PhotoScenette photoScenetteDisparaissant;
    /**
     * Second screen read by the transition methods getIndiceTransition, majTransparencesEcrans and
     * distanceCameraVueApparaissant.
     */
    PhotoScenette photoScenetteApparaissant;
    Node nodeFructus;
    Node nodeMurBabord;
    Node nodeCrossHair;
    boolean vueDisparaissantOn = false;
    boolean vueApparaissantOn = false;
    AudioGroup sonAmbiance;

    private float hauteurDesCaméras;

    /**
     * Field of view in degrees from SCENE/FOV, converted to radians when applied to the View.
     */
    public double fieldOfVueCaméra ;
    /**
     * Start position of the camera, applied as the translation of viewTG in initViewBranch.
     */
    private Vector3d posAvatarDébut;
    /**
     * Start heading in degrees around Y.
     */
    private double angleYAvatarDébut;
    /**
     * Movement limits built by trtConstruction3D: index 0 floor and 1 roof as Double, 2 a Polygon
     * of the side outline in thousandths of a unit, 3 the limit Color.
     */
    public  Vector limitesAvatarDeplacement;
    /**
     * Forward speed limit in thousandths, from LIMITS/SPEEDLIMIT/FORWARD, or 500 when that element
     * is absent.
     */
    public  int vitesseAvantMaxAvatarPourMille;
    private double distance2Cameras;



    /**
     * Vanishing shot built from CLICHEDISP; its listeBillboards feeds
     * listeBillboardsDisparaissant.
     */
    private Cliche clichéDisparaissant;
    private Vector listeBillboardsDisparaissant;
    /**
     * Hotspots read from HOTSPOT elements, handed to the PhotoScenette that draws them.
     */
    private Vector<HotSpot> listeHotspotsAAfficher;
    /**
     * Line width and colour of hotspots; null when the XML has no HOTSPOTS element.
     */
    private ParamHotSpots paramHotSpots;
    /**
     * Floor width and length from LISTEFLATBOARDSDISP W and L.
     */
    private Vector2d dimensionSol;
    private Color couleurSol;
    private Vector listeFlatboardsDisparaissant;
    /**
     * Vanishing screen built from ECRANBOARDDISP.
     */
    private EcranBoard écranBoardDisparaissant;
    
    /**
     * Last translation and Euler angles recorded by isCollision.
     */
    private Vector3d mobileTranslation         =  new Vector3d();
    private Vector3d mobileRotation            =  new Vector3d();
    /**
     * Sphere of radius 100 at the origin, created on first use by getSceneBounds and shared as the
     * scheduling bounds of the pick, hover and key-button behaviours.
     */
    private Bounds sceneBounds;
    
    /**
     * Action listener of the help-panel timer; keyPressed also calls it directly on F1.
     */
    private TimerPanneauxBehavior timerPnAideBehavior;
    /**
     * Repeating help-panel timer; trtStopAndClose3dVisit stops it and clears this field.
     */
    private Timer timerPanneauxAide;
    private KeysInstructiorManager linkKeysInstructiorManager;
    /**
     * Built by trtCreateBoutonHaltCloture with the Switch that shows or hides the halt icon.
     */
    public HaltIconeBehavior haltIconeBehavior;

    /**
     * True only after a parse that found MAPSCREEN; trtCreateCartePanel reads it. The map fields
     * below are static, filled by trtConstruction3D and read when the view branch is built.
     */
    private static boolean estCarteAffichee = false;
    private static float  xPosCarte;
    private static float  yPosCarte;
    private static float  hauteurCarte;
    private static float  largeurCarte;
    private static String nomFichierCarte;
    private static float proportionUser;
    /**
     * Set to false when MAPSCREEN holds NAMEUSER, in which case nomFichierAvatar names the avatar
     * image.
     */
    private static boolean estAvatarDefaut = true;
    private static String nomFichierAvatar;
    /**
     * Floor size as floats, passed to CarteBG together with the map geometry.
     */
    private static float  largeurSol              = 0;
    private static float  longeurSol              = 0;
    /**
     * Start position and heading in degrees read from SCENE/BEGINING; passed both to
     * trt_LaVisitePlayerApplet and to the map.
     */
    private static Vector3d positionBonhommeDébut = null;
    private static double orientationhommeDébut   = 0;
    /**
     * Per-instance sound lists; trt_LaVisitePlayerApplet replaces them with the lists it receives,
     * which are the static lists below, so after a build they are the same objects as listSonJoal,
     * listSounds and listSoundBranchGroups.
     */
    private ArrayList listeSonJoal                = new ArrayList();
    private ArrayList<Sound> listeSounds                = new ArrayList<Sound>();
    private ArrayList<BranchGroup> listeSoundBranchGroups   = new ArrayList<BranchGroup>();
    /**
     * Filled by TRT_ADD_SON and cleared by trtExtractSoundFiles. trt_LaVisitePlayerApplet reads
     * entry i of each list together, so an entry added to one list needs its matching entries at
     * the same index in the other two.
     */
    private static ArrayList<SonJOAL> listSonJoal                = new ArrayList<SonJOAL>();
    private static ArrayList<BranchGroup> listSoundBranchGroups   = new ArrayList<BranchGroup>();
    private static ArrayList<Sound> listSounds                = new ArrayList<Sound>();
    /**
     * Sky settings: index 0 a Color or null, index 1 a texture name or null; replaced with two
     * nulls at the start of each parse.
     */
    private static Vector parametresCiel = new Vector(2);
    /**
     * Key navigator created in initViewBranch; null until then.
     */
    private KeyCameraNavigator lienKeyCameraNavigator;
    /**
     * Shared result slot written by getShape3dMinimisedKeysInstructions,
     * getShape3dKeysInstructions and getTableauDeBordGreen; a later call of any of them overwrites
     * it, so callers keep the returned value instead.
     */
    Shape3D aNewShape;

    /**
     * Root of the on-screen key button, created on first access; KeysInstructionBehaviour picks
     * inside it.
     */
    private BranchGroup racineDuBoutonKeyboardInstructionsBG;


    /**
     * Construit la branche de vue : position de départ de l'avatar, View, carte et navigateur clavier.
     **/
    protected void initViewBranch()
    {
        System.out.println("LaVisitePlayerApplet>>initViewBranch() Debut");
        // Each increaseAndUpdateBar call advances the loading bar by one step.
        getProgressBar().increaseAndUpdateBar();
        viewBranchBG = new BranchGroup();
        // ALLOW_DETACH lets trtStopAndClose3dVisit detach this branch from the live Locale; the
        // pick capabilities let pick results report nodes of this branch.
        viewBranchBG.setCapability(BranchGroup.ALLOW_DETACH);
        viewBranchBG.setCapability(BranchGroup.ALLOW_PICKABLE_READ);
        viewBranchBG.setCapability(BranchGroup.ENABLE_PICK_REPORTING);

        // Position et orientation de départ de l'avatar (angle en degrés)
        Transform3D setStartPos = new Transform3D();
        // setStartPos.mul(rot) yields T·R, so the heading turns the camera about its own start
        // position rather than about the origin. The heading is in degrees: 90 × 2π / 360 = 1.5708
        // rad.
        setStartPos.set(posAvatarDébut);
        Transform3D rotAxerotY = new Transform3D();
        rotAxerotY.rotY(angleYAvatarDébut * 2.0 * Math.PI / 360.0);
        setStartPos.mul(rotAxerotY);

        viewTG = new TransformGroup(setStartPos);
        // TRANSFORM_WRITE lets the navigator move the camera once the graph is live;
        // TRANSFORM_READ lets distanceCameraVue read its position then.
        viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        viewTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        viewTG.setCapability(TransformGroup.ALLOW_PICKABLE_READ);
        viewTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
        // The platform attached to the View below; as a child of viewTG it carries the camera
        // pose.
        ViewPlatform vpf = new ViewPlatform();
        viewTG.addChild(vpf);
        viewBranchBG.addChild(viewTG);

        // getViewer creates the Viewer around the canvas on first call; its View is configured by
        // the following lines.
        myView = getViewer().getView();
        myView.setSceneAntialiasingEnable(true);
        PhysicalBody pBody = new PhysicalBody();
        myView.setPhysicalBody(pBody);
        getProgressBar().increaseAndUpdateBar();
        // getPhysicalEnvironment creates and initialises a JOAL mixer the first time, which gives
        // the View its audio device.
        getViewer().getView().setPhysicalEnvironment(getPhysicalEnvironment());
        getViewer().getView().setUserHeadToVworldEnable(true);
        getViewer().getView().attachViewPlatform(vpf);
        getViewer().getView().getViewPlatform().setActivationRadius(activationRadius);
        // A minimum cycle of 80 ms caps rendering at about 12.5 frames per second (1000 / 80).
        getViewer().getView().setMinimumFrameCycleTime(80L);
        // SCENE/FOV is in degrees; 60 becomes 1.047 rad.
        getViewer().getView().setFieldOfView(Math.toRadians(fieldOfVueCaméra));
        // A front clip plane 0.001 from the eye keeps very near geometry, such as overlays placed
        // a few thousandths in front of the camera, from being cut off.
        getViewer().getView().setFrontClipDistance(0.001);

        // The navigator sits under viewBranchBG, not viewTG, so this sphere stays at the world
        // origin; the navigator is scheduled only while the camera's activation radius meets it,
        // that is within about 101 units of the origin.
        BoundingSphere movingBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);
        // These calls add children to viewTG. They must run before compile() and before
        // viewBranchBG is attached to the Locale, while the graph is not yet live.
        trtCreateBoutonHaltCloture();
        trtCreateUserGuidePanels();
        trtCreateCartePanel(positionBonhommeDébut, orientationhommeDébut);

        // The navigator receives the camera transform and both scenes, so
        // photoScenetteDisparaissant must already exist when this runs.
        lienKeyCameraNavigator = new KeyCameraNavigator(viewTG, positionFructusTG, this, photoScenetteDisparaissant,
                                                        photoScenetteApparaissant);
        lienKeyCameraNavigator.setSchedulingBounds(movingBounds);
        viewBranchBG.addChild(lienKeyCameraNavigator);
        // Compiled here, before trt_LaVisitePlayerApplet attaches it to the Locale.
        viewBranchBG.compile();
        System.out.println("LaVisitePlayerApplet>>initViewBranch() Fin");
    }

    /**
     * Puts three help panels under a Switch child of viewTG and starts a repeating Swing timer
     * whose listener, TimerPanneauxBehavior, changes the shown panel. A new Switch shows no child,
     * so nothing appears until that listener selects one.
     */
    private void trtCreateUserGuidePanels()
    {
        try
        {
            Shape3D shapeTablBordGreen  = getTableauDeBordGreen();
            Shape3D shapeTablBordOrange = getTableauDeBordOrange();
            Shape3D shapeTablBordRed    = getTableauDeBordRed();

            // Offset in camera space: 0.7 right, 1.9 up and 2.0 ahead, since the camera looks down
            // negative z.
            Vector3d vect3dTablBordGreen = new Vector3d(0.7, 1.9, -2.0);
            Transform3D trans3dTablBordGreen = new Transform3D();
            trans3dTablBordGreen.set(vect3dTablBordGreen);
            TransformGroup tgTablBordGreen = new TransformGroup(trans3dTablBordGreen);
            tgTablBordGreen.addChild(shapeTablBordGreen);

            Vector3d vect3dTablBordOrange = new Vector3d(0.7, 1.9, -2.0);
            Transform3D trans3dTablBordOrange = new Transform3D();
            trans3dTablBordOrange.set(vect3dTablBordOrange);
            TransformGroup tgTablBordOrange = new TransformGroup(trans3dTablBordOrange);
            tgTablBordOrange.addChild(shapeTablBordOrange);

            Vector3d vect3dTablBordRed = new Vector3d(0.7, 1.9, -2.0);
            Transform3D trans3dTablBordRed = new Transform3D();
            trans3dTablBordRed.set(vect3dTablBordRed);
            TransformGroup tgTablBordRed = new TransformGroup(trans3dTablBordGreen);
            tgTablBordRed.addChild(shapeTablBordRed);

            Switch switchNode = new Switch();
            // ALLOW_SWITCH_WRITE is needed to change the displayed child once the branch is live.
            switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
            switchNode.addChild(tgTablBordGreen);
            switchNode.addChild(tgTablBordOrange);
            switchNode.addChild(tgTablBordRed);
            // viewTG has no ALLOW_CHILDREN_EXTEND capability, so this addition works only before
            // viewBranchBG is attached.
            viewTG.addChild(switchNode);

            // The listener gets the Switch and the three panel groups; the last argument is passed
            // through as given.
            timerPnAideBehavior = new TimerPanneauxBehavior(this, switchNode, tgTablBordGreen, tgTablBordOrange,
                                                            tgTablBordRed, 4);
            // First tick 10 s after start, then every 6 s; Swing timers fire on the event dispatch
            // thread.
            Timer tmer = new Timer(6000, timerPnAideBehavior);
            tmer.setInitialDelay(10000);
            tmer.setRepeats(true);
            tmer.start();
            // Kept so trtStopAndClose3dVisit can stop the timer; if an exception occurs before
            // this line no timer is running.
            timerPanneauxAide = tmer;
        }
        catch (Exception e)
        {
            System.out.println("LaVisitePlayerFraéme>>trtCreateInstructionKeysPanels   Exception levé !");
            e.printStackTrace();
        }
    }

    /**
     * Wraps a KeysInstructionBehaviour, which picks in the key-button root through the canvas, in
     * its own group under viewTG; like the other viewTG additions it must run before the view
     * branch is live.
     */
    private void initializeDétecteurCliqueSurBoutonsKeysPanels()
    {
        System.out.println("LaVisitePlayerApplet>>initializeDétecteurCliqueSurBoutonsKeysPanels   Begin");
        BranchGroup bgClickBoutonKeys = new BranchGroup();
        System.out.println("LaVisitePlayerApplet>>initializeDétecteurCliqueSurBoutonsKeysPanels   Etape 1");
        KeysInstructionBehaviour aKeysInstructionBehaviour = new KeysInstructionBehaviour(getLaVisiteCanvas3D(),
                                                                                          getRacineBoutonKeyboardInstructionsBG(),
                                                                                          getSceneBounds());
        System.out.println("LaVisitePlayerApplet>>initializeDétecteurCliqueSurBoutonsKeysPanels   Etape 2");
        aKeysInstructionBehaviour.setSchedulingBounds(getSceneBounds());
        bgClickBoutonKeys.addChild(aKeysInstructionBehaviour);
        viewTG.addChild(bgClickBoutonKeys);
        System.out.println("LaVisitePlayerApplet>>initializeDétecteurCliqueSurBoutonsKeysPanels   Fin");
    }

    /**
     * Places the minimised key-instructions raster at the top-left corner of the view, 0.006 units
     * in front of the eye, under the key-button root, and adds that root to viewTG.
     */
    private void trtCreateOnScreenBoutonKeysPanels()
    {
        System.out.println("LaVisitePlayerApplet>>trtCreateInstructionKeysPanels   Begin");
        try
        {
            getShape3dKeysInstructions();
            Shape3D Shape3dBoutonKeysInstructions = getShape3dMinimisedKeysInstructions();

            // Le bouton est placé dans le coin haut gauche de l'écran, juste devant la caméra
            float z_positionKeysPanel = -0.006f;
            // The screen size in pixels gives the aspect ratio used to turn the visible width into
            // a visible height.
            float hauteurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().height;
            float largeurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().width;
            float rapportHauteursurLargeurEcran = hauteurEcranEnPixels / largeurEcranEnPixels;
            // Visible width at distance d is 2·d·tan(fov/2). Example: fov 60° and d 0.006 give 2 ×
            // 0.006 × 0.577 = 0.00693; on a 1920×1080 screen the ratio 0.5625 gives a height of
            // 0.00390, so the corner is at x = -0.00346, y = 0.00195.
            float largeurEcran_a_distance_KeysPanel_Unite_3d = (float) (Math.tan(myView.getFieldOfView() / 2.0) * 2.0
                                                                        * Math.abs(z_positionKeysPanel));
            float hauteur_a_distance_KeysPanel_Unite_3d = rapportHauteursurLargeurEcran
                                                          * largeurEcran_a_distance_KeysPanel_Unite_3d;
            float coinHautGauche_x_KeysPanel_Unite_3d = -largeurEcran_a_distance_KeysPanel_Unite_3d / 2.0f;
            float coinHautGauche_y_KeysPanel_Unite_3d = hauteur_a_distance_KeysPanel_Unite_3d / 2.0f;
            System.out.println("LaVisitePlayerApplet>>trtCreateInstructionKeysPanels   coinHautGauche_x_KeysPanel_Unite_3d="
                               + coinHautGauche_x_KeysPanel_Unite_3d);
            System.out.println("LaVisitePlayerApplet>>trtCreateInstructionKeysPanels   coinHautGauche_y_KeysPanel_Unite_3d="
                               + coinHautGauche_y_KeysPanel_Unite_3d);
            System.out.println("LaVisitePlayerApplet>>trtCreateInstructionKeysPanels   z_positionKeysPanel="
                               + z_positionKeysPanel);

            // A Raster is drawn with its upper-left corner at its position, so the image starts at
            // this point.
            Vector3d vect3dTablBordGreen = new Vector3d(coinHautGauche_x_KeysPanel_Unite_3d,
                                                        hauteur_a_distance_KeysPanel_Unite_3d / 2.0f,
                                                        z_positionKeysPanel);
            Transform3D trans3dButtonKeyboard = new Transform3D();
            trans3dButtonKeyboard.set(vect3dTablBordGreen);
            TransformGroup tgBoutonPanelKeysInstructions = new TransformGroup(trans3dButtonKeyboard);
            // ENABLE_PICK_REPORTING lets pick results include this group; ALLOW_TRANSFORM_READ
            // lets its transform be read once live.
            tgBoutonPanelKeysInstructions.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
            tgBoutonPanelKeysInstructions.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            // The group is parented first, then given the shape; both happen before the root joins
            // viewTG, which itself must precede attaching the view branch.
            getRacineBoutonKeyboardInstructionsBG().addChild(tgBoutonPanelKeysInstructions);
            tgBoutonPanelKeysInstructions.addChild(Shape3dBoutonKeysInstructions);
            viewTG.addChild(getRacineBoutonKeyboardInstructionsBG());
        }
        catch (Exception e)
        {
            System.out.println("LaVisitePlayerFraéme>>trtCreateInstructionKeysPanels   Exception levé !");
            e.printStackTrace();
        }
        System.out.println("LaVisitePlayerApplet>>trtCreateInstructionKeysPanels   End");
    }

    /**
     * Builds a Text2D label from the given text, colour, font name, size and style values, and
     * tags it through setUserData.
     */
    Shape3D getTableauDedBord()
    {
        Shape3D aNewShape = new Text2D("Texte T.B.", new Color3f(0.65f, 0.75f, 0.4f), "S1", 140, 80);
        aNewShape.setUserData("Tableau de Bord");
        return aNewShape;
    }

    /**
     * Creates the button root on first call with the read capabilities that picking and collision
     * queries need, then returns the same group; a group can have only one parent, so it can be
     * added to viewTG once.
     */
    public BranchGroup getRacineBoutonKeyboardInstructionsBG()
    {
        if (racineDuBoutonKeyboardInstructionsBG == null)
        {
            racineDuBoutonKeyboardInstructionsBG = new BranchGroup();
            racineDuBoutonKeyboardInstructionsBG.setCapability(BranchGroup.ALLOW_COLLISION_BOUNDS_READ);
            racineDuBoutonKeyboardInstructionsBG.setCapability(BranchGroup.ALLOW_COLLIDABLE_READ);
            racineDuBoutonKeyboardInstructionsBG.setCapability(BranchGroup.ALLOW_PICKABLE_READ);
        }
        return racineDuBoutonKeyboardInstructionsBG;
    }

    /**
     * Loads the minimised-keys image from the classpath, wraps it in a Raster shape and enables
     * picking on it. On any exception it logs, calls trtExitPlayer and returns null.
     */
    Shape3D getShape3dMinimisedKeysInstructions()
    {
        try
        {
            URL urlImage = getClass().getResource("/images/fdMinimisedKeysPlayer.png");
            BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   buffImgGreen="
                               + buffImgGreen);
            ImageComponent2D imgGreenComponent2D = new ImageComponent2D(1, buffImgGreen);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   imgGreenComponent2D="
                               + imgGreenComponent2D);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 02");
            Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), 1, 0, 0, buffImgGreen.getWidth(),
                                               buffImgGreen.getHeight(), imgGreenComponent2D, null);
            // ALLOW_INTERSECT lets pick rays be tested against the raster.
            m_renderRaster.setCapability(Raster.ALLOW_INTERSECT);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 03");
            aNewShape = new Shape3D(m_renderRaster);
            // Tags the shape; a picked node can be recognised from its getUserData value.
            aNewShape.setUserData(new String("buttonMinimisedKeys"));
            aNewShape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
            aNewShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
            aNewShape.setCapability(Shape3D.ALLOW_PICKABLE_READ);
            aNewShape.setCapability(Shape3D.ALLOW_BOUNDS_READ);
            aNewShape.setCapability(Shape3D.ALLOW_COLLIDABLE_READ);
            aNewShape.setCapability(Shape3D.ALLOW_COLLISION_BOUNDS_READ);
            aNewShape.setCapability(Shape3D.ALLOW_LOCAL_TO_VWORLD_READ);
            aNewShape.setCapability(Shape3D.ALLOW_LOCALE_READ);
            aNewShape.setCapability(Shape3D.ALLOW_LOCAL_TO_VWORLD_READ);
            aNewShape.setCapability(Shape3D.ENABLE_PICK_REPORTING);
            RTServices.enablePicking(aNewShape);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 04");
            // Collision bounds are copied from the shape's current bounds.
            Bounds aLosangeBound = aNewShape.getBounds();
            aNewShape.setCollisionBounds(aLosangeBound);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 05");
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 06");
            PickTool.setCapabilities(aNewShape, 4100);
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions()   Etape 09");
        }
        catch (Exception e)
        {
            System.out.println("LaVisitePlayerApplet>>getShape3dMinimisedKeysInstructions(...)   Exception=" + e);
            e.printStackTrace();
            trtExitPlayer();
            return null;
        }
        return aNewShape;
    }

    /**
     * Builds the full key-instructions raster from fdKeysPlayer.png, the same image
     * getTableauDeBordGreen uses, with the same failure handling: trtExitPlayer and a null result.
     */
    Shape3D getShape3dKeysInstructions()
    {
        try
        {
            URL urlImage = getClass().getResource("/images/fdKeysPlayer.png");
            BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);
            System.out.println("LaVisitePlayerFrame>>getShape3dKeysInstructions()   buffImgGreen=" + buffImgGreen);
            ImageComponent2D imgGreenComponent2D = new ImageComponent2D(1, buffImgGreen);
            System.out.println("LaVisitePlayerFrame>>getShape3dKeysInstructions()   imgGreenComponent2D="
                               + imgGreenComponent2D);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
            Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), 1, 0, 0, buffImgGreen.getWidth(),
                                               buffImgGreen.getHeight(), imgGreenComponent2D, null);
            aNewShape = new Shape3D(m_renderRaster);
            aNewShape.setUserData(new String("panneau aide deplacement"));
        }
        catch (Exception e)
        {
            System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception=" + e);
            e.printStackTrace();
            trtExitPlayer();
            return null;
        }
        return aNewShape;
    }

    /**
     * Green help panel: raster of fdKeysPlayer.png tagged through setUserData; it writes the
     * shared aNewShape field before returning it.
     */
    Shape3D getTableauDeBordGreen()
    {
        try
        {
            URL urlImage = getClass().getResource("/images/fdKeysPlayer.png");
            BufferedImage buffImgGreen = RTServices.readAsBufferedImage(urlImage);
            ImageComponent2D imgGreenComponent2D = new ImageComponent2D(1, buffImgGreen);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
            imgGreenComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
            Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), 1, 0, 0, buffImgGreen.getWidth(),
                                               buffImgGreen.getHeight(), imgGreenComponent2D, null);
            aNewShape = new Shape3D(m_renderRaster);
            aNewShape.setUserData(new String("Tableau de bord Green"));
        }
        catch (Exception e)
        {
            System.out.println("LavisitePlayerFrame>>getTableauDeBordGreen   Exception=" + e);
            e.printStackTrace();
            trtExitPlayer();
            return null;
        }
        return aNewShape;
    }

    /**
     * Orange help panel from fdKeysPlayerOrange.png; it uses a local shape variable, so unlike the
     * green one it leaves the aNewShape field untouched.
     */
    Shape3D getTableauDeBordOrange()
    {
        try
        {
            URL urlImage = getClass().getResource("/images/fdKeysPlayerOrange.png");
            BufferedImage buffImgOrange = RTServices.readAsBufferedImage(urlImage);
            new ImageComponent2D(1, buffImgOrange);
            ImageComponent2D imgIconLaVisComponent2D = new ImageComponent2D(1, buffImgOrange);
            imgIconLaVisComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
            imgIconLaVisComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
            Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), 1, 0, 0, buffImgOrange.getWidth(),
                                               buffImgOrange.getHeight(), imgIconLaVisComponent2D, null);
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

    /**
     * Red panel: a Shape3D with no geometry, so selecting it in the Switch draws nothing.
     */
    Shape3D getTableauDeBordRed()
    {
        Shape3D aNewShape = new Shape3D();
        aNewShape.setUserData(new String("Tableau de bord Red"));
        return aNewShape;
    }

    /**
     * Puts the stop icon 2 units ahead and 0.5 up under its own Switch in viewTG; the Switch shows
     * nothing at first, and HaltIconeBehavior receives the Switch and the icon group to show or
     * hide it. On an exception the view branch is built without the icon and haltIconeBehavior
     * stays null.
     */
    private void trtCreateBoutonHaltCloture()
    {
        try
        {
            Shape3D shapeIconeCloture = getShapeIconeHaltCloture();
            Vector3d vect3dIconeCloture = new Vector3d(0.0, 0.5, -2.0);
            Transform3D trans3dIconeCloture = new Transform3D();
            trans3dIconeCloture.set(vect3dIconeCloture);
            TransformGroup tgIconeCloture = new TransformGroup(trans3dIconeCloture);
            tgIconeCloture.addChild(shapeIconeCloture);
            Switch switchNode = new Switch();
            switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
            switchNode.addChild(tgIconeCloture);
            viewTG.addChild(switchNode);
            haltIconeBehavior = new HaltIconeBehavior(this, switchNode, tgIconeCloture);
        }
        catch (Exception e)
        {
            System.out.println("LaVisitePlayerFrame>>trtCreateInstructionKeysPanels   Exception levé !");
            e.printStackTrace();
        }
    }

    /**
     * Raster shape of icStop.png from the classpath; on failure it calls trtExitPlayer and returns
     * null.
     */
    Shape3D getShapeIconeHaltCloture()
    {
        try
        {
            URL urlImage = getClass().getResource("/images/icStop.png");
            BufferedImage buffImgHalt = RTServices.readAsBufferedImage(urlImage);
            ImageComponent2D imgHaltComponent2D = new ImageComponent2D(1, buffImgHalt);
            imgHaltComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);
            imgHaltComponent2D.setCapability(ImageComponent2D.ALLOW_IMAGE_WRITE);
            Raster m_renderRaster = new Raster(new Point3f(0.0f, 0.0f, 0.0f), 1, 0, 0, buffImgHalt.getWidth(),
                                               buffImgHalt.getHeight(), imgHaltComponent2D, null);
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
     * Any action event delivered to this listener goes to trtExitPlayer with code 0.
     */
    public void actionPerformed(ActionEvent e)
    {
        trtExitPlayer();
    }

    /**
     * Shorthand for trtExitPlayer(0), with log lines around it.
     */
    public static void trtExitPlayer()
    {
        System.out.println("LaVisitePlayerApplet>>trtExitPlayer() Debut");
        trtExitPlayer(0);
        System.out.println("LaVisitePlayerApplet>>trtExitPlayer() Fin");
    }

    /**
     * Runs pending finalizers, then releases JOAL sound data through SonJOAL.killAllData. The
     * method returns normally, so each caller carries on with its next statement.
     */
    public static void trtExitPlayer(int codeSortie)
    {
        System.out.println("LaVisitePlayerApplet>>trtExitPlayer(int) Debut");
        System.runFinalization();
        SonJOAL.killAllData();
        System.out.println("LaVisitePlayerApplet>>trtExitPlayer(int) Avant appel System.exit(...)");
        System.out.println("LaVisitePlayerApplet>>trtExitPlayer(int) Fin");
    }

    /**
     * Construit la scène 3D de la visite à partir des paramètres extraits du fichier XML.
     **/
    public void trt_LaVisitePlayerApplet(
       ZipFile aZipFileDatas,
       double  aFieldOfVue,
       Vector3d unePosAvatarDébut,
       double unAngleAvatarDébut,
       Vector  aLimitsAvatarDeplacement,
       int   vitesseAvatarAvantPourMille,
       EcranBoard  unEcranBoardDisparaissant,
       Vector2d dimFlatSurface,
       Color uneCouleurSolVide,
       Vector uneListeFlatboardDisparaissant,
       Cliche unClichéDisparaissant,
       String aTitreGlobal,
       Vector aVectorParametresCiel,
       ArrayList aListeSonJoal,
       ArrayList aListeSounds,
       ArrayList aListeSoundBranchGroups,
       ParamHotSpots unParamHotSpots,
       Vector<HotSpot> uneListeHotspots,
       Vector<Instance3D> uneListeInstances3D
            ) 
        throws InterruptedException
    {
        // Kept for PhotoScenette and CarteBG, which read textures and images from this archive
        // later.
        zipFileDatas = aZipFileDatas;
	String strTst = "S";
	strTst.getClass().getClassLoader();
        // A new universe and Locale on each call; three branch graphs are attached to this Locale
        // in order: sky, view branch, scene.
        myUniverse = new VirtualUniverse();
        myLocale   = new Locale(myUniverse);

        fieldOfVueCaméra        = aFieldOfVue;
        posAvatarDébut          = unePosAvatarDébut;
        angleYAvatarDébut       = unAngleAvatarDébut;
        limitesAvatarDeplacement         = aLimitsAvatarDeplacement;
        vitesseAvantMaxAvatarPourMille   = vitesseAvatarAvantPourMille;
System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  "vitesseAvantMaxAvatarPourMille="+vitesseAvantMaxAvatarPourMille);
        clichéDisparaissant           = unClichéDisparaissant;
        listeBillboardsDisparaissant  = clichéDisparaissant.listeBillboards;
        listeFlatboardsDisparaissant  = uneListeFlatboardDisparaissant;
        écranBoardDisparaissant       = unEcranBoardDisparaissant;
        dimensionSol                  = dimFlatSurface;
        couleurSol                    = uneCouleurSolVide;
        titreGlobal                   = aTitreGlobal;
        paramHotSpots                 = unParamHotSpots;
        // Static setting shared by all hotspot shapes; null when the XML had no HOTSPOTS element.
        ShapeHotSpot.setParametres( paramHotSpots );
        
        listeHotspotsAAfficher        = uneListeHotspots;
        listeInstances3D              = uneListeInstances3D;
          
        // Cancellation check repeated between stages: the wait panel is shown and the method
        // returns, leaving whatever was already attached for trtStopAndClose3dVisit to detach.
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          return;
        }

        //------------------------------------------------------------ 
        //initialisation Background
        //------------------------------------------------------------ 
      	Color uneCouleurCiel      	= null;
      	String nomImageCiel         = null;
        getProgressBar().increaseAndUpdateBar(); 
      	
      	// The vector built by trtConstruction3D has two entries, colour or null then texture name
      	// or null.
      	uneCouleurCiel      	= (Color) aVectorParametresCiel.get(0);
      	nomImageCiel            = (String) aVectorParametresCiel.get(1);
      	// createCiel returns a detachable branch holding the Background.
      	myLocale.addBranchGraph(createCiel(uneCouleurCiel, nomImageCiel) );
        getProgressBar().increaseAndUpdateBar(); 
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          return;
        }

        //------------------------------------------------------------ 
        // View Branch
        //------------------------------------------------------------ 

        initCanvas3D();
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
          return;
        }

        float opacitéEcranDisparaissant = 0.0f;
        float opacitéEcranApparaissant = 0.0f;
        
          // The scene root is built before initViewBranch because the key navigator receives it.
          // It takes the shot's distanceOeilEcran, the field of view, the screens, billboards,
          // hotspots, floor, limits and the canvas.
          photoScenetteDisparaissant = new PhotoScenette(this,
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
                                                         aLimitsAvatarDeplacement,
                                                         getLaVisiteCanvas3D()
                                                        );
        getProgressBar().increaseAndUpdateBar();                    
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }
        
        getProgressBar().increaseAndUpdateBar();    
        initModeTransition();
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }
        
        try
        {
            // Builds and compiles the view branch; all its overlays are added inside it because
            // viewTG cannot take children once attached.
            initViewBranch();
            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              return;
            }
            getProgressBar().increaseAndUpdateBar();    
            // Attaching makes the view branch live; from here on its structure does not change.
            myLocale.addBranchGraph(viewBranchBG);
            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              return;
            }
            
            // Null layout: the canvas is placed at (0, 0) with the applet's width and height
            // parameters, and kept hidden until the scene is attached.
            getContentPane().setLayout(null);
            getLaVisiteCanvas3D().setLocation( 0, 0);
            getLaVisiteCanvas3D().setSize(appletWidth,appletHeight); 
            getContentPane().add(getLaVisiteCanvas3D());
            getLaVisiteCanvas3D().setVisible(false);

            getProgressBar().increaseAndUpdateBar();        
            // keyPressed of this applet then handles F1 and M while the canvas has focus.
            getLaVisiteCanvas3D().addKeyListener(this);


            // These three lists are the static ones filled by TRT_ADD_SON, read below by a shared
            // index.
            listeSonJoal                         =    aListeSonJoal ;
            listeSounds                          =    aListeSounds ;
            listeSoundBranchGroups               =    aListeSoundBranchGroups;

            getProgressBar().increaseAndUpdateBar();        
            
            // Group for all sound branches; it is added to the scene root before that root is
            // compiled.
            BranchGroup bgSons =  new BranchGroup();
            bgSons.setBoundsAutoCompute(true);
System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " avant for (int i = 0; i < listeSonJoal.size(); i++)");
            // Global sounds bring only their branch; zone sounds also get a ComportementSon built
            // from the SonJOAL, its BackgroundSound and its branch. Example: lists [global, zone]
            // put sbg0, sbg1 and one ComportementSon for index 1 into bgSons. Other sound types
            // are skipped.
            for (int i = 0; i < listeSonJoal.size(); i++)
            {
              SonJOAL sonTmp = (SonJOAL) listeSonJoal.get(i);
              if (sonTmp.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL)          // son général
              {
                if ( getPlayVisitSwingWorker().isCancelled() )
                {
                  System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                  getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
                  System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                  return;
                }
                BranchGroup aSoundBranchGroup = (BranchGroup)  listeSoundBranchGroups.get(i);
                bgSons.addChild(aSoundBranchGroup);
              }
              else if  (sonTmp.getTypeSon() == SonJOAL.TYPE_SON_ZONE)    // son de zone
              {
                if ( getPlayVisitSwingWorker().isCancelled() )
                {
                  System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                  getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
                  System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                  return;
                }
                BranchGroup aSoundBranchGroup = (BranchGroup)  listeSoundBranchGroups.get(i);
                // TRT_ADD_SON creates a BackgroundSound for both sound types, so this cast holds
                // for the entries it produced.
                BackgroundSound aBackgroundSound = (BackgroundSound) aListeSounds.get(i);
                bgSons.addChild(aSoundBranchGroup);
System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...) "+   " avant  ComportementSon cs = new ComportementSon(sonTmp, aBackgroundSound, aSoundBranchGroup);");
                ComportementSon cs = new ComportementSon(sonTmp, aBackgroundSound, aSoundBranchGroup);
System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...) "+   " apres  ComportementSon cs = new ComportementSon(sonTmp, aBackgroundSound, aSoundBranchGroup);");
                bgSons.addChild(cs);
            }
            }
System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+   " apres for (int i = 0; i < listeSonJoal.size(); i++)");
            // Added while the scene root is not yet live.
            photoScenetteDisparaissant.addChild(bgSons);
            
            getProgressBar().increaseAndUpdateBar();        
            BranchGroup bgClickMonde =  new BranchGroup();
            BoundingSphere boundsClick = new BoundingSphere(new Point3d(0.0,0.0,0.0),100.0);



            getProgressBar().increaseAndUpdateBar();        

            // Detecteur de clic sur les Hotspots
            initializeDétecteurCliqueSurHotSpot();
            getProgressBar().increaseAndUpdateBar();    

            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              return;
            }

            //Détecteur de survol sur les HotSpots
            initializeDétecteurSurvolSourisSurHotSpots();
            getProgressBar().increaseAndUpdateBar();    

            // Each Collada instance contributes its own branch; cancellation is checked before
            // each one.
            for (int i = 0; i < listeInstances3D.size(); i++)
            {
              if ( getPlayVisitSwingWorker().isCancelled() )
              {
                System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
                System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
                return;
              }
              photoScenetteDisparaissant.addChild(listeInstances3D.get(i).getBranch() );
            }
            
            getProgressBar().increaseAndUpdateBar();    

            // Compiled and attached last, after every child has been added.
            photoScenetteDisparaissant.compile();
            myLocale.addBranchGraph(photoScenetteDisparaissant);
            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
              return;
            }

            // Swaps the loading panel for the canvas, then asks for focus in several ways so key
            // events reach the canvas listener.
            getLaVisitePlayerLoadPanel().setVisible(false);
            getLaVisiteCanvas3D().setVisible(true);
    		    setVisible(true);
     		
    		    getLaVisiteCanvas3D().requestFocusInWindow();
    		    requestFocusInWindow();
    		    getLaVisiteCanvas3D().requestFocus();
    		    getLaVisiteCanvas3D().requestFocus();
    		    if ( getPlayVisitSwingWorker().isCancelled() )
            {
              System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              System.out.println("LaVisitePlayerApplet>>trt_LaVisitePlayerApplet(...)"+  " is Canceled() anInterruptedException !");
              return;
            }
        } catch( Exception e) {
            System.out.println("LaVisitePlayerFraéme>>Constructeur"+   "   Exception levé !");
            e.printStackTrace();
        }
        System.out.println("LaVisitePlayerApplet>>"+   "trt_LaVisitePlayerApplet("+"...,..,..)"+   " Fin ");


   }

    /**
     * Adds a PickMursHotSpotsBehaviour, which picks through the canvas in the scene's hotspot
     * root, inside a new group of the scene root; it must run before that root is compiled and
     * attached.
     */
    private void  initializeDétecteurCliqueSurHotSpot()
    {
       //Création d'un BG pour pouvoir répondre au click sur un hotspot
       BranchGroup bgClickHotspot =  new BranchGroup();
       PickMursHotSpotsBehaviour aPickMursDetailBhaviour = new PickMursHotSpotsBehaviour(getLaVisiteCanvas3D(),
                                                                                         photoScenetteDisparaissant.getRacineHotspotBG(),
                                                                                         getSceneBounds());
       bgClickHotspot.addChild(aPickMursDetailBhaviour);
       photoScenetteDisparaissant.addChild(bgClickHotspot);
    }
    
    /**
     * Same pattern for mouse hover: a MouseHotSpotsBehaviour scheduled within the shared scene
     * bounds, in its own group of the scene root.
     */
    private void initializeDétecteurSurvolSourisSurHotSpots()
    {
       //Création d'un BG pour pouvoir répondre au survol de la souris sur un hotspot
       BranchGroup bgSurvolHotspots =  new BranchGroup();

       MouseHotSpotsBehaviour aMouseHotSpotsBehaviour = new MouseHotSpotsBehaviour(getLaVisiteCanvas3D(),
                                                                                   photoScenetteDisparaissant.getRacineHotspotBG(),
                                                                                   getSceneBounds());
       aMouseHotSpotsBehaviour.setSchedulingBounds(getSceneBounds());
       bgSurvolHotspots.addChild( aMouseHotSpotsBehaviour );

       photoScenetteDisparaissant.addChild(bgSurvolHotspots);
    }

    /**
     * Forces creation of the canvas and gives it the player's initial background colour.
     */
    private void initCanvas3D()
    {
    	getLaVisiteCanvas3D().setBackground( RTStatics.COLOR_FOND_INIT_PLAYER );
    	
    }
    /**
     * Green background limited to a radius of 10 around the origin, built once and reused.
     */
    private Background getVisitBackground()
    {
        if (myVisitBackground == null)
        {
            myVisitBackground = new Background(new Color3f(Color.GREEN));
            BoundingSphere sphere = new BoundingSphere(new Point3d(0.0,0.0,0.0),10.0);
            myVisitBackground.setApplicationBounds(sphere);
        }
        return myVisitBackground;
    }

    /**
     * Lazy top-down viewing platform. The transform rotates 90° about X with translation (0, 0,
     * -40) and is then inverted, giving a camera at (0, 40, 0) that looks straight down: the
     * inverted rotation maps the view direction (0, 0, -1) to (0, -1, 0).
     */
    private ViewingPlatform getVisitViewingPlatform()
    {
        if (myVisitViewingPlatform == null) 
        {
            myVisitViewingPlatform = new ViewingPlatform();
        	Transform3D t3d = new Transform3D();

            // Rotation 90 degrés autour de X
            t3d.rotX(Math.PI / 2.0d);

            //Translation de l'observateur à la position d'origine
            t3d.setTranslation(new Vector3d(0.0d, 0.0d, -40.0d));

            //'Inversion' de la position d'origine 
            t3d.invert();
            
            //Maj du transform 
            MultiTransformGroup mtg = myVisitViewingPlatform.getMultiTransformGroup();
            mtg.getTransformGroup(0).setTransform(t3d);
         }
        return myVisitViewingPlatform;
    }

    private void initModeTransition()
    {
        modeTransitionVues =  MODE_INCONNU;
    }
     
    /**
     * Builds the sky as a detachable Background, green within radius 200 of the origin, plus
     * background geometry: a radius-1 sphere with 6 divisions. Background geometry is drawn around
     * the viewer at infinite distance, so the sphere's size does not matter. The four branches
     * below cover every colour and texture combination, so exactly one applies.
     */
    private BranchGroup createCiel(Color couleurCiel,  String nomTextureCiel) {

      BranchGroup backgroundGroup = new BranchGroup();
      backgroundGroup.setCapability(BranchGroup.ALLOW_DETACH);
      Background back = new Background();

      Color3f aColor3f = new Color3f(Color.green);
      back.setColor(aColor3f);
      back.setApplicationBounds(new BoundingSphere(new Point3d(0,0,0),200));
      BranchGroup bgGeometry = new BranchGroup();
      
      Appearance appearanceCiel = new Appearance();
      // Colour only: flat colour from ColoringAttributes. & acts as a plain boolean and here,
      // evaluating both sides.
      if      (   (couleurCiel != null) &  (nomTextureCiel == null))
      {
      	Color3f couleur3fCiel = new Color3f(couleurCiel);
      	ColoringAttributes aColoAttrib = new ColoringAttributes();
      	aColoAttrib.setColor(couleur3fCiel);
      	appearanceCiel.setColoringAttributes(aColoAttrib);
      }
      else if ((couleurCiel == null) & (nomTextureCiel != null) )
      {
	      // Texture only: loaded from /images/ on the classpath, with this applet as image
	      // observer.
	      TextureLoader loader =  new TextureLoader( this.getClass().getResource("/images/" + nomTextureCiel), this );
	      Texture textCiel           = loader.getTexture();
	      appearanceCiel.setTexture(textCiel);
      }
      else if ((couleurCiel != null) & (nomTextureCiel != null) )
      {
      	// Both given: colour attributes plus texture.
      	Color3f couleur3fCiel = new Color3f(couleurCiel);
      	ColoringAttributes aColoAttrib = new ColoringAttributes();
      	aColoAttrib.setColor(couleur3fCiel);
      	appearanceCiel.setColoringAttributes(aColoAttrib);
          TextureLoader loader =  new TextureLoader( this.getClass().getResource("/images/" + nomTextureCiel), this );
      	Texture textCiel           = loader.getTexture();
	      appearanceCiel.setTexture(textCiel);
      }
      else if ((couleurCiel == null) & (nomTextureCiel == null))
      {
           // Neither given: default blue.
           Color couleurDefaut = Color.BLUE;

        Color3f couleur3fDefaut = new Color3f(couleurDefaut);
      	ColoringAttributes aColoAttrib = new ColoringAttributes();
      	aColoAttrib.setColor(couleur3fDefaut);
      	appearanceCiel.setColoringAttributes(aColoAttrib);
      }

      Sphere sphere = new Sphere(1.0f, 6, appearanceCiel);
      sphere.setUserData(new String("Sphere Ciel"));
      sphere.getShape().setUserData(new String("Shape Sphere Ciel") );

      bgGeometry.addChild(sphere);
      back.setGeometry(bgGeometry);

      backgroundGroup.addChild(back);
      return backgroundGroup;
    }

    public double distanceCameraVueDisparaissant()
    {
        return distanceCameraVue(photoScenetteDisparaissant);
    }

    public double distanceCameraVueApparaissant()
    {
        return distanceCameraVue(photoScenetteApparaissant);
    }

    /**
     * Straight-line distance between the translation of the screen's positioning transform and the
     * translation of viewTG; rotations and parent transforms are ignored. Example: camera at (0,
     * 1.7, 0) and screen at (0, 1.7, -3) give 3.
     */
    private double distanceCameraVue(PhotoScenette unePhotoScenetteTransparente)
    {
        TransformGroup tgVue  = unePhotoScenetteTransparente.getPositionEcranTG();
        Transform3D t3DVue    = new Transform3D();
        tgVue.getTransform(t3DVue);

        Vector3d déplacementVue  = new Vector3d();
        t3DVue.get(déplacementVue);

        Point3d pointVue        = new Point3d(déplacementVue) ;
        Transform3D t3DCaméra   = new Transform3D();
        viewTG.getTransform(t3DCaméra);
        Vector3d déplacementCaméra = new Vector3d();
        t3DCaméra.get(déplacementCaméra);

        Point3d pointCaméra = new Point3d(déplacementCaméra) ;
        double distanceCaméraEcran = pointCaméra.distance(pointVue);
        System.out.println("KeyCameraTransform>>integrateTransformChanges "+   " distanceCaméraEcran="+distanceCaméraEcran);
        return distanceCaméraEcran;
    }

    /**
     * Opacity grows with distance: distance / distanceMaxCameraVueDisparaissant, capped at 1.
     * Example: 2 / 4 gives 0.5; 6 / 4 gives 1.5, capped to 1. The distance is computed twice, once
     * for the log and once for the value.
     */
    public float valeurOpacitéVueDisparaisant()
    {
        double laDistanceCameraVue = distanceCameraVueDisparaissant();
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant() "+   " laDistanceCameraVue="+laDistanceCameraVue);
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant() "+   " distanceMaxCameraVueDisparaissant="+distanceMaxCameraVueDisparaissant);
        float opacité = (float) (distanceCameraVueDisparaissant()  / distanceMaxCameraVueDisparaissant);
        if (opacité >  1.0f)
        {
            opacité = 1.0f;
        }
        System.out.println("Navigscene3>>valeurOpacitéVueDisparaisant() "+   " opacité="+opacité);
        return opacité;
    }

    /**
     * Same rule for the appearing screen, divided by distanceMaxCameraVueApparaissant.
     */
    public float  valeurOpacitéVueApparaissant()
    {
        double laDistanceCameraVue = distanceCameraVueApparaissant();
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant() "+   " laDistanceCameraVue="+laDistanceCameraVue);
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant() "+   " distanceMaxCameraVueApparaissant="+distanceMaxCameraVueApparaissant);
        float opacité = (float) (distanceCameraVueApparaissant()  / distanceMaxCameraVueApparaissant);
        if (opacité >  1.0f)
        {
            opacité = 1.0f;
        }
        System.out.println("Navigscene3>>valeurOpacitéVueApparaissant() "+   " opacité="+opacité);
        return opacité;
    }

    /**
     *
     * @param distanceCaméraEcranApparaissant
     * @return renvoi une valeur comprise entre 0 et 1
     * - 0 si la distance dépasse la profondeur de l'écran disparaissant
     * - 1 si la distance est inférieure à la profondeur de l'écran apparaissant
     * - ailleurs une interpolation linéaire entre ces deux profondeurs.
     */
    public float getIndiceTransition(double distanceCaméraEcranApparaissant)
    {
        float profondeurEcranApp  = photoScenetteApparaissant.distanceOeilEcran;
        float profondeurEcranDisp =  photoScenetteDisparaissant.distanceOeilEcran;
        // Depth of the vanishing screen minus depth of the appearing screen; the line below slopes
        // down when this is positive.
        double  diffDistances = profondeurEcranDisp - profondeurEcranApp;

        if  (distanceCaméraEcranApparaissant > profondeurEcranDisp)
        {
            return 0.0f;
        }
        else if (distanceCaméraEcranApparaissant  < profondeurEcranApp)
        {
            return 1.0f;
        }
        else
        {
            // Line through (disp, 0) and (app, 1): a = -1/diff, b = disp/diff. Example: app 2,
            // disp 6 and distance 4 give a = -0.25, b = 1.5, index = -1 + 1.5 = 0.5.
            double a = (double)-1.0 / diffDistances;
            double b = (double)profondeurEcranDisp  / diffDistances ;
            double indice = a * distanceCaméraEcranApparaissant + b ;
            return (float) indice ;
        }
    }


  public void keyReleased(KeyEvent ke)
  {
  }
    /**
    * Handle key pressed events.
    * F1 affiche le panneau d'aide, M coupe ou rétablit le son.
    */
   public void keyPressed(KeyEvent e) 
   {


      int key = e.getKeyCode();

      // réagir à une touche quelconque
      KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyChar(), e.getModifiers());
      if ( (keyStroke.equals(KeyStroke.getKeyStroke("KP_UP"))) || (keyStroke.equals(KeyStroke.getKeyStroke("UP"))) )
          {
          System.out.println("keyPressed(KeyEvent e) "+  "Touche KP_UP appuyé !");
      }

      // F1 asks the help-panel listener to show the green panel at once, outside the timer's
      // rhythm.
      if (e.getKeyCode() == KeyEvent.VK_F1)
      {
         timerPnAideBehavior.setPanneauGreen(); 
      }

      // M is passed to SonJOAL.mute, a static call that is not tied to this instance.
      if (e.getKeyCode() == KeyEvent.VK_M)
      {
System.out.println(" LavisitePlayerapplet>>keyPressed(KeyEvent e)"+   " avant : SonJOAL.mute();");
        SonJOAL.mute();
System.out.println(" LavisitePlayerapplet>>keyPressed(KeyEvent e)"+   " apres : SonJOAL.mute();");
      }
  }


  public void keyTyped(KeyEvent e) 
  {
  }


    /**
     * Gives the two screens complementary transparencies: the vanishing screen gets 1 - opacity
     * and the appearing screen gets the opacity itself. Example: opacity 0.75 gives transparencies
     * 0.25 and 0.75. Both screens must be Box primitives, and replacing TransparencyAttributes on
     * a live appearance needs the appearance's transparency-attributes write capability.
     */
    public void majTransparencesEcrans()
    {
        float nouvelleOpacitéDisp = valeurOpacitéVueDisparaisant();

        Box unBoxdisp = (Box) photoScenetteDisparaissant.getEcran();
        Appearance boxDispAppearance = unBoxdisp.getAppearance();
        TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
        newBoxDispTransparencyAttr.setTransparency(1.0f - nouvelleOpacitéDisp);
        newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
        newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        // NICEST asks for the best-quality transparency the renderer offers.
        newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
        boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
        unBoxdisp.setAppearance(boxDispAppearance);

        Box unBoxApp = (Box) photoScenetteApparaissant.getEcran();
        Appearance boxAppAppearance = unBoxApp.getAppearance();
        TransparencyAttributes newBoxAppTransparencyAttr = new TransparencyAttributes();
        float nouvelleOpacitéApp = 1.0f - nouvelleOpacitéDisp;
        newBoxAppTransparencyAttr.setTransparency(1.0f - nouvelleOpacitéApp);
        newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
        newBoxAppTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        newBoxAppTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
        boxAppAppearance.setTransparencyAttributes(newBoxAppTransparencyAttr);
        unBoxApp.setAppearance(boxAppAppearance);

    }
    
    /**
     * Sets only the vanishing screen's transparency from a vision code: 2 makes it opaque, 1 fully
     * transparent, 3 opaque; any other code leaves its opacity at 0, so it becomes fully
     * transparent. Here the screen is cast to Shape3D.
     */
    public void majTransparencesEcransVUES_INCRUSTEES(int visionEcranApparaissante, double distanceCamVirtEcranApp )
    {
        float profondeurEcranDisp =  photoScenetteDisparaissant.distanceOeilEcran;
        float opacitéEcranDisparaissant = 0.0f;
        float opacitéEcranApparaissant = 0.0f;

        if (visionEcranApparaissante == 2)
        {
            opacitéEcranDisparaissant = 1.0f;
            opacitéEcranApparaissant = 0.0f;
        }
        else if (visionEcranApparaissante == 1)
        {
            opacitéEcranDisparaissant = 0.0f;
            opacitéEcranApparaissant = 1.0f;
        }
        else if (visionEcranApparaissante == 3)
        {
            float indiceTransition = getIndiceTransition(distanceCamVirtEcranApp);
            opacitéEcranDisparaissant = 1.0f ;
            opacitéEcranApparaissant = indiceTransition;
    }


    Shape3D unBoxdisp = (Shape3D) photoScenetteDisparaissant.getEcran();
    Appearance boxDispAppearance = unBoxdisp.getAppearance();



    TransparencyAttributes newBoxDispTransparencyAttr = new TransparencyAttributes();
    newBoxDispTransparencyAttr.setTransparency(1.0f - opacitéEcranDisparaissant);
    newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
    newBoxDispTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
    newBoxDispTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
    boxDispAppearance.setTransparencyAttributes(newBoxDispTransparencyAttr);
    unBoxdisp.setAppearance(boxDispAppearance);
    }


    public static void mainOld(String[] args)
    {
    }


  /**
   * <br><br>Description : FileNameFilter chargé de choisir le bon fichier visité
   * parmis les différents fichiers visités mis en locale
 */
    private static class  VisFileFilter implements java.io.FilenameFilter
    {
      String theNameOfVisFile;
      VisFileFilter(String nomFichier)
      {
        // Upper-cased once so accept compares without regard to case: VISIT.vis matches visit.VIS.
        this.theNameOfVisFile = nomFichier.toUpperCase();
      }
      public boolean accept(File dir, String name)
      {
        return (name.toUpperCase().equals(this.theNameOfVisFile));
      }
    }


  /**
   * <br><br>Description : TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE permet de récupérer, si existant, le fichier visité local
   * correspondant au fichier visité distant (même nom et même taille)<br>
   * Le fichier Local est localisé dans une sous-arborescence particulière.<br>
   * Si ce fichier local n'existe pas, renvoi null.
   * <br>
   **/
   private static File TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL aDistantUrlVisFile) throws IOException
   {
      //----------------------------------  Le nom du fichier local est déduit du fichier Distant
     System.out.println("LaVisitePlayerApplet>"+  "TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " aDistantUrlVisFile="+aDistantUrlVisFile);

     Date theDateTest = new Date();
      // Cache folder is <java.io.tmpdir>/Free-Visit, the same folder trtCreateLocalFile writes
      // into.
      String repertoireTempLocalStr = System.getProperty("java.io.tmpdir");
      System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " repertoireTempLocalStr="+repertoireTempLocalStr);

      String repertoireLocalDeFreeVisitStr = repertoireTempLocalStr + "/" + REPERTOIRE_DATA_FREE_VISIT;
      String pathOfDistantVisFile = aDistantUrlVisFile.getFile();
      System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) pathOfDistantVisFile="+pathOfDistantVisFile);
      // Only the last path segment (name and extension) of the URL is kept, so two remote archives
      // with the same file name share one cache entry.
      String nameOfVisFile =  RTServices.getNomEtExtensionFichierFrom(pathOfDistantVisFile);
      System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) nameOfVisFile="+nameOfVisFile);
      //-------------------------------------------------------------------------------
      File repertoireLocalDeFreeVisitFile = new File(repertoireLocalDeFreeVisitStr);
      System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL) "+  "repertoireLocalDeFreeVisitFile.getAbsolutePath()="+ repertoireLocalDeFreeVisitFile.getAbsolutePath());

      FilenameFilter imgFilter02 = new VisFileFilter(nameOfVisFile);
      // listFiles returns null when the folder does not exist, which the next test treats as no
      // cached copy.
      File[] theLocalFilesVis = repertoireLocalDeFreeVisitFile.listFiles(imgFilter02);

      if ((theLocalFilesVis == null) || (theLocalFilesVis.length < 1) )
      {
        return null;
      }
      else
      {
        System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " Cas il existe un fichier ! theLocalFilesVis.length="+theLocalFilesVis.length);
        // A partir d'ici, il y a un fichier en local
        File fileVisEnLocal        = theLocalFilesVis[0];
        long nbrByteslocalVis  = fileVisEnLocal.length();

        try {
              System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 1) ");
              // For HTTP the connection follows redirects and is opened explicitly below; other
              // protocols connect when their content length is asked for.
              URLConnection aURLConnectionDistantUrlVis = aDistantUrlVisFile.openConnection() ;
              System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 2) ");
              if (aURLConnectionDistantUrlVis instanceof HttpURLConnection)
              {
                   System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 3) ");
                   System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 4) ");
                   ((HttpURLConnection)aURLConnectionDistantUrlVis).setInstanceFollowRedirects(true);
                   ((HttpURLConnection)aURLConnectionDistantUrlVis).disconnect();
                   aURLConnectionDistantUrlVis.connect();
                   System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 4) ");
              }
              // Non-HTTP URLs, such as file: URLs, give a null http and status -1, which skips the
              // redirect branch.
              HttpURLConnection http = (aURLConnectionDistantUrlVis instanceof HttpURLConnection)
                                       ? (HttpURLConnection) aURLConnectionDistantUrlVis : null;
              int stat = (http != null) ? http.getResponseCode() : -1;
              // Redirect statuses 300 to 307 other than 304 and 306 are only logged with their
              // Location header.
              if ((stat >= 300) && (stat <= 307) && (stat != 306) &&  (stat != HttpURLConnection.HTTP_NOT_MODIFIED))
              {
                System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " CAS A)  A Gérer");
                URL base = http.getURL( );
                String loc = http.getHeaderField( "Location" );
                System.out.println(  "LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 6b  base= "+ base);
                System.out.println( "LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 6b  loc= "+ loc);
              }
              else
              {
                System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " CAS B)  OK");
              }

              System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 6) ");
              // Content-Length as an int, -1 when the server sends none; -1 never equals a file
              // length, so an unknown size leads to a new download.
              long nbrBytesDistantVis = aURLConnectionDistantUrlVis.getContentLength();
              if (http != null)
              {
                http.disconnect();
              }
              System.out.println("LaVisitePlayerApplet>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " 7) ");
	    	  System.out.println("LaVisitePlayerFrame>>TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(URL)"+  " nbrBytesDistantVis="+nbrBytesDistantVis);
          // Same length is the sole test of identity: a remote archive changed without a size
          // change is still served from the cache.
          if (nbrBytesDistantVis != nbrByteslocalVis)
          {
            return null;
          }
          return fileVisEnLocal;
            }
            catch (IOException e )
            {
              // Any I/O failure while asking the server counts as no usable cached copy.
              e.printStackTrace();
              return null;
            }
	  }
   }

  /**
   * <br><br>Description : TRT_CREATE_LOCAL_FILE
   * <br>
   * <br>Algorithme:
   * <li>détermine un nom de fichier de destination en concaténant le nom du répertoire destination avec le nom du fichier source<br>
   * <li>ouvre un flux de type OutputStream pour écrire dans le fichier.
   * <li>ouvre un flux de type InputStream pour lire le fichier Distant.
   * <li>copie en utilisant le InputStream, le fichier distant dans le fichier local de destination.
   *
   **/

  private File trtCreateLocalFile(URL aDistantUrlVisFile) throws IOException
  {
    System.out.println("LaVisitePlayerApplet>>trtCreateLocalFile(URL)"+  " Debut");
    System.out.println("LaVisitePlayerApplet>>trtCreateLocalFile(URL)"+  " aDistantUrlVisFile="+aDistantUrlVisFile);

    //----------------------------------  Le nom du fichier local est déduit du fichier Distant
    Date theDateTest = new Date();
    String repertoireTempLocalStr = System.getProperty("java.io.tmpdir");
    System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " repertoireTempLocalStr="+repertoireTempLocalStr);

    File repertoireTempLocalFile = new File(repertoireTempLocalStr);
    // The same folder that TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE looks in. mkdir creates only
    // that last level, because tmpdir already exists.
    String repertoireLocalDeFreeVisitStr = repertoireTempLocalStr + "/" + REPERTOIRE_DATA_FREE_VISIT;
    System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " repertoireLocalDeFreeVisitStr="+repertoireLocalDeFreeVisitStr);

    File repertoireLocalDeFreeVisitFile = new File(repertoireLocalDeFreeVisitStr);
    if (! repertoireLocalDeFreeVisitFile.exists())
    {
      repertoireLocalDeFreeVisitFile.mkdir(); // Il est créé à cette occasion.
    }

    // The load panel switches from the progress bar to the download percentage until the copy
    // ends.
    getProgressBar().setVisible(false);
    getLaVisitePlayerLoadPanel().setMessage("Downloading...", 0);
    GetPnInfoDownloadVisFile().setVisible(true);

    String distantPathOfVisFile = aDistantUrlVisFile.getFile();
    String nameOfVisFile =  RTServices.getNomEtExtensionFichierFrom(distantPathOfVisFile);

    // A cached file with the same name is overwritten, since FileOutputStream truncates it.
    File newFile = new File(repertoireLocalDeFreeVisitStr, nameOfVisFile);

    // get a stream to write to the local file
    OutputStream os = new BufferedOutputStream(new FileOutputStream(newFile));
    // Opened outside the try so the finally can close it; if the connection fails the local file
    // is left empty, and its length will not match on the next lookup.
    InputStream is = null;
    try
    {
    // The data and its total length, used for the percentage, come from a single connection,
    // released when its stream is closed.
    URLConnection aURLConnection = aDistantUrlVisFile.openConnection(  ) ;
    is = new BufferedInputStream(aURLConnection.getInputStream());
    // getContentLength is -1 when the server sends no length; the shown percentage is then
    // negative.
    int tailleFichierVis = aURLConnection.getContentLength();

      // read and write the data
      byte[] tempBuffer = new byte[4096];
      int read = 0;
      int totalBytesRead = 0;
      int pourcentTotalRead_int= 99;

    // read returns -1 at end of stream, which ends the loop; a return of 0 writes nothing and
    // reads again.
    while (read >= 0)
    {
      read = is.read(tempBuffer);
      System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " read="+read);
      System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " tempBuffer="+tempBuffer);

      if (read > 0)
      {
        totalBytesRead += read;
        System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " totalBytesRead="+totalBytesRead);
        // Double division keeps the fraction: 4096 of 10,000 bytes gives 40, 8192 gives 81 and
        // 10,000 gives 100.
        pourcentTotalRead_int = (int) ((double) totalBytesRead / tailleFichierVis * 100.0);
        System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " pourcentTotalRead_int="+pourcentTotalRead_int);
        GetDownloadVisProgressBar().setText( new Integer(pourcentTotalRead_int).toString());
        os.write(tempBuffer, 0, read);

      }
    }

    }
    finally
    {
      // Nested finally: the output file is closed even when closing the input throws.
      try
      {
        if (is != null)
        {
          is.close();
        }
      }
      finally
      {
        os.close();
      }
    }

    System.out.println("LaVisitePlayerApplet>>TRT_CREATE_LOCAL_FILE(URL)"+  " outputStream et imputStream sont fermés");

    // These UI restores run only after a complete copy; an exception propagates past them and the
    // download panel stays visible.
    GetPnInfoDownloadVisFile().setVisible(false);
    getProgressBar().setVisible(true);
    getLaVisitePlayerLoadPanel().setMessage("", 0);

    System.out.println("LaVisitePlayerFrame>>main(String[]"+  " CtrtCreateLocalFile(URL)"+  " fin");
    return newFile;
  }



    /**
     * Progress bar owned by the load panel; creates that panel if needed.
     */
    public LaVisitePlayerInitProgressBar getProgressBar()
    {
        return getLaVisitePlayerLoadPanel().getLaVisitePlayerInitProgressBar();
    }

    /**
     * Created on first call; init makes this first call on the event dispatch thread.
     */
    public LaVisitePlayerLoadPanel getLaVisitePlayerLoadPanel()
    {
        if (aLoadPanel == null)
        {
            aLoadPanel = new LaVisitePlayerLoadPanel(this);
        }
        return aLoadPanel;
    }

    public JLabel GetDownloadVisProgressBar()
    {
        return  getLaVisitePlayerLoadPanel().getValuePourcentDownloadVisFile();
    }

    public JPanel GetPnInfoDownloadVisFile()
    {
        return  getLaVisitePlayerLoadPanel().getPnInfoDownloadVisFile();
    }



    /**
     * Shows the loading error only while the loading panel is visible, so a failure after the
     * canvas replaced it shows nothing on screen.
     */
    public void messageErreurChargement()
    {
     if (getLaVisitePlayerLoadPanel().isVisible())
     {
       getLaVisitePlayerLoadPanel().erreurPendantChargement();
     }
    }

    
   /**
    * Same visibility rule for the unsupported-OS message.
    */
   public void messageErreurOSNonsupporte()
   {
    if (getLaVisitePlayerLoadPanel().isVisible())
    {
      getLaVisitePlayerLoadPanel().erreurOsNonsupporte();
    }
   }
    
   /**
    * Only logs; teardown happens in stop, which calls trtStopAndClose3dVisit.
    */
   public void destroy()
   {
     System.out.println("LaVisitePlayerApplet>>destroy()"+" Debut/fin");
   }

  
  /**
   * <br><br>Description : lit le document XML de la visite et construit la scène 3D correspondante.<br>
   * <br>
   * 
   **/
  private void  trtConstruction3D(Document aDocument, ZipFile aZipFileDatas) throws InterruptedException
  {
    Date theDateTest = new Date();
    // A missing required element makes a later call on null throw NullPointerException, reported
    // at the end as a missing tag. elementTextTrim returns null for an absent child: new Double,
    // new Float and Float.parseFloat then throw NullPointerException, while new Integer throws
    // NumberFormatException; both reach the error handlers.
    Element root_FreeVisit = aDocument.getRootElement();



    try
    {

      //---------------------------------------------------------------
      //------------------------- INIT -------------------------
      //---------------------------------------------------------------
      ArrayList anInitVisitInfosSon   = new ArrayList();
      // INIT is optional; it can start an opening sound and choose what the loading panel shows.
      Element elmtInitVisit       = root_FreeVisit.element("INIT");
      
      if (elmtInitVisit != null) // teste si la visite contient un INIT
      {
        Element elmtInitVisitSound  = elmtInitVisit.element("SOUND");
        if (elmtInitVisitSound != null)
        {
          String  nameInitVisitSoundStr  = elmtInitVisitSound.elementTextTrim("NAME");
          String  volumeInitVisitSoundStr  =  elmtInitVisitSound.elementTextTrim("VOLUME");
          Float  volumeInitVisitSound  = null;
          if (volumeInitVisitSoundStr != null)
          {
            // VOLUME is optional and stays null when absent.
            volumeInitVisitSound = new Float(volumeInitVisitSoundStr);
          }
          anInitVisitInfosSon.add(nameInitVisitSoundStr);
          anInitVisitInfosSon.add(volumeInitVisitSound);
          // Uses the aLoadPanel field directly, which init has already created.
          aLoadPanel.trtPlayInitSound(nameInitVisitSoundStr, volumeInitVisitSound, aZipFileDatas);
        }
        boolean ilyaUnDiaporama = false;
        Vector<String> listeImagesNamesDiaporama = new Vector<String>();
        Element elmtInitVisitDiaporama = elmtInitVisit.element("DIAPORAMA");
        if (elmtInitVisitDiaporama != null)
        {
          Element elmtDiaporamImage;
          String nameImageDiaporamaStr;

          // Each IMAGE child adds its NAME to the slideshow; one or more switch the loading panel
          // to the slideshow, otherwise the keyboard help image is shown.
          for (Iterator elementIterator = elmtInitVisitDiaporama.elementIterator("IMAGE"); elementIterator.hasNext();)
          {
            elmtDiaporamImage = (Element) elementIterator.next();
            nameImageDiaporamaStr    = elmtDiaporamImage.elementTextTrim("NAME");
            listeImagesNamesDiaporama.addElement(nameImageDiaporamaStr);
            ilyaUnDiaporama = true;
          }
        }
        if (ilyaUnDiaporama)
        {
          getLaVisitePlayerLoadPanel().trtAfficheVisualPanelDiaporama(listeImagesNamesDiaporama, aZipFileDatas);

        } 
        else
        { 
          getLaVisitePlayerLoadPanel().trtAfficheVisualPanelImageAideKeyboard();
        } 

      }
    if ( getPlayVisitSwingWorker().isCancelled() )
    {
      getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
      return;
    }

    //---------------------------------------------------------------

    Element elmtScene      = root_FreeVisit.element("SCENE");
    
    // SCENE is required; everything below reads from it.
    String titreVideoInteractStr  = elmtScene.elementTextTrim("TITLE");


    //---------------------- FIELD OF VUE ----------------------
    String fovStr      = elmtScene.elementTextTrim("FOV");
    // FOV in degrees; initViewBranch converts it to radians.
    double fovCaméras  =  new Double(fovStr).doubleValue();

    //---------------------- POSITION BONHOMME DEBUT ----------------------
    Element elmtBegining  = elmtScene.element("BEGINING");
    Element elmtBeginingPos  = elmtBegining.element("POS");
    String xBeginPosStr           = elmtBeginingPos.elementTextTrim("X");
    String yBeginPosStr           = elmtBeginingPos.elementTextTrim("Y");  
    String zBeginPosStr           = elmtBeginingPos.elementTextTrim("Z");
    // Static start pose, also read by trtCreateCartePanel; YANGLE below is a heading in degrees
    // around Y.
    positionBonhommeDébut = new Vector3d(new Double(xBeginPosStr).doubleValue(),
    																							new Double(yBeginPosStr).doubleValue(),
    																							new Double(zBeginPosStr).doubleValue());

    String yOrientationBeginStr = elmtBegining.elementTextTrim("YANGLE");
    orientationhommeDébut  = new Double(yOrientationBeginStr).doubleValue();
      getProgressBar().increaseAndUpdateBar();

    //---------------------- PARAMETRES CIEL ----------------------
    parametresCiel = new Vector(2);
    // Reset to [null, null] on every parse so a visit without SKY does not keep a previous visit's
    // sky; createCiel then falls back to blue.
    parametresCiel.add(0,null);
    parametresCiel.add(1,null);
    
    Element elmtSky = elmtScene.element("SKY");   // Remarque : Les parties color et name sont optionnelles
    if (elmtSky !=null)
    {
      Color SkyColor = null;
  	  Element elmtSkyColor = null;
  	  elmtSkyColor = elmtSky.element("COLOR");
  	  if (elmtSkyColor != null)
  	  {
        String redSkyColorStr          =  elmtSkyColor.elementTextTrim("R");
        String greenSkyColorStr          =  elmtSkyColor.elementTextTrim("G");
        String blueSkyColorStr          =  elmtSkyColor.elementTextTrim("B");
        // R, G and B are integers from 0 to 255; a value outside that range makes the Color
        // constructor throw IllegalArgumentException, handled by the generic catch.
        SkyColor = new Color( (new Integer(redSkyColorStr)).intValue(), (new Integer(greenSkyColorStr)).intValue() , (new Integer(blueSkyColorStr)).intValue());
  	  }

  	  String nameTextureSkyStr = null;
  	  // NAME is optional and stays null when absent.
  	  nameTextureSkyStr  = elmtSky.elementTextTrim("NAME");

  	  parametresCiel.set(0,SkyColor);
  	  parametresCiel.set(1,nameTextureSkyStr);
      }
      if ( getPlayVisitSwingWorker().isCancelled() )
      {
        getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
        return;
      }

      //---------------------- ECRANBOARD DISPARAISSANT ----------------------

      Element elmtEcranBoarddisp  = elmtScene.element("ECRANBOARDDISP");
      // ECRANBOARDDISP is required: size W × H, centre POS, heading YANGLE and side points
      // POSBABORD and POSTRIBORD.
      String  wEcranBoardDispStr  = elmtEcranBoarddisp.elementTextTrim("W"); // largeur
      String  hEcranBoardDispStr  = elmtEcranBoarddisp.elementTextTrim("H"); // hauteur
      float   wEcranBoardDisp     = new Float(wEcranBoardDispStr).floatValue();
      float   hEcranBoardDisp     = new Float(hEcranBoardDispStr).floatValue();

      //----------------- ECRANBOARDDISP POSITION CENTRALE 
      Element elmtPosEcranBoardDisp =          elmtEcranBoarddisp.element("POS");

      String xPosEcranBoardDispStr  =          elmtPosEcranBoardDisp.elementTextTrim("X");
      String yPosEcranBoardDispStr  =          elmtPosEcranBoardDisp.elementTextTrim("Y");
      String zPosEcranBoardDispStr  =          elmtPosEcranBoardDisp.elementTextTrim("Z");
      Point3f posEcranBoardDisp     = new Point3f ( (Float.parseFloat( xPosEcranBoardDispStr)),
                                                    (Float.parseFloat( yPosEcranBoardDispStr)),
                                                    (Float.parseFloat( zPosEcranBoardDispStr))
                                                   );

      String yOrientationEcranBoardDispStr = elmtEcranBoarddisp.elementTextTrim("YANGLE");
      double orientationEcranBoardDisp     = new Double(yOrientationEcranBoardDispStr).doubleValue();

      //----------------- ECRANBOARDDISP POSITION Gauche 

      Element elmtPosBabordEcranBoardDisp =          elmtEcranBoarddisp.element("POSBABORD");

      String xPosBabordEcranBoardDispStr  =          elmtPosBabordEcranBoardDisp.elementTextTrim("X");
      String yPosBabordEcranBoardDispStr  =          elmtPosBabordEcranBoardDisp.elementTextTrim("Y");
      String zPosBabordEcranBoardDispStr  =          elmtPosBabordEcranBoardDisp.elementTextTrim("Z");
      Point3f posBabordEcranBoardDisp     = new Point3f ( (Float.parseFloat( xPosBabordEcranBoardDispStr)),
                                                          (Float.parseFloat( yPosBabordEcranBoardDispStr)),
                                                          (Float.parseFloat( zPosBabordEcranBoardDispStr))
                                                        );

      //----------------- ECRANBOARDDISP POSITION Droite 

      Element elmtPosTribordEcranBoardDisp =          elmtEcranBoarddisp.element("POSTRIBORD");

      String xPosTribordEcranBoardDispStr  =          elmtPosTribordEcranBoardDisp.elementTextTrim("X");
      String yPosTribordEcranBoardDispStr  =          elmtPosTribordEcranBoardDisp.elementTextTrim("Y");
      String zPosTribordEcranBoardDispStr  =          elmtPosTribordEcranBoardDisp.elementTextTrim("Z");
      Point3f posTribordEcranBoardDisp     = new Point3f ( (Float.parseFloat( xPosTribordEcranBoardDispStr)),
                                                           (Float.parseFloat( yPosTribordEcranBoardDispStr)),
                                                           (Float.parseFloat( zPosTribordEcranBoardDispStr))
                                                         );


      EcranBoard écranBoardDisp = new EcranBoard( wEcranBoardDisp, hEcranBoardDisp, posEcranBoardDisp,orientationEcranBoardDisp, posBabordEcranBoardDisp, posTribordEcranBoardDisp);

      //---------------------- LISTE D'ECRANS DU SOL ----------------------
      Vector listeFlatboardDisp = new Vector(); 

      Element elmtListeFlatboardsDisp = elmtScene.element("LISTEFLATBOARDSDISP");

      String widthFlatSurfaceStr  =elmtListeFlatboardsDisp.elementTextTrim("W");
      String lengthFlatSurfaceStr =elmtListeFlatboardsDisp.elementTextTrim("L");
      // W and L are parsed twice: as floats into the static floor size used by the map, and as
      // doubles for the floor surface of the scene.
      largeurSol                  = new Float(widthFlatSurfaceStr).floatValue();
      longeurSol                  = new Float(lengthFlatSurfaceStr).floatValue();
      Vector2d dimFlatUnderSurface= new Vector2d (new Double(widthFlatSurfaceStr).doubleValue(), 
                                                  new Double(lengthFlatSurfaceStr).doubleValue()
                                                 );
      // UNDERCOLOR is required and becomes the colour of the empty floor.
      Element elmtUnderColor = elmtListeFlatboardsDisp.element("UNDERCOLOR");
      String redUnderColorStr          =elmtUnderColor.elementTextTrim("R");
      String greenUnderColorStr        =elmtUnderColor.elementTextTrim("G");
      String blueUnderColorStr         =elmtUnderColor.elementTextTrim("B");
      Color  underColor = new Color ( new Integer(redUnderColorStr).intValue(),
                                      new Integer(greenUnderColorStr).intValue(),
                                      new Integer(blueUnderColorStr).intValue()
                                    );


      Element elmtFlatboardDisp;
      String nameFlatboardDispStr, widthLpFlatboardDispStr,widthFpFlatboardDispStr,lengthFlatboardDispStr;
      Element elmtCenterFlatboardDisp, elmtPosCenterFlatboardDisp;
      String xPosCenterFlatboardDispStr, yPosCenterFlatboardDispStr, zPosCenterFlatboardDispStr;
      Point3f posCenterFlatboardDisp;

      Element elmtFlFlatboardDisp, elmtPosFlFlatboardDisp;
      String xPosFlFlatboardDispStr, yPosFlFlatboardDispStr, zPosFlFlatboardDispStr;
      Point3f posFlFlatboardDisp;

      Element elmtFrFlatboardDisp, elmtPosFrFlatboardDisp;
      String xPosFrFlatboardDispStr, yPosFrFlatboardDispStr, zPosFrFlatboardDispStr;
      Point3f posFrFlatboardDisp;

      Element elmtCrFlatboardDisp, elmtPosCrFlatboardDisp;
      String xPosCrFlatboardDispStr, yPosCrFlatboardDispStr, zPosCrFlatboardDispStr;
      Point3f posCrFlatboardDisp;

      Element elmtClFlatboardDisp, elmtPosClFlatboardDisp;
      String xPosClFlatboardDispStr, yPosClFlatboardDispStr, zPosClFlatboardDispStr;
      Point3f posClFlatboardDisp;

      String yOrientationFlatboardDispStr ; double orientationFlatboardDisp;
      FlatBoard aFlatboardDisp;
      // One FlatBoard per HSCREEN, with widths WLP and WFP, length L, five POS points and YANGLE.
      // The points are read as CENTER, FL, FR, CR, CL but passed in the order CENTER, FL, FR, CL,
      // CR.
      for ( Iterator elementIterator = elmtListeFlatboardsDisp.elementIterator("HSCREEN"); elementIterator.hasNext(); )
      {
         elmtFlatboardDisp          = (Element) elementIterator.next();
         nameFlatboardDispStr       = elmtFlatboardDisp.elementTextTrim("NAME");
         widthLpFlatboardDispStr    = elmtFlatboardDisp.elementTextTrim("WLP"); //widthLargePoleFlatboardDisp
         widthFpFlatboardDispStr    = elmtFlatboardDisp.elementTextTrim("WFP"); //widthFaiblePoleFlatboardDisp
         lengthFlatboardDispStr     = elmtFlatboardDisp.elementTextTrim("L");

         elmtCenterFlatboardDisp       = elmtFlatboardDisp.element("CENTER");
         elmtPosCenterFlatboardDisp    = elmtCenterFlatboardDisp.element("POS");
         xPosCenterFlatboardDispStr    = elmtPosCenterFlatboardDisp.elementTextTrim("X");
         yPosCenterFlatboardDispStr    = elmtPosCenterFlatboardDisp.elementTextTrim("Y");
         zPosCenterFlatboardDispStr    = elmtPosCenterFlatboardDisp.elementTextTrim("Z");
         posCenterFlatboardDisp        = new Point3f(
                                                    (Float.parseFloat( xPosCenterFlatboardDispStr)),
                                                    (Float.parseFloat( yPosCenterFlatboardDispStr)),
                                                    (Float.parseFloat( zPosCenterFlatboardDispStr))
                                                   );

         elmtFlFlatboardDisp       = elmtFlatboardDisp.element("FL");
         elmtPosFlFlatboardDisp    = elmtFlFlatboardDisp.element("POS");
         xPosFlFlatboardDispStr    = elmtPosFlFlatboardDisp.elementTextTrim("X");
         yPosFlFlatboardDispStr    = elmtPosFlFlatboardDisp.elementTextTrim("Y");
         zPosFlFlatboardDispStr    = elmtPosFlFlatboardDisp.elementTextTrim("Z");
         posFlFlatboardDisp        = new Point3f (
                                                (Float.parseFloat( xPosFlFlatboardDispStr)),
                                                (Float.parseFloat( yPosFlFlatboardDispStr)),
                                                (Float.parseFloat( zPosFlFlatboardDispStr))
                                                 );

         elmtFrFlatboardDisp       = elmtFlatboardDisp.element("FR");
         elmtPosFrFlatboardDisp    = elmtFrFlatboardDisp.element("POS");
         xPosFrFlatboardDispStr    = elmtPosFrFlatboardDisp.elementTextTrim("X");
         yPosFrFlatboardDispStr    = elmtPosFrFlatboardDisp.elementTextTrim("Y");
         zPosFrFlatboardDispStr    = elmtPosFrFlatboardDisp.elementTextTrim("Z");
         posFrFlatboardDisp        = new Point3f (
                                                (Float.parseFloat( xPosFrFlatboardDispStr)),
                                                (Float.parseFloat( yPosFrFlatboardDispStr)),
                                                (Float.parseFloat( zPosFrFlatboardDispStr))
                                                 );

         elmtCrFlatboardDisp       = elmtFlatboardDisp.element("CR");
         elmtPosCrFlatboardDisp    = elmtCrFlatboardDisp.element("POS");
         xPosCrFlatboardDispStr    = elmtPosCrFlatboardDisp.elementTextTrim("X");
         yPosCrFlatboardDispStr    = elmtPosCrFlatboardDisp.elementTextTrim("Y");
         zPosCrFlatboardDispStr    = elmtPosCrFlatboardDisp.elementTextTrim("Z");
         posCrFlatboardDisp        = new Point3f (
                                                (Float.parseFloat( xPosCrFlatboardDispStr)),
                                                (Float.parseFloat( yPosCrFlatboardDispStr)),
                                                (Float.parseFloat( zPosCrFlatboardDispStr))
                                                 );

         elmtClFlatboardDisp       = elmtFlatboardDisp.element("CL");
         elmtPosClFlatboardDisp    = elmtClFlatboardDisp.element("POS");
         xPosClFlatboardDispStr    = elmtPosClFlatboardDisp.elementTextTrim("X");
         yPosClFlatboardDispStr    = elmtPosClFlatboardDisp.elementTextTrim("Y");
         zPosClFlatboardDispStr    = elmtPosClFlatboardDisp.elementTextTrim("Z");
         posClFlatboardDisp        = new Point3f (
                                                (Float.parseFloat( xPosClFlatboardDispStr)),
                                                (Float.parseFloat( yPosClFlatboardDispStr)),
                                                (Float.parseFloat( zPosClFlatboardDispStr))
                                                );

         yOrientationFlatboardDispStr = elmtFlatboardDisp.elementTextTrim("YANGLE");
         orientationFlatboardDisp     = new Double(yOrientationFlatboardDispStr).doubleValue();
         aFlatboardDisp
            = new FlatBoard(
                            new Float(widthLpFlatboardDispStr).floatValue(),
                            new Float(widthFpFlatboardDispStr).floatValue(),
                            new Float(lengthFlatboardDispStr).floatValue(),
                            posCenterFlatboardDisp,
                            posFlFlatboardDisp,
                            posFrFlatboardDisp,
                            posClFlatboardDisp,
                            posCrFlatboardDisp,
                            orientationFlatboardDisp,
                            nameFlatboardDispStr
                           );
         listeFlatboardDisp.add(aFlatboardDisp) ; 
        }
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
            getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
            return;
        }

//---------------------- CLICHEDISP ----------------------
        Element   elmtClicheDisp = elmtScene.element("CLICHEDISP");
        // CLICHEDISP is required: position, heading, LSOL and DECRAN, and it bundles the
        // billboards read next.
        Element   elmtPosClicheDisp =  elmtClicheDisp.element("POS");

        String xPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("X");
        String yPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("Y");
        String zPosClicheDispStr = elmtPosClicheDisp.elementTextTrim("Z");
        Point3f posClicheDisp = new  Point3f( (Float.parseFloat( xPosClicheDispStr)),
                                                    (Float.parseFloat( yPosClicheDispStr)),
                                                    (Float.parseFloat( zPosClicheDispStr))
                                                  );

        String yOrientationClicheDispStr  = elmtClicheDisp.elementTextTrim("YANGLE");
        double orientationClicheDisp      = new Double(yOrientationClicheDispStr).doubleValue();

        String lengthSolClicheDispStr     = elmtClicheDisp.elementTextTrim("LSOL");
        // new Float is unboxed into the float.
        float lengthSolClicheDisp         = new Float(lengthSolClicheDispStr);

        String distEcranClicheDispStr     = elmtClicheDisp.elementTextTrim("DECRAN");
        float  distEcranClicheDisp        = new Float(distEcranClicheDispStr).floatValue();

      //---------------------- LISTE D'ECRANS VERTICAUX ----------------------
        Vector listeBillboardDisp = new Vector(); 

        Vector<HotSpot> listeHotSpots = new Vector <HotSpot> (0);

        Element elmtListeBillboardsDisp = elmtScene.element("LISTEBILLBOARDSDISP");
        Element elmtBillboardDisp, elmtCenterBillboardDisp, elmtPosCenterBillboardDisp;
        Element elmtUlBillboardDisp, elmtPosUlBillboardDisp;
        Element elmtUrBillboardDisp, elmtPosUrBillboardDisp;
        Element elmtDlBillboardDisp, elmtPosDlBillboardDisp;
        Element elmtDrBillboardDisp, elmtPosDrBillboardDisp;
        String  xPosCenterBillboardDispStr, yPosCenterBillboardDispStr, zPosCenterBillboardDispStr;
        String  xPosUlBillboardDispStr, yPosUlBillboardDispStr, zPosUlBillboardDispStr;
        String  xPosUrBillboardDispStr, yPosUrBillboardDispStr, zPosUrBillboardDispStr;
        String  xPosDlBillboardDispStr, yPosDlBillboardDispStr, zPosDlBillboardDispStr;
        String  xPosDrBillboardDispStr, yPosDrBillboardDispStr, zPosDrBillboardDispStr;

        Point3f posCenterBillboardDisp, posUlBillboardDisp, posUrBillboardDisp, posDlBillboardDisp, posDrBillboardDisp;

        String yOrientationBillboardDispStr; double orientationBillboardDisp;
        String  nameBillboardDispStr ;
        String  widthBillboardDispStr, HeightBillboardDispStr;

        // One BillBoardMonoFace per VSCREEN, with width W, height H, five POS points and YANGLE;
        // corners are read UL, UR, DR, DL and passed UL, UR, DL, DR.
        for (Iterator elementVScreenIterator = elmtListeBillboardsDisp.elementIterator("VSCREEN"); elementVScreenIterator.hasNext();)
        {
            elmtBillboardDisp  = (Element) elementVScreenIterator.next();
            nameBillboardDispStr  = elmtBillboardDisp.elementTextTrim("NAME");
            widthBillboardDispStr= elmtBillboardDisp.elementTextTrim("W");
            HeightBillboardDispStr = elmtBillboardDisp.elementTextTrim("H");
      
            elmtCenterBillboardDisp       = elmtBillboardDisp.element("CENTER");
            elmtPosCenterBillboardDisp    = elmtCenterBillboardDisp.element("POS");
            xPosCenterBillboardDispStr    = elmtPosCenterBillboardDisp.elementTextTrim("X");
            yPosCenterBillboardDispStr    = elmtPosCenterBillboardDisp.elementTextTrim("Y");
            zPosCenterBillboardDispStr    = elmtPosCenterBillboardDisp.elementTextTrim("Z");
            posCenterBillboardDisp        = new Point3f (
                                                         (Float.parseFloat( xPosCenterBillboardDispStr)),
                                                         (Float.parseFloat( yPosCenterBillboardDispStr)),
                                                         (Float.parseFloat( zPosCenterBillboardDispStr))
                                                        );

            elmtUlBillboardDisp       = elmtBillboardDisp.element("UL");
            elmtPosUlBillboardDisp    = elmtUlBillboardDisp.element("POS");
            xPosUlBillboardDispStr    = elmtPosUlBillboardDisp.elementTextTrim("X");
            yPosUlBillboardDispStr    = elmtPosUlBillboardDisp.elementTextTrim("Y");
            zPosUlBillboardDispStr    = elmtPosUlBillboardDisp.elementTextTrim("Z");
            posUlBillboardDisp        = new Point3f (
                                                     (Float.parseFloat( xPosUlBillboardDispStr)),
                                                     (Float.parseFloat( yPosUlBillboardDispStr)),
                                                     (Float.parseFloat( zPosUlBillboardDispStr))
                                                    );

            elmtUrBillboardDisp       = elmtBillboardDisp.element("UR");
            elmtPosUrBillboardDisp    = elmtUrBillboardDisp.element("POS");
            xPosUrBillboardDispStr    = elmtPosUrBillboardDisp.elementTextTrim("X");
            yPosUrBillboardDispStr    = elmtPosUrBillboardDisp.elementTextTrim("Y");
            zPosUrBillboardDispStr    = elmtPosUrBillboardDisp.elementTextTrim("Z");
            posUrBillboardDisp        = new Point3f (
                                                     (Float.parseFloat( xPosUrBillboardDispStr)),
                                                     (Float.parseFloat( yPosUrBillboardDispStr)),
                                                     (Float.parseFloat( zPosUrBillboardDispStr))
                                                    );

            elmtDrBillboardDisp       = elmtBillboardDisp.element("DR");
            elmtPosDrBillboardDisp    = elmtDrBillboardDisp.element("POS");
            xPosDrBillboardDispStr    = elmtPosDrBillboardDisp.elementTextTrim("X");
            yPosDrBillboardDispStr    = elmtPosDrBillboardDisp.elementTextTrim("Y");
            zPosDrBillboardDispStr    = elmtPosDrBillboardDisp.elementTextTrim("Z");
            posDrBillboardDisp        = new Point3f (
                                                     (Float.parseFloat( xPosDrBillboardDispStr)),
                                                     (Float.parseFloat( yPosDrBillboardDispStr)),
                                                     (Float.parseFloat( zPosDrBillboardDispStr))
                                                    );

            elmtDlBillboardDisp       = elmtBillboardDisp.element("DL");
            elmtPosDlBillboardDisp    = elmtDlBillboardDisp.element("POS");
            xPosDlBillboardDispStr    = elmtPosDlBillboardDisp.elementTextTrim("X");
            yPosDlBillboardDispStr    = elmtPosDlBillboardDisp.elementTextTrim("Y");
            zPosDlBillboardDispStr    = elmtPosDlBillboardDisp.elementTextTrim("Z");
            posDlBillboardDisp        = new Point3f (
                                                     (Float.parseFloat( xPosDlBillboardDispStr)),
                                                     (Float.parseFloat( yPosDlBillboardDispStr)),
                                                     (Float.parseFloat( zPosDlBillboardDispStr))
                                                    );

            yOrientationBillboardDispStr  = elmtBillboardDisp.elementTextTrim("YANGLE");
            orientationBillboardDisp      = new Double(yOrientationBillboardDispStr).doubleValue();
            BillBoardMonoFace aBillboardDisp
                    = new BillBoardMonoFace(
                                                                (new Float(widthBillboardDispStr)).floatValue(),
                                                                (new Float(HeightBillboardDispStr)).floatValue(),
                                                                posCenterBillboardDisp,
                                                                posUlBillboardDisp,
                                                                posUrBillboardDisp,
                                                                posDlBillboardDisp,
                                                                posDrBillboardDisp,
                                                                orientationBillboardDisp,
                                                                nameBillboardDispStr
                                                               );
            listeBillboardDisp.add(aBillboardDisp)  ;
        }

        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }

      // The shot takes the billboard list; trt_LaVisitePlayerApplet reads it back from
      // listeBillboards.
      Cliche ecranClicheDisp = new Cliche(posClicheDisp,orientationClicheDisp,lengthSolClicheDisp,distEcranClicheDisp, listeBillboardDisp);


      //---------------------- LIMITES DEPLACEMENT VERTICAL (POUR LE SOL) ----------------------
      // Cas des limites "PLAFOND" et "Sol" est mis dans une Vector (limitBounds)
      // Cas des limites "côtés" sont mis dans un Polygon
      // Cas des limites "couleur" est mis dans une couleur

      Element elmtLimitDeplacmt = elmtScene.element("LIMITS");
      // LIMITS is required; its values go into limitBounds at fixed indexes 0 to 3, passed on as
      // limitesAvatarDeplacement.
      getProgressBar().increaseAndUpdateBar();
      String limitFloorStr          = elmtLimitDeplacmt.elementTextTrim("FLOOR");
      Double limitFloor             = new Double(limitFloorStr);

      String limitRoofStr           = elmtLimitDeplacmt.elementTextTrim("ROOF");
      Double limitRoof              = new Double(limitRoofStr);

      Vector limitBounds = new Vector(2);
      limitBounds.add(0,limitFloor);
      limitBounds.add(1,limitRoof);


      //---------------------- LIMITES DEPLACEMENT HORIZONTALEMENT ----------------------
      Polygon polygoneLimitSides = new Polygon();  // Les coordonnées du polygone sont multipliées par 1000 et entières
      Point2f pointLimitAds;
      Element elmtPosSideSummit; String xPosSideSummitStr, zPosSideSummitStr;
      Element elmtSides = elmtLimitDeplacmt.element("SIDES");
      float xPosSideSummitFloat;
      float zPosSideSummitFloat;
      int xPosSideSummitInt;
      int zPosSideSummitInt;
           
      // Each POS vertex is scaled by 1000 and rounded to int for the AWT Polygon. Example: X =
      // -0.75 and Z = 2.5 become (-750, 2500).
      for (Iterator elementPosSideSummitIterator = elmtSides.elementIterator("POS"); elementPosSideSummitIterator.hasNext();)
      {
        elmtPosSideSummit    = (Element) elementPosSideSummitIterator.next();
        xPosSideSummitStr    = elmtPosSideSummit.elementTextTrim("X");
        zPosSideSummitStr    = elmtPosSideSummit.elementTextTrim("Z");
        xPosSideSummitFloat    = new Float(xPosSideSummitStr).floatValue();
        zPosSideSummitFloat    = new Float(zPosSideSummitStr).floatValue();

        xPosSideSummitInt = Math.round(xPosSideSummitFloat * 1000.0f);
        zPosSideSummitInt = Math.round(zPosSideSummitFloat * 1000.0f);
        polygoneLimitSides.addPoint( xPosSideSummitInt,  zPosSideSummitInt);
        pointLimitAds = new Point2f( (new Float( xPosSideSummitStr)),
                                    (new Float(zPosSideSummitStr))
                                   ); 
      }
      limitBounds.add(2,polygoneLimitSides);
      if ( getPlayVisitSwingWorker().isCancelled() )
      {
        getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
        return;
      }

      
      //---------------------- LIMITES COULEUR ----------------------
      Element elmtLimitColor = elmtLimitDeplacmt.element("COLOR");
      String redLimitColorStr   =elmtLimitColor.elementTextTrim("R");
      String greenLimitColorStr =elmtLimitColor.elementTextTrim("G");
      String blueLimitColorStr  =elmtLimitColor.elementTextTrim("B");
      Color limitColor          = new Color ( new Integer(redLimitColorStr).intValue(),
                                             new Integer(greenLimitColorStr).intValue(),
                                             new Integer(blueLimitColorStr).intValue()
                                            );
      limitBounds.add(3, limitColor);

      //---------------------- VITESSE MAX AVANCEE exprimée pour 1000 ----------------------
      int forwardSpeedLimit;
      // SPEEDLIMIT is optional; without it the forward limit is 500 thousandths.
      Element elmtSpeedLimit = elmtLimitDeplacmt.element("SPEEDLIMIT");
      if (elmtSpeedLimit != null)
      {
        String forwardSpeedLimitStr       = elmtSpeedLimit.elementTextTrim("FORWARD");
        forwardSpeedLimit = (new Integer(forwardSpeedLimitStr)).intValue();
      }
      else
      {
        forwardSpeedLimit = 500;
      }

      String nameGlobalMapStr = null;
      Element elmtCarte = elmtScene.element("MAPSCREEN");
      // These fields are static, so a map read here is shared by every instance of the class.
      // estCarteAffichee is reset here and set to true only when MAPSCREEN is present.
      estCarteAffichee = false;
      if (elmtCarte !=null)
      {
        //-- définition de la présence de la carte a effectuer

        estCarteAffichee = true;

        //--------------------------- définition carte --------------------------

        String largeurCarteStr  = elmtCarte.elementTextTrim("W"); // largeur
        largeurCarte            = new Float(largeurCarteStr).floatValue();

        String hauteurCarteStr  = elmtCarte.elementTextTrim("H"); // hauteur
        hauteurCarte            = new Float(hauteurCarteStr).floatValue();

        Element elmtPosCarte = elmtCarte.element("POS");
        String xPosCarteStr  = elmtPosCarte.elementTextTrim("X");
        xPosCarte =  new Float(xPosCarteStr).floatValue();

        String yPosCarteStr = elmtPosCarte.elementTextTrim("Y");
        yPosCarte =  new Float(yPosCarteStr).floatValue();

        nomFichierCarte = elmtCarte.elementTextTrim("NAMEMAP");

        //------------------------  définition avatar -----------------------

        Element elmtFichierAvatar = elmtCarte.element("NAMEUSER");
        // NAMEUSER is optional; PROPORTIONUSER is required whenever MAPSCREEN exists.
        if (elmtFichierAvatar != null)
        {
          estAvatarDefaut = false ;
          nomFichierAvatar = elmtCarte.elementTextTrim("NAMEUSER");

        }

        String proportionUserStr  = elmtCarte.elementTextTrim("PROPORTIONUSER");
        proportionUser = new Float(proportionUserStr).floatValue();

      }
      if ( getPlayVisitSwingWorker().isCancelled() )
      {
        getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
        return;
      }
      
      getProgressBar().increaseAndUpdateBar();

      //---------------------- LISTE de sons globaux ----------------------
      Element elmtClicheSounds = elmtScene.element("SOUNDS");

      // SOUNDS is optional. Each SOUND becomes a six-entry list: archive, NAME, VOLUME (Float or
      // null), sound type (1 without ZONE, 2 with ZONE), play mode (1 when TYPE is BOUCLE, else 2)
      // and the zone box or null. TYPE is required, since equals is called on its text.
      if (elmtClicheSounds !=null)
      { 
        ArrayList alTmpListeInfosSons = new ArrayList();

        ArrayList alTmpInfosSon  = new ArrayList();
        String   nameSoundStr;
        String   volumeSoundStr;
        Float  volumeSound;
        Element elmtSound, elmtSoundZone;
        
        Iterator elementListeSons = elmtClicheSounds.elementIterator("SOUND");
        boolean isPermanentSound;
        int  typeLecture;
        while (elementListeSons.hasNext())
        {

            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              return;
            }
            elmtSound      = (Element) elementListeSons.next();
            isPermanentSound = elmtSound.elementTextTrim("TYPE").equals("BOUCLE");
            if (isPermanentSound)
            {
                typeLecture = 1;   // lecture en boucle
            }
            else
            {
                typeLecture = 2;   // lecture unique
            }
            nameSoundStr   = elmtSound.elementTextTrim("NAME");
            volumeSoundStr = elmtSound.elementTextTrim("VOLUME");
            volumeSound    = null;
            if (volumeSoundStr != null)
            {
              volumeSound    = new Float(volumeSoundStr);
            }
        
            elmtSoundZone = elmtSound.element("ZONE");
        
            Bounds zone= null;
            Integer typeSon;
            if (elmtSoundZone !=null)
            {
              typeSon = new Integer(2);   // son de zone
        
              String xMinZoneStr  = elmtSoundZone.elementTextTrim("XMIN");
              float xMinZone=  new Float(xMinZoneStr).floatValue();
        
              String xMaxZoneStr  = elmtSoundZone.elementTextTrim("XMAX");
              float xMaxZone=  new Float(xMaxZoneStr).floatValue();
        
              String zMinZoneStr  = elmtSoundZone.elementTextTrim("ZMIN");
              float zMinZone=  new Float(zMinZoneStr).floatValue();
        
              String zMaxZoneStr  = elmtSoundZone.elementTextTrim("ZMAX");
              float zMaxZone=  new Float(zMaxZoneStr).floatValue();
        
              // The zone spans heights 0 to 100. Example: XMIN 0, XMAX 4, ZMIN 0, ZMAX 3 give the
              // box from (0, 0, 0) to (4, 100, 3).
              zone = new BoundingBox (new Point3d( xMinZone, 0, zMinZone), new Point3d (xMaxZone, 100, zMaxZone));
            }
            else //son est considéré comme GENERAL
            {
              typeSon = new Integer(1);
            }
        
            alTmpInfosSon.add(aZipFileDatas);
            alTmpInfosSon.add(nameSoundStr);
            alTmpInfosSon.add(volumeSound);
            alTmpInfosSon.add( typeSon);
            alTmpInfosSon.add( new Integer(typeLecture));
            alTmpInfosSon.add(zone);
            
            // ajoute une copie des infos relatives à ce son
            alTmpListeInfosSons.add(alTmpInfosSon.clone());
            // The stored entry is a separate list, so clearing the working list here leaves it
            // intact.
            alTmpInfosSon.clear();
            
        }
        
        getProgressBar().increaseAndUpdateBar();        

        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }
        
        // Fills the static sound lists; cancellation is checked again afterwards instead of using
        // the returned flag.
        trtExtractSoundFiles(alTmpListeInfosSons);
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }
        
      getProgressBar().increaseAndUpdateBar();
        
      }

    ParamHotSpots aParamHotSpots    = null;
    Element elmtHotspots = elmtScene.element("HOTSPOTS");
    // HOTSPOTS is optional; when present, TRAIT with width W and COLOR is required.
    if (elmtHotspots != null)
    {
      Element elmtTraitsHotspots = elmtHotspots.element("TRAIT");

      String largeurHotspotsStr  = elmtTraitsHotspots.elementTextTrim("W"); // largeur
      float largeurHotspots = new Float(largeurHotspotsStr).floatValue();

      Element elmtHotspotsColor = elmtTraitsHotspots.element("COLOR");
      String redHotspotsColorStr          =elmtHotspotsColor.elementTextTrim("R");
      String greenHotspotsColorStr        =elmtHotspotsColor.elementTextTrim("G");
      String blueHotspotsColorStr         =elmtHotspotsColor.elementTextTrim("B");
      Color  hotspotsColor = new Color ( new Integer(redHotspotsColorStr).intValue(),
                                      new Integer(greenHotspotsColorStr).intValue(),
                                      new Integer(blueHotspotsColorStr).intValue()
                                    );
      aParamHotSpots = new ParamHotSpots (largeurHotspots, hotspotsColor); 
    }
    getProgressBar().increaseAndUpdateBar();
      

      if (elmtHotspots != null)
      {
        getProgressBar().increaseAndUpdateBar();
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
          getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
          return;
        }
        Element elmtHotSpot;
        Iterator elementHotSpotIterator = elmtHotspots.elementIterator("HOTSPOT");
        while (elementHotSpotIterator.hasNext())
        {

            elmtHotSpot      = (Element) elementHotSpotIterator.next();
            if ( getPlayVisitSwingWorker().isCancelled() )
            {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              return;
            }
            String libHotSpotStr          = elmtHotSpot.elementTextTrim("LIB");

            String urlHotSpotStr          = elmtHotSpot.elementTextTrim("URL");

            URL urlHotspot;
            try
            {
              // An unparsable URL is replaced by a fixed fallback address instead of failing the
              // load.
              urlHotspot   = new URL (urlHotSpotStr);
            }
            catch(Exception e)
            {
              System.out.println("LaVisitePlayerapplet>>trtConstruction3D(doc), zipF)"+   " Exception lecture url !!") ;
              urlHotspot   = new URL ("http://www.google.com");
            }

            String nameImgHotspotStr = null;
            String urlImgHotSpotStr = null;
            // IMAGE is optional; NAME (an image in the archive) wins over URL, and without either
            // the hotspot is built without an image.
            Element elmtImageHotspot = elmtHotSpot.element("IMAGE");
            if (elmtImageHotspot != null)
            {
              nameImgHotspotStr = elmtImageHotspot.elementTextTrim("NAME");
              urlImgHotSpotStr     = elmtImageHotspot.elementTextTrim("URL");
            }
            Element elmtCenterHotspot       = elmtHotSpot.element("CENTER");
            Element elmtPosCenterHotSpot    = elmtCenterHotspot.element("POS");
            String xPosCenterHotSpotStr     = elmtPosCenterHotSpot.elementTextTrim("X");
            String yPosCenterHotSpotStr     = elmtPosCenterHotSpot.elementTextTrim("Y");
            String zPosCenterHotSpotStr     = elmtPosCenterHotSpot.elementTextTrim("Z");

            Point3f posCenterHotSpot        = new Point3f(
                                                          (Float.parseFloat( xPosCenterHotSpotStr)),
                                                          (Float.parseFloat( yPosCenterHotSpotStr)),
                                                          (Float.parseFloat( zPosCenterHotSpotStr))
                                                         );

            Element elmtUlHotspot       = elmtHotSpot.element("UL");
            Element elmtPosUlHotSpot    = elmtUlHotspot.element("POS");
            String xPosUlHotSpotStr     = elmtPosUlHotSpot.elementTextTrim("X");
            String yPosUlHotSpotStr     = elmtPosUlHotSpot.elementTextTrim("Y");
            String zPosUlHotSpotStr     = elmtPosUlHotSpot.elementTextTrim("Z");
            Point3f posUlHotSpot        = new Point3f(
                                                          (Float.parseFloat( xPosUlHotSpotStr)),
                                                          (Float.parseFloat( yPosUlHotSpotStr)),
                                                          (Float.parseFloat( zPosUlHotSpotStr))
                                                     );

            Element elmtUrHotspot       = elmtHotSpot.element("UR");
            Element elmtPosUrHotSpot    = elmtUrHotspot.element("POS");
            String xPosUrHotSpotStr     = elmtPosUrHotSpot.elementTextTrim("X");
            String yPosUrHotSpotStr     = elmtPosUrHotSpot.elementTextTrim("Y");
            String zPosUrHotSpotStr     = elmtPosUrHotSpot.elementTextTrim("Z");
            Point3f posUrHotSpot        = new Point3f(
                                                      (Float.parseFloat( xPosUrHotSpotStr)),
                                                      (Float.parseFloat( yPosUrHotSpotStr)),
                                                      (Float.parseFloat( zPosUrHotSpotStr))
                                                     );

            Element elmtDrHotspot       = elmtHotSpot.element("DR");
            Element elmtPosDrHotSpot    = elmtDrHotspot.element("POS");
            String xPosDrHotSpotStr     = elmtPosDrHotSpot.elementTextTrim("X");
            String yPosDrHotSpotStr     = elmtPosDrHotSpot.elementTextTrim("Y");
            String zPosDrHotSpotStr     = elmtPosDrHotSpot.elementTextTrim("Z");
            Point3f posDrHotSpot        = new Point3f(
                                                      (Float.parseFloat( xPosDrHotSpotStr)),
                                                      (Float.parseFloat( yPosDrHotSpotStr)),
                                                      (Float.parseFloat( zPosDrHotSpotStr))
                                                     );

            Element elmtDlHotspot       = elmtHotSpot.element("DL");
            Element elmtPosDlHotSpot    = elmtDlHotspot.element("POS");
            String xPosDlHotSpotStr     = elmtPosDlHotSpot.elementTextTrim("X");
            String yPosDlHotSpotStr     = elmtPosDlHotSpot.elementTextTrim("Y");
            String zPosDlHotSpotStr     = elmtPosDlHotSpot.elementTextTrim("Z");
            Point3f posDlHotSpot        = new Point3f(
                                                      (Float.parseFloat( xPosDlHotSpotStr)),
                                                      (Float.parseFloat( yPosDlHotSpotStr)),
                                                      (Float.parseFloat( zPosDlHotSpotStr))
                                                     );

            if (nameImgHotspotStr !=null)
            {
              HotSpot aHotSpot = new HotSpot(libHotSpotStr, urlHotspot, nameImgHotspotStr, posCenterHotSpot, posUlHotSpot, posUrHotSpot,  posDrHotSpot, posDlHotSpot);
              listeHotSpots.add(aHotSpot);
            }
            else if (urlImgHotSpotStr != null)
            {
              // An invalid image URL throws MalformedURLException, reported by the handler below
              // as a wrongly formatted tag.
              URL urlImgHotSpot   = new URL (urlImgHotSpotStr);
              HotSpot aHotSpot = new HotSpot(libHotSpotStr, urlHotspot, urlImgHotSpot, posCenterHotSpot, posUlHotSpot, posUrHotSpot,  posDrHotSpot, posDlHotSpot);
              listeHotSpots.add(aHotSpot);
            }
            else
            {
              HotSpot aHotSpot = new HotSpot(libHotSpotStr,urlHotspot, posCenterHotSpot, posUlHotSpot, posUrHotSpot,  posDrHotSpot, posDlHotSpot);
              listeHotSpots.add(aHotSpot);
            }
        } 
      }
    getProgressBar().increaseAndUpdateBar();
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
            getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
            return;
        }        
        // Extraction des objets 3D externes
        Vector<Instance3D> unVectorDeInstance3D = TRT_EXTRACT_3D_EXTERNAL_OBJECTS( elmtScene,  aZipFileDatas);

        getProgressBar().increaseAndUpdateBar();
        if ( getPlayVisitSwingWorker().isCancelled() )
        {
            getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
            return;
        }
          // The static sound lists filled by trtExtractSoundFiles are passed on as the sound lists
          // of the visit.
          trt_LaVisitePlayerApplet(  aZipFileDatas,
                                     fovCaméras,
                                     positionBonhommeDébut,
                                     orientationhommeDébut,
                                     limitBounds,
                                     forwardSpeedLimit,
                                     écranBoardDisp,
                                     dimFlatUnderSurface,
                                     underColor,
                                     listeFlatboardDisp,
                                     ecranClicheDisp,
                                     titreVideoInteractStr,
                                     parametresCiel,
                                     listSonJoal,
                                     listSounds,
                                     listSoundBranchGroups,
                                     aParamHotSpots,
                                     listeHotSpots,
                                     unVectorDeInstance3D
                                   );
    } catch(java.lang.NullPointerException npException) {
              // Each handler logs, shows the loading error when the load panel is visible, then
              // calls trtExitPlayer(1).
              System.out.println("Error XML File. A TAG is MISSING ...");
              npException.printStackTrace();
              messageErreurChargement();
              trtExitPlayer(1);

    } catch(MalformedURLException mURLe) {
              System.out.println("Error XML File. A TAG has WRONG format ...");
              mURLe.printStackTrace();
              messageErreurChargement();
              trtExitPlayer(1);

    } catch (Exception anException) {
              anException.printStackTrace();
              messageErreurChargement();
              trtExitPlayer(1);
    }
  }


  /**
   * Sphere of radius 100 at the origin, created once; behaviours scheduled with it run only while
   * the camera's activation radius meets it.
   */
  public Bounds getSceneBounds()
  {
      if (sceneBounds == null)
      {
          sceneBounds = new BoundingSphere(new Point3d(0, 0, 0), 100);
      }
      return sceneBounds;
  }

    /**
     * Adds the map overlay to viewTG when the last parse found MAPSCREEN. It gets the map image,
     * size and position, the archive, View and camera transform, the floor size, the avatar image
     * and the start pose cast to float. A failure is logged and the visit continues without a map.
     */
    private void trtCreateCartePanel(Vector3d positionBonhommeDébut, double orientationhommeDébut )   
    {
        if (estCarteAffichee)
        {
          try
          {
            viewTG.addChild(new CarteBG
                              (
                               nomFichierCarte,  //--------------------- définition carte ---------------------------
                               largeurCarte,
                               hauteurCarte,
                               xPosCarte,
                               yPosCarte,

                               zipFileDatas,    //------------------ définition avatar -------------------------
                               myView,
                               viewTG,

                               largeurSol,      //------------------ def sol -------------------------
                               longeurSol,

                               nomFichierAvatar,
                               (float) positionBonhommeDébut.x,
                               (float) positionBonhommeDébut.z,
                               (float) orientationhommeDébut,
                               (float) proportionUser
                              )
                   );
          } catch( Exception e) {
              System.out.println("LaVisitePlayerFrame>>trtCreateCartePanel"

            +   "   Exception levé !");
              e.printStackTrace();
          }
        }
    }


  /**
   * <br><br>Description : ajout d'un son : crée le SonJOAL puis le BackgroundSound correspondant
   * (général ou limité à une zone) et sa BranchGroup.
   * <br>*
   **/
  private  static void TRT_ADD_SON(ZipFile zipFileDatas, String nomFichier, Float volume, int typeSon, int typeLecture, Bounds zone)
    {
      Date theDate = new Date();
      SonJOAL son = null;

      // With an archive the sound is read from it, otherwise from the file name alone; a zone
      // selects the constructors that take bounds.
      if (zipFileDatas !=null )
      {
        if (zone == null)
        {
          son = new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture);
        }
        else
        {
          son = new SonJOAL(zipFileDatas, nomFichier, volume, typeSon, typeLecture, zone);
        }
      }
      else //zip entry folder est null
      {
        if (zone == null)
        {
          son = new SonJOAL(nomFichier, volume, typeSon, typeLecture);
        }
        else
        {
          son = new SonJOAL(nomFichier, volume, typeSon, typeLecture, zone);
        }
      }

      // A sound whose data did not load is dropped before anything is added to the lists.
      if (son.getDataStatus() != SonJOAL.LOAD_DATA_FINE)
      {
        return;
      }

      // Added first; the catch below removes it again when building the Java 3D sound fails,
      // keeping the three lists aligned.
      listSonJoal.add(son);
    
      // Common sound add treatment
      String nomFichierTemp =  son.getNomFichierTemp();

      try {
              if (son.getTypeSon() == SonJOAL.TYPE_SON_GLOBAL)          // son général
              {
                  // The scheduling bounds are a sphere without limit: heard in the whole visit.
                  Bounds bondsIllimité = new BoundingSphere(new Point3d(), Double.POSITIVE_INFINITY);
                  // The sound is streamed into the MediaContainer from its temporary file name
                  // under CHEMIN_SAUVEGARDE_SONS.
                  String aCompleteCheminSonGlobal = SonJOAL.CHEMIN_SAUVEGARDE_SONS+ File.separator + nomFichierTemp;
                  File fileSonGlobal = new File(aCompleteCheminSonGlobal);
                  BufferedInputStream bufferedinputstreamSG = new BufferedInputStream(
                                                                                      new FileInputStream(fileSonGlobal)
                                                                                     );

                  MediaContainer mediaContenerSonGlobal = new MediaContainer(bufferedinputstreamSG);
                  System.out.println(mediaContenerSonGlobal);
                  BackgroundSound aGlobalBackgroundSound = new BackgroundSound(mediaContenerSonGlobal,1.0f);

                  // Mute and pause capabilities let these flags change once the sound is live.
                  aGlobalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_READ);
                  aGlobalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_WRITE);
                  aGlobalBackgroundSound.setCapability(BackgroundSound.ALLOW_PAUSE_READ);
                  aGlobalBackgroundSound.setCapability(BackgroundSound.ALLOW_PAUSE_WRITE);

                  // Recorded in the static registry that trtExtractSoundFiles clears through
                  // DROP_ALL_SOUNDS.
                  ADD_SOUND(aGlobalBackgroundSound);
                  aGlobalBackgroundSound.setEnable(true);
				  aGlobalBackgroundSound.setPause(false);

                  // BOUCLE repeats forever; a single play uses loop count 0.
                  if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_BOUCLE)
                  {
                      aGlobalBackgroundSound.setLoop(Sound.INFINITE_LOOPS);   // boucle infinie
                  }
                  if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
                  {
                      aGlobalBackgroundSound.setLoop(0);
                  }
                  // Continuous enable keeps the sound playing silently while outside its
                  // scheduling bounds, so playback goes on rather than restarting when it comes
                  // back in.
                  aGlobalBackgroundSound.setContinuousEnable(true);
                  aGlobalBackgroundSound.setSchedulingBounds(bondsIllimité);
                  // Initial gain comes from the VOLUME read in the XML.
                  aGlobalBackgroundSound.setInitialGain(son.getVolume());
                  listSounds.add(aGlobalBackgroundSound);
                  BranchGroup sbg = new BranchGroup();
                  sbg.addChild(aGlobalBackgroundSound);
                  listSoundBranchGroups.add(sbg);
              }
              else if (son.getTypeSon() == SonJOAL.TYPE_SON_ZONE)     // son de zone
              {
                  // Détail du calcul permettant de déterminer le rayonDuSon
                  Point3d lowerCorner = new Point3d(0,0,0), upperCorner = new Point3d(0,0,0);
                  ((BoundingBox)son.getZone()).getLower(lowerCorner);
                  ((BoundingBox)son.getZone()).getUpper(upperCorner);
                  Vector2f aVectBounds = new Vector2f((float) (upperCorner.x - lowerCorner.x),
                                                    (float) (upperCorner.z - lowerCorner.z));
                  float rayonDuSon =aVectBounds.length();


                  rayonDuSon = ( (rayonDuSon) / 2.0f);
                  String aCompleteCheminSonLocal = SonJOAL.CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp;
                  File fileSonLocal = new File(aCompleteCheminSonLocal);
                  BufferedInputStream bufferedinputstreamSL = new BufferedInputStream(
                                                                                      new FileInputStream(fileSonLocal)
                                                                                     );

                  MediaContainer mediaContenerSonLocal = new MediaContainer(bufferedinputstreamSL);
                  BackgroundSound aLocalBackgroundSound = new BackgroundSound(mediaContenerSonLocal,1.0f);

                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_READ);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_MUTE_WRITE);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_PAUSE_READ);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_PAUSE_WRITE);

                  ADD_SOUND(aLocalBackgroundSound);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_LOOP_READ);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_LOOP_WRITE);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_ENABLE_WRITE);
                  aLocalBackgroundSound.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_WRITE);
                  // Scheduling bounds are the zone box, so the sound plays only while the camera's
                  // activation radius meets the box.
                  aLocalBackgroundSound.setSchedulingBounds((BoundingBox)son.getZone());
                  aLocalBackgroundSound.setBounds((BoundingBox)son.getZone());
                  aLocalBackgroundSound.setBoundsAutoCompute(true);
                  aLocalBackgroundSound.setEnable(true);
                  aLocalBackgroundSound.setInitialGain(son.getVolume());

                  if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_BOUCLE)
                  {
                      aLocalBackgroundSound.setLoop(Sound.INFINITE_LOOPS);   // boucle infinie
                  }
                  if (son.getTypeLecture() == SonJOAL.TYPE_LECTURE_UNIQUE)
                  {
                      aLocalBackgroundSound.setLoop(0);
                  }

                  listSounds.add(aLocalBackgroundSound);
                  BranchGroup sbg02 = new BranchGroup();
                  sbg02.addChild(aLocalBackgroundSound);
                  listSoundBranchGroups.add(sbg02);
              }
        }
        catch (Exception e)
        { e.printStackTrace();
          // A failure while building this sound removes its SonJOAL; the other two lists receive
          // nothing for it when the failure comes before their add.
          listSonJoal.remove(son);
        }
    }

    ArrayList alTmpListeInfosSons = new ArrayList() ;
    /**
     * Applet size from the width and height parameters, read on the event dispatch thread in init.
     */
    private int appletWidth;
    private int appletHeight;
    /**
     * Value of the applet parameter dataPath, read in init.
     */
    private String dataPathVisFile;

    /**
     * <br><br>Description : les fichiers Sons sont crées après être extraits et leur flag status est activé permettant de les employer lors de la visite.
     * <br>*
     * @return faux si le chargement a été annulé
     **/
    private boolean trtExtractSoundFiles(ArrayList alTmpListeInfosSons)
    {
System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" debut") ;
      // Clears the three lists TRT_ADD_SON fills and the global sound registry before extraction,
      // so sounds from a previous visit are not kept in them.
      listSonJoal.clear();
      listSounds.clear();
      listSoundBranchGroups.clear();

      // nettoyage de la liste audio engine
      DROP_ALL_SOUNDS();

      Date DATE_BEGIN_TRT_EXTRACT_SOUND_FILES = new Date();
      if (alTmpListeInfosSons.size() > 0)
      {
        ArrayList alTmpInfosSon = new ArrayList();
        // Entries are unpacked by position in the order trtConstruction3D built them: archive,
        // name, volume, sound type, play mode, zone; the progress bar advances once per sound.
        for (int i = 0; i < alTmpListeInfosSons.size(); i++)
        {
          alTmpInfosSon = (ArrayList) alTmpListeInfosSons.get(i);
          if ( getPlayVisitSwingWorker().isCancelled() )
          {
System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" avant getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();") ;
            getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" apres getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();") ;
            // false tells the caller loading was cancelled; sounds already added stay in the
            // lists.
            return false;
          }
          getProgressBar().increaseAndUpdateBar();      
          System.out.println("LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)>>"+"Durée Juste avant ["+i+"] TRT_ADD_SON(..) ="+ ( ( (  (new Date()).getTime()) - ( DATE_BEGIN_TRT_EXTRACT_SOUND_FILES.getTime() )) / 1000.0)  + " sec." );          
          TRT_ADD_SON((ZipFile)alTmpInfosSon.get(0),
                           (String)alTmpInfosSon.get(1),
                           (Float)alTmpInfosSon.get(2),
                           ((Integer)alTmpInfosSon.get(3)).intValue(),
                           ((Integer)alTmpInfosSon.get(4)).intValue(),
                           (Bounds)alTmpInfosSon.get(5));

        }

      }
      if ( getPlayVisitSwingWorker().isCancelled() )
      {
System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" avant getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();") ;
        getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" apres  getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();") ;
       System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" Fin : avant return false;") ;
        return false;
      }
      System.out.println( "LaVisitePlayerApplet>>trtExtractSoundFiles(arraylist)"+" Fin : avant return true;") ;
      return true;

      }


   /**
    * Name of the cache folder under java.io.tmpdir.
    */
   static final String REPERTOIRE_DATA_FREE_VISIT = "Free-Visit";

   /**
    * Accepts only an entry named exactly Free-Visit, and only when listed from a directory.
    */
   static FilenameFilter filterDirFreeVisit = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        if (! dir.isDirectory())
        {
          return false;
        }
        return name.equals(REPERTOIRE_DATA_FREE_VISIT);
      }
    };


    /**
     * <br><br>Description : lecture des objets 3D externes décrits dans l'élément OBJETS3D.
     * <br>Les objets OBJET3DS sont seulement lus ; seuls les objets OBJETCOLLADA donnent des instances.
     * <br>
     * @param rootScreens - La partie de l'arbre XML concernant la scéne 3d de la visite.
     * @return la liste des instances 3D
     **/
    private static  Vector<Instance3D> TRT_EXTRACT_3D_EXTERNAL_OBJECTS(Element rootScreens, ZipFile aZipFilDatas)
    {
      Date theDateTest = new Date();
      Vector<Instance3D> listeInstances3D  = new Vector<Instance3D>(0);
      // OBJETS3D is optional; without it an empty vector is returned.
      Element elmtObjets3d    = rootScreens.element("OBJETS3D");

      if (elmtObjets3d != null)
      {
        // cas Fichiers 3DS
        Element elmtObjets3ds;
        Element elmtPositionInstance3ds;
        Element elmtRotationInstance3ds;
                    
        Iterator objets3dsIterator = elmtObjets3d.elementIterator("OBJET3DS");

        // OBJET3DS values are parsed but produce no instance; a malformed number still throws and
        // ends the load through trtConstruction3D's handlers.
        while (objets3dsIterator.hasNext())
        {
          Date theDateTest2 = new Date();

          elmtObjets3ds               = (Element) objets3dsIterator.next();
          String nomDufichier3dsStr                       = elmtObjets3ds.elementTextTrim("FILE");
          String nomDuTexturePath3dsStr                   = elmtObjets3ds.elementTextTrim("TEXTUREPATH");  // Optionnel

          elmtPositionInstance3ds    = elmtObjets3ds.element("POS");
          elmtRotationInstance3ds    = elmtObjets3ds.element("ROT");
          double x = (new Double(elmtPositionInstance3ds.elementTextTrim("X"))).doubleValue();
          double y = (new Double(elmtPositionInstance3ds.elementTextTrim("Y"))).doubleValue();  
          double z = (new Double(elmtPositionInstance3ds.elementTextTrim("Z"))).doubleValue();
          double xAngle      = (new Double(elmtRotationInstance3ds.elementTextTrim("XANGLE"))).doubleValue();

          double yAngle      = (new Double(elmtRotationInstance3ds.elementTextTrim("YANGLE"))).doubleValue();
          yAngle = (yAngle * 2 * Math.PI) / 360.0;
          double zAngle      = (new Double(elmtRotationInstance3ds.elementTextTrim("ZANGLE"))).doubleValue();
          xAngle = (new Double(elmtRotationInstance3ds.elementTextTrim("XANGLE"))).doubleValue();
          yAngle = (new Double(elmtRotationInstance3ds.elementTextTrim("YANGLE"))).doubleValue();
          zAngle = (new Double(elmtRotationInstance3ds.elementTextTrim("ZANGLE"))).doubleValue();
          
          xAngle = java.lang.Math.toRadians(xAngle);
          yAngle = java.lang.Math.toRadians(yAngle);
          zAngle = java.lang.Math.toRadians(zAngle);

          double scale       = (new Double(elmtObjets3ds.elementTextTrim("ECHELLE"))).doubleValue();
        }

        // Cas fichier Collada
        Element elmtObjets3dCollada;
                    
        Iterator objets3dColladaIterator     = elmtObjets3d.elementIterator("OBJETCOLLADA");

        while (objets3dColladaIterator.hasNext())
        {

          elmtObjets3dCollada               = (Element) objets3dColladaIterator.next();
          String filePath  = elmtObjets3dCollada.elementTextTrim("FILE");
System.out.println(  "LaVisitePlayerApplet>>TRTEXTRACT_3D_FILES-Elmt,zipFile)"+   " filePath = "+   filePath  ) ;
          String texturePath       = elmtObjets3dCollada.elementTextTrim("TEXTUREPATH");

          System.out.println("LaVisitePlayerApplet>>TRTEXTRACT_3D_FILES-Elmt,zipFile)"+   " avant : Importe3DCollada unObjet3dCollada = new Importe3DCollada(aZipFilDatas, filePath, new Vector3d(x, y, z), new Vector3d(xAngle, yAngle, zAngle), scale);"+ " ");
          // One importer per OBJETCOLLADA, shared by all of its INSTANCE children; TEXTUREPATH is
          // set on it before any instance is built.
          Importe3DCollada unImporte3DCollada = new Importe3DCollada( aZipFilDatas, filePath);
          System.out.println("LaVisitePlayerApplet>>TRTEXTRACT_3D_FILES-Elmt,zipFile)"+   " apres : Importe3DCollada unObjet3dCollada = new Importe3DCollada(aZipFilDatas, filePath, new Vector3d(x, y, z), new Vector3d(xAngle, yAngle, zAngle), scale);"+ " ");
          unImporte3DCollada.setTexturePath(texturePath);

          Iterator instancesObjet3dColladaIterator
                                            = elmtObjets3dCollada.elementIterator("INSTANCE");

          Element elmtInstanceObjet3dCollada;
          Element  elmtPositionInstanceObjet3dCollada, elmtRotationInstanceObjet3dCollada;

          // Each INSTANCE needs POS, ROT in degrees (90 becomes 1.5708 rad) and ECHELLE; an
          // OBJETCOLLADA with no INSTANCE adds nothing to the list.
          while (instancesObjet3dColladaIterator.hasNext())
          {
            elmtInstanceObjet3dCollada = (Element) instancesObjet3dColladaIterator.next();
            elmtPositionInstanceObjet3dCollada    = elmtInstanceObjet3dCollada.element("POS");
            double x = (new Double(elmtPositionInstanceObjet3dCollada.elementTextTrim("X"))).doubleValue();
            double y = (new Double(elmtPositionInstanceObjet3dCollada.elementTextTrim("Y"))).doubleValue();
            double z = (new Double(elmtPositionInstanceObjet3dCollada.elementTextTrim("Z"))).doubleValue();

            elmtRotationInstanceObjet3dCollada    = elmtInstanceObjet3dCollada.element("ROT");
            double xAngle      = (new Double(elmtRotationInstanceObjet3dCollada.elementTextTrim("XANGLE"))).doubleValue();
            double yAngle      = (new Double(elmtRotationInstanceObjet3dCollada.elementTextTrim("YANGLE"))).doubleValue();
            double zAngle      = (new Double(elmtRotationInstanceObjet3dCollada.elementTextTrim("ZANGLE"))).doubleValue();
            xAngle = java.lang.Math.toRadians(xAngle);
            yAngle = java.lang.Math.toRadians(yAngle);
            zAngle = java.lang.Math.toRadians(zAngle);
            double scale       = (new Double(elmtInstanceObjet3dCollada.elementTextTrim("ECHELLE"))).doubleValue();

            System.out.println("LaVisitePlayerApplet>>TRTEXTRACT_3D_FILES-Elmt,zipFile)"+   " avant : Importe3DCollada unObjet3dCollada = new Importe3DCollada(aZipFilDatas, filePath, new Vector3d(x, y, z), new Vector3d(xAngle, yAngle, zAngle), scale);"+ " ");
            Instance3DCollada uneInstance3DCollada   =  new Instance3DCollada (
                                                        unImporte3DCollada,
                                                        new Vector3d(x,y,z),
                                                        new Vector3d(xAngle,yAngle,zAngle),
                                                        scale
                                                       );
            System.out.println("LaVisitePlayerApplet>>TRTEXTRACT_3D_FILES-Elmt,zipFile)"+   " apres : Importe3DCollada unObjet3dCollada = new Importe3DCollada(aZipFilDatas, filePath, new Vector3d(x, y, z), new Vector3d(xAngle, yAngle, zAngle), scale);"+ " ");
            listeInstances3D.add(uneInstance3DCollada);
          }

        }
        //------------------- fin fichiers Collada
      }
      return  listeInstances3D;
    }
  
    public String getDataPathVisFile()
    {
      return dataPathVisFile;
    }

    /**
     * Applet start-up: sets the computer volume, asks for focus and reads dataPath, then runs
     * initAppletLoadExternalParameters and builds the load panel on the event dispatch thread,
     * waiting for both. A failure there, such as a non-numeric width, is only reported on standard
     * error.
     */
    public void init()
    {
      super.init();
       

      // Sets the computer volume to volumeSound, 70 by default.
      rendAudibleSound();

      isFocusOwner();
      requestFocusInWindow();
      isFocusOwner();
      String javaLibraryPath = System.getProperty("java.library.path");
      System.out.println("LaVisitePlayerApplet>>init()"+ " javaLibraryPath="+javaLibraryPath);
      dataPathVisFile = this.getParameter("dataPath");


      try
      {
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            initAppletLoadExternalParameters();
            getLaVisitePlayerLoadPanel(); // construit dans la thread de dispatch
          }
        });
      }
      catch (Exception e)
      {
        System.err.println("createGUI didn't successfully complete");
      }
    }

  /**
   * Starts the prepare worker, created on first use and kept for later calls, unlike the play
   * worker which enlevePlayVisitSwingWorker can drop.
   */
  public void prepareVisit()
  {
   getPrepareVisitSwingWorker().execute();
   repaint();
  }

    public void playVisit()
    {
      // The previous worker is dropped once its loading has returned, so this one is fresh. While
      // a cancelled loading is still returning its worker stays, and execute does nothing on it.
      getPlayVisitSwingWorker().execute();
      repaint();
    }

    /**
     * Cancels the play worker with interruption; the loading code sees isCancelled at its next
     * check and returns. The load panel is reset at once.
     */
    public void trtStopVisit()
    {
      getPlayVisitSwingWorker().cancel(true);
      getLaVisitePlayerLoadPanel().initialize();
    }

    /**
     * A visit counts as running while a canvas exists; getLaVisiteCanvas3D creates one and
     * trtStopAndClose3dVisit clears it.
     */
    private boolean estVisiteEnCours ()
    {
        System.out.println( "LaVisitePlayerApplet>>estVisiteEnCours()"+ " begin") ;
        if  (lienLaVisiteCanvas3D == null)
        {
            System.out.println( "LaVisitePlayerApplet>>estVisiteEnCours()"+ " avant return false") ;
            return false;
        }
        System.out.println( "LaVisitePlayerApplet>>estVisiteEnCours()"+ " avant return true") ;
        return true;
    }

    /**
     * Tears the visit down in order: renderer, help timer, JOAL sounds, opening sound, then every
     * branch graph, after which the canvas, viewer, mixer and physical environment are dropped so
     * the next visit recreates them. Without a canvas it returns at once.
     */
    public void trtStopAndClose3dVisit()
    {
        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " begin") ;

       if (! estVisiteEnCours())
       {
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " Precondition retournée !") ;
           return;
       }

       System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 001 On enleve le render canvas3D  001");
       getLaVisiteCanvas3D();

       System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 001 On enleve le render canvas3D  002");
       // Stops the canvas's renderer before the graphs are detached.
       getLaVisiteCanvas3D().stopRenderer();
       if (timerPanneauxAide != null)
       {
           timerPanneauxAide.stop();
           timerPanneauxAide = null;
       }

       System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 001 On enleve le render canvas3D  003");

	 for (int i = 0; i < listeSonJoal.size(); i++)
	 {
	 	SonJOAL unSonJOAL = (SonJOAL) listeSonJoal.get(i);
	 }
        try
        {
          System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 002");
	      // An exception while stopping JOAL sound is caught so the teardown goes on.
	      SonJOAL.ArretDuSon();
          System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 003");
        }
        catch (Exception e)
        {
            System.out.println( "LaVisitePlayerApplet>>"+ "trtPlayVisit()"+ " after  worker.execute();") ;
        }
        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopandClose3dVisit()"+ " avant : aLoadPanel.trtStopPlayingInitSound();") ;
        // Stops the opening sound that trtConstruction3D started through the load panel.
        aLoadPanel.trtStopPlayingInitSound();
        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopandClose3dVisit()"+ " apres : aLoadPanel.trtStopPlayingInitSound();") ;
        
        if (myLocale != null)
        {
            Enumeration<BranchGroup> anEnumerationBGsOfScene = myLocale.getAllBranchGraphs();
            // The count is taken once; each pass fetches a fresh enumeration and detaches its
            // first graph, which then leaves the Locale, so n passes remove all n graphs. Each
            // graph needs ALLOW_DETACH, or detach throws.
            int nbrBG = myLocale.numBranchGraphs();
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004");
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape nbrBG="+nbrBG );
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-aMojs" );
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-aMojs02" );
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-a" );
            for ( int i = 0; i < nbrBG; i++)
            {
                System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-b1" );
                Enumeration<BranchGroup> anEnumerationBGsOfSceneBis = myLocale.getAllBranchGraphs();
                System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-b2" );
                BranchGroup aBranchGroup = anEnumerationBGsOfSceneBis.nextElement();
                // Detached before initialize removes the canvas: that removal holds the AWT tree
                // lock while it waits for Java 3D, and a live behaviour (the hotspot cursor) would
                // wait for that lock. detach returns once Java 3D has finished its pass.
                aBranchGroup.detach();
                System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-b3" );
            }
           
            
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 004-c" );

            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 005");
            getContentPane().repaint();
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 005a");
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 005b");
            // Puts the load panel back in its initial state for the next visit.
            getLaVisitePlayerLoadPanel().initialize();

            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 006");
			// After a build listeSonJoal is the static listSonJoal, so this also empties the
			// static list.
			listeSonJoal.clear();
            listSoundBranchGroups.clear();
            
            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 007");
            // The next getLaVisiteCanvas3D call builds a new canvas, and estVisiteEnCours now
            // answers false.
            lienLaVisiteCanvas3D = null;

            System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 007a");
            myViewer = null;
            if (myJoalMixer != null)
            {
                // close releases the JOAL mixer; getPhysicalEnvironment creates a new one next
                // time.
                myJoalMixer.close();
                myJoalMixer = null;
            }
            myPhysicalEnvironment = null;
        }
        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 008");

        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 009");

        System.out.println( "LaVisitePlayerApplet>>"+ "trtStopAndClose3dVisit()"+ " etape 010");
        
        System.out.println( "LaVisitPlayerApplet>>"+ "trtStopAndclose3dVisit()"+ " Fin") ;
    }


    public PlayVisitSwingWorker getPlayVisitSwingWorker()
    {
      // Created lazily; a worker is dropped once its loading has returned, so each visit gets a
      // fresh one.
      if (linkPlayVisitWorker == null)
      {
        linkPlayVisitWorker = new PlayVisitSwingWorker(this);
      }
  	  return linkPlayVisitWorker;
    }

    /**
     * Drops the play worker so the next getPlayVisitSwingWorker call creates a new one.
     */
    public void enlevePlayVisitSwingWorker()
    {
      if (linkPlayVisitWorker != null)
      {
        linkPlayVisitWorker = null;
      }
    }

    private PlayVisitSwingWorker linkPlayVisitWorker;


    private PrepareVisitSwingWorker getPrepareVisitSwingWorker()
    {
      if (linkPrepareVisitWorker == null)
      {
        linkPrepareVisitWorker = new PrepareVisitSwingWorker(this);
      }
      return linkPrepareVisitWorker;
    }


    private PrepareVisitSwingWorker linkPrepareVisitWorker;

    /**
     * Loading is started by prepareVisit and playVisit, not here.
     */
    public void start()
    {
    }


    /**
     * Closes the visit whenever the applet is stopped.
     */
    public void stop()
    {
      trtStopAndClose3dVisit();
    }

    /**
     * width and height must be integer strings; a missing or non-numeric value throws
     * NumberFormatException.
     */
    public void initAppletLoadExternalParameters()
    {
      getParameter("width");
      getParameter("height");
      this.appletWidth = (new Integer(getParameter("width"))).intValue();
      this.appletHeight = (new Integer(getParameter("height"))).intValue();
    }

    /**
     * Checks the OS, shows the progress bar, then makes sure the archive is available locally and
     * shows its INIT image, without building the scene. Under JNLP the path is resolved against
     * the codebase and cached or downloaded; otherwise the service lookup throws
     * UnavailableServiceException and the path is opened as a local archive.
     */
    public void trtPrepareVisit(String cheminCompletFichierVis_Str)
    {
    	// Logs system properties for diagnosis.
    	String os_name = System.getProperty("os.name");
		System.out.println("os.name="+os_name);

    	String os_version = System.getProperty("os.version");
		System.out.println("os.version="+os_version);
		String os_name_IgnoreCase = System.getProperty("os.name" );
        System.out.println("os_name_IgnoreCase="+os_name_IgnoreCase);
		String user_dir  = System.getProperty("user.dir"); // user's current working directory:
		String user_home = System.getProperty("user.home"); // user's home directory:
		String user_name = System.getProperty("user.name"); // user's account name:

		String java_version = System.getProperty("java.version");
		System.out.println("java.version="+java_version);

		String java_library_path = System.getProperty("java.library.path");
		System.out.println("java.library.path="+java_library_path);
		String j3d_audiodevice02 =System.getProperty("j3d.audiodevice");
		System.out.println("j3d.audiodevice="+j3d_audiodevice02);

		String j3d_rend = System.getProperty("j3d.rend");
		System.out.println("LaVisitPlayerApplet>>trtPrepareVisit j3d.rend="+j3d_rend);

		String Xms = System.getProperty("Xms");
		System.out.println("Xms="+Xms);
		String Xmx = System.getProperty("javaplugin.maxHeapSize");
		System.out.println("maxHeapSize (ie. -Xmx)="+Xmx);

	    System.out.println("loading " + os_name +" native libraries ..");
	    String os_archi = System.getProperty("os.arch");
		System.out.println("os architecture="+os_archi);
	    // Names starting with Windows or Linux take the normal path; other systems get the
	    // unsupported OS message and trtExitPlayer(1).
	    if (os_name.startsWith("Windows"))
	      {
	    	System.out.println("LaVisitePlayerApplet>>init02(String)" +  "  Cas os -->Windows");
	      }
	    else if (os_name.startsWith("Linux"))
	      {
	    	// Java 3D et JOAL chargent eux-mêmes leurs bibliothèques natives.
	    	System.out.println("LaVisitePlayerApplet>>init02(String)" +  "  Cas os -->Linux");
	      }
	    else
		  {
			System.out.println("Error: OS '"+os_name+"' not yet supported." + "\" est introuvable");
			messageErreurOSNonsupporte();
			trtExitPlayer(1);
		  }

      debutLaVisitePlayerFrame = new Date();

      try
      {
          // System look and feel; a failure here ends the preparation.
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          this.getContentPane().setVisible(true);

          this.getProgressBar().updateBar(1);
          this.getProgressBar().increaseAndUpdateBar();
      }
      catch (Exception npException)
      {
          System.out.println("Error init Player ...");
          npException.printStackTrace();
          return;
      }


      // Sans JNLP, la recherche du BasicService échoue et la visite est lue en local.

      try  {
          // Throws UnavailableServiceException when the application was not started through JNLP,
          // which leads to the local branch at the end.
          BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
          URL uRLcodeBaseDeApplet = bs.getCodeBase();
System.out.println("uRLcodeBaseDeApplet="+uRLcodeBaseDeApplet);
          URL urlDistantFichierVis  ;
          String inputFileName;

          // The path is relative to the codebase URL, so it names a file beside the application.
          urlDistantFichierVis = new URL(uRLcodeBaseDeApplet,   cheminCompletFichierVis_Str  ); 
		  inputFileName  = "DATAS.XML";

              try  {
                   System.out.println("DST   urlDistantFichierVis="+urlDistantFichierVis ) ;
          this.getProgressBar().increaseAndUpdateBar();
          boolean existeDejaEnLocaleFichierVis = false;
          //---------------------------------------------------------------
          // Déterminer si le fichier distant est déjà en local
          File aStandardFile = LaVisitePlayerApplet.TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(urlDistantFichierVis);
          // A cached copy with the same name and length is reused; otherwise trtCreateLocalFile
          // downloads one.
          if (aStandardFile== null)
          {
            existeDejaEnLocaleFichierVis = false;
          }
          else
          {
        	  existeDejaEnLocaleFichierVis = true;
          }
          //---------------------------------------------------------------
          if (! existeDejaEnLocaleFichierVis)  // Cas pas d'identité
          {
        	  // le fichier distant n'a pas de clone local, créons le donc en locale
        	  aStandardFile = trtCreateLocalFile(urlDistantFichierVis);
          }

          // Reads INIT/IMAGE from the archive and shows it as the waiting image.
          LaVisitePlayerApplet.this.trtAfficheImagefondspecifique(aStandardFile);
          this.getLaVisitePlayerLoadPanel().setMessage("Starting Visit...", 0);

          }
          catch (Exception e)
          {
          // Any failure after the URL is built is only logged.
          e.printStackTrace();
          }
          }
          catch (NullPointerException npException) {
              System.out.println("Error No Data found ...");
              npException.printStackTrace();
              return;
          }
          catch (IOException ioException) {
              System.out.println("Error File ...");
              ioException.printStackTrace();
              return;
          }
          catch( OutOfMemoryError e )
          {
              System.out.println( "Erreur OutOfMemoryError: " + e.toString() );
              e.printStackTrace();
              return;
          }
          // Récupération de la BasicService impossible : lecture en local.
          catch (UnavailableServiceException e) {
            System.out.println("BasicService not supported ...Tentative en LOCAL");

			try {
              // Local branch: opens the archive and parses DATAS.XML only to check it is readable.
              // A missing entry gives getEntry null, and getInputStream(null) throws
              // NullPointerException, caught below as DATAS.XML not found.
              ZipFile aZipFileb = new ZipFile(cheminCompletFichierVis_Str);
              try
              {
              String   xmlfileName = "DATAS.XML";
              ZipEntry xmlEntry    = aZipFileb.getEntry(xmlfileName);
              InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
              SAXReader reader   = createSAXReader();
              Document document  = reader.read(xmlStream);
              }
              finally
              {
                // The archive is closed whatever the parse did; trtAfficheImagefondspecifique
                // opens its own.
                aZipFileb.close();
              }
              File aVisFile = new File(  cheminCompletFichierVis_Str );
              this.trtAfficheImagefondspecifique(aVisFile);
              if (getPrepareVisitSwingWorker().isCancelled())
              {
                System.out.println("LaVisitePlayerApplet>>trtPrepareVisit(String)" +  " is Canceled() anInterruptedException !");
                getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
                System.out.println("LaVisitePlayerApplet>>trtPrepareVisit(String)" +  " is Canceled() anInterruptedException !");
                return;
              }            }
			catch ( ZipException ze)
			{
			   System.out.println("Le fichier de donné ("+"\""+   cheminCompletFichierVis_Str   + "\" )" +  " est introuvable");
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
			catch ( Exception er)
			{
			    System.out.println("Erreur au lancement du Player : ");
			    er.printStackTrace();
 			    messageErreurChargement();
			    trtExitPlayer(1);
			}
 		 }
    }
    
    /**
     * Turns off external general and parameter entities and external DTD loading, so parsing
     * DATAS.XML reads nothing outside the document itself. setFeature is declared to throw
     * SAXException when the parser does not accept a feature, in which case no reader is returned.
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
     * Opens the archive, parses DATAS.XML and, when INIT has an IMAGE, asks the load panel to show
     * that image from the archive. Any failure, including a missing DATAS.XML, is only logged.
     */
    private void trtAfficheImagefondspecifique(File aVisFile)
    {
      
      try
      {
        // The archive stays open after this method, since the load panel receives it to read the
        // image.
        ZipFile aZipVisFile = new ZipFile(aVisFile);
        String   xmlfileName = "DATAS.XML";
        ZipEntry xmlEntry    = aZipVisFile.getEntry(xmlfileName);
        InputStream xmlStream = aZipVisFile.getInputStream(xmlEntry);
        SAXReader reader   = createSAXReader();
        Document theXmlDocument  = reader.read(xmlStream);
        String nonImageFondAttenteStr  = null;
        Element root_FreeVisit = theXmlDocument.getRootElement();
        ArrayList anInitVisitInfosSon   = new ArrayList();
        Element elmtInitVisit       = root_FreeVisit.element("INIT");
        if (elmtInitVisit != null) // teste si la visite contient un INIT
        {
          Element elmtInitVisitImage = elmtInitVisit.element("IMAGE");
          if (elmtInitVisitImage != null)
          {
            nonImageFondAttenteStr  = elmtInitVisitImage.elementTextTrim("NAME");
            getLaVisitePlayerLoadPanel().trtAfficheVisualPanelImageSpecifique(nonImageFondAttenteStr, aZipVisFile);
          }
        }

      }
      catch (Exception e )
      {
        e.printStackTrace();
      }
    }
    /**
     * Full visit load: the same archive lookup as trtPrepareVisit, then parsing of DATAS.XML and
     * trtConstruction3D. Between steps it returns with the wait panel shown when the play worker
     * is cancelled.
     */
    public void trtPlayVisit(String cheminCompletFichierVis_Str) throws InterruptedException
    {
        debutLaVisitePlayerFrame = new Date();

       try
       {
           UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
           this.getContentPane().setVisible(true);

           this.getProgressBar().updateBar(1);
           this.getProgressBar().increaseAndUpdateBar();
       }
       catch (Exception npException)
       {
           System.out.println("Error init Player ...");
           npException.printStackTrace();
           return;
       }


       // Sans JNLP, la recherche du BasicService échoue et la visite est lue en local.

       try  {
           BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
           URL uRLcodeBaseDeApplet = bs.getCodeBase();
           URL urlDistantFichierVis  ;
           String inputFileName;

           urlDistantFichierVis = new URL(uRLcodeBaseDeApplet,   cheminCompletFichierVis_Str  );
           inputFileName  = "DATAS.XML";
               try  {
                    System.out.println("DST   urlDistantFichierVis="+urlDistantFichierVis ) ;
           // Checks that the URL is also a valid URI; a URISyntaxException lands in the catch
           // below.
           new URI(urlDistantFichierVis.toExternalForm());
           this.getProgressBar().increaseAndUpdateBar();
           boolean existeDejaEnLocaleFichierVis = false;
           //---------------------------------------------------------------
           // Déterminer si le fichier distant est déjà en local
           if ( this.getPlayVisitSwingWorker().isCancelled() )
           {
             getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
             return;
           }
           File aStandardFile = LaVisitePlayerApplet.TRT_RAMENE_LOCAL_FICHIER_VIS_IDENTIQUE(urlDistantFichierVis);
           if (aStandardFile== null)
           {
             existeDejaEnLocaleFichierVis = false;
           }
           else
           {
         	  existeDejaEnLocaleFichierVis = true;
           }

           if ( this.getPlayVisitSwingWorker().isCancelled() )
           {
             getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
             return;
           }

           //---------------------------------------------------------------
           if (! existeDejaEnLocaleFichierVis)  // Cas pas d'identité
           {
         	  // le fichier distant n'a pas de clone local, créons le donc en locale
         	  aStandardFile = trtCreateLocalFile(urlDistantFichierVis);
           }
           if ( this.getPlayVisitSwingWorker().isCancelled() )
           {
             getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
           System.out.println( "LaVisitePlayerApplet>>trtPlayVisit(String)"+ " avant on arrete 003!") ;
             return;
           }
           // This archive is not closed here: it is handed to trtConstruction3D and stays in use
           // for textures and sounds during the visit.
           ZipFile aZipFileb = new ZipFile(aStandardFile);
           ZipEntry xmlEntry    = aZipFileb.getEntry(inputFileName);
           InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
           SAXReader reader   = createSAXReader();
           Document document  = reader.read(xmlStream);
           this.getLaVisitePlayerLoadPanel().setMessage("Starting Visit...", 0);
           if ( this.getPlayVisitSwingWorker().isCancelled() )
           {
             getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
           System.out.println( "LaVisitePlayerApplet>>trtPlayVisit(String)"+ " avant on arrete 004!") ;
             return;
           }
           
           this.trtConstruction3D(document, aZipFileb);
           // A finished, uncancelled load advances the bar one last step.
           if ( ! this.getPlayVisitSwingWorker().isCancelled() )
           {
            getProgressBar().increaseAndUpdateBar();
            return;
           }
           getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
           System.out.println( "LaVisitePlayerApplet>>trtPlayVisit(String)"+ " avant on arrete 005!") ;
           return;

           }
           catch (Exception e)
           {
           e.printStackTrace();
           // A failure after cancellation is not shown as a loading error.
           if ( ! this.getPlayVisitSwingWorker().isCancelled() )
           {
             messageErreurChargement();
           }
           }
           }
           catch (NullPointerException npException) {
               System.out.println("Error No Data found ...");
               npException.printStackTrace();
               return;
           }
           catch (IOException ioException) {
               System.out.println("Error File ...");
               ioException.printStackTrace();
               return;
           }
           catch( OutOfMemoryError e )
           {
               System.out.println( "Erreur OutOfMemoryError: " + e.toString() );
               e.printStackTrace();
               return;
           }
           // Récupération de la BasicService impossible : lecture en local.
           catch (UnavailableServiceException e) {
             System.out.println("BasicService not supported ...Tentative en LOCAL");
             try {
               // Local branch used without JNLP: the path is opened directly and the archive stays
               // open for the visit.
               ZipFile aZipFileb = new ZipFile(cheminCompletFichierVis_Str);
               String   xmlfileName = "DATAS.XML";
               ZipEntry xmlEntry    = aZipFileb.getEntry(xmlfileName);
               InputStream xmlStream = aZipFileb.getInputStream(xmlEntry);
               SAXReader reader   = createSAXReader();
               Document document  = reader.read(xmlStream);
              if ( this.getPlayVisitSwingWorker().isCancelled() )
              {
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              System.out.println( "LaVisitePlayerApplet>>trtPlayVisit(String)"+ " avant on arrete !") ;
                 return;
              }
              this.trtConstruction3D(document, aZipFileb);
              if ( ! this.getPlayVisitSwingWorker().isCancelled() )
              {
                 return;
              }
              getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
              System.out.println( "LaVisitePlayerApplet>>trtPlayVisit(String)"+ " avant on arrete !") ;
              return;
             }
             catch ( ZipException ze)
             {
                System.out.println("Le fichier de donné ("+"\""+   cheminCompletFichierVis_Str   + "\" )" +  " est introuvable");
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
             catch ( Exception er)
             {
                 System.out.println("Erreur au lancement du Player : ");
                 er.printStackTrace();
                  messageErreurChargement();
                 trtExitPlayer(1);
             }
           }
    }

   public int getAppletWidth()
   {
	 return this.appletWidth;
   }

   public int getAppletHeight()
   {
	   return this.appletHeight;
   }

    /**
     * <br><br>Description : Gère au lancement de chaque visite, la bonne configuration graphique
     * <br>-
     *
     * @return la canvas3d correspondant à la visite en cours de lecture
     */
    public LaVisiteCanvas3D getLaVisiteCanvas3D() 
    {
        if (lienLaVisiteCanvas3D == null )
        {
                // The configuration is chosen once per canvas; a new canvas after
                // trtStopAndClose3dVisit gets a fresh choice.
                GraphicsConfiguration theGraphicsConfiguration = getPreferredConfigurationOfApplet();
        	lienLaVisiteCanvas3D = new LaVisiteCanvas3D(this, theGraphicsConfiguration);
            lienLaVisiteCanvas3D.queryProperties();
        }
        return lienLaVisiteCanvas3D;
    }

    /**
     * <br><br>Description : choisit la configuration graphique de la visite
     * <br> Sur Mac, la configuration par défaut du périphérique est utilisée.
     *
     * @return la configuration graphique à utiliser pour le canvas 3D
     */
    public GraphicsConfiguration  getPreferredConfigurationOfApplet()
    {
        System.out.println( "LaVisitePlayerapplet>>getPreferredConfigurationOfApplet()"+ " Begin ") ;
        // Starts from the device of the applet's current graphics configuration.
        GraphicsDevice device = getGraphicsConfiguration().getDevice();
        if (! LOCAL_OS_NAME.equalsIgnoreCase("Mac OS X"))
        {
            System.out.println( "LaVisitePlayerApplet>>getPreferredConfigurationOfApplet()"+ " Cas Non-Macintosh ") ;
          // Template for a Java 3D-capable configuration; the j3d.stereo property may raise its
          // stereo requirement.
          GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();

          // Stereo settings - default is not set
          String stereo = (String) AccessController.doPrivileged
              (new PrivilegedAction() { public Object run() {
                                // Read in a privileged block so the lookup uses this code's own
                                // permissions rather than those of its callers.
                                return System.getProperty("j3d.stereo");
                        }});
          // Only REQUIRED and PREFERRED change the template; other values keep its default.
          if (stereo != null) {
                if (stereo.equals("REQUIRED")) {
                template.setStereo(GraphicsConfigTemplate3D.REQUIRED);
                } else if (stereo.equals("PREFERRED")) {
                template.setStereo(GraphicsConfigTemplate3D.PREFERRED);
                }
          }
          return device.getBestConfiguration(template);
        }
        else
        {
            System.out.println( "LaVisitePlayerApplet>>getPreferredConfigurationOfApplet()"+ " Cas Macintosh ") ;
            // Mac OS X uses the device's default configuration instead of a Java 3D template.
            return device.getDefaultConfiguration();
        }
    }

    /**
     * Created once around the canvas; trtStopAndClose3dVisit nulls it so the next visit builds a
     * new one with the new canvas.
     */
    public Viewer getViewer() {
        if (myViewer == null) {
            myViewer = new Viewer( getLaVisiteCanvas3D());
        }
        return myViewer;
    }

    private PhysicalEnvironment myPhysicalEnvironment = null;
    private JOALMixer myJoalMixer = null;

    /**
     * On first call also creates and initialises a JOAL mixer for this environment, kept in
     * myJoalMixer so trtStopAndClose3dVisit can close it.
     */
    public PhysicalEnvironment getPhysicalEnvironment()
    {
        if( myPhysicalEnvironment == null )
        {
            myPhysicalEnvironment = new PhysicalEnvironment();
            JOALMixer aJoalMixer = new JOALMixer(myPhysicalEnvironment);
            aJoalMixer.initialize();
            myJoalMixer = aJoalMixer;
        }
        return myPhysicalEnvironment;
    }

  /**
   * <br><br>Description : retourne le contentPane sous forme de JPanel
   * <br>-
   *
   * @return le contentPane de l'applet
   */
  public JPanel getContentPaneJPanel()
  {
    // Casts the content pane; a content pane that is not a JPanel makes this throw
    // ClassCastException.
    return (JPanel) super.getContentPane();
  }

    private void initContentPane()
  {
  }


  /**
   * JApplet calls this from its constructor, so the applet uses a LaVisitePlayerRootPane from the
   * start.
   */
  protected JRootPane  createRootPane()
  {
    JRootPane rp = new LaVisitePlayerRootPane();
    rp.setOpaque(true);
    return rp;
  }


    /**
     * Registry of each Java 3D sound built by TRT_ADD_SON since the last DROP_ALL_SOUNDS.
     */
    private static ArrayList<Sound> LIST_ALL_SOUNDS =   new ArrayList<Sound>() ;

    private static void ADD_SOUND(Sound aSound)
    {
      LIST_ALL_SOUNDS.add(aSound);
    }

    private static void DROP_ALL_SOUNDS()
    {
      LIST_ALL_SOUNDS.clear();
    }

    /**
     * null until initViewBranch has run.
     */
    public KeyCameraNavigator getKeyCameraNavigator()
    {
        return lienKeyCameraNavigator;
    }

    /**
     * Stores the new percentage, resets the canvas's slider knob field to -1 when a canvas exists,
     * and applies the level to the computer volume.
     */
    public void setVolumeSound(int pourcentVolume)
    {
      volumeSound = pourcentVolume;
      if (this.lienLaVisiteCanvas3D != null)
      {
        this.lienLaVisiteCanvas3D.posXKnobSliderVolume = -1;
      }
      RTServices.setComputerVolume(volumeSound);

    }

    public int getVolumeSound()
    {
        return volumeSound;
    }
    
    /**
     * Applies the stored level, 70 by default.
     */
    public void rendAudibleSound()
    {
        RTServices.setComputerVolume(this.getVolumeSound());
    }

    /**
     * Sets the computer volume to 0 while volumeSound keeps its value, so rendAudibleSound can
     * restore it.
     */
    public void rendMuetSound()
    {
System.out.println("LaVisitePlayerApplet>>"+"rendMuetSound() Debut");
        RTServices.setComputerVolume(0);
System.out.println("LaVisitePlayerApplet>>"+"rendMuetSound() Fin");
    }
}
