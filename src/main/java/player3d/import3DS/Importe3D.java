/*
 * Loads a 3D model into a Java 3D SharedGroup that callers get through getSharedGroup and query
 * through getBounds and containsPoint. One constructor parses a 3DS file directly with
 * Inspector3DS. Another takes a ZIP archive and a base name: it copies the inner "<name>.zip"
 * entry to a temp file, unpacks a copy beside itself for 3DS models, then asks the subclass's
 * marshallAndReturnTgOf3dObject to build the TransformGroup. The subclass's isImporte3DS and
 * isImporte3DCollada answers choose which file path is built, and every constructor sets the
 * group's read capabilities before any child is added.
 */
package player3d.import3DS;

import com.mnstarfire.loaders3d.Inspector3DS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public abstract class Importe3D {
	/**
	 * Root node handed to callers. Each loading constructor adds one model child to it, while the
	 * no-argument constructor leaves it empty.
	 */
	private javax.media.j3d.SharedGroup    lienSharedGroup = new javax.media.j3d.SharedGroup();
	/**
	 * Texture directory, set to "." by each constructor and replaced by setTexturePath.
	 */
	private String                         cheminTexture   ;
	/**
	 * Archive that the copy helpers read entries from; it stays null unless the archive
	 * constructor sets it.
	 */
	private ZipFile                        zipFileDatas    ;
	//**************************************************
	//                   CONSTRUCTEUR
	//**************************************************
	public Importe3D(){
		super();
		// Capabilities can only be set while the node is not yet live. They let bounds and
		// children be read after the group is attached to a live scene.
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_BOUNDS_READ );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ   );
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_CHILDREN_READ  );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_COLLISION_BOUNDS_READ  );
		this.cheminTexture   =   "."   ;
		this.zipFileDatas    =   null  ;
	}

//**************************************************
//                   CONSTRUCTEUR
//**************************************************
	public Importe3D( String fichier){
		super();
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_BOUNDS_READ );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ   );
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_CHILDREN_READ  );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_COLLISION_BOUNDS_READ  );
		this.cheminTexture   =   "."   ;
		this.zipFileDatas    =   null  ;
		
		java.util.Date DATE_BEGIN_CONSTRUCTOR_Importe3DS =  new java.util.Date()   ;
		javax.media.j3d.TransformGroup aTransformGroup = new javax.media.j3d.TransformGroup()    ;	
		// Inspector3DS parses the file named by fichier, and getModel returns the loaded scene as
		// a TransformGroup, which is then wrapped in a group of its own.
		Inspector3DS insP = new Inspector3DS( fichier )                         ;
		insP.parseIt()                                                          ;
		javax.media.j3d.TransformGroup model = insP.getModel()                  ;
		// Transform read and write capabilities let callers move the wrapped model after it goes
		// live.
		aTransformGroup.setCapability(javax.media.j3d.TransformGroup.ALLOW_TRANSFORM_READ)    ;
		aTransformGroup.setCapability(javax.media.j3d.TransformGroup.ALLOW_TRANSFORM_WRITE)   ;	
		aTransformGroup.addChild(model)                                         ;
		lienSharedGroup.addChild(aTransformGroup)                               ;
	}
