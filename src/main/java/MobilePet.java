/*
 * A MIDlet that switches between the pet game's screens. A screen whose resources are still loaded
 * is shown directly; a purged one goes through loadStage, which records the target stage, shows
 * the loading screen and starts a thread on run. Each run pass frees the other screens' resources
 * and loads the target, so mostly only the target's assets stay loaded; the STAGE_START pass
 * instead builds the simulator and every canvas and wires in one shared CloudLayer. startApp hands
 * off to showAtStart, constructorMainApp begins the STAGE_START load, and exitApp saves state and
 * hands off to showAtEnd.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MobilePet
  extends MIDlet
  implements Runnable, CanvasShower
{
  /**
   * Stage codes passed to loadStage and tested in run; the mini-game codes 2 to 5 also tell
   * purgeMiniGamesExcept which game to keep.
   */
  private static final int STAGE_START        = 0;
  private static final int STAGE_PET          = 1;
  private static final int STAGE_BATH_TIME    = 2;
  private static final int STAGE_DRESS_UP     = 3;
  private static final int STAGE_KISS_CHASE   = 4;
  private static final int STAGE_TICKLE       = 5;
  private static final int STAGE_SHOP         = 6;
  private static final int STAGE_RESERVED     = 7;
  private static final int STAGE_MENU         = 8;
  private static final int STAGE_PET_INFO     = 9;
  private static final int STAGE_HELP         = 10;
  private static final int STAGE_EXTRA        = 11;
  private static final int STAGE_BIORHYTHMS   = 12;

  /**
   * Written by loadStage and constructorMainApp just before they start the thread that reads it in
   * run.
   */
  private int currentStage = STAGE_START;
  private PetGame context = null;
  private PortraitCanvas splashScreen = null;
  /**
   * Shown while run works; run polls for it, and its width and height size the cloud layer and the
   * mini-game screens.
   */
  public PortraitCanvas loadingScreen = null;
  private PetSimulator simulation = null;
  private PetCanvas petScreen = null;
  private PetInfoCanvas petInfoScreen = null;
  private MenuCanvas menuScreen = null;
  private BathTimeCanvas bathTimeScreen = null;
  private DressUpCanvas dressUpScreen = null;
  private KissChaseCanvas kissChaseScreen = null;
  private DisciplineCanvas tickleScreen = null;
  private ShopCanvas shopScreen = null;
  private PetHelpCanvas helpScreen = null;
  /**
   * One instance is shared by the splash, sound prompt, message, shop, menu, pet info, help and
   * biorhythm screens; the pet and mini-game passes drop its images, and other passes reload them
   * on demand.
   */
  private CloudLayer cloudLayer = null;
  private SoundPromptCanvas soundPromptScreen = null;
  private MessageCanvas messageScreen = null;
  private BiorhythmCanvas2 biorhythmScreen = null;
  private HelpMenuCanvas biorhythmMenuScreen = null;
  private BiorhythmCanvas biorhythmChartScreen = null;

  // Waits until the loading screen is shown, then loads the requested stage.
  public void run()
  {
    // Display.setCurrent may take effect later, so this polls every 10 ms until the loading screen
    // is really current before the heavy loading begins.
    while (context.display.getCurrent() != this.loadingScreen) {
      try
      {
        Thread.sleep(10L);
      }
      catch(Exception ex) {}
    }
    if (currentStage == STAGE_START)
    {
      // The simulator is loaded and started first because every screen built below is given it.
      context.loadResources();

      simulation = new PetSimulator(context);
      simulation.loadState();
      simulation.start();

      splashScreen = new PortraitCanvas("/splash.png", this, true);
      splashScreen.setBackgroundColor(0x99CCFF);
      soundPromptScreen = new SoundPromptCanvas(this,context);
      soundPromptScreen.loadPanel();
      soundPromptScreen.setBackgroundColor(0x99CCFF);

      messageScreen = new MessageCanvas(this,context);
      messageScreen.loadResources();

      cloudLayer = new CloudLayer(loadingScreen.getWidth(),loadingScreen.getHeight(),context);
      cloudLayer.loadImages();
      splashScreen.setScene(cloudLayer);
      soundPromptScreen.setCloudLayer(cloudLayer);
      messageScreen.setScene(cloudLayer);

      petInfoScreen = new PetInfoCanvas(this,simulation,context);
      menuScreen = new MenuCanvas(this,simulation,context);
      petScreen = new PetCanvas(this,simulation,context);
      bathTimeScreen = new BathTimeCanvas(this,simulation,context,loadingScreen.getWidth(),loadingScreen.getHeight());
      dressUpScreen = new DressUpCanvas(this,simulation,context,loadingScreen.getWidth(),loadingScreen.getHeight());
      kissChaseScreen = new KissChaseCanvas(this,simulation,context,loadingScreen.getWidth(),loadingScreen.getHeight());
      tickleScreen = new DisciplineCanvas(this,simulation,context,loadingScreen.getWidth(),loadingScreen.getHeight());
      shopScreen = new ShopCanvas(this,simulation,context);
      helpScreen = new PetHelpCanvas(this,simulation,context);
      biorhythmChartScreen = new BiorhythmCanvas(this,simulation,context);
      biorhythmScreen = new BiorhythmCanvas2(this,simulation,context);
      biorhythmMenuScreen = new HelpMenuCanvas(this,simulation,context);
      // The biorhythm menu links to both the pages and the chart, and both return to the menu.
      biorhythmMenuScreen.setBiorhythmPages(biorhythmScreen);
      biorhythmMenuScreen.setChart(biorhythmChartScreen);
      biorhythmScreen.setReturnScreen(biorhythmMenuScreen);
      biorhythmChartScreen.setReturnScreen(biorhythmMenuScreen);

      // Startup ends at the sound prompt; its answer calls showSplash, and showCanvas moves from
      // the splash to the message screen.
      context.display.setCurrent(soundPromptScreen);
    }
    else if (currentStage == STAGE_PET)
    {
      // The splash and sound prompt are needed only at startup, so the first pet pass releases
      // them and clears their fields, and later passes skip this block.
      if (splashScreen != null)
      {
        splashScreen.release();
        soundPromptScreen.unloadPanel();
        cloudLayer.unloadImages();
        splashScreen = null;
        soundPromptScreen = null;
        if (context.soundEnabledDefault) {
          System.gc();
        }
      }
      // Every other screen's resources, including the cloud images, are released before the pet
      // screen loads and starts its own.
      menuScreen.purgeResources();
      petInfoScreen.purgeResources();
      cloudLayer.unloadImages();
      shopScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      helpScreen.purgeResources();
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      petScreen.loadResources();
      petScreen.reset();
      petScreen.start();
      context.display.setCurrent(petScreen);
    }
    else if ((currentStage == STAGE_KISS_CHASE) || (currentStage == STAGE_DRESS_UP) || (currentStage == STAGE_BATH_TIME) || (currentStage == STAGE_TICKLE))
    {
      // The four mini-game stages share one purge list; purgeMiniGamesExcept keeps the chosen
      // game, and its own branch below then loads, resets, starts and shows it.
      menuScreen.purgeResources();
      petInfoScreen.purgeResources();
      cloudLayer.unloadImages();
      shopScreen.purgeResources();
      petScreen.purgeResources();
      helpScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      if (currentStage == STAGE_KISS_CHASE)
      {
        kissChaseScreen.loadImages();
        kissChaseScreen.reset();
        kissChaseScreen.start();
        context.display.setCurrent(kissChaseScreen);
      }
      else if (currentStage == STAGE_DRESS_UP)
      {
        dressUpScreen.loadResources();
        dressUpScreen.reset();
        dressUpScreen.start();
        context.display.setCurrent(dressUpScreen);
      }
      else if (currentStage == STAGE_BATH_TIME)
      {
        bathTimeScreen.loadResources();
        bathTimeScreen.reset();
        bathTimeScreen.start();
        context.display.setCurrent(bathTimeScreen);
      }
      else if (currentStage == STAGE_TICKLE)
      {
        tickleScreen.loadResources();
        tickleScreen.reset();
        tickleScreen.start();
        context.display.setCurrent(tickleScreen);
      }
    }
    else if (currentStage == STAGE_SHOP)
    {
      menuScreen.purgeResources();
      petInfoScreen.purgeResources();
      petScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      helpScreen.purgeResources();
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      // Cloud images are reloaded only when a pet or mini-game pass has dropped them, and the
      // screen is then given the shared layer as its scene.
      if (cloudLayer.isUnloaded()) {
        cloudLayer.loadImages();
      }
      shopScreen.loadResources();
      shopScreen.setScene(cloudLayer);
      context.display.setCurrent(shopScreen);
    }
    else if (currentStage == STAGE_MENU)
    {
      petScreen.purgeResources();
      petInfoScreen.purgeResources();
      shopScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      helpScreen.purgeResources();
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      if (cloudLayer.isUnloaded()) {
        cloudLayer.loadImages();
      }
      menuScreen.loadResources();
      menuScreen.setScene(cloudLayer);
      context.display.setCurrent(menuScreen);
    }
    else if (currentStage == STAGE_PET_INFO)
    {
      petScreen.purgeResources();
      menuScreen.purgeResources();
      shopScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      helpScreen.purgeResources();
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      if (cloudLayer.isUnloaded()) {
        cloudLayer.loadImages();
      }
      petInfoScreen.loadResources();
      petInfoScreen.setScene(cloudLayer);
      context.display.setCurrent(petInfoScreen);
    }
    else if (currentStage == STAGE_HELP)
    {
      petScreen.purgeResources();
      shopScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      menuScreen.purgeResources();
      petInfoScreen.purgeResources();
      biorhythmScreen.purgeResources();
      biorhythmMenuScreen.purgeResources();
      biorhythmChartScreen.releaseImages();
      if (cloudLayer.isUnloaded()) {
        cloudLayer.loadImages();
      }
      helpScreen.loadResources();
      // Help always reopens at its first entry.
      helpScreen.setSelectedIndex(0);
      helpScreen.setScene(cloudLayer);
      context.display.setCurrent(helpScreen);
    }
    else if (currentStage == STAGE_BIORHYTHMS)
    {
      // This pass loads all three biorhythm screens and shows the menu first; the pages and the
      // chart are reached from the menu.
      petScreen.purgeResources();
      shopScreen.purgeResources();
      purgeMiniGamesExcept(currentStage);
      menuScreen.purgeResources();
      petInfoScreen.purgeResources();
      helpScreen.purgeResources();
      if (cloudLayer.isUnloaded()) {
        cloudLayer.loadImages();
      }
      biorhythmScreen.loadResources();
      biorhythmScreen.setScene(cloudLayer);
      biorhythmMenuScreen.loadResources();
      biorhythmMenuScreen.setScene(cloudLayer);
      biorhythmChartScreen.loadImages();
      biorhythmChartScreen.setBackground(cloudLayer);
      biorhythmChartScreen.loadImages();
      context.display.setCurrent(biorhythmMenuScreen);
    }
  }

  /**
   * The caller returns at once, and the loading work runs on the new thread.
   */
  public void loadStage(int stage)
  {
    System.out.println("Starting loading stage: " + stage);
    currentStage = stage;
    context.display.setCurrent(loadingScreen);
    new Thread(this).start();
  }

  // Releases the mini-game screens other than the one for the given stage.
  public void purgeMiniGamesExcept(int stage)
  {
    // A stage that is not one of the four mini-games purges all four of them.
    if (stage != STAGE_DRESS_UP) {
      dressUpScreen.purgeResources();
    }
    if (stage != STAGE_BATH_TIME) {
      bathTimeScreen.purgeResources();
    }
    if (stage != STAGE_KISS_CHASE) {
      kissChaseScreen.unloadImages();
    }
    if (stage != STAGE_TICKLE) {
      tickleScreen.purgeResources();
    }
  }

  /**
   * Each show method follows one pattern: a purged screen is rebuilt through loadStage, and a
   * loaded one is shown as it is.
   */
  public void showMenuScreen()
  {
    if (menuScreen.isPurged()) {
      loadStage(STAGE_MENU);
    } else {
      context.display.setCurrent(menuScreen);
    }
  }

  public void showPetScreen()
  {
    if (petScreen.isPurged()) {
      loadStage(STAGE_PET);
    } else {
      context.display.setCurrent(petScreen);
    }
  }

  public void showPetInfoScreen()
  {
    if (petInfoScreen.isPurged()) {
      loadStage(STAGE_PET_INFO);
    } else {
      context.display.setCurrent(petInfoScreen);
    }
  }

  public void showHelpScreen()
  {
    if (helpScreen.isPurged()) {
      loadStage(STAGE_HELP);
    } else {
      context.display.setCurrent(helpScreen);
    }
  }

  public void showBathTime()
  {
    if (bathTimeScreen.isPurged())
    {
      loadStage(STAGE_BATH_TIME);
    }
    else
    {
      // The mini-game show methods call start on the loaded screen before it is made current.
      bathTimeScreen.start();
      context.display.setCurrent(bathTimeScreen);
    }
  }

  public void showDressUp()
  {
    if (dressUpScreen.isResourcesUnloaded())
    {
      loadStage(STAGE_DRESS_UP);
    }
    else
    {
      dressUpScreen.start();
      context.display.setCurrent(dressUpScreen);
    }
  }

  public void showKissChase()
  {
    if (kissChaseScreen.imagesUnloaded())
    {
      loadStage(STAGE_KISS_CHASE);
    }
    else
    {
      kissChaseScreen.start();
      context.display.setCurrent(kissChaseScreen);
    }
  }

  public void showTickle()
  {
    if (tickleScreen.isPurged())
    {
      loadStage(STAGE_TICKLE);
    }
    else
    {
      tickleScreen.start();
      context.display.setCurrent(tickleScreen);
    }
  }

  public void showShopScreen()
  {
    if (shopScreen.isReleased()) {
      loadStage(STAGE_SHOP);
    } else {
      context.display.setCurrent(shopScreen);
    }
  }

  public void showBiorhythmScreen()
  {
    // Only the pages screen's purged state is checked, because run loads all three biorhythm
    // screens together; when they are loaded the menu is shown, as in run.
    if (biorhythmScreen.isPurged()) {
      loadStage(STAGE_BIORHYTHMS);
    } else {
      context.display.setCurrent(biorhythmMenuScreen);
    }
  }

  public void exitGame()
  {
    // shutDown is called on the simulator before the common exit path; destroyMainApp goes through
    // exitApp alone.
    simulation.shutDown();
    exitApp();
  }

  public void destroyMainApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    // simulation is set only by the STAGE_START pass, so a destroy before that skips exitApp,
    // which uses simulation and every screen.
    if (simulation != null) {
      exitApp();
    }
  }

  public void exitApp()
  {
    // Stops the simulator and the screens, saves state, then hands off to showAtEnd with the same
    // settings used at start.
    simulation.stop();
    petScreen.stop();
    petInfoScreen.stop();
    menuScreen.stop();
    bathTimeScreen.stop();
    dressUpScreen.stop();
    kissChaseScreen.stop();
    tickleScreen.stop();
    shopScreen.stop();
    helpScreen.stop();

    simulation.saveState();
    configHashTable = new Hashtable();
    configHashTable.put("appId", "YOUR_APP_ID");
    configHashTable.put("viewMandatory", "true");
    VservManager ve = new VservManager(this, configHashTable);
    ve.showAtEnd();
  }

  public void showCanvas(Canvas canvas)
  {
    // Only the splash leads anywhere: it is followed by the message screen, and any other canvas
    // is ignored.
    if (canvas == splashScreen) {
      context.display.setCurrent(messageScreen);
    }
  }

  public void showSplash()
  {
    context.display.setCurrent(splashScreen);
  }

  public void loadPetScreen()
  {
    loadStage(STAGE_PET);
  }

  public void startMainApp()
  {
  }

  public void pauseMainApp()
  {
  }

  public void pauseApp()
  {
    // A pause is ignored until the startMainApp flag is set; after that it reaches the empty
    // pauseMainApp.
    if (!VservManager.startMainApp)
    {
      return;
    }
    pauseMainApp();
  }

  public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    destroyMainApp(unconditional);

  }

  public void constructorMainApp()
  {
    // The loading screen must exist and be current before the thread starts, because run waits for
    // it.
    context = new PetGame();
    context.display = Display.getDisplay(this);
    loadingScreen = new PortraitCanvas("/timer/0.png", this, true);
    loadingScreen.setBackgroundColor(0x99CCFF);
    context.display.setCurrent(loadingScreen);
    currentStage = STAGE_START;
    new Thread(this).start();
  }

  protected void startApp()
  {
    // Once the startMainApp flag is set, each resume goes to the empty startMainApp; before that,
    // isStartInstanceRunning lets showAtStart run only once, even if startApp is called again.
    if (VservManager.startMainApp)
    {
      startMainApp();
      return;
    }
    if (isStartInstanceRunning)
    {
      return;
    }
    isStartInstanceRunning = true;
    configHashTable = new Hashtable();
    configHashTable.put("appId", "YOUR_APP_ID");
    configHashTable.put("viewMandatory", "true");
    VservManager ve = new VservManager(this, configHashTable);
    ve.showAtStart();
  }

  /**
   * Settings given to the manager at start and again at exit.
   */
  static Hashtable configHashTable;
  static boolean isStartInstanceRunning = false;
}
