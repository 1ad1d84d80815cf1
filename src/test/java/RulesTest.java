/*
 * Tests helpers directly rather than playing through the menus. TextBox's wrapping and scrolling
 * are checked against the default font, and GameState's records and slots and Resources' locale
 * lookup are checked too. The MIDlet is started once before all tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    // fonts and record stores need the emulator
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void wordWrapCutsLongWordsKeepsLineBreaksAndScrollsWithinTheText() {
        Font font = Font.getDefaultFont();
        // Wrapping uses the width of abcdef, so "ab cd ef" splits and sixteen letters must be cut
        // into pieces that join back unchanged.
        int width = font.stringWidth("abcdef");

        assertArrayEquals(new String[0], TextBox.wrap("", width, font));
        assertArrayEquals(new String[] {"ab cd", "ef"}, TextBox.wrap("ab cd ef", width, font));
        assertArrayEquals(new String[] {"ab", "", "cd"}, TextBox.wrap("ab\n\ncd", width, font));
        String[] cut = TextBox.wrap("abcdefghijklmnop", width, font);
        assertEquals("abcdefghijklmnop", String.join("", cut));
        for (String line : cut) {
            assertTrue(line, font.stringWidth(line) <= width);
        }

        // a box three lines high holding ten
        TextBox.open(null, -1, 0, 0, 0, 100, 8 + 3 * font.getHeight(), font);
        TextBox.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        assertFalse(TextBox.atEnd());
        // Scrolling clamps at both ends. With ten lines and three shown, the offset runs from 0 to
        // 7: six lines down from the top is short of the end, and one more reaches it.
        TextBox.scroll(100);
        assertTrue(TextBox.atEnd());
        TextBox.scroll(-6);
        assertFalse(TextBox.atEnd());
        TextBox.scroll(-100);
        TextBox.scroll(6);
        assertFalse(TextBox.atEnd());
        TextBox.scroll(1);
        assertTrue(TextBox.atEnd());
    }

    @Test
    public void recordsSlotsAndLocale() {
        assertNull(GameState.readRecord("absent"));

        GameState.setSetting(2, 3);
        GameState.setFlag(2, 1);
        assertEquals(3, GameState.getSetting(2));

        // The locale is read on each call. French gives 2, FR's place in the language list, and
        // pt, which is not in the list, gives -1.
        System.setProperty("microedition.locale", "fr-FR");
        assertEquals(2, Resources.getLocaleLanguage());
        System.setProperty("microedition.locale", "pt-BR");
        assertEquals(-1, Resources.getLocaleLanguage());
    }
}
