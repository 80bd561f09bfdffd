/*
 * Holds four values describing a sound: whether it comes from a zip, its file name, and integer
 * codes for sound type and playback type. All four are set together by the constructor and can be
 * changed through the setters.
 */
package player3d;

public class InfoSon {
	public boolean isFromZip() {
		return isFromZip;
	}

	public void setFromZip(boolean fromZip) {
		isFromZip = fromZip;
	}

	public String getNomFichier() {
		return nomFichier;
	}

	public void setNomFichier(String unNomFichier) {
		nomFichier = unNomFichier;
	}

	public int getTypeLecture() {
		return typeLecture;
	}

	public void setTypeLecture(int unTypeLecture) {
		typeLecture = unTypeLecture;
	}

	public int getTypeSon() {
		return typeSon;
	}

	public void setTypeSon(int unTypeSon) {
		typeSon = unTypeSon;
	}

	private boolean isFromZip = false;
	private String nomFichier;
	private int typeSon ;
	private int typeLecture;
	
	
	/**
	 * Package-private, so instances are created only inside player3d.
	 */
	InfoSon(boolean isFromZip, String nomFichier, int typeSon, int typeLecture) {
		this.isFromZip = isFromZip;
		this.nomFichier = nomFichier;
		this.typeSon = typeSon;
		this.typeLecture = typeLecture;
	}

	
}
