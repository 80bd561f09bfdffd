/*
 * Sets up and toggles an instruction display attached under the view. A Switch holds a button
 * TransformGroup at child 0 and a panel TransformGroup at child 1, and sits in a lazily created
 * BranchGroup together with a KeysInstructionBehaviour that picks on that same branch. The
 * constructor builds everything and attaches the branch to the view last. Each ActionEvent flips
 * between button and panel, and the two setters keep modePanneau and the Switch's shown child in
 * step.
 */
package player3d.aide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;

import player3d.LaVisitePlayerApplet;

public class KeysInstructiorManager implements ActionListener
   {
   
   LaVisitePlayerApplet playerApplet;
   
 
   private Switch  switchPanneaux                    = null;
   private TransformGroup  panneauInstructionsTG     = null;
   private TransformGroup  bouttonInstructionsTG     = null;
  
   
   private int nbrSeconds                 = -1;
   private boolean paneauOnAffiché       = true;
   /**
    * The constructor sets this to BUTTON again. Static constants are initialized before any
    * instance exists, so this reads 0.
    */
   private int modePanneau               = BUTTON;

   private static int BUTTON = 0;
   private static int PANEL = 1;
   
      BranchGroup lienBouttonInstructionsBG;
 /**
  * Creates the branch on the first call and returns the same one afterwards. Its pick capabilities
  * are set at creation, before it can go live.
  */
 public BranchGroup getBouttonInstructionsBG() 
	    {
	     if(lienBouttonInstructionsBG == null) 
	         {
	         lienBouttonInstructionsBG = new BranchGroup();
            
            lienBouttonInstructionsBG.setCapability(BranchGroup.ENABLE_PICK_REPORTING);
            lienBouttonInstructionsBG.setCapability(BranchGroup.ALLOW_PICKABLE_READ);
             }
	      return lienBouttonInstructionsBG;
	     }
	     
   BranchGroup liengPanneauInstructionsBG;
   /**
    * Created on the first call like the button branch, but no capabilities are set on it.
    */
   public BranchGroup getPanneauInstructionsBG() 
      {
       if(liengPanneauInstructionsBG == null) 
            {
            liengPanneauInstructionsBG = new BranchGroup();  
            }
         return liengPanneauInstructionsBG;
      } 
	     
   
   public KeysInstructiorManager(LaVisitePlayerApplet unPlayerApplet,TransformGroup theViewTG, 
                                 TransformGroup unBouttonInstructionsTG,TransformGroup unPanneauInstructionsTG)
      { 
      playerApplet           = unPlayerApplet;
      bouttonInstructionsTG  = unBouttonInstructionsTG;
      panneauInstructionsTG  = unPanneauInstructionsTG;
     
       
      nbrSeconds             = 10;
      
    	modePanneau            = BUTTON;
    	
      // The Switch holds the button then the panel, at their BUTTON and PANEL indices, and
      // shows the button first.
      switchPanneaux  = new Switch();
      // Write permission lets setWhichChild change the shown child after the Switch is live; pick
      // reporting lets the Switch appear in pick paths.
      switchPanneaux.setCapability(Switch.ALLOW_SWITCH_WRITE);
      switchPanneaux.setCapability(Switch.ENABLE_PICK_REPORTING);
      // A Java 3D node can have only one parent, so these TransformGroups must not already belong
      // to another group.
      switchPanneaux.addChild(unBouttonInstructionsTG);
      switchPanneaux.addChild(unPanneauInstructionsTG);
      switchPanneaux.setWhichChild(modePanneau);
    	getBouttonInstructionsBG().addChild(switchPanneaux);
      
      System.out.println("KeysInstructionManager>>Constructeur()  Avant instanciation KeysInstructionBehaviour ...");
      // Built after the Switch is in the branch, so the branch it picks on already holds the
      // button and the panel.
      KeysInstructionBehaviour aKeysInstructionBehaviour = new  KeysInstructionBehaviour(playerApplet.getLaVisiteCanvas3D(),
                                                                                   getBouttonInstructionsBG(),
                                                                                   playerApplet.getSceneBounds());
                                                    
                                                                                  
      System.out.println("KeysInstructionManager>>Constructeur()  Apres instanciation KeysInstructionBehaviour ...");                                                
      aKeysInstructionBehaviour.setSchedulingBounds(playerApplet.getSceneBounds());
                              
         getBouttonInstructionsBG().addChild(aKeysInstructionBehaviour);
    
      // Attached last, once all children and capabilities are in place, because capabilities
      // cannot be changed after a branch is live.
      theViewTG.addChild(getBouttonInstructionsBG());
      }
   
  /**
   * Toggles on each event. From a new instance, the first event shows the panel (child 1) and the
   * second shows the button again (child 0).
   */
  @Override
  public void actionPerformed(ActionEvent e)
		{ 
     if(isPanneauButton())
        {
         setPanneauPanel();
        }
        else if (isPanneauPanel())
                 {
                  setPanneauButton();
                 }
      }

	 int getModePanneau()
      { return modePanneau; }

	 boolean isPanneauButton()
      { return modePanneau == BUTTON; }

	 boolean isPanneauPanel()
      {return modePanneau == PANEL; }


   public void setPanneauButton()
      { modePanneau = BUTTON;  
        switchPanneaux.setWhichChild(BUTTON); }


    public void setPanneauPanel()
      { modePanneau = PANEL;
       switchPanneaux.setWhichChild(PANEL); }
   }
