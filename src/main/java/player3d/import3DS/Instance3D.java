/*
 * Places one copy of a shared model in the scene. It keeps separate translation, rotation and
 * scale transforms and composes them into `position`. That matrix is applied to a TransformGroup
 * `tg`, which holds a Link to the importer's shared group, all under a BranchGroup. Each setter
 * replaces one part and recomposes, so the placement shown always matches the latest values.
 * Subclasses report the model's format through the two abstract flags.
 */
package player3d.import3DS;

import java.util.Date;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Link;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public abstract class Instance3D {

	private Transform3D translation = new Transform3D();
	private Transform3D rotation = new Transform3D();
	private Transform3D scale = new Transform3D();
	private Transform3D position = new Transform3D();
	private BranchGroup branch = new BranchGroup();
	/**
	 * Stays null after the no-argument constructor, which builds no Link; `setPosition` checks for
	 * this.
	 */
	private TransformGroup tg;
	
	private Importe3D lienImporte3d;
	
	/**
	 * Identity placement with an empty branch: no `tg` and no model attached.
	 */
	public Instance3D(){
		// These read capabilities let `getBounds` and `containsPoint` query the branch after it
		// becomes live.
		branch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		branch.setCapability(BranchGroup.ALLOW_COLLISION_BOUNDS_READ);        
		
		translation.setTranslation(new Vector3d(0,0,0));
		rotation.setRotation(new AxisAngle4d(0,0,0,0));
		scale.setScale(1);
		
		setPosition();
	}
	
	/**
	 * Rotation comes as a single axis-angle here, not per-axis angles.
	 */
	public Instance3D(Importe3D aImporte3D, Vector3d trans, AxisAngle4d rot, Double scale){
		branch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		branch.setCapability(BranchGroup.ALLOW_COLLISION_BOUNDS_READ);        
		
		Date DATE_BEGIN_CONSTRUCTOR_INSTANCE3D = new Date();
		lienImporte3d = aImporte3D;
		translation.setTranslation(trans);
		rotation.setRotation(rot);
		this.scale.setScale(scale);
		
		
		setPosition();
		
		tg = new TransformGroup(position);
		
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		
		// A Link references the SharedGroup instead of copying it, so several instances can show
		// one loaded model at different positions.
		tg.addChild( new Link(lienImporte3d.getSharedGroup()) );
		
		branch.addChild(tg);
	}	
	
	/**
	 * `rot` holds three angles in radians about x, y and z, not an axis-angle.
	 */
	public Instance3D( Importe3D    aImporte3D,
			           Vector3d     trans, 
			           Vector3d     rot, 
			           Double       scale){
		branch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		branch.setCapability(BranchGroup.ALLOW_COLLISION_BOUNDS_READ);        
		

		
		Date DATE_BEGIN_CONSTRUCTOR_Importe3DS = new Date();
		
		lienImporte3d = aImporte3D;
		
		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape01  =" 
    	        +(((double)((double)(new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())))/1000.)
    	        +" sec.");

		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape02  ="
	 + (((double) ((double) (new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS
				.getTime()))) / 1000.) + " sec.");

		translation.setTranslation(trans);
		
		
		AxisAngle4d xA = new AxisAngle4d(1, 0, 0, rot.x);
		AxisAngle4d yA = new AxisAngle4d(0, 1, 0, rot.y);
		AxisAngle4d zA = new AxisAngle4d(0, 0, 1, rot.z);

		rotation.setRotation(xA);
		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape03  ="+
		        (((double)((double)(new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())))/1000.)
		        +" sec.");
		Transform3D roty = new Transform3D();
		roty.setRotation(yA);
		Transform3D rotz = new Transform3D();
		rotz.setRotation(zA);
		// `rotation` = Rx·Ry·Rz, so a point is turned about z first, then y, then x. For example,
		// rot=(0,0,π/2) maps (1,0,0) to (0,1,0).
		rotation.mul(roty);
		rotation.mul(rotz);
		
		this.scale.setScale(scale);
		
		setPosition();
		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape04  =" 
		        +(((double)((double)(new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())))/1000.)
		        +" sec.");
		// `tg` is created after `setPosition`, so the constructor's call only fills `position`.
		// Transform-write permission lets later setters update `tg` while it is live.
		tg = new TransformGroup(position);
		
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		
		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape08  ="
				+ (((double) ((double) (new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS
						.getTime()))) / 1000.) + " sec.");
		
		tg.addChild( new Link(lienImporte3d.getSharedGroup()) );
		
		branch.addChild(tg);
		
		System.out.println("Instance3D>>Constructeur  Dur\ufffd\ufffd Etape09  ="
				+ (((double) ((double) (new Date().getTime() - DATE_BEGIN_CONSTRUCTOR_Importe3DS
						.getTime()))) / 1000.) + " sec.");
		
				
		
	}	
	
	public BranchGroup getBranch(){
		return branch;
	}

	/**
	 * Returns the field itself; any change made through it is overwritten by the next setter,
	 * which rebuilds `position` from identity.
	 */
	public Transform3D getPosition() {
		return position;
	}

	public void setPositionXYZ(Vector3d position) {
		translation.setTranslation(position);
		setPosition();
	}

	public void setRotation(AxisAngle4d rotation) {
		this.rotation.setRotation(rotation);
		setPosition();
	}

	public void setScale(double scale) {
		this.scale.setScale(scale);
		setPosition();
	}
	
	/**
	 * position = T·R·S. The model is scaled, rotated, then translated. For example, translation
	 * (1,0,0) with scale 1 puts the model origin at (1,0,0).
	 */
	private void setPosition(){
		
		position.setIdentity();
		
		position.mul(translation);
		position.mul(rotation);
		position.mul(scale);
		
		
		if(tg != null)
			tg.setTransform(position);
	}

	public Bounds getBounds() {
		return branch.getBounds();
	}
		
	/**
	 * The branch bounds are wrapped in a sphere, so this test is looser than box bounds. A point
	 * on the surface counts as inside. Example: centre (0,0,0) and radius 2 with point (1,1,1)
	 * gives a distance of √3≈1.73, so the result is true.
	 */
	public boolean containsPoint(Point3d point){
		Point3d origine = new Point3d();
		BoundingSphere bounds = new BoundingSphere(branch.getBounds());
		bounds.getCenter(origine);
		double rayon = bounds.getRadius();
		double distance = Math.sqrt( Math.pow(point.x-origine.x, 2) + 
							         Math.pow(point.y-origine.y, 2) + 
							         Math.pow(point.z-origine.z, 2) );
		if(distance <= rayon)
			return true;
		return false;		
	}
	public abstract boolean isImporte3DS();
	public abstract boolean isImporte3DCollada();
	

}
