/**
 * Hands the level states read from record OpenLevels to the level screen.
 */
public class Levels {

    public static final void setStates(byte[] levels,
                                       LevelScreen screen) {
        // The screen keeps this array itself, not a copy.
        screen.setLevels(levels);
    }
}
