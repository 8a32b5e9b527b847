package unnamed;

import app.MainMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game: the ball, the player's touches, the master's sequences, the time and the score, and
 * the background music. It moves one step per update of the canvas loop and paints itself; the
 * lines of its ScreenView are the message of the moment ("Missed!", "Level Clear", "Game Over").
 */
public final class GameEngine extends ScreenView {

    /** The zones of the body, each with its key: Up/2, Centre/5, Down/8. */
    public static final int HEAD = 0, CHEST = 1, FEET = 2;

    /** The states of a round. */
    public static final int SHOW = 0, PLAY = 1, CLEAR = 2, MISSED = 3, OVER = 4, ENDED = 5;

    /** subMode of the Freestyle game; 0 is Master. */
    public static final int FREESTYLE = 1;

    /**
     * Clearing this level ends the game instead of starting the next one.
     */
    public static final int LAST_LEVEL = 12;

    /** Freestyle: steps the ball takes to reach its zone, and steps it stays there either side. */
    private static final int FLIGHT = 20, WINDOW = 4;

    /** Master: steps each zone of the sequence is shown, and time given for each key. */
    private static final int SHOW_STEPS = 12, KEY_STEPS = 30;

    /** Steps a message stays on the screen. */
    private static final int MESSAGE_STEPS = 30;

    /** Freestyle hints show for this many touches, Master hints up to this level. */
    private static final int HINT_TOUCHES = 10, HINT_LEVELS = 6;

    /** Canvas loop steps in a second. */
    private static final int STEPS_PER_SECOND = 20;

    /**
     * One engine for the whole application; GameProgress paints it and restarts it round after
     * round.
     */
    private static GameEngine instance;

    public int subMode, level, score;

    public int state = ENDED;

    /** The zone the ball goes to or is at. */
    public int zone = FEET;

    /** The zone whose key the hint shows, or -1 for no hint. */
    public int hint = -1;

    /** Master: steps left to key the sequence; Freestyle: steps played. */
    private int time;

    /** Steps since the state, or the ball's flight, began. */
    public int steps;

    /** Master: the sequence, and how much of it the player has keyed. */
    public int[] sequence;

    /**
     * Index of the next zone expected in the sequence, and of the zone the hint shows.
     */
    private int keyed;

    private final Random random = new Random();

    /** The background music; null until it first plays. */
    public Player player;

    private GameEngine() {
        // No message until a state sets one.
        super(null);
    }

    public static final GameEngine getInstance() {
        if (instance == null)
            instance = new GameEngine();
        return instance;
    }

    /**
     * Starts a round: a Master level, whose sequence the master shows first, or Freestyle. The
     * music plays when Sound is on.
     */
    public final void start(final int subMode, final int level, final int score) {
        this.subMode = subMode;
        this.level = level;
        this.score = score;
        // Freestyle counts up from here; Master's time is set when SHOW ends.
        time = 0;
        if (subMode == FREESTYLE) {
            enter(PLAY);
            nextBall();
        } else {
            // Level 1 gives 3 zones, level 12 gives 14; zones may repeat.
            sequence = new int[level + 2];
            for (int i = 0; i < sequence.length; i++)
                sequence[i] = random.nextInt(3);
            // The first paint of SHOW already has the first zone, before any update runs.
            zone = sequence[0];
            enter(SHOW);
        }
        resume();
    }

