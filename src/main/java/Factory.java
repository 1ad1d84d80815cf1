/**
 * Creates the canvas, the audio and the level screen for the GameMIDlet constructor.
 */
public class Factory {

    public static final s createCanvas() {
        return new s();
    }

    public static final Audio createAudio() {
        return new Audio();
    }

    public static final k createLevelScreen() {
        return new k();
    }
}
