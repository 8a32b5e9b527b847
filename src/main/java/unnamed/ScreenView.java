package unnamed;

import app.MainMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * A View that writes its lines of text in the middle of the screen, one under the other.
 */
public class ScreenView implements View {

    /** The lines to show; null shows nothing. */
    public String[] lines;

    public ScreenView(final String[] lines) {
        this.lines = lines;
    }

    public void paint(final Graphics g) {
        if (lines == null)
            return;
        final AppCanvas canvas = MainMIDlet.getInstance().gameCanvas;
        final int height = AppCanvas.font.getHeight();
        // Centres the block: 3 lines of 15 pixels on a 320-pixel screen start at y 137.
        int y = (canvas.getHeight() - height * lines.length) / 2;
        g.setColor(0x000000);
        g.setFont(AppCanvas.font);
        for (int i = 0; i < lines.length; i++) {
            // Each line is centred across the width.
            g.drawString(lines[i], canvas.getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += height;
        }
    }
}
