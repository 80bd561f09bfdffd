/*
 * Cycles a Java 3D Switch through three panels, green, orange then red, one step per ActionEvent,
 * such as a Swing Timer tick. Each of the four constructors accepts a different owner type along
 * with the Switch, three TransformGroups and a seconds count, stores them, and starts in green
 * with child 0 shown. actionPerformed moves green to orange to red and then stays on red, and only
 * an outside call to setPanneauGreen starts the cycle again. Each setter changes the mode and the
 * shown child together.
 */
package player3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;

public class TimerPanneauxBehavior implements ActionListener
   {
   
   /**
    * Each constructor sets just one of these four owner references, and the other three stay null.
    */
   LaVisitePlayerFrame playerFrame;
   LaVisitePlayerPanel playerPanel;
   LaVisitePlayerApplet playerApplet;
   LaVisitePlayerAppletOld playerAppletOld;
   
   private Switch  switchPanneaux      = null;
   private TransformGroup  panneauGreenTG  = null;
   private TransformGroup  panneauOrangeTG = null;
   private TransformGroup  panneauRedTG    = null;
   
   private int nbrSeconds                 = -1;
   private boolean paneauOnAffiché       = true;
   /**
    * Every constructor overwrites this with GREEN, so RED is only the value before construction
    * finishes.
    */
   private int modePanneau               = RED;

   /**
    * The mode codes equal the Switch child indices that the setters pass as literals: green 0,
    * orange 1, red 2. Changing one without the other puts the mode and the shown child out of
    * step.
    */
   private static int GREEN = 0;
   private static int ORANGE = 1;
   private static int RED    = 2;

   public TimerPanneauxBehavior(LaVisitePlayerFrame unPlayerFrame,Switch aSwitch,TransformGroup unPanneauGreenTG,TransformGroup unPanneauOrangeTG,TransformGroup unPanneauRedTG,int aNbrSeconds)
      { 
      playerFrame        = unPlayerFrame;
      switchPanneaux     = aSwitch;
      panneauGreenTG     = unPanneauGreenTG;
      panneauOrangeTG    = unPanneauOrangeTG;
      panneauRedTG       = unPanneauRedTG;
      nbrSeconds         = aNbrSeconds;
      
    	modePanneau        = GREEN;
    	
    	// Shows child 0 so that the display agrees with the GREEN mode set just above.
    	switchPanneaux.setWhichChild(0);
      }
   
   public TimerPanneauxBehavior(LaVisitePlayerApplet unPlayerApplet,Switch aSwitch,TransformGroup unPanneauGreenTG,TransformGroup unPanneauOrangeTG,TransformGroup unPanneauRedTG,int aNbrSeconds)
      { 
      playerApplet       = unPlayerApplet;
      switchPanneaux     = aSwitch;
      panneauGreenTG     = unPanneauGreenTG;
      panneauOrangeTG    = unPanneauOrangeTG;
      panneauRedTG       = unPanneauRedTG;
      nbrSeconds         = aNbrSeconds;
      
    	modePanneau        = GREEN;
    	
    	switchPanneaux.setWhichChild(0);
      }
   
   public TimerPanneauxBehavior(LaVisitePlayerAppletOld unPlayerApplet,Switch aSwitch,TransformGroup unPanneauGreenTG,TransformGroup unPanneauOrangeTG,TransformGroup unPanneauRedTG,int aNbrSeconds)
      { 
      playerAppletOld       = unPlayerApplet;
      switchPanneaux     = aSwitch;
      panneauGreenTG     = unPanneauGreenTG;
      panneauOrangeTG    = unPanneauOrangeTG;
      panneauRedTG       = unPanneauRedTG;
      nbrSeconds         = aNbrSeconds;
      
    	modePanneau        = GREEN;
    	
    	switchPanneaux.setWhichChild(0);
      }
  
   public TimerPanneauxBehavior(LaVisitePlayerPanel unPlayerPanel,Switch aSwitch,TransformGroup unPanneauGreenTG,TransformGroup unPanneauOrangeTG,TransformGroup unPanneauRedTG,int aNbrSeconds)
      { 
      playerPanel        = unPlayerPanel;
      switchPanneaux     = aSwitch;
      panneauGreenTG     = unPanneauGreenTG;
      panneauOrangeTG    = unPanneauOrangeTG;
      panneauRedTG       = unPanneauRedTG;
      nbrSeconds         = aNbrSeconds;
      
    	modePanneau        = GREEN;
    	
    	switchPanneaux.setWhichChild(0);
     }
   
	/**
	 * Advances one color per event and never wraps. From a new instance, the first event shows
	 * orange (child 1), the second shows red (child 2), and the third and later events leave red
	 * in place.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
		{ 
      if(isPanneauGreen())
        {
        setPanneauOrange();
        }
      else if (isPanneauOrange())
              {
              setPanneauRed();
              }
           else if (isPanneauRed())
                   {
                    // reste au rouge
                    }
 
      }

	int getModePanneau()
      { return modePanneau; }

	boolean isPanneauGreen()
      { return modePanneau == GREEN; }

	boolean isPanneauOrange()
      { return modePanneau == ORANGE; }

	 boolean isPanneauRed()
      { return modePanneau == RED; }

   /**
    * This is the only way back to green after red. It writes the Switch, which on a live Switch
    * needs ALLOW_SWITCH_WRITE set beforehand.
    */
   public void setPanneauGreen()
      { modePanneau = GREEN;
      
        switchPanneaux.setWhichChild(0);
     }

    public void setPanneauOrange()
      { modePanneau = ORANGE;
      
        switchPanneaux.setWhichChild(1);
     }
    
   public void setPanneauRed()
      { modePanneau = RED;
       
            switchPanneaux.setWhichChild(2);
     }
   

  }
