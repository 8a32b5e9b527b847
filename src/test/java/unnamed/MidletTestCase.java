/*
 * Boots the real MIDlet headless in MicroEmulator before each test and exits it after, and offers
 * helpers that poll the display and deliver commands as the device does, by calling the canvas's
 * commandAction with the screen last seen. The field shown holds that screen: waitFor and
 * waitForCanvas set it, restart clears it, and select, command and selected read it, so a test
 * must wait for a screen before acting on it. countVibrations swaps in a counting device proxy,
 * and stopMidlet puts the saved device back.
 */
package unnamed;

import static org.junit.Assert.fail;

import app.MainMIDlet;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Starts the real MIDlet in MicroEmulator, with its record stores in memory, and drives it as the
 * phone would: through the canvas, which is the listener of every screen.
 */
public abstract class MidletTestCase {

    /**
     * Replaced on each restart, because the relaunch creates a new instance.
     */
    protected MainMIDlet midlet;

    /**
     * The screen last handed to the test; waitFor skips it so that it returns only a newly shown
     * screen, even when the new one has the same title.
     */
    private Displayable shown;

    /**
     * The real device saved by countVibrations; null unless the test counted vibrations.
     */
    private Device device;

    @Before
    public void startMidlet() {
        // Record stores are kept in memory, and the MIDlet's properties come from its JAD file.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad",
                "src/main/jad/MainMIDlet.jad", "app.MainMIDlet" });
        midlet = MainMIDlet.getInstance();
        shown = null;
    }

    @After
    public void stopMidlet() {
        midlet.exitApp();
        // Restores the real device so the counting proxy does not carry over into the next test.
        if (device != null)
            DeviceFactory.setDevice(device);
    }

    /** Counts the phone's vibrations from now on, in the array's one element. */
    protected final int[] countVibrations() {
        device = DeviceFactory.getDevice();
        final int[] vibrations = { 0 };
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (proxy, method, args) -> {
                    if (method.getName().equals("vibrate"))
                        vibrations[0]++;
                    // Each call, vibrate included, is forwarded to the saved real device after
                    // counting.
                    return method.invoke(device, args);
                }));
        return vibrations;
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
        // Polls up to 100 × 50 ms, five seconds.
        for (int i = 0; i < 100; i++) {
            final Displayable d = current();
            // Comparing by identity against shown means the app must put a new Displayable on
            // screen for each step; a reused object with the same title never matches again.
            if (d != shown && d instanceof Screen && title.equals(((Screen) d).getTitle())) {
                shown = d;
                return (Screen) d;
            }
            pause(50);
        }
        fail("no new screen " + title + ", showing " + current());
        // Never reached, since fail throws; the return only satisfies the compiler.
        return null;
    }

    /** Waits until the canvas is shown. */
    protected final void waitForCanvas() {
        // Unlike waitFor, this does not fail on timeout; shown is set to the canvas either way.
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
                // Marks the item selected and then sends SELECT_COMMAND to the canvas, as the
                // device does when an implicit list item is chosen.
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

    protected static final String[] items(final List list) {
        final String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = list.getString(i);
        return items;
    }

    protected static final String formText(final Form form) {
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++)
            text.append(((StringItem) form.get(i)).getText());
        return text.toString();
    }

    protected static final String text(final int id) {
        // Looks the id up in the language currently set.
        return LocalizedStrings.getString(id);
    }

    protected static final void pause(final int millis) {
        try {
            // An interrupt is ignored and only ends the sleep early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
