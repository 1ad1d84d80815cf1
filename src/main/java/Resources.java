/*
 * Loads the language table from /text.txt and serves texts and images by numeric id. load() reads
 * the whole resource, decodes it as UTF-8 and splits it into lines and tab-separated fields. The
 * first line becomes the language codes; every later line maps an integer id to its texts, in the
 * same column order. The current language is an index into those columns, taken from settings slot
 * 2 or matched against the device locale. Images are loaded on first request and cached.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Languages, texts and images. /text.txt is UTF-8: its first line holds the language codes,
 * every other line an id and then one text per language, all tab-separated.
 */
public class Resources {

    private static String[] codes = new String[0];
    // text id to its texts, one per language
    private static Hashtable texts = new Hashtable();
    private static int language;
    private static Hashtable images = new Hashtable();

    // reads /text.txt and takes the language of slot 2
    public static final void load() {
        // Any exception ends parsing silently: lines already read stay in texts, and the language
        // is still set below.
        try {
            InputStream input = Resources.class.getResourceAsStream("/text.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // The whole resource is collected before decoding, so a multi-byte UTF-8 character is
            // never split across two buffer reads.
            while ((count = input.read(buffer)) > 0) {
                bytes.write(buffer,
                            0,
                            count);
            }
            input.close();
            String text = new String(bytes.toByteArray(),
                                     "UTF-8");
            int start = 0;
            boolean first = true;
            // For example, "EN\tDE\n1\tYes\tJa" gives codes {"EN","DE"} and maps id 1 to
            // {"Yes","Ja"}.
            while (start < text.length()) {
                int end = text.indexOf('\n',
                                       start);
                if (end == -1) {
                    end = text.length();
                }
                String[] fields = splitFields(text.substring(start,
                                                             end));
                // Skips past the '\n'. When end was set to the text length, this also ends the
                // loop.
                start = end + 1;
                if (first) {
                    codes = fields;
                    first = false;
                } else if (fields.length > 1) {
                    String[] values = new String[fields.length - 1];
                    System.arraycopy(fields,
                                     1,
                                     values,
                                     0,
                                     values.length);
                    // A repeated id replaces the earlier line's texts.
                    texts.put(new Integer(Integer.parseInt(fields[0])),
                              values);
                }
            }
        } catch (Exception ex) {
        }
        setLanguage(GameState.getSetting(2));
    }

    // one line's tab-separated fields, without the line's carriage return
    private static String[] splitFields(String line) {
        // Lets files with CRLF line ends parse like LF ones.
        if (line.endsWith("\r")) {
            line = line.substring(0,
                                  line.length() - 1);
        }
        Vector fields = new Vector();
        int start = 0;
        int tab;
        while ((tab = line.indexOf('\t',
                                   start)) != -1) {
            fields.addElement(line.substring(start,
                                             tab));
            start = tab + 1;
        }
        // The part after the last tab is always added, so "a\t" gives {"a", ""}.
        fields.addElement(line.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    public static final String[] getLanguages() {
        return codes;
    }

    // the index of the language that microedition.locale names, or -1
    public static final int getLocaleLanguage() {
        // Compared case-insensitively by prefix, so "en-US" matches the code "EN"; the first
        // matching code wins.
        String locale = System.getProperty("microedition.locale");
        if (locale != null) {
            locale = locale.toUpperCase();
            for (int idx = 0; idx < codes.length; ++idx) {
                if (locale.startsWith(codes[idx].toUpperCase())) {
                    return idx;
                }
            }
        }
        return -1;
    }

    public static final void setLanguage(int index) {
        // Indexes every text array; getText returns "" where the index is past a text's last
        // column.
        language = index;
    }

    // the text of id in the current language, or "" when it has none
    public static final String getText(int id) {
        String[] values = (String[]) texts.get(new Integer(id));
        if (values == null
                || language >= values.length) {
            // An unknown id and a text with fewer language columns both give "".
            return "";
        }
        return values[language];
    }

    // image /<id>.png, kept until clearImages()
    public static final Image getImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        // A failed load caches nothing and returns null, so the next call tries again.
        if (image == null) {
            try {
                image = Image.createImage(new StringBuffer().append("/").append(id).append(".png")
                                                            .toString());
                images.put(key,
                           image);
            } catch (Exception ex) {
            }
        }
        return image;
    }

    // drops the kept images on exit
    public static final void clearImages() {
        images.clear();
    }
}
