import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameMIDlet.run drives: the MIDlet itself, the overlay o and the level screen k.
 */
public interface f {

    /**
     * Called once when the screen becomes current.
     */
    void b();

    /**
     * Acts once per pass, before run looks for a screen change.
     */
    void a_3();

    void a(int frameTime,
           int now);

    void a(Graphics graphics,
           boolean full);

    // key pressed
    void b(int keyCode,
           int gameAction);

    // key released
    void c(int keyCode,
           int gameAction);

    void a(Command command);
}
