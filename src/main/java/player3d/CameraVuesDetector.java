/*
 * Java 3D behavior that, after every rendered frame, casts pick rays through thirteen fixed screen
 * points into the appearing-view branch group and measures how much of the screen the appearing
 * screen box covers. The constructor reads the screen size and builds one PickCanvas per point,
 * initialize arms the frame wakeup, and each processStimulus call runs getVisionApparaissante.
 * That method returns INSIDE, OUTSIDE or CROSSOVER and a mean hit distance, which are passed to
 * the player frame, and processStimulus then re-arms the wakeup. The distance accumulators are
 * fields shared by getVisionApparaissante and isCollisionWithApparaissant, so they are reset at
 * the start of every pass.
 */
package player3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;

import java.awt.Dimension;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Point3d;

public class CameraVuesDetector extends Behavior {

    /**
     * Built once in the constructor and reused, first by initialize and then by every
     * processStimulus call to re-arm the behavior.
     */
    protected WakeupCondition m_WakeupCondition = null;
    /**
     * Screen3D size in pixels, read once in the constructor. Every pick location is computed from
     * it, so a later change of screen size is not picked up.
     */
    private Dimension dimEcran;
    /**
     * Used only as the starting tolerance of the disappearing-view canvas placed at the screen
     * centre.
     */
    private float pickCanvasTolerance;

    /**
     * A count of 1 means processStimulus runs after every single frame.
     */
    private static final int ELAPSED_FRAME_COUNT = 1;
    /**
     * Supplies the canvas, the two scenettes whose getEcran boxes are compared, the ambient sound
     * and the transparency update.
     */
    LaVisitePlayerFrame playerFrame;

    private BranchGroup vueDisparaissanteBG = null;
    private BranchGroup vueApparaissanteBG = null;

    private PickCanvas pickCanvasVueDisparaissanteHG = null;
    private PickCanvas pickCanvasVueDisparaissanteHD = null;
    private PickCanvas pickCanvasVueDisparaissanteBG = null;
    private PickCanvas pickCanvasVueDisparaissanteBD = null;
    private PickCanvas pickCanvasVueDisparaissanteMI = null;
    private PickCanvas pickCanvasVueApparaissanteHG = null;
    private PickCanvas pickCanvasVueApparaissanteHD = null;
    private PickCanvas pickCanvasVueApparaissanteBG = null;
    private PickCanvas pickCanvasVueApparaissanteBD = null;
    private PickCanvas pickCanvasVueApparaissanteMHMG = null;
    private PickCanvas pickCanvasVueApparaissanteMHMI = null;
    private PickCanvas pickCanvasVueApparaissanteMHMD = null;
    private PickCanvas pickCanvasVueApparaissanteMIMG = null;
    private PickCanvas pickCanvasVueApparaissanteMIMI = null;
    private PickCanvas pickCanvasVueApparaissanteMIMD = null;
    private PickCanvas pickCanvasVueApparaissanteMBMG = null;
    private PickCanvas pickCanvasVueApparaissanteMBMI = null;
    private PickCanvas pickCanvasVueApparaissanteMBMD = null;
    /**
     * Sum of the first-intersection distances of the points that hit the appearing screen during
     * the current pass.
     */
    private double totalDistancesIntersections = 0;
    /**
     * Mean of those distances. getVisionApparaissante sets it and processStimulus reads it, and it
     * is 0 when no point hits.
     */
    private double distanceMoyenneEcranApp = 0;
    /**
     * Incremented exactly when isCollisionWithApparaissant returns true, so it equals the number
     * of true flags in getVisionApparaissante and is at least 1 wherever that method divides by
     * it.
     */
    private int nbrIntersectionVisionEcranApp = 0;

    private PickCanvas pickCanvasVueApparaissante = null;
    /**
     * Result codes of getVisionApparaissante: INSIDE when all thirteen points hit the appearing
     * screen, OUTSIDE when none do, and CROSSOVER for any mix.
     */
    public static final int INSIDE = 1;
    public static final int OUTSIDE = 2;
    public static final int CROSSOVER = 3;
    private TransformGroup positionCaméraTG = null;

