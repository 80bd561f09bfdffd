/*
 * Loads a COLLADA model from a zip archive and wraps it in a TransformGroup. Both
 * `marshallAndReturnTgOf3dObject` variants open the archive (one from a path string, one from a
 * File) and take the first entry whose name ends in "dae". They build `jar:file:` URLs for that
 * entry and for a "models" folder inside the archive, then pass them to one static
 * `Collada14Loader`. That loader's base URL is reset just before each load. If the archive can't
 * be read, holds no matching entry, or loading fails, the caller gets an empty BranchGroup instead
 * of the model.
 */
package player3d.import3DS;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.TransformGroup;

import org.jdesktop.j3d.loaders.collada.Collada14Loader;

public class Importe3DCollada extends Importe3D {

	public Importe3DCollada(ZipFile zipFileDatas, String fichier) {
		super(zipFileDatas, fichier);
	}

	/**
	 * Path-string variant: the zip is located from `aPathAndFilenameColladaFile`, and the loaded
	 * group becomes the only child of a new TransformGroup.
	 */
	@Override
	protected TransformGroup marshallAndReturnTgOf3dObject(
			String aPathDirectoryForTexturefiles,
			String aPathAndFilenameColladaFile) {
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) Debut");
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) aPathDirectoryForTexturefiles="+aPathDirectoryForTexturefiles);
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) aPathAndFilenameColladaFile="+aPathAndFilenameColladaFile);
		
		 System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...)  avant : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		 // Never null here: the helper returns either the loaded scene group or a fresh empty
		 // BranchGroup.
		 BranchGroup theColladaBG  = getBgCompleteColladaZipFile(aPathDirectoryForTexturefiles,aPathAndFilenameColladaFile);
		 System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...)  apres : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		
		 TransformGroup aTransformGroupOf3dObject = new TransformGroup();
		 aTransformGroupOf3dObject.addChild(theColladaBG);
		
		 System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) fin");
		return aTransformGroupOf3dObject;
	}
	


	/**
	 * File variant: the archive already on disk is opened directly, and the two path strings are
	 * only printed.
	 */
	@Override
	protected TransformGroup marshallAndReturnTgOf3dObject(
			String aPathDirectoryForTexturefiles,
			String aPathAndFilenameColladaFile, File aColladaFileOnTempDirectory) {
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) Debut");
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) aPathDirectoryForTexturefiles="+aPathDirectoryForTexturefiles);
		System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) aPathAndFilenameColladaFile="+aPathAndFilenameColladaFile);
		
		 System.out.println("Objet3dsBG>>marshallAndReturnTgOf3dObject(...)  avant : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		 BranchGroup theColladaBG  = getBgCompleteColladaZipFile(aColladaFileOnTempDirectory);
		 System.out.println("Objet3dsBG>>marshallAndReturnTgOf3dObject(...)  apres : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		
		 TransformGroup aTransformGroupOf3dObject = new TransformGroup();
		 aTransformGroupOf3dObject.addChild(theColladaBG);
		
		 System.out.println("Importe3DCollada>>marshallAndReturnTgOf3dObject(...) fin");
		return aTransformGroupOf3dObject;
	}
	
	/**
	 * Example: archive /tmp/m.zip with entry "models/house.dae" gives the model URL
	 * "jar:file:/tmp/m.zip!/models/house.dae" and the base URL "jar:file:/tmp/m.zip!/models".
	 */
	private BranchGroup getBgCompleteColladaZipFile(File aColladaFileOnTempDirectory){

		Scene aScene = null;
		BranchGroup aColladaObjetBG;
		System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  aColladaFileOnTempDirectory="+aColladaFileOnTempDirectory);
		// The zip is only used to list entry names and is closed when the method returns or
		// throws; the loader reads the entry itself through its `jar:` URL.
		try (ZipFile zf = new ZipFile(aColladaFileOnTempDirectory)) {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			ZipEntry e;
			while (entries.hasMoreElements()) {
				e = entries.nextElement();
				System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  e.getName()="+e.getName());
				// The suffix test is case-sensitive and has no dot, so "MODEL.DAE" is skipped.
				// Only the first match in the archive's enumeration order is loaded; later .dae
				// entries are never reached.
				if(e.getName().endsWith("dae")){
					System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  cas .dae");
					
					String aStringTexturesDirectory  = "jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+"images/";
		            URL     aUrlTexturesDirectory    = new URL(aStringTexturesDirectory);
		            
		            String  aStringColladaFileBaseDirectory  ="jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+"models";            
		            System.out.println("Importe3DCollada>>getBgCompleteColladazipFile(String, String)  aStringColladaFileBaseDirectory = "+aStringColladaFileBaseDirectory);
		            // A malformed URL string throws here, and the catch below turns that into the
		            // empty-group result.
		            URL     aUrlColladaDirectoryBaseFile   = new URL(aStringColladaFileBaseDirectory);
				    
				    // The entry name is appended verbatim after "!/", so any sub-folders in it
				    // stay part of the URL.
				    String aStringDaeFileStr  = "jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+e.getName();
				    System.out.println("Importe3DCollada>>getBgCompleteColladazipFile(String, String)  aStringDaeFileStr = "+aStringDaeFileStr);	               
		            URL  aUrlDaeFile = new URL(aStringDaeFileStr);
					System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  avant : aScene = getSceneOfDaeFile(u)");
					aScene = getSceneOfColladaFile(aUrlColladaDirectoryBaseFile, aUrlDaeFile);
					System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  apres : aScene = getSceneOfDaeFile(u)");
					System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  avant : aColladaObjetBG= aScene.getSceneGroup();");
					// If the load failed, `aScene` is null and this call throws; the catch below
					// then yields the empty group.
					aColladaObjetBG= aScene.getSceneGroup();
					System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  apres : aColladaObjetBG= aScene.getSceneGroup();");
					return aColladaObjetBG;	
				}
			}
		} catch (Exception e) {
			// Every exception is printed to standard output and swallowed, so callers never see a
			// load failure except as an empty model.
			System.out.println(e);
		}
		// Reached when no entry ends in "dae" or when anything above threw.
		aColladaObjetBG = new BranchGroup();
		return  aColladaObjetBG;
	}

	
	/**
	 * Static, so every instance of this class shares one loader, created on the first call to
	 * `getCollada14Loader`.
	 */
	private static Collada14Loader lienCollada14Loader=null;
	private Collada14Loader getCollada14Loader() {
		if(lienCollada14Loader==null){
			System.out.println("Importe3DCollada>>getCollada14Loader() avant : lienCollada14Loader = new Collada14Loader(); ");
			lienCollada14Loader = new Collada14Loader();
			System.out.println("Importe3DCollada>>getCollada14Loader() apres : lienCollada14Loader = new Collada14Loader(); ");
		}
		System.out.println("Importe3DCollada>>getCollada14Loader() Fin");
		return lienCollada14Loader;
	}
	
    /**
     * Returns null when `load` throws; the callers' `getSceneGroup()` call then fails into their
     * empty-group fallback.
     */
    private Scene getSceneOfColladaFile(URL aUrlPathBaseDirectory, URL aUrlDaeFile){
    	System.out.println("Importe3DCollada>>getSceneOfColladaFile(aDirPathForTextures, aUrlDaeFile)  debut ");
		System.out.println("Importe3DCollada>>getSceneOfColladaFile(aUrlPathBaseDirectory, aUrlDaeFile)  aUrlPathBaseDirectory="+aUrlPathBaseDirectory);
		System.out.println("Importe3DCollada>>getSceneOfColladaFile(aUrlDirPathForTextures, aUrlDaeFile)  aUrlDaeFile= "+aUrlDaeFile);
		
    	Scene aScenewithColladaElements = null;
    	
    	System.out.println("Importe3DCollada>>getSceneOfColladaFile(...)  aUrlPathBaseDirectory="+aUrlPathBaseDirectory);
        // The base URL is state kept in the shared loader, so it must be set right before each
        // `load` for the .dae's relative references to resolve against this archive.
        getCollada14Loader().setBaseUrl(aUrlPathBaseDirectory);
		try {
			System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  avant : aScene = loader.load(u)");
			aScenewithColladaElements = getCollada14Loader().load(aUrlDaeFile);
			System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  apres : aScene = loader.load(u)");
			
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return aScenewithColladaElements;
    	
    }
    
	private BranchGroup getBgCompleteColladaZipFile(String aDirPathForTextures, String cheminEtNomfichierColladaZip){
	
		Scene aScene = null;
		BranchGroup aColladaObjetBG;
		try {
			System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  cheminEtNomfichierColladaZip="+cheminEtNomfichierColladaZip);
			try {
				File f = new File(cheminEtNomfichierColladaZip);
				// A directory path is only logged and falls through to the empty group. A path
				// that does not exist passes this test, but the ZipFile constructor then throws
				// into the inner catch.
				if(!f.isDirectory()){
					System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  cas else : chemin ne doit pas \ufffdtre un repertoire valeur: "+cheminEtNomfichierColladaZip);
					try (ZipFile zf = new ZipFile(f)) {
					Enumeration<? extends ZipEntry> entries = zf.entries();
					ZipEntry e;
					while (entries.hasMoreElements()) {
						e = entries.nextElement();
						System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  e.getName()="+e.getName());
						if(e.getName().endsWith("dae")){
							System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  cas .dae");
							String aStringTexturesDirectory  = "jar:file:"+f.toString()+"!/"+"images/";
				            URL     aUrlTexturesDirectory    = new URL(aStringTexturesDirectory);
				            
				            String  aStringColladaFileBaseDirectory  ="jar:file:"+f.toString()+"!/"+"models";            
				            System.out.println("Importe3DCollada>>getBgCompleteColladazipFile(String, String)  aStringColladaFileBaseDirectory = "+aStringColladaFileBaseDirectory);
				            URL     aUrlColladaDirectoryBaseFile   = new URL(aStringColladaFileBaseDirectory);
						    
						    String aStringDaeFileStr  = "jar:file:"+f.toString()+"!/"+e.getName();
						    System.out.println("Importe3DCollada>>getBgCompleteColladazipFile(String, String)  aStringDaeFileStr = "+aStringDaeFileStr);	               
				            URL  aUrlDaeFile = new URL(aStringDaeFileStr);

							System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  avant : aScene = getSceneOfDaeFile(u)");
							aScene = getSceneOfColladaFile(aUrlColladaDirectoryBaseFile, aUrlDaeFile);
							System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  apres : aScene = getSceneOfDaeFile(u)");
							System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  avant : aColladaObjetBG= aScene.getSceneGroup();");
							aColladaObjetBG= aScene.getSceneGroup();
							System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  apres : aColladaObjetBG= aScene.getSceneGroup();");
							return aColladaObjetBG;
						}
					}
					}
				}else{
					System.out.println("Objet3dsBG>>construction(Objet3dsProxy)  Erreur : chemin ne doit pas \ufffdtre un repertoire valeur: "+cheminEtNomfichierColladaZip);
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		} catch (ParsingErrorException e) {
			System.err.println(e);
			System.exit(1);
		} catch (IncorrectFormatException e) {
			System.err.println(e);
			System.exit(1);
		}
		aColladaObjetBG = new BranchGroup();
		return  aColladaObjetBG;
	}

	/**
	 * Type flags let callers holding an `Importe3D` tell the two formats apart; this class always
	 * answers COLLADA.
	 */
	@Override
	public boolean isImporte3DS() {
		return false;
	}

	@Override
	public boolean isImporte3DCollada() {
		return true;
	}
	

}
