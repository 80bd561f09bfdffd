/*
 * Moves and turns a Java 3D camera from keyboard input, one step per call of
 * trtCalculeLeDeplacement, using a simple inertia model. Key handlers record held keys as bits in
 * key_state and modifier_key_state. Each step turns those bits into acceleration, adds friction,
 * integrates and caps a camera-local velocity, rotates the resulting displacement by the camera
 * orientation and writes the new transform to the camera TransformGroup. Before the position is
 * applied, it is kept inside a fence polygon read from the player, slid along any 3D instance it
 * would enter, and held between a floor and a ceiling height. Crossing the fence switches a fence
 * display on for a while, and a companion transform is recomputed from the camera pose after every
 * step.
 */
package player3d;

import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import player3d.import3DS.Instance3D;

public class KeyCameraTransform
{
	// ##############################################################################################
	PhotoScenette vueDisparaissant;
	PhotoScenette vueApparaissant;
	/**
	 * After any five-argument constructor, only the player reference matching its argument type is
	 * non-null. Code that reaches a player checks playerApplet or playerFrame for null first,
	 * while the limits are read from whichever player was given.
	 */
	LaVisitePlayerFrame playerFrame;
	LaVisitePlayerApplet playerApplet;
	LaVisitePlayerAppletOld playerAppletOld;
	public LaVisitePlayerPanel playerPanel;
	// ##############
	float valeurOpacit= 1.0f;
	
	//# attributs de verification de sortie de champ #################################################
	private double limitePlancher;
	/**
	 * Floor and ceiling bound vpPos.y directly, in scene units. The fence polygon holds X/Z
	 * corners in thousandths, so positions are multiplied by 1e3 before polygon tests; for
	 * example, vpPos.x 1.2345 is tested as 1234.5.
	 */
	private double limitePlafond;
	/**
	 * Polygon stores int vertices, so the fence has a resolution of one thousandth of a scene
	 * unit. Scene X maps to the polygon's x and scene Z to its y.
	 */
	private Polygon limitePolygonCots;
	//# attributs de simulation de la physique ############################################ 
	int limiteVitesseAvantDeplacementPourMille= -1;

	int limiteVitesseArriereDeplacementPourMille= -1;

	/**
	 * Current velocity in the camera's own axes (-Z forward, X right, Y up). It persists across
	 * steps, which is what gives the camera inertia, and it is rotated into world axes only once
	 * it has been turned into a displacement.
	 */
	private Vector3d liveVitesseMobileBrut ;
	/**
	 * Timestamp of the previous getDeltaTime call, in milliseconds. The base constructor sets it,
	 * so the first step measures from construction.
	 */
	private long time;
	
	/**
	 * Per-direction acceleration and friction vectors, filled once in the base constructor. The
	 * signed max speeds that follow act as lower bounds for the negative directions (avant,
	 * gauche, bas) and as upper bounds for the others.
	 */
	private Vector3d avantAcceleration;
	private Vector3d arriereAcceleration;
	private Vector3d gaucheAcceleration;
	private Vector3d droiteAcceleration;
	private Vector3d hautAcceleration;
	private Vector3d basAcceleration;
	private Vector3d avantFrottement;
	private Vector3d arriereFrottement;
	private Vector3d gaucheFrottement;
	private Vector3d droiteFrottement;
	private Vector3d hautFrottement;
	private Vector3d basFrottement;
	private double avantVitesseMax;
	private double arriereVitesseMax;
	private double gaucheVitesseMax;
	private double droiteVitesseMax;
	private double hautVitesseMax;
	private double basVitesseMax;
	private static final int INDICE_VELOCITEE_ROTATION_GAUCHE_DROITE_MOBILE= 1;

	/**
	 * Scratch vectors reused by every trtCalculeLeDeplacement call instead of being allocated each
	 * frame. acceleration is zeroed at the start of each step, and vitesse holds only that step's
	 * change of velocity.
	 */
	private Vector3d acceleration= new Vector3d();
	private Vector3d vitesse= new Vector3d();
	/**
	 * Displacement for one step, first in camera-local axes and then rotated into world axes by
	 * the camera orientation. resetVelocity zeroes the world one.
	 */
	private Point3d dplacementPositionMobileSansOrientation= new Point3d();
	private Point3d dplacementPositionMobileAvecOrientation= new Point3d();
	/**
	 * Overwritten with a fresh quaternion from RTServices.genRotationQuat each time a turn is
	 * applied.
	 */
	private Quat4d hautBasRotationQuat= new Quat4d();
	private Quat4d droiteGaucheRotationQuat= new Quat4d();
	
	//[Public interface]*********************************************************************************//
	public KeyCameraTransform
	  ( TransformGroup targetTG
	  , TransformGroup targetFructusTG
	  , LaVisitePlayerFrame unPlayerFrame
	  , PhotoScenette uneVueDisparaissant
	  , PhotoScenette uneVueApparaissant
	  )
	{ this( targetTG, targetFructusTG, (LaVisitePlayerApplet)null, unPlayerFrame);
		// The chained constructor must run first. It stores targetCameraTG, which the collision
		// checker below receives, and it computes the forward speed cap from playerFrame.
		System.out.println("KeyCamearaTransform>>Constructeur(TG,TG,...) Debut-1 =");
		vueDisparaissant= uneVueDisparaissant;
		vueApparaissant= uneVueApparaissant;
		m_CollisionChecker = new CollisionChecker( targetCameraTG, playerFrame);
		
		// limitesAvatarDeplacement must hold a Double floor at index 0, a Double ceiling at 1 and
		// the fence Polygon at 2. Other types fail the casts with ClassCastException, and fewer
		// than three elements make elementAt throw.
		limitePlancher= ((Double)playerFrame.limitesAvatarDeplacement.elementAt( 0)).doubleValue();
		limitePlafond= ((Double)playerFrame.limitesAvatarDeplacement.elementAt( 1)).doubleValue();
		limitePolygonCots= (Polygon)playerFrame.limitesAvatarDeplacement.elementAt( 2);
	} // KeyCameraTransform - fin du constructeur
	// ##############################################################################################

	// ##############################################################################################
	public KeyCameraTransform
	  ( TransformGroup targetTG
	  , TransformGroup targetFructusTG
	  , LaVisitePlayerApplet unPlayerApplet
	  , PhotoScenette uneVueDisparaissant
	  , PhotoScenette uneVueApparaissant
	  )
	{ this( targetTG, targetFructusTG, unPlayerApplet, (LaVisitePlayerFrame)null);
		System.out.println
			( "KeyCamearaTransform>>Constructeur(TG,TG,...) unPlayerApplet ="
			+  unPlayerApplet
			);
		
		System.out.println(
			  "KeyCamearaTransform>>Constructeur(TG,TG,...) avant  :"
			+ " playerApplet = unPlayerApplet;"
			);
		// Stores the same reference the chained constructor already assigned; the prints around it
		// only trace the value.
		playerApplet= unPlayerApplet;
		System.out.println
			( "KeyCamearaTransform>>Constructeur(TG,TG,...) apres  :"
			+ " playerApplet = unPlayerApplet;"
			);
		System.out.println
			( "KeyCamearaTransform>>Constructeur(TG,TG,...) playerApplet ="
			+  playerApplet
			);
		vueDisparaissant= uneVueDisparaissant;
		vueApparaissant= uneVueApparaissant;
		m_CollisionChecker = new CollisionChecker(targetCameraTG, playerFrame);
		
		limitePlancher= ((Double)playerApplet.limitesAvatarDeplacement.elementAt( 0)).doubleValue();
		limitePlafond= ((Double)playerApplet.limitesAvatarDeplacement.elementAt( 1)).doubleValue();
		limitePolygonCots= (Polygon)playerApplet.limitesAvatarDeplacement.elementAt( 2);
	} // KeyCameraTransform - fin du constructeur
	// ##############################################################################################

	// ##############################################################################################
	public KeyCameraTransform
	  ( TransformGroup targetTG
	  , TransformGroup targetFructusTG
	  , LaVisitePlayerAppletOld unPlayerApplet
	  , PhotoScenette uneVueDisparaissant
	  , PhotoScenette uneVueApparaissant
	  )
	{ this( targetTG, targetFructusTG, (LaVisitePlayerApplet)null, (LaVisitePlayerFrame)null);
		System.out.println("KeyCamearaTransform>>Constructeur(TG,TG,...) Debut-2 =");
		// playerAppletOld is stored only after the chained constructor returns, so nothing in that
		// constructor can read it.
		playerAppletOld= unPlayerApplet;
		vueDisparaissant= uneVueDisparaissant;
		vueApparaissant= uneVueApparaissant;
		m_CollisionChecker = new CollisionChecker( targetCameraTG, playerFrame);
		
		limitePlancher= ((Double)playerAppletOld.limitesAvatarDeplacement.elementAt( 0)).doubleValue();
		limitePlafond= ((Double)playerAppletOld.limitesAvatarDeplacement.elementAt( 1)).doubleValue();
		limitePolygonCots= (Polygon)playerAppletOld.limitesAvatarDeplacement.elementAt( 2);
	} // KeyCameraTransform - fin du constructeur
	// ##############################################################################################

