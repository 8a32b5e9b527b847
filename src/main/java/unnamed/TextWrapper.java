package unnamed;

import app.MainMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Cuts a text into lines that fit the width of the screen.
 */
public final class TextWrapper {

    /** Pixels left free beside the text. */
    private static final int MARGIN = 8;

    /**
     * Appends the lines of a text to a Vector. The text's own line breaks are kept; a line that
     * starts with '[' is a heading and is measured in the bold font. A word wider than the screen
     * stands alone on its line.
     */
    public static final void wrap(final String text, final Vector lines, final Font font,
            final Font boldFont) {
        // Leaves 8 pixels of the canvas width free.
        final int width = MainMIDlet.getInstance().gameCanvas.getWidth() - MARGIN;
        int start = 0;
        // "<=" gives an empty last line when the text ends with '\n', and one empty line for empty
        // text.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            final String paragraph = text.substring(start, end).trim();
            final Font f = paragraph.startsWith("[") ? boldFont : font;
            String line = "";
            int word = 0;
            while (word < paragraph.length()) {
                int space = paragraph.indexOf(' ', word);
                if (space < 0)
                    space = paragraph.length();
                final String next = paragraph.substring(word, space);
                // The first word always takes the line, even when it is wider than the screen.
                if (line.length() == 0) {
                    line = next;
                } else if (f.stringWidth(line + " " + next) > width) {
                    lines.addElement(line);
                    line = next;
                } else if (next.length() > 0) {
                    line = line + " " + next;
                }
                word = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
    }
}
