/*
 * Loads 3DS models from zip resources through Importe3DS and checks the result. The first test
 * compares the raw model bounds with the placed instance bounds and expects the centre to be
 * scaled and then offset. The second test clears files from earlier runs in java.io.tmpdir and
 * checks that a texture stored under a subfolder gets extracted.
 */
package player3d.import3DS;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.zip.ZipFile;

import javax.media.j3d.BoundingSphere;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

/** Un UNOBJET : le .3ds de FILE.zip est lu, puis place a sa POS et son ECHELLE. */
class Importe3DSTest {

	@Test
	void leModele3dsEstLuEtPlaceASaPositionEtSonEchelle() throws Exception {
		ZipFile visite = new ZipFile(new File(getClass().getResource("/objets3d/visite-3ds.zip").toURI()));
		Importe3DS objet = new Importe3DS(visite, "boite", new Vector3d(10, 0, 0), new Vector3d(0, 0, 0), 3.0);

		assertFalse(objet.getBounds().isEmpty(), "modele vide");
		BoundingSphere modele = new BoundingSphere(objet.getBounds());
		BoundingSphere place = new BoundingSphere(objet.getInstance3D().getBounds());
		assertTrue(modele.getRadius() > 0.5, "modele vide : " + modele);

		Point3d centreModele = new Point3d();
		Point3d centrePlace = new Point3d();
		modele.getCenter(centreModele);
		place.getCenter(centrePlace);
		// Expected centre is the model centre times 3 plus (10, 0, 0). For example, a model
		// centred at (1, 0, 0) should be placed at (13, 0, 0).
		centreModele.scale(3);
		centreModele.add(new Point3d(10, 0, 0));
		assertTrue(centreModele.distance(centrePlace) < 1e-6, centrePlace + " au lieu de " + centreModele);
		// A uniform scale of 3 multiplies the bounding radius by 3 as well.
		assertEquals(3 * modele.getRadius(), place.getRadius(), 1e-6);
	}

	/** FILE.zip tient un dossier "textures/", puis "images/bois.png" sans son dossier, puis le .3ds. */
	@Test
	void uneArchiveAvecDesDossiersEstExtraiteEntiere() throws Exception {
		File temp = new File(System.getProperty("java.io.tmpdir"));
		// These deletions make the isFile check below prove that this constructor extracted the
		// texture, not an earlier run.
		new File(temp, "caisse.3ds").delete();
		new File(temp, "images" + File.separator + "bois.png").delete();
		ZipFile visite = new ZipFile(new File(getClass().getResource("/objets3d/visite-3ds-dossier.zip").toURI()));
		Importe3DS objet = new Importe3DS(visite, "caisse", new Vector3d(0, 0, 0), new Vector3d(0, 0, 0), 1.0);

		assertFalse(objet.getBounds().isEmpty(), "modele vide");
		assertTrue(new File(temp, "images" + File.separator + "bois.png").isFile(), "texture non extraite");
	}
}
