/*
 * Drives the game through the menus and then plays it by hand: the test steps the game screen
 * itself and keys the zones the hint or the sequence shows. Each test starts from the main menu
 * with newGame, which takes the engine singleton and the game screen for the later steps and
 * checks. The helpers key, stepUntil, juggle, miss and enterName play a round, go through the
 * messages of a miss and fill the name form of the high score table.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * The game's modes and rules. The canvas loop is paused, so the test steps the game screen itself
 * and keys what the hint shows.
 */
public class GameTest extends MidletTestCase {

    /**
     * Indexed by zone, so HEAD 0, CHEST 1 and FEET 2 give the keys 2, 5 and 8 that the game screen
     * turns back into those zones.
     */
    private static final int[] KEYS = { Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM8 };

    private GameEngine engine;

    private GameProgress game;

    /** From the main menu, New Game and a mode. */
    private void newGame(final String mode) {
        waitFor("Menu");
        // Pausing here, before the game starts, lets only this test's own onUpdate calls step the
        // game.
        midlet.pauseApp();
        pause(200);
        select("New Game");
        waitFor("New Game");
        select(mode);
        waitForCanvas();
        engine = GameEngine.getInstance();
        game = GameProgress.getProgress();
    }

    private void key(final int zone) {
        midlet.gameCanvas.keyPressed(KEYS[zone]);
    }

    private void stepUntil(final int state) {
        // The bound of 1000 steps makes a state that is never reached fail the assert below
        // instead of hanging the test.
        for (int i = 0; i < 1000 && engine.state != state; i++)
            game.onUpdate();
        assertEquals(state, engine.state);
    }

    /** Freestyle: waits for the ball to reach its zone and keys it. */
    private void juggle() {
        // Sixteen steps is FLIGHT 20 minus WINDOW 4, the first step at which a Freestyle key on
        // the ball's zone counts.
        for (int i = 0; i < 16; i++)
            game.onUpdate();
        key(engine.zone);
    }

    /** A miss, its messages, and the end of the game. */
    private void miss() {
        // Adding one modulo 3 always names a zone other than the ball's, so the key is a miss.
        key((engine.zone + 1) % 3);
        assertArrayEquals(new String[] { "Missed!" }, engine.lines);
        stepUntil(GameEngine.OVER);
        assertArrayEquals(new String[] { "Game Over" }, engine.lines);
        stepUntil(GameEngine.ENDED);
    }

    /** Game over with a score for the table: the name, then the table. */
    private String enterName(final String name) {
        final Form form = (Form) waitFor("3D Football Jr");
        final TextField field = (TextField) form.get(1);
        assertEquals("AAA", field.getString());
        field.setString(name);
        command(BaseScreen.okCommand);
        return formText((Form) waitFor("High Scores"));
    }

    @Test
    public void masterShowsASequenceAndKeyingItClearsTheLevel() {
        newGame("Master");
        assertEquals(0, game.mode);
        assertEquals(GameEngine.SHOW, engine.state);
        // A Master sequence holds level + 2 zones, which is 3 at level 1.
        assertEquals(3, engine.sequence.length);
        stepUntil(GameEngine.PLAY);
        for (int i = 0; i < 3; i++) {
            assertEquals(engine.sequence[i], engine.hint);
            key(engine.hint);
        }
        assertArrayEquals(new String[] { "Level Clear" }, engine.lines);
        stepUntil(GameEngine.SHOW);
        assertEquals(2, engine.level);
        // Clearing a level adds level × 10, which is 10 for level 1.
        assertEquals(10, engine.score);
        assertEquals(4, engine.sequence.length);

        restart();
        assertEquals("Continue Game", items((List) waitFor("Menu"))[0]);
        select("Continue Game");
        waitForCanvas();
        assertEquals(2, GameEngine.getInstance().level);
        assertEquals(GameEngine.SHOW, GameEngine.getInstance().state);
    }

    @Test
    public void freestyleJugglesTheBallAtItsZone() {
        newGame("Freestyle");
        assertEquals(GameEngine.FREESTYLE, engine.subMode);
        assertEquals(engine.zone, engine.hint);
        juggle();
        assertEquals(1, engine.score);
        assertEquals(GameEngine.PLAY, engine.state);
        assertEquals(0, engine.steps);
    }