//************************************************
//               CONSTRUCTEUR COLLADA
//************************************************
	public Importe3D( ZipFile  zipFileDatas ,String fichier){
		super();
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_BOUNDS_READ );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_AUTO_COMPUTE_BOUNDS_READ   );
		this.lienSharedGroup.setCapability(lienSharedGroup.ALLOW_CHILDREN_READ  );
		this.lienSharedGroup.setCapability(javax.media.j3d.SharedGroup.ALLOW_COLLISION_BOUNDS_READ  );
		this.cheminTexture   =   "."   ;
		this.zipFileDatas    =   null  ;
		
		System.out.println("Importe3DCollada>>constructeur(ZipFile zipFileDatas,String fichier) Debut ");
		System.out.println("Importe3DCollada>>constructeur(ZipFile zipFileDatas,String fichier) fichier= "+fichier);
		
		java.util.Date DATE_BEGIN_CONSTRUCTOR_Importe3DS =  new java.util.Date()   ;	
		// Stored before the copy helpers run, since they read their entries from this archive.
		this.zipFileDatas    =  zipFileDatas ;
		String   tempDirectory    =  null   ;
		
		System.out.println("Importe3D>>Constructeur  Dur\ufffd\ufffd Etape01  ="+((new Date().getTime())-(DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())) /1000.0  + " sec.");
		
		System.out.println("Importe3D>>Constructeur(...,...,)  fichier  ="+fichier);
		
		// The model is looked up as a nested entry named fichier plus ".zip", so fichier "chair"
		// looks up "chair.zip".
		ZipEntry entry                      =  zipFileDatas.getEntry(fichier+".zip")                    ;
		// The copy is a temp file in the default temp directory, and it is passed on to the
		// subclass as fileToImport.
		File     aColladaFileOnTempDirectory = copyandReturn3dZipFile(entry ) ;
		// A 3DS archive is also unpacked: the .3ds and its textures land in tempDirectory.
		if(isImporte3DS()) tempDirectory = get3dObjectTempDir(entry);
		
		System.out.println("Importe3D>>Constructeur(...,...,)  tempDirectory  ="+tempDirectory);
		
		System.out.println("Importe3D>>Constructeur  Dur\ufffd\ufffd Etape02  ="+((new Date().getTime())-(DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())) /1000.0  + " sec.");
		System.out.println("Importe3D>>Constructeur  Dur\ufffd\ufffd Etape04  ="+((new Date().getTime())-(DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())) /1000.0  + " sec.");
		System.out.println("Importe3D>>Constructeur(...) Avant instanciation Inspector3DS("+tempDirectory+File.separator+fichier+".3ds"+")"   );
		// The path is built from tempDirectory. For a 3DS model, "/tmp" and "chair" give
		// "/tmp/chair.3ds". If neither flag is true, the path stays empty.
		String aPathAndFilenameOf3dObjectFile = "";
		if(isImporte3DS()){
			aPathAndFilenameOf3dObjectFile = tempDirectory+File.separator+fichier+".3ds";
		}
		else if(isImporte3DCollada()){ 
			aPathAndFilenameOf3dObjectFile = tempDirectory+File.separator+fichier+".zip";
		}
		System.out.println("Importe3D>>Constructeur(...) aPathAndFilenameOf3dObjectFile="+aPathAndFilenameOf3dObjectFile );
		
		System.out.println("Importe3D>>Constructeur  Avant : this.marshallAndReturnTgOf3dObject(tempDirectory , aPathAndFilenameOf3dObjectFile  );");
		// The three arguments reach the subclass in order, as fichier, path and fileToImport.
		javax.media.j3d.TransformGroup aTransformGroupOf3dObject =  this.marshallAndReturnTgOf3dObject(tempDirectory , aPathAndFilenameOf3dObjectFile ,aColladaFileOnTempDirectory );
		System.out.println("Importe3D>>Constructeur  Apres : this.marshallAndReturnTgOf3dObject(tempDirectory , aPathAndFilenameOf3dObjectFile  );");
		
		// The model is attached only after the capabilities are set on the group.
		lienSharedGroup.addChild(aTransformGroupOf3dObject)                               ;		
		System.out.println("Importe3D>>Constructeur  Dur\ufffd\ufffd Etape09  ="+((new Date().getTime())-(DATE_BEGIN_CONSTRUCTOR_Importe3DS.getTime())) /1000.0  + " sec.");
	}
	
		


	
//*******************************************
//*         SET TEXTURE DIRECTORY          *
//*******************************************
	public void setTexturePath( String chemin_ ){
		this.cheminTexture = chemin_;
	}
//*******************************************
//*            GET SHAREDGROUP             *
//*******************************************
	public javax.media.j3d.SharedGroup getSharedGroup(){
		return this.lienSharedGroup;
	}
//*******************************************
//*               getBounds                *
//*******************************************
	public javax.media.j3d.Bounds getBounds(){
		// These bounds can be read on a live group only because ALLOW_BOUNDS_READ was set in the
		// constructor.
		return this.lienSharedGroup.getBounds();
	}
//*****************************************************
//*                 containsPoint                    *
//*****************************************************
	public boolean containsPoint( javax.vecmath.Point3d _point ){
		javax.vecmath.Point3d origine = new javax.vecmath.Point3d();
      // A BoundingSphere built from the group's bounds encloses them, so the test is against a
      // sphere, not the exact shape. With centre (0,0,0), radius 2 and point (1,1,1), the distance
      // is about 1.732, so the result is true.
      javax.media.j3d.BoundingSphere bounds = new javax.media.j3d.BoundingSphere(this.getSharedGroup().getBounds());
      bounds.getCenter(origine); 
      double rayon =  bounds.getRadius();
		double distance = Math.sqrt( Math.pow( _point.x-origine.x,2) + Math.pow(_point.y-origine.y,2) + Math.pow(_point.z-origine.z , 2)  );
		// A point lying exactly on the sphere counts as inside.
		if ( distance <= rayon ) return true;
		else return false;
	}
