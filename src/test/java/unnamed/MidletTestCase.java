package unnamed;

import static org.junit.Assert.fail;

import app.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, with its record stores in memory, and drives it as the
 * phone would: through the canvas, which is the listener of every screen.
 */
public abstract class MidletTestCase {

    protected MainMIDlet midlet;

    private Displayable shown;

    @Before
    public void startMidlet() {
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "app.MainMIDlet" });
        midlet = MainMIDlet.getInstance();
        shown = null;
    }

    @After
    public void stopMidlet() {
        midlet.exitApp();
    }

    /** Ends the MIDlet and starts it again on the same record stores. */
    protected final void restart() {
        midlet.exitApp();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = MainMIDlet.getInstance();
        shown = null;
    }

    protected final Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until a new screen with this title is shown, and returns it. */
    protected final Screen waitFor(final String title) {
        for (int i = 0; i < 100; i++) {
            final Displayable d = current();
            if (d != shown && d instanceof Screen && title.equals(((Screen) d).getTitle())) {
                shown = d;
                return (Screen) d;
            }
            pause(50);
        }
        fail("no new screen " + title + ", showing " + current());
        return null;
    }

    /** Waits until the canvas is shown. */
    protected final void waitForCanvas() {
        for (int i = 0; i < 100 && current() != midlet.gameCanvas; i++)
            pause(50);
        shown = midlet.gameCanvas;
    }

    /** Chooses an item of the List shown. */
    protected final void select(final String label) {
        final List list = (List) shown;
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                list.setSelectedIndex(i, true);
                midlet.gameCanvas.commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no item " + label);
    }

    protected final void command(final Command c) {
        midlet.gameCanvas.commandAction(c, shown);
    }

    protected final String selected() {
        final List list = (List) shown;
        return list.getString(list.getSelectedIndex());
    }

    protected static final String text(final int id) {
        return LocalizedStrings.getString(id);
    }

    protected static final void pause(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
