package player3d;

import com.sun.j3d.internal.J3dUtilsI18N;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.media.j3d.Behavior;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOnBehaviorPost;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.media.j3d.WakeupOr;

/**
 * Behavior qui transmet les touches du clavier au KeyCameraTransform
 * et lui fait calculer le déplacement à chaque image.
 */
public class KeyCameraNavigator extends Behavior implements KeyListener {

	private WakeupCriterion wakeUp01 = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
	private WakeupCriterion wakeUp02 = new WakeupOnAWTEvent(KeyEvent.KEY_RELEASED);
	/**
	 * A count of 0 wakes the behavior on every frame, so the camera movement is recomputed once
	 * per frame.
	 */
	private WakeupOnElapsedFrames wakeUp03 = new WakeupOnElapsedFrames(0);

	private KeyCameraTransform aKeyCameraTransform;

	  private	WakeupCriterion[] warray = {wakeUp01, wakeUp02, wakeUp03};
	  private	WakeupCondition w = new WakeupOr(warray);
		private KeyEvent aKeyEvent;
		private MouseEvent aMouseEvent;

	/**
	 * While false, initialize keeps the direct AWT key wakeups, eventq stays null, and addListener
	 * throws.
	 */
	private boolean listener = false;

	private LinkedList eventq;


	public void initialize() {
		// In listener mode, key wakeups arrive through postId from keyPressed and keyReleased
		// instead of AWT criteria. The queue that those methods fill is allocated here.
		if (listener) {

			wakeUp01 = new WakeupOnBehaviorPost(this, KeyEvent.KEY_PRESSED);

			wakeUp02 = new WakeupOnBehaviorPost(this, KeyEvent.KEY_RELEASED);

			warray[0] = wakeUp01;
			warray[1] = wakeUp02;
			warray[2] = wakeUp03;

			w = new WakeupOr(warray);

			// Allocate the event's queue
			// Assumming a low repetition rate, the event's queue will
			// contain relatively few events.
			eventq = new LinkedList();
		}

		wakeupOn(w);
	}

	/**
	 * Several criteria can fire in one call, for example a key event together with the per-frame
	 * tick, and each one is handled in turn.
	 */
	public void processStimulus(Enumeration criteria) {
		WakeupCriterion genericEvt;
		AWTEvent[] events;
		WakeupOnAWTEvent ev;

		while (criteria.hasMoreElements()) {
			genericEvt = (WakeupCriterion) (criteria.nextElement());

			// Check for AWTEvent
			if (genericEvt instanceof WakeupOnAWTEvent) {
				ev = (WakeupOnAWTEvent) genericEvt;
				events = ev.getAWTEvent();

				trtTraiteToucheDuClavier(events);

			} else	if (genericEvt instanceof WakeupOnElapsedFrames) {
				

				// This runs on every frame, whether or not a key is held.
				aKeyCameraTransform.trtCalculeLeDeplacement();

			} else if (genericEvt instanceof WakeupOnBehaviorPost) {
				System.out.println("KeyCameraNavigator>>processStimulus(enumeration) Cas (genericEvt instanceof WakeupOnBehaviorPost) ");
				
				// Drains every queued event, because keyPressed and keyReleased post only when the
				// queue goes from empty to one entry. The lock is taken again for each event.
				while (true) {
					synchronized (eventq) {
						if (eventq.isEmpty())
							break;
						aKeyEvent = (KeyEvent) eventq.remove(0);
						if ((aKeyEvent.getID() == KeyEvent.KEY_PRESSED)
							|| (aKeyEvent.getID() == KeyEvent.KEY_RELEASED)) {

							System.out.println("KeyCameraNavigator>>processStimulus(enumeration) Avant :  aKeyCameraTransform.trtTraiteToucheDuClavier(eventKey);");
							aKeyCameraTransform.trtTraiteToucheDuClavier(aKeyEvent);
							System.out.println("KeyCameraNavigator>>processStimulus(enumeration) Apres :  aKeyCameraTransform.trtTraiteToucheDuClavier(eventKey);");
						}
					}
				}
				System.out.println("KeyCameraNavigator>>processStimulus(enumeration) 4/3Apres appel \ufffd : while(true) ");

			}
		}

		// Re-arming is required. Without it the behavior would never wake again.
		wakeupOn(w);
	}