    /**
     * The frame's myCanvas3D must already have a Screen3D, because its size is read here. The two
     * branch groups are the roots the pick canvases search.
     */
    public CameraVuesDetector(LaVisitePlayerFrame unPlayerFrame, BranchGroup unVueDisparBG, BranchGroup unVueAppararBG, TransformGroup aPositionCaméraTG) {
        playerFrame = unPlayerFrame;
        vueDisparaissanteBG = unVueDisparBG;
        vueApparaissanteBG = unVueAppararBG;
        positionCaméraTG = aPositionCaméraTG;

        //Des vérifications à faire pour ne pas demander des choses impossible (ex taille trop class du flatboard
        dimEcran = playerFrame.myCanvas3D.getScreen3D().getSize();
        // Integer division happens before the value is widened to float. For a 1280 x 1024 screen
        // this gives 1024 / 2 = 512.
        pickCanvasTolerance = Math.min(dimEcran.width, dimEcran.height) / 2;
        System.out.println("CameraVuesCollisionBehavior>>Constructeur(...)    dimEcran" + dimEcran);
        System.out.println("CameraVuesCollisionBehavior>>Constructeur(...)    pickCanvasTolerance" + pickCanvasTolerance);
        // Starts at the screen centre with the large tolerance, and processStimulus logs its start
        // position every frame.
        pickCanvasVueDisparaissanteHG = new PickCanvas(playerFrame.myCanvas3D, vueDisparaissanteBG);
        pickCanvasVueDisparaissanteHG.setShapeLocation(dimEcran.width / 2, dimEcran.height / 2);
        pickCanvasVueDisparaissanteHG.setTolerance(pickCanvasTolerance);

        pickCanvasVueApparaissanteHG = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        // The tolerance of 2 set on the four corner canvases lasts only until the first pass,
        // because getVisionApparaissante resets their location and tolerance to 1 each time.
        pickCanvasVueApparaissanteHG.setShapeLocation(0, 0);
        pickCanvasVueApparaissanteHG.setTolerance(2);

        pickCanvasVueApparaissanteHD = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteHD.setShapeLocation(dimEcran.width, 0);
        pickCanvasVueApparaissanteHD.setTolerance(2);

        pickCanvasVueApparaissanteBG = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteBG.setShapeLocation(0, dimEcran.height);
        pickCanvasVueApparaissanteBG.setTolerance(2);

        pickCanvasVueApparaissanteBD = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteBD.setShapeLocation(dimEcran.width, dimEcran.height);
        pickCanvasVueApparaissanteBD.setTolerance(2);

        // The nine inner canvases form a 3 x 3 grid at quarter fractions of the screen and keep
        // the PickCanvas default tolerance. On an 800 x 600 screen they sit at x = 200, 400, 600
        // and y = 150, 300, 450; width * 3 / 4 multiplies before dividing.
        pickCanvasVueApparaissanteMHMG = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMHMG.setShapeLocation(dimEcran.width / 4, dimEcran.height / 4);

        pickCanvasVueApparaissanteMHMI = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMHMI.setShapeLocation(dimEcran.width / 2, dimEcran.height / 4);

        pickCanvasVueApparaissanteMHMD = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMHMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height / 4);

        pickCanvasVueApparaissanteMIMG = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMIMG.setShapeLocation(dimEcran.width / 4, dimEcran.height / 2);

        pickCanvasVueApparaissanteMIMI = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMIMI.setShapeLocation(dimEcran.width / 2, dimEcran.height / 2);

