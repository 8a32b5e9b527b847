package app;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppCanvas;
import unnamed.BaseScreen;
import unnamed.GameEngine;
import unnamed.GameProgress;
import unnamed.LocalizedStrings;
import unnamed.MenuScreen;
import unnamed.SettingsStore;

public class MainMIDlet extends MIDlet {

  public int state = 0;
  public boolean soundOn = true;
  public boolean vibraOn = true;

  public int language = 0;

  public AppCanvas gameCanvas;

  public GameProgress gameState;
  private String storeName = "app.storage";
    
  public SettingsStore settingsStore;

  /* Singleton instance */
  private static MainMIDlet instance;
  public static final MainMIDlet getInstance() {return instance;}  

  public int counter = 0;

  public int selection = -1;

  /** 
   * Initialize Main MIDlet
   */
  public MainMIDlet() {
    // Set before anything else so getInstance() works for code called from the constructors below.
    instance = this;
    LocalizedStrings.setMidlet(this);
    gameCanvas = new AppCanvas(this);
    gameState = new GameProgress(this);
    state = 0;
    // try to load the settings from RMS
    try {
      // Each setting is read in its own try, so one missing key keeps the field default and the
      // remaining keys still load.
      settingsStore = new SettingsStore(storeName);
      // Language
      try {
        // Goes through setLanguage, which reloads texts and writes the value straight back to the
        // store.
        setLanguage(settingsStore.readInt("KEY_LANGUAGE"));
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Sound
      try {
        soundOn = settingsStore.readBoolean("KEY_SOUND");
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Vibra
      try {
        vibraOn = settingsStore.readBoolean("KEY_VIBRA");
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // create the menu screen
    new MenuScreen(this);
  }

  /**
   * Called by the application manager to start or resume the application.
   */
   private boolean started = false;
   private Timer timer;
   /**
    * The first call shows the canvas and starts the timer; later calls after a pause only resume
    * the canvas.
    */
   public final void startApp() {
    if (!started) {
        started = true;
        showDisplayable(gameCanvas);
        gameCanvas.resume();
        // 14000 = 14 seconds
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
            }   
        }, 0L, 14000L);        
    } else {
        gameCanvas.resume();
    }
  }

  /**
   * Called by the application manager to pause the application.
   */
  public final void pauseApp() {
    gameCanvas.suspend();
  }

  /**
   * Called by the application manager to terminate the application. The canvas
   * is suspended, the timer is cancelled and the settings store is closed.
   * 
   * @param unconditional whether the MIDlet must terminate
   */
  public final void destroyApp(boolean unconditional) {
    gameCanvas.suspend();  
    if (timer != null)
        timer.cancel();
    try {
        // The store may be null if opening it failed in the constructor.
        if (settingsStore != null) 
            settingsStore.close();
    } catch (Exception e) { }
  }
    
  /**
   * Convenience method for exiting application. It terminates the MIDlet using 
   * destroyApp() and notifies the application manager by calling notifyDestroyed().
   */
  public final void exitApp() {
    // destroyApp must run before notifyDestroyed so the store is closed while the MIDlet is still
    // alive.
    destroyApp(true);
    notifyDestroyed();
  }

  public final GameEngine getGameEngine() {
    return GameEngine.getInstance();
  }

  /**
   * Sets the specified Displayable to be the current screen.
   * 
   * @param d The displayable object. 
   */
  public final void showDisplayable(Displayable d) {
    Display disp = Display.getDisplay(this);
    // Skips setCurrent when d is already showing, so the display is not reset needlessly.
    if (d != disp.getCurrent()) {
      disp.setCurrent(d);
    }
  }    

  /**
   * Toggles the background music.
   */
  public final void toggleSound() {
    // The flag flips before any audio call, so it is saved even if starting or stopping sound
    // throws.
    soundOn = !soundOn;

    try {
        if (soundOn) {
            getGameEngine().startSound();
        
        } else {
            getGameEngine().stopSound();
            getGameEngine().resume();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
        
    try {
        if (settingsStore != null)
            settingsStore.writeBoolean("KEY_SOUND", soundOn);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Toggles the vibra/system alert.
   */
  public final void toggleVibra() {
    vibraOn = !vibraOn;
    try {
      // Vibrates once as feedback when turning vibra on; vibrate itself returns early while
      // vibraOn is false.
      if (vibraOn)
        vibrate();
    } catch (Exception e) {
    }

    try {
        if (settingsStore != null)
            settingsStore.writeBoolean("KEY_VIBRA", vibraOn);
    } catch (Exception e) {
        e.printStackTrace();
    }
  }    

  public final void setLanguage(int language) {
    this.language = language;
    BaseScreen.reloadTexts();

    try {
        if (settingsStore != null)
            settingsStore.writeInt("KEY_LANGUAGE", this.language);
    } catch (Exception e) {
        e.printStackTrace();
    }        
  }

  /**
   * Instructs the device to vibrate.
   */
  public final void vibrate() {
      if (!vibraOn) return;
      try {
        // Vibrates for 500 ms.
        Display.getDisplay(this).vibrate(500);
      } catch (Exception e) {
      }
  }

}
