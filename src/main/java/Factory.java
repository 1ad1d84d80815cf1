/**
 * Creates the canvas, the audio and the level screen for the GameMIDlet constructor.
 */
public class Factory {

    /**
     * Each create call makes a new instance; nothing is kept here.
     */
    public static final MainCanvas createCanvas() {
        return new MainCanvas();
    }

    public static final Audio createAudio() {
        return new Audio();
    }

    public static final LevelScreen createLevelScreen() {
        return new LevelScreen();
    }
}
