import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The overlay: the main menu and the pause menu, drawn over the background that
 * GameMIDlet.paintOverlay paints. A choice is carried out in act().
 */
public class Overlay
        implements Screen {

    // the items' text ids
    private static final int[] mainItems = {76, 77, 78, 85};
    /**
     * Item 85 leads to state 2 from the main menu and to state 12 from this pause menu.
     */
    private static final int[] pauseItems = {77, 78, 92, 94, 80, 81, 85};
    private Font font;
    // 1 the main menu, 2 the pause menu
    private int menu = 1;
    private int[] items;
    /**
     * -1 means no item is waiting for act().
     */
    private int chosen = -1;

    public Overlay(MainCanvas canvas) {
        font = Font.getFont(Font.FACE_PROPORTIONAL,
                            Font.STYLE_BOLD,
                            Font.SIZE_MEDIUM);
    }

    public final Font getFont() {
        return font;
    }

    // 1 opens the main menu, 2 the pause menu
    public final void openMenu(int menu) {
        this.menu = menu;
        GameState.setScreen(0);
    }

    public final void enter() {
        items = menu == 1 ? mainItems : pauseItems;
        // One extra font line covers the 8 px margin visibleRows takes off. With 4 items and a 15
        // px font: (4 + 1) * 15 = 75, and (75 - 8) / 15 = 4 rows, so every item shows.
        int height = (items.length + 1) * font.getHeight();
        TextBox.openList(items.length,
                         null,
                         -1,
                         1,
                         20,
                         (GameMIDlet.screenHeight - height) >> 1,
                         GameMIDlet.screenWidth - 40,
                         height,
                         font);
        for (int idx = 0; idx < items.length; ++idx) {
            TextBox.setItem(idx,
                            null,
                            label(items[idx]),
                            0);
        }
        GameState.selectedIndex = 0;
        chosen = -1;
        TextBox.scroll(0);
    }

    // the label of an item; the sound item shows slot 3
    private String label(int id) {
        // Slot 3 holds 0 for sound on, so text 79 is shown while sound is off.
        if (id == 78
                && GameState.getSetting(3) == 1) {
            return Resources.getText(79);
        }
        return Resources.getText(id);
    }

    public final void act() {
        // The screen the intro hands over to is not introduced through enter().
        if (TextBox.boxOpen == false) {
            enter();
        }
        if (chosen == -1) {
            return;
        }
        int id = items[chosen];
        // Reset before acting, so each choice is carried out once.
        chosen = -1;
        switch (id) {
            case 76:
                TextBox.close();
                // The level screen opens its own list in its enter().
                GameState.setScreen(2);
                return;
            case 77:
                GameState.setSetting(7,
                                     1);
                handOver(5);
                return;
            case 78:
                // syncSettings applies the new slot 3.
                GameState.setSetting(3,
                                     1 - GameState.getSetting(3));
                // Only the chosen row is relabelled; the list stays open with the same selection.
                TextBox.setItem(GameState.selectedIndex,
                                null,
                                label(id),
                                0);
                return;
            case 92:
                handOver(11);
                return;
            case 94:
                handOver(10);
                return;
            case 80:
                handOver(6);
                return;
            case 81:
                // The main menu is rebuilt in place by enter(), without a screen change.
                menu = 1;
                enter();
                return;
            case 85:
                handOver(menu == 1 ? 2 : 12);
                return;
        }
    }

    // hands over to the MIDlet in state
    private void handOver(int state) {
        TextBox.close();
        GameState.setState(state);
        GameState.setScreen(1);
    }

    public final void advance(int frameTime,
                              int now) {
    }

    public final void paint(Graphics graphics,
                            boolean full) {
        TextBox.paint(graphics);
    }

    public final void keyPressed(int keyCode,
                                 int gameAction) {
        if (TextBox.listKeyPressed(keyCode,
                                   gameAction)) {
            // Only recorded here; act() carries out the choice in the next pass.
            chosen = GameState.selectedIndex;
        }
    }

    public final void keyReleased(int keyCode,
                                  int gameAction) {
    }

    // Commands the MIDlet left on the canvas are ignored.
    public final void commandAction(Command command) {
    }
}
