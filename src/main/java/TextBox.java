/*
 * Holds one static text box that shows either wrapped text or a selectable list. open or openList
 * sets the position, size, font, image and title and clears the old content. setText then wraps
 * the text into entries, or setItem fills the list items. scroll keeps the first visible line
 * (top) in range and, in a list, keeps GameState.selectedIndex in view. paint draws only the lines
 * that fit. listKeyPressed changes the shared selected index and scrolls to it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one text box or list. The open box's values are kept in the public fields so that a caller
 * can open the same box again.
 */
public class TextBox {

    /**
     * A box is open.
     */
    public static boolean boxOpen;
    /**
     * Drawn centred at the top; its height takes away text rows in visibleRows().
     */
    public static Image boxImage;
    // title text id, -1 for none
    public static int boxTitleId;
    // 1 centres the lines, 0 aligns them left
    public static int boxAlign;
    /**
     * Box bounds in canvas pixels; paint fills and clips to this rectangle.
     */
    public static int boxX;
    public static int boxY;
    public static int boxWidth;
    public static int boxHeight;
    // the box's text
    public static String boxText;
    /**
     * Used by boxes opened with a null font and by wrap when it gets no font.
     */
    private static Font defaultFont = Font.getDefaultFont();
    private static Font boxFont;
    // the wrapped lines of the text, or the items of a list
    static String[] entries = new String[0];
    private static boolean list;
    // the first line in view
    private static int top;

    public static final void setFont(Font font) {
        defaultFont = font;
    }

    // font null takes the font given to setFont(Font)
    public static final void open(Image image,
                                  int titleId,
                                  int align,
                                  int x,
                                  int y,
                                  int width,
                                  int height,
                                  Font font) {
        boxImage = image;
        boxTitleId = titleId;
        boxAlign = align;
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        boxFont = font == null ? defaultFont : font;
        // Clears the previous box's content, so a reopened box is empty until setText or setItem
        // fills it.
        boxText = null;
        entries = new String[0];
        list = false;
        top = 0;
        boxOpen = true;
    }

    public static final void open(Image image,
                                  int titleId,
                                  int align,
                                  int x,
                                  int y,
                                  int width,
                                  int height) {
        open(image,
             titleId,
             align,
             x,
             y,
             width,
             height,
             null);
    }

    // a list of count items; the highlighted one is GameState.selectedIndex
    public static final void openList(int count,
                                      Image image,
                                      int titleId,
                                      int align,
                                      int x,
                                      int y,
                                      int width,
                                      int height,
                                      Font font) {
        open(image,
             titleId,
             align,
             x,
             y,
             width,
             height,
             font);
        // Starts as count nulls; each index must get a label through setItem before paint draws
        // it.
        entries = new String[count];
        list = true;
    }

    public static final void setItem(int index,
                                     Image image,
                                     String label,
                                     int unused) {
        // The image and the last argument are not used; only the label is stored.
        entries[index] = label;
    }

    public static final void setText(String text) {
        boxText = text;
        // 4 px margin on each side
        entries = wrap(text,
                       boxWidth - 8,
                       boxFont);
        top = 0;
    }

