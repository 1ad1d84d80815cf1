import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameMIDlet.run drives: the MIDlet itself, the Overlay and the LevelScreen.
 */
public interface Screen {

    /**
     * Called once when the screen becomes current.
     */
    void enter();

    /**
     * Acts once per pass, before run looks for a screen change.
     */
    void act();

    /**
     * Both the Overlay and the LevelScreen do nothing here.
     */
    void advance(int frameTime,
                 int now);

    void paint(Graphics graphics,
               boolean full);

    void keyPressed(int keyCode,
                    int gameAction);

    void keyReleased(int keyCode,
                     int gameAction);

    /**
     * Gets the commands of the canvas; the Overlay ignores them.
     */
    void commandAction(Command command);
}
