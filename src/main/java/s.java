import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas. Paints, keys and commands go to the GameMIDlet given to a(GameMIDlet).
 */
public class s
        extends Canvas
        implements CommandListener {

    private GameMIDlet listener;

    public final void a(GameMIDlet listener) {
        this.listener = listener;
        setCommandListener(this);
    }

    // true makes the canvas the MIDlet's current Displayable
    public final void a(boolean show) {
        if (show) {
            Display.getDisplay(listener).setCurrent(this);
        }
    }

    public final void a(Command command,
                        Object unused) {
        addCommand(command);
    }

    public final void a(Command command) {
        removeCommand(command);
    }

    protected final void paint(Graphics graphics) {
        if (listener != null) {
            listener.c(graphics);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (listener != null) {
            listener.a(keyCode);
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (listener != null) {
            listener.b(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (listener != null) {
            listener.c(keyCode);
        }
    }

    public final void commandAction(Command command,
                                    Displayable displayable) {
        listener.b(command);
    }
}
