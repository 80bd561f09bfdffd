package player3d.son;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.media.j3d.Bounds;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.java.games.joal.AL;
import net.java.games.joal.util.ALut;

/**
 * <code>SonJOAL</code> est l'objet définissant le son joué dans la visite.
 * <br>Le fichier de son est lu soit dans un fichier <code>.zip</code>, soit
 * directement sur le système de fichiers, puis converti en <code>.wav</code>
 * dans le répertoire temporaire de l'utilisateur.
 * <br>Le déclenchement du son dans une zone est géré par les instances de
 * {@link ComportementSon}.
 */
public class SonJOAL
{
    /** Un son global à la visite : son qui sera joué dans toute la visite,
     * sera le même dans les zones (cas des bruitages par ex). */
    public static final int TYPE_SON_GLOBAL = 1;
    /** Un son de zone à la visite : son qui aura des propriétés spécifiques dans
     * une zone de la visite (changement de volume, d'amortissement ou autre) */
    public static final int TYPE_SON_ZONE = 2;

    /** Type son joué en boucles (son d'ambiance, etc.). */
    public static final int TYPE_LECTURE_BOUCLE = 1;
    /** Type de sons qui ne seront joués qu'une seule fois : bruits de fonds sonores, etc. */
    public static final int TYPE_LECTURE_UNIQUE = 2;
    
    /** Répertoire local où sont recherchés les fichiers de sons
     * (ou leur racine). */
    public static String SOUND_LOCAL_SUBDIRECTORY = "Free-visit-sounds";

    /** Répertoire temporaire local de l'utilisateur. */
    public static String USER_TEMP_LOCAL_DIRECTORY = null;
    /** Répertoire local où sont sauvegardés les fichiers de sons convertis. */
    public static String CHEMIN_SAUVEGARDE_SONS = null;

    /** Statut de chargement des données du son : aucun chargement. */
    public static final int LOAD_DATA_NONE = 0;
    
    /** Statut de chargement des données du son : données chargées
     *  et utilisables. */
    public static final int LOAD_DATA_FINE = 1;

    /** Statut de chargement des données du son : échec du chargement. */
    public static final int LOAD_DATA_FAILED = 2;

    // JOAL globale
    private static AL al; 
    /**
     * nombreSons bounds the loops over source, buffer and listeVolumes. Index i in those buffers
     * is the numSon of the matching instance.
     */
    private static int nombreSons = 0;
    private static IntBuffer buffer;
    private static IntBuffer source;
    private static FloatBuffer sourcePos;
    private static FloatBuffer sourceVel;
    private static float[] listenerPosValue = {0f, 0f, 0f};
    /**
     * wrap shares the array, so writes to listenerPosValue show through listenerPos.
     */
    private static FloatBuffer listenerPos  = FloatBuffer.wrap(listenerPosValue, 0, 3);
    private static float[] listenerVelValue = {0f, 0f, 0f};
    private static FloatBuffer listenerVel  = FloatBuffer.wrap(listenerVelValue, 0, 3);
    /**
     * OpenAL orientation is the "at" vector followed by the "up" vector: the listener looks down
     * -Z with +Y up.
     */
    private static float[] listenerOriValue = {0f, 0f, -1f, 
        											0f, 1f, 0f};
    private static FloatBuffer listenerOri  = FloatBuffer.wrap(listenerOriValue, 0, 6);

    private static float[] listeVolumes;

    // Indique si JOAL est initialisé
    private static boolean initialise = false;

    private static boolean charge = false;

    // Numéro attribué à la prochaine instance créée
    public static int numSonCourant = 0;
    // La table des sons ainsi instanciés
    private static ArrayList banqueSons = new ArrayList();
    private static boolean sonOFF = false;

    /** Son est d'un des possibles <code>TYPE_SON_...</code>. */
    private int typeSon = 0; 
    
    /** Son est d'un des possibles <code>TYPE_LECTURE_...</code>. */
    private int typeLecture = 0; 
    
    private String nomFichier;
    
    private ZipFile zipFileDatas = null;
    
