package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Screen 1, the first one the canvas shows: the game's title while it loads, then the main menu.
 */
public final class StartScreen extends BaseScreen {

    /** Steps of the canvas loop that the screen stays before the main menu opens. */
    private static final int STEPS = 20;

    private final ScreenView view;

    private int steps = 0;

    public StartScreen(final AppCanvas canvas) {
        super(canvas);
        // The text is built once, in the language of the moment.
        view = new ScreenView(new String[] { LocalizedStrings.getString(32),
                LocalizedStrings.getString(17), LocalizedStrings.getString(18) });
    }

    public final void registerSelf() {
        ScreenManager.getInstance().registerScreen(this, 1);
    }

    public final void onUpdate() {
        // Dispatches once, after 20 steps (one second at 50 ms a step); later steps are past 20
        // and don't repeat it.
        if (++steps == STEPS)
            ScreenManager.getInstance().dispatchAction(this, 1);
    }

    public final View getView() {
        return view;
    }

    /**
     * Puts no command on the canvas.
     */
    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void handleKeyAction(final int key, final int action) {
    }

    public final void commandAction(final Command c, final Displayable d) {
    }
}
