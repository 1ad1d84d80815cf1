/*
 * Walks the English main menu. Item 2 flips sound, and slot 3, its label and audio change together
 * each time. Play opens the level screen with its one row, and Exit's question offers Exit and
 * Back, with Back returning to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void itemsReachTheirScreensAndSoundFlips() throws Exception {
        GameMIDlet midlet = Phone.toMainMenu("Yes");
        assertArrayEquals(new String[] {"Play", "Continue", "Sound: on", "Exit"}, TextBox.entries);

        Phone.choose(2);
        Phone.waitFor("sound off", () -> GameState.getSetting(3) == 1
                && "Sound: off".equals(TextBox.entries[2]) && !midlet.audio.enabled);
        Phone.choose(2);
        Phone.waitFor("sound on", () -> GameState.getSetting(3) == 0
                && "Sound: on".equals(TextBox.entries[2]) && midlet.audio.enabled);

        Phone.choose(0);
        Phone.waitFor("the level screen", () -> GameState.getScreen() == 2 && Phone.list(1));
        assertEquals("1 144", TextBox.entries[0]);
        // a locked row cannot be chosen
        Levels.setStates(new byte[10], midlet.gameScreen);
        Phone.press(Phone.FIRE);
        Thread.sleep(300);
        assertEquals(2, GameState.getScreen());
        Phone.command("Back");
        Phone.waitFor("the main menu", Phone::mainMenu);

        Phone.choose(3);
        Phone.waitFor("the quit question",
                () -> GameState.getState() == 2 && GameState.getScreen() == 1);
        // The question's commands are checked in their order, Exit before Back.
        assertEquals("[Exit, Back]", Phone.commands().toString());
        Phone.command("Back");
        Phone.waitFor("the main menu", Phone::mainMenu);
    }
}