    /** ID d'instance du son. */
    public int numSon;

    // Activation dans une zone qd non null
    private Bounds zone = null;
    
    // L'amplitude sonore
    private float volume = 1.0f;

    /** statut de chargement des données du son (référencées à la construction). */
    private int dataStatus = 0;


	/** <code>Constructeur 1</code> pour le <code>SonJOAL</code>.
     * @param zipFileDatas   le fichier zip contenant le son, ou null pour le système de fichiers.
     * @param nomFichier   donne le nom du fichier de son à jouer.
     * @param volume est le niveau du volume à jouer.
     * @param typeSon est le type de son à jouer. Cela influe sur la définition de l'enveloppe sonore (Bounds).
     * @param typeLecture est le type de lecture du son dans la zone (cf <code>TYPE_LECTURE_...</code>)
     * @param zone est la zone (enveloppe sonore) dans laquelle le son sera déclenché, si de type <code>zone</code>.
     */
    public SonJOAL(ZipFile zipFileDatas, String nomFichier, Float volume, int typeSon, int typeLecture, Bounds zone)
    {
        super();
        Date t0 = new Date();


    	// The id comes from a global counter before loading, so an instance whose load fails still
    	// uses up a number.
    	numSon = numSonCourant++;

        this.zipFileDatas = zipFileDatas;
        this.nomFichier = nomFichier;
        // A null volume keeps the default 1.0f.
        if(volume != null)
        	this.volume = volume.floatValue();
        this.typeSon = typeSon;
        this.typeLecture = typeLecture;
        this.zone = zone;
        
    	// Any loading exception is caught, so the instance is always built. Callers must check
    	// getDataStatus() for LOAD_DATA_FAILED before playing.
    	try {          
			// Premier Chargement des data du son
			loadALData();

			setDataStatus(LOAD_DATA_FINE);

    	} catch (Exception e) {
			setDataStatus(LOAD_DATA_FAILED);
			System.out.println(
    		"SonJOAL>>Constructeur(..) Exception appel\ufffd !");
    		System.out.println("Le son "+"\""+this.nomFichier+"\" n'a pas pu \ufffdtre charg\ufffd.");
    		e.printStackTrace();

    	}
    }

    /** <code>Constructeur 2</code> pour <code>SonJOAL</code>. Une
     * instance est crée sans fichier zip et sans zone d'activation
     * (essentiellement pour les sons globaux).
     * @param nomFichier est le nom du fichier de son à jouer.
     * @param volume est le niveau du volume à jouer.
     * @param typeSon est le type de son à jouer. Cela influe sur la définition de l'enveloppe sonore (Bounds).
     * @param typeLecture est le type de lecture du son dans la zone (cf <code>TYPE_LECTURE_...</code>)
     */
	public SonJOAL(
			String nomFichier, 
			Float volume, int typeSon, 
			int typeLecture)
			
    {
        this(nomFichier, volume, typeSon, typeLecture, null);
    }

	/** <code>Constructeur 2 bis</code> pour <code>SonJOAL</code>. Une
     * instance est crée sans fichier zip.
     * @param nomFichier est le nom du fichier de son à jouer.
     * @param volume est le niveau du volume à jouer.
     * @param typeSon est le type de son à jouer. Cela influe sur la définition de l'enveloppe sonore (Bounds).
     * @param typeLecture est le type de lecture du son dans la zone (cf <code>TYPE_LECTURE_...</code>)
     * @param zone est la zone dans laquelle le son sera déclenché.
     */
	public SonJOAL(
			String nomFichier, 
			Float volume, int typeSon, 
			int typeLecture, Bounds zone)
    {
        // A null zip means nomFichier is read straight from the file system.
        this(null,
        		nomFichier, 
        		volume, typeSon, 
        		typeLecture, zone);
    }
	/** <code>Constructeur 2 ter</code> pour <code>SonJOAL</code>.
     * Une instance est crée avec une enveloppe sonore null.
     * @param zipFileDatas le fichier zip contenant le son.
     * @param nomFichier est le nom du fichier de son à jouer.
     * @param volume est le volume sonore à jouer.
     * @param typeSon le type de son.
     * @param typeLecture le type de lecture du son.
     */
	public SonJOAL(
			ZipFile zipFileDatas, String nomFichier, 
			Float volume, int typeSon, 
			int typeLecture)
    {
        this(zipFileDatas,
        		nomFichier, 
        		volume, 
        		typeSon, 
        		typeLecture, null);
    }
    
