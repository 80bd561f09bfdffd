package player3d;

import javax.vecmath.Point3f;

/**
 * Mémorise les caractéristiques du billboard pour les futurs calculs
 */
public class FlatBoard extends ABoard {

    // cette classe represente un flatboard dans une scene 3D
    public float longueur;
    public float largeur1erPlan;
    // largeur1erPlan : largeur du billboard au premier plan
    // 01 et 02 sont les positions du largeur au premier plan
    // 03 et 04 sont les positions du largeur au deuxieme plan
    // constructeur

    public FlatBoard(float uneLargeurFlatboard,
            float uneLargeur1erPlan,
            float uneLongueurFlatboard,
            Point3f unePositionCentreFlatboard,
            Point3f posFlBillboardDisp, // Position du coin de flatboard en premier plan Babord
            Point3f posFrBillboardDisp, // Position du coin de flatboard en premier plan Tribord
            Point3f posClBillboardDisp, // Position du coin de flatboard en second plan Babord
            Point3f posCrBillboardDisp, // Position du coin de flatboard en second plan Tribord
            double unAngleFlatboard,
            String unNomImageFlatboard
            ) {
        // The four corner points are handed to ABoard; the getters below read them back from
        // position01 to position04.
        super(uneLargeurFlatboard, unePositionCentreFlatboard, posFlBillboardDisp,
                posFrBillboardDisp, posClBillboardDisp, posCrBillboardDisp,
                unAngleFlatboard, unNomImageFlatboard);
        // Kept separately from the width given to ABoard, as is largeur1erPlan.
        longueur = uneLongueurFlatboard;
        largeur1erPlan = uneLargeur1erPlan;
    }

    // renvoie la position (coin babord de l ecran avant) du billboard pour l'affichage
    public Point3f getPositionLG() {
        return position01;
    }

    // renvoie la position (coin tribord de l ecran avant) du billboard pour l'affichage
    public Point3f getPositionLD() {
        return position02;
    }

    // renvoie la position (coin babord de l ecran après) du billboard pour l'affichage
    public Point3f getPositionPG() {
        return position03;
    }

    // renvoie la position (coin tribord de l ecran après) du billboard pour l'affichage
    public Point3f getPositionPD() {
        return position04;
    }
}
