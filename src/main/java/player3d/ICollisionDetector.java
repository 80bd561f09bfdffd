/*
 * Declares a single check telling whether a given Transform3D counts as a collision.
 */
package player3d;

import javax.media.j3d.Transform3D;

public interface ICollisionDetector {
	
    boolean isCollision(Transform3D unTransform3D);
	
}
