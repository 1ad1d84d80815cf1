/*
 * Canvas that passes its paint calls, key events and commands to one GameMIDlet. Until setListener
 * is called, paints and keys are dropped. show() uses the listener to reach the Display, so
 * setListener must come first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas. Paints, keys and commands go to the GameMIDlet given to setListener.
 */
public class MainCanvas
        extends Canvas
        implements CommandListener {

    private GameMIDlet listener;

    public final void setListener(GameMIDlet listener) {
        this.listener = listener;
        // Registering here is what routes commands to commandAction below.
        setCommandListener(this);
    }

    // true makes the canvas the MIDlet's current Displayable
    public final void show(boolean show) {
        if (show) {
            Display.getDisplay(listener).setCurrent(this);
        }
    }

    protected final void paint(Graphics graphics) {
        if (listener != null) {
            listener.paintCanvas(graphics);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (listener != null) {
            listener.keyPressed(keyCode);
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (listener != null) {
            listener.keyRepeated(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        if (listener != null) {
            listener.keyReleased(keyCode);
        }
    }

    public final void commandAction(Command command,
                                    Displayable displayable) {
        // No null check is needed: this is only the command listener after setListener has stored
        // a listener.
        listener.handleCommand(command);
    }
}
