/*
 * Switches the mouse cursor over the 3D canvas: a hand over a hotspot shape, the default arrow
 * anywhere else. The Java 3D scheduler calls initialize once, then calls processStimulus whenever
 * the mouse enters, leaves or moves over the canvas. processStimulus hands each qualifying event's
 * coordinates to trtTraitementSurvolHotspot, which picks the closest shape through the shared
 * PickCanvas and sets the cursor. processStimulus re-arms the same wakeup condition at its end,
 * because a behavior wakes only once per wakeupOn call.
 */
package player3d.click;

import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import player3d.RTServices;
import player3d.hotspot.ShapeHotSpot;
import player3d.scene.PickableShape;

/**
 * MouseHotSpotsBehaviour : change le curseur lors du survol des shapes 3D.
 * Curseur main sur un hotspot, curseur standard ailleurs.
 */
public class MouseHotSpotsBehaviour extends Behavior {

    //Information pour le picking
    WakeupCriterion enter = new WakeupOnAWTEvent(MouseEvent.MOUSE_ENTERED);
    WakeupCriterion exit = new WakeupOnAWTEvent(MouseEvent.MOUSE_EXITED);
    WakeupCriterion move = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);
    /**
     * The OR condition wakes the behavior on whichever of the three mouse events arrives first.
     */
    WakeupCondition wakeupOr = new WakeupOr(new WakeupCriterion[]{enter, exit, move});

    Canvas3D canvas;
    Transform3D transform = new Transform3D();
    TransformGroup tgDeShape = new TransformGroup();
    BranchGroup bgDeShape;
    Vector3d vector = new Vector3d(0.0, 0.0, 0.0);
    PickCanvas pickCanvas;
    PickResult pickResult;
    Point3d intPt = new Point3d(0.0, 0.0, 0.0);
    Point3d floatPt = new Point3d(0.0, 0.0, 0.0);
    Transform3D transform3 = new Transform3D();

    public MouseHotSpotsBehaviour(
	    Canvas3D canvas, BranchGroup scene, Bounds aPickBound) {
	System.out.println("MouseHotSpotsBehaviour>>Constructeur(...)  Debut");

	this.pickCanvas = new PickCanvas(canvas, scene);
	// GEOMETRY_INTERSECT_INFO makes picks test real geometry instead of bounds and return
	// intersection details.
	this.pickCanvas.setMode(pickCanvas.GEOMETRY_INTERSECT_INFO);
	RTServices.enablePicking(scene);
	// A non-zero tolerance picks with a cone or cylinder instead of a thin ray, so shapes a few
	// pixels from the cursor still count as hovered.
	pickCanvas.setTolerance(4.0f);

	this.canvas = canvas;
	this.tgDeShape.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	this.tgDeShape.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	this.tgDeShape.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
	// The behavior is scheduled only while the view's activation volume intersects these bounds;
	// without bounds it never runs.
	setSchedulingBounds(aPickBound);
	System.out.println("MouseHotSpotsBehaviour>>Constructeur(...)  fin");
    }

    /**
     * Initialize the behavior
     */
    public void initialize() {
	// Arms the first wakeup; until this runs, processStimulus is never called.
	wakeupOn(wakeupOr);
    }

    /**
     * Choisit le curseur selon la shape survolee a la position donnee.
     *
     * @param xpos
     * @param ypos
     */
    public void trtTraitementSurvolHotspot(int xpos, int ypos) {

	System.out.println(
		"MouseHotSpotsBehaviour>>trtTraitementSurvolHotspot(x,y) D"
		+ "\ufffdbut");
	Shape3D choosenShape3D = null;
	PickableShape choosenPickableShape = null;
	PickResult pickResultClosest = null;
	PickResult[] pickResultAll = null;
	PickResult[] pickAllSorted = null;

	pickCanvas.setShapeLocation(xpos, ypos);

	//Choix 1
	pickResult = pickCanvas.pickClosest();
	//Choix 2
	pickResultAll = pickCanvas.pickAll();
	//Choix 3
	pickAllSorted = pickCanvas.pickAllSorted();

	// A null result means no shape lies under the cursor, so the arrow is restored.
	if (pickResult != null) {
	    System.out.println("MouseHotSpotsBehaviour>>trtTraitementSurvolHotspot"
		    + "(x,y)  (pickResult != null) !");
	    choosenShape3D = (Shape3D) pickResult.getNode(PickResult.SHAPE3D);
	    // The cast requires every pickable Shape3D in the scene to be a PickableShape, or a
	    // ClassCastException is thrown.
	    choosenPickableShape = (PickableShape) choosenShape3D;
	    if (choosenPickableShape.isShapeHotSpot()) {
		ShapeHotSpot aShapeHotSpot;
		aShapeHotSpot = (ShapeHotSpot) choosenPickableShape;
		if (aShapeHotSpot != null) {
		    // The title is passed along, but the cursor chosen does not depend on it.
		    trtchangeCurseur_Main(aShapeHotSpot.getTitre());
		}
	    }
	    else {
		trtCurseurDisplayStandard();
	    }
	}
	else {
	    System.out.println(
		    "MouseHotSpotsBehaviour>>trtTraitementSurvolHotspot(...)   "
		    + "Picked NOTHING ! ");
	    trtCurseurDisplayStandard();
	}
    }

    /**
     *
     * @param criteria
     */
    public void processStimulus(java.util.Enumeration criteria) {
	System.out.println("MouseHotSpotsBehaviour>>processStimulus(Enumerationcriterie)"
		+ " Debut");
	WakeupCriterion wakeup;
	AWTEvent[] events;
	int i = 0;
	int x = 0;
	int y = 0;
	// One wakeup can carry several queued AWT events, so every criterion and every event in it is
	// walked.
	while (criteria.hasMoreElements()) {
	    wakeup = (WakeupCriterion) criteria.nextElement();
	    if (wakeup instanceof WakeupOnAWTEvent) {
		events = ((WakeupOnAWTEvent) wakeup).getAWTEvent();
		for (i = 0; i < events.length; i++) {
		    // Events with Ctrl, Meta or Alt held are skipped, leaving the cursor unchanged.
		    if ((events[i].getID() == MouseEvent.MOUSE_ENTERED
			    || events[i].getID() == MouseEvent.MOUSE_EXITED
			    || events[i].getID() == MouseEvent.MOUSE_MOVED)
			    && !((MouseEvent) events[i]).isControlDown()
			    && !((MouseEvent) events[i]).isMetaDown()
			    && !((MouseEvent) events[i]).isAltDown()) {
			x = ((MouseEvent) events[i]).getX();
			y = ((MouseEvent) events[i]).getY();
			pickCanvas.setShapeLocation(x, y);
			Point3d eyePos = pickCanvas.getStartPosition();
			System.out.println(
				"MouseHotSpotsBehaviour>>processStimulus(Enumerationcriterie)"
				+ " On touche une shape!!");
			System.out.println("!! On touche une shape!! (x,y)=" + x + "," + y
				+ ") ");
			// Each qualifying event triggers its own pick, so with several queued moves the last
			// one decides the cursor.
			trtTraitementSurvolHotspot(x, y);
		    }
		}
	    }
	}
	/*
	 * Set wakeup criteria for next time
	 */
	wakeupOn(wakeupOr);
    }

    /**
     * Passe le curseur en main au survol d'un hotspot
     */
    private void trtchangeCurseur_Main(String libelleCurseur) {
	// The label argument is ignored; the cursor is always the predefined hand.
	canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void trtCurseurDisplayStandard() {
	canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
