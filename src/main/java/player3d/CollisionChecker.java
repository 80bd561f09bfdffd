package player3d;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;

/**
 * A CollisionChecker employs an ICollisionDetector and Node. Whenever a new
 * Transform3D is given to it, it will call isCollision on the detector.
 */
public class CollisionChecker {

    /** Detector */
    ICollisionDetector m_Detector = null;
    /** Transform */
    Transform3D m_ToWorld = null;
    /** Scratch Transform */
    Transform3D m_Transform3D = null;
    /** Node to check for collisions */
    Node m_Node = null;

    /**
     * Constructs a new Collision Checker
     */
    public CollisionChecker(Node node, ICollisionDetector detector) {
        // The two transforms are never assigned here and stay null.
        m_Detector = detector;
        m_Node = node;
    }

    /**
     * Passes the Transform3D to the ICollisionDetector and calls isCollision
     * on the Transform.
     * @param t3d the Transform3D to use to check for collisions
     * @return the detector's result for this Transform.
     */
    public boolean isCollision(Transform3D t3d) {
        // Delegates entirely to the detector; the node is not consulted. A null detector throws
        // NullPointerException.
        return m_Detector.isCollision(t3d);
    }
}