	// ##############################################################################################
	public KeyCameraTransform
	  ( TransformGroup targetTG
	  , TransformGroup targetFructusTG
	  , LaVisitePlayerPanel unPlayerPanel
	  , PhotoScenette uneVueDisparaissant
	  , PhotoScenette uneVueApparaissant
	  )
	{ this( targetTG, targetFructusTG, (LaVisitePlayerApplet)null, (LaVisitePlayerFrame)null);
		System.out.println("KeyCamearaTransform>>Constructeur(TG,TG,...) Debut-3 =");
		// As with the old applet, the chained call receives neither applet nor frame, and
		// playerPanel is available only from here on.
		playerPanel= unPlayerPanel;
		vueDisparaissant= uneVueDisparaissant;
		vueApparaissant= uneVueApparaissant;
		m_CollisionChecker = new CollisionChecker( targetCameraTG, playerFrame);
		
		limitePlancher= ((Double)playerPanel.limitesAvatarDeplacement.elementAt( 0)).doubleValue();
		limitePlafond= ((Double)playerPanel.limitesAvatarDeplacement.elementAt( 1)).doubleValue();
		limitePolygonCots= (Polygon)playerPanel.limitesAvatarDeplacement.elementAt( 2);
	} // KeyCameraTransform - fin du constructeur
	// ##############################################################################################

	//[Private interface]********************************************************************************//
	private Vector3d vpPos = new Vector3d();
	/**
	 * Uniform scale read from the camera transform. It multiplies each step's displacement and is
	 * written back unchanged, so a camera scaled by 2 also covers twice the distance per step.
	 */
	private double vpScale;
	private Quat4d vpQuat = new Quat4d();
	private Matrix4d vpMatrix = new Matrix4d();
	private Transform3D vpTrans = new Transform3D();
	/**
	 * Rebuilt from vpQuat each step. Matrix4d.set(Quat4d) leaves a zero translation, so
	 * transforming the displacement with it rotates the displacement without offsetting it.
	 */
	private Matrix4d mat = new Matrix4d();
	/**
	 * Camera transform captured once in the base constructor; HOME_NOMINAL restores orientation,
	 * position and scale from it.
	 */
	private Transform3D nominal = new Transform3D();
	private TransformGroup targetCameraTG;
	
	//************************************************
	// Transformers
	
	private Transform3D vpFructusTrans = new Transform3D();
	private Vector3d vpFructusPos = new Vector3d();
	
	//##############################################################################
	// bit positions in key_state:
	
	private static final int UP_ARROW = 1;        // accelerate forward
	private static final int DOWN_ARROW = 2;      // accelerate backward
	private static final int LEFT_ARROW = 4;      // rotation gauche, ou deplacement gauche avec CTRL
	private static final int RIGHT_ARROW = 8;     // rotation droite, ou deplacement droite avec CTRL
	private static final int PLUS_SIGN = 16;
	private static final int MINUS_SIGN = 32;
	
	private static final int PAGE_UP = 64;        // monter (avec CTRL)
	private static final int PAGE_DOWN = 128;     // descendre (avec CTRL)
	private static final int HOME_DIR = 256;
	private static final int HOME_NOMINAL = 512;  // reset dir and position
	
	/**
	 * SHIFT, CTRL and META are stored in modifier_key_state, not in key_state.
	 */
	private static final int SHIFT = 1024;
	private static final int CTRL = 2048;           // deplacements lateraux et verticaux
	private static final int META = 4096;
	
	private static final int KEY_UP = 8192;
	private static final int KEY_DOWN = 16384;
	
	/**
	 * Example: UP and CTRL+LEFT held gives key_state 1 | 4 = 5 and modifier_key_state 2048.
	 */
	private int key_state = 0;                      // current key state
	private int modifier_key_state = 0;              // current modifier key state
	
	// ##############################################################################################
	private CollisionChecker m_CollisionChecker = null;
	
	/**
	 * True from modeAffichageCollision until modeNonAffichageCollision. dbutAffichageCollision is
	 * non-null exactly while this is true, and trtVerifModeCollisionFini relies on that.
	 */
	boolean bEnAffichageCollision= false;
	
	Date dbutAffichageCollision;
	/**
	 * Milliseconds the fence display stays on after it starts. It is checked once per step, so the
	 * display ends on the first step after 1500 ms have passed.
	 */
	private static long DURATION_AFFICHAGE_COLLISION_CLOTURE= 1500;
	
	// ##############################################################################################
	private boolean estMobileEnModeAttente= true;
	/**
	 * Selects the row of the yaw table in trtGestionBoucleEnnuiRotations. Zero and any value
	 * outside 1..16 give no yaw.
	 */
	private int phaseModeEnAttente= 0;

	// -######################################################################
	public KeyCameraTransform
	  ( TransformGroup aTargetCameraTG
	  , TransformGroup aTargetFructusTG
	  , LaVisitePlayerApplet unPlayerApplet
	  , LaVisitePlayerFrame unPlayerFrame
	  )
	{ targetCameraTG = aTargetCameraTG;
		// Either player argument may be null; the five-argument constructors pass null for the
		// kinds they were not given.
		playerFrame= unPlayerFrame;
    	
		// Captures the starting transform before any step modifies the camera, for the
		// HOME_NOMINAL reset.
		targetCameraTG.getTransform( nominal);

	    System.out.println("KeyCamearaTransform>>Constructeur(TG,TG,LPVA) unPlayerApplet ="+ unPlayerApplet);
		System.out.println(
			  "KeyCamearaTransform>>Constructeur(TG,TG,LPVA) avant  :"
			+ " playerApplet = unPlayerApplet;"
			);
		playerApplet= unPlayerApplet;
		System.out.println
			( "KeyCamearaTransform>>Constructeur(TG,TG,LPVA) apres  :"
			+ " playerApplet = unPlayerApplet;"
			);
		System.out.println
			(  "KeyCamearaTransform>>Constructeur(TG,TG,LPVA) playerApplet =" +  playerApplet);
	    // With a key held, accKeyAdd adds the acceleration minus its friction vector (-300 - 300 =
	    // -600 on Z for forward), and trtGestionFrotements then adds the friction back once
	    // (+300), so the net push is 300 in the key's direction. With no key, friction alone
	    // brakes at 300 until the velocity reaches exactly zero.
	    double mmxAcc= 300.0f;
	    double mmxFrot= 300.0f;
		double mmxVMax= 128.0f;
	
	    // In the camera's own frame, forward is -Z, right is +X and up is +Y. Each friction vector
	    // is the negation of its acceleration.
	    avantAcceleration= new Vector3d(0.0f, 0.0f, -mmxAcc);
	    arriereAcceleration= new Vector3d(0.0f, 0.0f, mmxAcc);
	    gaucheAcceleration= new Vector3d(-mmxAcc, 0.0f, 0.0f);
	    droiteAcceleration= new Vector3d(mmxAcc, 0.0f, 0.0f);
	    hautAcceleration= new Vector3d(0.0f, mmxAcc, 0.0f);
	    basAcceleration= new Vector3d(0.0f, -mmxAcc, 0.0f);
	    avantFrottement= new Vector3d(0.0f, 0.0f, mmxFrot);
	    arriereFrottement= new Vector3d(0.0f, 0.0f, -mmxFrot);
	    gaucheFrottement= new Vector3d(mmxFrot, 0.0f, 0.0f);
	    droiteFrottement= new Vector3d(-mmxFrot, 0.0f, 0.0f);
	    hautFrottement= new Vector3d(0.0f, -mmxFrot, 0.0f);
	    basFrottement= new Vector3d(0.0f, mmxFrot, 0.0f);
	    System.out.println(
	    	 	"KeyCamearaTransform>>Co,nstructeur(TG,TG) "+
	    	 	"avant : "+
	    	 	"avantVitesseMax = -mmxVMax * ( ((double)capPourMillesVitesseAvant) / ((double) 1000));"
	    	 	);
	    // The forward cap is negative because forward is -Z, scaled by the player's per-mille
	    // limit. Example: 500 per mille gives -128 × 0.5 = -64. The getter reads playerApplet (or
	    // playerFrame without applet), so both must be assigned above this line.
	    avantVitesseMax= -mmxVMax * 
	    	( ((double)getLimiteVitesseAvantDeplacementPourMille()) / ((double) 1000));
	    System.out.println(
	    	 	"KeyCamearaTransform>>Co,nstructeur(TG,TG) "+
	    	 	"apres : "+
	    	 	"avantVitesseMax = -mmxVMax * ( ((double)capPourMillesVitesseAvant) / ((double) 1000));"
	    	 	);
	    System.out.println(
	    	 	"KeyCamearaTransform>>Co,nstructeur(TG,TG) "+
	    	 	"getLimiteVitesseAvantDeplacementPourMille()="+
	    	 	getLimiteVitesseAvantDeplacementPourMille()
	    	 	);
	    System.out.println(
	    	 	"KeyCamearaTransform>>Co,nstructeur(TG,TG) "+
	    	 	"mmxVMax="+
	    	 	mmxVMax
	    	 	);
	    System.out.println(
	    	 	"KeyCamearaTransform>>Co,nstructeur(TG,TG) "+
	    	 	"avantVitesseMax="+
	    	 	avantVitesseMax
	    	 	);
	    // Caps are signed. trtGestionVitessesMaxMobile uses the negative ones (avant, gauche, bas)
	    // as lower bounds and the positive ones as upper bounds, component by component.
	    arriereVitesseMax= mmxVMax;
	    gaucheVitesseMax= -mmxVMax;
	    droiteVitesseMax= mmxVMax;
	    hautVitesseMax= mmxVMax;
	    basVitesseMax= -mmxVMax;
	    liveVitesseMobileBrut= new Vector3d(0.0f, 0.0f, 0.0f);
	    float angle= 3.1415927F;
		time= System.currentTimeMillis();
	} // KeyCameraTransform - fin du constructeur
	// ##############################################################################################