    @Test
    public void backKeepsTheGameAndContinueRestartsItsRound() {
        newGame("Freestyle");
        juggle();
        command(BaseScreen.backCommand);
        waitFor("Menu");
        select("Continue Game");
        waitForCanvas();
        assertEquals(GameEngine.FREESTYLE, engine.subMode);
        assertEquals(1, engine.score);
        assertEquals(GameEngine.PLAY, engine.state);
    }

    @Test
    public void aTopScoreAsksTheNameAndTheTableShowsIt() {
        final int[] vibrations = countVibrations();
        newGame("Freestyle");
        juggle();
        miss();
        assertEquals(1, vibrations[0]);
        assertTrue(enterName("ZED").startsWith("1. 00001 ZED\n2. 00000 AAA\n"));
        command(BaseScreen.okCommand);
        assertEquals("New Game", items((List) waitFor("Menu"))[0]);
        restart();
        assertEquals("00001 ZED", GameProgress.getProgress().getHighScores()[0].label);
    }

    @Test
    public void aWrongKeyAndALateKeyAreMisses() {
        newGame("Freestyle");
        key((engine.zone + 1) % 3);
        assertEquals(GameEngine.MISSED, engine.state);
        game.reset();
        // Twenty-five steps passes FLIGHT + WINDOW, 24, so the ball is gone before any key.
        for (int i = 0; i < 25; i++)
            game.onUpdate();
        assertEquals(GameEngine.MISSED, engine.state);

        engine.start(0, 1, 0);
        stepUntil(GameEngine.PLAY);
        key((engine.sequence[0] + 1) % 3);
        assertEquals(GameEngine.MISSED, engine.state);
        engine.start(0, 1, 0);
        stepUntil(GameEngine.PLAY);
        key(engine.sequence[0]);
        // Three zones give 3 × 30 = 90 steps of time, so the 90th step brings it to 0 while two
        // keys are still owed.
        for (int i = 0; i < 90; i++)
            game.onUpdate();
        assertEquals(GameEngine.MISSED, engine.state);
    }

    @Test
    public void hintsStopAfterTenTouchesAndAfterLevelSix() {
        newGame("Freestyle");
        // A score of 9 is below the 10 touches that hints last, so the first ball has a hint and
        // the catch that makes 10 clears it.
        engine.start(GameEngine.FREESTYLE, 1, 9);
        assertTrue(engine.hint >= 0);
        juggle();
        assertEquals(-1, engine.hint);

        engine.start(0, 6, 0);
        stepUntil(GameEngine.PLAY);
        assertTrue(engine.hint >= 0);
        // Hints show up to level 6, so level 7 has none.
        engine.start(0, 7, 0);
        stepUntil(GameEngine.PLAY);
        assertEquals(-1, engine.hint);
    }

    @Test
    public void clearingLevelTwelveEndsTheGame() {
        newGame("Master");
        // Level 12 is LAST_LEVEL: clearing it ends the game instead of going to level 13.
        game.level = 12;
        game.reset();
        stepUntil(GameEngine.PLAY);
        for (int i = 0; i < engine.sequence.length; i++)
            key(engine.sequence[i]);
        stepUntil(GameEngine.ENDED);
        // The cleared sequence of 14 zones scores 12 × 10 = 120.
        assertTrue(enterName("TOP").startsWith("1. 00120 TOP\n"));
        assertTrue(!game.hasProgress());
    }

    @Test
    public void aNewScoreTakesItsRankAndALowOneIsNotAsked() {
        final int[] scores = { 30, 10, 20 };
        for (int i = 0; i < scores.length; i++) {
            newGame("Freestyle");
            engine.score = scores[i];
            miss();
            enterName("P" + scores[i]);
            command(BaseScreen.okCommand);
        }
        final HighScore[] table = game.getHighScores();
        assertEquals("00030 P30", table[0].label);
        assertEquals("00020 P20", table[1].label);
        assertEquals("00010 P10", table[2].label);

        // This game ends at score 0, which must not ask for a name, so the fourth entry of the
        // table stays unchanged.
        newGame("Freestyle");
        miss();
        waitFor("Menu");
        assertEquals("00000 AAA", table[3].label);
    }
}
