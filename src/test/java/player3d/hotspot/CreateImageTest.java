/*
 * Runs CreateImage in a child JVM and checks what it produces. With a file path, font, size, hex
 * colour and text, it must exit 0 and write a PNG where every fully opaque pixel has the requested
 * colour. With too few arguments, it must print usage and exit with code 1.
 */
package player3d.hotspot;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CreateImage rend un texte dans un png ; de mauvais arguments donnent l'usage et le code 1. */
class CreateImageTest {

	@TempDir
	Path dossier;

	@Test
	void ecritUnPngMontrantLeTexteDansSaCouleur() throws Exception {
		File png = dossier.resolve("texte.png").toFile();
		Resultat r = lanceCreateImage(png.getPath(), "DejaVu Sans", "48", "ff6600", "Visite");
		assertEquals(0, r.code, r.sortie);

		BufferedImage image = ImageIO.read(png);
		assertTrue(image.getWidth() > image.getHeight(), "image à la taille du texte : " + image.getWidth() + "x" + image.getHeight());
		int pixelsOpaques = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int argb = image.getRGB(x, y);
				// Only pixels with alpha 255 are checked, so partly transparent edge pixels are
				// skipped. The low 24 bits of each checked pixel must equal 0xff6600 exactly.
				if ((argb >>> 24) == 0xff) {
					assertEquals(0xff6600, argb & 0xffffff, "pixel (" + x + "," + y + ")");
					pixelsOpaques++;
				}
			}
		}
		// More than 100 opaque pixels shows that text was actually drawn, not just a near-empty
		// image.
		assertTrue(pixelsOpaques > 100, "trop peu de pixels du texte : " + pixelsOpaques);
	}

	@Test
	void mauvaisArgumentsDonnentLUsageEtLeCode1() throws Exception {
		Resultat r = lanceCreateImage("seul.png", "DejaVu Sans");
		assertEquals(1, r.code);
		assertTrue(r.sortie.contains("Usage:"), r.sortie);
	}

	private static class Resultat {
		int code;
		String sortie;
	}

	/** CreateImage appelle System.exit : il tourne dans une JVM fille. */
	private Resultat lanceCreateImage(String... arguments) throws Exception {
		String[] commande = new String[4 + arguments.length];
		commande[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		commande[1] = "-cp";
		commande[2] = System.getProperty("java.class.path");
		commande[3] = "player3d.hotspot.CreateImage";
		System.arraycopy(arguments, 0, commande, 4, arguments.length);
		// The working directory is the temporary folder, so the relative seul.png lands there.
		// Merging stderr into stdout captures the usage text wherever it is printed.
		Process p = new ProcessBuilder(commande).directory(dossier.toFile()).redirectErrorStream(true).start();
		Resultat r = new Resultat();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		r.sortie = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.code = p.waitFor();
		return r;
	}
}