	// ##############################################################################################
	//[API]
	
	// ##############################################################################################
	private long getDeltaTime()
	{ // Get the current time
		// Each call consumes the interval since the previous one and resets the reference time. A
		// call from anywhere other than trtCalculeLeDeplacement would therefore shorten the next
		// movement step.
		long newTime = System.currentTimeMillis();
		
		// Subtract the current time to the last saved time
		long deltaTime = newTime - time;  
		
		// Save the current time to do it all again
		time = newTime;

		// Any gap above 250 ms, for example after a pause or a slow frame, is counted as 20 ms so
		// the camera does not jump. Calls 1000 ms apart return 20; calls 40 ms apart return 40.
		if (deltaTime > 250)
			// 20 milliseconds is fine thank you ;-)
			deltaTime = 20;  

		return deltaTime;
	} // getDeltaTime - fin
	// ##############################################################################################

	// ##############################################################################################
	// update vector velocity based on keyboard input vectors
	private void accKeyAdd
	  ( Vector3d vectAcclarationActuelle
	  , Vector3d newVectAcceleration
	  , Vector3d newVectFrotements
	  , double scaleVel
	  )
	{ // velocity vector
		// Adds scaleVel × acceleration minus the friction vector to the running acceleration. The
		// friction vector points opposite to the acceleration, so subtracting it strengthens the
		// push. For forward with scaleVel 1: (0,0,-300) - (0,0,300) = (0,0,-600).
		Vector3d newVectAccelEtFrottements;

    	newVectAccelEtFrottements= new Vector3d();
		// scaling..
		newVectAccelEtFrottements.scale(scaleVel, newVectAcceleration);
		// add "air resistance"
		newVectAccelEtFrottements.sub(newVectFrotements);
		// define a new "velocity" vector 
		vectAcclarationActuelle.add(newVectAccelEtFrottements);
	} // accKeyAdd - fin

	// ##############################################################################################
	private void trtGestionTouchesDeDirection
	  ( Vector3d laAcceleration
	  , int le_key_state
	  , int le_mod_key_state
	  , double scaleVelocity
	  ) 
	{ Vector<Double> aTripleVexctorDouble= new Vector<Double>( 3);
    	// Adds at most one push per axis: Z from UP/DOWN, X from CTRL+LEFT/RIGHT, Y from
    	// CTRL+PAGE_UP/PAGE_DOWN. Holding both keys of a pair cancels that axis. LEFT/RIGHT
    	// without CTRL add nothing here, because trtGestionTouchesDeRotations treats them as
    	// turns.
    	aTripleVexctorDouble.setSize( 3);
    	//[Manage the arrow keys]
		if     ((( le_key_state & UP_ARROW) != 0) && (( le_key_state & DOWN_ARROW) == 0))
		{ // "Add"
			accKeyAdd( laAcceleration, avantAcceleration, avantFrottement, scaleVelocity);
		} // if
		else if((( le_key_state & UP_ARROW) == 0) && (( le_key_state & DOWN_ARROW) != 0))
		{ // "Add"
			accKeyAdd(laAcceleration, arriereAcceleration, arriereFrottement, scaleVelocity);
		} // else if
	
		// CTRL turns the horizontal arrows into sideways motion instead of rotation.
		if     
		  ((( le_mod_key_state & CTRL) != 0) && 
		   (( le_key_state & LEFT_ARROW) != 0) && (( le_key_state & RIGHT_ARROW) == 0)
		  )
		{ // "Add"
			accKeyAdd(laAcceleration, gaucheAcceleration, gaucheFrottement, scaleVelocity);			
		} // if
		else if((( le_mod_key_state & CTRL) != 0) && 
			( (( le_key_state & LEFT_ARROW) == 0) && (( le_key_state & RIGHT_ARROW) != 0)))
		{ // "Add"
			accKeyAdd(laAcceleration, droiteAcceleration, droiteFrottement, scaleVelocity);
		} // else if
	
		if     
		  ((( le_mod_key_state & CTRL) != 0) &&
		   (( le_key_state & PAGE_UP) != 0) && (( le_key_state & PAGE_DOWN) == 0)
		  )
		{ // "Add"
	    	accKeyAdd(laAcceleration, hautAcceleration, hautFrottement, scaleVelocity);
		} // if
		else if(( le_mod_key_state & CTRL) != 0)
			{ if(( le_key_state & PAGE_UP) == 0)	
				{ if(( le_key_state & PAGE_DOWN) != 0)
					{ accKeyAdd(laAcceleration, basAcceleration, basFrottement, scaleVelocity);
					} // if
				} // if
			} // else if
	} // trtGestionTouchesDeDirection - fin

	// ##############################################################################################
	// simule l'inertie.
		private SensRotation sensRotation= SensRotation.ARRET;
		/**
		 * Direction of the ongoing yaw. ARRET means no turn and is paired with vitesseRotation
		 * NULLE.
		 */
		public enum SensRotation 
		{ ARRET
		, GAUCHE, DROITE
		}// enum
		private VitesseRotation vitesseRotation= VitesseRotation.NULLE;
		/**
		 * Ordered yaw speed levels. A step with a turn key held moves up one level, and a step
		 * without one moves down one level. calculVitesseAngleRotationDroiteGauche maps LENTE to
		 * ULTRA_RAPIDE onto factors 1, 3, 5, 9 and 20.
		 */
		public enum VitesseRotation 
		{ NULLE
		, LENTE
		, MOYENNE
		, RAPIDE
		, SUPER_RAPIDE
		, ULTRA_RAPIDE
		}// enum
	
	// ##############################################################################################
		private void trtRotationRalentissement()
		{ if(sensRotation == SensRotation.ARRET)
			{ return;
			} // if - fin
			// Drops one level per call, and only the drop from LENTE stops the turn. A turn
			// released at ULTRA_RAPIDE keeps going for four steps at factors 9, 5, 3 and 1, then
			// stops on the fifth.
			switch( vitesseRotation)
			{ case ULTRA_RAPIDE	// on ralentit d'un cran
				:	vitesseRotation= VitesseRotation.SUPER_RAPIDE;
					break;
			case SUPER_RAPIDE	// on ralentit d'un cran
				:	vitesseRotation= VitesseRotation.RAPIDE;
					break;
			case RAPIDE // on ralentit d'un cran
				:	vitesseRotation= VitesseRotation.MOYENNE;
					break;
			case MOYENNE// on ralentit d'un cran
				:	vitesseRotation= VitesseRotation.LENTE;
					break;
			case LENTE// on ralentit d'un cran
				:	vitesseRotation= VitesseRotation.NULLE;
					sensRotation= SensRotation.ARRET;
					break;
			default:
					break;
			}// switch - fin
		} // trtRotationRalentissement - fin
	
		// ##############################################################################################
		private void trtRotationToucheDroite()
		{ if((sensRotation == SensRotation.ARRET) || (sensRotation == SensRotation.GAUCHE))
			{ // on demarre au ralenti la rotation à droite
				// Starting or reversing restarts at LENTE, so pressing the opposite key switches
				// at once to the slowest turn the other way, without decelerating first.
				sensRotation= SensRotation.DROITE;
				vitesseRotation= VitesseRotation.LENTE;
			}
			else
			{ augmenteVitesseRotation();
			} // else - fin
		} // trtRotationToucheDroite - fin
	
		// ##############################################################################################
		private void trtRotationToucheGauche()
		{ if((sensRotation == SensRotation.ARRET) || (sensRotation == SensRotation.DROITE))
			{ // on demarre au ralenti la rotation à gauche
				sensRotation= SensRotation.GAUCHE;
				vitesseRotation= VitesseRotation.LENTE;
			}
			else
			{ augmenteVitesseRotation();
			} // else - fin
		} // trtRotationToucheGauche - fin
	
