package player3d.click;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.behaviors.PickMouseBehavior;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;

/**
 *
 * public class PickMouseMursDetailsBehaviour extend PickMouseBehavior Ecoute
 * les evenements souris. Au relachement du bouton 1 (le bouton de gauche), il
 * recherche l'element 3D le plus proche sous le curseur.
 *
 */
public class PickMouseMursDetailsBehaviour extends PickMouseBehavior {

    WakeupOnAWTEvent buttonPressed = null;
    // Conditions de reveil
    private WakeupOr reveilleBouton = null;

    public PickMouseMursDetailsBehaviour(
	    Canvas3D aPickCanvas, BranchGroup aPickRootBG, Bounds aPickBound) {
	super(aPickCanvas, aPickRootBG, aPickBound);
	// MOUSE_EVENT_MASK covers press, release, click, enter and exit, but not motion or drag.
	buttonPressed = new WakeupOnAWTEvent(AWTEvent.MOUSE_EVENT_MASK);
	// Conditions de reveil
	WakeupCriterion[] criteres = new WakeupCriterion[1];
	criteres[0] = buttonPressed;
	reveilleBouton = new WakeupOr(criteres);
	setSchedulingBounds(aPickBound);
    }

    public void initialize() {
	wakeupOn(reveilleBouton);
    }

    public void processStimulus(java.util.Enumeration criteria) {
	// criteria index value for the mouse event
	WakeupOnAWTEvent theCriterion = (WakeupOnAWTEvent) criteria.nextElement();
	// criteria def oblige a criteria sous forme d'un event
	AWTEvent[] theEvents = theCriterion.getAWTEvent();
	// Bouton relaché
	for (int i = 0; i < theEvents.length; i++) {
	if (theEvents[i].getID() == MouseEvent.MOUSE_RELEASED) {
	    MouseEvent theMouseEvent = (MouseEvent) theEvents[i];
	    if ((theMouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
		// si c'etait le bouton 1 (donc le bouton de gauche)
		int xpos = theMouseEvent.getX();
		int ypos = theMouseEvent.getY();
		// on va rechercher l'élément graphique 3D en question
		Primitive pickedShape = null;
		PickResult pickResult = null;
		pickCanvas.setShapeLocation(xpos, ypos);
		pickResult = pickCanvas.pickClosest();
		if (pickResult != null) {
		    pickedShape = (Primitive) pickResult.getNode(PickResult.PRIMITIVE);
		}
	    }
	}
	}
	// Registers the wakeup again. Without it the behaviour would stop after the first mouse event.
	wakeupOn(reveilleBouton);
    }

    public void updateScene(int xpos, int ypos) {
    }
}
