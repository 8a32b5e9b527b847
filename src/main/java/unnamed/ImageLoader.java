package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/** Loads the game's images from its resources, and holds the bold font. */
public final class ImageLoader {

    /**
     * Same face and size as the canvas font, in bold.
     */
    public static Font boldFont = Font.getFont(AppCanvas.font.getFace(), Font.STYLE_BOLD,
            AppCanvas.font.getSize());

    public static final Image loadImage(final String path) throws IOException {
        return Image.createImage(path);
    }
}
