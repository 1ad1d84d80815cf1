/*
 * Visits every item of the seven-item pause menu, reached from a run started by the main menu's
 * Continue. The items are sound, Continue, Help and About with their states 11 and 10, More games,
 * Main menu and Exit. The helpers toPauseMenu and open wrap the choose-then-wait steps that these
 * visits repeat.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PauseMenuTest {

    // from the main menu, Continue and then the run's Menu
    private static void toPauseMenu() {
        Phone.choose(1);
        Phone.waitForRun();
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
    }

    // chooses an item of the pause menu and waits for the MIDlet's screen in state
    private static void open(int item, int state) {
        Phone.choose(item);
        // Screen 1 is checked along with the state, so the wait ends only once the MIDlet's own
        // screen for that state is up.
        Phone.waitFor("state " + state,
                () -> GameState.getState() == state && GameState.getScreen() == 1);
    }

    @Test
    public void itemsReachTheirStates() throws Exception {
        GameMIDlet midlet = Phone.toMainMenu("Yes");
        toPauseMenu();
        assertArrayEquals(new String[] {"Continue", "Sound: on", "Help", "About", "More games",
                "Main menu", "Exit"}, TextBox.entries);

        Phone.choose(1);
        Phone.waitFor("sound off", () -> GameState.getSetting(3) == 1 && !midlet.audio.enabled);
        Phone.choose(0);
        Phone.waitForRun();
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);

        open(2, 11);
        Phone.command("Back");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
        open(3, 10);
        // About's OK leads to the main menu, not back to the pause menu, so the next visit needs
        // toPauseMenu again.
        Phone.command("OK");
        Phone.waitFor("the main menu", Phone::mainMenu);

        // more games asks the platform for the manifest's Download-URL, then the pause menu
        toPauseMenu();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The platform request shows up here as printed output, so System.out goes to a buffer.
        // The finally puts it back even when the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.choose(4);
            Phone.waitFor("the pause menu", () -> GameState.getState() == 6 && Phone.pauseMenu());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("http://localhost/games/index.wml"));

        // Main menu leaves the run for the main menu. Exit from the pause menu then ends at screen
        // 4, like the main menu's quit.
        Phone.choose(5);
        Phone.waitFor("the main menu", Phone::mainMenu);
        toPauseMenu();
        open(6, 12);
        Phone.command("Exit");
        Phone.waitFor("the quit", () -> GameState.getScreen() == 4);
    }
}
