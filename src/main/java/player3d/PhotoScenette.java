/*
 * Builds the Java 3D scene branch for one photo view. It contains a flat coloured ground
 * rectangle, textured floor patches, and a semi-transparent enclosure surface held in a Switch. It
 * also holds billboard screens, hotspots and lights, with textures read by entry name from a zip
 * archive. Each constructor builds element 0 of the billboard and flatboard lists, lets
 * initScénette place these fixed nodes, and then adds the remaining elements through the addNel...
 * methods. Screens and hotspots hang under a separate hotspot root that is attached last, while
 * floors, enclosure, lights and multi-face switches go directly under this group. The enclosure
 * centre is computed while its geometry is built and is later reused, so génerNodesurfaceCloture
 * must run before initScénette.
 */
package player3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.Stripifier;
import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.DistanceLOD;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PointLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import player3d.hotspot.HotSpot;
import player3d.hotspot.ShapeHotSpot;
import player3d.hotspot.ShapeTgTitreHotSpot;
import player3d.scene.MaterialShape;
import player3d.scene.ShapeMur;

public class PhotoScenette extends BranchGroup
{
    
    /**
     * Applet whose getPlayVisitSwingWorker() is polled between build stages of the first
     * constructor. The second constructor never sets it, so it stays null on that path.
     */
    private LaVisitePlayerApplet lienLaVisitePlayerApplet;

	/**
	 * Archive from which floor textures, local hotspot images and old-style screen textures are
	 * read by entry name. It is also handed to every ShapeMur. Nothing in this class closes it.
	 */
	private ZipFile zipFileDatas;

	/**
	 * Read only by génerNodeEcranOld, which halves it because the Box constructor takes
	 * half-extents.
	 */
	private float ECRAN_EPAISSEUR=0.1f;	//Epaisseur d'un mur

    /**
     * Field of view in degrees, as passed by the caller. fovRadiant holds the same angle converted
     * once, for the trigonometry in largeurSolPremierPlan.
     */
    private double fieldOfVue;
		// Champ de vue en radians
    private double fovRadiant;

    /**
     * Copied from the principal cliché. It feeds the largeurSolPremierPlan formula and the far
     * edge (Z = longueurSol) of both side-wall quads.
     */
    public float longueurSol;
    public float distanceOeilEcran;
    /**
     * Raw Vector of BillBoard. Element 0 becomes nodeEcran and is placed by initScénette. Every
     * later element is added by addNelEcranMono or addNelEcranMulti according to its face kind.
     */
    public Vector listeBillboards;
    /**
     * Every element, including the first, is attached to the scene by the hotspot loop at the end
     * of the constructors.
     */
    public Vector<HotSpot> listeHotSpots;
    public Color couleurSol;
    /**
     * Element 0 becomes nodeSol and is placed by initScénette. The remaining elements go through
     * addNelFlateauMono.
     */
    public Vector listeFlatboards;
    /**
     * Supplies the width used in largeurSolPremierPlan, the pose stored as écranPoOr, and the
     * height used by génerNodeMurBabord and génerNodeMurTribord.
     */
    public EcranBoard écranBoard;
    /**
     * Derived in the constructors from écranBoard.largeur, longueurSol and the field of view. The
     * side walls use half of it as the X of their far corner.
     */
    public float largeurSolPremierPlan;
    public Cliche clichéPrincipal;
    public Cliche clichéSecondaire;
    public PositionOrientation écranPoOr;

    /**
     * Element 0 is écranPoOr. Then come one pose per mono-face billboard and the principal pose of
     * each multi-face billboard, in list order. Secondary poses of multi-face billboards are not
     * stored here.
     */
    public Vector listeEcransPoOr = new Vector<PositionOrientation>();
			//Liste des positions et rotations des ecrans contenus dans l'applet
    public Polygon polygonLimiteDeplacementSides;
    public Canvas3D sceneCanvas3D;
    /**
     * Built from the cliché's positionCaméra, with directionCaméra stored as the Y component of
     * the orientation vector.
     */
    public PositionOrientation cameraPoOr; //Point de vue (observateur)

    /**
     * Translation group of the first billboard, created only when listeBillboards is non-empty and
     * otherwise null. Returned by getPositionEcranTG.
     */
    private TransformGroup positionEcranTG; 		//Transformation

    private TransformGroup positionSolGlobalTG; 	//Transformation

    private TransformGroup positionSurfClotureTG; 	//Transformation

    /**
     * Translation group of the first flatboard. It stays null when listeFlatboards is empty, and
     * it is what getPositionSolTG returns.
     */
    private TransformGroup positionSolTG; 		//Transformation

    private TransformGroup positionMurBabordTG; 	//Transformation

    /**
     * Collects the TransformGroups created by the add methods: mono screens, hotspots, extra
     * floors and the principal face of multi-face screens. The TGs made by initScénette are not
     * included.
     */
    private Vector listePositionEcranTG = new Vector();

    /**
     * Its size at call time gives the index handed to the next ShapeMur, so screens are numbered
     * in the order they are added.
     */
    private Vector listeNodesEcrans = new Vector();

    /**
     * Index 0 holds the hotspot node built directly in the constructor. Each addNouvHotspot then
     * appends one. With three hotspots the list ends with four nodes, and the attached ones carry
     * user data Hotspot(1), Hotspot(2) and Hotspot(3).
     */
    private Vector<BranchGroup> listeNodesHotspots = new Vector<BranchGroup>();

    /**
     * Null until CalculGeometryCloture runs. That method sets it to the origin, then to the
     * average X and Z of the enclosure points with Y forced to 50. initScénette uses it as a
     * translation and initLightsAvecPointLights uses it as the light position.
     */
    private Point3f centreCloture; 	// Centre de la surface de cloture

    private Node nodeSolGlobal;

    private Node nodeEcran;

    private Node nodeSol;

    private BranchGroup nodeHotspot;

    private Node nodeSurfaceCloture;

    /**
     * Child 0 holds the filled enclosure surface and child 1 an empty Group. It starts on child 1,
     * so the enclosure is hidden until something switches it.
     */
    private Switch switchCloture;

    private AudioGroup sonHitcloture;

    /**
     * Created lazily by getScenetteBounds and shared as scheduling bounds by every DistanceLOD
     * built in initAjoutEcranMultiScénette.
     */
    private Bounds scenetteBounds = null;

    /**
     * Static, so it is overwritten each time any instance starts construction and holds the start
     * time of the most recent one.
     */
    public static Date DebutPhotoScenette;

    /**
     * Parent of every screen and hotspot TransformGroup. It is added as a child of this group only
     * at the very end of the constructors.
     */
    private BranchGroup racineDesHotspotBG  =  new BranchGroup();

    private BranchGroup racineDuKeyboardInstructionsBG = new BranchGroup();

  //Constructeur des objets PhotoScenette
  public PhotoScenette( LaVisitePlayerApplet uneLaVisitePlayerApplet, ZipFile aZipFile, float uneDistanceOeilEcran, 
  									 double aFieldOfVueDegres, boolean isAfficheBords,
  									EcranBoard unEcranBoard, Vector uneListeBillboards, Vector<HotSpot> uneListeHotSpots,
  									 Vector2d uneDimSol, Color uneCouleurSol, Vector uneListeFlatboards, 
                     Cliche unClichéPrincipal, Vector uneLimiteDeplacements  , 
  									 Canvas3D aCanvas3D )
		throws InterruptedException
  	{
    	// Full build path with cancellation. Each isCancelled() check returns from the
    	// constructor, leaving whatever was already added in place and never attaching the hotspot
    	// root.
    	System.out.println("PhotoScenette>>constructeur(..) debut");

		DebutPhotoScenette=new Date();

    	lienLaVisitePlayerApplet=uneLaVisitePlayerApplet;

    	// This check runs before any field is set. If it fires, the lists, the zip and the poses
    	// all remain null.
    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;}

	    zipFileDatas=aZipFile;

	    // Capabilities can be set only while the group is neither live nor compiled, so they are
	    // set before anything else. They let the group be detached later, gain children after
	    // going live, and have its bounds read.
	    setCapability( ALLOW_DETACH);
	    setCapability( ALLOW_CHILDREN_EXTEND);
	    setCapability( ALLOW_BOUNDS_READ);

	 	fieldOfVue=aFieldOfVueDegres;
	 	fovRadiant=Math.toRadians(fieldOfVue);
			
        écranBoard=unEcranBoard;
        
        listeBillboards=uneListeBillboards;
        listeHotSpots=uneListeHotSpots;

        couleurSol=uneCouleurSol;

        listeFlatboards=uneListeFlatboards;

        // The limits vector must hold a Polygon at index 2 and a Color at index 3, or these casts
        // throw ClassCastException. Indices 0 and 1 are not read here.
        polygonLimiteDeplacementSides=(Polygon)uneLimiteDeplacements.elementAt(2);
        Color couleurSurfaceCloture = (Color)uneLimiteDeplacements.elementAt(3);
				
        clichéPrincipal=unClichéPrincipal;
        distanceOeilEcran=uneDistanceOeilEcran;
        longueurSol=unClichéPrincipal.longueurSol;

        sceneCanvas3D = aCanvas3D ;

