/*
 * Contract for any object that can make a given Canvas the visible screen.
 */
import javax.microedition.lcdui.Canvas;

public interface CanvasShower {
	  public void showCanvas(Canvas c);	
}//CanvasShower
