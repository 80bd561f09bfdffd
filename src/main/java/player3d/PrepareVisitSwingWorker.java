/*
 * Runs the applet's visit preparation on its data path off the event thread and then requests a
 * repaint. When the worker ends, done shows the load panel's wait panel and revalidates it.
 */
package player3d;

import javax.swing.SwingWorker;

public class PrepareVisitSwingWorker extends SwingWorker
   {
	
	 LaVisitePlayerApplet lienLaVisitePlayerApplet;
	
	public PrepareVisitSwingWorker(LaVisitePlayerApplet  aLaVisitePlayerApplet)
	  {  lienLaVisitePlayerApplet = aLaVisitePlayerApplet; }
	
	
   @Override
   public Void doInBackground()
      {

      lienLaVisitePlayerApplet.trtPrepareVisit(lienLaVisitePlayerApplet.getDataPathVisFile());	  
	  
      if (isCancelled()) {}
 
      lienLaVisitePlayerApplet.repaint();
    
      return null; 
    
      }

   @Override
   public void done()  
      {
         // Runs at every end, whether or not the worker was cancelled.
         lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
         lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().revalidate();
         if (!isCancelled())
            {}
      }
   }
