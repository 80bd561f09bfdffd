package player3d.son;

import java.nio.ByteBuffer;
import java.util.zip.ZipFile;

/**
 * Un son chargé pendant l'exécution du player vers données binaires.
 */
class SonStocke
{
	/**
	 * An entry is identified by the pair of zip and name. The zip is null for sounds read from the
	 * file system.
	 */
	private ZipFile fichierZip = null;
	private String nomFichier = null;
	private int format;
	private ByteBuffer donnees = null;
    int taille;
    int frequence;
    
	/**
	 * Constructeur
	 * @param fichierZip
	 * @param nomFichier
	 * @param format
	 * @param donnees
	 * @param taille
	 * @param frequence
	 */
	SonStocke(ZipFile fichierZip, String nomFichier, int format, ByteBuffer donnees,
			int taille, int frequence) {
		super();
		this.fichierZip = fichierZip;
		this.nomFichier = nomFichier;
		this.format = format;
		// The buffer is stored by reference, not copied, so it is shared with the caller.
		this.donnees = donnees;
		this.taille = taille;
		this.frequence = frequence;
	}

	/**
	 * @return the fichierZip
	 */
	ZipFile getFichierZip() {
		return fichierZip;
	}

	/**
	 * @return the nomFichier
	 */
	String getNomFichier() {
		return nomFichier;
	}

	/**
	 * @return the format
	 */
	public int getFormat() {
		return format;
	}

	/**
	 * @return the donnees
	 */
	public ByteBuffer getDonnees() {
		return donnees;
	}

	/**
	 * @return the taille
	 */
	public int getTaille() {
		return taille;
	}

	/**
	 * @return the frequence
	 */
	public int getFrequence() {
		return frequence;
	}
}
