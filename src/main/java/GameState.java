import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Shared state and the record stores. Each record store holds one record with all its bytes.
 */
public class GameState {

    /**
     * The selected index of the open list.
     */
    public static int selectedIndex;
    /**
     * The background under the current screen is to be painted.
     */
    public static boolean repaintBackground;
    // 2 quit question, 5 a run, 6 more games, 7 closing screen, 10/11/12 info screens
    private static int state;
    // 0 the overlay, 1 the MIDlet, 2 the level screen, 3 keep the current one, 4 quit
    private static int screen;
    // slot 2 language, 3 sound (0 on), 7 go on with the run (1) or a new one (0)
    private static int[] settings = new int[8];
    // written only; slot 2 is not the language here
    private static int[] flags = new int[21];
    // record store name to the bytes saveRecords writes
    private static Hashtable pending = new Hashtable();

    public static final int getState() {
        return state;
    }

    public static final void setState(int value) {
        state = value;
    }

    public static final int getScreen() {
        return screen;
    }

    public static final void setScreen(int value) {
        screen = value;
    }

    public static final int getSetting(int slot) {
        // A slot outside 0..7 throws ArrayIndexOutOfBoundsException.
        return settings[slot];
    }

    public static final void setSetting(int slot,
                                        int value) {
        settings[slot] = value;
    }

    public static final void setFlag(int slot,
                                     int value) {
        flags[slot] = value;
    }

    /**
     * The bytes of record store name, or null when it is absent or empty.
     */
    public static final DataInputStream readRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name,
                                                false);
            // Only record id 1 is read. saveRecords adds one record to a freshly created store,
            // and MIDP gives a store's first record id 1.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } catch (Exception ex) {
            // A missing store, a missing record or any other failure ends here, so callers must
            // expect null.
            return null;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The bytes written to the stream replace record store name at the next saveRecords.
     */
    public static final DataOutputStream writeRecord(String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A second writeRecord for the same name before saveRecords replaces the first buffer;
        // only the last stream's bytes are saved.
        pending.put(name,
                    bytes);
        return new DataOutputStream(bytes);
    }

    public static final void saveRecords() {
        Enumeration names = pending.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            byte[] data = ((ByteArrayOutputStream) pending.get(name)).toByteArray();
            try {
                // Deleting first makes the added record id 1 again. The delete fails silently when
                // the store does not exist yet.
                RecordStore.deleteRecordStore(name);
            } catch (Exception ex) {
            }
            try {
                RecordStore store = RecordStore.openRecordStore(name,
                                                                true);
                store.addRecord(data,
                                0,
                                data.length);
                store.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        // Buffers are dropped even when a store failed to write, so a failed save is not tried
        // again.
        pending.clear();
    }
}