        // Only element 0 is turned into a node here, with screen index 0. The loop further down
        // skips that element and handles the rest.
        if (listeBillboards.size()>0)
            { // Si il existe un panneau à afficher
                BillBoard panneau01 = (BillBoard)listeBillboards.elementAt(0);

                nodeEcran=new ShapeMur(panneau01 , 0, zipFileDatas, sceneCanvas3D );
                
                listeNodesEcrans.add(nodeEcran );
            }


    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;}      


        // Générer le Node : liste des Hotspots
        if (listeHotSpots.size()>0)
          { // Ajouter le premier HotSpot de le Vector
	      // The first hotspot is built with number 0 and stored in listeNodesHotspots but not
	      // attached here. The hotspot loop below builds a separate node for every hotspot,
	      // including this one, and attaches that node.
	      HotSpot unHotSpot = (HotSpot)listeHotSpots.elementAt(0) ;
				nodeHotspot = génerNodeNouvHotspot(unHotSpot, 0) ;
                                listeNodesHotspots.add(nodeHotspot);
	}


    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


	    // When the list is empty, nodeSol stays null. initScénette tests the same list, so it
	    // never attaches a null floor.
	    if (listeFlatboards.size()>0)
	    { // Ajout du 1er flatboard

	    	FlatBoard sol01 = (FlatBoard)listeFlatboards.elementAt(0);

            nodeSol = génerNodeSol(sol01);
	     }


    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


	    // This is w − 2·L·tan(fov/2), with sin/cos giving the tangent. For example, with width 4,
	    // longueurSol 1 and a 90° field of view, tan 45° = 1, so 4 − 2 = 2. It turns negative once
	    // 2·L·tan(fov/2) exceeds the width.
	    largeurSolPremierPlan=2*( écranBoard.largeur/2 -(float)(longueurSol*Math.sin(fovRadiant/2)/Math.cos(fovRadiant/2)) );

            // The ground rectangle spans X from 0 to uneDimSol.x and Z from 0 to uneDimSol.y. All
            // its points are at Y = −0.002, just below height zero.
            FlatBoard leFlatBoardSolRectangleGlobal = new FlatBoard( (float)uneDimSol.x, (float)uneDimSol.x, (float)uneDimSol.y,
             		     new Point3f( (float)uneDimSol.x/2 ,-0.002f ,(float)uneDimSol.y ),
             		     new Point3f( 0 ,      -0.002f ,0 ),
             		     new Point3f( (float)uneDimSol.x ,-0.002f ,0 ) ,
             		     new Point3f( 0 ,      -0.002f ,(float)uneDimSol.y ),
             		     new Point3f( (float)uneDimSol.x ,-0.002f ,(float)uneDimSol.y ),
             		     0, null);
  


    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation
      
        // The global ground is colour-only, so unlike génerNodeSol it reads nothing from the zip.
        nodeSolGlobal = génerNodeSolVide( leFlatBoardSolRectangleGlobal, couleurSol );
     	
        //Calcul de la surface de la cloture.   



    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


        // Besides returning the Switch, this sets centreCloture through CalculGeometryCloture. It
        // must run before initScénette, which builds a Vector3f from that field. An empty polygon
        // still leaves the centre at the origin, with null geometry.
        switchCloture = génerNodesurfaceCloture(polygonLimiteDeplacementSides, couleurSurfaceCloture);



    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


			 //Creation de la position et l'orientation de l'ecran
      écranPoOr=new PositionOrientation(écranBoard.positionCentre
				,new Vector3d(0,écranBoard.rotationAxeY,0));
                                listeEcransPoOr.add(écranPoOr);

    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation

	  cameraPoOr=new PositionOrientation( unClichéPrincipal.positionCaméra,
     						      new Vector3d(0,unClichéPrincipal.directionCaméra,0) );


        if (centreCloture != null){ }

    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


        // Places the global ground, enclosure, first screen and first floor, and adds the lights.
        // The arguments must already be built at this point.
        initScénette( leFlatBoardSolRectangleGlobal, nodeSolGlobal, //Sol global
                  centreCloture, switchCloture ,       //Surface de la cloture
                  nodeEcran, nodeSol); 


    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation


	    if (!listeBillboards.isEmpty())
	    {
			 Enumeration enumBillboards;

			// The loop initializer consumes element 0 with nextElement(), so only elements 1..n−1
			// are added. A list of size 1 never enters the body.
			for (enumBillboards=listeBillboards.elements(),
        enumBillboards.nextElement() /*(n'ajouter que n-1)*/;
			     enumBillboards.hasMoreElements();)
			{
    	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
            return;} //Sortir avant travaux suivants si annulation

				 BillBoard panneaui = (BillBoard)enumBillboards.nextElement();
	      // A billboard that is neither mono-face nor multi-face falls through both tests and is
	      // not added.
	      if (panneaui.isMonoFace())
	       {
	            addNelEcranMono((BillBoardMonoFace)panneaui); 
	       }
	      else if (panneaui.isMultiFace())
	       {
	            addNelEcranMulti((BillBoardMultiFace)panneaui); 
	       }
			}			

	    }


    	if (!listeFlatboards.isEmpty())
    	{
			 Enumeration enumFlatoards;

			// As with billboards, element 0 is consumed in the initializer because initScénette
			// already placed it as nodeSol.
			for (enumFlatoards=listeFlatboards.elements(),
        enumFlatoards.nextElement();
			     enumFlatoards.hasMoreElements();)
			{
            	if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
                return;} //Sortir avant travaux suivants si annulation


				 FlatBoard flateaui = (FlatBoard)enumFlatoards.nextElement();

	            addNelFlateauMono(flateaui); 
	       
			}			

	    }


                // Creation des Hotspots
            if (!listeHotSpots.isEmpty())
                {
                    Enumeration enumHotSpots;
                    // Unlike the billboard and flatboard loops, this one starts at element 0, so
                    // every hotspot is attached once through addNouvHotspot.
                    for (enumHotSpots=listeHotSpots.elements(); enumHotSpots.hasMoreElements();)
                        {
                            if (lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled())
                                {
                                    return;
                                } //Sortir avant travaux suivants si annulation
                            HotSpot unHotspot = (HotSpot)enumHotSpots.nextElement();
                            addNouvHotspot(unHotspot);
                        }

                }

				
		// Attaching the root last means every screen and hotspot TransformGroup is already inside
		// it when it joins this group. In the first constructor, this line is reached only when no
		// cancellation was seen.
		addChild(getRacineHotspotBG());

	}


	public PhotoScenette( ZipFile aZipFile, 
                                float uneDistanceOeilEcran, 
                                double aFieldOfVueDegres,
                                boolean isAfficheBords,
                                EcranBoard unEcranBoard,
                                Vector uneListeBillboards,
                                Vector<HotSpot> uneListeHotSpots,
                                Vector2d uneDimSol, 
                                Color uneCouleurSol,
                                Vector uneListeFlatboards, 
                                Cliche unClichéPrincipal,
                                Vector uneLimiteDeplacements ,
                                Canvas3D aCanvas3D )
	{

	    // Same build as the first constructor, but with no cancellation checks and no applet link.
	    // Progress is reported instead. The bar advances once before the first hotspot (only if
	    // hotspots exist), once after the camera pose and once per hotspot, so three hotspots give
	    // 1 + 1 + 3 = 5 advances.
	    DebutPhotoScenette= new Date();

	    zipFileDatas=aZipFile;

	    setCapability( ALLOW_DETACH);
	    setCapability( ALLOW_CHILDREN_EXTEND);
	    setCapability( ALLOW_BOUNDS_READ);


    	 	fieldOfVue=aFieldOfVueDegres;
    	 	fovRadiant=Math.toRadians(fieldOfVue);
			
            écranBoard=unEcranBoard;
        
            listeBillboards=uneListeBillboards;
            listeHotSpots=uneListeHotSpots;

            couleurSol=uneCouleurSol;

            listeFlatboards=uneListeFlatboards;

            polygonLimiteDeplacementSides=(Polygon)uneLimiteDeplacements.elementAt(2);
            Color couleurSurfaceCloture = (Color)uneLimiteDeplacements.elementAt(3);
				
            clichéPrincipal=unClichéPrincipal;
            distanceOeilEcran=uneDistanceOeilEcran;
            longueurSol=unClichéPrincipal.longueurSol;

            sceneCanvas3D = aCanvas3D ;

            if (listeBillboards.size()>0)
            { // Si il existe un panneau à afficher
                BillBoard panneau01 = (BillBoard)listeBillboards.elementAt(0);

                nodeEcran=new ShapeMur(panneau01 , 0, zipFileDatas, sceneCanvas3D );
                
                listeNodesEcrans.add(nodeEcran);

            }

	      // le premier HotSpot
      if (listeHotSpots.size()>0)
	{ // Ajouter le premier HotSpot de le Vector

                // This increment sits inside the non-empty test, so a scene without hotspots skips
                // it.
                LaVisitePlayerFrame.GetProgressBar().increaseAndUpdateBar();
        
	      HotSpot unHotSpot = (HotSpot)listeHotSpots.elementAt(0) ;
		  nodeHotspot = génerNodeNouvHotspot(unHotSpot, 0) ;
          listeNodesHotspots.add(nodeHotspot);
	}


    	 if (listeFlatboards.size()>0){
    	 	// Ajout du 1er flatboard

	    	FlatBoard sol01 = (FlatBoard)listeFlatboards.elementAt(0);

            nodeSol = génerNodeSol(sol01); //Géner node plancher
	     }

	    // Same formula as in the first constructor: width minus 2·longueurSol·tan(fov/2).
	    largeurSolPremierPlan=2*( écranBoard.largeur/2 -(float)(longueurSol*Math.sin(fovRadiant/2)/Math.cos(fovRadiant/2)) );


            FlatBoard leFlatBoardSolRectangleGlobal = new FlatBoard( (float)uneDimSol.x, (float)uneDimSol.x, (float)uneDimSol.y,
            		     new Point3f( (float)uneDimSol.x/2 ,-0.002f ,(float)uneDimSol.y ),
            		     new Point3f( 0 ,      -0.002f ,0 ),
            		     new Point3f( (float)uneDimSol.x ,-0.002f ,0 ) ,
            		     new Point3f( 0 ,      -0.002f ,(float)uneDimSol.y ),
            		     new Point3f( (float)uneDimSol.x ,-0.002f ,(float)uneDimSol.y ),
            		     0, null);


	      nodeSolGlobal = génerNodeSolVide( leFlatBoardSolRectangleGlobal, couleurSol );

		
            //Calcul de la surface de la cloture.   

            //Switch :
            switchCloture = génerNodesurfaceCloture(polygonLimiteDeplacementSides, couleurSurfaceCloture);



			 //Creation de la position et l'orientation de l'ecran
            écranPoOr=new PositionOrientation(écranBoard.positionCentre
    				,new Vector3d(0,écranBoard.rotationAxeY,0));
                    listeEcransPoOr.add(écranPoOr);

	    cameraPoOr=new PositionOrientation( unClichéPrincipal.positionCaméra,
     						      new Vector3d(0,unClichéPrincipal.directionCaméra,0) );

        LaVisitePlayerFrame.GetProgressBar().increaseAndUpdateBar();


        if (centreCloture != null){ }


        // Here too, the first billboard and first flatboard are placed by initScénette, and the
        // loops below add only the later elements.
        initScénette( leFlatBoardSolRectangleGlobal, nodeSolGlobal, //Sol global
                  centreCloture, switchCloture , //Surface de la cloture
                  nodeEcran, nodeSol); 
                
	    if (!listeBillboards.isEmpty())
	    {
			 Enumeration enumBillboards;

			for (enumBillboards=listeBillboards.elements(),
        enumBillboards.nextElement() /*(n'ajouter que n-1)*/;
			     enumBillboards.hasMoreElements();)
			{
				 BillBoard panneaui = (BillBoard)enumBillboards.nextElement();

	      if (panneaui.isMonoFace())
	       {
	         addNelEcranMono((BillBoardMonoFace)panneaui); 

	       }
	      else if (panneaui.isMultiFace())
	       {
	         addNelEcranMulti((BillBoardMultiFace)panneaui); 
	       }
			}			

	    }
			
       

    	if (!listeFlatboards.isEmpty())
    	{
			 Enumeration enumFlatoards;
				

			for (enumFlatoards=listeFlatboards.elements(),
                            enumFlatoards.nextElement() /*(n'ajouter que n-1)*/;
			     enumFlatoards.hasMoreElements();)
			{

				 FlatBoard flateaui = (FlatBoard)enumFlatoards.nextElement();

	            addNelFlateauMono(flateaui); 

	       
			}			

	    }


            // Creation des Hotspots
            if (!listeHotSpots.isEmpty())
                {
                    Enumeration enumHotSpots;
                    for (enumHotSpots=listeHotSpots.elements(); enumHotSpots.hasMoreElements();)
                        {
                            // One progress step per hotspot, taken before the node is built, so
                            // the bar moves even if building is slow.
                            LaVisitePlayerFrame.GetProgressBar().increaseAndUpdateBar();
                            HotSpot unHotspot = (HotSpot)enumHotSpots.nextElement();
                            addNouvHotspot(unHotspot);
                        }

                }

				
		addChild(getRacineHotspotBG());

	}


    //Création des Node instances des shapes et placements
    //Ces Nodes : Shape3D contiennent chacun une Géométrie et une Apparence.
    //Initialisation des Node et Switchs lors de l'affichage du panorama.
    private void initScénette( FlatBoard fbSolGlob, Node solGlob, //Sol global
                                                    Point3f centreCloture, Node surfaceCloture,
                                                    Node ecran1, Node sol1) 
    {


		Background aBackground = new Background();

		// Each placement is the translation to the surface's positionCentre, multiplied by
		// rotY(0). Since rotY(0) is the identity, the result stays a pure translation. The
		// geometry builders subtract that same centre from every vertex, so the translation
		// restores absolute coordinates.
		Transform3D matricePlacementSolGlob = new Transform3D();
		matricePlacementSolGlob.setTranslation(new Vector3f( fbSolGlob.positionCentre.x,
                                                                fbSolGlob.positionCentre.y,
                                                                fbSolGlob.positionCentre.z ));
        Transform3D matriceRotationYSolGlob = new Transform3D();
        matriceRotationYSolGlob.rotY(0);
				
        matricePlacementSolGlob.mul(matriceRotationYSolGlob);



    positionSolGlobalTG=new TransformGroup(matricePlacementSolGlob);

    addChild(positionSolGlobalTG);
		
    positionSolGlobalTG.addChild(solGlob); //Ajout du sol global plein

    Transform3D matricePlacementSurfCloture = new Transform3D();
    // new Vector3f(centreCloture) requires centreCloture to be non-null, which holds only after
    // génerNodesurfaceCloture has run.
    matricePlacementSurfCloture.setTranslation(new Vector3f( centreCloture));
    Transform3D matriceRotationYSurfCloture = new Transform3D();
			
    matriceRotationYSurfCloture.rotY(0);
   
    matricePlacementSurfCloture.mul(matriceRotationYSurfCloture);
		
    positionSurfClotureTG=new TransformGroup(matricePlacementSurfCloture);

    addChild(positionSurfClotureTG);
		
    positionSurfClotureTG.addChild( surfaceCloture); //Ajout de la surface de cloture

    // The first screen goes under the hotspot root rather than this group. Its TG allows its
    // transform to be read after it is live and is reported in pick paths.
    if (!listeBillboards.isEmpty())
			{
                BillBoard panneau01 = (BillBoard)listeBillboards.elementAt(0);

			    Transform3D matricePlacementEcran01 = new Transform3D();
			    matricePlacementEcran01.setTranslation(new Vector3f( panneau01.positionCentre.x, 
                                                                     panneau01.positionCentre.y, 
                                                                     panneau01.positionCentre.z ));
                Transform3D matriceRotationYEcran01 = new Transform3D();
                matriceRotationYEcran01.rotY(0);
                
                matricePlacementEcran01.mul(matriceRotationYEcran01);
				
			    positionEcranTG=new TransformGroup(matricePlacementEcran01);

			    positionEcranTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			    positionEcranTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

					getRacineHotspotBG().addChild(positionEcranTG);

				positionEcranTG.addChild(ecran1);

			}


  // Ajout du Sol
    if (!listeFlatboards.isEmpty())
    {

	  FlatBoard sol01 = (FlatBoard)listeFlatboards.elementAt(0);
	  Transform3D matriceRotationSol01 = new Transform3D();

			    matriceRotationSol01.rotY(0);


	  	Transform3D matricePlacementSol = new Transform3D();
			    matricePlacementSol.setTranslation(new Vector3f( sol01.positionCentre ));

    matricePlacementSol.mul(matriceRotationSol01);

	  	positionSolTG = new TransformGroup(matricePlacementSol); 

      addChild(positionSolTG);
					
		positionSolTG.addChild(sol1); 
     }

	  System.out.println("PhotoScenette>>initScénette(....)  Avant appel    initLights()");	
	  
	  // Uses the variant with a point light at centreCloture, which is set by this point.
	  initLightsAvecPointLights();
	  
	  System.out.println("PhotoScenette>>initScénette(....)  Apres appel    initLights()");

	}


	/**
	 * Sets up a dim grey ambient light and three white directional lights, all limited to a sphere
	 * of radius 100 around the origin, so shapes outside it are not lit by them. With cos(π/3) =
	 * 0.5, the directions are (−0.5, 0.5, 1), (−0.5, −0.5, 1) and (1, 0, 1).
	 */
	private void initLights()
	{
	 System.out.println("PhotoScenette>>initLights(....)  Debut");

		BoundingSphere 	bounds =
					new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
	 
		System.out.println("PhotoScenette>>initLights(....)  -- Dans ajout lights --");

		// Set up the ambient light

		Color3f aAmbientLightColour = new Color3f(0.1f, 0.1f, 0.1f);
		AmbientLight aAmbientLight = new 
												AmbientLight(aAmbientLightColour);
		aAmbientLight.setInfluencingBounds(bounds);

		// Set up the directional lights
		float aCosPiSur3=(float)Math.cos(Math.PI/3.0);
		float aSinPiSur3=(float)Math.sin(Math.PI/3.0);
	
			// Lumière venant de l'avant.
		System.out.println("PhotoScenette>>initLights() aCosPiSur3="+aCosPiSur3);
		System.out.println("PhotoScenette>>initLights() aSinPiSur3="+aSinPiSur3);

		// Used as the Z component shared by the three direction vectors.
		int valeurAxeXXXXX =1 ;
		Color3f aDirLightColor = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection = new Vector3f(-0.5f, aCosPiSur3, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight = 
						new DirectionalLight(aDirLightColor,
											 aDirLightDirection);
		aDirectionalLight.setInfluencingBounds(bounds);

			// Lumière venant de l'arrière.
			
		Color3f aDirLightColor02 = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection02 = new Vector3f(-0.5f, -aCosPiSur3, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight02 = 
						new DirectionalLight(aDirLightColor02,
											 aDirLightDirection02);
		aDirectionalLight02.setInfluencingBounds(bounds);

			// Lumière venant de çoté.
		Color3f aDirLightColor03 = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection03 = new Vector3f(1f, 0f, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight03 = 
						new DirectionalLight(aDirLightColor03,
											 aDirLightDirection03);
		aDirectionalLight03.setInfluencingBounds(bounds);


		// The lights are children of this group itself, not of a TransformGroup, so their
		// directions are in this group's local coordinates.
		addChild(aAmbientLight);
		addChild(aDirectionalLight);
		addChild(aDirectionalLight02);
		addChild(aDirectionalLight03);
	}


	/**
	 * Same ambient light and three directional lights as initLights, plus a PointLight at
	 * centreCloture. By this stage that point is the enclosure centre, at Y = 50. All five share
	 * the same radius-100 influencing bounds.
	 */
	private void initLightsAvecPointLights()
	{
	 System.out.println("PhotoScenette>>initLightsAvecPointLights(....)  Debut");
		

		BoundingSphere 	bounds =
					new BoundingSphere(new Point3d(0.0,0.0,0.0), 100);
	 
		System.out.println("PhotoScenette>>initLightsAvecPointLights(....)  -- Dans ajout lights --");

		// Set up the ambient light
	
		Color3f aAmbientLightColour = new Color3f(0.1f, 0.1f, 0.1f);
		AmbientLight aAmbientLight = new AmbientLight(aAmbientLightColour);
		aAmbientLight.setInfluencingBounds(bounds);

        // Set up the Point light
        PointLight aPointLight01 = new PointLight();
        // centreCloture must already be set, which initScénette guarantees by being called after
        // génerNodesurfaceCloture.
        aPointLight01.setPosition( centreCloture );
        aPointLight01.setInfluencingBounds(bounds);

		// Set up the directional lights
	
		float aCosPiSur3=(float)Math.cos(Math.PI/3.0);
		float aSinPiSur3=(float)Math.sin(Math.PI/3.0);
	
			// Lumière venant de l'avant.
		System.out.println("PhotoScenette>>initLightsAvecPointLights() aCosPiSur3="+aCosPiSur3);
		System.out.println("PhotoScenette>>initLightsAvecPointLights() aSinPiSur3="+aSinPiSur3);

		int valeurAxeXXXXX =1 ;
		Color3f aDirLightColor = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection01 = new Vector3f(-0.5f, aCosPiSur3, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight01 = 
						new DirectionalLight(aDirLightColor,
											 aDirLightDirection01);
		aDirectionalLight01.setInfluencingBounds(bounds);

			// Lumière venant de l'arrière.
			
		Color3f aDirLightColor02 = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection02 = new Vector3f(-0.5f, -aCosPiSur3, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight02 = 
						new DirectionalLight(aDirLightColor02,
											 aDirLightDirection02);
		aDirectionalLight02.setInfluencingBounds(bounds);

			// Lumière venant de çoté.
		Color3f aDirLightColor03 = new Color3f( Color.WHITE);
		Vector3f aDirLightDirection03 = new Vector3f(1f, 0f, valeurAxeXXXXX);
		DirectionalLight aDirectionalLight03 = 
						new DirectionalLight(aDirLightColor03,
											 aDirLightDirection03);
		aDirectionalLight03.setInfluencingBounds(bounds);


		addChild(aAmbientLight);
		addChild(aPointLight01);
		addChild(aDirectionalLight01);
		addChild(aDirectionalLight02);
		addChild(aDirectionalLight03);

	 System.out.println("PhotoScenette>>initLightsAvecPointLights(....)  Fin");

	}




/**
 * Builds a box-shaped screen textured with the image named by aBillboard. The box size is taken
 * from element 0 of listeBillboards rather than from the argument. Width and height are halved,
 * and the depth is ECRAN_EPAISSEUR/2, because Box takes half-extents. The user data is set to
 * Ecran.
 */
protected Node génerNodeEcranOld(BillBoard aBillboard)
		{

		try
		{
			String nomTexture = aBillboard.nomImage;
			// When the entry is missing, getEntry returns null and ZipFile.getInputStream(null)
			// throws NullPointerException, which this method does not catch.
			ZipEntry inputEntry=zipFileDatas.getEntry(nomTexture);
			InputStream inputStream= zipFileDatas.getInputStream(inputEntry);
			BufferedImage uneBuffImg = ImageIO.read(inputStream);
			TextureLoader textLoad = new TextureLoader(uneBuffImg);
			ImageComponent2D textImage = textLoad.getImage();
			// Fond du billboard
						Texture2D texture = new Texture2D(1, Texture2D.RGB,
                                  textImage.getWidth(),
										   textImage.getHeight());
						texture.setImage(0, textImage);
    																		
			TextureAttributes textAttr = new TextureAttributes();
			// REPLACE mode draws the texture colour as is, ignoring lighting and material colour.
			textAttr.setTextureMode(TextureAttributes.REPLACE);

			//Tous les apparences des billboards
			Appearance app = new Appearance();

			app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
	 		app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		    // adjust transparency
		    TransparencyAttributes transparencyAttr = 
			 new TransparencyAttributes();
		    // Transparency 1.0 makes the screen fully transparent at first. The read/write
		    // capabilities on both the attributes and the appearance let the value be changed
		    // after the box is live.
		    transparencyAttr.setTransparency(1.0f);
		    transparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
		    transparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);

		    transparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
			app.setTransparencyAttributes(transparencyAttr);
					    
			app.setTexture(texture);
			app.setTextureAttributes(textAttr);	    
		    // adjust the material
			Color3f ambientColour = new Color3f( 1.0f, 0.0f, 0.0f);

			Color3f emissiveColour = new Color3f(0.0f, 0.0f, 0.0f);
			Color3f specularColour = new Color3f(1.0f, 1.0f, 1.0f);
			Color3f diffuseColour = new Color3f(1.0f, 0.0f, 0.0f);
			float shininess = 20.0f;
			app.setMaterial(new Material(ambientColour, emissiveColour, 
		                                 diffuseColour, specularColour, 
		                                 shininess));

			BillBoard billBoard01 = (BillBoard)listeBillboards.get(0);


			Box cube = new Box( billBoard01.largeur/2 , billBoard01.hauteur/2,
									ECRAN_EPAISSEUR/2,
										98, app);  

      cube.setCapability(2);
      cube.setCapability(Box.ALLOW_BOUNDS_READ);

			// Capabilities may be set only before the node is compiled or live. For a freshly
			// created Box both tests hold, so the block runs.
			if (!cube.isCompiled() && !cube.isLive())
			{
				setCubeGeometryIntersect(cube);

				   cube.setCapability(Box.ALLOW_CHILDREN_READ);
				   cube.setCapability(Box.ALLOW_CHILDREN_WRITE);

				   cube.setCapability(Box.ALLOW_PICKABLE_WRITE);
				   cube.setCapability(Box.ALLOW_COLLIDABLE_READ);

				   cube.setCapability(64);
				   cube.setCapability(64);

					cube.setCapability(32);
					cube.setCapability(Box.ALLOW_CHILDREN_READ);
					cube.setCapability(Box.ALLOW_CHILDREN_WRITE);
					cube.setCapability(Box.ALLOW_COLLIDABLE_READ);
			}


    		   cube.setUserData(new String("Ecran"));

			   cube.setBoundsAutoCompute(true);

			   return cube;
		}
		 catch (IOException e)
	        	{
	         	    // On a read failure the whole JVM exits with status 0. The return after it
	         	    // only satisfies the compiler.
	         	    System.out.println("Error reading Texture");
		            e.printStackTrace();
			    System.exit(0);
			    return null;
			}

	}




	/**
	 * Builds a two-sided quad from the hotspot's four corners, taken relative to its centre. Front
	 * indices 0,1,2,3 and back indices 1,0,3,2 reverse the winding, so each side has its own
	 * normal: +Z for the front and −Z for the back.
	 */
	public IndexedQuadArray CalculGeometryHotSpot_old(HotSpot aHotSpot)
	{
		IndexedQuadArray theHotSpotQuadArray = new IndexedQuadArray( 4,
    				    GeometryArray.COORDINATES     |
    				    GeometryArray.NORMALS         |
    				    GeometryArray.TEXTURE_COORDINATE_2
    				    ,8 ); // 8 indices : 2 faces de 4 sommets

	// Entree des coordonnnees du Hotspot

    Point3f centreHotSpot = aHotSpot.getPositionCentre();

    // Corners are made relative to the centre, so the geometry sits around the origin and is moved
    // into place by a translation group.
    Point3f tempoCoinHG = new Point3f( aHotSpot.getPositionHautGauche() );
    tempoCoinHG.sub( centreHotSpot );

    Point3f tempoCoinHD = new Point3f( aHotSpot.getPositionHautDroite() );
    tempoCoinHD.sub( centreHotSpot );

    Point3f tempoCoinBD = new Point3f( aHotSpot.getPositionBasDroite() );
    tempoCoinBD.sub( centreHotSpot );

    Point3f tempoCoinBG = new Point3f( aHotSpot.getPositionBasGauche() );
    tempoCoinBG.sub( centreHotSpot );

    Point3f[] cubeCoordinates =
		{
                    tempoCoinHG,
                    tempoCoinHD,
                    tempoCoinBD,
                    tempoCoinBG
                    
		};


    // Normales des deux faces
    Vector3f[] normals =
		{
			new Vector3f( 0.0f,  0.0f,  1.0f ) , // avant
			new Vector3f( 0.0f,  0.0f, -1.0f )   // arriere
		};


     // Coordinates of texture
			TexCoord2f[] textCoord = {
			new TexCoord2f( 0.0f, 0.0f ),
			new TexCoord2f( 0.0f, 1.0f ),
			new TexCoord2f( 1.0f, 1.0f ),
			new TexCoord2f( 1.0f, 0.0f )
			};
    // order of construction
			int[] coordIndices = {
			0, 1, 2, 3,  // avant
			1, 0, 3, 2   // arriere
			} ;


     // normales associees aux coordonnees :
     // pour chaque sommet, une normale pour la face avant et une pour la face arriere
			int[] normalIndices = {
			0,0,0,0,
			1,1,1,1,
			} ;

			// Coordinates of texture
				int[] textIndices = {
				3,0,1,2, // avant  z=1
				2,1,0,3 // arriere z=0
			};




        theHotSpotQuadArray.setCoordinates(0,  cubeCoordinates);
        theHotSpotQuadArray.setCoordinateIndices( 0, coordIndices );
        theHotSpotQuadArray.setNormals(0, normals);
        theHotSpotQuadArray.setNormalIndices( 0, normalIndices );
        theHotSpotQuadArray.setTextureCoordinates(0,0, textCoord);
        theHotSpotQuadArray.setTextureCoordinateIndices( 0, 0, textIndices );



		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
		theHotSpotQuadArray.setCapability(32);

		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
    		theHotSpotQuadArray.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);


		//retour de la géométrie telle que calculée à partir des coordonnées du Hotspot
		return theHotSpotQuadArray ;
	}

	 //Ajout d'un billboard au panorama
    // Panneau simple (mono-face)
        public void addNelEcranMono(BillBoardMonoFace unBillboardMono)
        {
            			//Construction des listes.
            int numNelEcran=listeNodesEcrans.size();

            // The index is the list size before adding. The first screen added here therefore gets
            // index 1, because the constructor has already stored index 0.
            Node unNodeNelEcran = new ShapeMur( unBillboardMono, numNelEcran, zipFileDatas, sceneCanvas3D  ) ;
                
            listeNodesEcrans.add(unNodeNelEcran );
                
    	    // The pose keeps the billboard's rotationAxeY in Y. initAjoutEcranScénette applies
    	    // only the translation part.
    	    PositionOrientation unNelEcranPoOr = new PositionOrientation(unBillboardMono.positionCentre
									   ,new Vector3d(0,unBillboardMono.rotationAxeY,0));
    				listeEcransPoOr.addElement(unNelEcranPoOr);

    			initAjoutEcranScénette( unNodeNelEcran, unNelEcranPoOr, numNelEcran);

	}

        //Ajout d'une photographie au panorama
    // Panneau double (multi-face)
    public void addNelEcranMulti(BillBoardMultiFace unBillboardMultiPrincipal)
	{
		// Builds the principal and secondary faces as ShapeMur nodes with the same index. Both are
		// placed under one Switch driven by a DistanceLOD, which changes face at
		// lienBillboards.distanceFrontiére.
		Switch switchNode=null;
        LienBillBoards leLienBillboard = unBillboardMultiPrincipal.lienBillboards;
        		
		//Initialisation d 'un Switch
		switchNode = new Switch();
		switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE); 
			
        //Construction des listes.
		int numNelEcran=listeNodesEcrans.size();
      
        Node unNodeNelEcranPrincipal = new ShapeMur( unBillboardMultiPrincipal, numNelEcran, zipFileDatas, sceneCanvas3D  ) ;
        listeNodesEcrans.add(unBillboardMultiPrincipal );
        
        BillBoardMultiFace unBillboardMultiSecondaire = leLienBillboard.leBillboardClichéSecondaire;
        Node unNodeNelEcranSecondaire = new ShapeMur( unBillboardMultiSecondaire, numNelEcran, zipFileDatas, sceneCanvas3D  ) ;
               
        PositionOrientation unEcranPoOrPrincipal = new PositionOrientation( unBillboardMultiPrincipal.positionCentre
				  														    ,new Vector3d(0,unBillboardMultiPrincipal.rotationAxeY,0));
    				// Only the principal pose is added to listeEcransPoOr. The secondary pose is
    				// used only for placement below.
    				listeEcransPoOr.addElement(unEcranPoOrPrincipal);

        PositionOrientation unEcranPoOrSecondaire = new PositionOrientation( unBillboardMultiSecondaire.positionCentre
				  														    ,new Vector3d(0,unBillboardMultiSecondaire.rotationAxeY,0));
    		
    	//Construction de la scene
       initAjoutEcranMultiScénette( switchNode, unNodeNelEcranPrincipal, unEcranPoOrPrincipal,
                                			    unNodeNelEcranSecondaire, unEcranPoOrSecondaire,   
												leLienBillboard.distanceFrontiére        );

    }

    public void addNouvHotspot(HotSpot unHotSpot)
	{

        // The list size before appending becomes the hotspot number in its user data. Since index
        // 0 is taken by the node built in the constructor, the attached hotspots are numbered from
        // 1.
        int numNouvHotspot=listeNodesHotspots.size() ;

        // Node hotSpot
        BranchGroup unNouvNodeHotspot = génerNodeNouvHotspot(unHotSpot, numNouvHotspot) ;

        listeNodesHotspots.add( unNouvNodeHotspot );

        initAjoutHotSpotScénette( unNouvNodeHotspot, unHotSpot.getPositionCentre(), numNouvHotspot);

	}


    public void addNelFlateauMono(FlatBoard unFlatBoardMono)
	{

		// Builds a textured floor from the zip and places it under this group, not under the
		// hotspot root, at its positionCentre.
		Node unNodeNouvSol = génerNodeSol(unFlatBoardMono);

		PositionOrientation unNelFlateauPoOr =
				new PositionOrientation(unFlatBoardMono.positionCentre
									   ,new Vector3d(0,unFlatBoardMono.rotationAxeY,0));

			initAjoutsolScénette( unNodeNouvSol , unNelFlateauPoOr);

	}

	/**
	 * Builds a red wireframe outline of the hotspot quad. POLYGON_LINE with CULL_NONE draws both
	 * sides as 8-pixel solid lines, offset by 10. The shape is wrapped in its own BranchGroup and
	 * labelled Hotspot(n).
	 */
	protected Node génerNodeNouvHotspot_old( HotSpot aHotSpot, int numNouvHotspot)
		{

			//Construction de l'apparence
	   Appearance app = new Appearance();
	           

		app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

	  // adjust the material
		Color3f ambientColour = new Color3f( 1.0f, 0.0f, 0.0f);

		Color3f emissiveColour = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f specularColour = new Color3f(1.0f, 1.0f, 1.0f);
		Color3f diffuseColour = new Color3f(1.0f, 0.0f, 0.0f);
		float shininess = 20.0f;
		app.setMaterial(new Material(ambientColour, emissiveColour,
		                                 diffuseColour, specularColour,
		                                 shininess));

		        // The quad geometry comes from CalculGeometryHotSpot_old, so the outline lies
		        // around the origin and needs a translation to the hotspot centre.
		        IndexedQuadArray quadArrayGeometryHotSpot = CalculGeometryHotSpot_old(aHotSpot);        

			Shape3D unShapeHotSpot = new Shape3D();

				unShapeHotSpot.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
				unShapeHotSpot.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
				unShapeHotSpot.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
				unShapeHotSpot.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
				unShapeHotSpot.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
				unShapeHotSpot.setCapability(Shape3D.ALLOW_PICKABLE_READ);
				unShapeHotSpot.setCapability(Shape3D.ENABLE_PICK_REPORTING);


			// test wireframe
			Appearance appHotSpot = new Appearance();

	   		appHotSpot.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
	    		appHotSpot.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
									appHotSpot.setMaterial(new Material(ambientColour, emissiveColour,
												                                 diffuseColour, specularColour,
												                                 shininess));


			//Affectation des propriétés de la ligne
				PolygonAttributes polyAttribsHotSpot = new PolygonAttributes(
						PolygonAttributes.POLYGON_LINE ,PolygonAttributes.CULL_NONE,10.0f);

				LineAttributes lineAttHotSpot = new LineAttributes(8.0f, LineAttributes.PATTERN_SOLID, false);

			appHotSpot.setLineAttributes(lineAttHotSpot);
				appHotSpot.setPolygonAttributes(polyAttribsHotSpot);
				unShapeHotSpot.setAppearance(appHotSpot);
				unShapeHotSpot.setGeometry(quadArrayGeometryHotSpot);


      unShapeHotSpot.setUserData(new String("Hotspot("+numNouvHotspot+")"));

			BranchGroup unHotSpotBG = new BranchGroup();
			unHotSpotBG.addChild(unShapeHotSpot);


			return unHotSpotBG;

	}


	/**
	 * Attaches an image to the hotspot before building its shape. A local image is read from the
	 * zip. A distant image is fetched by URL through RTServices and converted to a 3D-compatible
	 * image. If neither applies, no image is set. The result is a BranchGroup holding the
	 * ShapeHotSpot and its title node.
	 */
	protected BranchGroup génerNodeNouvHotspot( HotSpot aHotSpot, int numNouvHotspot)
		{

        // Mise en place et lecture de l'image embarquée
        if( aHotSpot.isImageLocal()  ){

            String nomTextureHotspot = aHotSpot.getNomImage() ;
            // A local hotspot without an image name skips loading entirely and goes on to build
            // its shape.
            if (nomTextureHotspot!=null)
                { // Si une image est rattachee au Hotspot existant

                    InputStream inputStream = null;

                    try
                        {
                            // A missing entry makes getEntry return null. getInputStream(null)
                            // then throws NullPointerException, which is caught below as "image
                            // not in the archive".
                            ZipEntry inputEntry=zipFileDatas.getEntry(nomTextureHotspot);
                            inputStream = zipFileDatas.getInputStream(inputEntry);
                            BufferedImage uneBuffImg = ImageIO.read(inputStream);

                            aHotSpot.setImage( uneBuffImg );
                        }
                    catch(NullPointerException npe)
                        { // Image absente de l'archive du panorama : arret
                            System.out.println("L'image \""+nomTextureHotspot+"\" est introuvable.");
                            npe.printStackTrace();
														LaVisitePlayerFrame.messageErreurChargement();
														// A missing image and a read error both show the
														// loading error and exit the player, with status 1
														// for the missing entry and the default form for I/O
														// errors.
														LaVisitePlayerFrame.trtExitPlayer(1);
                        }
                    catch (IOException e)
			{ // Exception en lecture du panorama
                            System.out.println("Error reading Texture");
                            e.printStackTrace();
														LaVisitePlayerFrame.messageErreurChargement();
														LaVisitePlayerFrame.trtExitPlayer();
                        }
                    finally
                        {
                            // The stream is closed on every path through the try. A failure while
                            // closing is ignored, because the image has already been read or the
                            // player is exiting.
                            if (inputStream != null)
                                {
                                    try { inputStream.close(); } catch (IOException ioe) { }
                                }
                        }

                } // if (nomTextureHotspot!=null)

        } // (aHotSpot.isImageLocal())
        else if( aHotSpot.isImageDistant() ){

					System.out.println("PhotoScenette>>génerNodeNouvHotspot(...)  aHotSpot.getUrlImage()="+aHotSpot.getUrlImage() );
		BufferedImage uneImageDistanteBrute = RTServices.readAsBufferedImage_Weak( aHotSpot.getUrlImage() );
	
		// When the remote read returns null, the hotspot keeps whatever image it had, and no
		// conversion is attempted.
		if (uneImageDistanteBrute != null)
		{
		     BufferedImage uneImageDistanteCompatible3D = RTServices.getImageWarp3DCompatible(uneImageDistanteBrute) ;
		     aHotSpot.setImage( uneImageDistanteCompatible3D );
		}
        } 

        ShapeHotSpot unShapeHotSpotImg = 
            new ShapeHotSpot(aHotSpot, sceneCanvas3D ) ;

        // The number in the label is the caller's numNouvHotspot, so the constructor's direct
        // build and the loop's build can carry different numbers for the same hotspot.
        unShapeHotSpotImg.setUserData(new String("Hotspot("+numNouvHotspot+")"));

        ShapeTgTitreHotSpot aShapeTgTitreHotSpot = new ShapeTgTitreHotSpot(aHotSpot, unShapeHotSpotImg);

    		BranchGroup unHotSpotBG = new BranchGroup();
        // These read capabilities must be set before the group goes live. ALLOW_PICKABLE_READ is
        // set twice, with no extra effect.
        unHotSpotBG.setCapability( BranchGroup.ALLOW_COLLISION_BOUNDS_READ );
        unHotSpotBG.setCapability( BranchGroup.ALLOW_COLLIDABLE_READ );
        unHotSpotBG.setCapability( BranchGroup.ALLOW_PICKABLE_READ );
        unHotSpotBG.setCapability( BranchGroup.ALLOW_PICKABLE_READ );

	    unHotSpotBG.addChild(unShapeHotSpotImg);

	    unHotSpotBG.addChild(aShapeTgTitreHotSpot);

	    return unHotSpotBG ;

    } // génerNodeNouvHotspot(...)



	/**
	 * Returns the unsigned angle, in radians, between the +X axis and the vector from the
	 * bottom-left corner to the bottom-right corner. For example, BG at (0,0,0) and BD at (1,0,1)
	 * give about 0.785 (π/4). Vector3f.angle keeps the result in [0, π], so a tilt up and a tilt
	 * down give the same value.
	 */
	private float trtCalculAngleRotationTextTitre( HotSpot aHotSpot)
	{

		// Coordonnees du Hotspot

		Point3f centreHotSpot = aHotSpot.getPositionCentre();

		// Subtracting the centre from both corners does not change their difference, so the angle
		// is the same as with absolute corners.
		Point3f tempoCoinHG = new Point3f( aHotSpot.getPositionHautGauche() );
		tempoCoinHG.sub( centreHotSpot );

		Point3f tempoCoinHD = new Point3f( aHotSpot.getPositionHautDroite() );
		tempoCoinHD.sub( centreHotSpot );

		Point3f tempoCoinBD = new Point3f( aHotSpot.getPositionBasDroite() );
		tempoCoinBD.sub( centreHotSpot );

		Point3f tempoCoinBG = new Point3f( aHotSpot.getPositionBasGauche() );
		tempoCoinBG.sub( centreHotSpot );

		// Vecteur du coin bas gauche vers le coin bas droit de l'image du Hotspot
		Vector3f aVecorBD_BG = 
		    new Vector3f( 
				  (float)(tempoCoinBD.x-tempoCoinBG.x), 
				  (float)(tempoCoinBD.y-tempoCoinBG.y), 
				  (float)(tempoCoinBD.z-tempoCoinBG.z) 
				   );

		Vector3f unVecteurAxeX = new Vector3f( 1 ,0, 0); // l'axe correspondant à l'horizontalité

                float angle = unVecteurAxeX.angle( aVecorBD_BG );

		return angle;

	}


 /**
  * Places a screen node under the hotspot root with a pure translation to the pose position, since
  * the rotation is rotY(0). The TG is also recorded in listePositionEcranTG.
  */
 private void initAjoutEcranScénette ( Node unEcranNew, PositionOrientation unNelEcranPoOr, int indiceNelEcran)
	{
		
			Transform3D matricePlacementNewEcran = new Transform3D();
			matricePlacementNewEcran.setTranslation(new Vector3f(unNelEcranPoOr.position.x,
									   				unNelEcranPoOr.position.y, 
						       							unNelEcranPoOr.position.z ));
			Transform3D uneMatriceRotationY = new Transform3D();
			uneMatriceRotationY.rotY(0);
				
			matricePlacementNewEcran.mul(uneMatriceRotationY);

  			TransformGroup positionNelEcranTG=new TransformGroup(matricePlacementNewEcran);

			positionNelEcranTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			positionNelEcranTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

			listePositionEcranTG.addElement(positionNelEcranTG);

			// Attaching under the hotspot root lets these screens be reached in the same subtree
			// as hotspots. They become visible only once the root is added at the end of
			// construction.
			getRacineHotspotBG().addChild(positionNelEcranTG);


			positionNelEcranTG.addChild(unEcranNew);
		
	}


 /**
  * Places a hotspot BranchGroup at its centre with a pure translation. The TG goes into the same
  * listePositionEcranTG as the screens, so that list mixes both kinds.
  */
 private void initAjoutHotSpotScénette ( Node unNouvHotspotBG, Point3f centreNouvHotspot, 
											                                                  		 int indiceNelHotSpot)
	{	
	  Transform3D matricePlacementNewHotspot = new Transform3D();
	  matricePlacementNewHotspot.setTranslation(new Vector3f( centreNouvHotspot.x, 
 							   	                                                  centreNouvHotspot.y, 
      							          							                                      centreNouvHotspot.z )
		                                          );
			Transform3D uneMatriceRotationY = new Transform3D();
			uneMatriceRotationY.rotY(0);
			
			matricePlacementNewHotspot.mul(uneMatriceRotationY);
      

  			TransformGroup positionNouvHotspotTG=new TransformGroup(matricePlacementNewHotspot);

			positionNouvHotspotTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			positionNouvHotspotTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

			listePositionEcranTG.addElement(positionNouvHotspotTG);


			getRacineHotspotBG().addChild(positionNouvHotspotTG);

			positionNouvHotspotTG.addChild(unNouvHotspotBG);
			
	}

 /**
  * Floors are added directly to this group. Their TGs are still recorded in listePositionEcranTG,
  * next to screens and hotspots.
  */
 private void initAjoutsolScénette ( Node unSolNew, PositionOrientation unNouvSolPoOr)
	{
			Transform3D matricePlacementNewSol = new Transform3D();
			matricePlacementNewSol.setTranslation(new Vector3f(unNouvSolPoOr.position));
			Transform3D uneMatriceRotationY = new Transform3D();
			uneMatriceRotationY.rotY(0);
				
			matricePlacementNewSol.mul(uneMatriceRotationY);

  			TransformGroup positionNouvSolTG=new TransformGroup(matricePlacementNewSol);

			positionNouvSolTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			positionNouvSolTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

			listePositionEcranTG.addElement(positionNouvSolTG);
			
			addChild(positionNouvSolTG);


			positionNouvSolTG.addChild(unSolNew);

	}


	/**
	 * Unlike the mono-face path, the Y rotation is applied here. The pose's orientation.y is
	 * converted with toRadians, so it is read as degrees: a value of 90 turns the face a quarter
	 * turn about Y.
	 */
	private void initAjoutEcranMultiScénette ( Switch switchNode, 
									           Node unEcranPrincipal, 
										       PositionOrientation unEcranPrincipalPoOr,
                     Node unEcranSecondaire,              
                     PositionOrientation unEcranSecondairePoOr,
										       float distancechangement        )
    {
			
        		//Creation de la matrice de transformation unEcranPrincipal
					Transform3D matricePlacementNewEcranP = new Transform3D();
					matricePlacementNewEcranP.setTranslation(new Vector3f(unEcranPrincipalPoOr.position.x, 
													   unEcranPrincipalPoOr.position.y, 
							                           unEcranPrincipalPoOr.position.z ));
					Transform3D uneMatricePRotationY = new Transform3D();
					uneMatricePRotationY.rotY(Math.toRadians(unEcranPrincipalPoOr.orientation.y));
					
					matricePlacementNewEcranP.mul(uneMatricePRotationY);

  					TransformGroup positionEcranPTG=new TransformGroup(matricePlacementNewEcranP);

					positionEcranPTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
					positionEcranPTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

				listePositionEcranTG.addElement(positionEcranPTG);

        	//Creation de la matrice de transformation unEcranSecondaire
				Transform3D matricePlacementNewEcranS = new Transform3D();
				matricePlacementNewEcranS.setTranslation(new Vector3f(unEcranSecondairePoOr.position.x, 
											   unEcranSecondairePoOr.position.y, 
			                                   unEcranSecondairePoOr.position.z ));
				Transform3D uneMatriceSRotationY = new Transform3D();
				uneMatriceSRotationY.rotY(Math.toRadians(unEcranSecondairePoOr.orientation.y));
				
				matricePlacementNewEcranS.mul(uneMatriceSRotationY);

  				TransformGroup positionEcranSTG=new TransformGroup(matricePlacementNewEcranS);

				positionEcranSTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
				positionEcranSTG.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

				// Ajout des Nodes au Switch
				switchNode.addChild(positionEcranSTG);
				positionEcranSTG.addChild(unEcranSecondaire);

				switchNode.addChild(positionEcranPTG);
				positionEcranPTG.addChild(unEcranPrincipal);

				// With one distance, DistanceLOD selects child 0 when the viewer is closer than
				// that distance and child 1 beyond it. With distancechangement 5, a viewer 3 units
				// away sees the secondary face, and a viewer 8 units away sees the principal face.
				float[] distanceArray =  {distancechangement};
				DistanceLOD distanceLod = new DistanceLOD(distanceArray);

				// The LOD behaviour runs only while the view is within the shared sphere of radius
				// 100 around the origin.
				distanceLod.setSchedulingBounds(this.getScenetteBounds());

				distanceLod.addSwitch(switchNode);

				// The wrapping TG has an identity transform, so the LOD and both faces keep the
				// coordinates of their own TGs.
				TransformGroup leTGprincipal = new TransformGroup();
				
				leTGprincipal.addChild(distanceLod);
				leTGprincipal.addChild(switchNode);

				addChild( leTGprincipal );
        }


	//Génère le Node d'un sol texturé
	protected Node génerNodeSol(FlatBoard unFlatboard)
		{
		
		  String nomTextureSol = unFlatboard.nomImage;

		    try
		  		{
			ZipEntry inputEntry=zipFileDatas.getEntry(nomTextureSol);

			InputStream inputStream = null ;

      // The inner try catches the NullPointerException from a missing entry, shows the loading
      // error and exits. Read errors reach the outer IOException handler.
      try
                       			{
                            inputStream = zipFileDatas.getInputStream(inputEntry);
                        }
                    catch(NullPointerException npe)
                        { // Image absente de l'archive du panorama : arret
                            npe.printStackTrace();

														LaVisitePlayerFrame.messageErreurChargement();
														LaVisitePlayerFrame.trtExitPlayer(1);
                        }

            // ImageIO.read returns null when no registered reader recognises the data, and that
            // null is then handed to RTServices.
            BufferedImage uneBuffImg = ImageIO.read(inputStream);
            inputStream.close();

        		TextureAttributes texAttributes = new TextureAttributes();
        		// COMBINE mode blends texture and lit colour according to the texture attributes'
        		// combine settings.
        		texAttributes.setTextureMode(TextureAttributes.COMBINE);


        		Texture2D texture = RTServices.getTexture2DPourSols( uneBuffImg, sceneCanvas3D.queryProperties() );

						Appearance app = new Appearance();
            app.setTexture(texture);
            app.setTextureAttributes(texAttributes);

						//Affectation du materiel du Sol
           	app.setMaterial(new MaterialShape());

                IndexedQuadArray quadArrayGeometryLosange = CalculGeometrySol(unFlatboard);

				Shape3D unLosange = new Shape3D();

					unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
					unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
					unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
					unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);

			unLosange.setAppearance(app);
			unLosange.setGeometry(quadArrayGeometryLosange);

      unLosange.setUserData(new String("Sol"));
			
				return unLosange;

			 }
		 catch (IOException e)
	        	 { // Exception en lecture du panorama
	         	    System.out.println("Error reading Texture");
		            e.printStackTrace();

														LaVisitePlayerFrame.messageErreurChargement();
														LaVisitePlayerFrame.trtExitPlayer();
			    	return null;
			}

	}


	//Géner un sol seulement avec une couleur uniforme.
	 protected Node génerNodeSolVide(FlatBoard unFlatboard, Color uneCouleur)
		{
			
		 try
		{
						
              // Creation de la couleur a affecter
            Appearance app = new Appearance();
            
            Color3f laCouleur3f = new Color3f( uneCouleur);

		    // material
			Color3f ambientColour = new Color3f(uneCouleur);

			Color3f emissiveColour = laCouleur3f;
			Color3f specularColour = laCouleur3f;
			Color3f diffuseColour = laCouleur3f;
			float shininess = 20.0f;
			app.setMaterial(new Material(ambientColour, emissiveColour, 
		                                 diffuseColour, specularColour, 
		                                 shininess));

                IndexedQuadArray quadArrayGeometryLosange = CalculGeometrySol(unFlatboard);
               
				Shape3D unLosange = new Shape3D();

				unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
					unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
					unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
					unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);

			unLosange.setAppearance(app);
			unLosange.setGeometry(quadArrayGeometryLosange);

			unLosange.setUserData(new String("Sol  Vide"));
			
				return unLosange;

			 }
		 catch (Exception e)
	        	 {
		            e.printStackTrace();
				LaVisitePlayerFrame.messageErreurChargement();
				LaVisitePlayerFrame.trtExitPlayer();
			    	return null;
			}

	}



	/**
	 * Two-sided quad from the flatboard's four corners (LG, LD, PD, PG) relative to its centre.
	 * The index layout matches the hotspot quad: the back face reverses the winding and takes the
	 * −Z normal.
	 */
	private IndexedQuadArray CalculGeometrySol(FlatBoard aFlatboard)
		{


			IndexedQuadArray indexedLosange = new IndexedQuadArray(4, 35, 8);

    				Point3f centreSol = aFlatboard.positionCentre;

					// Definition des 4 points
    				Point3f tempoCoinLG = new Point3f( aFlatboard.getPositionLG() );

    				tempoCoinLG.sub( centreSol );

   				   Point3f tempoCoinLD = new Point3f( aFlatboard.getPositionLD() );
			        tempoCoinLD.sub( centreSol );

   				   Point3f tempoCoinPD = new Point3f( aFlatboard.getPositionPD() );
			        tempoCoinPD.sub( centreSol );

   				   Point3f tempoCoinPG = new Point3f( aFlatboard.getPositionPG() );
			        tempoCoinPG.sub( centreSol );

			  	Point3f[] cubeCoordinates =
				{
				tempoCoinLG,
				tempoCoinLD,
				tempoCoinPD,
				tempoCoinPG
					    
				};

			// Normals of plane
    			Vector3f[] normals =
				{
					 new Vector3f( 0.0f,  0.0f,  1.0f ) , //  avant
					 new Vector3f( 0.0f,  0.0f, -1.0f )  //  arriere
				};



            // Coordinates of texture
			TexCoord2f[] textCoord = {
			new TexCoord2f( 0.0f, 0.0f ),
			new TexCoord2f( 0.0f, 1.0f ),
			new TexCoord2f( 1.0f, 1.0f ),
			new TexCoord2f( 1.0f, 0.0f )
			};
        
            // order of construction
            int[] coordIndices = {
			    0, 1, 2, 3,  // avant
                1, 0, 3, 2   // arriere
                } ;
             // normales associees aux coordonnees :
             // pour chaque sommet, une normale pour la face avant et une pour la face arriere

			int[] normalIndices = {
				0,0,0,0,
				1,1,1,1
				} ;

				// Coordinates of texture
    				int[] textIndices = {
				3,0,1,2, // avant  z=1
				2,1,0,3, // arriere z=0
			};




        		// Vertices, normals and texture coordinates are stored once and shared through the
        		// index arrays, so eight indices reuse four vertices.
        		indexedLosange.setCoordinates(0,  cubeCoordinates);
        		indexedLosange.setCoordinateIndices( 0, coordIndices );
        		indexedLosange.setNormals(0, normals);
        		indexedLosange.setNormalIndices( 0, normalIndices );
        		indexedLosange.setTextureCoordinates(0,0, textCoord);
        		indexedLosange.setTextureCoordinateIndices( 0, 0, textIndices );


			indexedLosange.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
			indexedLosange.setCapability(32);

			indexedLosange.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
			indexedLosange.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
    			indexedLosange.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);

			return indexedLosange;

		}




