package unnamed;

import javax.microedition.lcdui.Graphics;

/** What the canvas paints for the shown Presenter. */
public interface View {

    /**
     * Called after the canvas has been cleared to white.
     */
    void paint(Graphics g);
}
