/**
 * Hands the level states read from record OpenLevels to the level screen.
 */
public class m {

    public static final void a(byte[] levels,
                               k screen) {
        screen.a(levels);
    }
}