        pickCanvasVueApparaissanteMIMD = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMIMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height / 2);

        pickCanvasVueApparaissanteMBMG = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMBMG.setShapeLocation(dimEcran.width / 4, dimEcran.height * 3 / 4);

        pickCanvasVueApparaissanteMBMI = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMBMI.setShapeLocation(dimEcran.width / 2, dimEcran.height * 3 / 4);

        pickCanvasVueApparaissanteMBMD = new PickCanvas(playerFrame.myCanvas3D, vueApparaissanteBG);
        pickCanvasVueApparaissanteMBMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height * 3 / 4);

        //todo les autres Canvas

        // a single criterion, wrapped in a WakeupOr
        WakeupCriterion[] criterionArray = new WakeupCriterion[1];


        criterionArray[0] = new WakeupOnElapsedFrames(ELAPSED_FRAME_COUNT);

        // An OR over one criterion wakes exactly as that criterion would, and processStimulus
        // still checks the type of each criterion.
        m_WakeupCondition = new WakeupOr(criterionArray);

    }

    public void initialize() {
        // Java 3D calls initialize once when the behavior goes live, and without this first
        // wakeupOn processStimulus would never run.
        wakeupOn(m_WakeupCondition);
    }

    /**
     * Switches the ambient sound on through the player frame.
     */
    protected void onCollide() {
        System.out.println("CameraVuesCollisionBehavior>>onCollide( )>> COLISION !!");
        // On allume le son d'ambiance
        playerFrame.sonAmbiance.setSonOn();
    }

    /**
     * Switches the ambient sound off through the player frame.
     */
    protected void onMiss() {
        System.out.println("CameraVuesCollisionBehavior>>onMiss( )>> NON COLISION !!");
        // On éteint le son d'ambiance
        playerFrame.sonAmbiance.setSonOff();
    }

    /**
     * Walks the results in order and returns true on the first one whose primitive is of class
     * Box. It stops at the first result that carries no primitive, so results after it are never
     * examined. Null or empty input gives false.
     */
    public boolean isCollision(PickResult[] resultArray) {
        if (resultArray == null || resultArray.length == 0) {
            return false;
        }

        for (int n = 0; n < resultArray.length; n++) {
            if (resultArray[n].getNode(PickResult.PRIMITIVE) == null) {
                break;
            } else {
                Primitive aPrimitive = (Primitive) resultArray[n].getNode(PickResult.PRIMITIVE);
                Box lebox;
                try {
                    // Compares exact classes rather than using instanceof, so a subclass of Box
                    // does not match. If Class.forName throws ClassNotFoundException, the failure
                    // is logged and the loop moves to the next result.
                    if (aPrimitive.getClass().equals(Class.forName("com.sun.j3d.utils.geometry.Box"))) {
                        lebox = (Box) playerFrame.photoScenetteDisparaissant.getEcran();
                        //todo: verifier que c est bien le box ecran;
                        //todo: verifier que la camera est bien dans le billboard
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    System.out.println("CameraVuesCollisionBehavior>>isCollision(PickResult )>> CATCH NOT FOUND EXCEPTION");
                }
            }
        }

        return false;
    }

    /**
     * Returns true when the closest hit's primitive is exactly of class Box. A null result, a
     * result with no primitive, another class or a class-lookup failure each give false.
     */
    public boolean isCollision(PickResult unPickResult) {

        if (unPickResult == null) {
            return false;
        }
        if (unPickResult.getNode(PickResult.PRIMITIVE) == null) {
            return false;
        } else {
            Primitive aPrimitive = (Primitive) unPickResult.getNode(PickResult.PRIMITIVE);
            Box lebox, lebox2;
            try {
                if (aPrimitive.getClass().equals(Class.forName("com.sun.j3d.utils.geometry.Box"))) {
                    lebox = (Box) playerFrame.photoScenetteDisparaissant.getEcran();
                    lebox2 = (Box) playerFrame.photoScenetteApparaissant.getEcran();
                    //todo: verifier que c est bien le box ecran;
                    //todo: verifier que la camera est bien dans le billboard
                    return true;

                } else {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                System.out.println("CameraVuesCollisionBehavior>>isCollision(PickResult )>> CATCH NOT FOUND EXCEPTION");
                return false;
            }
        }
    }

    /**
     * Matches only when the picked primitive is the very object returned by the appearing
     * scenette's getEcran (reference equality), so a hit on any other Box returns false. On a
     * match with at least one intersection, it adds that distance to totalDistancesIntersections
     * and counts it, so a caller must reset both fields before a pass.
     */
    public boolean isCollisionWithApparaissant(PickResult unPickResult) {

        if (unPickResult == null) {
            return false;
        }
        if (unPickResult.getNode(PickResult.PRIMITIVE) == null) {
            return false;
        } else {
            Primitive aPrimitive = (Primitive) unPickResult.getNode(PickResult.PRIMITIVE);
            Box lebox1, lebox;
            try {
                if (aPrimitive.getClass().equals(Class.forName("com.sun.j3d.utils.geometry.Box"))) {
                    lebox1 = (Box) playerFrame.photoScenetteDisparaissant.getEcran();
                    lebox = (Box) playerFrame.photoScenetteApparaissant.getEcran();
                    //todo: verifier que c est bien le box ecran;
                    //todo: verifier que la camera est bien dans le billboard
                    if (aPrimitive == lebox) {
                        int nbrPickIntersections = unPickResult.numIntersections();
                        if (nbrPickIntersections > 0) {
                            // Only the first intersection's distance is added; any further
                            // intersections of the same ray are ignored.
                            PickIntersection unPickintersection = unPickResult.getIntersection(0);
                            double distancePickIntersection = unPickintersection.getDistance();
                            totalDistancesIntersections += distancePickIntersection;
                            nbrIntersectionVisionEcranApp++;
                            return true;
                        }
                        return false;
                    } else {
                        // c'est l'ecran disparaissant qui est vu
                        return false;
                    }
                }
            } catch (ClassNotFoundException e) {
                System.out.println("CameraVuesCollisionBehavior>>isCollision(PickResult )>> CATCH NOT FOUND EXCEPTION");
            }
        }
        return false;
    }

    /**
     * For each frame wakeup it computes coverage and hands the code and mean distance to
     * majTransparencesEcransVUES_INCRUSTEES before any sound change. The transparency update
     * therefore runs for every result, OUTSIDE included.
     */
    public void processStimulus(Enumeration criteria) {
        while (criteria.hasMoreElements()) {
            WakeupCriterion wakeUp = (WakeupCriterion) criteria.nextElement();

            if (wakeUp instanceof WakeupOnElapsedFrames) {
                Point3d lePointDépart = pickCanvasVueDisparaissanteHG.getStartPosition();
                System.out.println("CameraVuesCollisionBehavior>>processStimulus(Enumeration )   lePointDépart=" + lePointDépart);
                int res = getVisionApparaissante();
                // Must come after getVisionApparaissante, which is what sets
                // distanceMoyenneEcranApp for this frame.
                playerFrame.majTransparencesEcransVUES_INCRUSTEES(res, distanceMoyenneEcranApp);
                if (res == INSIDE) {
                    playerFrame.sonAmbiance.setSonOn();
                    continue;
                }

                // OUTSIDE leaves the ambient sound as it is, because processStimulus itself never
                // calls setSonOff.
                if (res == OUTSIDE) {
                    continue;
                }

                if (res == CROSSOVER) {
                    System.out.println("CAs CROSSOVER");
                    playerFrame.sonAmbiance.setSonOn();
                    continue;
                }

                // Reached only when the code matches none of the three constants.
                System.out.println("CAs Inconnu");
            }
        }

        // Java 3D wakeups fire once, so this call keeps the behavior running every frame; without
        // it, detection stops after the first frame.
        wakeupOn(m_WakeupCondition);
    }

    private int getVisionDisparaissante() {
        PickResult pickResultat;
        boolean centre = false, bd = false, bg = false, hd = false, hg = false;
        System.out.println("CameraVuesCollisionBehavior>>getVisionDisparaissante( )  Begin");
        pickCanvasVueDisparaissanteHG.setShapeLocation(0, 0);
        pickCanvasVueDisparaissanteHG.setTolerance(3);
        pickResultat = pickCanvasVueDisparaissanteHG.pickClosest();
        if (isCollision(pickResultat)) {
            hg = true;
        }
        pickCanvasVueDisparaissanteHD.setShapeLocation(dimEcran.width, 0);
        pickCanvasVueDisparaissanteHD.setTolerance(3);
        pickResultat = pickCanvasVueDisparaissanteHD.pickClosest();
        if (isCollision(pickResultat)) {
            hd = true;
        }
        pickCanvasVueDisparaissanteBG.setShapeLocation(0, dimEcran.height);
        pickCanvasVueDisparaissanteBG.setTolerance(3);
        pickResultat = pickCanvasVueDisparaissanteBG.pickClosest();
        if (isCollision(pickResultat)) {
            bg = true;
        }
        pickCanvasVueDisparaissanteBD.setShapeLocation(dimEcran.width, dimEcran.height);
        pickCanvasVueDisparaissanteBD.setTolerance(3);
        pickResultat = pickCanvasVueDisparaissanteBD.pickClosest();
        if (isCollision(pickResultat)) {
            bd = true;
        }
        pickCanvasVueDisparaissanteMI.setShapeLocation(dimEcran.width / 2, dimEcran.height / 2);
        pickCanvasVueDisparaissanteMI.setTolerance(3);
        pickResultat = pickCanvasVueDisparaissanteMI.pickClosest();
        if (isCollision(pickResultat)) {
            centre = true;
        }
        return INSIDE;
    }

    /**
     * Picks the appearing view at the four screen corners and at the nine grid points, testing
     * each with isCollisionWithApparaissant. All 13 hits give INSIDE, no hit gives OUTSIDE, and
     * any mix gives CROSSOVER together with a mean distance.
     */
    private int getVisionApparaissante() {
        PickResult pickResultat;
        boolean bd = false, bg = false, hd = false, hg = false, mhmd = false, mhmi = false, mhmg = false, mimd = false, mimi = false, mimg = false, mbmd = false, mbmi = false, mbmg = false;
        // This reset is required because isCollisionWithApparaissant adds to these fields;
        // otherwise earlier frames would leak into this frame's mean.
        totalDistancesIntersections = 0;
        distanceMoyenneEcranApp = 0;
        nbrIntersectionVisionEcranApp = 0;
        pickCanvasVueApparaissanteHG.setShapeLocation(0, 0);
        // Tolerance 1 here overrides the 2 set in the constructor, on every pass.
        pickCanvasVueApparaissanteHG.setTolerance(1);
        pickResultat = pickCanvasVueApparaissanteHG.pickClosest();

        if (isCollisionWithApparaissant(pickResultat)) {
            hg = true;
        }
        pickCanvasVueApparaissanteHD.setShapeLocation(dimEcran.width, 0);
        pickCanvasVueApparaissanteHD.setTolerance(1);
        pickResultat = pickCanvasVueApparaissanteHD.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            hd = true;
        }
        pickCanvasVueApparaissanteBG.setShapeLocation(0, dimEcran.height);
        pickCanvasVueApparaissanteBG.setTolerance(1);
        pickResultat = pickCanvasVueApparaissanteBG.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            bg = true;
        }
        pickCanvasVueApparaissanteBD.setShapeLocation(dimEcran.width, dimEcran.height);
        pickCanvasVueApparaissanteBD.setTolerance(1);
        pickResultat = pickCanvasVueApparaissanteBD.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            bd = true;
        }
        pickCanvasVueApparaissanteMHMG.setShapeLocation(dimEcran.width / 4, dimEcran.height / 4);
        pickResultat = pickCanvasVueApparaissanteMHMG.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mhmg = true;
        }
        pickCanvasVueApparaissanteMHMI.setShapeLocation(dimEcran.width / 2, dimEcran.height / 4);
        pickResultat = pickCanvasVueApparaissanteMHMI.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mhmi = true;
        }
        pickCanvasVueApparaissanteMHMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height / 4);
        pickResultat = pickCanvasVueApparaissanteMHMD.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mhmd = true;
        }
        pickCanvasVueApparaissanteMIMG.setShapeLocation(dimEcran.width / 4, dimEcran.height / 2);
        pickResultat = pickCanvasVueApparaissanteMIMG.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mimg = true;
        }
        pickCanvasVueApparaissanteMIMI.setShapeLocation(dimEcran.width / 2, dimEcran.height / 2);
        pickResultat = pickCanvasVueApparaissanteMIMI.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mimi = true;
        }
        pickCanvasVueApparaissanteMIMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height / 2);
        pickResultat = pickCanvasVueApparaissanteMIMD.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mimd = true;
        }
        pickCanvasVueApparaissanteMBMG.setShapeLocation(dimEcran.width / 4, dimEcran.height * 3 / 4);
        pickResultat = pickCanvasVueApparaissanteMBMG.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mbmg = true;
        }
        pickCanvasVueApparaissanteMBMI.setShapeLocation(dimEcran.width / 2, dimEcran.height * 3 / 4);
        pickResultat = pickCanvasVueApparaissanteMBMI.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mbmi = true;
        }
        pickCanvasVueApparaissanteMBMD.setShapeLocation(dimEcran.width * 3 / 4, dimEcran.height * 3 / 4);
        pickResultat = pickCanvasVueApparaissanteMBMD.pickClosest();
        if (isCollisionWithApparaissant(pickResultat)) {
            mbmd = true;
        }

        if (hg && hd && mhmg && mhmi && mhmd && mimg && mimi && mimd && mbmg && mbmi && mbmd && bg && bd) {
            // All 13 points hit here, so the divisor is 13. For example, distances summing to 26.0
            // give a mean of 2.0.
            distanceMoyenneEcranApp = totalDistancesIntersections / nbrIntersectionVisionEcranApp;
            return INSIDE;
        } else {
            if (!hg && !hd && !mhmg && !mhmi && !mhmd && !mimg && !mimi && !mimd && !mbmg && !mbmi && !mbmd && !bg && !bd) {
                // OUTSIDE reports a mean distance of 0, since no point hit.
                distanceMoyenneEcranApp = 0;
                return OUTSIDE;
            } else {
                if (!hg && !hd && !mhmg && !mhmi && !mhmd && !mimg && !mimi && !mimd && !mbmg && !mbmi && !mbmd && !bg && !bd) {
                    return 5;
                } else {
                    // At least one point hit on this path, so the divisor is at least 1. For
                    // example, 4 hits totalling 6.0 give 1.5.
                    distanceMoyenneEcranApp = totalDistancesIntersections / nbrIntersectionVisionEcranApp;
                    return CROSSOVER;
                }
            }
        }
    }
}
