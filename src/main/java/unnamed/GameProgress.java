package unnamed;

import app.MainMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Screen 3, the game screen: it hands the keys to the game and goes from round to round. It keeps
 * the game in progress (the slot) and the five high scores in RMS.
 */
public final class GameProgress extends BaseScreen {

    /** 0 for the one-player game, whose subMode is 0 Master or 1 Freestyle. */
    public int mode, subMode;

    /** The level of the game in progress, 0 when there is none. */
    public int level;

    public int score;

    /**
     * Highest first; the last entry is the lowest one kept.
     */
    private final HighScore[] highScores = new HighScore[5];

    private SettingsStore store;

    private final MainMIDlet midlet;

    private TextField nameField;

    private static GameProgress progress;

    public GameProgress(final MainMIDlet midlet) {
        super(midlet.gameCanvas);
        // The last one built; getProgress() hands it out.
        progress = this;
        this.midlet = midlet;
        try {
            // If opening fails the store stays null; the reads below then fail into default
            // entries and no game in progress.
            store = new SettingsStore("app.progress");
        } catch (Exception e) {
            Logger.log("Cannot open the progress store", e);
        }
        for (int i = 0; i < highScores.length; i++) {
            try {
                highScores[i] = new HighScore(store.readString("KEY_NAME" + i),
                        store.readInt("KEY_SCORE" + i));
            } catch (Exception e) {
                highScores[i] = new HighScore();
            }
        }
        readSlot();
    }

    public static final GameProgress getProgress() {
        return progress;
    }

    public final HighScore[] getHighScores() {
        return highScores;
    }

    public final boolean hasProgress() {
        return level > 0;
    }

    /** Starts a new game in the chosen mode; false when it can't be stored. */
    public final boolean saveSlot() {
        // Level 1 is stored so a slot means a game; if writing fails level goes back to 0 and
        // hasProgress() stays false.
        level = 1;
        score = 0;
        if (!writeSlot()) {
            level = 0;
            return false;
        }
        reset();
        return true;
    }

    /** Restarts the round of the game in progress, at its level and score. */
    public final void reset() {
        GameEngine.getInstance().start(subMode, level, score);
    }

    /** Restarts the round of the stored game; false when none is stored. */
    public final boolean loadSlot() {
        if (!readSlot())
            return false;
        reset();
        return true;
    }

    public final void load() {
        loadSlot();
    }

    private boolean readSlot() {
        try {
            mode = store.readInt("KEY_MODE");
            subMode = store.readInt("KEY_SUBMODE");
            score = store.readInt("KEY_SCORE");
            level = store.readInt("KEY_LEVEL");
        } catch (Exception e) {
            // Any missing or unreadable key means no game, though mode, subMode and score may keep
            // values read before the failure.
            level = 0;
        }
        return level > 0;
    }

    private boolean writeSlot() {
        try {
            store.writeInt("KEY_MODE", mode);
            store.writeInt("KEY_SUBMODE", subMode);
            store.writeInt("KEY_SCORE", score);
            store.writeInt("KEY_LEVEL", level);
            return true;
        } catch (Exception e) {
            Logger.log("Cannot store the game", e);
            return false;
        }
    }

    public final void registerSelf() {
        ScreenManager.getInstance().registerScreen(this, 3);
    }

    /** A step of the game; after a level clear the next level, after the last or a miss the end. */
    public final void onUpdate() {
        final GameEngine engine = GameEngine.getInstance();
        final int ended = engine.update();
        if (ended < 0)
            return;
        // The round's score carries to the next level and to the table.
        score = engine.score;
        // The next level is stored before its round starts, so Continue Game begins there.
        if (ended == GameEngine.CLEAR && level < GameEngine.LAST_LEVEL) {
            level++;
            writeSlot();
            reset();
        } else {
            gameOver();
        }
    }

    /**
     * The game in progress ends; a score above the lowest of the table asks for the player's name.
     */
    private void gameOver() {
        // Level 0 is stored so the menu no longer offers Continue Game.
        level = 0;
        writeSlot();
        // The score is compared with the last entry only.
        if (highScores[highScores.length - 1].isScoreBelow(score)) {
            final Form form = new Form(LocalizedStrings.getString(32));
            form.append(LocalizedStrings.getString(24));
            nameField = new TextField(LocalizedStrings.getString(23),
                    LocalizedStrings.getString(25), 5, TextField.ANY);
            form.append(nameField);
            form.addCommand(okCommand);
            // OK comes back to this screen through the canvas, which still shows this presenter.
            form.setCommandListener(midlet.gameCanvas);
            midlet.showDisplayable(form);
        } else {
            ScreenManager.getInstance().dispatchAction(this, 4);
        }
    }

    /** Puts a score in its rank of the table and stores the table. */
    private void addHighScore(final HighScore entry) {
        int rank = highScores.length - 1;
        // Lower entries move down one and the last drops out: 30, 20, 10, 0, 0 with 25 gives 30,
        // 25, 20, 10, 0.
        while (rank > 0 && highScores[rank - 1].isScoreBelow(entry.score)) {
            highScores[rank] = highScores[rank - 1];
            rank--;
        }
        highScores[rank] = entry;
        try {
            // The whole table is written, since ranks shift.
            for (int i = 0; i < highScores.length; i++) {
                store.writeString("KEY_NAME" + i, highScores[i].name);
                store.writeInt("KEY_SCORE" + i, highScores[i].score);
            }
        } catch (Exception e) {
            Logger.log("Cannot store the high scores", e);
        }
    }

    public final View getView() {
        return GameEngine.getInstance();
    }

    public final void onShow() {
        setCommand(backCommand);
    }

    /** Keeps the score of the round, for Continue Game. */
    public final void onHide() {
        resetScreen();
        // reset() after Continue Game restarts the round with this score, so Freestyle touches
        // before Back are kept.
        score = GameEngine.getInstance().score;
    }

    /** Up or 2: head and shoulders; Centre or 5: chest and knees; Down or 8: feet. */
    public final void handleKeyAction(final int key, final int action) {
        final GameEngine engine = GameEngine.getInstance();
        // Number keys are checked first; a key with no game action has action 0 and matches
        // neither.
        if (key == Canvas.KEY_NUM2 || action == Canvas.UP)
            engine.key(GameEngine.HEAD);
        else if (key == Canvas.KEY_NUM5 || action == Canvas.FIRE)
            engine.key(GameEngine.CHEST);
        else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN)
            engine.key(GameEngine.FEET);
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c == backCommand) {
            ScreenManager.getInstance().dispatchAction(this, 4);
        } else if (c == okCommand) {
            // nameField is set in gameOver(), whose form is what brings OK here.
            addHighScore(new HighScore(nameField.getString(), score));
            ScreenManager.getInstance().dispatchAction(this, 7);
        }
    }
}
