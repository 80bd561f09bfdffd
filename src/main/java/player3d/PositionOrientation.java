/*
 * Pairs a Point3f position with a Vector3d orientation for a view; it can be built from ready
 * objects, from a point plus three angles, or from six raw numbers.
 */
package player3d;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

//classe d'aide au stockage d'une position et orientation pour View
public class PositionOrientation
   {
   public Point3f position;
   public Vector3d orientation;

   /**
    * Keeps the passed objects themselves, not copies, so changing them afterwards also changes
    * this instance.
    */
   public PositionOrientation(Point3f unePosition,    Vector3d uneOrientation)
      {
      position = unePosition;
      orientation = uneOrientation;
      }

   public PositionOrientation(Point3f unePosition,double unAngleAxeX, double unAngleAxeY,double unAngleAxeZ)
   {
   position    = unePosition;
   orientation = new Vector3d(unAngleAxeX,unAngleAxeY,unAngleAxeZ);
   }
  


   public PositionOrientation(float unX, float unY, float unZ, double unAngleAxeX, double unAngleAxeY,double unAngleAxeZ)
      {
      position         = new Point3f(unX, unY, unZ);
      orientation      = new Vector3d(unAngleAxeX,unAngleAxeY,unAngleAxeZ);
      }
   }
