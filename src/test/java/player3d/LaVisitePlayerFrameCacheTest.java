package player3d;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Le Frame lancé par Java Web Start : la visite distante (code base + args[0]) est copiée dans
 * java.io.tmpdir/Free-Visit, et la copie de même taille est reprise au lancement suivant.
 * Les octets servis ne forment pas un zip : après la copie, le Frame montre l'erreur de chargement
 * et sort avec le code 1, comme en local. Il tourne dans sa propre JVM, sous un BasicService stub.
 */
class LaVisitePlayerFrameCacheTest {

	@TempDir
	static Path tmpdir;
	static HttpServer serveur;
	static byte[] visiteServie;

	@BeforeAll
	static void demarreServeur() throws IOException {
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			byte[] octets = visiteServie;
			echange.sendResponseHeaders(200, octets.length);
			try (OutputStream os = echange.getResponseBody()) {
				os.write(octets);
			}
		});
		serveur.start();
	}

	/** Java Web Start du Frame : son BasicService donne la code base, args[0], puis main(args[1]). */
	public static class JavaWebStart {
		public static void main(String[] args) throws IOException {
			URL codeBase = new URL(args[0]);
			BasicService basicService = new BasicService() {
				public URL getCodeBase() { return codeBase; }
				public boolean isOffline() { return false; }
				public boolean showDocument(URL url) { return false; }
				public boolean isWebBrowserSupported() { return false; }
			};
			ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
				public Object lookup(String nom) { return basicService; }
				public String[] getServiceNames() { return new String[] { "javax.jnlp.BasicService" }; }
			});
			LaVisitePlayerFrame.main(new String[] { args[1] });
		}
	}

	@AfterAll
	static void arreteServeur() {
		serveur.stop(0);
	}

	static byte[] lanceEtLitLaCopie(String visite, String octetsServis) throws Exception {
		visiteServie = octetsServis.getBytes();
		File sortie = tmpdir.resolve("sortie.txt").toFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-Djava.io.tmpdir=" + tmpdir,
				"-cp", System.getProperty("java.class.path"), JavaWebStart.class.getName(),
				"http://127.0.0.1:" + serveur.getAddress().getPort() + "/visites/", visite)
				.redirectErrorStream(true).redirectOutput(sortie).start();
		boolean fini = p.waitFor(60, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(fini, "le Frame ne finit pas sur une visite qui n'est pas un zip");
		assertEquals(1, p.exitValue(), Files.readString(sortie.toPath()));
		return Files.readAllBytes(tmpdir.resolve("Free-Visit").resolve(visite));
	}

	@Test
	void laCopieDeMemeTailleEstReprise() throws Exception {
		assertArrayEquals("premiere".getBytes(), lanceEtLitLaCopie("reprise.vis", "premiere"));
		// même taille, autres octets : la copie locale n'est pas retéléchargée
		assertArrayEquals("premiere".getBytes(), lanceEtLitLaCopie("reprise.vis", "seconde!"));
	}

	@Test
	void uneVisiteDAutreTailleEstTelechargeeANouveau() throws Exception {
		assertArrayEquals("ancienne".getBytes(), lanceEtLitLaCopie("changee.vis", "ancienne"));
		assertArrayEquals("nouvelle visite".getBytes(), lanceEtLitLaCopie("changee.vis", "nouvelle visite"));
	}
}