    /**
     * Charge les données du son.
     * @return 1
     * @throws UnsupportedAudioFileException 
     */
    private int loadALData() throws UnsupportedAudioFileException, IOException {

        Date t0 = new Date();
        
        // The returned SonStocke is not kept by the instance; banqueSons holds it.
        enregistreSon(zipFileDatas, nomFichier);
    
        return 1;
    }    

    /**
     * Sortie propre de l'utilisation de la lecture de sons par JOAL.
     */
    public static void killAllData()
    {
    	// With al null, only the JOAL exit and the reset of charge are done; no source or buffer
    	// is touched.
    	if (al == null ) {
    		System.out.println("SonJOAL>>killAllData() precondition 1 "+
    				"(al is null) true");
    		exitJOAL();
    		charge = false;
    		return;
    	}
    	else { // Cas normal
		 	
    		// Sources libérées
    		for (int i = 0; i < nombreSons; i++) {
    			// Every source is stopped first. Then all nombreSons buffers and sources are
    			// deleted with one call each.
    			al.alSourceStop(source.get(i));
    		}

		 	al.alDeleteBuffers(nombreSons, buffer);
		 	al.alDeleteSources(nombreSons, source);

			exitJOAL();

			charge = false;
    	}
    }
    
	/**
     * Joue le son une fois,
     * à un volume déjà pré-fixé.
     */
    public void joue()
    {
    	lecture(false);
    }

	/**
     * Joue le son en boucle,
     * à un volume déjà pré-fixé.
     */
    public void lectureEnBoucle()
    {
    	lecture(true);
    }
	
    /** Joue le son s'il n'est pas déjà en cours de lecture,
     * à un volume déjà pré-fixé.*/
    private void lecture(boolean enBoucle)
    {
    	IntBuffer etat = IntBuffer.allocate(1);
    	// Play is issued only when the source is not already playing, so repeated calls do not
    	// restart it. A paused source resumes and a stopped one starts again.
    	al.alGetSourcei(source.get(numSon), AL.AL_SOURCE_STATE, etat);
    	if (etat.get() != AL.AL_PLAYING ) {
          	// AL_LOOPING takes 1 to loop and 0 for a single play.
          	int loop = (enBoucle ? 1 : 0);

	    	al.alSourcei(source.get(numSon), AL.AL_LOOPING, loop);
	    	
	    	al.alSourcePlay(source.get(numSon));	     	
    	}
    }

	/**
     * Pause du son s'il est en cours de lecture.
     */
    public void pause()
    {
		IntBuffer etat = IntBuffer.allocate(1);
		al.alGetSourcei(source.get(numSon), AL.AL_SOURCE_STATE, etat);
		// Pause is issued only for a source that is currently playing.
		if (etat.get() == AL.AL_PLAYING )
			al.alSourcePause(source.get(numSon));	     
    }    
	
    /**
     * Arrête définitivement le son du player,
     * en libérant entièrement ses resources.
     */
    public static final void ArretDuSon()
    {
		// Libération audio 
		ALut.alutExit();
    }
    
    /**
     * Arrêt du son.
     */
    public void arret()
    {
		IntBuffer etat = IntBuffer.allocate(1);
		al.alGetSourcei(source.get(numSon), AL.AL_SOURCE_STATE, etat);
		if (etat.get() != AL.AL_STOPPED   ) {
			al.alSourceStop(source.get(numSon));	     
		}
    }
    
    /* Les getters . . . . . . . . . . . . . . . . . . . . . . . . . . . . .  */
    


