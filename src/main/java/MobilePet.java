import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MobilePet
  extends MIDlet
  implements Runnable, CanvasShower
{
  private static final int STAGE_START        = 0;
  private static final int STAGE_MENU         = 1;
  private static final int STAGE_PLAY         = 2;
  private static final int STAGE_HELP         = 3;
  private static final int STAGE_OPTIONS      = 4;
  private static final int STAGE_ABOUT        = 5;
  private static final int STAGE_SETTINGS     = 6;
  private static final int STAGE_RESERVED     = 7;
  private static final int STAGE_PET          = 8;
  private static final int STAGE_FOOD         = 9;
  private static final int STAGE_TOYS         = 10;
  private static final int STAGE_EXTRA        = 11;
  private static final int STAGE_SHOP         = 12;

  private int stage_Current = STAGE_START;
  private PetGame context = null;
  private PortraitCanvas panel_Sound = null;
  public PortraitCanvas canvas_Load = null;
  private PetSimulator simulation = null;
  private PetCanvas canvas_Start = null;
  private PetInfoCanvas canvas_Health = null;
  private MenuCanvas canvas_Finance = null;
  private BathTimeCanvas canvas_Dressup = null;
  private DressUpCanvas canvas_Bath = null;
  private KissChaseCanvas canvas_Discipline = null;
  private DisciplineCanvas canvas_Chase = null;
  private ShopCanvas canvas_Central = null;
  private PetHelpCanvas canvas_Computer = null;
  private CloudLayer backgroundGradient = null;
  private SoundPromptCanvas soundPromptHelper = null;
  private MessageCanvas mcMain = null;
  private BiorhythmCanvas2 canvas_Friday13 = null;
  private HelpMenuCanvas canvas_Home = null;
  private BiorhythmCanvas canvas_Sits = null;

  // Waits until the loading screen is shown, then loads the requested stage.
  public void run()
  {
    while (context.display.getCurrent() != this.canvas_Load) {
      try
      {
        Thread.sleep(10L);
      }
      catch(Exception ex) {}
    }
    if (stage_Current == STAGE_START)
    {
      context.loadResources();

      simulation = new PetSimulator(context);
      simulation.loadState();
      simulation.start();

      panel_Sound = new PortraitCanvas("/splash.png", this, true);
      panel_Sound.setBackgroundColor(10079487);
      soundPromptHelper = new SoundPromptCanvas(this,context);
      soundPromptHelper.loadPanel();
      soundPromptHelper.setBackgroundColor(10079487);

      mcMain = new MessageCanvas(this,context);
      mcMain.loadResources();

      backgroundGradient = new CloudLayer(canvas_Load.getWidth(),canvas_Load.getHeight(),context);
      backgroundGradient.loadImages();
      panel_Sound.setScene(backgroundGradient);
      soundPromptHelper.setCloudLayer(backgroundGradient);
      mcMain.setScene(backgroundGradient);

      canvas_Health = new PetInfoCanvas(this,simulation,context);
      canvas_Finance = new MenuCanvas(this,simulation,context);
      canvas_Start = new PetCanvas(this,simulation,context);
      canvas_Dressup = new BathTimeCanvas(this,simulation,context,canvas_Load.getWidth(),canvas_Load.getHeight());
      canvas_Bath = new DressUpCanvas(this,simulation,context,canvas_Load.getWidth(),canvas_Load.getHeight());
      canvas_Discipline = new KissChaseCanvas(this,simulation,context,canvas_Load.getWidth(),canvas_Load.getHeight());
      canvas_Chase = new DisciplineCanvas(this,simulation,context,canvas_Load.getWidth(),canvas_Load.getHeight());
      canvas_Central = new ShopCanvas(this,simulation,context);
      canvas_Computer = new PetHelpCanvas(this,simulation,context);
      canvas_Sits = new BiorhythmCanvas(this,simulation,context);
      canvas_Friday13 = new BiorhythmCanvas2(this,simulation,context);
      canvas_Home = new HelpMenuCanvas(this,simulation,context);
      canvas_Home.setSaveData(canvas_Friday13);
      canvas_Home.setSettings(canvas_Sits);
      canvas_Friday13.setReturnScreen(canvas_Home);
      canvas_Sits.setReturnScreen(canvas_Home);

      context.display.setCurrent(soundPromptHelper);
    }
    else if (stage_Current == STAGE_MENU)
    {
      if (panel_Sound != null)
      {
        panel_Sound.release();
        soundPromptHelper.unloadPanel();
        backgroundGradient.unloadImages();
        panel_Sound = null;
        soundPromptHelper = null;
        if (context.soundEnabledDefault) {
          System.gc();
        }
      }
      canvas_Finance.purgeResources();
      canvas_Health.purgeResources();
      backgroundGradient.unloadImages();
      canvas_Central.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Computer.purgeResources();
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      canvas_Start.loadResources();
      canvas_Start.reset();
      canvas_Start.start();
      context.display.setCurrent(canvas_Start);
    }
    else if ((stage_Current == STAGE_OPTIONS) || (stage_Current == STAGE_HELP) || (stage_Current == STAGE_PLAY) || (stage_Current == STAGE_ABOUT))
    {
      canvas_Finance.purgeResources();
      canvas_Health.purgeResources();
      backgroundGradient.unloadImages();
      canvas_Central.purgeResources();
      canvas_Start.purgeResources();
      canvas_Computer.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      if (stage_Current == STAGE_OPTIONS)
      {
        canvas_Discipline.loadImages();
        canvas_Discipline.reset();
        canvas_Discipline.start();
        context.display.setCurrent(canvas_Discipline);
      }
      else if (stage_Current == STAGE_HELP)
      {
        canvas_Bath.loadResources();
        canvas_Bath.reset();
        canvas_Bath.start();
        context.display.setCurrent(canvas_Bath);
      }
      else if (stage_Current == STAGE_PLAY)
      {
        canvas_Dressup.loadResources();
        canvas_Dressup.reset();
        canvas_Dressup.start();
        context.display.setCurrent(canvas_Dressup);
      }
      else if (stage_Current == STAGE_ABOUT)
      {
        canvas_Chase.loadResources();
        canvas_Chase.reset();
        canvas_Chase.start();
        context.display.setCurrent(canvas_Chase);
      }
    }
    else if (stage_Current == STAGE_SETTINGS)
    {
      canvas_Finance.purgeResources();
      canvas_Health.purgeResources();
      canvas_Start.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Computer.purgeResources();
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      if (backgroundGradient.isUnloaded()) {
        backgroundGradient.loadImages();
      }
      canvas_Central.loadResources();
      canvas_Central.setScene(backgroundGradient);
      context.display.setCurrent(canvas_Central);
    }
    else if (stage_Current == STAGE_PET)
    {
      canvas_Start.purgeResources();
      canvas_Health.purgeResources();
      canvas_Central.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Computer.purgeResources();
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      if (backgroundGradient.isUnloaded()) {
        backgroundGradient.loadImages();
      }
      canvas_Finance.loadResources();
      canvas_Finance.setScene(backgroundGradient);
      context.display.setCurrent(canvas_Finance);
    }
    else if (stage_Current == STAGE_FOOD)
    {
      canvas_Start.purgeResources();
      canvas_Finance.purgeResources();
      canvas_Central.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Computer.purgeResources();
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      if (backgroundGradient.isUnloaded()) {
        backgroundGradient.loadImages();
      }
      canvas_Health.loadResources();
      canvas_Health.setParentScreen(backgroundGradient);
      context.display.setCurrent(canvas_Health);
    }
    else if (stage_Current == STAGE_TOYS)
    {
      canvas_Start.purgeResources();
      canvas_Central.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Finance.purgeResources();
      canvas_Health.purgeResources();
      canvas_Friday13.purgeResources();
      canvas_Home.purgeResources();
      canvas_Sits.releaseImages();
      if (backgroundGradient.isUnloaded()) {
        backgroundGradient.loadImages();
      }
      canvas_Computer.loadResources();
      canvas_Computer.setSelectedIndex(0);
      canvas_Computer.setScene(backgroundGradient);
      context.display.setCurrent(canvas_Computer);
    }
    else if (stage_Current == STAGE_SHOP)
    {
      canvas_Start.purgeResources();
      canvas_Central.purgeResources();
      stopAnimationsExcept(stage_Current);
      canvas_Finance.purgeResources();
      canvas_Health.purgeResources();
      canvas_Computer.purgeResources();
      if (backgroundGradient.isUnloaded()) {
        backgroundGradient.loadImages();
      }
      canvas_Friday13.loadResources();
      canvas_Friday13.setPanel(backgroundGradient);
      canvas_Home.loadResources();
      canvas_Home.setScene(backgroundGradient);
      canvas_Sits.loadImages();
      canvas_Sits.setBackground(backgroundGradient);
      canvas_Sits.loadImages();
      context.display.setCurrent(canvas_Home);
    }
  }

  public void loadStage(int stage)
  {
    System.out.println("Starting loading stage: " + stage);
    stage_Current = stage;
    context.display.setCurrent(canvas_Load);
    new Thread(this).start();
  }

  // Releases the mini-game screens other than the one for the given stage.
  public void stopAnimationsExcept(int stage)
  {
    if (stage != STAGE_HELP) {
      canvas_Bath.purgeResources();
    }
    if (stage != STAGE_PLAY) {
      canvas_Dressup.purgeResources();
    }
    if (stage != STAGE_OPTIONS) {
      canvas_Discipline.unloadImages();
    }
    if (stage != STAGE_ABOUT) {
      canvas_Chase.purgeResources();
    }
  }

  public void showPetScreen()
  {
    if (canvas_Finance.isPurged()) {
      loadStage(STAGE_PET);
    } else {
      context.display.setCurrent(canvas_Finance);
    }
  }

  public void showMenuScreen()
  {
    if (canvas_Start.isPurged()) {
      loadStage(STAGE_MENU);
    } else {
      context.display.setCurrent(canvas_Start);
    }
  }

  public void showSecondScreen()
  {
    if (canvas_Health.isPurged()) {
      loadStage(STAGE_FOOD);
    } else {
      context.display.setCurrent(canvas_Health);
    }
  }

  public void showToysScreen()
  {
    if (canvas_Computer.isPurged()) {
      loadStage(STAGE_TOYS);
    } else {
      context.display.setCurrent(canvas_Computer);
    }
  }

  public void showPlayAnimation()
  {
    if (canvas_Dressup.isPurged())
    {
      loadStage(STAGE_PLAY);
    }
    else
    {
      canvas_Dressup.start();
      context.display.setCurrent(canvas_Dressup);
    }
  }

  public void showHelpAnimation()
  {
    if (canvas_Bath.isResourcesUnloaded())
    {
      loadStage(STAGE_HELP);
    }
    else
    {
      canvas_Bath.start();
      context.display.setCurrent(canvas_Bath);
    }
  }

  public void showOptionsAnimation()
  {
    if (canvas_Discipline.imagesUnloaded())
    {
      loadStage(STAGE_OPTIONS);
    }
    else
    {
      canvas_Discipline.start();
      context.display.setCurrent(canvas_Discipline);
    }
  }

  public void showAboutAnimation()
  {
    if (canvas_Chase.isPurged())
    {
      loadStage(STAGE_ABOUT);
    }
    else
    {
      canvas_Chase.start();
      context.display.setCurrent(canvas_Chase);
    }
  }

  public void showSettingsScreen()
  {
    if (canvas_Central.isReleased()) {
      loadStage(STAGE_SETTINGS);
    } else {
      context.display.setCurrent(canvas_Central);
    }
  }

  public void showShopScreen()
  {
    if (canvas_Friday13.isPurged()) {
      loadStage(STAGE_SHOP);
    } else {
      context.display.setCurrent(canvas_Home);
    }
  }

  public void exitGame()
  {
    simulation.shutDown();
    exitApp();
  }

  public void destroyMainApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    if (simulation != null) {
      exitApp();
    }
  }

  public void exitApp()
  {
    simulation.stop();
    canvas_Start.stop();
    canvas_Health.stop();
    canvas_Finance.stop();
    canvas_Dressup.stop();
    canvas_Bath.stop();
    canvas_Discipline.stop();
    canvas_Chase.stop();
    canvas_Central.stop();
    canvas_Computer.stop();

    simulation.saveState();
    configHashTable = new Hashtable();
    configHashTable.put("appId", "YOUR_APP_ID");
    configHashTable.put("viewMandatory", "true");
    VservManager ve = new VservManager(this, configHashTable);
    ve.showAtEnd();
  }

  public void showCanvas(Canvas canvas)
  {
    if (canvas == panel_Sound) {
      context.display.setCurrent(mcMain);
    }
  }

  public void showSplash()
  {
    context.display.setCurrent(panel_Sound);
  }

  public void showMainMenu()
  {
    loadStage(STAGE_MENU);
  }

  public void startMainApp()
  {
  }

  public void pauseMainApp()
  {
  }

  public void pauseApp()
  {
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
    context = new PetGame();
    context.display = Display.getDisplay(this);
    canvas_Load = new PortraitCanvas("/timer/0.png", this, true);
    canvas_Load.setBackgroundColor(10079487);
    context.display.setCurrent(canvas_Load);
    stage_Current = STAGE_START;
    new Thread(this).start();
  }

  protected void startApp()
  {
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

  static Hashtable configHashTable;
  static boolean isStartInstanceRunning = false;
}
