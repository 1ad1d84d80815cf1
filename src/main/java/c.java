/**
 * Creates the canvas, the audio and the level screen for the GameMIDlet constructor.
 */
public class c {

    public static final s a() {
        return new s();
    }

    public static final b a_2() {
        return new b();
    }

    public static final k a_3() {
        return new k();
    }
}