		// ##############################################################################################
		private void augmenteVitesseRotation()
		{ switch( vitesseRotation)
			{ case SUPER_RAPIDE	// on augmente d'un cran
				:	vitesseRotation= VitesseRotation.ULTRA_RAPIDE;
					break;
			case RAPIDE
			  : vitesseRotation= VitesseRotation.SUPER_RAPIDE;
			    break;
			case MOYENNE
			  : vitesseRotation= VitesseRotation.RAPIDE;
			    break;
			case LENTE
			  : vitesseRotation= VitesseRotation.MOYENNE;
			    break;
			case NULLE
			  : vitesseRotation= VitesseRotation.LENTE;
			    break;
			default:
			    break;
			}// switch - fin
		} // augmenteVitesseRotation - fin
	
		// ##############################################################################################
		private double calculVitesseAngleRotationDroiteGauche
		  ( double uneVitesseAngleRotationDroiteGauche
		  )	
		{ double vitesse= 1.0 * uneVitesseAngleRotationDroiteGauche;
			switch( vitesseRotation)
			{ case ULTRA_RAPIDE
				:	vitesse= 
						+ uneVitesseAngleRotationDroiteGauche * 20.0;			
					break;
			case SUPER_RAPIDE
				:	vitesse= 
						+ uneVitesseAngleRotationDroiteGauche * 9.0;			
					break;
			case RAPIDE
				:	vitesse=
						+ uneVitesseAngleRotationDroiteGauche * 5.0;			
					break;
			case MOYENNE
				:	vitesse= 
						+ uneVitesseAngleRotationDroiteGauche * 3.0;			
					break;
			case LENTE
				:	vitesse=
						+ uneVitesseAngleRotationDroiteGauche * 1.0;			
					break;
			default:
					break;
			}// switch - fin
	    	return vitesse;
		} // calculVitesseAngleRotationDroiteGauche - fin
	
		// ##############################################################################################
		private Vector<Double> trtGestionTouchesDeRotations
		  ( int le_key_state
		  , int le_mod_key_state
		  , double echelleRotations
		  )
		{
			// Returns [yaw rate, pitch rate], and pitch stays 0 here. Levels change once per call
			// rather than per elapsed time, so how fast a turn ramps up depends on how often
			// trtCalculeLeDeplacement runs.
			double uneVitesseAngleRotationHautBas= 0.0f;
			double uneVitesseAngleRotationDroiteGauche= 0.0f;
	
			// LEFT or RIGHT alone without CTRL starts or speeds up the turn. Any other
			// combination, including both arrows or CTRL held, lets the turn decay one level.
			if     
			  ((( le_mod_key_state & CTRL) == 0) &&
			   (( le_key_state & LEFT_ARROW) != 0) && (( le_key_state & RIGHT_ARROW) == 0)
			  )
			{ uneVitesseAngleRotationDroiteGauche= -1.0f;
				trtRotationToucheGauche();
			} // if
			else if((( le_mod_key_state & CTRL) == 0) &&
				(( le_key_state & LEFT_ARROW) == 0) && (( le_key_state & RIGHT_ARROW) != 0))
			{ uneVitesseAngleRotationDroiteGauche= 1.0f;
				trtRotationToucheDroite();
			} // else if
			else
			{	trtRotationRalentissement();
				// After the slow-down, the sign comes from the remembered direction, so the camera
				// keeps turning the same way while it decays.
				switch( sensRotation)
				{ case GAUCHE
			    	:	uneVitesseAngleRotationDroiteGauche= -1.0f;
			     		break;
			    case DROITE
			    	:	uneVitesseAngleRotationDroiteGauche= 1.0f;
			       		break;
			    case ARRET
			    	:	uneVitesseAngleRotationDroiteGauche= 0.0f;
			       		break;
			    default:
			       		break;
				} // switch - fin
			} // else - fin gestion des rotations droite/gauche
	
			uneVitesseAngleRotationDroiteGauche= 
				calculVitesseAngleRotationDroiteGauche( uneVitesseAngleRotationDroiteGauche);
	
			uneVitesseAngleRotationHautBas*= echelleRotations;
			Vector<Double> unVecteurVitesseAngles= new Vector<Double>();
	   	 	unVecteurVitesseAngles.setSize( 2);
	    	unVecteurVitesseAngles.setElementAt( uneVitesseAngleRotationDroiteGauche, 0);
	    	unVecteurVitesseAngles.setElementAt( uneVitesseAngleRotationHautBas, 1);
	    	
	    	return unVecteurVitesseAngles;
		} // trtGestionTouchesDeRotations - fin
			
	// ##############################################################################################
		private Vector<Double> trtGestionBoucleEnnuiRotations( double echelleRotations)
		{   
			// Returns [yaw rate, pitch rate] from a fixed 16-row table indexed by
			// phaseModeEnAttente, ignoring keys and rotation levels. Rows 1–3 turn left with each
			// magnitude half the previous one, 4–5 are still, 6–11 turn right rising then falling,
			// 12–13 are still, and 14–16 turn left rising again.
			double uneVitesseAngleRotationHautBas= 0.0f;
			double uneVitesseAngleRotationDroiteGauche= 0.0f;
	
			switch( phaseModeEnAttente)
			{	case 1:	//SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= - 0.19634954084936207;
					break;
				case 2:	//SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= - 0.09817477042468103;
					break;
				case 3: //SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= -0.04908738521234052;
					break;
				case 4:	//SensRotation.ARRET
					uneVitesseAngleRotationDroiteGauche= 0.0f;
					break;
				case 5: //SensRotation.ARRET
					uneVitesseAngleRotationDroiteGauche= 0.0f;
					break;
				case 6: // SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.04908738521234052;
					break;
				case 7:	// SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.09817477042468103;
					break;
				case 8: // SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.19634954084936207;
					break;
				case 9: // SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.19634954084936207;
					break;
				case 10: // SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.09817477042468103;
					break;
				case 11: // SensRotation.DROITE
					uneVitesseAngleRotationDroiteGauche= 0.04908738521234052;
					break;
				case 12: // SensRotation.ARRET
					uneVitesseAngleRotationDroiteGauche= 0.0f;
					break;
				case 13: //SensRotation.ARRET
					uneVitesseAngleRotationDroiteGauche= 0.0f;
					break;
				case 14: //SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= -0.04908738521234052;	
				 	break;
				case 15: //SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= -0.09817477042468103;	
				 	break;
				case 16: //SensRotation.GAUCHE
					uneVitesseAngleRotationDroiteGauche= -0.19634954084936207;	
				 	break;
				default:
					break;
			}// switch - fin
	
			// Only the yaw is scaled by echelleRotations; pitch stays 0.
			uneVitesseAngleRotationDroiteGauche= 1.0 * uneVitesseAngleRotationDroiteGauche
				* echelleRotations;
			Vector<Double> unVecteurVitesseAngles= new Vector<Double>();
			unVecteurVitesseAngles.setSize( 2);
			unVecteurVitesseAngles.setElementAt( uneVitesseAngleRotationDroiteGauche, 0);
			unVecteurVitesseAngles.setElementAt( uneVitesseAngleRotationHautBas, 1);
			
	    	return unVecteurVitesseAngles;
		} // trtGestionBoucleEnnuiRotations - fin

	// ##############################################################################################
	private void trtGestionFrotements
	  ( float dureEnNbrSeconds
	  , Vector3d laAcceleration
	  )
	{ double valeurVitesseSansFrotmt= liveVitesseMobileBrut.z + laAcceleration.z * dureEnNbrSeconds;
		if      (valeurVitesseSansFrotmt < 0.0f)
		{ if( valeurVitesseSansFrotmt + avantFrottement.z * dureEnNbrSeconds < 0.0f)
			{ laAcceleration.add( avantFrottement);
			} // if
			else
			{ laAcceleration.z= laAcceleration.z - valeurVitesseSansFrotmt / dureEnNbrSeconds;
			} // if
		} // if
		else if (valeurVitesseSansFrotmt > 0.0f)
			{ if( valeurVitesseSansFrotmt + arriereFrottement.z * dureEnNbrSeconds > 0.0f)
				{ laAcceleration.add( arriereFrottement);
				} // if
				else
				{ laAcceleration.z= laAcceleration.z - valeurVitesseSansFrotmt / dureEnNbrSeconds;
				} // else
			} // if
		
		// The X axis reads the field acceleration rather than the parameter; the only caller
		// passes that same field, so both name one vector.
		valeurVitesseSansFrotmt= liveVitesseMobileBrut.x + acceleration.x * dureEnNbrSeconds;
		if      (valeurVitesseSansFrotmt < 0.0f)
		{ if( valeurVitesseSansFrotmt + gaucheFrottement.x * dureEnNbrSeconds < 0.0f)
			{ laAcceleration.add( gaucheFrottement);
			} // if
			else
			{ laAcceleration.x= laAcceleration.x - valeurVitesseSansFrotmt / dureEnNbrSeconds;
			} // else
		} // if
		else if(valeurVitesseSansFrotmt > 0.0f)
		{ if( valeurVitesseSansFrotmt + droiteFrottement.x * dureEnNbrSeconds > 0.0f)
			{ laAcceleration.add( droiteFrottement);
			} // if
			else
			{ laAcceleration.x= laAcceleration.x - valeurVitesseSansFrotmt / dureEnNbrSeconds;
			} // else
		} // if
	
		// Y uses basFrottement (+Y) against downward velocity and hautFrottement (-Y) against
		// upward velocity.
		valeurVitesseSansFrotmt= liveVitesseMobileBrut.y + laAcceleration.y * dureEnNbrSeconds;
		if      (valeurVitesseSansFrotmt < 0.0f)
		{ if( valeurVitesseSansFrotmt + basFrottement.y * dureEnNbrSeconds < 0.0f)
			{ laAcceleration.add( basFrottement);
			} // if
			else
			{ laAcceleration.y= laAcceleration.y - valeurVitesseSansFrotmt / dureEnNbrSeconds;
			} // else
		} // if
		else if(valeurVitesseSansFrotmt > 0.0f)
		{ if( valeurVitesseSansFrotmt + hautFrottement.y * dureEnNbrSeconds > 0.0f)
			{ laAcceleration.add( hautFrottement);
			} // if
			else
			{ laAcceleration.y= laAcceleration.y - valeurVitesseSansFrotmt / dureEnNbrSeconds;
			} // else
		} // if
	} // trtGestionFrotements - fin