	/** Retourne type de lecture du son associ&eacute. */
    public int getTypeLecture()
    {
        return typeLecture;
    }
    /** Retourne type de son associ&eacute. */
    public int getTypeSon()
    {
        return typeSon;
    }
    /** Retourne l'enveloppe sonore du son. */
    public Bounds getZone()
    {
        return zone;
    } 
    /** Retourne le nom du fichier <code>.wav</code> converti du son dans
     * <code>CHEMIN_SAUVEGARDE_SONS</code> : celui de son entrée dans la banque des sons. */
    public String getNomFichierTemp()
    {
        return "tmp" + getIdentifiantSon(zipFileDatas, nomFichier) + ".wav";
    }
    
	/** Lit une entrée de .zip.
	 * @param nomFichier le fichier recherché dans le .zip
	 * @return flux d'entrée
	 * @throws IOException 
	 */
	private static InputStream unzipFile(ZipFile zipFileDatas, String nomFichier) throws IOException
	{
	  // An absent name yields a null entry, which getInputStream rejects with
	  // NullPointerException.
	  ZipEntry inputEntry = zipFileDatas.getEntry(nomFichier);
	  InputStream in = null;
	  in = zipFileDatas.getInputStream(inputEntry);
	  return in;
	}

	/** 
	 * <p>Conversion du son au format .wav, écrit dans un fichier temporaire
	 * supprimé à la sortie.
	 */
    private static void conversionToWav(InputStream inputSource, String nomFichierCible) throws UnsupportedAudioFileException, IOException {

		AudioInputStream audioInputStream = null;
		File fichierCible = new File(nomFichierCible);
        // The target is registered for deletion before it is written, so it is removed at normal
        // JVM exit even if conversion stops midway.
        fichierCible.deleteOnExit();
        
        // AudioSystem.getAudioInputStream needs mark/reset to probe the format, and
        // BufferedInputStream provides it.
        BufferedInputStream leFichierSonBufferedInputStream = new BufferedInputStream(inputSource);

        try
        {
	        audioInputStream = AudioSystem.getAudioInputStream(leFichierSonBufferedInputStream);
	        AudioFormat audioFormat = audioInputStream.getFormat();
	
	        // Convertit en PCM signé 16 bits les sons d'un autre encodage
	        if (audioFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
					// Data already in PCM_SIGNED is written as is, whatever its sample size or
					// byte order. Otherwise the frame size is channels × 2 bytes for 16-bit
					// samples; stereo gives 4 bytes per frame. The frame rate equals the sample
					// rate, and samples are little-endian.
					AudioFormat newFormat = new AudioFormat(
		            AudioFormat.Encoding.PCM_SIGNED,
		            audioFormat.getSampleRate(),
		            16,
		            audioFormat.getChannels(),
		            audioFormat.getChannels() * 2,
		            audioFormat.getSampleRate(),
		            false);
					audioInputStream = AudioSystem.getAudioInputStream(
		              newFormat, audioInputStream);
					audioFormat = newFormat;
	        } 
            AudioFileFormat.Type outputType = AudioFileFormat.Type.WAVE;
            // Conversion errors are logged, then passed on to the caller.
            AudioSystem.write(audioInputStream, outputType, fichierCible);
		}
		catch (Exception e)
		{
			System.out.println("Le son wav "+nomFichierCible+" n'a pas pu \ufffdtre g\ufffdn\ufffdr\ufffd.");
			e.printStackTrace();
			throw e;
		}
    }
    
