package player3d;

import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.media.j3d.BackgroundSound;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Les sons d'une visite qui nomme deux fois fontaine.wav, avec un son global et un son absent du
 * zip, bâtis par TRT_ADD_SON à travers ses appelants (Frame et applet).
 */
class SonsDeLaVisiteTest {

	/** Trames des deux .wav de la visite : fontaine.wav, ambiance.wav. */
	private static final int TRAMES_FONTAINE = 800, TRAMES_AMBIANCE = 2000;

	@TempDir
	static Path dossier;
	private static String visite;

	@BeforeAll
	static void visiteDeTest() throws Exception {
		// Les .wav convertis vont dans java.io.tmpdir : un dossier à ce test seul.
		System.setProperty("java.io.tmpdir", dossier.toString());
		visite = dossier.resolve("visite.vis").toString();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(visite))) {
			entree(zip, "DATAS.XML", "<FREEVISIT/>".getBytes());
			entree(zip, "fontaine.wav", wav(TRAMES_FONTAINE));
			entree(zip, "ambiance.wav", wav(TRAMES_AMBIANCE));
		}
	}

	@Test
	void sonsDuFrame() throws Exception {
		// main crée l'écran de chargement avant TRT_CONSTRUCTION_3D, qui passe les SOUND à
		// TRT_EXTRACT_SOUND_FILES
		champ(LaVisitePlayerFrame.class, "aLoadScreen").set(null, new LaVisitePlayerLoadScreen());
		Method extraction = LaVisitePlayerFrame.class.getDeclaredMethod("TRT_EXTRACT_SOUND_FILES", ArrayList.class);
		extraction.setAccessible(true);
		extraction.invoke(null, sonsDeLaVisite(new ZipFile(visite)));

		verifieSons(LaVisitePlayerFrame.class, null);
	}

	@Test
	void sonsDeLApplet() throws Exception {
		// l'hôte place l'applet dans sa fenêtre avant init, comme la page du navigateur
		LaVisitePlayerApplet applet = new LaVisitePlayerApplet();
		applet.setStub(hote(visite));
		JFrame fenetre = new JFrame();
		fenetre.add(applet);
		fenetre.pack();
		applet.init();
		// trtConstruction3D passe les SOUND à trtExtractSoundFiles
		Method extraction = LaVisitePlayerApplet.class.getDeclaredMethod("trtExtractSoundFiles", ArrayList.class);
		extraction.setAccessible(true);
		assertEquals(true, extraction.invoke(applet, sonsDeLaVisite(new ZipFile(visite))));

		verifieSons(LaVisitePlayerApplet.class, applet);
	}

	/** Chaque BackgroundSound joue le .wav de son SOUND ; le son global s'entend sur tout le sol. */
	private static void verifieSons(Class<?> classe, Object lecteur) throws Exception {
		List<?> sonsJoal = (List<?>) champ(classe, "listSonJoal").get(lecteur);
		List<?> sons = (List<?>) champ(classe, "listSounds").get(lecteur);
		List<?> groupes = (List<?>) champ(classe, "listSoundBranchGroups").get(lecteur);
		// le son absent du zip est écarté des trois listes
		assertEquals(3, sonsJoal.size());
		assertEquals(3, sons.size());
		assertEquals(3, groupes.size());

		int[] trames = { TRAMES_FONTAINE, TRAMES_AMBIANCE, TRAMES_FONTAINE };
		for (int i = 0; i < trames.length; i++) {
			AudioInputStream donnees = AudioSystem.getAudioInputStream(
					((BackgroundSound) sons.get(i)).getSoundData().getInputStream());
			assertEquals(trames[i], donnees.getFrameLength(), "son " + i);
		}

		// sol de 10 x 8, comme celui de la visite exemple
		Bounds global = ((BackgroundSound) sons.get(1)).getSchedulingBounds();
		for (Point3d coin : new Point3d[] { new Point3d(0, 0, 0), new Point3d(10, 0, 0),
				new Point3d(0, 0, 8), new Point3d(10, 0, 8) })
			assertTrue(global.intersect(coin), coin.toString());
	}

	/**
	 * Les SOUND de la visite comme la construction les passe à l'extraction : zip, NAME, VOLUME,
	 * 1 global ou 2 zone, 1 BOUCLE ou 2 unique, ZONE.
	 */
	private static ArrayList<Object> sonsDeLaVisite(ZipFile zip) {
		return new ArrayList<Object>(Arrays.asList(
				son(zip, "manquant.wav", 1, null),
				son(zip, "fontaine.wav", 2, new BoundingBox(new Point3d(6, 0, 4.5), new Point3d(9.5, 100, 7.5))),
				son(zip, "ambiance.wav", 1, null),
				son(zip, "fontaine.wav", 2, new BoundingBox(new Point3d(0.5, 0, 1), new Point3d(3, 100, 3)))));
	}

	/** Les sons globaux en boucle, ceux de zone joués une fois, comme dans la visite exemple. */
	private static ArrayList<Object> son(ZipFile zip, String nom, int typeSon, Bounds zone) {
		return new ArrayList<Object>(Arrays.asList(zip, nom, Float.valueOf(1f), typeSon, typeSon, zone));
	}

	/** Un .wav muet, PCM 16 bits mono. */
	private static byte[] wav(int trames) throws Exception {
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[2 * trames]),
				new AudioFormat(8000f, 16, 1, true, false), trames), AudioFileFormat.Type.WAVE, sortie);
		return sortie.toByteArray();
	}

	private static void entree(ZipOutputStream zip, String nom, byte[] octets) throws Exception {
		zip.putNextEntry(new ZipEntry(nom));
		zip.write(octets);
		zip.closeEntry();
	}

	private static Field champ(Class<?> classe, String nom) throws Exception {
		Field champ = classe.getDeclaredField(nom);
		champ.setAccessible(true);
		return champ;
	}

	/** L'hôte de l'applet : ses paramètres dataPath, width et height. */
	private static AppletStub hote(String dataPath) {
		return new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String nom) {
				return nom.equals("dataPath") ? dataPath : nom.equals("width") ? "400" : nom.equals("height") ? "300" : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largeur, int hauteur) { }
		};
	}
}
