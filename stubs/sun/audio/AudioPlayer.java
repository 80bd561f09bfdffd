// Tient lieu de sun.audio.AudioPlayer, retire du JDK : le son est joue par javax.sound.sampled.
package sun.audio;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Le lecteur partage : start(InputStream) joue un AudioStream sur un thread demon et rend la
 * main aussitot. Sans sortie audio sur la machine, rien n'est joue.
 */
public class AudioPlayer {

	public static final AudioPlayer player = new AudioPlayer();

	private AudioPlayer() {
	}

	public void start(InputStream in) {
		if (!(in instanceof AudioStream)) {
			return;
		}
		final AudioInputStream fluxAudio = ((AudioStream) in).fluxAudio;
		Thread lecture = new Thread("AudioPlayer") {
			public void run() {
				joue(fluxAudio);
			}
		};
		lecture.setDaemon(true);
		lecture.start();
	}

	private static void joue(AudioInputStream fluxAudio) {
		try {
			AudioFormat format = fluxAudio.getFormat();
			// Les encodages autres que PCM (mu-law, a-law...) sont convertis en PCM 16 bits
			if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED
					&& format.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
				format = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
				fluxAudio = AudioSystem.getAudioInputStream(format, fluxAudio);
			}
			SourceDataLine ligne = AudioSystem.getSourceDataLine(format);
			ligne.open(format);
			ligne.start();
			byte[] tampon = new byte[4096];
			int lus;
			while ((lus = fluxAudio.read(tampon, 0, tampon.length)) != -1) {
				ligne.write(tampon, 0, lus);
			}
			ligne.drain();
			ligne.close();
		} catch (Exception e) {
			// pas de sortie audio (ou son illisible) : rien n'est joue
			System.out.println("AudioPlayer>>joue(..) son non joue : " + e);
		}
	}
}
