/*
 * Holds one camera shot: camera position, direction, ground length, eye-to-screen distance and a
 * list of billboards, plus a growing list of billboard links that starts empty.
 */
package player3d;

import java.util.Vector;

import javax.vecmath.Point3f;

public class Cliche {

    Point3f positionCaméra;
    double directionCaméra;
    float longueurSol;
    float distanceOeilEcran;
    Vector listeBillboards;
    Vector<LienBillBoards> listeLienBillBoards;

    // constructeur
    public Cliche(Point3f unePositionCaméra, double uneDirectionCaméra, float uneLongueurSol, float uneDistanceOeilEcran,
            Vector uneListeBillboards) {
        positionCaméra = unePositionCaméra;
        directionCaméra = uneDirectionCaméra;
        longueurSol = uneLongueurSol;
        distanceOeilEcran = uneDistanceOeilEcran;
        // Keeps the caller's Vector reference, so later changes made through that reference show
        // here.
        listeBillboards = uneListeBillboards;
        // Starts with capacity 0. Each addLienBillBoards call appends in order and accepts
        // duplicates.
        listeLienBillBoards = new Vector<LienBillBoards>(0);
    }

    // ******************************************************************
    //
    // Ajoute un nouveau lien dans le cliche
    //
    // ******************************************************************
    public void addLienBillBoards(LienBillBoards unLienBillBoards) {
        listeLienBillBoards.addElement(unLienBillBoards);
    }
}