	// ##############################################################################################
	private void trtGestionVitessesMaxMobile
	  ( Vector3d leVecteur3dVitesseMobile
	  , double uneEchelle
	  )
	{ if( leVecteur3dVitesseMobile.z < uneEchelle * avantVitesseMax)
		{ leVecteur3dVitesseMobile.z= uneEchelle * avantVitesseMax; 
		} // if
		// Each component is clamped on its own, so a diagonal motion can be longer than any single
		// cap. With the forward cap at -64 (500 per mille) and scale 1, Z stays within [-64, 128],
		// so a Z of -70 becomes -64.
		if(leVecteur3dVitesseMobile.z > uneEchelle * arriereVitesseMax)
	    { leVecteur3dVitesseMobile.z= uneEchelle * arriereVitesseMax;
	    } // if

	    if(leVecteur3dVitesseMobile.x < uneEchelle * gaucheVitesseMax)
	    { leVecteur3dVitesseMobile.x= uneEchelle * gaucheVitesseMax;
	    } // if
	    if(leVecteur3dVitesseMobile.x > uneEchelle * droiteVitesseMax)
	    { leVecteur3dVitesseMobile.x= uneEchelle * droiteVitesseMax;
	    } // if

	    if(leVecteur3dVitesseMobile.y > uneEchelle * hautVitesseMax)
	    { leVecteur3dVitesseMobile.y= uneEchelle * hautVitesseMax;
	    } // if
	    if(leVecteur3dVitesseMobile.y < uneEchelle * basVitesseMax)
	    { leVecteur3dVitesseMobile.y= uneEchelle * basVitesseMax;
	    } // if
    } // trtGestionVitessesMaxMobile - fin
	
	// ##############################################################################################
	public void trtCalculeLeDeplacement()
	{
		// The camera pose is reread from targetCameraTG each step. Transform3D.get(Quat4d,
		// Vector3d) returns the uniform scale.
		targetCameraTG.getTransform(vpTrans);
		vpScale= vpTrans.get (vpQuat,vpPos);
		// Elapsed milliseconds times 0.0001 gives the step factor used for all integration below;
		// for example, 20 ms gives 0.002.
		float deltaTime = (float) getDeltaTime();    // this method returns the time
		// since last call in milliseconds
		float nbSecondsEntre2Transformations = deltaTime * 0.0001f;
		double scaleVel= 1.0f;
		double scaleRot= 1.0f;
		double scaleScale= 4.0f;

		//[Calcule les accélérations en fonction des touches du clavier]
		acceleration.x= acceleration.y= acceleration.z = 0.0f;
		// Key pushes must come before friction, because friction looks at the velocity those
		// pushes would produce.
		trtGestionTouchesDeDirection(acceleration, key_state, modifier_key_state, scaleVel);
		trtGestionFrotements( nbSecondsEntre2Transformations, acceleration);
		//[Deplacement du mobile en fonction de la vitesse]
		vitesse.scale( nbSecondsEntre2Transformations, acceleration);
		liveVitesseMobileBrut.add( vitesse);
		// Waiting mode starts only when the camera is fully at rest with no keys and no modifiers
		// held.
		if
		  (( liveVitesseMobileBrut.length() <= 0.00f)
		 && ((key_state == 0) && (modifier_key_state== 0) && (acceleration.length() == 0.0f))
		  )
		{ // mis en pause du player...
			estMobileEnModeAttente= true;
		} // if - fin
		// The cap is applied after integration and after the waiting test.
		trtGestionVitessesMaxMobile(liveVitesseMobileBrut, scaleVel );
		
		// Local displacement equals step factor × velocity, then times the camera scale. Example:
		// velocity (0,0,-64), factor 0.002 and scale 1 give (0,0,-0.128).
		dplacementPositionMobileSansOrientation.scale( nbSecondsEntre2Transformations, liveVitesseMobileBrut);
		
		double echelleDeplacement= vpScale / 1.0f;
		dplacementPositionMobileSansOrientation.scale
			( echelleDeplacement
			, dplacementPositionMobileSansOrientation
			);
		
		Vector<Double> vecteurVitesseAngles= trtGestionTouchesDeRotations( key_state, modifier_key_state, scaleRot);
		
		double angleRotationHautBas= 0.0;
		double angleRotationDroiteGauche= 0.0;
		
		// Rotation rates times the same step factor give this step's angles.
		angleRotationDroiteGauche= 
			vecteurVitesseAngles.get( 0).doubleValue() * nbSecondsEntre2Transformations;
		angleRotationHautBas= 
			vecteurVitesseAngles.get( 1).doubleValue() * nbSecondsEntre2Transformations;
	    
	    // Since (r · q⁻¹)⁻¹ = q · r⁻¹, the invert–multiply–invert sequence composes each new
	    // rotation, inverted, on the camera-local side of the orientation. normalize then removes
	    // the drift that builds up from repeated products.
	    vpQuat.inverse();
	    if(angleRotationDroiteGauche != 0.0)
		{ // rotation autour de l'axe Y
			droiteGaucheRotationQuat= RTServices.genRotationQuat
				(angleRotationDroiteGauche, 1);
			vpQuat.mul( droiteGaucheRotationQuat, vpQuat);
	    //[Rotation Droite/Gauche] END
		} // if
		if(angleRotationHautBas != 0.0)
		{ // rotation autour de l'axe X
			hautBasRotationQuat= RTServices.genRotationQuat
			(angleRotationHautBas, 0);
			vpQuat.mul( hautBasRotationQuat, vpQuat);
	    //[Rotation Dessus/Dessous] END
		} // if
		vpQuat.inverse();
		vpQuat.normalize();

		mat.set(vpQuat);
		// Rotates the local displacement into world axes using the orientation just updated, so
		// forward follows the new heading within the same step.
		mat.transform(dplacementPositionMobileSansOrientation,dplacementPositionMobileAvecOrientation);

		// ###################################################################
		if(estEnModeAffichageCollision())
		{ // vérifier si on peut remettre à "0" l'opacité de la dalle de clôture...
			// Ends the fence display once it has lasted over 1500 ms. This runs before the fence
			// test, so a crossing later in this step can start it again.
			trtVerifModeCollisionFini();
		} // if - fin
		// ###################################################################
		
		double nellePosition_X= (vpPos.x + dplacementPositionMobileAvecOrientation.x) * 1e3;
		double nellePosition_Z= (vpPos.z + dplacementPositionMobileAvecOrientation.z) * 1e3;
		double nellePosition_Y= (vpPos.y + dplacementPositionMobileAvecOrientation.y) * 1e3;
		
		// ##################################################################### ##########
		if( limitePolygonCots.contains( nellePosition_X, nellePosition_Z))
		{ // pas de collision avec la clôture...
			// Inside the fence, the move is checked against the applet's 3D instances. Without an
			// applet the loop does not run and the move takes the no-hit branch.
			Point3d point3dDplacementGlissesurObjet3d= (Point3d)dplacementPositionMobileAvecOrientation.clone();
			Instance3D uneInstance3DTouche= null;
			// The loop stops at the first instance containing the candidate position by pushing i
			// to the list size.
			for( int i=0; (playerApplet != null) && (i < playerApplet.listeInstances3D.size()); i++)
			{ Instance3D uneInstance3D= playerApplet.listeInstances3D.get(i);
				if
				  ( uneInstance3D
				      .containsPoint
				    	( new Point3d( vpPos.x + dplacementPositionMobileAvecOrientation.x, vpPos.y + dplacementPositionMobileAvecOrientation.y, vpPos.z + dplacementPositionMobileAvecOrientation.z)
				    	)
				  )
				{ uneInstance3DTouche= uneInstance3D;
					i= playerApplet.listeInstances3D.size();
				} //if - fin
			} // for - fin
			if(uneInstance3DTouche != null)
			{ // deplacements possibles ? on glisse le long de l'objet 3D
				// Slides along the hit instance. It first tries keeping one axis at its old value
				// (Z, then Y, then X), then moving along a single axis (X, then Y, then Z), and
				// takes the first candidate the instance does not contain. If all six are inside,
				// the camera does not move. Example: blocked along Z with X free gives (dx, dy,
				// 0).
				if( ! uneInstance3DTouche.containsPoint( new Point3d( nellePosition_X / 1e3, nellePosition_Y / 1e3, vpPos.z)))
				{ point3dDplacementGlissesurObjet3d= new Point3d( dplacementPositionMobileAvecOrientation.x, dplacementPositionMobileAvecOrientation.y, 0.0);
				} // if
				else
				{ if( ! uneInstance3DTouche.containsPoint( new Point3d( nellePosition_X / 1e3, vpPos.y, nellePosition_Z / 1e3)))
					{ point3dDplacementGlissesurObjet3d= new Point3d( dplacementPositionMobileAvecOrientation.x, 0.0, dplacementPositionMobileAvecOrientation.z);
					} // if
					else
					{ if( ! uneInstance3DTouche.containsPoint( new Point3d( vpPos.x, nellePosition_Y / 1e3, nellePosition_Z / 1e3)))
						{ point3dDplacementGlissesurObjet3d= new Point3d( 0.0,dplacementPositionMobileAvecOrientation.y, dplacementPositionMobileAvecOrientation.z);
						} //if
						else
						{ if( ! uneInstance3DTouche.containsPoint( new Point3d( nellePosition_X / 1e3, vpPos.y, vpPos.z)))
							{ point3dDplacementGlissesurObjet3d= new Point3d( dplacementPositionMobileAvecOrientation.x, 0.0, 0.0);
							} // if
							else
							{ if( ! uneInstance3DTouche.containsPoint( new Point3d( vpPos.x, nellePosition_Y / 1e3, vpPos.z)))
								{ point3dDplacementGlissesurObjet3d= new Point3d( 0.0, dplacementPositionMobileAvecOrientation.y, 0.0);
								} // if
								else
								{ if( ! uneInstance3DTouche.containsPoint( new Point3d( vpPos.x, vpPos.y, nellePosition_Z / 1e3)))
									{ point3dDplacementGlissesurObjet3d= new Point3d( 0.0, 0.0, dplacementPositionMobileAvecOrientation.z);
									} // if
									else
									{ // impossible d'aller dans aucune direction... !
										point3dDplacementGlissesurObjet3d= new Point3d( 0.0, 0.0, 0.0);
									} // else - fin
								} // else
							} // else
						} // else
					} // else
				} // else
				// ############################################################################ ################
				dplacementPositionMobileAvecOrientation.y= point3dDplacementGlissesurObjet3d.y;
				vpPos.add( new Point3d( point3dDplacementGlissesurObjet3d.x, 0.0, point3dDplacementGlissesurObjet3d.z));
				// While no fence display is active, each step sets the second fence switch child
				// and the normal display again.
				if( ! bEnAffichageCollision)
				{ // on termine l'affichage collision ...
					modeNonAffichageCollision();
				} // if - fin
			} // if - fin
			else
			{ // deplacement possible dans les 3 directions
				// No instance hit: X and Z move freely, and Y again waits for the floor and
				// ceiling check.
				vpPos.add( new Point3d( dplacementPositionMobileAvecOrientation.x, 0.0, dplacementPositionMobileAvecOrientation.z));
				if( ! bEnAffichageCollision)
				{ // on termine l'affichage collision ...
					modeNonAffichageCollision();
				} // if - fin
			} // else - fin
		} // if
		else // if( limitePolygonCots.contains( nellePosition_X, nellePosition_Z))
		{ // collision... on garde le deplacement sur un seul axe si possible
			// Outside the fence, it tries the X move alone with the old Z, then the Z move alone
			// with the old X, so the camera slides along the fence. If neither stays inside, there
			// is no horizontal move. The velocity is left unchanged.
			if( limitePolygonCots.contains( nellePosition_X, vpPos.z * 1e3))
			{ // deplacement possible en X...
				vpPos.add( new Point3d( dplacementPositionMobileAvecOrientation.x, 0.0,0.0));
			} // if
			else if( limitePolygonCots.contains( vpPos.x * 1e3, nellePosition_Z))
			{ // deplacement possible en Z...
				vpPos.add( new Point3d( 0.0, 0.0, dplacementPositionMobileAvecOrientation.z));
			} // else - fin
			// Starts the display and its timer only once per crossing; further blocked steps do
			// not restart it.
			if( ! estEnModeAffichageCollision())
			{ // on commence l'afffichage collision
				modeAffichageCollision();
			} // if - fin
		} // else - fin
		// #######################################################
		if( vpPos.y + dplacementPositionMobileAvecOrientation.y < limitePlancher)
		{ // enfoncement avec le sol... on corrige...
			// Snaps to the limit itself instead of stopping short. The vertical velocity is kept,
			// so later steps keep pushing against the limit.
			vpPos.y= limitePlancher;
		} // if - fin
		else if( vpPos.y + dplacementPositionMobileAvecOrientation.y > limitePlafond)
		{ // collision avec le plafond...
			vpPos.y= limitePlafond;
		} // else if
		else
		{ vpPos.add( new Point3d( 0.0, dplacementPositionMobileAvecOrientation.y, 0.0));
		} // else - fin
		// #######################################################
		//on demande une remise a zero de la camera
		if( (key_state & HOME_NOMINAL) != 0)
		{ // retour au point de depart, vitesse remise a zero
			// HOME_NOMINAL overrides everything computed in this step. Velocity and displacement
			// are zeroed, and orientation, position and scale come back from the transform saved
			// at construction.
			resetVelocity();
			vpScale= nominal.get( vpQuat, vpPos);
		} // if - fin
		// Writes the pose back and pushes it to the scene graph. The turned orientation persists
		// only through the camera transform, which is reread at the next step.
		vpTrans.set( vpQuat, vpPos, vpScale);
		
		updateTransform();
	} // trtCalculeLeDeplacement - fin
	// ##############################################################################################

