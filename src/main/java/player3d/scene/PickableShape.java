package player3d.scene;

/**
 * <code>PickableShape<code><br>
 * <code>PickableShape<code> is the interface which classes that implement objets
 * which can be picked must implement.</code>
 *
 */
public interface PickableShape
{
	/**
	 * Booléen indiquant si l'elément 3D est un hotspot.
	 * @return Vrai si l'elément 3D est un hotspot.
	 */
	public boolean isShapeHotSpot();

	/**
	 * Booléen indiquant si l'elément 3D est un titre d'image.
	 * @return Vrai si l'élément 3D est un titre d'image.
	 */
	public boolean isShapeTitreHotSpot();

	/**
	 * Booléen indiquant si l'elément 3D est un mur.
	 * @return Vrai si l'élément 3D est un mur.
	 */
	public boolean isShapeMur();
}
