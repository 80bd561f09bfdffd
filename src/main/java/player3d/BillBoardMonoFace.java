/*
 * Concrete single-face billboard that only forwards its constructor arguments to BillBoard and
 * reports itself as mono-face. Both constructors exist, so it can be built with or without
 * explicit corner points.
 */
package player3d;

import javax.vecmath.Point3f;

public class BillBoardMonoFace extends BillBoard
{

   public BillBoardMonoFace(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionCentreBilboard, double unAngleBillbord, String unNomImageBilboard)
   {
      super(uneLargeurBillboard, uneHauteurBillboard, unePositionCentreBilboard, unAngleBillbord, unNomImageBilboard);
   }

   public BillBoardMonoFace(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionCentreBilboard, Point3f unePositionHGBilboard, Point3f unePositionHDBilboard, Point3f unePositionBGBilboard, Point3f unePositionBDBilboard, double unAngleBillbord, String unNomImageBilboard)
   {
      super(uneLargeurBillboard, uneHauteurBillboard, unePositionCentreBilboard, unePositionHGBilboard, unePositionHDBilboard, unePositionBGBilboard, unePositionBDBilboard, unAngleBillbord, unNomImageBilboard);
   }

   /**
    * Always the opposite of isMultiFace, so callers can test either flag.
    */
   public boolean isMonoFace()
   {
      return true;
   }

   public boolean isMultiFace()
   {
      return false;
   }
}
