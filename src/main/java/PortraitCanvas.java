/*
 * Shows one image centred on a portrait-only canvas, drawn over either a flat background colour or
 * an animated cloud layer, and passes control to a CanvasShower when a key is pressed or the
 * screen is tapped. When a cloud scene is set, showNotify starts a thread that moves the clouds
 * and repaints; hideNotify clears the thread field, which ends that loop. In landscape only a
 * prompt to rotate the handset is drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PortraitCanvas extends Canvas implements Runnable
{
    private int backgroundColor = 0x99CCFF;
    private Image image = null;
    private CanvasShower listener = null;
    private CloudLayer scene = null;
    public Thread thread = null;

    public PortraitCanvas(String imgFilePath, CanvasShower listener, boolean fullscreen)
    {
        setFullScreenMode(fullscreen);
        this.listener = listener;

        // If the image cannot be created the exception is ignored and image stays null, so paint
        // draws only the background.
        try
        {
            image = Image.createImage(imgFilePath);
        }
        catch (Exception ex)
        {
        }
    }

    public void setBackgroundColor(int rgbcolor)
    {
        backgroundColor = rgbcolor;
    }

    public void setScene(CloudLayer cloudscene)
    {
        scene = cloudscene;
    }

    public void release()
    {
        image = null;
        listener = null;
        System.gc();
    }

    public void paint(Graphics g)
    {
        if(getWidth() > getHeight())
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(0xFFFFFF);
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(f);
            g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            // The cloud layer takes the place of the flat colour fill, which is used only when no
            // scene is set.
            if(scene != null)
            {
                scene.paintClouds(g); // repaint clouds
            }
            else
            {
                g.setColor(backgroundColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            if(image != null)
            {
                g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    public void keyPressed(int keyCode)
    {
        listener.showCanvas(this);
    }

    public void pointerPressed(int pX, int pY)
    {
        listener.showCanvas(this);
    }

    public void start()
    {
        // No thread starts without a scene, so a scene set after showNotify is not animated until
        // start is called again.
        if((thread == null) && (scene != null))
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop()
    {
        thread = null;
    }

    public void run()
    {
        Thread t = Thread.currentThread();

        // The loop keeps running only while thread still refers to this thread, so stop ends it
        // after the current frame without interrupting it.
        while(thread == t)
        {
            if(scene != null)
                scene.moveClouds();

            repaint();
            serviceRepaints();

            // Control frame rate
            try
            {
                // The sleep is a fixed 50 ms rather than measured, so each frame takes 50 ms plus
                // the time spent moving and painting.
                Thread.sleep(50);
            }
            catch (Exception ex)
            {
                // Do nothing
            }
        }
    }

    public void showNotify()
    {
        start();
    }

    public void hideNotify()
    {
        stop();
    }
}
