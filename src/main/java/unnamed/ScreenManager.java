/*
 * Keeps a two-way registry between integer screen IDs and Presenter objects, and turns (screen,
 * action) pairs into screen changes. dispatchAction looks up the caller's registered ID. For IDs 1
 * to 3 it switches the canvas to the target presenter and asks the menu (ID 2) to show a menu, or
 * the game progress (ID 3) to load, save or reset. Pairs it does not list are ignored. The most
 * recently constructed manager is the static instance, and screens must be registered before they
 * dispatch.
 */
package unnamed;

import app.MainMIDlet;

import java.util.Hashtable;

public final class ScreenManager {

    public Hashtable screens;

    public Hashtable screenIds;

    private AppCanvas canvas;

    public static ScreenManager instance;

    public static final ScreenManager getInstance() {
        return instance;
    }

    public ScreenManager(final AppCanvas canvas) {
        instance = this;
        this.canvas = canvas;
        screens = new Hashtable();
        screenIds = new Hashtable();
    }

    public final Presenter getScreen(final int ID) {
        // A new Integer with the same value finds the entry because Hashtable compares keys with
        // equals; an unknown ID returns null.
        return (Presenter) screens.get(new Integer(ID));
    }

    private int getScreenId(final Presenter screen) {
        final Integer id = (Integer) screenIds.get(screen);
        // The screen must be registered; otherwise the lookup yields null and intValue throws
        // NullPointerException.
        return id.intValue();
    }

    public final void registerScreen(Presenter screen, final int ID) {
        // Re-registering an ID replaces the presenter it maps to, while the earlier presenter
        // keeps its own reverse entry.
        screens.put(new Integer(ID), screen);
        screenIds.put(screen, new Integer(ID));
    }

    public final void unregisterScreen(Presenter screen) {
        final int ID = getScreenId(screen);
        screens.remove(new Integer(ID));
        screenIds.remove(screen);
    }

    public final void dispatchAction(Presenter screen, final int action) {
        final int id = getScreenId(screen);

        // check for valid transitions
        switch (id) {
            case 1: {
                if (action == 1) {
                    canvas.show(getScreen(2));
                    ((MenuScreen) getScreen(2)).showMenu(0);
                } else if (action == 20) {
                    canvas.show(getScreen(3));
                    ((GameProgress) getScreen(3)).load();
                    MainMIDlet.getInstance().showDisplayable(canvas);
                }
                break;

            }
            case 2: {
                final MenuScreen menuScreen = (MenuScreen) screen;
                if (action == 3) {
                    menuScreen.showMenu(2);
                } else if (action == 2) {
                    menuScreen.showMenu(1);
                } else if (action == 4) {
                    menuScreen.showMenu(0);
                } else if (action == 8) {
                    canvas.show(getScreen(3));

                    // The canvas switches to the progress screen first, but the display returns to
                    // the canvas and refreshes only if the load succeeds.
                    final boolean result = ((GameProgress) getScreen(3))
                            .loadSlot();

                    if (result) {
                        MainMIDlet.getInstance().showDisplayable(canvas);
                        canvas.refresh();
                    }
                } else if (action == 5) {
                    canvas.show(getScreen(3));

                    final boolean result = ((GameProgress) getScreen(3))
                            .saveSlot();

                    if (result) {
                        MainMIDlet.getInstance().showDisplayable(canvas);
                        canvas.refresh();
                    }
                } else if (action == 6) {
                    canvas.show(getScreen(3));

                    ((GameProgress) getScreen(3)).reset();
                    MainMIDlet.getInstance().showDisplayable(canvas);
                    canvas.refresh();
                }
                break;
            }
            case 3: {
                if (action == 4) {
                    ((MenuScreen) getScreen(2)).showMenu(0);
                    canvas.show(getScreen(2));
                } else if (action == 7) {
                    canvas.show(getScreen(2));
                    ((MenuScreen) getScreen(2)).showMenu(4);
                } else if (action == 21) {
                    ((MenuScreen) getScreen(2)).showMenu(9);
                    canvas.show(getScreen(2));
                }
                break;
            }
            default:
                break;
        }
    }

}
