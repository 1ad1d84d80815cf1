import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class RunTest {

    // distance and runner position of the run saved in record game
    private static int[] savedRun() throws Exception {
        // Record game holds the distance, then the runner's position.
        DataInputStream run = GameState.readRecord("game");
        return new int[] {run.readInt(), run.readInt()};
    }

    @Test
    public void steeringMenuContinueLeavingAndCompletingTheCourse() throws Exception {
        GameMIDlet midlet = Phone.toMainMenu("No");
        Phone.newRun();
        assertEquals("[Menu, Exit]", Phone.commands().toString());

        // LEFT steers the runner; Menu saves the run and opens the pause menu
        Phone.hold(Phone.LEFT, 100);
        Thread.sleep(1000);
        Phone.command("Menu");
        Phone.waitFor("the pause menu", Phone::pauseMenu);
        int[] first = savedRun();
        assertTrue(first[0] > 500);
        assertTrue(first[1] < 0);

        // Continue goes on where the run was, with each soft key shown once
        for (int pass = 0; pass < 2; ++pass) {
            Phone.choose(0);
            Phone.waitForRun();
            Phone.command("Menu");
            Phone.waitFor("the pause menu", Phone::pauseMenu);
        }
        // The run goes on while shown, so the distance can only have grown.
        assertTrue(savedRun()[0] >= first[0]);
        Phone.choose(0);
        Phone.waitForRun();
        assertEquals("[Menu, Exit]", Phone.commands().toString());

        // held LEFT, the runner leaves the course: the main menu
        Phone.hold(Phone.LEFT, 1500);
        Phone.waitFor("the main menu", Phone::mainMenu);

        // Continue then starts over, and left to itself the run completes the course: the
        // closing screen for two seconds, then the quit
        Phone.choose(1);
        Phone.waitForRun();
        Phone.waitFor("the closing screen", () -> GameState.getState() == 7);
        long closing = System.currentTimeMillis();
        Phone.waitFor("the quit", () -> GameState.getScreen() == 4);
        // The closing screen lasts two seconds; the check asks for at least 1.5.
        assertTrue(System.currentTimeMillis() - closing >= 1500);
        // The settings record is written on the quit.
        Phone.waitFor("settings", () -> GameState.readRecord("settings") != null);
    }
}
