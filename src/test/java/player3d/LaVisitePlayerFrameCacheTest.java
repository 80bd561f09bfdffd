package player3d;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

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
 * Les octets servis ne forment pas un zip : main s'arrête après la copie, sans construire la 3D.
 */
class LaVisitePlayerFrameCacheTest {

	@TempDir
	static Path tmpdir;
	static HttpServer serveur;
	static byte[] visiteServie;

	@BeforeAll
	static void demarreServeurEtCodeBase() throws IOException {
		System.setProperty("java.io.tmpdir", tmpdir.toString());
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			byte[] octets = visiteServie;
			echange.sendResponseHeaders(200, octets.length);
			try (OutputStream os = echange.getResponseBody()) {
				os.write(octets);
			}
		});
		serveur.start();
		URL codeBase = new URL("http://127.0.0.1:" + serveur.getAddress().getPort() + "/visites/");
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
	}

	@AfterAll
	static void arreteServeur() {
		serveur.stop(0);
	}

	static byte[] lanceEtLitLaCopie(String visite, String octetsServis) throws IOException {
		visiteServie = octetsServis.getBytes();
		LaVisitePlayerFrame.main(new String[] { visite });
		return Files.readAllBytes(tmpdir.resolve("Free-Visit").resolve(visite));
	}

	@Test
	void laCopieDeMemeTailleEstReprise() throws IOException {
		assertArrayEquals("premiere".getBytes(), lanceEtLitLaCopie("reprise.vis", "premiere"));
		// même taille, autres octets : la copie locale n'est pas retéléchargée
		assertArrayEquals("premiere".getBytes(), lanceEtLitLaCopie("reprise.vis", "seconde!"));
	}

	@Test
	void uneVisiteDAutreTailleEstTelechargeeANouveau() throws IOException {
		assertArrayEquals("ancienne".getBytes(), lanceEtLitLaCopie("changee.vis", "ancienne"));
		assertArrayEquals("nouvelle visite".getBytes(), lanceEtLitLaCopie("changee.vis", "nouvelle visite"));
	}
}
