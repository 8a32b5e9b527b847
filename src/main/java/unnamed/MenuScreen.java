/*
 * Builds LCDUI screens (List, Form, Alert) for the app's menus and text pages, chosen by an
 * integer menu ID, and turns the user's choices into navigation. loadMenu records the ID, builds
 * the screen through createScreen and hands it to the midlet to display. The stored menuId then
 * decides how commandAction and activateItem read a selected index or a command. Moves inside this
 * screen call showMenu directly. Moves that involve other screens go through
 * ScreenManager.dispatchAction, under the ID 2 that registerSelf registers. Icons are loaded once
 * in the constructor and picked by index in buildIcons to match the order of buildLabels.
 */
package unnamed;

import app.MainMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;

public final class MenuScreen extends BaseScreen {

    /**
     * Returned by getView; the constructor sets it to null.
     */
    private ScreenView view;

    /**
     * ID of the menu on display. loadMenu sets it before the screen is built, and commandAction
     * reads it to decide what back, OK and exit do.
     */
    private int menuId;

    /**
     * Items for paged scrolling; handleKeyAction uses its size to bound pageOffset.
     */
    public Vector items = null;

    /**
     * Cleared on every loadMenu; selectLabel searches it only when the current screen is not a
     * List.
     */
    public String[] labels;

    private MainMIDlet midlet;

    private Screen screen;

    /**
     * Upper bound for the wrapping selection in handleKeyAction.
     */
    private int itemCount;

    /**
     * Index of the highlighted item. It is set from the List on a select, by highlightItem, and by
     * key navigation, and it wraps within itemCount.
     */
    public int selectedIndex;

    /**
     * When true, UP and DOWN scroll pageOffset instead of moving the selection.
     */
    public boolean paged = false;

    public int pageOffset = 0;

    /**
     * Number of rows that fit on a page; scrolling down is allowed only while items outnumber it.
     */
    private int visibleRows = 0;

    /**
     * Positions are fixed because buildIcons refers to icons by number. Reordering or inserting a
     * path shifts the icons of every menu.
     */
    private final String[] iconPaths = { 
      "/icon_menu_continue.png", "/icon_menu_newgame.png",
      "/icon_menu_personalise.png", "/icon_menu_highscores.png",
      "/icon_menu_settings.png", "/icon_menu_help.png",
      "/icon_menu_about.png", "/icon_menu_master.png",
      "/icon_menu_freestyle.png", "/icon_menu_language.png",
      "/icon_menu_sound.png", "/icon_menu_vibra.png",
      "/icon_menu_background.png", "/icon_menu_control.png" };

    /**
     * Parallel to iconPaths. A slot stays null if its image failed to load, and a List accepts a
     * null image element and shows that entry as text only.
     */
    private Image[] icons = null;

    /**
     * Creates a new MenuScreen
     * 
     * @param midlet
     */
    public MenuScreen(final MainMIDlet midlet) {
        super(midlet.gameCanvas);
        view = null;
        items = new Vector();
        this.midlet = midlet;

        // preload the icons
        icons = new Image[iconPaths.length];
        // Each icon loads on its own. A failure is logged and leaves that slot null, so the rest
        // still load.
        for (int i = 0; i < icons.length; i++) {
            try {
                icons[i] = ImageLoader.loadImage(iconPaths[i]);
            } catch (Exception e) {
                Logger.log("Cannot load icon...", e);
            }
        }
    }

    /**
     * The ID 2 is what ScreenManager.dispatchAction uses to treat this object as the menu screen.
     * Registration must happen before any dispatch from here, since looking up an unregistered
     * presenter's ID fails.
     */
    public final void registerSelf() {
        ScreenManager.getInstance().registerScreen(this, 2);
    }

    /**
     * Shows a menu based on the menu ID.
     * 
     * @param menuId
     */
    public final void showMenu(final int menuId) {
        loadMenu(menuId);
    }

