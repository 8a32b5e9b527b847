package unnamed;

import javax.microedition.lcdui.CommandListener;

/**
 * A screen that the canvas shows: it gets the canvas loop's updates, the keys and the commands,
 * and gives the View that the canvas paints.
 */
public interface Presenter extends CommandListener {

    /** Registers this screen with the ScreenManager under its id. */
    void registerSelf();

    /** One step of the canvas loop while this screen is shown. */
    void onUpdate();

    /** What the canvas paints, or null when the screen shows LCDUI screens instead. */
    View getView();

    /**
     * AppCanvas.show calls the old screen's onHide before the new screen's onShow.
     */
    void onShow();

    void onHide();

    /**
     * The raw key code and its game action, 0 when it has none.
     */
    void handleKeyAction(int key, int action);
}
