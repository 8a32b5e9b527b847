/*
 * Drives the MIDlet's main menu the way a user would, using the base class helpers: each test
 * waits for a screen by its title, picks an item or fires a command, then checks the list items,
 * form text or MIDlet fields that result. Settings persistence is checked with restart(), which
 * relaunches on the same record stores, followed by reading the fields of the new MIDlet. Steps
 * must go wait-then-act, because select, command and selected all work on the screen that waitFor
 * last returned.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** What the main menu offers, each used as the user does it. */
public class MenuTest extends MidletTestCase {

    /**
     * Turns newlines into spaces, collapses runs of spaces and trims, so that text split across
     * StringItems compares equal to the source text wherever the wrapping broke it; e.g. "a\n  b "
     * becomes "a b".
     */
    private static String words(final String text) {
        return text.replace('\n', ' ').replaceAll(" +", " ").trim();
    }

    /**
     * Counts threads whose names start with "Timer-", the default name java.util.Timer gives its
     * thread, so that exit can be checked by the count dropping by one.
     */
    private static int liveTimers() {
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-"))
                timers++;
        return timers;
    }

    @Test
    public void startShowsTheStartScreenThenTheMainMenu() {
        waitForCanvas();
        assertSame(midlet.gameCanvas, current());
        // When the canvas first appears, screen 1 of the ScreenManager must hold these three
        // loading lines.
        assertArrayEquals(new String[] { "3D Football Jr", "Loading", "Please Wait" },
                ((ScreenView) ScreenManager.getInstance().getScreen(1).getView()).lines);
        assertArrayEquals(new String[] { "New Game", "High Scores", "Settings", "Instructions",
                "About" }, items((List) waitFor("Menu")));
    }

    @Test
    public void pauseStopsTheCanvasLoopAndStartResumesIt() {
        waitForCanvas();
        midlet.pauseApp();
        // The two-second pause leaves the canvas loop time to stop; the canvas must still be
        // current, and the menu must appear only after startApp.
        pause(2000);
        assertSame(midlet.gameCanvas, current());
        midlet.startApp();
        waitFor("Menu");
    }

    @Test
    public void soundFlipsPlaysStopsAndIsReadBack() throws Exception {
        waitFor("Menu");
        select("Settings");
        waitFor("Settings");
        select("Sound: On");
        // Item 1 of Settings is the sound toggle and its label shows the current state, so
        // selecting "Sound: On" switches it off, and the rebuilt list keeps its cursor on that
        // item.
        assertEquals("Sound: Off", items((List) waitFor("Settings"))[1]);
        assertEquals("Sound: Off", selected());
        select("Sound: Off");
        assertEquals("Sound: On", items((List) waitFor("Settings"))[1]);
        final Player music = GameEngine.getInstance().player;
        // Switching sound back on must start the engine's player, and switching it off again must
        // leave the player in any state other than STARTED.
        assertEquals(Player.STARTED, music.getState());
        select("Sound: On");
        waitFor("Settings");
        assertTrue(music.getState() != Player.STARTED);
        restart();
        assertFalse(midlet.soundOn);
    }

    @Test
    public void vibraFlipsVibratesWhenTurnedOnAndIsReadBack() {
        waitFor("Menu");
        select("Settings");
        waitFor("Settings");
        // Switching vibra off and reading that state back after a restart prepares the second
        // half, where only the switch back on should vibrate.
        select("Vibra: On");
        restart();
        assertFalse(midlet.vibraOn);

        // Counting starts here, so the expected count of one comes from the single "Vibra: Off"
        // selection that turns vibra on.
        final int[] vibrations = countVibrations();
        waitFor("Menu");
        select("Settings");
        waitFor("Settings");
        select("Vibra: Off");
        assertEquals("Vibra: On", items((List) waitFor("Settings"))[2]);
        assertEquals(1, vibrations[0]);
    }

