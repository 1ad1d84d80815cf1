/*
 * Plays a start through the language list, the sound question and the intro to the main menu,
 * checking that Yes leaves setting slot 3 at 0 with audio on, that key 0 cuts the intro short and
 * what record OpenLevels holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class IntroTest {

    @Test
    public void yesTurnsSoundOnAndKeysCutTheIntroShortToTheMainMenu() throws Exception {
        GameMIDlet midlet = Phone.start();
        Phone.press(Phone.FIRE);
        Phone.waitFor("the sound question", () -> midlet.menuState == 2 && Phone.commands().size() == 2);
        Phone.command("Yes");
        Phone.waitFor("the intro", () -> midlet.menuState == 3);
        assertEquals(0, GameState.getSetting(3));
        assertTrue(midlet.audio.enabled);

        // Uncut, the two splash screens last seven seconds.
        long start = System.currentTimeMillis();
        // Key 0 is pressed on every poll, every 10 ms, so the intro is cut as soon as it takes
        // keys.
        Phone.waitFor("the main menu", () -> {
            Phone.press(Phone.KEY_0);
            return Phone.mainMenu();
        });
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals("Play", TextBox.entries[0]);

        DataInputStream levels = GameState.readRecord("OpenLevels");
        for (int idx = 0; idx < 10; ++idx) {
            assertEquals(2, levels.readByte());
        }
        // read returns -1 only at the end of the record, so the record holds exactly ten bytes.
        assertEquals(-1, levels.read());
    }
}