	// ##############################################################
	private int getSegmentPolygonCotsHeurt( double oldPos_x, double oldPos_z
	                                      , double vecteurDeplacement_x, double vecteurDeplacement_z
	                                      )
	{ Line2D ligneDeplacement= new Line2D.Double
			( oldPos_x, oldPos_z
			, oldPos_x + vecteurDeplacement_x, oldPos_z + vecteurDeplacement_z
			);
		// Arguments must be in polygon units (×1000). Returns the index of the first fence edge,
		// in vertex order, that the motion segment touches. Edge i joins vertex i to vertex i+1,
		// and the last index is the closing edge back to vertex 0. Returns -1 for no contact or an
		// empty polygon.
		int indiceHeurt= -1;
		for(int i=0; i < limitePolygonCots.npoints; i++)
		{ Line2D uneLignePolygone;
			if(i == limitePolygonCots.npoints -1)
			{ uneLignePolygone= new Line2D.Double( limitePolygonCots.xpoints[i], limitePolygonCots.ypoints[i], limitePolygonCots.xpoints[0], limitePolygonCots.ypoints[0]);
			} // if
			else
			{ uneLignePolygone= new Line2D.Double( limitePolygonCots.xpoints[i], limitePolygonCots.ypoints[i], limitePolygonCots.xpoints[i+1], limitePolygonCots.ypoints[i+1]);
			} // else
			if(ligneDeplacement.intersectsLine( uneLignePolygone))
			{ indiceHeurt= i;
				// Setting i past the end stops the loop at the first hit.
				i= limitePolygonCots.npoints;
			} // if
		} // for - fin
		return indiceHeurt;
	} // getSegmentPolygonCotsHeurt - fin
	// ##############################################################