//************************************************
//            get3dObjectTempDir( )             *
//************************************************
private String  get3dObjectTempDir( ZipEntry   aZipEntry ){
		   // Makes a temp copy of the entry, unpacks that copy into the copy's parent directory,
		   // and returns that directory.
		   File theTempo3dsZipFile        = trtCopy3dsZipFileOnTempDirectory(aZipEntry);
		   String tempo3dsZipfileDirectory = theTempo3dsZipFile.getParent();
		trtExtractDataFilesInside3dsZipFileOnTempDirectory(theTempo3dsZipFile);
		
		return tempo3dsZipfileDirectory;
	}
//************************************************
//            copyandReturn3dZipFile( )         *
//************************************************
private File  copyandReturn3dZipFile( ZipEntry   aZipEntry ){
	System.out.println("Importe3DCollada>>copyandReturn3dZipFile(ZipEntry) Debut ");
	System.out.println("Importe3DCollada>>copyandReturn3dZipFile(ZipEntry) aZipEntry= "+aZipEntry);	
	// Returns the copied file itself, not its directory.
	File   theTempo3dsZipFile   = trtCopy3dsZipFileOnTempDirectory(aZipEntry);
	   String tempo3dsZipfileDirectory = theTempo3dsZipFile.getParent();
	
	return  theTempo3dsZipFile;
}
//************************************************
//          trtCopy3dsZipFileOnTempDirectory()   *
//************************************************
private File trtCopy3dsZipFileOnTempDirectory(  ZipEntry   aZipEntry ){
	System.out.println("Importe3DCollada>>trtCopy3dsZipFileOnTempDirectory(ZipEntry) Debut ");
	System.out.println("Importe3DCollada>>trtCopy3dsZipFileOnTempDirectory(ZipEntry) aZipEntry= "+aZipEntry);
	System.out.println("Importe3DCollada>>trtCopy3dsZipFileOnTempDirectory(ZipEntry) aZipEntry.getName()= "+ aZipEntry.getName());
	File fileTempo3DsZip = null ;
		try{
			InputStream        istr = zipFileDatas.getInputStream( aZipEntry   );
			BufferedInputStream bis = new BufferedInputStream(istr);
			
			 // The entry name is used as the suffix, so the file keeps the entry's extension, for
			 // example "temp" plus digits plus "chair.zip", in java.io.tmpdir.
			 fileTempo3DsZip = File.createTempFile("temp", aZipEntry.getName());
			
			System.out.println("fichier fileTempo3DsZip.getAbsolutePath()= "+fileTempo3DsZip.getAbsolutePath());
			System.out.println("fichier fileTempo3DsZip.getCanonicalPath()= "+fileTempo3DsZip.getCanonicalPath());
			String aCanonicalPathFor3dzipFile   = fileTempo3DsZip.getCanonicalPath();
			String anAbsolutePathFor3dzipFile   = fileTempo3DsZip.getAbsolutePath();
			
			System.out.println("fichier aCanonicalPathFor3dzipFile = "+aCanonicalPathFor3dzipFile);
			System.out.println("fichier anAbsolutePathFor3dzipFile = "+anAbsolutePathFor3dzipFile);
			
			FileOutputStream  fos = new FileOutputStream( fileTempo3DsZip);
			// Copying stops after the entry's declared size or at end of stream, whichever comes
			// first. A size of 2500 reads 1024, 1024, then 452 bytes. A size of 0 or -1 (unknown)
			// leaves an empty file.
			int  sz  = (int)aZipEntry.getSize()                         ;
			int  N   = 1024                                              ;
			byte buf[] = new byte[N]                                    ; 
			int  ln    = 0                                              ;
			while ( (sz > 0) && ((ln = bis.read(buf, 0, (int)Math.min(N, sz))) != -1) ) {
					fos.write(buf, 0, ln);
					sz -= ln;
			}
			bis.close();
			fos.flush();
			fos.close();
		}
		catch(IOException e){
			e.printStackTrace();
			// On any read or write error, the caller gets null instead of a file.
			return null;
		}
		return fileTempo3DsZip;
	}
