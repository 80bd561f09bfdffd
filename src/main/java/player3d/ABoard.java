/*
 * Abstract base holding where a flat textured surface sits in a 3D scene: a width, a centre point,
 * up to four corner points, a rotation around the Y axis and an image name. Subclasses choose a
 * constructor depending on whether corners and an image are known. Fields are public and are set
 * here only at construction.
 */
package player3d;

import javax.vecmath.Point3f;

public abstract class ABoard {

    //c'est la largeur du billboard même si c'est une surface à 3 ou 4 points
    public float largeur;

    /**
     * The caller's Point3f is stored by reference, so later changes to that object also move this
     * board.
     */
    public Point3f positionCentre;

    public Point3f position01;//HG
    public Point3f position02;//HD
    public Point3f position03;//BG
    public Point3f position04;//BD

    public double rotationAxeY;

    public String nomImage;

    /**
     * With this constructor the four corner fields stay null.
     */
    protected ABoard(float uneLargeurBillboard, Point3f unePositionBilboard, double unAngleBillbord, String unNomImageBilboard) {

        largeur = uneLargeurBillboard;
        positionCentre = unePositionBilboard;
        rotationAxeY = unAngleBillbord;
        nomImage = unNomImageBilboard;
    }

    /**
     * Each corner argument goes to its matching field: HG to 01, HD to 02, BG to 03, BD to 04.
     */
    protected ABoard(float uneLargeurBillboard, Point3f unePositionBilboard, Point3f unePositionHGBilboard, Point3f unePositionHDBilboard, Point3f unePositionBGBilboard, Point3f unePositionBDBilboard, double unAngleBillbord, String unNomImageBilboard) {

        largeur = uneLargeurBillboard;
        positionCentre = unePositionBilboard;
        position01 = unePositionHGBilboard;
        position02 = unePositionHDBilboard;
        position04 = unePositionBDBilboard;
        position03 = unePositionBGBilboard;
        rotationAxeY = unAngleBillbord;
        nomImage = unNomImageBilboard;
    }

    /**
     * Leaves nomImage and all four corners null.
     */
    protected ABoard(float uneLargeurBillboard, Point3f unePositionBilboard, double unAngleBillbord) {

        largeur = uneLargeurBillboard;
        positionCentre = unePositionBilboard;
        rotationAxeY = unAngleBillbord;
    }
}
