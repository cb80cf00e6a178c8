import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK, which can't be had here. It shows no ad and
 * hands on to the MIDlet as the SDK does: at start it sets startMainApp and
 * calls the MIDlet's constructorMainApp(); at the end it ends the MIDlet.
 */
public class VservManager
{
  public static boolean startMainApp = false;

  private MIDlet midlet;

  public VservManager(MIDlet midlet, Hashtable config)
  {
    this.midlet = midlet;
  }

  public void showAtStart()
  {
    startMainApp = true;
    ((MobilePet)midlet).constructorMainApp();
  }

  public void showAtEnd()
  {
    midlet.notifyDestroyed();
  }
}
