/*
 * Abstract MIDlet base that builds the canvas, audio, overlay and level screen and runs one game
 * thread. While initialized is true, run steps a menu state machine: it loads assets, shows a
 * language list when no settings record exists, asks about sound, then calls the subclass's update
 * and paintGame until update returns false. After that, GameState.getScreen selects the overlay,
 * this MIDlet, the level screen or shutdown. Each pass calls act, calls enter on a change,
 * advances with an averaged frame time and repaints synchronously. Canvas keys and commands go to
 * the current screen or to the menu, and at exit the language setting is written to the "settings"
 * record.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameMIDlet
        extends MIDlet
        implements Runnable,
                   Screen {

    /**
     * tick is ms since the last resetTiming and is passed as `now`. frameTimes is an 8-slot ring
     * of recent frame times, with frameSum as its running total.
     */
    private int tick;
    private long lastTime;
    private int sampleIndex;
    private int[] frameTimes;
    private int frameSum;
    private Screen current;
    protected MainCanvas canvas;
    protected Audio audio;
    protected Overlay overlay;
    protected LevelScreen gameScreen;
    /**
     * destroyed ends the run loop. destroyRequested marks a shutdown that came from destroyApp, so
     * notifyDestroyed is not called again.
     */
    private boolean destroyed;
    private boolean started;
    private boolean destroyRequested;
    /**
     * Set by pauseApp and cleared by resumeGame. While it is set, run only sleeps.
     */
    private boolean paused;
    private boolean cleanedUp;
    private boolean fullRepaint;
    /**
     * True only inside repaintNow, so paintCanvas ignores repaints the system asks for at other
     * times.
     */
    public boolean repainting;
    /**
     * False when no settings record exists, which makes updateMenu show the language list.
     */
    private boolean hasSettings;
    /**
     * True from the first startApp until update reports the end of loading. While it is true,
     * selectScreen returns null and the menu machine runs.
     */
    private boolean initialized;
    /**
     * Menu step: -1 load assets, 1 language list, 2 sound prompt, 3 subclass startup.
     */
    public int menuState;
    /**
     * Command or list choice waiting for the next updateMenu pass.
     */
    private Command pendingCommand;
    private boolean stateInitialized;
    /**
     * Holds the OK command both for the highlighted language and for the sound prompt.
     */
    private Command listCommand;
    private Command cancelCommand;
    private int listCount;
    /**
     * Each language's name as text 69 in that language, used as the soft command label.
     */
    String[] listItems;
    private boolean listBuilt;
    private Thread gameThread;
    public static int screenWidth;
    public static int screenHeight;
    private static GameMIDlet instance;

    /**
     * Steps run in order: the canvas is created before the screen size is read, audio stays
     * disabled until the sound prompt, and the settings record holds only setting 2. Flag 2 is set
     * when just one language exists. Any failure ends the constructor silently.
     */
    public GameMIDlet() {
        hasSettings = true;
        menuState = -1;
        tick = -1;
        lastTime = -1L;
        sampleIndex = -1;
        frameSum = -1;
        instance = this;
        try {
            frameTimes = new int[8];
            resetTiming();
            canvas = Factory.createCanvas();
            screenWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
            audio = Factory.createAudio();
            audio.setEnabled(false);
            overlay = new Overlay(canvas);
            DataInputStream stream;
            if ((stream = GameState.readRecord("settings")) != null) {
                GameState.setSetting(2,
                                                stream.readInt());
                stream.close();
            } else {
                hasSettings = false;
            }

            GameState.saveRecords();
            Resources.load();
            if (Resources.getLanguages().length == 1) {
                GameState.setFlag(2, 1);
            }

            TextBox.setFont(overlay.getFont());
            GameState.setFlag(4, 1);
            gameScreen = Factory.createLevelScreen();
            gameScreen.init(this, overlay, canvas);
        } catch (Throwable ex) {
        }
    }

    public static final GameMIDlet getInstance() {
        return instance;
    }

    private void cleanup() {
        if (cleanedUp == false) {
            Resources.clearImages();
            cleanedUp = true;
        }
    }

    /**
     * The first call loads data and starts the thread. Later calls, after a pause, only resume.
     */
    protected final void startApp() {
        try {
            if (started == true) {
                resumeGame();
            } else {
                initialized = true;
                loadData();
                canvas.setListener(this);
                canvas.show(true);
                gameThread = new Thread(this);
                gameThread.start();
                started = true;
            }
        } catch (Throwable ex) {
        }
    }

    protected final void pauseApp() {
        try {
            audio.stop();
            paused = true;
            onPause();
        } catch (Throwable ex) {
        }
    }

    /**
     * Sets lastTime to the current time so the paused interval does not count as one long frame.
     */
    protected final void resumeGame() {
        try {
            if (menuState == -1) {
                onStart();
            }

            GameState.repaintBackground = true;
            lastTime = System.currentTimeMillis();
            paused = false;
            if (menuState != -1) {
                TextBox.scroll(0);
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * join waits for run to save settings and finish. destroyRequested keeps run from calling
     * notifyDestroyed during this.
     */
    protected final void destroyApp(boolean unconditional) {
        try {
            destroyRequested = true;
            destroyed = true;
            if (gameThread != null) {
                gameThread.join();
                gameThread = null;
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * Each pass measures time, lets the screen act in act(), then selects again. On a change, the
     * new screen's enter() runs and timing resets so its first frame is not averaged with the old
     * one. Each pass sleeps 10 ms: where a frame costs less than 8 ms the average is 0 and nothing
     * advances.
     */
    public final void run() {
        try {
            while (destroyed == false) {
                if (!paused) {
                    int ms = measureTime();
                    current = selectScreen();
                    if (current != null) {
                        current.act();
                        Screen nextScreen = selectScreen();
                        if (current != nextScreen) {
                            if (nextScreen != null) {
                                nextScreen.enter();
                                resetTiming();
                            }

                            current = nextScreen;
                        } else if (current == overlay) {
                            syncSettings();
                        }

                        if (destroyed == false
                                && paused == false) {
                            // prepareFrame and the background layer apply only to screens other
                            // than this MIDlet.
                            if (current != this) {
                                prepareFrame(ms,
                                             tick);
                            }

                            current.advance(ms,
                                                          tick);
                            repaintNow();
                        }
                    } else if (initialized) {
                        // The menu machine repaints only when updateMenu returns true, which it
                        // does not on the frame loading ends.
                        boolean result = updateMenu(ms,
                                                    tick);
                        if (destroyed == false
                                && paused == false
                                && result) {
                            repaintNow();
                        }
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }

            if (destroyed == true) {
                audio.stop();
                DataOutputStream stream;
                (stream = GameState.writeRecord(
                        "settings")).writeInt(GameState.getSetting(2));
                stream.close();
                GameState.saveRecords();
                cleanup();
                if (destroyRequested == false) {
                    notifyDestroyed();
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * serviceRepaints blocks until paint has run, so repainting is true for the whole paintCanvas
     * call.
     */
    public final void repaintNow() {
        repainting = true;
        canvas.repaint();
        canvas.serviceRepaints();
        repainting = false;
    }

    /**
     * Background first, then the screen. When no screen is selected, the menu is drawn while
     * initialized is true.
     */
    public final void paintCanvas(Graphics graphics) {
        if (repainting == false) {
            return;
        } else if (current != null) {
            if (current != this
                    && GameState.repaintBackground) {
                paintOverlay(graphics);
            }

            current.paint(graphics,
                                           fullRepaint);
        } else if (initialized) {
            paintMenu(graphics);
        }
    }

    public final void keyPressed(int keyCode) {
        int keyID = 0;
        try {
            keyID = canvas.getGameAction(keyCode);
        } catch (Exception ex) {
        }

        if (current != null) {
            current.keyPressed(keyCode,
                                          keyID);
        } else if (initialized) {
            handleMenuKey(keyCode,
                                               keyID);
        }
    }

    public final void keyRepeated(int keyCode) {
        if (current != null) {
            canvas.getGameAction(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (current != null) {
            current.keyReleased(keyCode,
                                           canvas.getGameAction(keyCode));
        }
    }

    /**
     * In menu states the command is stored for updateMenu.
     */
    public final void handleCommand(Command command) {
        if (current != null) {
            current.commandAction(command);
        } else if (initialized) {
            pendingCommand = command;
            // In state 3 a command acts as key 5 with FIRE, which reaches the subclass key
            // handler.
            if (menuState == 3) {
                handleMenuKey(Canvas.KEY_NUM5,
                                                   Canvas.FIRE);
            }
        }
    }

    protected abstract void loadData();

    protected abstract void onStart();

    protected abstract void onPause();

    protected abstract void loadImages();

    protected abstract void releaseImages();

    protected abstract boolean update(int frameTime,
                                      int now);

    protected abstract void paintGame(Graphics graphics);

    protected abstract void paintOverlay(Graphics graphics);

    protected abstract void prepareFrame(int frameTime,
                                         int now);

    protected abstract void syncSettings();

    public abstract int[][] getLevels();

    public abstract String formatValue(int row,
                                       int column,
                                       int value);

    public abstract void keyPressed(int keyCode,
                            int gameAction);

    private void loadAssets() {
        loadImages();
    }

    private void releaseAssets() {
        releaseImages();
    }

    // keys 8/2 move through the list, 5 selects
    private void handleMenuKey(int keyCode,
                               int gameAction) {
        // Keys 8 and 2 are bounded by the list ends and also scroll the TextBox. State 3 forwards
        // to the subclass's keyPressed.
        switch (menuState) {
            case -1:
                return;
            case 0:
                return;
            case 1:
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
                    if (GameState.selectedIndex < listCount - 1) {
                        GameState.selectedIndex++;
                        TextBox.scroll(1);
                        canvas.removeCommand(listCommand);
                        // The soft command is replaced on each move so its label shows the
                        // highlighted language's name.
                        listCommand = new Command(listItems[GameState.selectedIndex],
                                                  Command.OK, 1);
                        canvas.addCommand(listCommand);
                        return;
                    }
                } else if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
                    if (GameState.selectedIndex > 0) {
                        GameState.selectedIndex--;
                        TextBox.scroll(-1);
                        canvas.removeCommand(listCommand);
                        listCommand = new Command(listItems[GameState.selectedIndex],
                                                  Command.OK, 1);
                        canvas.addCommand(listCommand);
                        return;
                    }
                } else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
                    // The choice is handled on the next updateMenu pass, not here.
                    pendingCommand = listCommand;
                    return;
                }
                return;
            case 2:
                return;
            case 3:
                keyPressed(keyCode,
                                               gameAction);
                return;
        }
    }

    private boolean updateMenu(int frameTime,
                               int now) {
        boolean repaint = true;
        // scroll(0) runs every pass, before the switch.
        TextBox.scroll(0);
        switch (menuState) {
            case -1:
                loadAssets();
                menuState = 1;
                // Recursing lets the language step start in the same pass as asset loading.
                repaint = updateMenu(frameTime,
                                                    now);
                break;
            case 1:
                if (hasSettings) {
                    menuState = 2;
                } else {
                    if (listBuilt == false) {
                        String[] levels = Resources.getLanguages();
                        listCount = levels.length;
                        listItems = new String[listCount];
                        for (int idx = 0; idx < listCount; ++idx) {
                            // The language is switched to each index in turn to read text 69 in
                            // that language. The final language is set once the user confirms a
                            // choice.
                            Resources.setLanguage(idx);
                            listItems[idx] = Resources.getText(
                                    69);
                        }

                        TextBox.openList(levels.length,
                                           null,
                                           -1,
                                           1,
                                           0,
                                           0,
                                           GameMIDlet.screenWidth,
                                           GameMIDlet.screenHeight,
                                           null);
                        for (int idx = 0; idx < levels.length; ++idx) {
                            TextBox.setItem(idx,
                                               null,
                                               levels[idx],
                                               0);
                        }
                        GameState.selectedIndex = Resources.getLocaleLanguage();
                        // If Resources.getLocaleLanguage() gives -1, the first entry is selected.
                        if (GameState.selectedIndex == -1) {
                            GameState.selectedIndex = 0;
                        }

                        listCommand = new Command(listItems[GameState.selectedIndex],
                                                  Command.OK, 1);
                        canvas.addCommand(listCommand);
                        TextBox.scroll(0);
                        listBuilt = true;
                    } else if (pendingCommand != null) {
                        if (pendingCommand == listCommand) {
                            TextBox.close();
                            canvas.removeCommand(listCommand);
                            listCommand = null;
                            // The chosen index becomes the language and is stored as setting 2,
                            // which run saves at exit.
                            Resources.setLanguage(GameState.selectedIndex);
                            GameState.setSetting(2,
                                                            GameState.selectedIndex);
                            menuState = 2;
                        }

                        pendingCommand = null;
                    }
                }
                break;
            case 2:
                if (stateInitialized == false) {
                    listCommand = new Command(Resources.getText(
                            73),
                                              Command.OK,
                                              1);
                    cancelCommand = new Command(Resources.getText(
                            74),
                                                Command.CANCEL,
                                                1);
                    canvas.addCommand(listCommand);
                    canvas.addCommand(cancelCommand);

                    Image soundImage = Resources.getImage(0);
                    TextBox.open(soundImage,
                                       -1,
                                       1,
                                       0,
                                       0,
                                       GameMIDlet.screenWidth,
                                       GameMIDlet.screenHeight,
                                       null);
                    TextBox.setText(Resources.getText(
                            75));
                    stateInitialized = true;
                } else if (pendingCommand != null) {
                    if (pendingCommand == listCommand) {
                        // Setting 3 is 0 for sound on and 1 for off. EAS3D.syncSettings reads it
                        // later.
                        GameState.setSetting(3,
                                                        0);
                        if (audio != null) {
                            audio.setEnabled(true);
                        }
                    } else if (pendingCommand == cancelCommand) {
                        GameState.setSetting(3,
                                                        1);
                        if (audio != null) {
                            audio.setEnabled(false);
                        }
                    }

                    // Either answer closes the prompt, removes both commands and moves on to the
                    // subclass startup.
                    TextBox.close();
                    canvas.removeCommand(listCommand);
                    canvas.removeCommand(cancelCommand);
                    listCommand = null;
                    cancelCommand = null;
                    menuState = 3;
                }
                break;
            case 3:
                if (update(frameTime,
                           now) == false) {
                    releaseAssets();
                    menuState = -1;
                    initialized = false;
                    repaint = false;
                    GameState.setScreen(0);
                }
        }

        return repaint;
    }

    private void paintMenu(Graphics graphics) {
        switch (menuState) {
            case 0:
                return;
            case 1:
                TextBox.paint(graphics);
                return;
            case 2:
                TextBox.paint(graphics);
                return;
            case 3:
                paintGame(graphics);
                return;
        }
    }

    /**
     * Seeds all 8 samples with 40 ms, so the first frames after a reset average 40 instead of a
     * mix with the old screen's timing.
     */
    protected final void resetTiming() {
        tick = 0;
        lastTime = System.currentTimeMillis();
        sampleIndex = 0;
        for (int idx = 0; idx < 8; ++idx) {
            frameTimes[idx] = 40;
        }

        frameSum = 320;
    }

    // average of the last eight frame times, each capped at 500 ms
    private int measureTime() {
        long time = System.currentTimeMillis();
        int elapsed = (int) (time - lastTime);
        tick += elapsed;
        lastTime = time;
        // A long stall counts as 500 ms. For example, a 2000 ms gap after a reset gives (320 - 40
        // + 500) >> 3 = 97.
        if (elapsed > 500) {
            elapsed = 500;
        }

        frameSum -= frameTimes[sampleIndex];
        frameSum += elapsed;
        frameTimes[sampleIndex] = elapsed;
        // + binds tighter than &, so the index wraps 7 to 0.
        sampleIndex = sampleIndex + 1 & 7;
        return frameSum >> 3;
    }

    /**
     * Screen 3 and unknown values keep the current screen. Screen 4 sets destroyed, so the run
     * loop exits after this pass.
     */
    private Screen selectScreen() {
        if (initialized) {
            return null;
        }
        switch (GameState.getScreen()) {
            case 0:
                return overlay;
            case 1:
                return this;
            case 2:
                return gameScreen;
            case 3:
                return current;
            case 4:
                destroyed = true;
                return null;
        }
        return current;
    }
}
