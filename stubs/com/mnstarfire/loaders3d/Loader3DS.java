// Tient lieu du chargeur 3DS de la bibliotheque mnstarfire (loaders3d), qu'aucun depot ne sert :
// la lecture est confiee au chargeur 3DS de Debian (java3ds-fileloader).
package com.mnstarfire.loaders3d;

/**
 * Chargeur 3DS : load(String) et load(URL) rendent la Scene lue par le chargeur de
 * java3ds-fileloader.
 */
public class Loader3DS extends com.microcrowd.loader.java3d.max3ds.Loader3DS {

	public Loader3DS() {
		super();
	}
}