//Géner une surface polygonale seulement avec une couleur uniforme.
	 protected Switch génerNodesurfaceCloture( Polygon aPolyGonCloture,
                                             Color uneCouleur )
	{
			
		 try
		{
              // Creation de la couleur a affecter
            Color3f uneCouleur3f = new Color3f( uneCouleur);
            Appearance app = new Appearance();

             // There is no Material in this appearance, so the shape is unlit and drawn in the
             // ColoringAttributes colour.
             ColoringAttributes aColoAttrib = new ColoringAttributes();
             aColoAttrib.setColor(uneCouleur3f );

             app.setColoringAttributes( aColoAttrib );

            TransparencyAttributes newTransparencyAttr = new TransparencyAttributes();
            newTransparencyAttr.setTransparency( 0.75f );

			newTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
			newTransparencyAttr.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);

			newTransparencyAttr.setTransparencyMode(TransparencyAttributes.NICEST);
			app.setTransparencyAttributes( newTransparencyAttr );
			
			PolygonAttributes polyAttib = new PolygonAttributes();
			polyAttib.setCapability(PolygonAttributes.ALLOW_CULL_FACE_WRITE);
			polyAttib.setCullFace(PolygonAttributes.CULL_FRONT);
			app.setPolygonAttributes(polyAttib);

				GeometryArray quadArrayGeometryLosange = CalculGeometryCloture(aPolyGonCloture);

				Shape3D unLosange = new Shape3D();

				unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
				unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
				unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
				unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
				unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);

				unLosange.setAppearance(app);

			unLosange.setGeometry(quadArrayGeometryLosange);

        unLosange.setUserData(new String("Surface Cloture"));

				// Switch : noeud plein / noeud vide
				Switch unSwitchTempo = new Switch();
				unSwitchTempo.setCapability(Switch.ALLOW_SWITCH_WRITE);
        unSwitchTempo.setCapability(Switch.ALLOW_SWITCH_READ);

				// Premier noeud
				Group nodePlein = new Group();
				nodePlein.addChild(unLosange);
				Group nodeVide = new Group();

				unSwitchTempo.addChild(nodePlein);
				unSwitchTempo.addChild(nodeVide);

				// Starting on the empty child hides the enclosure. ALLOW_SWITCH_WRITE lets another
				// caller select child 0 after the scene is live.
				unSwitchTempo.setWhichChild(1);

				return unSwitchTempo;

		}
		catch (Exception e)
        	{
	            e.printStackTrace();
				LaVisitePlayerFrame.messageErreurChargement();
				LaVisitePlayerFrame.trtExitPlayer();
			    	return null;
		}

	}


	// Fait appel aux Points3f issus de la cloture pour calculer le centre de la cloture.

	private void trtCalculCentreCloture(Point3f[] lstPoints3fCloture)
	{
		float totalAxeX = 0.0f ;
		float totalAxeZ = 0.0f ;

  		for (int numPoint = 0 ; numPoint < lstPoints3fCloture.length ; numPoint++)
		{
				Point3f aPoint = lstPoints3fCloture[numPoint];

				totalAxeX += aPoint.getX() ;
				totalAxeZ += aPoint.getZ() ;

		} // for

		totalAxeX = totalAxeX/lstPoints3fCloture.length ;
		totalAxeZ = totalAxeZ/lstPoints3fCloture.length ;

		centreCloture.setX( totalAxeX ) ;
		centreCloture.setZ( totalAxeZ ) ;
		centreCloture.setY( 50.0f ) ;


		System.out.println("PhotoScenette>>trtCalculCentreCloture(..)centreCloture.getX()= "+centreCloture.getX() ); 
		System.out.println("PhotoScenette>>trtCalculCentreCloture(..)centreCloture.getY()= "+centreCloture.getY() ); 
		System.out.println("PhotoScenette>>trtCalculCentreCloture(..)centreCloture.getZ()= "+centreCloture.getZ() ); 

	}

	/**
	 * Converts the polygon to scene points. Each x and y in thousandths becomes X and Z, with Y =
	 * 0.1, so (2500, −1000) becomes (2.5, 0.1, −1.0). The method then computes the centre, makes
	 * the points relative to it, and returns the polygon's geometry. It returns null for an empty
	 * polygon.
	 */
	private GeometryArray CalculGeometryCloture(Polygon polygonCloture)
	{
		// Tableau des points dessinant la cloture
		Point3f[] lstPoints3fCloture = new Point3f[polygonCloture.npoints];

		// Reset on every call, so centreCloture is the origin whenever the polygon has no points.
		centreCloture = new Point3f( 0f , 0f , 0f );
					

		// Definition des Point3f par reduction de l'echelle
		if (polygonCloture.npoints > 0)
		{

			for (int i = 0; i < polygonCloture.npoints ; i++)
			{
				float x_1000_float = polygonCloture.xpoints[i] ;
				float x_float = x_1000_float/1000.0f ;
				float z_1000_float = polygonCloture.ypoints[i] ;
				float z_float = z_1000_float/1000.0f ;
				
				Point3f point3fTempo = new Point3f( x_float -0 , 0.1f , z_float -0 );
				
				lstPoints3fCloture[i] = point3fTempo;

			}

				 trtCalculCentreCloture(lstPoints3fCloture) ;

				 // Vertices are made relative to the centre, since the surface is placed by a
				 // TransformGroup translated to centreCloture.
				 for (int i = 0; i < lstPoints3fCloture.length ; i++)
				 {
					// Because the centre's Y is 50, each vertex Y becomes 0.1 − 50 = −49.9. The
					// TransformGroup at centreCloture adds the 50 back, so the surface ends up at
					// Y = 0.1.
					lstPoints3fCloture[i].sub( centreCloture );
				 }


				 				// A single strip count equal to the point count makes the whole
				 				// point list one polygon outline.
				 				GeometryInfo geomInfoquad = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);

				 // Calculer la liste des indices
					int[] stripTab = new int[lstPoints3fCloture.length];

    				Vector<Point3f> vectorEtoile = new Vector(lstPoints3fCloture.length) ;
				 for (int u = 0; u < lstPoints3fCloture.length ; u++)
					{
							stripTab[u] = u ;

					} // for

							int[] newStripTab 	= new int[1];
							newStripTab[0] = lstPoints3fCloture.length ;
					
							geomInfoquad.setCoordinates(lstPoints3fCloture);

							geomInfoquad.setStripCounts(newStripTab);


							// Recuperer liste des coordonnees
							Point3f[] tableauCoord = geomInfoquad.getCoordinates() ;

								 // Decoupage de la geometrie en bandes
							Stripifier st = new Stripifier();
							// GeometryInfo triangulates polygon input, and Stripifier then groups
							// the triangles into strips. The GeometryArray returned below reflects
							// both steps.
							st.stripify(geomInfoquad);


							// Recuperer la nouvelle geometrie Array
							GeometryArray geomArray = geomInfoquad.getGeometryArray();

									geomArray.setCapability(GeometryArray.ALLOW_INTERSECT);
									geomArray.setCapability(32);
									geomArray.setCapability(12);
									geomArray.setCapability(13);
    									geomArray.setCapability(GeometryArray.ALLOW_TEXCOORD_WRITE);

			return geomArray;			

		} //if (polygonCloture.npoints > 0)


		else 
		{
			return null;
		} //if (polygonCloture.npoints <= 0)

	}

	/**
	 * Builds the enclosure as a single quad from the polygon's first four points, scaled the same
	 * way as in CalculGeometryCloture. A polygon with fewer than four points throws
	 * ArrayIndexOutOfBoundsException. centreCloture ends at the origin, so the subtractions leave
	 * the vertices in absolute coordinates.
	 */
	private IndexedQuadArray CalculGeometryClotureOld(Polygon polygonCloture)
	{

		IndexedQuadArray indexedLosange = new IndexedQuadArray( 4,
    				    GeometryArray.COORDINATES     ,
    				    4 );

					// Definition des 4 points
    				Point3f tempoCoinLG = new Point3f( 
							polygonCloture.xpoints[0]/(float)(1000.0f),
							0.1f,
							polygonCloture.ypoints[0]/(float)(1000.0f)        );

   				   Point3f tempoCoinLD = new Point3f( 
							polygonCloture.xpoints[1]/(float)(1000.0f),
							0.1f,
							polygonCloture.ypoints[1]/(float)(1000.0f)        );

   				   Point3f tempoCoinPD = new Point3f( 
							polygonCloture.xpoints[2]/(float)(1000.0f),
							0.1f,
							polygonCloture.ypoints[2]/(float)(1000.0f)        );

   				   Point3f tempoCoinPG = new Point3f( 
							polygonCloture.xpoints[3]/(float)(1000.0f),
							0.1f,
							polygonCloture.ypoints[3]/(float)(1000.0f)        );

				centreCloture = new Point3f( ((tempoCoinLG.x + tempoCoinLD.x + 
																	tempoCoinPD.x + tempoCoinPG.x)/4.0f),
																 0f	,
										 (tempoCoinLG.z + tempoCoinLD.z + 
										   tempoCoinPD.z + tempoCoinPG.z)/4.0f)   ;
					

				centreCloture = new Point3f( 0f , 0f , 0f );

				tempoCoinLG.sub( centreCloture );
				tempoCoinLD.sub( centreCloture );
				tempoCoinPD.sub( centreCloture );
				tempoCoinPG.sub( centreCloture );
					

			 	Point3f[] cubeCoordinates =
				{
				tempoCoinLG,
				tempoCoinLD,
				tempoCoinPD,
				tempoCoinPG

					    
				};

            int[] coordIndices = {
			    0, 1, 2, 3
                } ;



        		indexedLosange.setCoordinates(0,  cubeCoordinates);
        		indexedLosange.setCoordinateIndices( 0, coordIndices );

			indexedLosange.setCapability(IndexedQuadArray.ALLOW_INTERSECT);
			indexedLosange.setCapability(32);

			indexedLosange.setCapability(IndexedQuadArray.ALLOW_COLOR_INDEX_WRITE);
			indexedLosange.setCapability(IndexedQuadArray.ALLOW_NORMAL_INDEX_READ);
    			indexedLosange.setCapability(IndexedQuadArray.ALLOW_TEXCOORD_WRITE);

			return indexedLosange;

	}


	//Génère le Node du mur gauche
	protected Node  génerNodeMurBabord()
		{
		
               Appearance app = new Appearance();

               // Creation de la couleur du mur gauche
            	ColoringAttributes aColoAttrib = new ColoringAttributes();
				aColoAttrib.setColor(new Color3f( 0.4f, 0.6f, 0.2f ));
		app.setColoringAttributes(aColoAttrib);


		if ( listeBillboards.size() <= 0 )
		{
				return null;
		}

		BillBoard billBoard01 = (BillBoard)listeBillboards.get(0);

		IndexedQuadArray indexedLosange = new IndexedQuadArray(4, IndexedQuadArray.COORDINATES | IndexedQuadArray.NORMALS  , 8);
            
		Point3f[] cubeCoordinates =
				            {
				new Point3f(-écranBoard.hauteur           ,0.0f , 0.0f ),
				new Point3f(-largeurSolPremierPlan /2.0f  ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                  ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                  ,0.0f  ,0.0f )
				
			};


          // Normales des deux faces
			Vector3f[] normals =
			{
			new Vector3f( 0.0f,  -1.0f,  0.0f ) , // avant
			new Vector3f( 0.0f,  1.0f, 0.0f )   // arriere
			};


	          int[] coordIndices = {
			0, 1, 2, 3,  // avant
			0, 1, 2, 3   // arriere
			} ;


			int[] normalIndices = {
				0,0,0,0,
				1,1,1,1
				} ;

        		indexedLosange.setCoordinates( 0, cubeCoordinates );
        		indexedLosange.setCoordinateIndices( 0, coordIndices );
			indexedLosange.setNormals(0, normals);
        		indexedLosange.setNormalIndices( 0, normalIndices );

            Shape3D unLosange = new Shape3D( indexedLosange, app );
            
            Geometry aLosangeGeometry= unLosange.getGeometry();
            	aLosangeGeometry.setCapability(Geometry.ALLOW_INTERSECT);
				unLosange.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
			unLosange.setGeometry(aLosangeGeometry);

		unLosange.setUserData(new String("MurBabord"));

		// The collision bounds are a snapshot of the shape's bounds at this point, so later
		// geometry changes do not update them.
		Bounds aLosangeBound = unLosange.getBounds();	
					 unLosange.setCollisionBounds(aLosangeBound);

		unLosange.setCapability(2);
		unLosange.setCapability(Shape3D.ALLOW_BOUNDS_READ);

			// A shape created in this method is neither compiled nor live, so these capabilities
			// are always applied here.
			if (!unLosange.isCompiled() && !unLosange.isLive())
			{
				unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
				unLosange.setCapability(Shape3D.ALLOW_PICKABLE_WRITE);
				unLosange.setCapability(32);
				unLosange.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
				unLosange.setCapability(Shape3D.ALLOW_COLLIDABLE_READ);
			}

			return unLosange;

		}

	//Génère le Node du mur cloture à gauche
	protected Node igénerNodeMurBabordOld()
		{

               // Creation de la couleur du mur gauche
            	ColoringAttributes aColoAttrib = new ColoringAttributes();
				aColoAttrib.setColor(new Color3f( 0.4f, 0.6f, 0.2f ));




		Appearance app = new Appearance();

		app.setColoringAttributes(aColoAttrib);


		if ( listeBillboards.size() <= 0 )
		{
				return null;
		}

		BillBoard billBoard01 = (BillBoard)listeBillboards.get(0);

			IndexedQuadArray indexedLosange = new IndexedQuadArray(4, IndexedQuadArray.COORDINATES | IndexedQuadArray.NORMALS  , 8);
            
			Point3f[] cubeCoordinates =
		{

				new Point3f(-billBoard01.hauteur           ,0.0f , 0.0f ),
				new Point3f(-largeurSolPremierPlan /2.0f  ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                  ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                  ,0.0f  ,0.0f )
				
		    };


          // Normales des deux faces
			Vector3f[] normals =
		{
			new Vector3f( 0.0f,  -1.0f,  0.0f ) , // avant
			new Vector3f( 0.0f,  1.0f, 0.0f )   // arriere
		  };


      int[] coordIndices = {
			0, 1, 2, 3,  // avant
			0, 1, 2, 3   // arriere
			} ;


			int[] normalIndices = {
				0,0,0,0,
				1,1,1,1
				} ;

        	indexedLosange.setCoordinates( 0, cubeCoordinates );
        	indexedLosange.setCoordinateIndices( 0, coordIndices );
				indexedLosange.setNormals(0, normals);
        	indexedLosange.setNormalIndices( 0, normalIndices );

            Shape3D unLosange = new Shape3D( indexedLosange, app);
            
            Geometry aLosangeGeometry= unLosange.getGeometry();
            aLosangeGeometry.setCapability(Geometry.ALLOW_INTERSECT);

			unLosange.setGeometry(aLosangeGeometry);

           unLosange.setUserData(new String("MurBabord"));

		Bounds aLosangeBound = unLosange.getBounds();	
					 unLosange.setCollisionBounds(aLosangeBound);

			return unLosange;


	}



	//Génère le Node du mur cloture à droite
	protected Node  génerNodeMurTribord()
		{
	

		Appearance app = new Appearance();

		ColoringAttributes aColoAttrib = new ColoringAttributes();
		aColoAttrib.setColor(new Color3f( 0.2f, 0.6f, 0.2f ));
		app.setColoringAttributes(aColoAttrib);

		//affectation de la visibilité
				PolygonAttributes polyAttib = new PolygonAttributes();

		polyAttib.setCapability(PolygonAttributes.ALLOW_CULL_FACE_WRITE);
		polyAttib.setCullFace(PolygonAttributes.CULL_FRONT);
		app.setPolygonAttributes(polyAttib);


			BillBoard billBoard01 = (BillBoard)listeBillboards.get(0);

			float d = 1.0f;

			IndexedQuadArray indexedLosange = new IndexedQuadArray(4, IndexedQuadArray.COORDINATES | IndexedQuadArray.NORMALS  , 8);
            
		Point3f[] cubeCoordinates =
            {
		
				new Point3f(écranBoard.hauteur           ,0.0f , 0.0f ),
				new Point3f(largeurSolPremierPlan /2.0f  ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                 ,0.0f  ,longueurSol ),  // hors champ
				new Point3f(0.0f                                 ,0.0f  ,0.0f )
				
			};


          // Normales des deux faces
			Vector3f[] normals =
		{
			new Vector3f( 0.0f,  -1.0f,  0.0f ) , // avant
			new Vector3f( 0.0f,  1.0f, 0.0f )   // arriere
		  };


      int[] coordIndices = {
			0, 1, 2, 3,  // avant
			0, 1, 2, 3   // arriere
			} ;


			int[] normalIndices = {
				0,0,0,0,
				1,1,1,1
				} ;

        	indexedLosange.setCoordinates( 0, cubeCoordinates );
        	indexedLosange.setCoordinateIndices( 0, coordIndices );
				indexedLosange.setNormals(0, normals);
        	indexedLosange.setNormalIndices( 0, normalIndices );

            Shape3D unLosange = new Shape3D( indexedLosange, app);
            
            Geometry aLosangeGeometry= unLosange.getGeometry();
            aLosangeGeometry.setCapability(Geometry.ALLOW_INTERSECT);

			unLosange.setGeometry(aLosangeGeometry);

			unLosange.setUserData(new String("MurTribord"));


			return unLosange;

		}

		public Node getEcran()     
		{
         return nodeEcran ;

		}

		protected Node getSol()
		{
         return nodeSol ;

		}

		/**
		 * Returns the enclosure Switch. Selecting child 0 shows the transparent surface, and child
		 * 1 hides it.
		 */
		protected Switch getSwitchCloture()
		{
         return switchCloture ;

		}

		protected AudioGroup getSonHitCloture()
		{
         return sonHitcloture ;

		}



	// Initialisation de la géométrie des faces du cube

	private void setCubeGeometryIntersect(Box aBoxPrimitive)
	{

		//Recuperer le shape du TOP
		Shape3D aBoxShape3D = aBoxPrimitive.getShape(Box.TOP);
		Geometry aBoxFaceGeometry = aBoxShape3D.getGeometry();

		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
  			
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran TOP"));


		//Recuperer le shape du BOTTOM
		aBoxShape3D = aBoxPrimitive.getShape(Box.BOTTOM);
		aBoxFaceGeometry = aBoxShape3D.getGeometry();
		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran BOTTOM"));


				//Recuperer le shape du LEFT
		aBoxShape3D = aBoxPrimitive.getShape(Box.LEFT);
		aBoxFaceGeometry = aBoxShape3D.getGeometry();
		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran LEFT"));

				//Recuperer le shape du RIGHT
		aBoxShape3D = aBoxPrimitive.getShape(Box.RIGHT);
		aBoxFaceGeometry = aBoxShape3D.getGeometry();
		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran RIGHT"));


		//Recuperer le shape du FRONT
		aBoxShape3D = aBoxPrimitive.getShape(Box.FRONT);
		aBoxFaceGeometry = aBoxShape3D.getGeometry();
		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran FRONT"));


		//Recuperer le shape du BACK
		aBoxShape3D = aBoxPrimitive.getShape(Box.BACK);
		aBoxFaceGeometry = aBoxShape3D.getGeometry();
		if (!aBoxFaceGeometry.isCompiled() && !aBoxFaceGeometry.isLive())
		{
			aBoxFaceGeometry.setCapability(Geometry.ALLOW_INTERSECT);
		}
		aBoxShape3D.setGeometry(aBoxFaceGeometry);

		aBoxShape3D.setUserData(new String("Ecran BACK"));

	}


	protected TransformGroup getPositionEcranTG() 
	{
       		return positionEcranTG ;
	}

	protected TransformGroup getPositionSolTG() 
	{
       		return positionSolTG ;
	}


	/**
	 * Lazily creates the bounds once and returns the same object afterwards: a sphere of radius
	 * 100 at the origin, matching the light bounds.
	 */
	protected Bounds getScenetteBounds()
	{
	    if( scenetteBounds == null )
	    {
		scenetteBounds = createScenetteBounds() ;
	    }
	    return scenetteBounds ;
	}

	/**
	 * Replaces the cached field on every call, so calling it directly discards the earlier bounds
	 * object.
	 */
	protected Bounds createScenetteBounds()
	{
		scenetteBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0);
		return scenetteBounds ;
	 }

	/**
	 * The field is initialised at declaration. The null test only rebuilds it if it was cleared,
	 * and repeated calls return the same group.
	 */
	public BranchGroup getRacineHotspotBG()
	{
    		if ( racineDesHotspotBG == null )
		{
				racineDesHotspotBG = new BranchGroup();
		}

		return racineDesHotspotBG ;
   	}

	/**
	 * Returns the internal list itself, so changes made by a caller affect this scene's list.
	 */
	public Vector<BranchGroup> getListeNodesHotspots()
	{
  		return this.listeNodesHotspots ;
   	}



} // class PhotoScenette
