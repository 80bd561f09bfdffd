package player3d;

import javax.swing.SwingWorker;

/**
 * Runs the visit playback off the event thread. On cancellation it stops the 3D visit and resets
 * the load panel; it detaches itself from the applet only once the loading has returned, so the
 * loading's isCancelled checks keep seeing the cancel.
 */
public class PlayVisitSwingWorker extends SwingWorker
   {
   LaVisitePlayerApplet lienLaVisitePlayerApplet;

    public PlayVisitSwingWorker(LaVisitePlayerApplet  aLaVisitePlayerApplet)
      {  
      lienLaVisitePlayerApplet = aLaVisitePlayerApplet;  
      }

   @Override
   public Void doInBackground()
      {
      // If cancelled before the work starts, it tears down and returns without playing anything.
      if (isCancelled())
         {
         // cas où le lancement de la visite a été annulé avant de démarrer
         trtAnnulationLancementVisite();
         }
     
      // Playback starts only if the worker was not cancelled at entry.
      if (! isCancelled())
         {
         // cas où il n'y a pas eu d'interruption demandée de démarrage visite
        
         try
            {
            lienLaVisitePlayerApplet.trtPlayVisit(lienLaVisitePlayerApplet.getDataPathVisFile());
            }
         catch (    InterruptedException e )
            {
               System.out.println("PlayVisitSwingWorker>>doInBackground() ===== !!!!! === cas InterruptedException - debut =========");
               System.out.println("PlayVisitSwingWorker>>doInBackground() ===== !!!!! === cas InterruptedException  -fin   =========");
            }
            System.out.println("PlayVisitSwingWorker>>doInBackground() cas (!isCanceled()) Apres lienLaVisitePlayerApplet.trtPlayVisit(lienLaVisitePlayerApplet.getDataPathVisFile());"); 
         }
      // Le chargement est revenu : l'applet peut oublier ce worker.
      lienLaVisitePlayerApplet.enlevePlayVisitSwingWorker();
      System.out.println("PlayVisitSwingWorker>>doInBackground() Fin");
      return null;
      }


   private void trtAnnulationLancementVisite()
      {
      System.out.println("PlayVisitSwingWorker>>trtAnnulationLancementVisit() Debut");

      lienLaVisitePlayerApplet.trtStopAndClose3dVisit(); 
      trtRelacheLeSwingWorker();
      System.out.println("PlayVisitSwingWorker>>trtAnnulationLancementVisit() Fin");
      }


   /**
    * Stops the diaporama and switches the load panel to its post-diaporama mode. A worker cancelled
    * before it started is forgotten by the applet here; a started one is forgotten by
    * doInBackground once the loading has returned.
    */
   private void trtRelacheLeSwingWorker()
      {
      System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() Debut");

      lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().getPanelVisualDiaporama().stopDiaporama();
      lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtModePostDiaoporama();
      
    
      System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() Avant getLaVisitePlayerLoadPanel().trtAfficheVisualPanelImageAideKeyboard(); ");
    
      
      System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() Apres getLaVisitePlayerLoadPanel().trtAfficheVisualPanelImageAideKeyboard(); ");	
    
      if (getState() == StateValue.PENDING)
         {  
         System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() cas (getState() == StateValue.PENDING) ");	
         System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() avant  lienLaVisitePlayerApplet.enlevePlayVisitSwingWorker(); ");	
         lienLaVisitePlayerApplet.enlevePlayVisitSwingWorker(); 
         System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() apres  lienLaVisitePlayerApplet.enlevePlayVisitSwingWorker(); ");
         }
      System.out.println("PlayVisitSwingWorker>>trtRelacheLeSwingWorker() Debut");
      }


   @Override
   public void done()
      {
       System.out.println("PlayVisitSwingWorker>>done() Febut");

       if (isCancelled())
         {
          System.out.println("PlayVisitSwingWorker>>done() (bien termine) + isCancelled(). Avant trtRelacheLeSwingWorker();");   
          trtAnnulationLancementVisite();
          System.out.println("PlayVisitSwingWorker>>done() (bien termine). Apres trtRelacheLeSwingWorker();");
         }
      else
         {
          System.out.println("PlayVisitSwingWorker>>done() (bien termine) + NotCancelled(). --> rien \ufffd faire");
          // Arrêt du son initial du panneau de chargement
          System.out.println("PlayVisitSwingWorker>>done() avant : aLoadPanel.trtStopPlayingInitSound();");
          lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtStopPlayingInitSound();
          System.out.println("PlayVisitSwingWorker>>done() apres : aLoadPanel.trtStopPlayingInitSound();");
         }
      	
       System.out.println("PlayVisitSwingWorker>>done() Febut");	
      }
      
   }
