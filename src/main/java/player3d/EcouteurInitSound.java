/*
 * JLayer advanced-player listener that only prints a line to standard output when playback starts
 * and again when it ends.
 */
package player3d;

import javazoom.jl.player.advanced.PlaybackEvent;
import javazoom.jl.player.advanced.PlaybackListener;

public class EcouteurInitSound extends PlaybackListener {

    /*
     * (non-Javadoc)
     * @see javazoom.jl.player.advanced.PlaybackListener#playbackStarted(javazoom.jl.player.advanced.PlaybackEvent)
     */
    public void playbackStarted(PlaybackEvent evt) {
        // Only logs the start of playback; the event is not read.
        System.out.println("EcouteurInitSound>>playbackStarted(PBE) debut/fin");
    }

    /*
     * (non-Javadoc)
     * @see javazoom.jl.player.advanced.PlaybackListener#playbackFinished(javazoom.jl.player.advanced.PlaybackEvent)
     */
    public void playbackFinished(PlaybackEvent evt) {
        // Only logs the end of playback; nothing is stopped or reset.
        System.out.println("EcouteurInitSound>>playbackFinished(PBE) debut/fin");
    }
}
