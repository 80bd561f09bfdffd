package player3d;

import javax.vecmath.Point3f;

/**
 * Width, position and angle go to ABoard; height and the two ground endpoints of the screen are
 * kept here.
 */
public class EcranBoard extends ABoard {

    // cette classe represente un EcranBoard dans une scene 3D
    public float hauteur;
    Point3f pointBabord; // point où se trouve l extremité gauche de l ecran au sol
    /**
     * Point on the ground at the right-hand end of the screen, the counterpart of pointBabord.
     */
    Point3f pointTribord;
    // hauteur : hauteur de l ecran

    // constructeur
    public EcranBoard(float uneLargeurEcran,
            float uneHauteurEcran,
            Point3f unePositionEcran,
            double unAngleEcran,
            Point3f unPointExtemitéBabord,
            Point3f unPointExtemitéTribord) {

        super(uneLargeurEcran, unePositionEcran, unAngleEcran);
        hauteur = uneHauteurEcran;
        pointBabord = unPointExtemitéBabord;
        pointTribord = unPointExtemitéTribord;

    }
}