//*********************************************************
//trtExtractDataFilesInside3dsZipFileOnTempDirectory(...) *
//*********************************************************
private void  trtExtractDataFilesInside3dsZipFileOnTempDirectory( File theTempo3dsZipFile ){
	try{
		String aCanonicalPathFor3dzipFile   = theTempo3dsZipFile.getCanonicalPath();
		// The canonical form of the target directory, used by isInsideDirectory to compare fully
		// resolved paths.
		String aCanonicalTempDirectory      = theTempo3dsZipFile.getParentFile().getCanonicalPath();
		ZipFile    theZipFile   = new ZipFile(aCanonicalPathFor3dzipFile );
		try{
		int        N          = 1024                                            ;
		// Entries are written under the temp file's own directory; a folder entry, or the folder
		// of an entry, is made there first.
		for(Enumeration<? extends ZipEntry> entries = theZipFile.entries(); entries.hasMoreElements();) {
			ZipEntry               entry02      = (ZipEntry )entries.nextElement()           ;
			// Entry names are resolved against the temp directory, so "tex/wood.jpg" becomes
			// <tmp>/tex/wood.jpg.
			File                   file02          = new File(theTempo3dsZipFile.getParent()+File.separator+entry02.getName() )    ;
			// Entries whose resolved path falls outside the temp directory, such as "../x.jpg",
			// are logged and skipped.
			if (!isInsideDirectory(aCanonicalTempDirectory, file02)) {
				System.out.println("Importe3D>>trtExtractDataFilesInside3dsZipFileOnTempDirectory entree ignoree : "+entry02.getName());
				continue;
			}
			if (entry02.isDirectory()) { file02.mkdirs(); continue; }
			// Creates any folder the entry's path needs, even when the archive lists no folder
			// entry for it.
			file02.getParentFile().mkdirs()                                                      ;
			InputStream            inputStream02   = theZipFile.getInputStream(entry02)       ;	
			BufferedInputStream    bufferedIS02    = new BufferedInputStream(inputStream02)   ;
			FileOutputStream       aFileOutputStream02 = null                            ;
			try{
			aFileOutputStream02 = new FileOutputStream( file02  )                            ;
			int                    sz02           = (int)entry02.getSize()    ;
			byte                   buf02[]         = new byte[N]               ; 
			int                    ln02            = 0                         ;
			// Follows the same size-bounded loop as the first copy: at most N bytes per read,
			// ending at the declared size or at end of stream.
			while ( (sz02 > 0) && ((ln02 = bufferedIS02.read(buf02, 0, (int) Math.min(N, sz02))) != -1) ) {
				aFileOutputStream02.write(buf02, 0, ln02);
				sz02 -= ln02                                                      ;
			}
			aFileOutputStream02.flush()                                          ;
			}
			finally{
				// The nested finally closes the input first and still closes the output if that
				// close throws.
				try{
					bufferedIS02.close()                                                ;
				}
				finally{
					if (aFileOutputStream02 != null) aFileOutputStream02.close()         ;
				}
			}
		}
		}
		finally{
			// Closes the archive whether or not extraction fails partway through.
			theZipFile.close();
		}
	}
	catch(ZipException e){
		// Errors are printed and not rethrown, so get3dObjectTempDir still returns the directory
		// with whatever files were written.
		e.printStackTrace();
	}
	catch(IOException e){
	e.printStackTrace();
	}
}	
private static boolean isInsideDirectory( String aCanonicalDirectory, File aFile ) throws IOException {
	String aCanonicalFile = aFile.getCanonicalPath();
	// The trailing separator stops a sibling such as /tmp/abc2 from matching the directory
	// /tmp/abc.
	String aPrefix = aCanonicalDirectory.endsWith(File.separator) ? aCanonicalDirectory : aCanonicalDirectory + File.separator;
	return aCanonicalFile.startsWith(aPrefix);
}
//************************************************************************
//*                         SPECIFIC IMPORT METHOD                       * 
//************************************************************************	
//**********************************************	
//        marshallAndReturnTgOf3dObject(...)  * 
//**********************************************	
   abstract protected javax.media.j3d.TransformGroup marshallAndReturnTgOf3dObject( String fichier, String path ) ;
	
	/**
	 * Subclass hook that turns the prepared file into the model's TransformGroup. The archive
	 * constructor calls only this three-argument form.
	 */
	abstract protected  javax.media.j3d.TransformGroup marshallAndReturnTgOf3dObject( String fichier, String path ,File fileToImport) ;
	
//*************************************************	
//*            isImporte3DS()                   	*
//*************************************************
public abstract boolean      isImporte3DS();
//*************************************************	
//*       isImporte3DCollada()                  	*
//*************************************************
public abstract boolean      isImporte3DCollada();
}
