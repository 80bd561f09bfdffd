package player3d.import3DS;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/** Un OBJETCOLLADA : le .dae de FILE.zip est lu en un modele non vide. */
class Importe3DColladaTest {

	@Test
	void leModeleColladaEstLu() throws Exception {
		ZipFile visite = new ZipFile(new File(getClass().getResource("/objets3d/visite-collada.zip").toURI()));
		Importe3DCollada objet = new Importe3DCollada(visite, "table");

		assertFalse(objet.getBounds().isEmpty(), "modele vide");
	}
}
