package player3d.tempo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.PickBounds;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.Viewer;

/** Test3dOld montre ses deux spheres. */
class Test3dOldTest {

	private Frame fenetre;

	@AfterEach
	void fermeFenetre() {
		if (fenetre != null) fenetre.dispose();
	}

	@Test
	void lUniversContientLesDeuxSpheres() throws Exception {
		Test3dOld applet = new Test3dOld();
		fenetre = new Frame();
		fenetre.add(applet);
		fenetre.setSize(400, 200);
		fenetre.setVisible(true);

		Canvas3D canvas = (Canvas3D) applet.getComponent(0);
		SimpleUniverse univers = Viewer.getViewer(canvas.getView()).getViewingPlatform().getUniverse();
		// les spheres eta et miz, decalees de (0, 0, -8), avant tout mouvement de souris
		assertTrue(trouveUnObjet(univers.getLocale(), new Point3d(2.6782868, 0.95249915, -10.211735)), "sphere eta absente");
		assertTrue(trouveUnObjet(univers.getLocale(), new Point3d(1.3972227, 0.11056229, -7.9981213)), "sphere miz absente");
		univers.cleanup();
	}

	/** Le graphe vivant est mis a jour par les threads de Java 3D : on attend jusqu'a 10 s. */
	private static boolean trouveUnObjet(Locale locale, Point3d centre) throws InterruptedException {
		PickBounds voisinage = new PickBounds(new BoundingSphere(centre, 0.05));
		for (int i = 0; i < 100; i++) {
			if (locale.pickAny(voisinage) != null) return true;
			Thread.sleep(100);
		}
		return false;
	}
}
