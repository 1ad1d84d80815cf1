/*
 * Shows the level list and carries out its choices. enter() builds one labelled row per row of
 * midlet.getLevels() and puts the Back command on the canvas. keyPressed and commandAction only
 * set the chosen and backRequested flags, and act() handles them on its next pass. Back reopens
 * the main menu overlay, and a chosen open row hands the MIDlet state 5 with slot 7 set to 0.
 * Either way, act() first closes the list and removes Back from the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The level screen: one list row for each row of GameMIDlet.getLevels(). A row whose state is 0
 * cannot be chosen; choosing an open row starts a new run, Back returns to the main menu.
 */
public class LevelScreen
        implements Screen {

    private GameMIDlet midlet;
    private Overlay overlay;
    private MainCanvas canvas;
    // the states from record OpenLevels, 0 for a locked row
    private byte[] levels;
    /**
     * Created once on the first enter() and reused after that, so the identity test in
     * commandAction keeps matching.
     */
    private Command backCommand;
    private boolean backRequested;
    private boolean chosen;

    public final void init(GameMIDlet midlet,
                           Overlay overlay,
                           MainCanvas canvas) {
        this.midlet = midlet;
        this.overlay = overlay;
        this.canvas = canvas;
    }

    /**
     * keyPressed indexes this array by GameState.selectedIndex, so it must be set before keys
     * reach this screen.
     */
    final void setLevels(byte[] levels) {
        this.levels = levels;
    }

    public final void enter() {
        int[][] rows = midlet.getLevels();
        // The list has one item per level row, no image and no title (-1), and its lines are
        // left-aligned (0); it is inset 20 px at the sides and 40 px at the top and bottom.
        TextBox.openList(rows.length,
                         null,
                         -1,
                         0,
                         20,
                         40,
                         GameMIDlet.screenWidth - 40,
                         GameMIDlet.screenHeight - 80,
                         overlay.getFont());
        // Each row is labelled with its number and its values: "1 144".
        for (int row = 0; row < rows.length; ++row) {
            StringBuffer label = new StringBuffer().append(row + 1);
            for (int column = 0; column < rows[row].length; ++column) {
                label.append(' ').append(midlet.formatValue(row,
                                                            column,
                                                            rows[row][column]));
            }
            TextBox.setItem(row,
                            null,
                            label.toString(),
                            0);
        }
        // Starts on the first row; scroll(0) runs after openList so that it clamps against the new
        // list.
        GameState.selectedIndex = 0;
        TextBox.scroll(0);
        if (backCommand == null) {
            backCommand = new Command(Resources.getText(71),
                                      Command.BACK,
                                      1);
        }
        // Both branches of act() remove it again, so Back does not stay on the canvas for the next
        // screen.
        canvas.addCommand(backCommand);
    }

    public final void act() {
        // Back is checked first, so if both flags are set, Back wins and the choice is dropped.
        if (backRequested) {
            backRequested = false;
            chosen = false;
            canvas.removeCommand(backCommand);
            TextBox.close();
            overlay.openMenu(1);
        } else if (chosen) {
            chosen = false;
            canvas.removeCommand(backCommand);
            TextBox.close();
            // Slot 7 = 0 asks for a new run; the overlay's Continue item sets it to 1 instead.
            GameState.setSetting(7,
                                 0);
            GameState.setState(5);
            GameState.setScreen(1);
        }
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
        // listKeyPressed returns true only for FIRE or 5. A row whose state is 0 ignores that key,
        // but UP and DOWN still move across it.
        if (TextBox.listKeyPressed(keyCode,
                                   gameAction)
                && levels[GameState.selectedIndex] != 0) {
            chosen = true;
        }
    }

    public final void keyReleased(int keyCode,
                                  int gameAction) {
    }

    public final void commandAction(Command command) {
        if (command == backCommand) {
            backRequested = true;
        }
    }
}