    /**
     * Word wrap: words go on a line while it fits the width, a new line starts the text's own line
     * breaks, and a word wider than the width is cut where it fills a line.
     */
    public static final String[] wrap(String text,
                                      int width,
                                      Font font) {
        if (font == null) {
            font = defaultFont;
        }
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        int length = text.length();
        // Each pass takes one word, ending at a space, a '\n' or the end of the text. For example,
        // "ab cd\nef" at a wide width gives {"ab cd", "ef"}.
        while (start < length) {
            int end = start;
            while (end < length
                    && text.charAt(end) != ' '
                    && text.charAt(end) != '\n') {
                ++end;
            }
            String word = text.substring(start,
                                         end);
            // Consecutive spaces produce empty words, which are skipped and add no extra space.
            if (word.length() > 0) {
                String joined = line.length() == 0
                        ? word
                        : new StringBuffer().append(line).append(' ').append(word).toString();
                if (font.stringWidth(joined) <= width) {
                    line = joined;
                } else {
                    // The line so far is ended first, so the word starts a new line.
                    if (line.length() > 0) {
                        lines.addElement(line);
                    }
                    // Cuts the longest prefix that fits, looking down from one character short of
                    // the word. cut never drops below 1, so every pass makes progress, and a
                    // single character wider than the box stays on its own line.
                    while (word.length() > 1
                            && font.stringWidth(word) > width) {
                        int cut = word.length() - 1;
                        while (cut > 1
                                && font.stringWidth(word.substring(0,
                                                                   cut)) > width) {
                            --cut;
                        }
                        lines.addElement(word.substring(0,
                                                        cut));
                        word = word.substring(cut);
                    }
                    line = word;
                }
            }
            // A '\n' always ends the line, even an empty one, so "a\n\nb" keeps a blank line
            // between a and b.
            if (end < length
                    && text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            // Skips the space or '\n' that ended the word.
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // the lines that fit under the image and the title
    private static int visibleRows() {
        // The 8 px cover the 4 px margins at top and bottom. For example, a 100 px box with a
        // title and a 20 px font gives (92 - 20) / 20 = 3 rows.
        int height = boxHeight - 8;
        if (boxImage != null) {
            height -= boxImage.getHeight();
        }
        if (boxTitleId != -1) {
            height -= boxFont.getHeight();
        }
        return height / boxFont.getHeight();
    }

    // scrolls by lines, then keeps the view inside the text and, in a list, GameState.selectedIndex
    // in view
    public static final void scroll(int lines) {
        if (boxOpen == false) {
            return;
        }
        // Moves first, then the checks below pull top back into range.
        top += lines;
        int rows = visibleRows();
        if (list) {
            // A selection above the view moves it up to the selection; one below makes the
            // selection the last visible row. For example, with 3 rows, top 0 and selection 5, top
            // becomes 3.
            if (GameState.selectedIndex < top) {
                top = GameState.selectedIndex;
            }
            if (GameState.selectedIndex >= top + rows) {
                top = GameState.selectedIndex - rows + 1;
            }
        }
        // Keeps the last page full. With fewer entries than rows this goes negative, and the next
        // check sets it to 0.
        if (top > entries.length - rows) {
            top = entries.length - rows;
        }
        if (top < 0) {
            top = 0;
        }
    }

    // the last line is in view
    public static final boolean atEnd() {
        // Also true when all entries fit in the box.
        return top + visibleRows() >= entries.length;
    }

    public static final void paint(Graphics graphics) {
        if (boxOpen == false) {
            return;
        }
        // The clip stays set after paint returns.
        graphics.setClip(boxX,
                         boxY,
                         boxWidth,
                         boxHeight);
        graphics.setColor(1056832);
        graphics.fillRect(boxX,
                          boxY,
                          boxWidth,
                          boxHeight);
        // The first row starts below the 4 px top margin.
        int y = boxY + 4;
        if (boxImage != null) {
            graphics.drawImage(boxImage,
                               boxX + (boxWidth >> 1),
                               y,
                               Graphics.TOP | Graphics.HCENTER);
            y += boxImage.getHeight();
        }
        graphics.setFont(boxFont);
        int height = boxFont.getHeight();
        if (boxTitleId != -1) {
            graphics.setColor(16776960);
            graphics.drawString(Resources.getText(boxTitleId),
                                boxX + (boxWidth >> 1),
                                y,
                                Graphics.TOP | Graphics.HCENTER);
            y += height;
        }
        int rows = visibleRows();
        // Only the rows from top through top + rows - 1 that exist are drawn.
        for (int idx = top; idx < entries.length && idx < top + rows; ++idx) {
            // The highlight bar is filled first so that the item text is drawn over it.
            if (list
                    && idx == GameState.selectedIndex) {
                graphics.setColor(16750848);
                graphics.fillRect(boxX,
                                  y,
                                  boxWidth,
                                  height);
            }
            graphics.setColor(16777215);
            // Align 1 centres each line; any other value draws it 4 px in from the left edge.
            if (boxAlign == 1) {
                graphics.drawString(entries[idx],
                                    boxX + (boxWidth >> 1),
                                    y,
                                    Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawString(entries[idx],
                                    boxX + 4,
                                    y,
                                    Graphics.TOP | Graphics.LEFT);
            }
            y += height;
        }
    }

    public static final void close() {
        // Only the flag is cleared and the box fields keep their values; Overlay.act reacts to a
        // closed box by calling enter() again.
        boxOpen = false;
    }

    /**
     * The keys of an open list: UP/DOWN (or 2/8) move GameState.selectedIndex without wrapping;
     * true when FIRE (or 5) chooses it.
     */
    static final boolean listKeyPressed(int keyCode,
                                        int gameAction) {
        // The selection stops at the ends and does not wrap: UP at 0 stays 0, and DOWN stops at
        // the last entry.
        if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
            if (GameState.selectedIndex > 0) {
                GameState.selectedIndex--;
            }
        } else if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
            if (GameState.selectedIndex < entries.length - 1) {
                GameState.selectedIndex++;
            }
        } else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
            // Choosing returns at once and leaves the selection and scroll unchanged.
            return true;
        }
        // After a move, scrolls so that the new selection is in view.
        scroll(0);
        return false;
    }
}
