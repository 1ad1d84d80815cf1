import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator, headless and in this JVM, and plays it through the
 * emulator's display as a player would. Records are kept in files under user.home, which the
 * build points into target/, so that a second start finds what the first one wrote.
 */
final class Phone {

    // the default device's keys
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    // any key cuts the intro short; this one does nothing in the menus
    static final int KEY_0 = 48;

    /**
     * Set once per JVM, so later starts find the records the earlier ones wrote.
     */
    private static boolean recordsCleared;

    private Phone() {
    }

    // a new start of the MIDlet; the first one in a JVM begins with no records
    static GameMIDlet start() {
        if (!recordsCleared) {
            delete(new File(System.getProperty("user.home"), ".microemulator"));
            recordsCleared = true;
        }
        GameMIDlet before = GameMIDlet.getInstance();
        // "--rms file" keeps records in files. "--propertiesjad" takes the application properties
        // from the built manifest.
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader",
                "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "EAS3D"});
        // Comparing instances keeps the wait from passing on the previous start's MIDlet.
        waitFor("the MIDlet to start", () -> GameMIDlet.getInstance() != before
                && GameMIDlet.getInstance().menuState >= 1);
        return GameMIDlet.getInstance();
    }

    /**
     * Starts the MIDlet and plays it to the main menu: the highlighted language when the list
     * shows, the given answer to the sound question, and key 0 to cut the intro short.
     */
    static GameMIDlet toMainMenu(String soundAnswer) {
        GameMIDlet midlet = start();
        if (midlet.menuState == 1) {
            // FIRE takes the highlighted language.
            press(FIRE);
        }
        waitFor("the sound question", () -> midlet.menuState == 2 && commands().size() == 2);
        command(soundAnswer);
        // A key is pressed on every poll. KEY_0 does nothing in the menus, so presses after the
        // intro are harmless.
        waitFor("the main menu", () -> {
            press(KEY_0);
            return midlet.menuState == -1 && mainMenu();
        });
        return midlet;
    }

    static boolean mainMenu() {
        // The main menu has four items and the pause menu seven. Both show on screen 0.
        return list(4) && GameState.getScreen() == 0;
    }

    static boolean pauseMenu() {
        return list(7) && GameState.getScreen() == 0;
    }

    // a list of count items is open, all of them labelled
    static boolean list(int count) {
        String[] entries = TextBox.entries;
        // Requiring the last entry to be non-null waits until every label is set.
        return TextBox.boxOpen && entries.length == count && entries[count - 1] != null;
    }

    // moves the highlight of the open list to index and chooses it
    static void choose(int index) {
        // One press per step, and each waits for the highlight to move so the next press is not
        // lost.
        while (GameState.selectedIndex != index) {
            int before = GameState.selectedIndex;
            press(GameState.selectedIndex < index ? DOWN : UP);
            waitFor("the highlight to move", () -> GameState.selectedIndex != before);
        }
        press(FIRE);
    }

    // from the main menu's Play, a new run on the level screen's row
    static void newRun() {
        choose(0);
        waitFor("the level screen", () -> GameState.getScreen() == 2 && list(1));
        press(FIRE);
        waitForRun();
    }

    // a run with its soft keys, in English
    static void waitForRun() {
        waitFor("a run", () -> GameState.getState() == 5 && GameState.getScreen() == 1
                && commands().contains("Menu"));
        // the soft keys can be there before the run has taken over
        sleep(100);
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an absent path, which ends the recursion.
        // Failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // 30 s limit. The failure message gives state, screen, list and commands.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + "; state " + GameState.getState()
                        + ", screen " + GameState.getScreen() + ", list " + Arrays.toString(TextBox.entries)
                        + ", commands " + commands());
            }
            sleep(10);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int key) {
        // Pressed and released at once. Use hold to keep a key down.
        display().keyPressed(key);
        display().keyReleased(key);
    }

    static void hold(int key, int ms) {
        display().keyPressed(key);
        sleep(ms);
        display().keyReleased(key);
    }

    // the labels of the commands on the canvas
    static Vector<String> commands() {
        Vector<String> labels = new Vector<String>();
        // With no current UI this gives an empty list, while command would throw.
        if (display().getCurrentUI() == null) {
            return labels;
        }
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            labels.add(((CommandUI) ui).getCommand().getLabel());
        }
        return labels;
    }

    static void command(String label) {
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                // Only the first command with the label is fired, as if its soft key were pressed.
                display().commandAction(command, display().getCurrent());
                return;
            }
        }
        Assert.fail("no command " + label + " in " + commands());
    }
}
