// Tient lieu du moteur audio JOAL de Java 3D (org.jdesktop.j3d.audioengines.joal), absent des
// depots : le travail est fait par le moteur JavaSound de Java 3D (j3dutils).
package org.jdesktop.j3d.audioengines.joal;

import javax.media.j3d.PhysicalEnvironment;

import com.sun.j3d.audioengines.javasound.JavaSoundMixer;

/**
 * Peripherique audio de Java 3D pour un PhysicalEnvironment. Sans carte son, initialize() ne
 * leve rien : les sons ne sont simplement pas joues.
 */
public class JOALMixer extends JavaSoundMixer {

	public JOALMixer(PhysicalEnvironment physicalEnvironment) {
		super(physicalEnvironment);
	}
}
