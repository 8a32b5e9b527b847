package unnamed;

import app.MainMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. It shows one Presenter at a time: it paints the Presenter's View, hands it the
 * keys, the commands of the canvas and of the menu screens, and one update per step of its loop.
 */
public final class AppCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * Shared by the game and ScreenView for their text; ImageLoader builds its bold font from this
     * font's face and size.
     */
    public static Font font = Font.getDefaultFont();

    /** Milliseconds between two steps of the loop. */
    private static final int STEP = 50;

    private Presenter presenter;

    /** The loop's thread; the loop ends when this no longer names it. */
    private volatile Thread thread;

    public AppCanvas(final MainMIDlet midlet) {
        setCommandListener(this);
        // Comes before the first screen is built, because building a screen registers it with the
        // ScreenManager.
        new ScreenManager(this);
        show(new StartScreen(this));
    }

    /**
     * Shows a Presenter on the canvas in place of the one shown before.
     */
    public final void show(final Presenter p) {
        // Null only on the first call, from the constructor.
        if (presenter != null)
            presenter.onHide();
        presenter = p;
        p.onShow();
        refresh();
    }

    public final void refresh() {
        repaint();
    }

    /** Starts the loop. */
    public final synchronized void resume() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /** Stops the loop after its current step. */
    public final synchronized void suspend() {
        thread = null;
    }

    public final void run() {
        // After a suspend() and resume() during the sleep, a new thread is named and this one
        // ends, so only one loop steps the presenter.
        while (thread == Thread.currentThread()) {
            // Never null here: the constructor shows StartScreen before any resume().
            presenter.onUpdate();
            repaint();
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(final Graphics g) {
        // Clears to white each time, since views only draw over what is there.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        final View view = presenter.getView();
        if (view != null)
            view.paint(g);
    }

    protected final void keyPressed(final int keyCode) {
        // 0 when the key has no game action; getGameAction throws IllegalArgumentException for a
        // key code that is not valid.
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        presenter.handleKeyAction(keyCode, action);
    }

    public final void commandAction(final Command c, final Displayable d) {
        presenter.commandAction(c, d);
    }
}
