import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The audio: plays the MIDI resource /<id>.mid while sound is on. A device without sound makes
 * every play a silent failure, which is swallowed.
 */
public class Audio {

    boolean enabled;
    private Player player;

    // false also stops what plays
    public final void setEnabled(boolean on) {
        enabled = on;
        if (on == false) {
            stop();
        }
    }

    // loops -1 plays for ever, 1 once; the track before is stopped first
    public final void play(int id,
                           int loops) {
        // stop() runs before the sound check, so a play while sound is off still silences the
        // track before.
        stop();
        if (enabled == false) {
            return;
        }
        try {
            InputStream input = getClass().getResourceAsStream(
                    new StringBuffer().append("/").append(id).append(".mid").toString());
            player = Manager.createPlayer(input,
                                          "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (Throwable ex) {
            // A failed load or start leaves player null, so the next stop() has nothing to close.
            player = null;
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.close();
            } catch (Throwable ex) {
            }
            // Cleared even when close throws, so a broken player is never closed a second time.
            player = null;
        }
    }
}