	/**
	 * Only KEY_PRESSED and KEY_RELEASED events are forwarded. Other event types in the array are
	 * ignored.
	 */
	private void trtTraiteToucheDuClavier(AWTEvent[] events) {
		for (int loop = 0; loop < events.length; loop++) {
			if (events[loop] instanceof KeyEvent) {
				aKeyEvent = (KeyEvent) events[loop];
			
				if ((aKeyEvent.getID() == KeyEvent.KEY_PRESSED)
					|| (aKeyEvent.getID() == KeyEvent.KEY_RELEASED)) {
					
					aKeyCameraTransform.trtTraiteToucheDuClavier(aKeyEvent);
				}
			}
		}

	}

	/**
	 *
	 * Adds specified Component to the list of Components that
	 * generate  WakeupCriterion objects for this Behavior class.
	 * Once a Component is added, its KeyListener methods will be called so
	 * that a KeyEvent
	 * generates a wakeup for this Behavior.
	 *
	 * @param  c Component target we are interested in
	 */
	public void addListener(Component c) {
		// Only allowed in listener mode, because keyPressed and keyReleased need the queue that
		// initialize allocates in that mode.
		if (!listener)
			throw new IllegalStateException(J3dUtilsI18N.getString("Behavior0"));
		c.addKeyListener(this);
	}

	/**
	 * Each constructor builds the KeyCameraTransform for a different host type.
	 * aKeyCameraTransform is therefore set before any wakeup can use it.
	 */
	public KeyCameraNavigator(
		TransformGroup targetCameraTG, 
		TransformGroup targetFructusTG, 
		LaVisitePlayerFrame unPlayerFrame, 
		PhotoScenette vueDisparaissant, 
		PhotoScenette vueApparaissant) 
	{
		aKeyCameraTransform =
			new KeyCameraTransform(
				targetCameraTG , targetFructusTG, unPlayerFrame, vueDisparaissant, vueApparaissant);
	}

	public KeyCameraNavigator(
		TransformGroup targetCameraTG, 
		TransformGroup targetFructusTG, 
		LaVisitePlayerApplet unPlayerApplet, 
		PhotoScenette vueDisparaissant, 
		PhotoScenette vueApparaissant) 
	{
		aKeyCameraTransform =
			new KeyCameraTransform(
				targetCameraTG ,
				targetFructusTG, 
				unPlayerApplet, 
				vueDisparaissant, 
				vueApparaissant);
	}

	
	public KeyCameraNavigator(
		TransformGroup targetCameraTG, 
		TransformGroup targetFructusTG, 
		LaVisitePlayerAppletOld unPlayerApplet, 
		PhotoScenette vueDisparaissant, 
		PhotoScenette vueApparaissant) 
	{
		aKeyCameraTransform =
			new KeyCameraTransform(
				targetCameraTG ,
				targetFructusTG, 
				unPlayerApplet, 
				vueDisparaissant, 
				vueApparaissant);
	}
	public KeyCameraNavigator(
		TransformGroup targetCameraTG, 
		TransformGroup targetFructusTG, 
		LaVisitePlayerPanel unPlayerPanel, 
		PhotoScenette vueDisparaissant, 
		PhotoScenette vueApparaissant) 
	{
	
		aKeyCameraTransform =
			new KeyCameraTransform(
				targetCameraTG ,
				targetFructusTG, 
				unPlayerPanel, 
				vueDisparaissant, 
				vueApparaissant);
	}
	  /**
	   * This method will usually be called by the AWT-Event-Handler Thread.
	   * It adds the event to the event-queue and posts an event-id.
	   */
	public void keyPressed(KeyEvent evt) {
		
		    synchronized(eventq) {
			eventq.add(evt);
			
			// Posts only on the empty-to-one transition. For example, three presses before the
			// behavior wakes give one post, and all three are handled in the single drain.
			if (eventq.size() == 1) {
			    /* Signal Behavior Thread to wakeup
			     * by posting an indentifier:
			     */
				postId(KeyEvent.KEY_PRESSED);
			}
		    }
		  
	}
	public void keyReleased(KeyEvent evt) {
		synchronized(eventq) {
			eventq.add(evt);
			if (eventq.size() == 1) {
			    /* Signal Behavior Thread to wakeup
			     * by posting an indentifier:
			     */
				postId(KeyEvent.KEY_RELEASED);
			}
		    }
	
	}
	/**
	 * Typed events are ignored, because movement depends only on press and release.
	 */
	public void keyTyped(KeyEvent evt) {
	}
	/**
	 * @return
	 */
	public KeyCameraTransform getKeyCameraTransform() {
		return aKeyCameraTransform;
	}

	private boolean cameraEnMvt = false;

}
