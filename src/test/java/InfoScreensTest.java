import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class InfoScreensTest {

    // from the main menu, Continue, then Menu (which saves the run) and an item of the pause
    // menu; gives the distance saved
    private static int toInfoScreen(int item, int state) throws Exception {
        // Item 1 of the main menu is Continue.
        Phone.choose(1);
        Phone.waitForRun();
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
        // Pause menu index 2 leads to state 11 and index 6 to state 12.
        Phone.choose(item);
        Phone.waitFor("state " + state, () -> GameState.getState() == state
                && GameState.getScreen() == 1 && TextBox.boxText != null);
        // Throws NullPointerException if record "game" was not saved, which fails the test.
        return GameState.readRecord("game").readInt();
    }

    // the pixels of the MIDlet's screen as it paints it now
    private static int[] paint(GameMIDlet midlet) {
        Image image = Image.createImage(GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        midlet.paint(image.getGraphics(), true);
        int[] pixels = new int[GameMIDlet.screenWidth * GameMIDlet.screenHeight];
        image.getRGB(pixels, 0, GameMIDlet.screenWidth, 0, 0, GameMIDlet.screenWidth,
                GameMIDlet.screenHeight);
        return pixels;
    }

    @Test
    public void helpAndExitScreensTheirCommandsAndTheExtraLines() throws Exception {
        GameMIDlet midlet = Phone.toMainMenu("No");

        int helpOpened = toInfoScreen(2, 11);
        assertEquals("Help", TextBox.boxText);
        Thread.sleep(1000);
        // only language index 3 paints the extra lines
        int[] english = paint(midlet);
        GameState.setSetting(2, 1);
        // Language index 1 paints the same pixels as index 0.
        assertArrayEquals(english, paint(midlet));
        GameState.setSetting(2, 3);
        assertFalse(Arrays.equals(english, paint(midlet)));
        // Back to language 0, so the later steps find the texts they wait for.
        GameState.setSetting(2, 0);
        Phone.command("OK");
        Phone.waitFor("the main menu", Phone::mainMenu);

        // the run did not go on behind the help screen
        assertTrue(toInfoScreen(6, 12) < helpOpened + 800);
        assertEquals("About", TextBox.boxText);
        Phone.command("OK");
        Phone.waitFor("the main menu", Phone::mainMenu);
    }
}
