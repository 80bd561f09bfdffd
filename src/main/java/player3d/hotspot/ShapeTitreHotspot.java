package player3d.hotspot;

import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color3f;

import player3d.RTServices;
import player3d.scene.PickableShape;

/**
 * cree le texte du titre associé au hotspot <br>
 * implemente l'interface PickableShape pour le gestionnaire de pick <br>
 */
public class ShapeTitreHotspot extends Text2D  implements PickableShape {
	public ShapeTitreHotspot(String aTitre,int tailleFontTexte){
		//constructeur de base Text2D
		super(aTitre,
				new Color3f( 0.1f, 0.2f, 0.1f ),
				"Helvetica", tailleFontTexte, Font.BOLD);
		// getGeometry returns the geometry Text2D built in super. Its capabilities must be set
		// before it goes live.
		RTServices.enablePicking(this);

		// capacites de la geometrie du texte
		getGeometry().setCapability(GeometryArray.ALLOW_COUNT_READ);
		getGeometry().setCapability(GeometryArray.ALLOW_FORMAT_READ);
		getGeometry().setCapability(GeometryArray.ALLOW_COORDINATE_READ);
		getGeometry().setCapability(9);

	}


	/**
	 * utilisé pour les methodes de pickage<br>
	 * renvoie false car c'est pas un HotSpot
	 *
	 * @return false
	 */
	@Override
	public boolean isShapeHotSpot() {
		// The pick handler checks these flags to tell a title from the hotspot itself and from
		// walls.
		return false;
	}


	/**
	 * utilisé pour les methodes de pickage<br>
	 * car c'est un titre de  HotSpot
	 *
	 * @return true
	 */
	@Override
	public boolean isShapeTitreHotSpot() {
		return true;
	}


	@Override
	public boolean isShapeMur() {
		return false;
	}
}
