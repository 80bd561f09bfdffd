/*
 * Launches the main methods of JPanelImg and JDesktopPaneImg and finds a component of that class
 * in any showing JFrame. It paints that component offscreen and compares its centre pixel with
 * pixel (5, 5) of the expected background image. Windows are disposed after each test, so the next
 * search cannot find the previous demo.
 */
package player3d.reutilisable;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Les mains de JPanelImg et JDesktopPaneImg montrent leur image de fond. */
class DemosImageDeFondTest {

	@AfterEach
	void fermeFenetres() {
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	void jPanelImgMontreSonImage() throws Exception {
		JPanelImg.main(new String[0]);
		Component panneau = composantDeLaFenetre(JPanelImg.class);
		assertEquals(imageDeFond("/fondsEcrans/f122banniere.jpg").getRGB(5, 5), pixelPeint(panneau));
	}

	@Test
	void jDesktopPaneImgMontreSonImage() throws Exception {
		JDesktopPaneImg.main(new String[0]);
		Component panneau = composantDeLaFenetre(JDesktopPaneImg.class);
		assertEquals(imageDeFond("/fondsEcrans/photopink.jpg").getRGB(5, 5), pixelPeint(panneau));
	}

	private static Component composantDeLaFenetre(Class<?> classe) throws Exception {
		Component[] trouve = new Component[1];
		// The frame list and component tree are read on the event thread. The one-element array
		// carries the result out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				// If several components match, the last one found is kept.
				if (f.isShowing() && f instanceof JFrame) cherche(((JFrame) f).getContentPane(), classe, c -> trouve[0] = c);
			}
		});
		assertNotNull(trouve[0], "pas de fenêtre montrant " + classe.getSimpleName());
		assertTrue(trouve[0].getWidth() > 10 && trouve[0].getHeight() > 10, "panneau trop petit : " + trouve[0].getSize());
		return trouve[0];
	}

	private static void cherche(Container c, Class<?> classe, Consumer<Component> siTrouve) {
		for (Component enfant : c.getComponents()) {
			// A matching component is not searched inside; only non-matching containers are
			// descended.
			if (classe.isInstance(enfant)) siTrouve.accept(enfant);
			else if (enfant instanceof Container) cherche((Container) enfant, classe, siTrouve);
		}
	}

	private static int pixelPeint(Component panneau) throws Exception {
		// Painting into an image of the component's own size reads what it draws, not the screen.
		// The result therefore does not depend on window position or overlap.
		BufferedImage rendu = new BufferedImage(panneau.getWidth(), panneau.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panneau.paint(rendu.getGraphics()));
		return rendu.getRGB(panneau.getWidth() / 2, panneau.getHeight() / 2);
	}

	private static BufferedImage imageDeFond(String chemin) {
		return PLAYERServices.readAsBufferedImage(DemosImageDeFondTest.class.getResource(chemin));
	}
}
