/*
 * Loads a Collada model packed in a zip archive and returns it as a Java 3D scene node for one
 * instance placed by the inherited Instance3D settings. Both marshallAndReturnTgOf3dObject
 * overloads call a getBgCompleteColladaZipFile overload, one taking a File and one a path string.
 * That method scans the archive entries and takes the first whose name ends in "dae". It builds
 * jar: URLs for that entry and for a "models" folder inside the archive, then
 * getSceneOfColladaFile loads the scene with Collada14Loader. The resulting BranchGroup is wrapped
 * in a fresh TransformGroup; on any failure an empty BranchGroup is wrapped instead, so callers
 * never receive null.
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
import javax.vecmath.Vector3d;

import org.jdesktop.j3d.loaders.collada.Collada14Loader;


/**
 * <b>Instance3DCollada</b><br>
 * Cette classe va permettre de regrouper les differentes instances d'un même objet
 * @ElementMétier
 */
	public class    Instance3DCollada  extends  Instance3D {


	/**
	 * Forwards the translation, rotation, scale and owning Importe3DCollada unchanged to
	 * Instance3D, which keeps them; this class adds only the Collada loading.
	 */
	public Instance3DCollada(Importe3DCollada aImporte3DCollada, Vector3d trans, Vector3d rot, Double scale) {
		super(aImporte3DCollada, trans, rot, scale );
		
	}

	
	/** 
	 * Cette fonction doit rendre la TransformGroup contenant l' objet colladea demagé ~et "opérationnalisé"
	 * @param aPathDirectoryForTexturefiles
	 * @param aPathAndFilenameColladaFile
	 * @return
	 */
	protected TransformGroup marshallAndReturnTgOf3dObject(String aPathDirectoryForTexturefiles, String aPathAndFilenameColladaFile){
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) Debut");
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) aPathDirectoryForTexturefiles="+aPathDirectoryForTexturefiles);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) aPathAndFilenameColladaFile="+aPathAndFilenameColladaFile);

		
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...)  avant : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		// Resolves the archive from the path string, so aPathAndFilenameColladaFile must name the
		// zip file itself, not a folder.
		BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathDirectoryForTexturefiles, aPathAndFilenameColladaFile);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...)  apres : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		
		// The loaded group goes under a new TransformGroup, which starts with an identity
		// transform, so the caller gets one node it can move or attach as a whole.
		TransformGroup aTransformGroupOf3dObject = new TransformGroup();
		aTransformGroupOf3dObject.addChild(theColladaBG);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) fin");
		
		return aTransformGroupOf3dObject;
		
	}

	
	
	/**
	 * marshallAndReturnTgOf3dObject(String, String, File) <br/>
	 * Retourne la transformGroup de l'objet lu dans l'archive aColladaFileOnTempDirectory <br/>
	 * 
	 * @param aPathDirectoryForTexturefiles
	 * @param aPathAndFilenameColladaFile
	 * @param aColladaFileOnTempDirectory
	 * @return
	 */
	protected TransformGroup marshallAndReturnTgOf3dObject(String aPathDirectoryForTexturefiles, String aPathAndFilenameColladaFile,
			File aColladaFileOnTempDirectory) {
		
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) Debut");
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) aPathDirectoryForTexturefiles="+aPathDirectoryForTexturefiles);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) aPathAndFilenameColladaFile="+aPathAndFilenameColladaFile);

		
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...)  avant : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		// Only the File is used to find the archive; the two string parameters are printed to the
		// log and nothing else.
		BranchGroup theColladaBG = getBgCompleteColladaZipFile(aColladaFileOnTempDirectory);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...)  apres : BranchGroup theColladaBG = getBgCompleteColladaZipFile(aPathAndFilenameColladaFile);");
		
		TransformGroup aTransformGroupOf3dObject = new TransformGroup();
		aTransformGroupOf3dObject.addChild(theColladaBG);
		System.out.println("Instance3DCollada>>marshallAndReturnTgOf3dObject(...) fin");
		return aTransformGroupOf3dObject;
	}

	
	
	/**
	 * getBgCompleteColladaZipFile(File) <br/>
	 * appelle: getSceneOfColladaFile sur le premier .dae de l'archive zip <br/>
	 */
	private BranchGroup getBgCompleteColladaZipFile(File aColladaFileOnTempDirectory){
		BranchGroup aColladaObjetBGBidon;
		Scene aScene = null;
		System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  aColladaFileOnTempDirectory="+aColladaFileOnTempDirectory);
	
		try{

			// try-with-resources closes the ZipFile even when the loop returns early from inside
			// it.
			try (ZipFile zf = new ZipFile(aColladaFileOnTempDirectory)) {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry e = entries.nextElement();
				System.out.println("Importe3DCollada>>construction(Objet3dsProxy)  e.getName()="+e.getName());
				// The match is a plain suffix test, so only the first matching entry in the zip's
				// enumeration order is loaded, and any later .dae entries are ignored.
				if (e.getName().endsWith("dae")) {
					System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  cas .dae");
					
					// Je dois construire une URL Pour les textures
					String aStringTexturesDirectory = "jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+"images/";
					// Every URL here is "jar:file:" + archive path + "!/" + inner path; for
					// /tmp/obj.zip and entry models/obj.dae the model URL becomes
					// jar:file:/tmp/obj.zip!/models/obj.dae.
					URL aUrlDirPathForTextures =  new URL( aStringTexturesDirectory ) ;
					
					// Je veux construire une URL de base Dir pour le .dae à paritr de l'archive .zip
					String aStringColladaFileBaseDirectory  = "jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+"models";
					System.out.println( "Instance3DCollada>>getBgCompleteColladazipFile(String, String)  aStringColladaFileBaseDirectory = "+aStringColladaFileBaseDirectory );					
					// This "models" folder URL becomes the loader's base, so relative file
					// references inside the .dae resolve against that folder in the archive.
					URL aUrlColladaDirectoryBaseFile = new URL(aStringColladaFileBaseDirectory ) ;
					
					// Je veux virer l'URL du fichier .dae dans l'archive
					String aStringDaeFileStr = "jar:file:"+aColladaFileOnTempDirectory.toString()+"!/"+e.getName();
					System.out.println( "Instance3DCollada>>getBgCompleteColladazipFile(String, String)  aStringDaeFileStr = "+aStringDaeFileStr );					
					URL aUrlDaeFile = new URL(aStringDaeFileStr) ;
					
					
					System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  avant : aScene = getSceneOfDaeFile(u)");
					// getSceneOfColladaFile returns null when loading fails.
					aScene = 	getSceneOfColladaFile(aUrlColladaDirectoryBaseFile, aUrlDaeFile ) ;
					System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  apres : aScene = getSceneOfDaeFile(u)");
					
					System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  avant : aColladaObjetBG= aScene.getSceneGroup();");
					// If aScene is null this throws NullPointerException, which the catch below
					// prints before the method falls back to an empty BranchGroup.
					BranchGroup aColladaObjetBG= aScene.getSceneGroup();
					System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  apres : aColladaObjetBG= aScene.getSceneGroup();");
					return aColladaObjetBG;
				} 
			}
			}
			
		}
		catch(Exception e) { System.out.println(e); }

		// Reached when no entry name ends in "dae" or when any exception was caught above; an
		// empty group keeps the returned TransformGroup valid.
		aColladaObjetBGBidon = new BranchGroup();
		
		return aColladaObjetBGBidon;
	}
	
	
	
	
	
	/** 
	 * getSceneOfColladaFile(URL, URL) <br/>
	 * 
	 * Donne la ColladaFileScene qui correspond au fichier ColladaFile  fourni
	 * et
	 * dont les fichiers seront référencés par rapport à aUrlPathBaseDirectory
	 * par exemple : aUrlPathBaseDirectory	<br/>
	 * "jar:file:story.zip!/textures"	<br/>
	 * "file:C:/collada/thefile.zip!/textures"<br/> 
	 * 
	 * <br/>
	 * @return Scene, ou null si le chargement a echoue
	 */
	private Scene getSceneOfColladaFile( URL aUrlPathBaseDirectory , URL  aUrlDaeFile  ) {
		System.out.println("Instance3DCollada>>getSceneOfColladaFile(aDirPathForTextures, aUrlDaeFile)  debut ");
		System.out.println("Instance3DCollada>>getSceneOfColladaFile(aUrlPathBaseDirectory, aUrlDaeFile)  aUrlPathBaseDirectory="+aUrlPathBaseDirectory);
		System.out.println("Instance3DCollada>>getSceneOfColladaFile(aUrlDirPathForTextures, aUrlDaeFile)  aUrlDaeFile= "+aUrlDaeFile);

		Scene aScenewithColladaElements=null;
		// A new loader is made per call, so the base URL set next never leaks between loads.
		Collada14Loader loader = new Collada14Loader();
		System.out.println("Instance3DCollada>>getSceneOfColladaFile(...)  aUrlPathBaseDirectory="+aUrlPathBaseDirectory);
		// The base URL must be set before load, because the loader resolves the .dae file's
		// relative references against it while parsing.
		loader.setBaseUrl( aUrlPathBaseDirectory ) ;
		try{
			System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  avant : aScene = loader.load(u)");
			// Any exception from load, including parse or format errors, is printed and swallowed,
			// leaving the result null.
			aScenewithColladaElements = loader.load(aUrlDaeFile);
			System.out.println("Instance3DCollada>>construction(Objet3dsProxy)  apres : aScene = loader.load(u)");
			
		} catch (Exception e) {System.out.println(e);}
		 
		return aScenewithColladaElements;
	}
	
	
	
	
	
	/**
	 * getBgCompleteColladaZipFile(String, String) <br/>
	 * Cette	fonction est appelée par: marshallAndReturnTgOf3dObject <br/>
	 * appelle: getSceneOfColladaFile <br/>
	 */
	private BranchGroup getBgCompleteColladaZipFile
	(String aDirPathForTextures, String cheminEtNomfichierColladaZip
	){
		BranchGroup aColladaObjetBGBidon;
		Scene aScene = null;
		
		try {
			System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  cheminEtNomfichierColladaZip="+cheminEtNomfichierColladaZip);
		    try {
		        // The path string is turned into a File so it can be tested for being a directory
		        // before it is opened as a zip.
		        final File  f = new File(cheminEtNomfichierColladaZip);
		        // A directory path is only logged; control skips the zip scan and reaches the
		        // empty BranchGroup fallback.
		        if (f.isDirectory()) { System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  Erreur : chemin ne doit pas \ufffdtre un repertoire valeur: " + cheminEtNomfichierColladaZip ); }
		        else {
				System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  cas else : chemin ne doit pas \ufffdtre un repertoire valeur: " + cheminEtNomfichierColladaZip );

		        // Opening a file that is not a valid zip throws here; the inner catch prints it
		        // and the method returns an empty group.
		        try (ZipFile zf = new ZipFile(f)) {
			
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry e = entries.nextElement();
				System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  e.getName()="+e.getName());
				// Same rule as the File overload: the first entry in enumeration order whose name
				// ends in "dae" is loaded and the method returns at once.
				if (e.getName().endsWith("dae")) {
					System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  cas .dae");
					
					// Je dois construire une URL Pour les textures
					String aStringTexturesDirectory = "jar:file:"+f.toString()+"!/"+"images/";
					URL aUrlDirPathForTextures =  new URL( aStringTexturesDirectory ) ;
					
					// Je veux construire une URL de base Dir pour le .dae à paritr de l'archive .zip
					String aStringColladaFileBaseDirectory  = "jar:file:"+f.toString()+"!/"+"models";
					System.out.println( "Instance3DCollada>>getBgCompleteColladaZipFile(String, String)  aStringColladaFileBaseDirectory = "+aStringColladaFileBaseDirectory );					
					// The base URL points at the archive's "models" folder, so the archive is
					// expected to keep that layout.
					URL aUrlColladaDirectoryBaseFile = new URL(aStringColladaFileBaseDirectory ) ;
					
					// Je veux virer l'URL du fichier .dae dans l'archive
					String aStringDaeFileStr = "jar:file:"+f.toString()+"!/"+e.getName();
					System.out.println( "Instance3DCollada>>getBgCompleteColladaZipFile(String, String)  aStringDaeFileStr = "+aStringDaeFileStr );					
					URL aUrlDaeFile = new URL(aStringDaeFileStr) ;
					
					
					System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  avant : aScene = getSceneOfDaeFile(u)");
					 aScene = 	getSceneOfColladaFile(aUrlColladaDirectoryBaseFile, aUrlDaeFile ) ;
					System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  apres : aScene = getSceneOfDaeFile(u)");
					
					System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  avant : aColladaObjetBG= aScene.getSceneGroup();");
					// A null scene from a failed load makes this line throw; the catch just below
					// turns that into the empty-group fallback.
					BranchGroup aColladaObjetBG= aScene.getSceneGroup();
					System.out.println("Instance3DCollada>>getBgCompleteColladaZipFile(Objet3dsProxy)  apres : aColladaObjetBG= aScene.getSceneGroup();");
					return aColladaObjetBG;
				} 
			}
			}
	        }
        }
		catch(Exception e) { System.out.println(e); }
		}
		catch(ParsingErrorException e)  {
			 // Handles a ParsingErrorException that reaches this outer level by printing it and
			 // ending the whole JVM with status 1.
			 System.err.println( e ) ;
			 System.exit( 1 ) ;
		 } catch( IncorrectFormatException e )
		 {
			 // Handles an IncorrectFormatException the same way, printing it and exiting with
			 // status 1.
			 System.err.println( e ) ;
			 System.exit( 1 ) ;
		 }
		// Pas de .dae trouve ou erreur : on rend un BranchGroup vide
		aColladaObjetBGBidon = new BranchGroup();
		
		// Returned when the path is a directory, no "dae" entry exists, or an exception was
		// caught, so callers always get a non-null group.
		return aColladaObjetBGBidon;
	}

	/**
	 * Marks this instance as not coming from a 3DS import, so code that branches on the import
	 * type can tell the two kinds apart.
	 */
	@Override
	public boolean isImporte3DS() {
		return false;
	}

	/**
	 * Marks this instance as a Collada import, matching the zip-and-.dae loading path in this
	 * class.
	 */
	@Override
	public boolean isImporte3DCollada() {
		return true;
	}

 
}