	/**
	 * <p>Enregistre le son dans la table des sons, après l'avoir converti en .wav
	 * dans le répertoire temporaire, s'il n'y figure pas déjà.
	 * @param fichierZip le fichier zip contenant le son, ou null
	 * @param nomFichier le nom du fichier de son
	 * @return le son stocké
	 * @throws IOException 
	 * @throws UnsupportedAudioFileException 
	 */
	private static SonStocke enregistreSon(ZipFile fichierZip, String nomFichier) throws UnsupportedAudioFileException, IOException
	{
        Date t0 = new Date();

		SonStocke sonStocke = null;

		// Existe dans la structure de sauvegarde ?
		int idSon = getIdentifiantSon(fichierZip, nomFichier);
		
		// A sound already in banqueSons for the same zip and name is reused without being reread
		// or reconverted.
		if (idSon == -1) {
			InputStream isSon = null;

			/* Creation d'une instance de SonStocke */
			int format[] = new int[1];
		    int size[] = new int[1];
			ByteBuffer[] data = new ByteBuffer[1];
			int freq[] = new int[1];
			int loop[] =  new int[1];

			// Chargement du fichier son
			if (fichierZip == null) {
				isSon = new FileInputStream(nomFichier);
			} else {
				isSon = unzipFile(fichierZip, nomFichier);
			}
			try {

			// Temp names follow the bank size; the third distinct sound becomes tmp2.wav. Entries
			// are only ever added, so names do not repeat within a run.
			String nomFichierTemp = "tmp" + banqueSons.size() + ".wav";
			
			// Répertoire de base pour les sauvegardes
			File fileEmptyTempo = File.createTempFile("empty", "tempo.txt");
			// The probe file serves only to learn the system temp directory.
			USER_TEMP_LOCAL_DIRECTORY = fileEmptyTempo.getParent();
			fileEmptyTempo.delete();

			Date now = new Date();
			long timeTmp = now.getTime();
			CHEMIN_SAUVEGARDE_SONS = USER_TEMP_LOCAL_DIRECTORY;
			
			conversionToWav(isSon, CHEMIN_SAUVEGARDE_SONS + File.separator + nomFichierTemp);
			} finally {
				isSon.close();
			}

	        // Lookup in getIdentifiantSon depends only on the zip and name recorded here.
	        sonStocke = new SonStocke(fichierZip, nomFichier, format[0], data[0], size[0], freq[0]);
			banqueSons.add(sonStocke);
		} else {
			sonStocke = (SonStocke)banqueSons.get(idSon);
		}
		
		return sonStocke;
	}

	/**
	 * Retourne l'identifant d'un son figurant dans la banque (<code>banqueSons</code>),
	 * sinon l'ID vaut -1.
	 * @param fichierZip
	 * @param nomFichier
	 * @return  l'ID trouvé ou -1.
	 */
	private static int getIdentifiantSon(ZipFile fichierZip,
			String nomFichier) {
		int id = -1;
		// The loop stops at the first match, so the lowest index wins.
		for (int i = 0; (i < banqueSons.size() && id == -1); i++) {
			// le fichier zip peut être null pour les sons lus sur le système de fichiers
			if (Objects.equals(((SonStocke)banqueSons.get(i)).getFichierZip(), fichierZip) &&
					((SonStocke)banqueSons.get(i)).getNomFichier().equals(nomFichier)) {
				id = i;
			}
		}
		return id;
	}
	
	/**
     * Coupe (ou remet) le son de toutes les sources.
     */
    public static void mute()
    {
        // This is a toggle. The first call sets every source's gain to 0, and the next restores
        // each source's level from listeVolumes.
        sonOFF = !sonOFF;

        for (int i = 0; i < nombreSons; i++) {
	        float niveauSon = (SonJOAL.sonOFF ? 0 : listeVolumes[i]);

			// AL_GAIN : volume de sortie de la source (0.0 : coupé)
	        al.alSourcef(source.get(i), AL.AL_GAIN, niveauSon);  
        }
    }

	/** Sortie de JOAL.
	 */
    private static void exitJOAL()
    {
        // Controle de cohérence
        if (!initialise) {  // Precondition 1
            // Nothing is done unless initialise is true, so a second call has no effect.
            return;
        }

		boolean invoke = !Thread.currentThread().getClass().getName()
		.equals("java.awt.EventDispatchThread");

		try {
			initialise = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return the volume
	 */
	public float getVolume() {
		return volume;
	}

	/**
	 * @return the dataStatus
	 */
	public int getDataStatus() {
		return dataStatus;
	}

	/**
	 * @param dStat the dataStatus to set
	 */
	private void setDataStatus(int dStat) {
		this.dataStatus = dStat;
	}

} // end of class SonJOAL.
