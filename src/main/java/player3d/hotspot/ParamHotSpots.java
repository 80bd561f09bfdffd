package player3d.hotspot;

import java.awt.Color;

/**
 * cette classe definit les parametres d'affichage par defaut<br>
 * des hotspots
 *
 */
public class ParamHotSpots {
	/**
	 *l'epaisseurTrait des lignes affichés sans textures<br>
	 *en général les lignes d'un rectangle representant un hotspot<br>
	 */
	private float epaisseurTrait;

	/**
	 *la couleurTrait des lignes affichés sans textures<br>
	 *en général les lignes d'un rectangle representant un hotspot<br>
	 */
	private Color couleurTrait;

	/**
	 * prends une epaisseurTrait et une couleur<br>
	 *en général les lignes d'un rectangle representant un hotspot<br>
	 */

	public ParamHotSpots(float uneLargeurTrait, Color uneCouleur) {
		epaisseurTrait = uneLargeurTrait;
		couleurTrait = uneCouleur;
	}

	/**
	 * @return l'epaisseurTrait du trait utilisé pour les hotspots
	 */
	public float getEpaisseurTrait() {
		// ShapeHotSpot uses this as the LineAttributes width, which shows when a hotspot is drawn
		// as an outline.
		return epaisseurTrait;
	}

	/**
	 * @return la couleurTrait du trait utilisé pour les hotspots
	 */
	public Color getcouleurTait() {
		return couleurTrait;
	}

	/**
	 * @return des parametres de hotspots par defaut<br>
	 * les lignes rouges en une epaisseurTrait de 4
	 */
	public static ParamHotSpots defautParam() {
		// Defaults are red lines 4 wide. Both getParametres methods return these when nothing has
		// been set.
		return new ParamHotSpots(4f, Color.RED);
	}
}
