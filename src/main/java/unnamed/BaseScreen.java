package unnamed;

import javax.microedition.lcdui.Command;

/**
 * The common part of the screens: the shared commands, whose labels follow the language, and the
 * command that a screen puts on the canvas. A screen registers itself when it is created.
 */
public abstract class BaseScreen implements Presenter {

    public static Command backCommand;

    public static Command okCommand;

    public static Command exitCommand;

    public static Command nextCommand;

    static {
        // The commands exist before any screen is built, so onShow can put them on the canvas.
        reloadTexts();
    }

    private final AppCanvas canvas;

    /** The command this screen has put on the canvas, or null. */
    private Command command;

    public BaseScreen(final AppCanvas canvas) {
        this.canvas = canvas;
        // This runs before the subclass's constructor body, so a registerSelf must not rely on the
        // subclass's own fields.
        registerSelf();
    }

    /**
     * Makes the commands anew with the labels of the current language; screens built after this
     * show them.
     */
    public static final void reloadTexts() {
        // Listeners compare commands by identity with these fields, so a command added before a
        // reload no longer matches them.
        backCommand = new Command(LocalizedStrings.getString(20), Command.BACK, 1);
        okCommand = new Command(LocalizedStrings.getString(19), Command.OK, 1);
        exitCommand = new Command(LocalizedStrings.getString(22), Command.EXIT, 1);
        nextCommand = new Command(LocalizedStrings.getString(68), Command.SCREEN, 1);
    }

    /**
     * Puts a command on the canvas in place of the one this screen had there.
     */
    public final void setCommand(final Command c) {
        // Only this screen's own command is removed, so each screen has at most one command on the
        // canvas.
        if (command != null)
            canvas.removeCommand(command);
        command = c;
        if (c != null)
            canvas.addCommand(c);
    }

    /** Takes this screen's command off the canvas. */
    public final void resetScreen() {
        setCommand(null);
    }

    /** Carries out a command as if the user had chosen it on the canvas. */
    public final void runCommand(final Command c) {
        commandAction(c, canvas);
    }
}
