/*
 * Java 3D behavior that sets the canvas cursor from what lies under a mouse press on the
 * instruction-button branch: a hand over a hotspot shape, the default cursor over any other shape.
 * The constructor prepares a PickCanvas on that branch and enables picking on it. initialize arms
 * a wakeup on presses. processStimulus keeps only unmodified presses, logs some extra picks, hands
 * the position to trtTraitementSurvolBouton and then re-arms the wakeup.
 */
package player3d.aide;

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
import javax.media.j3d.PickShape;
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

public class KeysInstructionBehaviour extends Behavior         
   {
   /**
    * Entered, exited and moved criteria are built, but only the press criterion goes into the
    * wakeup condition, so the behavior wakes on presses alone.
    */
   WakeupCriterion  enter   = new WakeupOnAWTEvent(MouseEvent.MOUSE_ENTERED);  
   WakeupCriterion  exit    = new WakeupOnAWTEvent(MouseEvent.MOUSE_EXITED);    
   WakeupCriterion  move    = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);     
   WakeupCriterion  click   = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);         
   WakeupCondition  wakeupOr = new WakeupOr (new WakeupCriterion[] {click});   

   /**
    * Canvas whose cursor the behavior changes; the pick canvas is built on the same canvas.
    */
   Canvas3D canvas;
   Transform3D t = new Transform3D();
   TransformGroup tgDeShape			= new TransformGroup();
   BranchGroup bgDeShape;
   Vector3d v 							= new Vector3d(0,0,0);
   PickCanvas pickCanvasBouttonInstructions;
   PickCanvas pickCanvasPanneauInstructions;
   PickResult pickResultBouton;
   PickResult pickResultPanneau;
   Point3d intPt                    = new Point3d(0,0,0);
   Point3d floatPt                  = new Point3d(0,0,0);
   Transform3D t3 					= new Transform3D();   


   /**
    * Until the field is assigned further down, canvas here is the parameter, and the pick canvas
    * uses it directly.
    */
   public KeysInstructionBehaviour(Canvas3D canvas,BranchGroup sceneBouttonInstructionsBG,Bounds aPickBound)
      {
   	System.out.println("KeysInstructionBehaviour>>Constructeur(...)  Debut");
      
      /*  initialisation du  canvas de PickBouton  d'aide */
      pickCanvasBouttonInstructions = new PickCanvas(canvas,sceneBouttonInstructionsBG);
   
      // Intersection-info mode makes each pick result carry geometry intersection details, the
      // most detailed of PickTool's modes.
      pickCanvasBouttonInstructions.setMode (PickCanvas.GEOMETRY_INTERSECT_INFO); 
  
      RTServices.enablePicking(sceneBouttonInstructionsBG);
      // A non-zero tolerance makes PickCanvas pick with a cone around the pointer rather than a
      // thin ray, so presses a few pixels off a small button still hit it.
      pickCanvasBouttonInstructions.setTolerance(4.0f);
      
      this.canvas=canvas;     
      tgDeShape.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);  
      tgDeShape.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);   
      tgDeShape.setCapability(TransformGroup.ALLOW_CHILDREN_READ);    
      
      // The behavior is scheduled only while these bounds intersect the view platform's activation
      // volume. The manager applies the same bounds again after construction.
      setSchedulingBounds(aPickBound);
    	System.out.println("KeysInstructionBehaviour>>Constructeur(...)  fin");
      }
   
   /**
    * Java 3D calls this once the behavior is live. Arming the press condition here is what lets
    * processStimulus run at all.
    */
   public void initialize()  
      {  
    	System.out.println("KeysInstructionBehaviour>>initialize(...)  Debut");
    	
   	wakeupOn(wakeupOr);  
   	
    	System.out.println("KeysInstructionBehaviour>>initialize(...)  fin");
      }
   
   
   /**
    * Picks the closest shape under the given point. A hotspot gives the hand cursor, any other
    * shape gives the default cursor, and a miss leaves the cursor unchanged.
    */
   public void trtTraitementSurvolBouton(int xpos,int ypos)
      {
       pickCanvasBouttonInstructions.setShapeLocation(xpos,ypos);
       
        Shape3D     choosenShape3D        = null;
        PickableShape choosenPickableShape = null;
        
        PickResult pickResultClosest      =null;
        PickResult[] pickResultBoutonAll = null;
        PickResult[] pickAllSorted        = null;
       
       
       pickCanvasBouttonInstructions.setShapeLocation(xpos,ypos);
       
         pickResultBouton = pickCanvasBouttonInstructions.pickClosest();
       
         // These full picks only feed the trace line; the cursor decision rests on the closest
         // result alone.
         pickResultBoutonAll = pickCanvasBouttonInstructions.pickAll();
         pickAllSorted = pickCanvasBouttonInstructions.pickAllSorted();
         
         // pickAll returns null when nothing is hit, which is why this test is needed.
         if (pickResultBoutonAll != null)
         System.out.println("KeysInstructionBehaviour>>trtTraitementSurvolHotspot(x,y)  (pickResultBoutonAll != null) !!!");
      
        if (pickResultBouton != null) 
           {
            System.out.println("KeysInstructionBehaviour>>trtTraitementSurvolBouton(x,y)  (pickResultBouton != null) !");
          // Si le premier trouvé est un HotSpot alors 
          // on change le curseur
           choosenShape3D =(Shape3D)  pickResultBouton.getNode(PickResult.SHAPE3D);
           System.out.println("KeysInstructionBehaviour>>trtTraitementSurvolBouton(x,y) pickResultBouton choosenShape3D.getClass()= "+choosenShape3D.getClass());
           // The closest picked shape must be a PickableShape, and one reporting isShapeHotSpot
           // must be a ShapeHotSpot, or these casts throw ClassCastException.
           choosenPickableShape = (PickableShape) choosenShape3D;  
           if (choosenPickableShape.isShapeHotSpot())
              {
               ShapeHotSpot aShapeHotSpot = (ShapeHotSpot) choosenPickableShape;
               if (aShapeHotSpot != null)
                  {
		             trtchangeCurseur_Main(aShapeHotSpot.getTitre());
                   }
               }
          else  trtCurseurDisplayStandard();
          }        
    	else System.out.println("KeysInstructionBehaviour>>trtTraitementSurvolBouton(x,y)   Picked NOTHING ! ");      
      }	

   /**
    * Handles entered, exited and moved events the way processStimulus handles presses. The armed
    * condition holds only the press criterion, so such events do not arrive through it.
    */
   public void processStimulusOld(Enumeration criteria)
      {
    System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) Debut");

      while (criteria.hasMoreElements())   
         {  
       
         WakeupCriterion wakeup = (WakeupCriterion)criteria.nextElement();  
        
         if(wakeup instanceof WakeupOnAWTEvent)  
            {  
             AWTEvent []events = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
             int i;
                for(i = 0; i < events.length; i++)   
                   {  // recherche compatibilite avec enter, exit, move
                  	if ((  events[i].getID() == MouseEvent.MOUSE_ENTERED)
                       || (events[i].getID() == MouseEvent.MOUSE_EXITED)
                       || (events[i].getID() == MouseEvent.MOUSE_MOVED)
                       )   	
                         {
                         if (!((MouseEvent) events[i]).isControlDown()
                            && !((MouseEvent) events[i]).isMetaDown()
                            && !((MouseEvent) events[i]).isAltDown())
                            {
                            	int x = ((MouseEvent)events[i]).getX();
                            	int y = ((MouseEvent)events[i]).getY();  
             
                              pickCanvasBouttonInstructions.setShapeLocation(x,y);   
                                                    	
                              pickCanvasBouttonInstructions.getStartPosition();  // pt de départ

                            System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) On touche une shape!!");
                                trtTraitementSurvolBouton(x,y);          
                            }
                    	   }		                
                   }
            }  
          }  
        
        wakeupOn(wakeupOr);		
      }
      
   /**
    * Java 3D calls this when the armed condition fires. It walks every AWT event delivered with
    * the wakeup and acts on each qualifying press.
    */
   public void processStimulus(Enumeration criteria)
      {
      System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) Debut");
             
      while (criteria.hasMoreElements())   
         { 
            WakeupCriterion wakeup = (WakeupCriterion)criteria.nextElement();  
            if(wakeup instanceof WakeupOnAWTEvent)  
               {  
                  AWTEvent []events = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
                  int i;
                  for(i = 0; i < events.length; i++)
                      {  // recherche d'un appui souris
                       if (  events[i].getID() == MouseEvent.MOUSE_PRESSED)
              	         {
                          // In AWT a right-button press sets the Meta flag and a middle-button
                          // press sets the Alt flag. Together with the Ctrl test, this lets
                          // through only unmodified left-button presses.
                          if (!((MouseEvent) events[i]).isControlDown()
                             && !((MouseEvent) events[i]).isMetaDown()
                             && !((MouseEvent) events[i]).isAltDown())
                              {
                             	int x = ((MouseEvent)events[i]).getX();
                             	int y = ((MouseEvent)events[i]).getY();  
             
                              pickCanvasBouttonInstructions.setShapeLocation(x,y);   
                              // The pick shape, closest hit and full hit list below are fetched
                              // only for trace output. The real handling picks again inside
                              // trtTraitementSurvolBouton, so each press picks several times.
                              PickShape aPickShape = pickCanvasBouttonInstructions.getPickShape();  
                              System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie)  aPickShape"+aPickShape);
                                                    	
                              pickCanvasBouttonInstructions.getStartPosition();  // pt de départ

                              System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) On touche une shape pour panneau bouton help!!");
                           
                                   PickResult aPickResult;
                                    pickCanvasBouttonInstructions.setShapeLocation(x,y); 
                                  aPickResult = pickCanvasBouttonInstructions.pickClosest();
                                  System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) ------------pickClosest----- ");
                                   if (aPickResult  != null)
                                       { System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) aPickResult= "+aPickResult); 
                                       }
                                   else System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) Nothing aPickResult !! "); 
                                   System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) ------------(fin)pickClosest----- ");
                                   
                                   PickResult[] resultsTempo;
                                   resultsTempo = pickCanvasBouttonInstructions.pickAll(); 
                                   System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) -------------- ");  
                                   System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) resultsTempo= "+resultsTempo);   
                                   System.out.println("KeysInstructionBehaviour>>processStimulus(Enumerationcriterie) -------------- ");   
                                   trtTraitementSurvolBouton(x,y);          
                              }
                          }		                
                      }
              }  
          }  
        
        // Java 3D wakeups fire once, so without re-arming here the behavior would stop receiving
        // presses after the first stimulus.
        wakeupOn(wakeupOr);		
      }
      
   
      private void trtchangeCurseur_Main(String libelléCurseur)
      {
         	 // Sets the hand cursor on the canvas kept by the constructor.
         	 canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) ); //mettre Main  
      }
        
      private void trtCurseurDisplayStandard()
      {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));  
      }
   

   }
