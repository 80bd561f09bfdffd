package player3d.click;

import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.behaviors.PickMouseBehavior;

import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Shape3D;

import player3d.RTServices;
import player3d.hotspot.InternetBrowserControl;
import player3d.hotspot.ShapeHotSpot;
import player3d.hotspot.ShapeTitreHotspot;
import player3d.scene.PickableShape;
import player3d.scene.ShapeMur;

/**
 * PickMouseBehavior qui, au clic, recherche la shape 3D sous la souris et
 * ouvre dans le navigateur l'url externe du hotspot choisi.
 */
public class PickMursHotSpotsBehaviour extends PickMouseBehavior {

    PickResult pickResult_closest = null;

    public PickMursHotSpotsBehaviour(
	    Canvas3D aPickCanvas, BranchGroup aPickRootBG, Bounds aPickBound) {
	super(aPickCanvas, aPickRootBG, aPickBound);
	// GEOMETRY_INTERSECT_INFO tests the actual geometry and keeps intersection details for each
	// pick.
	pickCanvas.setMode(PickCanvas.GEOMETRY_INTERSECT_INFO);
	RTServices.enablePicking(aPickRootBG);
	setSchedulingBounds(aPickBound);
    }

    /**
     *
     *
     * @param xpos Composantes x de position de la souris
     * @param ypos Composantes y de position de la souris
     */
    public void updateScene(int xpos, int ypos) {
	Shape3D pickedShape = null;
	PickResult pickResult = null;
	PickResult[] pickResultAll = null;
	// The tolerance is reset on every call. A click must fall within 0.1 pixel of a shape, much
	// tighter than the 4-pixel hover tolerance.
	pickCanvas.setTolerance(0.1f);
	pickCanvas.setShapeLocation(xpos, ypos);
	float fff;
	fff = pickCanvas.getTolerance();
	pickResult_closest = pickCanvas.pickClosest();
	if (pickResult_closest != null) {
	    Shape3D choosenShape3D_closest = null;

	    choosenShape3D_closest = (Shape3D) pickResult_closest.getNode(PickResult.SHAPE3D);
	}

	//Choix 1
	pickResult = pickCanvas.pickClosest();
	if (pickResult != null) {
	    Shape3D aShape3D = (Shape3D) pickResult.getNode(PickResult.SHAPE3D);
	    pickResult.setFirstIntersectOnly(true);
	}

	//Retourne un tableau d'objet de type PickResult ordonnés commençant par le premier pické
	pickResultAll = pickCanvas.pickAllSorted();

	// pickAllSorted returns null when nothing is hit, so an empty pick skips the loop.
	if (pickResultAll != null) {
	    for (int i = 0; i < pickResultAll.length; i++) {
		PickResult unPickResultTempo = pickResultAll[i];
		pickResult.getPickShape();

		Shape3D choosenShape3D = (Shape3D) unPickResultTempo.getNode(PickResult.SHAPE3D);
		// Every picked shape must implement PickableShape, or this cast throws ClassCastException.
		PickableShape choosenPickableShape = (PickableShape) choosenShape3D;
		if (choosenPickableShape.isShapeHotSpot()) {
		    ShapeHotSpot aShapeHotSpot;
		    aShapeHotSpot = (ShapeHotSpot) choosenPickableShape;
		}
		else if (choosenPickableShape.isShapeMur() || choosenPickableShape.isShapeTitreHotSpot()) {
		}
	    }
	}

	// Only a hotspot opens the browser. Title hotspots and walls are matched but trigger nothing.
	if (pickResult != null) {
	    pickedShape = (Shape3D) pickResult.getNode(PickResult.SHAPE3D);
	    PickableShape aPickableShape;
	    aPickableShape = (PickableShape) pickedShape;
	    if (aPickableShape.isShapeHotSpot()) {
		ShapeHotSpot aShapeHotSpot;
		aShapeHotSpot = (ShapeHotSpot) aPickableShape;
		trtOuvreNavigateur(aShapeHotSpot.getUrlExterne());

	    }
	    else if (aPickableShape.isShapeTitreHotSpot()) {
		ShapeTitreHotspot aShapeTitreHotSpot;
		aShapeTitreHotSpot = (ShapeTitreHotspot) aPickableShape;
	    }
	    else if (aPickableShape.isShapeMur()) {
		ShapeMur aShapeMur;
		aShapeMur = (ShapeMur) aPickableShape;
	    }
	}
    }

    /**
     * Affiche l'url dans le navigateur via le BasicService JNLP, sinon via
     * InternetBrowserControl.
     *
     * @param uneURL
     * @return le resultat de showDocument, false si le service est indisponible
     */
    private boolean trtOuvreNavigateur(URL uneURL) {
	// ServiceManager.lookup throws UnavailableServiceException outside Java Web Start, which
	// selects the fallback below.
	try {
	    BasicService bs = (BasicService) ServiceManager.lookup(
		    "javax.jnlp.BasicService");
	    return bs.showDocument(uneURL);
	}
	catch (UnavailableServiceException ue) {
	    InternetBrowserControl.displayURL(uneURL.toString());
	    // Returns false even when the fallback has displayed the URL.
	    return false;
	}
    }

}