    @Test
    public void languageSwitchesEveryTextAndIsReadBack() {
        waitFor("Menu");
        select("Settings");
        waitFor("Settings");
        select("Language");
        assertArrayEquals(new String[] { "English", "French", "Italian", "German", "Spainish",
                "Portuguese", "Dutch" }, items((List) waitFor("Language")));
        select("French");
        // Titles and labels change at once: the Language list is now titled "Langue", and the
        // shared back command reads "Retour".
        waitFor("Langue");
        assertEquals("Fran\u00e7ais", selected());
        assertEquals("Retour", BaseScreen.backCommand.getLabel());
        command(BaseScreen.backCommand);
        waitFor("Param\u00e9trage");
        assertEquals("Langue", selected());

        restart();
        // Index 1 is French in the order of the language list; after restart the shared commands
        // and the menu items come up in French.
        assertEquals(1, midlet.language);
        assertEquals("Oui", BaseScreen.okCommand.getLabel());
        assertEquals("Nouveau jeu", items((List) waitFor("Menu"))[0]);
    }

    @Test
    public void highScoresListTheFiveScoresAndBackSelectsThem() {
        waitFor("Menu");
        select("High Scores");
        // With no scores saved, five default entries appear, each one line ending in a newline.
        assertEquals("1. 00000 AAA\n2. 00000 AAA\n3. 00000 AAA\n4. 00000 AAA\n5. 00000 AAA\n",
                formText((Form) waitFor("High Scores")));
        command(BaseScreen.backCommand);
        waitFor("Menu");
        assertEquals("High Scores", selected());
    }

    @Test
    public void instructionsShowTheWrappedHelpTextsAndBackReturnsToThem() {
        waitFor("Menu");
        select("Instructions");
        waitFor("Instructions");
        final String[] pages = { "Background", "Control" };
        for (int p = 0; p < pages.length; p++) {
            select(pages[p]);
            final Form form = (Form) waitFor(pages[p]);
            // Help text ids follow page order: Background is 28 and Control is 29.
            final String text = text(28 + p);
            // Lower bound on the line count: at most about 40 characters fit per line, so e.g. a
            // 400-character text needs more than 10 items.
            assertTrue(form.size() > text.length() / 40);
            for (int i = 0; i < form.size(); i++) {
                final String line = ((StringItem) form.get(i)).getText().trim();
                // Each line must fit the canvas width in its font, bold for lines starting with
                // "[", unless it is a single word that cannot be broken.
                final boolean oneWord = line.indexOf(' ') < 0;
                final Font font = line.startsWith("[") ? ImageLoader.boldFont : AppCanvas.font;
                assertTrue(line, oneWord || font.stringWidth(line) <= midlet.gameCanvas.getWidth());
            }
            // Wrapping may move words between lines but must not drop or add any.
            assertEquals(words(text), words(formText(form)));
            command(BaseScreen.backCommand);
            waitFor("Instructions");
            assertEquals(pages[p], selected());
        }
    }

    @Test
    public void aboutShowsTheTitleTheVersionAndTheCopyright() {
        waitFor("Menu");
        select("About");
        assertEquals("3D Football Jr v1.0 Copyright \u00a9 2005 Example Games",
                words(formText((Form) waitFor("About"))));
    }

    @Test
    public void exitClosesTheStoreAndEndsTheMidletAndItsTimer() {
        waitFor("Menu");
        // Taken before exit so that the check is relative to timers left running by the emulator
        // or by earlier tests.
        final int timers = liveTimers();
        command(BaseScreen.exitCommand);
        // Polls up to 20 × 50 ms, one second, for the count to change.
        for (int i = 0; i < 20 && liveTimers() == timers; i++)
            pause(50);
        assertEquals(timers - 1, liveTimers());
        try {
            // A write after exit must throw IOException, which shows the store was closed.
            midlet.settingsStore.writeInt("KEY_LANGUAGE", 0);
            fail("the store is open");
        } catch (IOException expected) {
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
