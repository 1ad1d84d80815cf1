/*
 * Checks that a language chosen on a first start lasts. DOWN moves the list from EN to DE, and the
 * sound question and menus follow in German. Quitting through Beenden writes record settings,
 * whose first int is 1. A second start, with slot 2 set back to 0, goes to the German sound
 * question without the list.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void theChosenLanguageIsSavedOnQuitAndTheNextStartSkipsTheList() throws Exception {
        GameMIDlet midlet = Phone.start();
        assertEquals(1, midlet.menuState);
        assertArrayEquals(new String[] {"EN", "DE", "FR", "ES"}, TextBox.entries);
        // The list's single command carries the highlighted language's own name, so its label
        // follows the highlight as DOWN moves it.
        Phone.waitFor("the OK command", () -> Phone.commands().toString().equals("[English]"));

        Phone.press(Phone.DOWN);
        Phone.waitFor("DE highlighted", () -> Phone.commands().toString().equals("[Deutsch]"));
        Phone.command("Deutsch");
        Phone.waitFor("the sound question in German",
                () -> midlet.menuState == 2 && "Möchtest du Ton?".equals(TextBox.boxText));
        Phone.command("Nein");
        Phone.waitFor("the intro", () -> midlet.menuState == 3);
        assertEquals(1, GameState.getSetting(3));
        assertFalse(midlet.audio.enabled);

        Phone.waitFor("the main menu", () -> {
            Phone.press(Phone.KEY_0);
            return Phone.mainMenu();
        });
        assertEquals("Spielen", TextBox.entries[0]);
        Phone.choose(3);
        Phone.waitFor("the quit question",
                () -> GameState.getState() == 2 && Phone.commands().contains("Zurück"));
        Phone.command("Beenden");
        // The quit is known only by the record appearing, since the test reads settings straight
        // after.
        Phone.waitFor("the quit", () -> GameState.readRecord("settings") != null);
        DataInputStream settings = GameState.readRecord("settings");
        assertEquals(1, settings.readInt());

        // A new process would start with slot 2 at 0.
        GameState.setSetting(2, 0);
        GameMIDlet second = Phone.start();
        Phone.waitFor("the sound question, in German, without the list",
                () -> second.menuState == 2 && Phone.commands().contains("Ja"));
        // Slot 2 is back at 1, the value that was saved, so the second start restored it from
        // settings.
        assertEquals(1, GameState.getSetting(2));
    }
}
