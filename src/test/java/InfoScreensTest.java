import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class InfoScreensTest {

    private static void toInfoScreen(int item, int state) {
        Phone.choose(1);
        Phone.waitForRun();
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
        Phone.choose(item);
        Phone.waitFor("state " + state, () -> h.a() == state && h.b() == 1 && n.a_6 != null);
    }

    // the pixels of the MIDlet's screen as it paints it now
    private static int[] paint(GameMIDlet midlet) {
        Image image = Image.createImage(GameMIDlet.screenWidth, GameMIDlet.screenHeight);
        midlet.a(image.getGraphics(), true);
        int[] pixels = new int[GameMIDlet.screenWidth * GameMIDlet.screenHeight];
        image.getRGB(pixels, 0, GameMIDlet.screenWidth, 0, 0, GameMIDlet.screenWidth,
                GameMIDlet.screenHeight);
        return pixels;
    }

    @Test
    public void helpAndExitScreensTheirCommandsAndTheExtraLines() throws Exception {
        GameMIDlet midlet = Phone.toMainMenu("No");

        toInfoScreen(2, 11);
        assertEquals("Help", n.a_6);
        // only language index 3 paints the extra lines
        int[] english = paint(midlet);
        h.a(2, 1);
        assertArrayEquals(english, paint(midlet));
        h.a(2, 3);
        assertFalse(java.util.Arrays.equals(english, paint(midlet)));
        h.a(2, 0);
        Phone.command("OK");
        Phone.waitFor("the main menu", Phone::mainMenu);

        toInfoScreen(6, 12);
        assertEquals("About", n.a_6);
        Phone.command("OK");
        Phone.waitFor("the main menu", Phone::mainMenu);
    }
}