    /**
     * Loads a menu based on the menu id.
     * 
     * @param menuId
     */
    private void loadMenu(final int menuId) {
        // Labels are cleared and the inherited resetScreen runs before menuId changes;
        // createScreen then builds from the new ID and the midlet shows it.
        labels = null;
        resetScreen();
        this.menuId = menuId;

        final Displayable d = createScreen(menuId);
        midlet.showDisplayable(d);
    }

    /**
     * Build the list of labels for the menu to show
     * 
     * @param menuId
     * @return a String array of labels.
     */
    private String[] buildLabels(final int menuId) {
        // Menu 0 has six entries when saved progress exists (string 1 first) and five without, so
        // list indices shift by one; activateItem undoes that shift. Menu 1 labels show the
        // current state, e.g. string 13 while sound is on and 12 while off. Menus 1, 2, 5 and 10
        // also set the back command. Unknown IDs return null.
        String[] labels = null;
        switch (menuId) {
            case 0:
                if (midlet.gameState.hasProgress()) {
                    labels = new String[] { 
                            LocalizedStrings.getString(1),
                            LocalizedStrings.getString(2),
                            LocalizedStrings.getString(3),
                            LocalizedStrings.getString(4),
                            LocalizedStrings.getString(5),
                            LocalizedStrings.getString(6) };

                } else {
                    labels = new String[] { 
                            LocalizedStrings.getString(2),
                            LocalizedStrings.getString(3),
                            LocalizedStrings.getString(4),
                            LocalizedStrings.getString(5),
                            LocalizedStrings.getString(6) };
                }
                break;
            case 1:
                labels = new String[] { 
                  LocalizedStrings.getString(7),
                  LocalizedStrings
                    .getString(midlet.soundOn ? 13 : 12),
                  LocalizedStrings
                    .getString(midlet.vibraOn ? 16 : 15) };
                setCommand(backCommand);
                break;
            case 2:
                labels = new String[] { 
                  LocalizedStrings.getString(8),
                  LocalizedStrings.getString(58),
                  LocalizedStrings.getString(59),
                  LocalizedStrings.getString(60),
                  LocalizedStrings.getString(61),
                  LocalizedStrings.getString(62),
                  LocalizedStrings.getString(63) };
                setCommand(backCommand);
                break;
            case 5:
                labels = new String[] { 
                  LocalizedStrings.getString(26),                          
                  LocalizedStrings.getString(27) };
                setCommand(backCommand);
                break;
            case 10:
              // MASTER and FREESTYLE           
              labels = new String[] { 
                LocalizedStrings.getString(56),                          
                LocalizedStrings.getString(57) };
                setCommand(backCommand);
                break;
            default:
                labels = null;
                break;
        }
        return labels;
    }

    /**
     * Build the list of icons for the menu to show, needs to match the order of
     * buildLabels
     * 
     * @param menuId
     * @return a Image array of icons.
     */
    private Image[] buildIcons(final int menuId) {
        // Must follow the label order of buildLabels index for index. Menu 2 (language) falls to
        // the default, so its List has no icons.
        Image[] icons = null;

        switch (menuId) {
            case 0:
                if (midlet.gameState.hasProgress()) {
                    icons = new Image[] { this.icons[0], this.icons[1],
                            this.icons[3], this.icons[4], this.icons[5],
                            this.icons[6] };
                } else {
                    icons = new Image[] { this.icons[1], this.icons[3],
                            this.icons[4], this.icons[5], this.icons[6] };
                }
                break;
            case 1:
                icons = new Image[] { this.icons[9], this.icons[10],
                        this.icons[11] };
                break;
            case 5:
                icons = new Image[] { this.icons[12], this.icons[13] };
                break;
            case 10:
              // MASTER and FREESTYLE           
                icons = new Image[] { this.icons[7],  this.icons[8] };
                break;
            default:
                icons = null;
                break;
        }
        return icons;
    }

