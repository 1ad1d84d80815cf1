/*
 * STAND-IN for the game's 3D world and renderer, which this project does not have. It is a plain
 * 2D course that takes about ten seconds to run down, so that the MIDlet's code runs: LEFT and
 * RIGHT steer the runner, leaving the course ends the run, reaching its end completes it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameView {

    /**
     * The runner left the course; EAS3D.act consumes it.
     */
    public boolean leftCourse;
    /**
     * The course was completed; state 7 is set along with it.
     */
    public boolean completed;
    // how far down the course, in ms of running; it ends at 10000
    private int distance;
    // the runner's offset from the middle, in thousandths of the screen width
    private int runnerX;
    // -1 left, 1 right, 0 straight on
    private int steer;
    private int scenery;

    // loading, one step a call: 1 for steps 0 to 8, 0 at step 9; step 0 restores the saved run
    public final int load(int step) {
        if (step == 0) {
            try {
                DataInputStream input;
                if ((input = GameState.readRecord("game")) != null) {
                    distance = input.readInt();
                    runnerX = input.readInt();
                    input.close();
                }
            } catch (Exception ex) {
            }
        }
        return step < 9 ? 1 : 0;
    }

    // a new run
    public final void newRun() {
        distance = 0;
        runnerX = 0;
        completed = false;
    }

    // the run starts or goes on, with no key held
    public final void start() {
        steer = 0;
    }

    // the middle of the course at distance d: a bend of 100 each way, inside its half width of 250
    private static int middle(int d) {
        return (int) (100 * Math.sin(d * Math.PI / 2500));
    }

    // the run advances in state 5 only, not behind the MIDlet's other screens
    public final void advance(int frameTime) {
        if (GameState.getState() != 5) {
            return;
        }
        distance += frameTime;
        runnerX += steer * frameTime / 2;
        if (Math.abs(runnerX - middle(distance)) > 250) {
            leftCourse = true;
            newRun();
        } else if (distance >= 10000) {
            distance = 10000;
            completed = true;
            GameState.setState(7);
        }
    }

    public final void moveScenery(int frameTime) {
        scenery += frameTime;
    }

    // the course, the runner and how far
    public final void paint(Graphics graphics) {
        int width = GameMIDlet.screenWidth;
        int height = GameMIDlet.screenHeight;
        int runnerY = height - 40;
        graphics.setClip(0,
                         0,
                         width,
                         height);
        graphics.setColor(3381555);
        graphics.fillRect(0,
                          0,
                          width,
                          height);
        // each row of pixels lies 10 ms further down the course than the one below it
        for (int y = 0; y < height; y += 4) {
            int d = distance + (runnerY - y) * 10;
            if (d > 10000) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(8421504);
            }
            graphics.fillRect((width >> 1) + (middle(d) - 250) * width / 1000,
                              y,
                              width / 2,
                              4);
        }
        graphics.setColor(16711680);
        graphics.fillRect((width >> 1) + runnerX * width / 1000 - 5,
                          runnerY,
                          10,
                          16);
        graphics.setColor(16777215);
        graphics.drawString(new StringBuffer().append(distance / 100).append("%").toString(),
                            4,
                            4,
                            Graphics.TOP | Graphics.LEFT);
    }

    // the scenery behind the menus: clouds drifting across
    public final void paintScenery(Graphics graphics) {
        int width = GameMIDlet.screenWidth;
        graphics.setColor(16777215);
        for (int idx = 0; idx < 3; ++idx) {
            int x = (idx * width / 3 + scenery / 40) % (width + 40) - 40;
            graphics.fillArc(x,
                             20 + idx * 30,
                             40,
                             16,
                             0,
                             360);
        }
    }

    public final void keyPressed(int keyCode,
                                 int gameAction) {
        if (gameAction == Canvas.LEFT) {
            steer = -1;
        } else if (gameAction == Canvas.RIGHT) {
            steer = 1;
        }
    }

    public final void keyReleased(int keyCode,
                                  int gameAction) {
        if (gameAction == Canvas.LEFT
                || gameAction == Canvas.RIGHT) {
            steer = 0;
        }
    }

    // saves the run to record game
    public final void save() {
        try {
            DataOutputStream output = GameState.writeRecord("game");
            output.writeInt(distance);
            output.writeInt(runnerX);
            output.close();
            GameState.saveRecords();
        } catch (Exception ex) {
        }
    }
}
