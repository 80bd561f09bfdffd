// Tient lieu de sun.audio.AudioStream, retire du JDK : le son est decode par javax.sound.sampled.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Un flux de son (wav, au, aiff...) pret a etre joue par {@link AudioPlayer}.
 */
public class AudioStream extends FilterInputStream {

	AudioInputStream fluxAudio;

	/**
	 * @throws IOException si le format du son n'est pas reconnu
	 */
	public AudioStream(InputStream in) throws IOException {
		super(in);
		try {
			fluxAudio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
		} catch (UnsupportedAudioFileException e) {
			throw new IOException(e.getMessage(), e);
		}
		this.in = fluxAudio;
	}
}
