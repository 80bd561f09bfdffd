package player3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import player3d.reutilisable.JPanelImg;

/**
 * L'applet menée par son hôte d'exemple (LaVisitePlayerAppletHote.main, dataPath width height),
 * sur la visite exemple : attente, Play, visite, F1, Stop, Play de nouveau ; Stop pendant le
 * chargement ; un dataPath qui n'est pas une visite.
 */
@Timeout(60)
class LaVisitePlayerAppletTest {

	private static final String VISITE = "src/test/resources/sample.vis";
	/** Couleur du ciel (SKY/COLOR) de la visite exemple. */
	private static final Color CIEL = new Color(135, 190, 235);

	/** Comme l'hôte à la fermeture de sa fenêtre : stop() et destroy(), sans sortir de la JVM. */
	@AfterEach
	void fermeLesFenetres() throws Exception {
		for (Frame fenetre : Frame.getFrames()) {
			LaVisitePlayerApplet applet = composant(fenetre, LaVisitePlayerApplet.class);
			if (applet != null)
				SwingUtilities.invokeAndWait(() -> { applet.stop(); applet.destroy(); });
			fenetre.dispose();
		}
	}

	@Test
	void cycleDeLaVisite() throws Exception {
		LaVisitePlayerApplet applet = lanceHote(VISITE);
		LaVisitePlayerLoadPanel chargement = applet.getLaVisitePlayerLoadPanel();

		// préparation : l'image INIT de la visite au-dessus du bouton Play, sans refus du système
		attend(() -> chargement.getBtPlay().isShowing());
		JLabel message = (JLabel) champ(LaVisitePlayerLoadPanel.class, "jLabelMessage").get(chargement);
		assertNotEquals(LaVisitePlayerLoadPanel.MESSAGE_ERREUR02, message.getText().trim());
		ZipFile zip = new ZipFile(VISITE);
		BufferedImage imageInit = ImageIO.read(zip.getInputStream(zip.getEntry("attente.png")));
		assertTrue(memeImage(imageInit, composant(chargement, JPanelImg.class).getImageDeFond()));

		// Play : le diaporama tourne pendant le chargement, puis la visite est dans le canvas
		AtomicBoolean diaporamaPendantLeChargement = new AtomicBoolean();
		applet.getProgressBar().addChangeListener(e -> {
			if (!SwingUtilities.isEventDispatchThread() && chargement.getPanelVisualDiaporama().isShowing())
				diaporamaPendantLeChargement.set(true);
		});
		clic(chargement.getBtPlay());
		LaVisiteCanvas3D canvas = attendVisite(applet);
		assertTrue(diaporamaPendantLeChargement.get());

		// F1 remet le panneau d'aide que le minuteur a fait passer au rouge
		TimerPanneauxBehavior aide =
				(TimerPanneauxBehavior) champ(LaVisitePlayerApplet.class, "timerPnAideBehavior").get(applet);
		aide.setPanneauRed();
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
		assertTrue(aide.isPanneauGreen());

		// le bouton Stop du canvas (coin bas gauche) ramène le panneau d'attente
		Point coin = canvas.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(coin.x + 15, coin.y + canvas.getHeight() - 14);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		attend(() -> chargement.getBtPlay().isShowing() && canvasAffiche(applet) == null);

		// Play de nouveau : la visite et ses deux sons, ceux-là seuls ; Stop n'a qu'un écouteur
		clic(chargement.getBtPlay());
		attendVisite(applet);
		for (String liste : new String[] { "listSonJoal", "listSounds", "listSoundBranchGroups" })
			assertEquals(2, ((List<?>) champ(LaVisitePlayerApplet.class, liste).get(null)).size(), liste);
		assertEquals(1, chargement.getBtStopPlaying().getActionListeners().length);
	}