	// ##############################################################
	private Vector2d getVecteurDeplacementModifi
		( double oldPos_x, double oldPos_z
	    , double vecteurDeplacementOriginal_x, double vecteurDeplacementOriginal_z
	    , int numroSegmentPolygon
		)
	{ Line2D ligneDeProjection= new Line2D.Double
		  ( limitePolygonCots.xpoints[numroSegmentPolygon] , limitePolygonCots.ypoints[numroSegmentPolygon]
		  , limitePolygonCots.xpoints[numroSegmentPolygon + 1], limitePolygonCots.ypoints[numroSegmentPolygon + 1]
		  );
		// Uses the edge from index to index + 1 without wrapping, so the index must be below
		// npoints - 1. oldPos is combined directly with the int vertices, so it is expected in
		// polygon units, while the projected point is divided by 1000 back to scene units.
		Vector2d vecteur2dLigneProj= new Vector2d
			( ligneDeProjection.getX2() - ligneDeProjection.getX1()
			, ligneDeProjection.getY2() - ligneDeProjection.getY1()
			);
		// Turning the edge direction (x, y) into (y, -x) gives a perpendicular, so the line from
		// the old position along it meets the edge at the perpendicular foot. Example: edge
		// direction (10, 0) gives (0, -10).
		Vector2d vecteur2dOrthoALigneProj= new Vector2d( vecteur2dLigneProj.y, -vecteur2dLigneProj.x);

		Point2d point2= new Point2d( oldPos_x + vecteur2dOrthoALigneProj.x * 1.0d, oldPos_z + vecteur2dOrthoALigneProj.y * 1.0d);
		Line2D ligneOthoDeProjection= new Line2D.Double( oldPos_x, oldPos_z, point2.x, point2.y);

		Point2D pointProjet_base_1000= RTServices.intersect
			( (Line2D.Double)ligneOthoDeProjection
		    , (Line2D.Double)ligneDeProjection
			);

	    // Returns the displacement unchanged when RTServices.intersect gives null.
	    if(pointProjet_base_1000 == null)
	    { return new Vector2d( vecteurDeplacementOriginal_x, vecteurDeplacementOriginal_z);
	    } // if
	    
	    Point2D pointProjet= new Point2D.Double
	      ( pointProjet_base_1000.getX() / 1e3
		  , pointProjet_base_1000.getY() / 1e3
		  );
	    //[Correction du vecteur deplacement]
		Vector2d vecteur_maj= new Vector2d
			( pointProjet.getX() - vecteurDeplacementOriginal_x
			, pointProjet.getY() - vecteurDeplacementOriginal_z
			);
		// rapport d'echelle entre le vecteur original et le vecteur mis a jour
		double rapportVecteurDeplacementOriginalVecteurMaj;
		// The corrected vector is rescaled by original / updated along X, or along Z when the
		// original X is zero, so that component matches the original. Example: original (2, 1) and
		// updated (4, -2) give ratio 0.5 and result (2, -1).
		if(vecteurDeplacementOriginal_x != 0.0d)
		{ rapportVecteurDeplacementOriginalVecteurMaj= vecteurDeplacementOriginal_x / vecteur_maj.x;
		} // if - fin
		else
		{ rapportVecteurDeplacementOriginalVecteurMaj= vecteurDeplacementOriginal_z / vecteur_maj.y;
		} // else - fin
		Vector2d vecteur_maj_meme_echelle= new Vector2d
			( vecteur_maj.x * rapportVecteurDeplacementOriginalVecteurMaj, vecteur_maj.y * rapportVecteurDeplacementOriginalVecteurMaj);
	    //[Fin Correction du vecteur deplacement]
	    return vecteur_maj_meme_echelle;
	} // getVecteurDeplacementModifi - fin
	// ##############################################################

	// ##############################################################
	private void trtMajDeplacementMobileAvecChoc
		( double oldPos_x, double oldPos_z
	    , Point3d leDplacementPositionMobileAvecOrientation
	    , int numroSegmentPolygon
		)
	{ double oldPos_x_base_1000= oldPos_x * 1e3;
		double oldPos_z_base_1000= oldPos_z * 1e3;

		// Takes the old position in scene units and converts it to polygon units itself. It uses
		// the same edge construction and index rule as getVecteurDeplacementModifi, so index + 1
		// must still be a vertex.
		Line2D ligneDeProjection= new Line2D.Double
		  ( limitePolygonCots.xpoints[numroSegmentPolygon] , limitePolygonCots.ypoints[numroSegmentPolygon]
		  , limitePolygonCots.xpoints[numroSegmentPolygon + 1], limitePolygonCots.ypoints[numroSegmentPolygon + 1]
		  );
		Vector2d vecteur2dLigneProj= new Vector2d
			( ligneDeProjection.getX2() - ligneDeProjection.getX1()
			, ligneDeProjection.getY2() - ligneDeProjection.getY1()
			);
		Vector2d vecteur2dOrthoALigneProj= new Vector2d( vecteur2dLigneProj.y, -vecteur2dLigneProj.x);

		Point2d point2_base_1000= new Point2d( oldPos_x_base_1000 + vecteur2dOrthoALigneProj.x * 1.0d, oldPos_z_base_1000 + vecteur2dOrthoALigneProj.y * 1.0d);
		Line2D ligneOthoDeProjection= new Line2D.Double( oldPos_x_base_1000, oldPos_z_base_1000, point2_base_1000.x, point2_base_1000.y);

		Point2D pointProjet_base_1000= RTServices.intersect
			( (Line2D.Double)ligneOthoDeProjection			, (Line2D.Double)ligneDeProjection
			);

		Point2D pointProjet= new Point2D.Double
		  ( pointProjet_base_1000.getX() / 1e3
		  , pointProjet_base_1000.getY() / 1e3
		  );
		//[Correction de la position due au choc]
		leDplacementPositionMobileAvecOrientation.x= pointProjet.getX() - oldPos_x;
		leDplacementPositionMobileAvecOrientation.z= pointProjet.getY() - oldPos_z;
		//[Fin Correction de la position due au choc]
	} // trtMajDeplacementMobileAvecChoc - fin
	// ##############################################################

	// ##############################################################
	private void trtVecteurVitesseEtDeplacementMobileApresChoc
		( Vector3d leLiveVitesseMobile
		, Point3d leDplacementPositionMobileAvecOrientation
		, double leNbSecondsEntre2Transformations
		)
	{ int numeroSegment= getSegmentPolygonCotsHeurt
			( vpPos.x * 1e3, vpPos.z * 1e3
			, leDplacementPositionMobileAvecOrientation.x * 1e3, leDplacementPositionMobileAvecOrientation.z * 1e3
			);
		// On a hit, the velocity becomes the corrected displacement divided by the step factor, so
		// later steps continue along the corrected motion. The step factor must be non-zero.
		if(numeroSegment != -1)
		{ trtMajDeplacementMobileAvecChoc
				( vpPos.x, vpPos.z
				, leDplacementPositionMobileAvecOrientation
				, numeroSegment
				);
			//[Redefinition du vecteur de vitesse en fonction de la projection en cas de choc]
			leLiveVitesseMobile.x= leDplacementPositionMobileAvecOrientation.x / leNbSecondsEntre2Transformations;
			leLiveVitesseMobile.y= leDplacementPositionMobileAvecOrientation.y / leNbSecondsEntre2Transformations;
			leLiveVitesseMobile.z= leDplacementPositionMobileAvecOrientation.z / leNbSecondsEntre2Transformations;
			if( ! bEnAffichageCollision)
			{ // on commence l'affichage collision ...
			 	modeAffichageCollision();
			} // if - fin
		} // if
	} // trtVecteurVitesseEtDeplacementMobileApresChoc - fin
	// ##############################################################

	// ##############################################################################################
	protected void updateTransform
		()
	{ targetCameraTG.setTransform( vpTrans);
	  targetCameraTG.setTransform( vpTrans);
	  // The companion position is the camera position shifted 2 units along world -Z, not along
	  // the view direction.
	  vpFructusPos= new Vector3d(vpPos);
	  vpFructusPos.add( new Vector3d( 0.0f, 0.0f, -2.0f));

	  Quat4d vpFructusQuat= new Quat4d(vpQuat);
    
	  // The extra -π/2 turn about X is multiplied on the right, so it acts in the camera's local
	  // frame.
	  AxisAngle4d rotSuppl= new AxisAngle4d
	  	(new Vector3d( 1.0f, 0.0f, 0.0f)
	  	, -Math.PI/2.0
	  	);
	  Quat4d quadAngleSuppl= new Quat4d();
	  quadAngleSuppl.set( rotSuppl);
	  vpFructusQuat.mul( quadAngleSuppl);
	  
	  vpFructusTrans.set( vpFructusQuat, vpFructusPos, 0.4);
	} // updateTransform - fin
	// ##############################################################################################

    // ###########################################  
    private void modeAffichageCollision()
    { // clôture opaque...
      // Shows child 0 of the fence switch of vueDisparaissant. The start time is stored for
      // trtVerifModeCollisionFini.
      vueDisparaissant.getSwitchCloture().setWhichChild( 0);
      bEnAffichageCollision= true;
      dbutAffichageCollision= new Date();
      // affichage flou (applet seulement)...
      if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().trtChangeModeDisplayToFlou();
    } // modeAffichageCollision - fin
    // ###########################################

    // ###########################################  
    private void modeNonAffichageCollision()
    { // clôture transparente...
      // Shows child 1 of the same switch. Clearing the start time keeps it non-null only while the
      // display is on.
      vueDisparaissant.getSwitchCloture().setWhichChild( 1);
		  bEnAffichageCollision= false;
		  dbutAffichageCollision= null;
		  // affichage normal (applet seulement)...
		  if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().trtChangeModeDisplayToNormal();
    } // modeNonAffichageCollision - fin
    // ###########################################  
  
  	// ##############################################################################################
  	private void resetVelocity()
  	{ liveVitesseMobileBrut.z= liveVitesseMobileBrut.y= liveVitesseMobileBrut.x = 0.0;
		// Only the world displacement needs clearing, because step 755 overwrites the local one.
		dplacementPositionMobileAvecOrientation.x=
		dplacementPositionMobileAvecOrientation.y=
		dplacementPositionMobileAvecOrientation.z= 0.0f;
  	} // resetVelocity - fin
  	// ##############################################################################################

