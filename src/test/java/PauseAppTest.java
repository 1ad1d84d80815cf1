/*
 * Checks that pauseApp saves a running run to record game and that a later start resumes it.
 * Running for 1.5 s puts the saved distance past 1000, and after the pause menu's Exit, Continue
 * on a new start saves a distance at least that far.
 */
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseAppTest {

    private static int savedDistance() throws Exception {
        DataInputStream run = GameState.readRecord("game");
        return run.readInt();
    }

    @Test
    public void pausingSavesTheRunWhichANewStartRestores() throws Exception {
        Phone.toMainMenu("No");
        Phone.newRun();
        Thread.sleep(1500);

        // The lifecycle calls go through the emulator's bridge. After startApp the MIDlet shows
        // the pause menu, not the run.
        MIDletBridge.getMIDletAccess().pauseApp();
        int paused = savedDistance();
        assertTrue(paused > 1000);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitFor("the pause menu", Phone::pauseMenu);

        // quit with the saved run
        Phone.choose(6);
        Phone.waitFor("the exit screen",
                () -> GameState.getState() == 12 && GameState.getScreen() == 1);
        Phone.command("Exit");
        Phone.waitFor("the quit", () -> GameState.getScreen() == 4);

        // a new start loads it, and the main menu's Continue goes on from there
        Phone.toMainMenu("No");
        Phone.choose(1);
        Phone.waitForRun();
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
        assertTrue(savedDistance() >= paused);
    }
}
