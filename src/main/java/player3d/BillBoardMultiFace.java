/*
 * Multi-face billboard tied to a LienBillBoards object, given either in the six-argument
 * constructor or later through addLienBillBoards. Only the corner-less BillBoard constructor is
 * used, so the corner fields stay null.
 */
package player3d;

import javax.vecmath.Point3f;

public class BillBoardMultiFace extends BillBoard
{

   public LienBillBoards lienBillboards;

   public BillBoardMultiFace(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionBilboard, double unAngleBillbord, String unNomImageBilboard, LienBillBoards unLienBillboards)
   {
      // Delegates to the five-argument constructor, then stores the link.
      this(uneLargeurBillboard, uneHauteurBillboard, unePositionBilboard, unAngleBillbord, unNomImageBilboard);
      addLienBillBoards(unLienBillboards);
   }

   public BillBoardMultiFace(float uneLargeurBillboard, float uneHauteurBillboard, Point3f unePositionBilboard, double unAngleBillbord, String unNomImageBilboard)
   {
      super(uneLargeurBillboard, uneHauteurBillboard, unePositionBilboard, unAngleBillbord, unNomImageBilboard);
   }

   /**
    * Replaces any earlier link; passing null leaves the board without one.
    */
   public void addLienBillBoards(LienBillBoards unLienBillboards)
   {
      lienBillboards = unLienBillboards;
   }

   public boolean isMonoFace()
   {
      return false;
   }

   public boolean isMultiFace()
   {
      return true;
   }
}
