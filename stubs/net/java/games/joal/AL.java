// Tient lieu de l'interface AL de JOAL 1.x (net.java.games.joal), absente des depots : ses
// constantes sont celles de JOAL 2.6 (com.jogamp.openal).
package net.java.games.joal;

import java.nio.IntBuffer;

import com.jogamp.openal.ALConstants;

/**
 * Les appels OpenAL dont se sert le lecteur, avec les signatures de JOAL.
 */
public interface AL {

	public static final int AL_SOURCE_STATE = ALConstants.AL_SOURCE_STATE;
	public static final int AL_PLAYING      = ALConstants.AL_PLAYING;
	public static final int AL_STOPPED      = ALConstants.AL_STOPPED;
	public static final int AL_LOOPING      = ALConstants.AL_LOOPING;
	public static final int AL_GAIN         = ALConstants.AL_GAIN;

	public void alSourceStop(int source);

	public void alSourcePlay(int source);

	public void alSourcePause(int source);

	public void alDeleteBuffers(int n, IntBuffer buffers);

	public void alDeleteSources(int n, IntBuffer sources);

	public void alGetSourcei(int source, int param, IntBuffer value);

	public void alSourcei(int source, int param, int value);

	public void alSourcef(int source, int param, float value);
}
