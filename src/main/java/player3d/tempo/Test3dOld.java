/*
 * Shows a Java 3D scene inside an applet that MainFrame can also run as a desktop window. The
 * constructor creates a Canvas3D and a SimpleUniverse, adds the branch built by createSceneGraph,
 * then sets the default viewing position. That branch holds a directional light, an ambient light
 * and two small spheres under one transform group, which mouse rotate and zoom behaviours drive.
 * Other methods load a 3DS model through Inspector3DS or Loader3DS and wrap it in a
 * TransformGroup, and add3DObject places and lights such a model in a branch of its own.
 */
package player3d.tempo;

import com.mnstarfire.loaders3d.Inspector3DS;
import com.mnstarfire.loaders3d.Loader3DS;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class Test3dOld extends Applet {

	/**
	 * Canvas the universe renders into; the mouse handlers also attach popup menus to it.
	 */
	private Canvas3D c;
	
	public Test3dOld()
	{
		setLayout(new BorderLayout());

		GraphicsConfiguration config=SimpleUniverse.getPreferredConfiguration();

		c=new Canvas3D(config);
		// Center makes the canvas fill the applet under BorderLayout.
		add("Center",c);

		SimpleUniverse u=new SimpleUniverse(c);
		u.addBranchGraph(createSceneGraph(u));

		// Moves the view back along +z so it looks down -z toward the objects placed at z = -8.
		u.getViewingPlatform().setNominalViewingTransform();
	}

	private BranchGroup add3DObject(){

		BranchGroup branch = new BranchGroup();

		TransformGroup transform = loadAndScaleStarfireNewVersion("C:\\models\\JACOBSEN.zip");

		Transform3D transform3d = new Transform3D();
		// rotX replaces the whole matrix, so it must run before setTranslation, or the translation
		// would be wiped; the model ends up turned 90 degrees about x and moved to (-1, 0, -8).
		transform3d.rotX(Math.PI/2);
		transform3d.setTranslation(new Vector3d(-1.0d, 0.0d, -8.0d));
		transform.setTransform(transform3d);
		branch.addChild(transform);
		initLights(branch);

		branch.compile();
		return branch;
	}
    
	private void initLights(BranchGroup aBranchGroup) {
		//Set up Lights
        BoundingSphere bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);
                        
        Color3f lightColour1 = new Color3f(1.0f, 1.0f, 1.0f);
        Vector3f lightDir1 = new Vector3f(-1.0f, -1.0f, -1.0f);
        Color3f lightColour2 = new Color3f(1.0f, 1.0f, 1.0f);
        Vector3f lightDir2 = new Vector3f(0.0f, 0.0f, -1.0f);
        
        Color3f ambientColour = new Color3f(0.2f, 0.2f, 0.2f);
        AmbientLight ambientLight = new AmbientLight(ambientColour);
        // A light with no influencing bounds lights nothing; radius 100 around the origin covers
        // the model at z = -8.
        ambientLight.setInfluencingBounds(bounds);
        
        DirectionalLight directionalLight = new DirectionalLight(lightColour1, lightDir1);
        directionalLight.setInfluencingBounds(bounds);
        
        aBranchGroup.addChild(ambientLight);
        aBranchGroup.addChild(directionalLight);
        
	}

	public TransformGroup loadAndScaleStarfireNewVersion(String filePath){
		Inspector3DS insp = new Inspector3DS(filePath);
		
		// Textures named in the model are looked up relative to the working directory.
		String cheminTexture  = ".";
		insp.setTexturePath(cheminTexture);
		
		// turn on texture and lighting options
		insp.setTextureLightingOn();
		
		insp.parseIt();
		
		// get the root TransformGroup
		TransformGroup tg1 = insp.getModel();
		
		final BranchGroup branch = new BranchGroup();
		branch.addChild(tg1);
		
		// The extra TransformGroup lets a caller such as add3DObject set position and rotation
		// without touching the loaded root.
		TransformGroup transform = null;
	    	transform = new TransformGroup();
	   		transform.addChild(branch);
		
		return transform;
	}
	
	public TransformGroup loadAndScaleStarfire(String filePath){

		TransformGroup transform = null;
		
		Loader3DS loader=new Loader3DS();

		URL loadUrl;
		Scene scene=null;
		// try as a URL first, then fall back to a file path
		try {
			// A string with a known protocol loads as a URL; a plain path such as the Windows one
			// above throws MalformedURLException and goes to the file loader instead; a URL that
			// parses but fails to load is not retried as a file.
			loadUrl = new URL(filePath);
			try {
				scene=loader.load(loadUrl);
			} catch(Exception e) {
				System.out.println("Exception loading URL:"+e);
			}
		} catch (MalformedURLException badUrl)
		{
		 try {
			scene=loader.load(filePath);
		} catch (Exception e) {
			System.out.println("Exception loading file from path:"+e);
			}
		}

		// Load errors are only printed, so scene stays null and the method returns null, which
		// callers must check.
		if(scene!=null)
		{
			final BranchGroup branch = scene.getSceneGroup();

			transform = null;
		    	transform = new TransformGroup();
		   		transform.addChild(branch);
		}

		return transform;
	}
	
	//****** Pour Main/Test ******
	public static void main(String[] args)
	{
		// MainFrame hosts the applet in a 1024 by 512 window.
		new MainFrame(new Test3dOld(),1024,512);
	}

	//****** Test 1 ******
	  private Vector3d eta=new Vector3d(2.6782868,0.95249915,-2.211734999999999);
	  /**
	   * eta and miz are the sphere centres relative to objTr2, so the spheres swing around its
	   * origin when it is rotated.
	   */
	  private Vector3d miz=new Vector3d(1.3972227,0.11056229,0.0018786999999997889);

	  public BranchGroup createSceneGraph(SimpleUniverse u)
	  {
		BranchGroup objRoot = new BranchGroup();

		//Lumière :
	    BoundingSphere largeBounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 0.4);
 	    Vector3f ldir=new Vector3f(1.0f, 1.0f, -1.0f);
	    Color3f lcouldl=new Color3f(1.0f, 1.0f, 1.0f);
	    DirectionalLight dl=new DirectionalLight(lcouldl, ldir);
	    dl.setInfluencingBounds(largeBounds);
	    objRoot.addChild(dl);
	    //Lumiere 2 :
	    Color3f lcoulal=new Color3f( 0.2f, 0.2f, 0.1f );
	    AmbientLight al=new AmbientLight(lcoulal);
	    al.setInfluencingBounds(largeBounds);
	    objRoot.addChild(al);

		//Objet 3D
		TransformGroup objTrans=new TransformGroup(); 
		objRoot.addChild(objTrans);
		Transform3D t = new Transform3D();
		// Everything under objTrans sits 8 units in front of the default view.
		t.setTranslation(new Vector3d(0.0,0.0,-8.0));
		objTrans.setTransform(t);

		//Apparences
		TransformGroup objTr2 = new TransformGroup();
	    objTrans.addChild(objTr2);
	    Transform3D tt=new Transform3D();
	    // The graph is compiled and live when the behaviours run, so MouseRotate and MouseZoom can
	    // read and write this transform only because of these capabilities.
	    objTr2.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	    objTr2.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	    objTr2.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
	    objTr2.setTransform(tt);
	    // Both spheres share this Appearance, so a change to it shows on both.
	    Appearance a=new Appearance();
	    Material m=new Material();
	    m.setDiffuseColor(1.0f,1.0f,1.0f);
	    m.setSpecularColor(1.0f,1.0f,1.0f);
	    m.setAmbientColor(1.0f,1.0f,1.0f);
	    m.setShininess(25.0f);
	    a.setMaterial(m);

		TransformGroup objTran=new TransformGroup(); 
		objTr2.addChild(objTran);
		Transform3D t1 = new Transform3D();
		t1.setTranslation(eta);
		objTran.setTransform(t1); 
		//Objet proprement dit...
		objTran.addChild(new Sphere(0.12f,a));

		// objTran is reused for the second sphere; the first group stays attached to objTr2.
		objTran=new TransformGroup(); 
		objTr2.addChild(objTran);
	    t1 = new Transform3D();
	    t1.setTranslation(miz);
		objTran.setTransform(t1); 
		//Objet proprement dit...
		objTran.addChild(new Sphere(0.12f,a));

	    //Rotation du point de vue :
	    bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);
	    // Both behaviours act on objTr2 and run only while the view is within the radius 100
	    // scheduling bounds.
	    MouseRotate behavior = new MouseRotate(objTr2);
 	    objTr2.addChild(behavior);
	    behavior.setSchedulingBounds(bounds);

	    //Zoom :
	    MouseZoom behavior2 = new MouseZoom(objTr2);
 	    objTr2.addChild(behavior2); 
	    behavior2.setSchedulingBounds(bounds);
	    
		//Compilation...
		objRoot.compile();
	    return objRoot;
	  }

	  //****** MouseListener ******
	 public void mouseDragged(MouseEvent e)
	 {
	 }
	 public void mouseMoved(MouseEvent e)
	 {
	 }
	 public void mouseClicked(MouseEvent e)
	 {
	 }
	 /**
	  * Prints the pointer position and opens a popup menu there on the canvas; each call adds a
	  * new menu to the canvas.
	  */
	 public void mouseEntered(MouseEvent e)
	 {
		  int x=e.getX();
		  int y=e.getY();
		  System.out.println(x+" "+y);
		  PopupMenu pm=new PopupMenu("Hello");
		  c.add(pm);
		  pm.show(c,x,y);
	 }
	 public void mouseExited(MouseEvent e)
	 {
	 }
	 /**
	  * Does the same as mouseEntered, on a button press.
	  */
	 public void mousePressed(MouseEvent e)
	 {
		  int x=e.getX();
		  int y=e.getY();
		  System.out.println(x+" "+y);
		  PopupMenu pm=new PopupMenu("Hello");
		  c.add(pm);
		  pm.show(c,x,y);
	 }
	 public void mouseReleased(MouseEvent e)
	 {
	 }
	/* end MouseListener */

}