    private String[] buildTexts(final int ID) {
        String[] texts = null;
        switch (ID) {
            case 6: {
                texts = new String[1];
                texts[0] = LocalizedStrings.getString(28);
                break;
            }
            case 7: {
                texts = new String[1];
                texts[0] = LocalizedStrings.getString(29);
                break;
            }
            case 8: {
                texts = new String[3];
                texts[0] = LocalizedStrings.getString(32);
                texts[1] = "v" + midlet.getAppProperty("MIDlet-Version");
                texts[2] = "Copyright \u00a9 2005 Example Games";
                break;
            }
            default:
                break;
        }
        return texts;
    }

    /**
     * Creates a Displayable screen of a menu ID.
     * 
     * @param ID
     * @return the Screen that was created.
     */
    public final Screen createScreen(final int ID) {
        // The screen field is replaced here and is what highlightItem and selectLabel read
        // afterwards. The ID must be one of 0 to 10; any other ID leaves screen null, and the
        // listener call at the end then throws NullPointerException.
        screen = null;

        switch (ID) {
            case 0: { // main menu
                // An IMPLICIT list fires List.SELECT_COMMAND when an entry is chosen, and
                // commandAction turns it into activateItem.
                screen = new List(LocalizedStrings.getString(0), List.IMPLICIT,
                        buildLabels(ID), buildIcons(ID));
                screen.addCommand(exitCommand);
                break;
            }
            case 1: { // settings
                screen = new List(LocalizedStrings.getString(4), List.IMPLICIT,
                        buildLabels(ID), buildIcons(ID));
                screen.addCommand(backCommand);
                break;
            }
            case 2: { // language
                screen = new List(LocalizedStrings.getString(7), List.IMPLICIT,
                        buildLabels(ID), buildIcons(ID));
                ((List) screen).setSelectedIndex(midlet.language, true);
                screen.addCommand(backCommand);
                break;
            }
            case 3:
            case 4: { // high scores, entered score
                // IDs 3 and 4 share a layout: 4, reached after entering a score, gets only OK,
                // while 3 gets next and back. Each row is a rank plus the zero-padded label, e.g.
                // "1. 00042 name".
                final HighScore[] scores = GameProgress.getProgress()
                        .getHighScores();
                screen = new Form(LocalizedStrings.getString(3));

                final int end = scores.length;
                for (int i = 0; i < end; i++) {
                    ((Form) screen).append((i + 1) + ". " + scores[i].label
                            + "\n");
                }
                if (ID == 4) {
                    screen.addCommand(okCommand);
                } else {
                    screen.addCommand(nextCommand);
                    screen.addCommand(backCommand);
                }
                break;
            }
            case 5: { // help submenu
                screen = new List(LocalizedStrings.getString(5), List.IMPLICIT,
                        buildLabels(ID), buildIcons(ID));
                screen.addCommand(backCommand);
                break;
            }
            case 6:
            case 7:
            case 8: { // text pages
                // The titles reuse the strings of the entries that open these pages (6 on the main
                // menu, 26 and 27 on help). The back handling in commandAction reselects those
                // same strings.
                String title = "";
                if (ID == 8)
                    title = LocalizedStrings.getString(6);
                else if (ID == 6)
                    title = LocalizedStrings.getString(26);
                else if (ID == 7)
                    title = LocalizedStrings.getString(27);
                final Vector lines = new Vector();

                final String[] texts = buildTexts(ID);
                for (int i = 0; i < texts.length; i++) {
                    // Every text is wrapped into the one lines vector in order, so the Form shows
                    // all paragraphs in sequence.
                    TextWrapper.wrap(texts[i], lines, AppCanvas.font,
                            ImageLoader.boldFont);
                }
                screen = new Form(title);
                final int len = lines.size();
                for (int i = 0; i < len; i++) {
                    ((Form) screen).append(lines.elementAt(i) + "\n");
                }

                screen.addCommand(nextCommand);
                screen.addCommand(backCommand);
                break;
            }
            case 9: {
                screen = new Alert("");
                ((Alert) screen).setType(AlertType.INFO);
                ((Alert) screen).setString(LocalizedStrings.getString(40));
                screen.addCommand(nextCommand);
                screen.addCommand(backCommand);
                break;
            }
            case 10: { // play mode
                screen = new List(LocalizedStrings.getString(2), List.IMPLICIT,
                        buildLabels(ID), buildIcons(ID));
                screen.addCommand(backCommand);
                break;
            }
            default:
                break;
        }
        // Commands from every screen go to the canvas as listener, not to this object directly.
        screen.setCommandListener(midlet.gameCanvas);
        return screen;
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c == List.SELECT_COMMAND) {
            // The chosen list index is handed to activateItem together with the menu that is
            // showing now.
            selectedIndex = ((List) d).getSelectedIndex();
            activateItem(menuId, selectedIndex);
            return;
        }
        final ScreenManager manager = ScreenManager.getInstance();
        switch (menuId) {
            case 0:
                if (c == exitCommand) {
                    midlet.exitApp();
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10: {
                if (c == backCommand || c == okCommand) {
                    // The old ID is saved because action 4 makes ScreenManager call showMenu(0),
                    // which overwrites menuId. The saved value then picks the main-menu entry to
                    // highlight, e.g. leaving settings (1) reselects string 4. Menu 9 reselects
                    // nothing.
                    final int oldID = menuId;
                    manager.dispatchAction(this, 4);

                    // select the item of the menu we came from
                    if (oldID == 1)
                        selectLabel(LocalizedStrings.getString(4));
                    else if (oldID == 5)
                        selectLabel(LocalizedStrings.getString(5));
                    else if (oldID == 10)
                        selectLabel(LocalizedStrings.getString(2));                        
                    else if (oldID == 3 || oldID == 4)
                        selectLabel(LocalizedStrings.getString(3));
                    else if (oldID == 8) {
                        selectLabel(LocalizedStrings.getString(6));
                    }
                }
                break;
            }
            case 2: {
                if (c == backCommand) {
                    // Action 2 takes ScreenManager back to settings (menu 1), where the language
                    // entry (string 7) is then highlighted.
                    manager.dispatchAction(this, 2);
                    selectLabel(LocalizedStrings.getString(7));
                }
                break;
            }
            case 6:
            case 7: {
                if (c == backCommand) {
                    // Help pages 6 and 7 return to the help submenu directly, then highlight the
                    // entry that opened them.
                    int oldMenu = menuId;
                    showMenu(5);
                    if (oldMenu == 6)
                        selectLabel(LocalizedStrings.getString(26));
                    else if (oldMenu == 7)
                        selectLabel(LocalizedStrings.getString(27));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Main method for parsing out which item on which menu has been activated,
     * contains the logic for the entire dispatching system menus and item if
     * applicable
     * 
     * @param menuID
     * @param item
     */
    public final void activateItem(final int menuID, final int item) {
        final ScreenManager manager = ScreenManager.getInstance();
        int itemID = item;
        final GameProgress gameState = midlet.gameState;
        switch (menuID) {
            case 0: {
                // map the list index to a fixed item number
                if (!gameState.hasProgress())
                    itemID++;

                if (itemID > 1) {
                    itemID += 3;
                }

                switch (itemID) {
                    case 0:
                        manager.dispatchAction(this, 6);
                        break;
                    case 1:
                        showMenu(10);
                        break;
                    case 4:
                        manager.dispatchAction(this, 8);
                        break;
                    case 5:
                        showMenu(3);
                        break;
                    case 6:
                        manager.dispatchAction(this, 2);
                        break;
                    case 7:
                        showMenu(5);
                        break;
                    case 8:
                        showMenu(8);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                switch (itemID) {
                    case 0:
                        // Action 3 makes ScreenManager show the language menu.
                        manager.dispatchAction(this, 3);
                        break;
                    case 1:
                        midlet.toggleSound();
                        // Menu 1 is rebuilt so the toggled label shows the new state, then the
                        // cursor is put back on the toggled row.
                        showMenu(1);
                        highlightItem(itemID);
                        break;
                    case 2:
                        midlet.toggleVibra();
                        showMenu(1);
                        highlightItem(itemID);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                // The list index is the language value. setLanguage stores it, reloads texts and
                // saves it, and the rebuild then shows the labels in the new language with that
                // row preselected.
                midlet.setLanguage(itemID);
                showMenu(2);
                selectedIndex = itemID;
                break;
            }
            case 5: {
                switch (itemID) {
                    case 0:
                        showMenu(6);
                        break;
                    case 1:
                        showMenu(7);
                        break;
                    default:
                        break;
                }
                break;
            }
            // Menu 10 lists two entries (strings 56 and 57), which reach cases 0 and 1. Each case
            // first runs the back command, then sets the game mode fields, then dispatches action
            // 5, which makes ScreenManager call saveSlot.
            case 10: {
                switch (itemID) {
                    case 0:
                        runCommand(backCommand);
                        gameState.mode = 0;
                        gameState.subMode = 0;
                        manager.dispatchAction(this, 5);
                        break;
                    case 1:
                        runCommand(backCommand);
                        gameState.mode = 0;
                        gameState.subMode = 1;
                        manager.dispatchAction(this, 5);
                        break;
                    case 2:
                        runCommand(backCommand);
                        gameState.mode = 1;
                        manager.dispatchAction(this, 5);
                        break;
                    case 3:
                        runCommand(backCommand);
                        gameState.mode = 2;
                        manager.dispatchAction(this, 5);
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    public final void onUpdate() {
    }

    public final View getView() {
        return view;
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    /**
     * Without paging, UP and DOWN move the selection and wrap: with 5 items, UP from 0 gives 4 and
     * DOWN from 4 gives 0. With no items at all, UP leaves -1. When paged, DOWN advances only
     * while entries remain below the window, e.g. 10 items and 4 rows allow offsets 0 to 6, and UP
     * stops at 0.
     */
    public final void handleKeyAction(final int key, final int action) {
        if (!paged) {
            if (action == Canvas.FIRE) {
                activateItem(menuId, selectedIndex);
            } else if (action == Canvas.UP) {
                selectedIndex--;
            } else if (action == Canvas.DOWN) {
                selectedIndex++;
            }

            if (selectedIndex >= itemCount) {
                selectedIndex = 0;
            } else if (selectedIndex < 0) {
                selectedIndex = itemCount - 1;
            }
        } else {
            if (action == Canvas.DOWN) {
                if (items.size() > visibleRows
                        && pageOffset < items.size() - visibleRows)
                    pageOffset++;
            } else if (action == Canvas.UP) {
                pageOffset--;
                if (pageOffset < 0)
                    pageOffset = 0;
            }
        }
    }

    /**
     * Selects the index of an item on the current menu.
     * 
     * @param index
     */
    private void highlightItem(final int index) {
        // Keeps the field and the visible List highlight in step; on non-List screens only the
        // field changes.
        selectedIndex = index;
        if (screen != null && (screen instanceof List))
            ((List) screen).setSelectedIndex(index, true);
    }

    /**
     * Selects a label in the current menu
     * 
     * @param str
     */
    private void selectLabel(final String str) {
        // Matches by exact text, and the first match wins. Labels are localized, so this must run
        // after the menu is rebuilt in the current language; with no match the selection stays as
        // it was. loadMenu clears labels, so the array fallback finds nothing until it is filled
        // again.
        if (screen != null && (screen instanceof List)) {
            final List list = (List) screen;
            final int len = list.size();
            for (int i = 0; i < len; i++) {
                final String item = list.getString(i);
                if (item.equals(str)) {
                    highlightItem(i);
                    return;
                }
            }
        } else if (labels != null) {
            final int len = labels.length;
            for (int i = 0; i < len; i++) {
                final String item = labels[i];
                if (item.equals(str)) {
                    highlightItem(i);
                    return;
                }
            }
        }
    }

}