    /**
     * One step of the game. Returns CLEAR or OVER when the round has ended with that message
     * shown, else -1.
     */
    public final int update() {
        steps++;
        switch (state) {
            case SHOW:
                // enter() sets steps to 0 and they count from 1, so each zone shows for SHOW_STEPS
                // steps: 3 zones take 36 steps.
                if (steps < sequence.length * SHOW_STEPS) {
                    zone = sequence[steps / SHOW_STEPS];
                } else {
                    enter(PLAY);
                    keyed = 0;
                    // 30 steps per zone: 3 zones give 90 steps, 4.5 seconds at 20 steps a second.
                    time = sequence.length * KEY_STEPS;
                    showHint();
                }
                break;
            case PLAY:
                if (subMode == FREESTYLE) {
                    time++;
                    // The ball reaches its zone at step 20; a key counts from step 16 through 24,
                    // and step 25 is a miss.
                    if (steps > FLIGHT + WINDOW)
                        miss();
                } else if (--time == 0) {
                    miss();
                }
                break;
            case MISSED:
                // Missed shows for MESSAGE_STEPS, then Over as long; only OVER reports the end to
                // the caller.
                if (steps == MESSAGE_STEPS)
                    enter(OVER);
                break;
            case CLEAR:
            case OVER:
                if (steps == MESSAGE_STEPS) {
                    // Kept before enter() overwrites the state, to tell the caller how the round
                    // ended.
                    final int ended = state;
                    enter(ENDED);
                    return ended;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * The player keys a zone: the ball's zone while the ball is there juggles it, the next zone of
     * the master's sequence follows it; any other key is a miss.
     */
    public final void key(final int zone) {
        // Keys during the master's show or a message are ignored.
        if (state != PLAY)
            return;
        if (subMode == FREESTYLE) {
            // A key before step 16 is a miss like a wrong key; lateness is caught in update().
            if (zone == this.zone && steps >= FLIGHT - WINDOW) {
                score++;
                nextBall();
            } else {
                miss();
            }
        } else if (zone == sequence[keyed]) {
            this.zone = zone;
            keyed++;
            if (keyed < sequence.length) {
                showHint();
            } else {
                // Level n adds 10 times n: level 1 gives 10, level 12 gives 120.
                score += level * 10;
                enter(CLEAR);
            }
        } else {
            miss();
        }
    }

    /** Freestyle: the ball goes up and comes down to a zone picked at random. */
    private void nextBall() {
        zone = random.nextInt(3);
        steps = 0;
        // Hints while the score is below 10: at score 9 the hint still shows, and after that touch
        // it is gone.
        hint = score < HINT_TOUCHES ? zone : -1;
    }

    private void showHint() {
        // Levels 1 to 6 show hints, from 7 on none.
        hint = level <= HINT_LEVELS ? sequence[keyed] : -1;
    }

    private void miss() {
        enter(MISSED);
        MainMIDlet.getInstance().vibrate();
    }

    private void enter(final int state) {
        this.state = state;
        steps = 0;
        // Cleared first, so PLAY, SHOW and ENDED show no message.
        lines = null;
        if (state == CLEAR)
            lines = new String[] { LocalizedStrings.getString(30) };
        else if (state == MISSED)
            lines = new String[] { LocalizedStrings.getString(38) };
        else if (state == OVER)
            lines = new String[] { LocalizedStrings.getString(31) };
        // Callers set the hint after enter(PLAY), since entering any state would clear it.
        if (state != PLAY)
            hint = -1;
    }

    /** Plays the background music, from where it stopped. */
    public final void startSound() throws Exception {
        // A closed player cannot start again, so a new one is made; a stopped one starts from
        // where it stopped.
        if (player == null || player.getState() == Player.CLOSED) {
            player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"),
                    "audio/midi");
            // -1 loops without end.
            player.setLoopCount(-1);
        }
        player.start();
    }

    public final void stopSound() throws Exception {
        if (player != null)
            player.stop();
    }

    /** The game goes on: the music plays again while Sound is on and a round is under way. */
    public final void resume() {
        // With no round under way the music stays off.
        if (MainMIDlet.getInstance().soundOn && state != ENDED) {
            try {
                startSound();
            } catch (Exception e) {
                Logger.log("Cannot play music", e);
            }
        }
    }

    /** Draws the time, the score, the hint, the player and the ball, then the message. */
    public final void paint(final Graphics g) {
        final AppCanvas canvas = MainMIDlet.getInstance().gameCanvas;
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final int x = width / 3;
        final int lineHeight = AppCanvas.font.getHeight();
        g.setFont(AppCanvas.font);
        g.setColor(0x000000);
        // Rounds up: 90 steps show 5, 21 show 2, 0 shows 0.
        final int seconds = (time + STEPS_PER_SECOND - 1) / STEPS_PER_SECOND;
        g.drawString(String.valueOf(seconds), 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(String.valueOf(score), width - 2, 2, Graphics.TOP | Graphics.RIGHT);
        if (hint >= 0)
            g.drawString(LocalizedStrings.getString(52 + hint), 2, height - 2,
                    Graphics.BOTTOM | Graphics.LEFT);

        // the player, in the master's colour while he shows the sequence
        final int top = lineHeight + height / 10;
        final int bottom = height - lineHeight - 4;
        // The figure is 8 units tall: head one unit, body down to 5, legs to the bottom.
        final int size = (bottom - top) / 8;
        g.setColor(state == SHOW ? 0xC00000 : 0x0000C0);
        g.drawArc(x - size / 2, top, size, size, 0, 360);
        g.drawLine(x, top + size, x, top + size * 5);
        g.drawLine(x - size, top + size * 2, x + size, top + size * 2);
        g.drawLine(x, top + size * 5, x - size, bottom);
        g.drawLine(x, top + size * 5, x + size, bottom);

        // the ball: coming down to its zone in Freestyle, at the zone touched or shown in Master
        final int zoneY = zone == HEAD ? top + size / 2 : zone == CHEST ? top + size * 3 : bottom - size / 2;
        int ballX = x + size;
        int ballY = zoneY - size / 2;
        if (subMode == FREESTYLE && state == PLAY) {
            // At step 0 the ball is at the top right corner, at step 20 in its zone, and past step
            // 20 it goes on beyond it until the miss.
            ballX = width - (width - ballX) * steps / FLIGHT;
            ballY = ballY * steps / FLIGHT;
        }
        // The ball shows for the first 8 of every 12 steps, so two equal zones in a row show as
        // two.
        final boolean shown = state != SHOW || steps % SHOW_STEPS < SHOW_STEPS * 2 / 3;
        if (state != ENDED && shown) {
            g.setColor(0x000000);
            g.fillArc(ballX, ballY, size, size, 0, 360);
        }
        // The message is drawn last, over the figure.
        super.paint(g);
    }
}
