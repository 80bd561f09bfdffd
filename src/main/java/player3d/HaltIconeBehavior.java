/*
 * Shows one of two children of a Java 3D Switch and records which one is displayed. Each
 * constructor stores the owning player object (one of three player types), the Switch and a
 * TransformGroup, then calls setDisplayOff so the Switch starts on child 1. setDisplayOn selects
 * child 0 and setDisplayOff selects child 1. The query methods read the recorded mode rather than
 * asking the Switch.
 */
package player3d;

import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;

public class HaltIconeBehavior {
	LaVisitePlayerFrame playerFrame;
	LaVisitePlayerApplet playerApplet;
	
	LaVisitePlayerAppletOld playerAppletOld;
	private javax.media.j3d.Switch	switchPanneaux = null;
	private TransformGroup			iconeOnTG = null;
	
	  /**
	   * The initial OFF matches what every constructor then applies. The mode changes only inside
	   * setDisplayOn and setDisplayOff, so it stays in step with the Switch child index.
	   */
	  private int modeDisplay = HaltIconeBehavior.OFF;
	  
	  /**
	   * ON pairs with child 0 and OFF with child 1 in the setters. Modes are compared with ==, so
	   * only these two values are meaningful.
	   */
	  private static int ON  = 0;
	  private static int OFF = 1;
public HaltIconeBehavior(
	LaVisitePlayerFrame unPlayerFrame, 
	javax.media.j3d.Switch aSwitch, 
	TransformGroup unHaltClotureTG) 
{
	this.playerFrame = unPlayerFrame;
	this.switchPanneaux = aSwitch;
	this.iconeOnTG = unHaltClotureTG;
	// The Switch must be non-null here, otherwise setWhichChild throws a NullPointerException
	// during construction.
	setDisplayOff();
}
public HaltIconeBehavior(
	LaVisitePlayerApplet unPlayerApplet,
	javax.media.j3d.Switch aSwitch,
	TransformGroup unHaltClotureTG) {
	this.playerApplet = unPlayerApplet;
	this.switchPanneaux = aSwitch;
	this.iconeOnTG = unHaltClotureTG;
	setDisplayOff();
}

public HaltIconeBehavior(
	LaVisitePlayerAppletOld unPlayerApplet,
	Switch aSwitch,
	TransformGroup unHaltClotureTG) {
	this.playerAppletOld = unPlayerApplet;
	this.switchPanneaux = aSwitch;
	this.iconeOnTG = unHaltClotureTG;
	setDisplayOff();
}

int getModeDisplay() {
	return modeDisplay;
}



/**
 * @return boolean
 */
boolean isDisplayOn() {
	return modeDisplay == HaltIconeBehavior.ON;
}



/**
 * @return boolean
 */
boolean isDisplayOff() {
	return modeDisplay == HaltIconeBehavior.OFF;
}

	// Affiche le premier enfant du Switch
	public void setDisplayOn() {
		 		
		modeDisplay = HaltIconeBehavior.ON;
		switchPanneaux.setWhichChild(0);
		System.out.println("HaltIconeBehavior>>setDisplayOn()     Fin");
	
	}

	// Affiche le second enfant du Switch
	public void setDisplayOff() {
	  modeDisplay = HaltIconeBehavior.OFF;
		switchPanneaux.setWhichChild(1);
	}
	
}
