/*
 * Loads a 3DS model with `Inspector3DS` from a file path, looking up textures in a given
 * directory, and returns the model's TransformGroup. The constructor also builds an `Instance3D`
 * that places the model with a translation, three per-axis rotation angles and a scale.
 */
package player3d.import3DS;

import com.mnstarfire.loaders3d.Inspector3DS;
import com.sun.j3d.utils.image.ImageException;

import java.io.File;
import java.util.zip.ZipFile;

import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class Importe3DS extends Importe3D {

	/**
	 * An anonymous `Instance3D` subclass that reports itself as 3DS; the caller reads it through
	 * `getInstance3D()`.
	 */
	private Instance3D lienInstance3D;

	public Importe3DS(ZipFile    zipFileDatas, String fichier, Vector3d itrans,
			Vector3d irot, Double iscale) {
		super(zipFileDatas, fichier);
		// The model is placed at its POS, ROT and ECHELLE through a Link to the shared group.
		lienInstance3D = new Instance3D(this, itrans, irot, iscale) {
			public boolean isImporte3DS() { return true; }
			public boolean isImporte3DCollada() { return false; }
		};
	}

	public Instance3D getInstance3D() {
		return lienInstance3D;
	}

	/**
	 * The File argument does not take part; loading delegates with only the two path strings.
	 */
	@Override
	protected TransformGroup marshallAndReturnTgOf3dObject(String aPathDirectoryForTexturefiles, String aPathAndFilename3dFile, File afile) {
		return marshallAndReturnTgOf3dObject(aPathDirectoryForTexturefiles,aPathAndFilename3dFile);

	}


	@Override
	protected TransformGroup marshallAndReturnTgOf3dObject(String aPathDirectoryForTexturefiles, String aPathAndFilename3dFile) {
		System.out.println("Importe3DS>>getTgOf3dObject(...) Debut");
		System.out.println("Importe3DS>>getTgOf3dObject(...) aPathDirectoryForTexturefiles="+aPathDirectoryForTexturefiles);
		System.out.println("Importe3DS>>getTgOf3dObject(...) aPathAndFilename3dFile="+aPathAndFilename3dFile);
		
		Inspector3DS insP = new Inspector3DS(aPathAndFilename3dFile);
		System.out.println("Importe3DS>>getTgOf3dObject(...) Apres instanciation Inspector3DS(...)");
		// The texture path is set before `parseIt` so that textures are looked up in that
		// directory while parsing.
		insP.setTexturePath(aPathDirectoryForTexturefiles);
		try {
			insP.parseIt();
			System.out.println("Importe3DS>>getTgOf3dObject(...) Apres insP.parseIt()");
		} catch (ImageException imageException) {
			System.out.println("Importe3DS>>getTgOf3dObject(...)  Erreur sur les textures !  (1) aPathDirectoryForTexturefiles  :"+aPathDirectoryForTexturefiles);
			System.out.println("Importe3DS>>getTgOf3dObject(...)  Erreur sur les textures !  (2) aPathAndFilename3dFile  :"+aPathAndFilename3dFile);

		}
		TransformGroup aTransformGroupOf3dObject= insP.getModel();
	
		return aTransformGroupOf3dObject;
	}


	@Override
	public boolean isImporte3DS() {
		return true;
	}

	@Override
	public boolean isImporte3DCollada() {
		return false;
	}


}