	// ##############################################################################################
    public void trtTraiteToucheDuClavier
	  ( KeyEvent keyEvent
	  )
	{ int keyCode= keyEvent.getKeyCode();
	  // Only KEY_PRESSED and KEY_RELEASED change key_state. Other event kinds still refresh the
	  // modifier bits and end waiting mode.
	  int keyChar= (int)keyEvent.getKeyChar();
	
	  if(keyEvent.getID() == KeyEvent.KEY_RELEASED)
	  {  if( keyChar == '+')
	     { System.err.println("keyCode + !!!!  "+ keyCode+ "  keyChar "+ keyChar);
	       key_state = key_state & ~UP_ARROW;
	     } // if
	     else
	     { switch (keyCode)
	       { case KeyEvent.VK_PAGE_UP:
	           key_state= key_state & ~PAGE_UP;
	           break;
	         case KeyEvent.VK_PAGE_DOWN:
	           key_state= key_state & ~PAGE_DOWN;
	           break;
	         case KeyEvent.VK_UP:
	           key_state= key_state & ~UP_ARROW;
	     	 	 // In the applet, the direction icons mirror the arrow bits: set on press, cleared
	     	 	 // on release.
	     	 	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheUp= false;
	           break;
	         case KeyEvent.VK_DOWN:
	           key_state = key_state & ~DOWN_ARROW;
	     	 	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheDown= false;
	           break;
	         case KeyEvent.VK_LEFT:
	           key_state = key_state & ~LEFT_ARROW;
	     	 	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheLeft= false;
	           break;
	         case KeyEvent.VK_RIGHT:
	           key_state = key_state & ~RIGHT_ARROW;
	     	 	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheRight= false;
	           break;
	         default:
	           break;
	     	} // switch - fin
	     } // else - fin
	  } // if
	  else if(keyEvent.getID() == KeyEvent.KEY_PRESSED)
	  	   { switch (keyCode)
	  	     { case KeyEvent.VK_PAGE_UP:
	  	         key_state= key_state | PAGE_UP;
	  	         break;
	  	       case KeyEvent.VK_PAGE_DOWN:
	  	         key_state= key_state | PAGE_DOWN;
	  	         break;
	  	       case KeyEvent.VK_UP:
	  	         key_state= key_state | UP_ARROW;
	 	     	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheUp= true;
	  	         break;
	  	       case KeyEvent.VK_DOWN:
	  	         key_state = key_state | DOWN_ARROW;
	 	     	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheDown= true;
	  	         break;
	  	       case KeyEvent.VK_LEFT:
	  	         key_state = key_state | LEFT_ARROW;
	 	     	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheLeft= true;
	  	         break;
	  	       case KeyEvent.VK_RIGHT:
	  	         key_state = key_state | RIGHT_ARROW;
	 	     	 if(playerApplet != null) playerApplet.getLaVisiteCanvas3D().drawIconeDirectionToucheRight= true;
	  	         break;
	  	       default:
	  	         break;
	  	   	 } // switch - fin
	  	   } // else if - fin
	  
	  // Modifier bits are rebuilt from each event's flags rather than tracked by press and
	  // release, so they reflect the state at the latest key event.
	  if( keyEvent.isShiftDown())
	  { modifier_key_state= modifier_key_state | SHIFT;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~SHIFT;
	  } // if
	  if( keyEvent.isMetaDown())
	  { modifier_key_state= modifier_key_state | META;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~META;
	  } // if
	  if( keyEvent.isControlDown())
	  { modifier_key_state= modifier_key_state | CTRL;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~CTRL;
	  } // if
	  
	  // Any key event ends waiting mode; only a resting step in trtCalculeLeDeplacement sets it
	  // again.
	  estMobileEnModeAttente= false;
	} // trtTraiteToucheDuClavier - fin
	// ##############################################################################################

	private boolean estEntrainDeFermerVisite= false;
    public void processEnnuiEvent( KeyEvent keyEvent)
	{ int keyCode= keyEvent.getKeyCode();
	  // Updates the same key and modifier bits as trtTraiteToucheDuClavier, but without the applet
	  // icons and without ending waiting mode.
	  int keyChar= (int)keyEvent.getKeyChar();
	
	  if(keyEvent.getID() == KeyEvent.KEY_RELEASED)
	  {  if( keyChar == '+')
	     { key_state = key_state & ~UP_ARROW;
	     } // if
	     else
	     { switch (keyCode)
	       { case KeyEvent.VK_PAGE_UP:
	           key_state= key_state & ~PAGE_UP;
	           break;
	         case KeyEvent.VK_PAGE_DOWN:
	           key_state= key_state & ~PAGE_DOWN;
	           break;
	         case KeyEvent.VK_UP:
	           key_state= key_state & ~UP_ARROW;
	           break;
	         case KeyEvent.VK_DOWN:
	           key_state = key_state & ~DOWN_ARROW;
	           break;
	         case KeyEvent.VK_LEFT:
	           key_state = key_state & ~LEFT_ARROW;
	           break;
	         case KeyEvent.VK_RIGHT:
	           key_state = key_state & ~RIGHT_ARROW;
	           break;
	         default:
	           break;
	     } // switch - fin
	     } // else - fin
	  } // if
	  else if(keyEvent.getID() == KeyEvent.KEY_PRESSED)
	  	   { switch (keyCode)
	  	     { case KeyEvent.VK_PAGE_UP:
	  	         key_state= key_state | PAGE_UP;
	  	         break;
	  	       case KeyEvent.VK_PAGE_DOWN:
	  	         key_state= key_state | PAGE_DOWN;
	  	         break;
	  	       case KeyEvent.VK_UP:
	  	         key_state= key_state | UP_ARROW;
	  	         break;
	  	       case KeyEvent.VK_DOWN:
	  	         key_state = key_state | DOWN_ARROW;
	  	         break;
	  	       case KeyEvent.VK_LEFT:
	  	         key_state = key_state | LEFT_ARROW;
	  	         break;
	  	       case KeyEvent.VK_RIGHT:
	  	         key_state = key_state | RIGHT_ARROW;
	  	         break;
	  	       default:
	  	         break;
	  	   	 } // switch - fin
	  	   } // else if - fin
	  
	  if( keyEvent.isShiftDown())
	  { modifier_key_state= modifier_key_state | SHIFT;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~SHIFT;
	  } // if
	  if( keyEvent.isMetaDown())
	  { modifier_key_state= modifier_key_state | META;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~META;
	  } // if
	  if( keyEvent.isControlDown())
	  { modifier_key_state= modifier_key_state | CTRL;
	  } // if
	  else
	  { modifier_key_state= modifier_key_state & ~CTRL;
	  } // if

	  // The key code is tested for any event kind, so both the press and the release of ESCAPE
	  // reach the static exit call, after the bits have been updated.
	  if(keyCode == KeyEvent.VK_ESCAPE)
	  { System.out.println( "Touche ESC appuye !");
	    System.out.println( "KeyCameraTransform>>processEnnuiEvent(KeyEvent) " +
	    	" avant  playerApplet.trtExitPlayer();");
	  	LaVisitePlayerApplet.trtExitPlayer();
	    System.out.println( "KeyCameraTransform>>processEnnuiEvent(KeyEvent) " + 
	    	" apres  playerApplet.trtExitPlayer();");
	  } // if - fin

	} // processEnnuiEvent - fin
	// ##############################################################################################

	// ##############################################################################################
	public boolean estMobileEnAttente()
	{ return estMobileEnModeAttente;
	} // estMobileEnAttente - fin
	// ##############################################################################################

	// ##############################################################################################
	public boolean estEnModeAffichageCollision()
	{ return bEnAffichageCollision;
	} // estEnModeAffichageCollision - fin
	// ##############################################################################################

  	// ##############################################################################################
  	private void trtVerifModeCollisionFini()
  	{ Date maintenant= new Date();
  	  // Must be called only while the display is on, because dbutAffichageCollision is null
  	  // otherwise; trtCalculeLeDeplacement checks estEnModeAffichageCollision first.
  	  long durationMiliSecondes= maintenant.getTime() - dbutAffichageCollision.getTime();
  	  if(durationMiliSecondes > DURATION_AFFICHAGE_COLLISION_CLOTURE)
  	  { modeNonAffichageCollision();
  	  } // if - fin
  	} // trtVerifModeCollisionFini - fin
  	// ##############################################################################################

  	// ##############################################################################################
  	private int getLimiteVitesseAvantDeplacementPourMille()
  	{ if(limiteVitesseAvantDeplacementPourMille == -1)
  	  { // 1ere fois: lecture de la limite depuis le player...
  	  	// -1 means not read yet. The value is read from the player once and cached; if the player
  	  	// itself holds -1, it is read again on each call.
  	  	// The old applet and the panel hold no limit: 1000 per mille, the full 128 of the other axes.
  	  	limiteVitesseAvantDeplacementPourMille= (playerApplet != null)
  	  		? playerApplet.vitesseAvantMaxAvatarPourMille
  	  		: (playerFrame != null) ? playerFrame.vitesseAvantMaxAvatarPourMille : 1000;
  	  } // if - fin
  	  return limiteVitesseAvantDeplacementPourMille;
  	} // getLimiteVitesseAvantDeplacementPourMille - fin
  	// ##############################################################################################

} // KeyCameraTransform - fin de la classe
