/*
 * Abstract billboard that adds a height to ABoard's width and exposes the four corners under the
 * HG, HD, BG and BD names. Subclasses state through isMonoFace and isMultiFace which kind of board
 * they are. The corner getters return the stored Point3f references, which are null when the
 * corner-less constructor was used.
 */
package player3d;

import java.util.Vector;

import javax.vecmath.Point3f;

import player3d.hotspot.HotSpot;

public abstract class BillBoard extends ABoard
{

   private Vector<HotSpot> listeHotSpots = new Vector<HotSpot>(0);

   public float hauteur;

   public BillBoard(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionCentreBilboard, double unAngleBillbord, String unNomImageBilboard)
   {
      super(uneLargeurBillboard, unePositionCentreBilboard, unAngleBillbord, unNomImageBilboard);
      hauteur = uneHauteurBillboard;
   }

   public BillBoard(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionCentreBilboard, Point3f unePositionHGBilboard, Point3f unePositionHDBilboard, Point3f unePositionBGBilboard, Point3f unePositionBDBilboard, double unAngleBillbord, String unNomImageBilboard)
   {
      super(uneLargeurBillboard, unePositionCentreBilboard, unePositionHGBilboard, unePositionHDBilboard, unePositionBGBilboard, unePositionBDBilboard, unAngleBillbord, unNomImageBilboard);
      hauteur = uneHauteurBillboard;
   }

   /**
    * Subclasses shown here make these two flags opposite to each other.
    */
   public abstract boolean isMonoFace();

   public abstract boolean isMultiFace();

   public Point3f getPositionHG()
   {
      // Returns null when the board was built without corners; the other three getters behave the
      // same way.
      return position01;
   }

   public Point3f getPositionHD()
   {
      return position02;
   }

   public Point3f getPositionBG()
   {
      return position03;
   }

   public Point3f getPositionBD()
   {
      return position04;
   }


}