	@Test
	void stopPendantLeChargement() throws Exception {
		LaVisitePlayerApplet applet = lanceHote(VISITE);
		LaVisitePlayerLoadPanel chargement = applet.getLaVisitePlayerLoadPanel();
		attend(() -> chargement.getBtPlay().isShowing());

		// le chargement est retenu à sa première étape une fois le diaporama affiché, le temps du Stop
		Semaphore reprise = new Semaphore(0);
		List<Thread> threadDeChargement = new CopyOnWriteArrayList<Thread>();
		applet.getProgressBar().addChangeListener(e -> {
			if (!SwingUtilities.isEventDispatchThread() && chargement.getPanelVisualDiaporama().isShowing()
					&& threadDeChargement.isEmpty()) {
				threadDeChargement.add(Thread.currentThread());
				reprise.acquireUninterruptibly();
			}
		});
		clic(chargement.getBtPlay());
		attend(() -> !threadDeChargement.isEmpty());
		clic(chargement.getBtStopPlaying());
		reprise.release();

		// une fois le chargement revenu : le panneau d'attente, pas de visite
		Thread chargementVisite = threadDeChargement.get(0);
		attend(() -> Arrays.stream(chargementVisite.getStackTrace())
				.noneMatch(appel -> appel.getMethodName().equals("doInBackground")));
		assertTrue(chargement.getBtPlay().isShowing());
		assertNull(canvasAffiche(applet));
	}

	@Test
	void cheminQuiNestPasUneVisite(@TempDir Path dossier) throws Exception {
		Path pasUneVisite = Files.writeString(dossier.resolve("texte.vis"), "pas une visite");
		LaVisitePlayerApplet applet = lanceHote(pasUneVisite.toString());

		attend(() -> composant(applet.getLaVisitePlayerLoadPanel(), JLabel.class, message -> message.isShowing()
				&& message.getForeground().equals(Color.RED)
				&& message.getText().trim().equals(LaVisitePlayerLoadPanel.MESSAGE_ERREUR)) != null);
	}

	/** L'hôte d'exemple montre sa fenêtre puis appelle init() et start(). */
	private static LaVisitePlayerApplet lanceHote(String dataPath) {
		LaVisitePlayerAppletHote.main(new String[] { dataPath, "640", "480" });
		for (Frame fenetre : Frame.getFrames())
			if (fenetre.isShowing())
				return composant(fenetre, LaVisitePlayerApplet.class);
		throw new AssertionError("pas de fenêtre");
	}

	private static LaVisiteCanvas3D attendVisite(LaVisitePlayerApplet applet) throws Exception {
		attend(() -> canvasAffiche(applet) != null);
		LaVisiteCanvas3D canvas = canvasAffiche(applet);
		Point coin = canvas.getLocationOnScreen();
		Robot robot = new Robot();
		attend(() -> robot.getPixelColor(coin.x + canvas.getWidth() / 2, coin.y + 30).equals(CIEL));
		return canvas;
	}

	private static LaVisiteCanvas3D canvasAffiche(LaVisitePlayerApplet applet) {
		LaVisiteCanvas3D canvas = composant(applet, LaVisiteCanvas3D.class);
		return (canvas != null && canvas.isShowing()) ? canvas : null;
	}

	private static void clic(AbstractButton bouton) throws Exception {
		SwingUtilities.invokeAndWait(bouton::doClick);
	}

	private static <T> T composant(Container parent, Class<T> classe) {
		return composant(parent, classe, c -> true);
	}

	private static <T> T composant(Container parent, Class<T> classe, Predicate<T> condition) {
		for (Component enfant : parent.getComponents()) {
			if (classe.isInstance(enfant) && condition.test(classe.cast(enfant)))
				return classe.cast(enfant);
			if (enfant instanceof Container) {
				T trouve = composant((Container) enfant, classe, condition);
				if (trouve != null)
					return trouve;
			}
		}
		return null;
	}

	private static boolean memeImage(BufferedImage a, BufferedImage b) {
		if (b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight())
			return false;
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y))
					return false;
		return true;
	}

	private static Field champ(Class<?> classe, String nom) throws Exception {
		Field champ = classe.getDeclaredField(nom);
		champ.setAccessible(true);
		return champ;
	}

	private static void attend(BooleanSupplier condition) throws InterruptedException {
		long limite = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < limite, "délai dépassé");
			Thread.sleep(10);
		}
	}
}
