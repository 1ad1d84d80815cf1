/*
 * Runs the game's startup and then serves as one of the screens the main loop can pick. Before any
 * screen is chosen, GameMIDlet's menu loop calls update and paintGame once menuState is 3. They
 * run two timed splash phases and then poll gameView.load until loading ends. After that,
 * GameMIDlet returns this object for screen 1, and it works as a Screen: enter prepares commands
 * and text boxes for the GameState state, commandAction, onPause and the gameView flag record a
 * pendingAction, and act carries it out by opening overlay menu 1 or 2. Per-level values from the
 * "OpenLevels" record are kept in GameState flags 11 to 20.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EAS3D
        extends GameMIDlet
        implements Screen {

    /**
     * getLevels returns this array as it stands: a single row holding one entry.
     */
    static final int[][] levelData = {{144}};
    /**
     * Startup phase: -1 until the first update, then 0 and 1 (timed splashes), 2 (loading) and 3
     * (done). Once it reaches 3, key events go to gameView.
     */
    private int phase = -1;
    /**
     * Absolute time, in the `now` ticks that update receives, at which the current timed phase
     * ends.
     */
    private int phaseEnd = -1;
    /**
     * Set by keyPressed before phase 3 to end phase 0 or 1 early. It is cleared at each phase
     * change, so one key press skips at most one phase.
     */
    private boolean skipRequested = false;
    /**
     * splashImage is drawn in phase 0 and fadeImage in phase 1. Both are set to null when loading
     * starts.
     */
    private Image splashImage = null;
    private Image fadeImage = null;
    private Image footerImage = null;
    /**
     * titleImage is drawn with the loading bar in phase 2. footerImage is drawn by paintOverlay.
     */
    private Image titleImage = null;
    /**
     * Only its height is used, by openTextBox, to place the text box below it.
     */
    private Image logoImage;
    private GameView gameView;
    /**
     * Set when gameView.load reports 0, and it stops any further load calls.
     */
    private boolean finished = false;
    /**
     * Action for the next act(): 0 none, 1 opens overlay menu 1, 2 saves if needed and opens
     * overlay menu 2. act resets it to 0 afterwards.
     */
    private int pendingAction = 0;
    private Command resumeCommand = null;
    private Command okCommand = null;
    private Command backCommand = null;
    private Command cancelCommand = null;
    private Command quitCommand = null;
    private Command menuCommand = null;
    private Command exitCommand = null;
    /**
     * Mirrors GameState setting 3, where 0 means on. syncSettings compares the old and new values
     * to decide whether to restart sound 24.
     */
    private boolean soundOn = true;
    /**
     * Load step passed to gameView.load. It also sets the loading bar length.
     */
    private int progress = 0;
    /**
     * Static guard so gameView.save() runs once between a pause and the next act(); it is cleared
     * only in the default branch of enter().
     */
    private static boolean stateSaved = false;
    /**
     * Wrapped text lines, cached in static fields: quitLines from text 123 for state 2, infoLines
     * and extraLines for the info screen that paint draws.
     */
    private static String[] quitLines;
    private static String[] infoLines;
    private static String[] extraLines;
    private static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                                 Font.STYLE_BOLD,
                                                 Font.SIZE_MEDIUM);
    private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                                Font.STYLE_PLAIN,
                                                Font.SIZE_SMALL);
    private Image titleIcon;
    private Image footerIcon;
    /**
     * When true, paint builds infoLines from text 129 instead of text 127.
     */
    private boolean showAlt = false;
    /**
     * Milliseconds spent in state 7, compared with maxElapsed in advance.
     */
    private int elapsed = 0;
    private static int maxElapsed = 2000;

    public final String formatValue(int row, int column, int value) {
        // Only value is used: formatValue(0, 0, 42) gives "42".
        return new StringBuffer().append("").append(value).toString();
    }

    /**
     * GameMIDlet.startApp calls this on the first start, before the game thread exists. It sets
     * flag 6 to 1 and then loads or creates the level record.
     */
    protected final void loadData() {
        GameState.setFlag(6, 1);
        byte[] levels = new byte[10];
        try {
            DataInputStream input;
            if ((input = GameState.readRecord("OpenLevels")) != null) {
                // The record holds 10 bytes, each mirrored into GameState flag 11 + idx (flags 11
                // to 20).
                for (int idx = 0; idx < levels.length; idx++) {
                    levels[idx] = input.readByte();
                    GameState.setFlag(11 + idx, levels[idx]);
                }
            } else {
                // When the record is missing, every entry defaults to 2. The array, the new record
                // and the flags receive the same value, so they agree.
                DataOutputStream output = GameState.writeRecord("OpenLevels");
                for (int idx = 0; idx < levels.length; idx++) {
                    levels[idx] = 2;
                    output.writeByte(2);
                    GameState.setFlag(11 + idx, 2);
                }
            }
            // Commits the record, whether it was just read or newly written.
            GameState.saveRecords();
        } catch (Exception ex) {
        }

        // If a read fails part way, the exception is swallowed and unread entries stay 0, but the
        // array is still handed to Levels.setStates.
        Levels.setStates(levels, gameScreen);
    }

    /**
     * resumeGame calls this while menuState is -1. It starts sound 24, the same call syncSettings
     * makes when sound is switched back on.
     */
    protected final void onStart() {
        GameMIDlet.getInstance().audio.play(24,
                                            -1);
    }

    /**
     * GameMIDlet.pauseApp calls this after stopping audio and setting paused. It acts only in
     * state 5.
     */
    protected final void onPause() {
        // Saves at once but leaves pendingAction at 2 so the next act() calls overlay.openMenu(2);
        // stateSaved keeps that pass from saving again.
        if (GameState.getState() == 5
                && !stateSaved) {
            gameView.save();
            stateSaved = true;
            pendingAction = 2;
        }
    }

    /**
     * loadAssets calls this in updateMenu's first pass, so all of these images are ready before
     * phase 0 is painted.
     */
    protected final void loadImages() {
        splashImage = Resources.getImage(4);
        fadeImage = Resources.getImage(5);
        titleImage = Resources.getImage(2);
        footerImage = Resources.getImage(6);
        logoImage = Resources.getImage(18);
    }

    /**
     * Only titleImage is dropped here. The splash images were already cleared in phase 2, and
     * footerImage and logoImage stay for paintOverlay and openTextBox.
     */
    protected final void releaseImages() {
        titleImage = null;
    }

    /**
     * Returns false only on the frame gameView.load reports 0. GameMIDlet.updateMenu then releases
     * assets, sets menuState back to -1 and calls GameState.setScreen(0). Phase runs -1 → 0 (2000
     * ms) → 1 (5000 ms) → 2 (loading) → 3.
     */
    protected final boolean update(int frameTime, int now) {
        boolean running = true;
        if (phase == -1) {
            // now is ms since the last resetTiming, so phase 0 lasts 2000 ms from the first call.
            // For example, a first call at now 40 ends it once now passes 2040.
            phaseEnd = now + 2000;
            phase = 0;
            // gameView is created here, before any load call and before this object can be chosen
            // as a screen, so later methods can use it without a null check.
            gameView = new GameView();
        }
        // This is not an else-if, so phase 1 can start in the same call. Because skipRequested is
        // cleared and phaseEnd moved 5000 ms ahead, the phase 1 check below cannot end it at once.
        if (phase == 0
                && (phaseEnd < now
                    || skipRequested == true)) {
            phaseEnd = now + 5000;
            phase = 1;
            skipRequested = false;
            // Sound 22 starts together with phase 1.
            audio.play(22,
                                             -1);
        }
        if (phase == 1) {
            if (phaseEnd < now
                    || skipRequested == true) {
                phase = 2;
                skipRequested = false;
            }
        } else if (phase == 2) {
            // Both splash images are dropped and collection is requested before loading begins, on
            // every phase-2 pass.
            splashImage = null;
            fadeImage = null;
            System.gc();
            if (finished == false) {
                int res;
                // gameView.load is polled once per frame with the step count: -1 restarts at 0, 1
                // advances a step, 0 ends loading, and any other value retries the same step.
                if ((res = gameView.load(
                        progress)) == -1) {
                    progress = 0;
                } else if (res == 1) {
                    ++progress;
                } else if (res == 0) {
                    finished = true;
                    running = false;
                    skipRequested = false;
                    // Phase 3 stops further polling and sends key press and release events to
                    // gameView.
                    phase = 3;
                }
            }
        }
        return running;
    }

    /**
     * GameMIDlet.paintMenu calls this while menuState is 3. It draws the screen for the current
     * startup phase.
     */
    protected final void paintGame(Graphics graphics) {
        if (phase == 0) {
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(16777215);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            if (splashImage != null) {
                // 16777215 is white.
                graphics.drawImage(splashImage,
                                   GameMIDlet.screenWidth >> 1,
                                   GameMIDlet.screenHeight >> 1,
                                   Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (phase == 1) {
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            if (fadeImage != null) {
                graphics.drawImage(fadeImage,
                                   0,
                                   0,
                                   Graphics.TOP | Graphics.LEFT);
            }
        } else if (phase == 2) {
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(7257558);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            if (titleImage != null) {
                graphics.drawImage(titleImage,
                                   GameMIDlet.screenWidth >> 1,
                                   GameMIDlet.screenHeight >> 1,
                                   Graphics.HCENTER | Graphics.VCENTER);
                int height = titleImage.getHeight();
                int width = titleImage.getWidth();
                graphics.setColor(16777215);
                // loading bar below the title image
                graphics.drawRect((GameMIDlet.screenWidth >> 1)
                                  - (width >> 1),
                                  (GameMIDlet.screenHeight >> 1)
                                  + height,
                                  width,
                                  5);
                // The fill grows by a tenth of the image width per step. With width 100, progress
                // 0 gives 10 px and progress 4 gives 50 px; progress 9 fills the outline.
                graphics.fillRect((GameMIDlet.screenWidth >> 1)
                                  - (width >> 1),
                                  (GameMIDlet.screenHeight >> 1)
                                  + height,
                                  (progress + 1)
                                  * width / 10,
                                  5);
            }
        }
    }

    /**
     * GameMIDlet.run calls this each pass with the averaged frame time after prepareFrame.
     */
    public final void advance(int frameTime, int now) {
        if (GameState.getState() == 7) {
            elapsed += frameTime;
            // Counts up while in state 7; once more than maxElapsed ms (2000) have passed,
            // GameState.setScreen(4) is called. State 6 gets no update.
            if (elapsed > EAS3D.maxElapsed) {
                GameState.setScreen(4);
                return;
            }
        } else if (GameState.getState() != 6) {
            // Every state except 6 and 7 advances the game view, including the message states 2,
            // 10, 11 and 12.
            gameView.advance(frameTime);
        }
    }

    /**
     * GameMIDlet.run calls this when the overlay is still the screen after its act(). Setting 3 is
     * 0 for sound on, as updateMenu stores it at the sound prompt.
     */
    protected final void syncSettings() {
        boolean lastSoundOn = soundOn;
        if (GameState.getSetting(3) == 0) {
            soundOn = true;
        } else {
            soundOn = false;
        }

        audio.setEnabled(soundOn);
        // Sound 24 restarts only on an off-to-on change, so repeated calls while sound is on do
        // not restart it.
        if (lastSoundOn == false
                && soundOn == true) {
            audio.play(24,
                                             -1);
        }
    }

    /**
     * run calls this whenever the selected screen changes, just before resetting frame timing.
     * Each state sets up its own commands or view: 11 and 10/12 show a scrolling text box, 2 a
     * quit prompt, 6 a platform request, and any other state starts play.
     */
    public final void enter() {
        pendingAction = 0;

        // Built only on the first entry in state 2 and then reused, because the field is static.
        if (quitLines == null
                && GameState.getState() == 2) {
            quitLines = TextBox.wrap(
                    Resources.getText(123),
                    screenWidth,
                    titleFont);
        }
        // commandAction matches states 10 and 11 by command type, not by field: backCommand (BACK
        // type) leads to pendingAction 2 and okCommand (OK type) to 1.
        if (GameState.getState() == 11) {
            openTextBox(Resources.getText(92));
            if (backCommand == null) {
                backCommand = new Command(Resources.getText(71), Command.BACK, 1);
            }

            if (okCommand == null) {
                okCommand = new Command(Resources.getText(126), Command.OK, 1);
            }

            canvas.addCommand(backCommand);
            canvas.addCommand(okCommand);
        } else {
            if (GameState.getState() == 10
                    || GameState.getState() == 12) {
                openTextBox(Resources.getText(94));
                if (exitCommand == null) {
                    exitCommand = new Command(Resources.getText(85), Command.EXIT, 1);
                }

                if (okCommand == null) {
                    okCommand = new Command(Resources.getText(126), Command.OK, 1);
                }

                canvas.addCommand(exitCommand);
                canvas.addCommand(okCommand);
                return;
            } else if (GameState.getState() == 2) {
                // In state 2 commandAction compares by identity: quitCommand calls
                // GameState.setScreen(4), and cancelCommand removes both commands and sets
                // pendingAction 1.
                if (quitCommand == null) {
                    quitCommand = new Command(Resources.getText(85), Command.EXIT, 1);
                }

                if (cancelCommand == null) {
                    cancelCommand = new Command(Resources.getText(124), Command.OK, 1);
                }

                canvas.addCommand(quitCommand);
                canvas.addCommand(cancelCommand);
            } else if (GameState.getState()
                    == 6) {
                String downloadUrl;
                try {
                    // The address is read from the application property "Download-URL". A built-in
                    // address is used when reading it throws or returns null.
                    downloadUrl = getAppProperty("Download-URL");
                } catch (Exception ex) {
                    downloadUrl = "http://www.downloads.example/test/index.wml";
                }
                if (downloadUrl == null) {
                    downloadUrl = "http://www.downloads.example/test/index.wml";
                }

                try {
                    // A failed platform request is ignored; pendingAction is still set to 2 below.
                    platformRequest(downloadUrl);
                } catch (Exception ex1) {
                }

                pendingAction = 2;
            } else {
                pendingAction = 0;
                // When setting 7 is 1, the last TextBox is reopened with its stored position, size
                // and text, and gameView.newRun is skipped.
                if (GameState.getSetting(7) == 1) {
                    if (TextBox.boxOpen) {
                        TextBox.open(TextBox.boxImage,
                                           TextBox.boxTitleId,
                                           TextBox.boxAlign,
                                           TextBox.boxX,
                                           TextBox.boxY,
                                           TextBox.boxWidth,
                                           TextBox.boxHeight);
                        TextBox.setText(TextBox.boxText);
                    }
                } else {
                    gameView.newRun();
                }

                audio.play(23,
                                                 1);
                gameView.start();
                // Clearing the static guard lets the next pause or menu action save again.
                stateSaved = false;
                // menuCommand stays non-null after this, so the menu and exit commands are created
                // and added to the canvas only on the first entry to play.
                if (menuCommand == null) {
                    menuCommand = new Command(Resources.getText(125),
                                              Command.SCREEN, 1);
                    exitCommand = new Command(Resources.getText(85),
                                               Command.EXIT, 1);
                    canvas.addCommand(menuCommand);
                    canvas.addCommand(exitCommand);
                }
                // Slot 6 is cleared here and set back to 1 in loadData and in act() when
                // gameView.leftCourse is seen.
                GameState.setFlag(6, 0);
            }
        }
    }

    /**
     * GameMIDlet.run calls this each pass and then selects the screen again, so a screen change
     * made while handling the action takes effect in the same pass.
     */
    public final void act() {
        // A leftCourse report from the game view replaces any earlier pending action with 1 and
        // sets flag 6 back to 1.
        if (gameView.leftCourse) {
            gameView.leftCourse = false;
            GameState.setFlag(6, 1);
            pendingAction = 1;
        }
        switch (pendingAction) {
            case 1:
                if (resumeCommand != null) {
                    canvas.removeCommand(resumeCommand);
                    resumeCommand = null;
                }
                overlay.openMenu(1);
                break;
            case 2:
                if (stateSaved == false) {
                    gameView.save();
                    stateSaved = true;
                }

                if (resumeCommand != null) {
                    canvas.removeCommand(resumeCommand);
                    resumeCommand = null;
                }

                overlay.openMenu(2);
                break;
            default:
                break;
        }

        // The action is cleared whatever it was, so each one fires once.
        pendingAction = 0;
    }

    /**
     * GameMIDlet.paintCanvas calls this after paintOverlay has drawn the background, when
     * repaintBackground is set. States 6, 2 and 7/10/11/12 draw full-screen messages; the rest are
     * drawn by gameView.
     */
    public final void paint(Graphics graphics,
                            boolean full) {
        if (GameState.getState() == 6) {
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
        } else if (GameState.getState() == 2) {
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(16711680);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            // The icon is fetched again on every paint.
            titleIcon = Resources.getImage(21);
            graphics.drawImage(titleIcon,
                               GameMIDlet.screenWidth / 2,
                               40,
                               Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(EAS3D.titleFont);
            int height = EAS3D.titleFont.getHeight();
            graphics.setColor(255,
                              255,
                              255);
            // quitLines is built in enter() only when state is 2, so enter() must have run before
            // this paints.
            for (int idx = 0; idx < EAS3D.quitLines.length; ++idx) {
                graphics.drawString(quitLines[idx],
                                    screenWidth >> 1, (screenHeight
                        / 3
                        + height)
                        + (idx
                        * height),
                                    Graphics.TOP | Graphics.HCENTER);
            }
        } else if (GameState.getState()
                   == 11
                   || GameState.getState() == 10
                   || GameState.getState()
                   == 12
                   || GameState.getState()
                   == 7) {
            // infoLines from text 127 is built once and only in states 10, 11 and 12. When the run
            // is completed or showAlt is set, text 129 is wrapped again on each paint. In state 7
            // on the first branch, infoLines must already have been built.
            if (gameView.completed == false
                && showAlt == false) {
                if (infoLines == null
                        && (GameState.getState() == 10
                            || GameState.getState() == 12
                            || GameState.getState()
                            == 11)) {
                    infoLines = TextBox.wrap(Resources.getText(127),
                                               screenWidth,
                                               titleFont);
                }
            } else if (GameState.getState()
                    == 10
                    || GameState.getState() == 12
                    || GameState.getState()
                    == 11
                    || GameState.getState() == 7) {
                infoLines = TextBox.wrap(Resources.getText(129),
                                           screenWidth,
                                           titleFont);
            }
            if (extraLines == null
                    && (GameState.getState() == 10
                        || GameState.getState() == 12
                        || GameState.getState()
                        == 11)) {
                extraLines = TextBox.wrap(Resources.getText(128),
                                            screenWidth,
                                            titleFont);
            }
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.setColor(16711680);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            titleIcon = Resources.getImage(21);
            graphics.drawImage(titleIcon,
                               GameMIDlet.screenWidth / 2,
                               15,
                               Graphics.TOP | Graphics.HCENTER);
            graphics.setFont(EAS3D.textFont);
            // Lines start at y 60 + height, one line height apart. For example, height 12 with 3
            // lines gives y 72, 84 and 96, and the footer icon then goes at 108.
            int height = EAS3D.textFont.getHeight();
            graphics.setColor(255,
                              255,
                              255);
            for (int idx = 0; idx < EAS3D.infoLines.length; ++idx) {
                graphics.drawString(infoLines[idx],
                                    screenWidth >> 1, (60
                        + height)
                        + (idx
                        * height),
                                    Graphics.TOP | Graphics.HCENTER);
            }
            footerIcon = Resources.getImage(20);
            graphics.drawImage(footerIcon,
                               GameMIDlet.screenWidth / 2,
                               (60
                                + height)
                               + (infoLines.length
                                  * height),
                               Graphics.TOP | Graphics.HCENTER);
            // Setting 2 holds the language index chosen in GameMIDlet.updateMenu, so extraLines is
            // shown only for language index 3.
            if (GameState.getSetting(2) == 3) {
                for (int idx = 0; idx < extraLines.length; ++idx) {
                    // Each extra line sits 30 px below the footer icon's top edge plus idx line
                    // heights. With height 12 and 3 info lines, the first is at y 126.
                    graphics.drawString(extraLines[idx],
                                        screenWidth >> 1,
                                        ((idx
                            * height
                            + 60
                            + 30)
                            + (infoLines.length
                            * height)),
                                        Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else {
            gameView.paint(graphics);
        }
    }

    /**
     * Before phase 3 the setters keep only skipRequested. After that, text-box states scroll and
     * all other states forward to gameView.
     */
    public final void keyPressed(int keyCode, int gameAction) {
        if (phase == 3) {
            if (GameState.getState() == 10
                    || GameState.getState() == 12
                    || GameState.getState() == 11) {
                // In these states only UP and DOWN act, and DOWN only while TextBox.atEnd() is
                // false. Other keys are dropped.
                if (gameAction == Canvas.UP) {
                    TextBox.scroll(-1);
                    return;
                } else if (gameAction == Canvas.DOWN
                           && TextBox.atEnd() == false) {
                    TextBox.scroll(1);
                    return;
                }
            } else {
                gameView.keyPressed(keyCode,
                                               gameAction);
            }
        } else {
            // Before phase 3 any key, including one sent by GameMIDlet.handleCommand, shortens the
            // current splash phase.
            skipRequested = true;
        }
    }

    /**
     * Releases are forwarded to gameView only after loading ends, and dropped before that.
     */
    public final void keyReleased(int keyCode, int gameAction) {
        if (phase == 3) {
            gameView.keyReleased(keyCode,
                                           gameAction);
        }
    }

    /**
     * These checks are separate ifs, so more than one can apply. For example, a resume or menu
     * command sets 2 whatever the state, after any state-specific branch.
     */
    public final void commandAction(Command command) {

        if (GameState.getState() == 10
                || GameState.getState() == 11) {
            if (command.getCommandType() == Command.BACK) {
                GameMIDlet.getInstance().audio.play(24,
                                                    -1);
                pendingAction = 2;
            }

            if (command.getCommandType()
                == Command.OK) {
                pendingAction = 1;
            }
        }

        if (GameState.getState() == 12) {
            if (command.getCommandType() == Command.EXIT) {
                GameState.setScreen(4);
            }

            if (command.getCommandType() == Command.OK) {
                pendingAction = 1;
            }
        }

        if (GameState.getState() == 2) {
            if (command == cancelCommand) {
                canvas.removeCommand(cancelCommand);
                canvas.removeCommand(quitCommand);
                pendingAction = 1;
            }
            if (command == quitCommand) {
                GameState.setScreen(4);
            }
        }

        // Either command opens overlay menu 2 from any state and plays sound 24 first.
        if (command == resumeCommand
                || command == menuCommand) {
            GameMIDlet.getInstance().audio.play(24,
                                                -1);
            pendingAction = 2;
        }

        // In state 5 the exit command opens menu 1 instead of closing the application.
        if (GameState.getState() == 5) {
            if (command
                    == exitCommand) {
                pendingAction = 1;
            }
        }
    }

    public final int[][] getLevels() {
        return levelData;
    }

    /**
     * GameMIDlet.run calls this before advance whenever the current screen is not this MIDlet.
     * Setting repaintBackground makes paintOverlay redraw the background on every such frame.
     */
    protected final void prepareFrame(int frameTime, int now) {
        gameView.moveScenery(frameTime);

        GameState.repaintBackground = true;
    }

    /**
     * Draws the background layer under the current screen: a fill, footerImage anchored
     * bottom-left, then the game view's scenery.
     */
    protected final void paintOverlay(Graphics graphics) {
        if (GameState.repaintBackground) {
            graphics.setColor(7257558);
            graphics.setClip(0,
                             0,
                             GameMIDlet.screenWidth,
                             GameMIDlet.screenHeight);
            graphics.fillRect(0,
                              0,
                              GameMIDlet.screenWidth,
                              GameMIDlet.screenHeight);
            graphics.drawImage(footerImage,
                               0,
                               GameMIDlet.screenHeight,
                               Graphics.BOTTOM | Graphics.LEFT);
            gameView.paintScenery(graphics);
        }
    }

    /**
     * Places the box 8 px from each side edge, 10 px below the logo, which sits below a 40 px top
     * margin. For example, a 176x208 screen with a 30 px logo gives a box at y 80, 160 px wide and
     * 66 px tall. logoImage must already be loaded by loadImages.
     */
    public final void openTextBox(String text) {
        int width = GameMIDlet.screenWidth - 16;
        int height = GameMIDlet.screenHeight - 142;

        TextBox.open(null,
                           91,
                           0,
                           8,
                           40 + logoImage.getHeight() + 10,
                           width,
                           height,
                           null);
        TextBox.setText(text);
    }
}
