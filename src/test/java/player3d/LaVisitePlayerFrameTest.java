package player3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import player3d.carte.AvatarDeCarteBG;
import player3d.carte.CarteBG;
import player3d.import3DS.Importe3DS;
import player3d.import3DS.Instance3D;

/**
 * Le Frame lancé par son main sur la visite exemple (chemin local) montre la
 * scène, ouvre l'URL du hotspot cliqué, marche au clavier dans la clôture, entre FLOOR et ROOF,
 * avec l'avatar de la carte qui le suit, et F1 remet l'aide. Le Frame est construit une fois ;
 * les tests le suivent dans l'ordre (la scène d'abord, vue du départ).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LaVisitePlayerFrameTest {

	static final String VISITE = "src/test/resources/sample.vis";
	static LaVisitePlayerFrame frame;
	static TransformGroup viewTG;
	static KeyCameraTransform navigation;

	@BeforeAll
	static void lanceLeFrame() throws Exception {
		LaVisitePlayerFrame.main(new String[] { VISITE });
		for (Frame f : Frame.getFrames())
			if (f instanceof LaVisitePlayerFrame) frame = (LaVisitePlayerFrame) f;
		assertNotNull(frame, "pas de LaVisitePlayerFrame");
		viewTG = (TransformGroup) champ("viewTG");
		navigation = ((KeyCameraNavigator) champ("keyNav")).getKeyCameraTransform();
		// F1 va au canvas qui a le focus, comme au clavier
		for (int i = 0; i < 50 && !frame.myCanvas3D.isFocusOwner(); i++) {
			SwingUtilities.invokeAndWait(() -> frame.myCanvas3D.requestFocus());
			Thread.sleep(100);
		}
	}

	@Test
	@Order(1)
	void laFenetreMontreLaVisiteAvecSesMursEtSesHotspots() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals("Visite exemple : salon et chambre", frame.getTitle());
		assertTrue(frame.photoScenetteDisparaissant.isLive());

		try (ZipFile visite = new ZipFile(VISITE)) {
			// le mur du salon (x 0.5..4.5, y 0..2.5, z 0.5), loin de son texte et de son quadrillage
			assertCouleurDeLImage(visite, "mur_salon.jpg", 0.375, 0.125, new Point3d(2.0, 2.1875, 0.5));
			// le hotspot « Site du musee » (x 1..2, y 1..1.6, z 0.52) et son image
			assertCouleurDeLImage(visite, "hotspot_affiche.png", 0.25, 0.8, new Point3d(1.25, 1.12, 0.52));
		}
	}

	@Test
	@Order(2)
	void survolerLeHotspotDonneLaMainEtLeCliquerOuvreSonURL() throws Exception {
		// l'URL va au BasicService de Java Web Start, cherché au clic : un stub la retient
		String[] ouverte = new String[1];
		BasicService basicService = new BasicService() {
			public URL getCodeBase() { return null; }
			public boolean isOffline() { return false; }
			public boolean showDocument(URL url) { ouverte[0] = url.toString(); return true; }
			public boolean isWebBrowserSupported() { return true; }
		};
		ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
			public Object lookup(String nom) { return basicService; }
			public String[] getServiceNames() { return new String[] { "javax.jnlp.BasicService" }; }
		});

		// la souris sur l'image de « Site du musee », sous son titre, puis un clic
		Point ecran = frame.myCanvas3D.getLocationOnScreen();
		Point pixel = pixelDe(new Point3d(1.25, 1.12, 0.52));
		Robot robot = new Robot();
		robot.mouseMove(ecran.x + pixel.x, ecran.y + pixel.y);
		for (int i = 0; i < 50 && frame.myCanvas3D.getCursor().getType() != Cursor.HAND_CURSOR; i++)
			Thread.sleep(100);
		assertEquals(Cursor.HAND_CURSOR, frame.myCanvas3D.getCursor().getType());

		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 50 && ouverte[0] == null; i++)
			Thread.sleep(100);
		assertEquals("http://example.org/musee", ouverte[0]);
	}

	@Test
	@Order(3)
	void laFlecheHautAvanceEtSansToucheRienNeBouge() throws Exception {
		// au repos à BEGINING
		Vector3d depart = position();
		assertEquals(new Vector3d(2.5, 1.6, 6.5), depart);
		Thread.sleep(1000);
		assertEquals(depart, position(), "la caméra bouge sans touche");

		touche(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, 0);
		Thread.sleep(600);
		touche(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP, 0);
		Thread.sleep(500);
		Vector3d apres = position();
		assertTrue(apres.z < depart.z - 0.1, "pas d'avance : " + depart + " -> " + apres);
		assertEquals(depart.x, apres.x, 1e-6);
		assertEquals(depart.y, apres.y, 1e-6);
	}

	@Test
	@Order(4)
	void laClotureArreteLeMarcheur() throws Exception {
		// SIDES : z de 1.0 à 7.7 ; le mur est en z 0.5
		touche(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP, 0);
		double z = position().z;
		for (int i = 0; i < 20; i++) {
			Thread.sleep(500);
			double zSuivant = position().z;
			if (zSuivant == z) break;
			z = zSuivant;
		}
		// arrêté à moins d'un pas de la clôture, qui s'affiche tant qu'on la pousse
		assertTrue(z >= 1.0 && z < 1.3, "z = " + z);
		assertTrue(navigation.estEnModeAffichageCollision());
		touche(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP, 0);
	}

	@Test
	@Order(5)
	void lAvatarDeLaCarteSuitLeMarcheur() throws Exception {
		CarteBG carte = null;
		for (Enumeration<?> e = viewTG.getAllChildren(); e.hasMoreElements();) {
			Object enfant = e.nextElement();
			if (enfant instanceof CarteBG) carte = (CarteBG) enfant;
		}
		// MAPSCREEN : le plan (0.25 x 0.2 de l'écran) couvre le sol de 10 x 8
		float largeur = (float) champ(carte, "largeurEcran_Unite_3d");
		float hauteur = (float) champ(carte, "hauteurEcran_Unite_3d");
		// arrivé à la clôture, l'avatar est sur le plan là où le marcheur est sur le sol
		Transform3D t = new Transform3D();
		((AvatarDeCarteBG) champ(carte, "avatarDeCarteBG")).getTransformGroupAvatar().getTransform(t);
		Vector3d surLePlan = new Vector3d();
		t.get(surLePlan);
		Vector3d marcheur = position();
		assertEquals(marcheur.x / 10 * 0.25 * largeur, surLePlan.x, 1e-4);
		assertEquals(-marcheur.z / 8 * 0.2 * hauteur, surLePlan.y, 1e-4);
	}

	@Test
	@Order(6)
	void ctrlPageUpMonteJusquAuPlafond() throws Exception {
		touche(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.CTRL_DOWN_MASK);
		touche(KeyEvent.KEY_PRESSED, KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_DOWN_MASK);
		Thread.sleep(1500);
		touche(KeyEvent.KEY_RELEASED, KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_DOWN_MASK);
		touche(KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0);
		Thread.sleep(500);
		// LIMITS/ROOF
		assertEquals(2.4, position().y, 1e-6);
	}

	@Test
	@Order(7)
	void lObjet3dsEstDansLaSceneASaPosition() {
		Instance3D chaise = ((Importe3DS) LaVisitePlayerFrame.listeObjets3ds.get(0)).getInstance3D();
		assertTrue(chaise.getBranch().isLive());
		Vector3d pos = new Vector3d();
		chaise.getPosition().get(pos);
		assertEquals(new Vector3d(1.5, 0, 5), pos);
		assertTrue(chaise.containsPoint(new Point3d(1.5, 0.4, 5)));
	}

	@Test
	@Order(8)
	void f1RemetLePanneauDAide() throws Exception {
		TimerPanneauxBehavior aide = (TimerPanneauxBehavior) champ("timerPnAideBehavior");
		aide.setPanneauRed();
		KeyEvent f1 = new KeyEvent(frame.myCanvas3D, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> frame.myCanvas3D.dispatchEvent(f1));
		assertTrue(aide.isPanneauGreen());
	}

	@Test
	void unCheminQuiNEstPasUneVisiteFinitEnErreurDeChargement() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"),
				"player3d.LaVisitePlayerFrame", "pom.xml")
				.redirectErrorStream(true).start();
		String sortie = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor(), sortie);
		assertTrue(sortie.contains("(\"pom.xml\" ) est introuvable"), sortie);
	}

	// ----------------------------------------------------------------------------------------

	static Object champ(String nom) throws Exception {
		return champ(frame, nom);
	}

	static Object champ(Object objet, String nom) throws Exception {
		Field f = objet.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(objet);
	}

	static Vector3d position() {
		Transform3D t = new Transform3D();
		viewTG.getTransform(t);
		Vector3d v = new Vector3d();
		t.get(v);
		return v;
	}

	/** Une touche passée au navigateur comme le fait son Behavior ; il calcule le déplacement à chaque image. */
	static void touche(int id, int code, int modificateurs) {
		navigation.trtTraiteToucheDuClavier(new KeyEvent(frame.myCanvas3D, id, System.currentTimeMillis(), modificateurs, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** Le pixel du canvas où se projette le point de la scène a la couleur de l'image (u, v). */
	static void assertCouleurDeLImage(ZipFile visite, String image, double u, double v, Point3d pointDeLaScene) throws Exception {
		BufferedImage img = ImageIO.read(visite.getInputStream(visite.getEntry(image)));
		Color attendue = new Color(img.getRGB((int) (u * img.getWidth()), (int) (v * img.getHeight())));
		Point ecran = frame.myCanvas3D.getLocationOnScreen();
		Point pixel = pixelDe(pointDeLaScene);
		Robot robot = new Robot();
		Color vue = null;
		for (int i = 0; i < 50 && !proches(attendue, vue); i++) {
			Thread.sleep(100);
			vue = robot.getPixelColor(ecran.x + pixel.x, ecran.y + pixel.y);
		}
		assertTrue(proches(attendue, vue), image + " : " + vue + " au lieu de " + attendue + " en " + pixel);
	}

	static boolean proches(Color a, Color b) {
		return b != null && Math.abs(a.getRed() - b.getRed()) < 25 && Math.abs(a.getGreen() - b.getGreen()) < 25
				&& Math.abs(a.getBlue() - b.getBlue()) < 25;
	}

	/** Projection perspective du point sur la plaque image, puis en pixel du canvas. */
	static Point pixelDe(Point3d p) {
		Transform3D versPlaque = new Transform3D();
		frame.myCanvas3D.getVworldToImagePlate(versPlaque);
		Point3d oeil = new Point3d();
		frame.myCanvas3D.getCenterEyeInImagePlate(oeil);
		Point3d q = new Point3d(p);
		versPlaque.transform(q);
		double t = oeil.z / (oeil.z - q.z);
		Point3d surPlaque = new Point3d(oeil.x + (q.x - oeil.x) * t, oeil.y + (q.y - oeil.y) * t, 0);
		Point2d pixel = new Point2d();
		frame.myCanvas3D.getPixelLocationFromImagePlate(surPlaque, pixel);
		return new Point((int) pixel.x, (int) pixel.y);
	}
}
