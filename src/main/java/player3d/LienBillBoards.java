/*
 * Pairs a main and a secondary Cliche with their billboards and stores a boundary distance,
 * computed in the constructor as the mean of the two eye-to-screen distances; setDistanceFontiére
 * can later overwrite it.
 */
package player3d;

/**
 * Lien entre les billboards de deux clichés, avec la distance frontière
 * calculée comme la moyenne de leurs distances oeil-écran.
 */
public class LienBillBoards {

    BillBoardMultiFace leBillboardClichéPrincipal;
    BillBoardMultiFace leBillboardClichéSecondaire;
    Cliche leClichéPrincipal;
    Cliche leClichéSecondaire;

    float distanceFrontiére;

    public LienBillBoards(Cliche unClichéP,
                          BillBoardMultiFace unBillboardClichéP,
                          Cliche unClichéS,
                          BillBoardMultiFace unBillboardClichéS
    ) {
        leClichéPrincipal = unClichéP;
        leBillboardClichéPrincipal = unBillboardClichéP;
        leClichéSecondaire = unClichéS;
        leBillboardClichéSecondaire = unBillboardClichéS;
        trtCalculdistanceFrontiére();
    }

    /**
     * Replaces the computed value; nothing here recomputes it afterwards.
     */
    public void setDistanceFontiére(float uneDistance) {
        distanceFrontiére = uneDistance;

    }

    private void trtCalculdistanceFrontiére() {
        // For example, eye-to-screen distances of 4 and 6 give 5. Both Cliche arguments must be
        // non-null or construction fails here.
        distanceFrontiére = (leClichéPrincipal.distanceOeilEcran + leClichéSecondaire.distanceOeilEcran) / 2;
    }
}
