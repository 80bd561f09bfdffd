// Tient lieu de ALut de JOAL 1.x (net.java.games.joal.util), absent des depots : l'appel passe a
// ALut de JOAL 2.6 (com.jogamp.openal.util).
package net.java.games.joal.util;

public final class ALut {

	private ALut() {
	}

	/**
	 * Ferme le contexte et le peripherique OpenAL ; comme dans JOAL, une ALException
	 * ("Not initialized") si alutInit n'a pas ete appele.
	 */
	public static void alutExit() {
		com.jogamp.openal.util.ALut.alutExit();
	}
}
