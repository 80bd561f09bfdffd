/*
 * Groups fixed values for the player: colors, a stroke width for the diaporama and a default
 * volume given in percent.
 */
package player3d;

import java.awt.Color;

public final class RTStatics
   {
   
   /**
    * Colors are built from RGB components in the 0 to 255 range.
    */
   public static final Color COLOR_FOND_INIT_PLAYER = new Color(103,103,163);
   
   public static final Color COLOR_TRAIT_DIAPORAMA_POURTOUR   = new Color(10,10,180);

   public static final Color COLOR_TRAIT_DIAPORAMA_VAGUE      = new Color(30,160,60);

   public static final Color COLOR_TRAIT_DIAPORAMA_LOST_FOCUS = Color.GRAY;
   
   public static final float LARGEUR_TRAIT_DIAPORAMA =  2.f;
   
   public static final int VOLUME_POURCENT_DEFAULT  = 70;
   }
