/*
 * Draws a full-screen biorhythm chart for a date window. It shows one or all three curves,
 * computed by WaveMath.waveValue from wavelengths of 23, 28 and 33 days, over a day or month
 * timeline, with a banner, a date label and markers for today and a selected date. paint lays down
 * the background, tiles a mesh, draws the banner and then one curve method; each curve method
 * draws the axes, which draw the ticks. baseTime, startDate and zoomSpan are shared by the curve
 * and tick drawers so both cover the same span. handleKey pans that span and cycleMode changes the
 * zoom, while a thread started from showNotify moves the clouds and repaints until hideNotify
 * clears runner.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so the animation thread started in start can run the repaint loop in run.
 */
public class BiorhythmCanvas extends Canvas implements Runnable {
   
   
       private MobilePet midlet = null;
       private PetGame shell = null;
       private PetSimulator pet = null;
       private CloudLayer background = null;
       private HelpMenuCanvas returnScreen = null;
       
       /**
        * Plot width, the canvas width less 10. Curves and ticks step one pixel at a time from x =
        * 7 up to graphWidth - 1, so graphWidth - 7 columns span zoomSpan days.
        */
       private int graphWidth;
       /**
        * Plot height: the canvas height less topMargin, one pixel and a 15-pixel bottom strip. For
        * example, a 320-pixel-high canvas gives 320 - 17 - 1 - 15 = 287.
        */
       private int graphHeight;
       /**
        * Day count at the left edge of the curves. handleKey moves it by the same number of days
        * it moves startDate, so the curves and the date ticks stay aligned.
        */
       private long baseTime;
       /**
        * Day count for the dashed second curve, panned in step with baseTime.
        */
       private long targetTime;
       private boolean dashedCurves = false;
       /**
        * Number of days the plot width covers. cycleMode sets 8, 32 or 62, and handleKey only pans
        * for those three values.
        */
       private int zoomSpan;
       /**
        * Whole days by which both the curves and the ticks are shifted back. paint and cycleMode
        * reset it to 0 for the three mode zooms.
        */
       private int dayOffset;
       
       
       /**
        * Date at the left edge of the timeline. It must be set before the first paint because
        * drawBannerAndDate and the tick drawers read it, and handleKey changes this Date object in
        * place when panning.
        */
       private Date startDate;
      
       private Image meshImage = null;
       /**
        * When null, no selected-date marker is drawn. The three fields below hold its calendar
        * fields so the tick loops can compare integers for each pixel.
        */
       private Date selectedDate = null;
       private int selectedDay;
       private int selectedMonth;
       private int selectedYear;
      
       
       public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
       public static final String[] MONTH_NAMES_LOWER = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
       public static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
       /**
        * Mode 0 shows day ticks at an 8-day zoom, while modes 1 and 2 show month ticks at 32 and
        * 62 days. Only cycleMode applies the matching zoom.
        */
       public int mode = 1;
       /**
        * Values 0 to 3 pick the banner and the curves in paint and drawBannerAndDate, with 3
        * drawing all three curves and a two-digit year.
        */
       public int chartType;
       /**
        * Height above the plot left for the banner; every y coordinate in the plot is offset by
        * it.
        */
       public int topMargin = 17;
       
       private final int colorBlack = 0x000000;
       private final int colorGreen = 0x00ff00;
       private final int colorRed = 0xff0000;
       private final int colorPink = 0xe267ab;
       private final int colorAmber = 0xfeb15b;
       private final int colorTeal = 0x019067;
       private final int colorSky = 0x99ccff;
       private final int colorWhite = 0xffffff;
       
       private Image bannerIntellectual;
       private Image bannerPhysical;
       private Image bannerEmotional;
       private Image bannerCombined;
       
       
       /**
        * Thread running run. Setting this to null or to another thread makes the running loop
        * exit.
        */
       public Thread runner = null;
      

    /**
     * Sizes the plot from the canvas dimensions read after setFullScreenMode. It starts at
     * zoomSpan 36 with dayOffset 1, which matches no mode; at this zoom LEFT and RIGHT do nothing
     * until UP or DOWN calls cycleMode. Images and startDate are not set here.
     */
    public BiorhythmCanvas(MobilePet m, PetSimulator s, PetGame g) {
        setFullScreenMode(true);
        midlet = m;
        shell = g;
        pet = s;
        setBaseTime(0);
        graphWidth = getWidth() - 10;
        graphHeight = getHeight() - topMargin - 1 - 15;
        setZoomSpan(36);
        setDayOffset(1);
        setChartType(2);
        
    }

    /**
     * Loads the four banners and the mesh tile from the application's resources. paint needs
     * meshImage, so this must run before the canvas is painted. A failed load is only printed,
     * which leaves that image and every image after it in the list null.
     */
    public void loadImages() {
        try {
            bannerIntellectual = Image.createImage("/bio/banner_i.png");
            bannerPhysical = Image.createImage("/bio/banner_p.png");
            bannerEmotional = Image.createImage("/bio/banner_e.png");
            bannerCombined = Image.createImage("/bio/banner_c.png");
            meshImage = Image.createImage("/bio/mesh.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the image references so the garbage collector can reclaim them, then requests a
     * collection. loadImages must run again before the next paint.
     */
    public void releaseImages() {
         bannerCombined = null;
         bannerEmotional = null;
         bannerPhysical = null;
         bannerIntellectual = null;
         meshImage = null;
         System.gc();
    }

    public void setReturnScreen(HelpMenuCanvas hmc) {
        returnScreen = hmc;
    }
   
    public void setBackground(CloudLayer cl) {
        background = cl;
    }

    public void setZoomSpan(int zoomSpan) {
        this.zoomSpan = zoomSpan;
    }
    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }
    public void setChartType(int type) {
        chartType = type;
    }
    /**
     * Applies the zoom for the new mode through cycleMode, which also wraps m into 0..2 provided m
     * is at least -3.
     */
    public void setMode(int m) {
        mode = m;
        cycleMode();
    }

    public void setStartDate(long startDateValue)
    {
      startDate = new Date(startDateValue);
    }

    /**
     * Splits the date into day, month and year in the default time zone so the tick loops compare
     * integers instead of building Dates.
     */
    public void setSelectedDate(long selectedDateValue)
    {
       selectedDate = new Date(selectedDateValue);
       Calendar c = Calendar.getInstance();
       c.setTime(selectedDate);
       selectedDay = c.get(Calendar.DAY_OF_MONTH);
       selectedMonth = c.get(Calendar.MONTH);
       selectedYear = c.get(Calendar.YEAR);
    }

    /**
     * The plot geometry is fixed in the constructor, so a landscape screen gets only a centred
     * notice and nothing else is drawn.
     */
    public void paint(Graphics g) {
        if (getWidth() > getHeight()) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(f);
            g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            return;
        }

        final int height = getHeight();
        final int width = getWidth();
        
        // background
        if (background != null) {
            background.paintClouds(g);
        }
        else {
          g.setColor(colorSky);
          g.fillRect(0, 0, width, height);
        }
       // Tiles the mesh over the whole canvas from the top-left corner; meshImage must be loaded
       // first.
       for(int j=0;j<height;j+=meshImage.getHeight())
       {
         for(int i=0;i<width;i+=meshImage.getWidth())
         {
            g.drawImage(meshImage, i,j, Graphics.TOP | Graphics.LEFT);
         }
      }

        // For the three mode zooms the chart starts exactly at startDate, while any other zoom
        // keeps its current dayOffset.
        switch (zoomSpan) {
            case 8:
                dayOffset = 0;
                break;
            case 32:
                dayOffset = 0;
                break;
            case 62:
                dayOffset = 0;
                break;
        }
       
        // banner, then curve
        drawBannerAndDate(g);

        // Each curve method draws the axes and ticks first, so the curves sit on top of them. A
        // chartType outside 0..3 draws neither curves nor axes.
        switch (chartType) {
        case 0:
            drawEmotionalCurve(g);
          break;
        case 1:
            drawPhysicalCurve(g);
           break;
        case 2:
            drawIntellectualCurve(g);
            break;
        case 3:
            drawCombinedCurves(g);
            break;
        }
        
        // Drawn last so the label sits over the chart.
        shell.drawBottomLeft(g, this, "Back");
    }

    /**
     * Gives the time each pixel column covers. For example, scaleX(1000) is thousandths of a day
     * per column: with zoomSpan 32 and 223 columns it returns 32000 / 223 = 143. Because the
     * division truncates, 223 columns advance 31,889 thousandths, just under 32 days.
     */
    public int scaleX(int timeSpan) {
        return (timeSpan * zoomSpan) / (graphWidth - 7);
    }


    /**
     * Draws all three curves in one pass, stepping each by the same time per pixel so they stay
     * aligned. Each segment is thickened by drawing it again one pixel up and once more with a
     * one-pixel shift.
     */
    public void drawCombinedCurves(Graphics g) {

        int lastPinkX = -1;
        int lastPinkY = -1;
        int lastAmberX = -1;
        int lastAmberY = -1;
        int lastTealX = -1;
        int lastTealY = -1;
        final int timeIntervalX = 1000;
        final int timeStepX = scaleX(timeIntervalX);
        drawAxes(g);

        // Reset to solid because the selected-date marker drawn through drawAxes and the tick
        // drawers leaves the stroke dotted.
        g.setStrokeStyle(Graphics.SOLID);

        // Time in thousandths of a day, the same unit as the wavelengths below, which are days
        // times 1000.
        long wavetime = (baseTime-dayOffset)*1000;
        
        final int pinkWaveLength = 28*1000;
        final int amberWaveLength = 33*1000;
        final int tealWaveLength = 23*1000;
        // Baseline for the curves: y = topMargin + halfWindowHeight - scaleY(v). With graphHeight
        // 287, v = 0 gives scaleY 135 and y = 17 + 272 - 135 = 154, the row of the green middle
        // line. v = 100 gives topMargin + 2, and v = -100 gives the row just above the bottom
        // axis.
        final int halfWindowHeight = graphHeight - 15;
        
        for (int x = 7; x < graphWidth; x++) {
            
            
            int pinky = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(pinkWaveLength, wavetime)));
            int ambery = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(amberWaveLength, wavetime)));
            int teally = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(tealWaveLength, wavetime)));
            
            // The first column has no previous point, so its segment collapses to a single point.
            if (lastPinkX < 0) {
                lastPinkX = x;
                lastPinkY = pinky;
                lastAmberX = x;
                lastAmberY = ambery;
                lastTealX = x;
                lastTealY = teally;
                }

            g.setColor(colorPink);
            g.drawLine(lastPinkX, lastPinkY, x, pinky);
            g.drawLine(lastPinkX, lastPinkY-1, x, pinky-1);
            g.drawLine(lastPinkX + 1, lastPinkY, x+1, pinky);
            g.setColor(colorAmber);
            g.drawLine(lastAmberX, lastAmberY, x, ambery);
            g.drawLine(lastAmberX, lastAmberY-1, x, ambery-1);
            g.drawLine(lastAmberX + 1, lastAmberY, x+1, ambery);
            g.setColor(colorTeal);
            g.drawLine(lastTealX, lastTealY, x, teally);
            g.drawLine(lastTealX, lastTealY-1, x, teally-1);
            g.drawLine(lastTealX + 1, lastTealY + 1, x, teally);
            
            lastPinkX = x;
            lastPinkY = pinky;
            lastAmberX = x;
            lastAmberY = ambery;
            lastTealX = x;
            lastTealY = teally;
            // The integer step is truncated once in scaleX, so the shortfall accumulates across
            // the width.
            wavetime += timeStepX;

         }
    }


    /**
     * Draws the teal curve with a 23-day wavelength. When dashedCurves is set it also draws a
     * second curve for targetTime on the same wavelength.
     */
    public void drawPhysicalCurve(Graphics g) {
        
        int color = 0;
        int lastX = -1;
        int lastY = -1;
        int lastTargetY = -1;
        final int timeIntervalX = 1000;
        final int timeStepX = scaleX(timeIntervalX);
        drawAxes(g);

        g.setStrokeStyle(Graphics.SOLID);

        long wavetime = (baseTime-dayOffset)*1000;
        long targetWavetime = (targetTime-dayOffset)*1000;

        final int tealWaveLength = 23*1000;
        final int halfWindowHeight = graphHeight - 15;
        
        for (int x = 7; x < graphWidth; x++) {

           int y = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(tealWaveLength, wavetime)));
           int targetY = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(tealWaveLength, targetWavetime)));

            if (lastX < 0) {
                lastX = x;
                lastY = y;
                lastTargetY = targetY;
            }

            g.setColor(colorTeal);

            g.drawLine(lastX, lastY, x, y);
            g.drawLine(lastX, lastY-1, x, y-1);
            g.drawLine(lastX + 1, lastY + 1, x, y);

            // The second curve's colour flips each column between the curve colour and white,
            // starting with white, giving alternating one-pixel dashes.
            if(dashedCurves)
            {
              if(color==1)
              {
                 g.setColor(colorTeal);
                 color=0;
                 
              }
              else
              {
                 g.setColor(colorWhite);
                 color=1;
            }

              g.drawLine(lastX, lastTargetY, x, targetY);

            }
             
             
            lastX = x;
            lastY = y;
            lastTargetY = targetY;

            wavetime += timeStepX;
            targetWavetime += timeStepX;
         }
    }


    /**
     * Same scheme as drawPhysicalCurve, but with the amber colour and a 33-day wavelength.
     */
    public void drawEmotionalCurve(Graphics g) {
        
        int color = 0;
        int lastX = -1;
        int lastY = -1;
        int lastTargetY = -1;
        final int timeIntervalX = 1000;
        final int timeStepX = scaleX(timeIntervalX);
        drawAxes(g);

        g.setStrokeStyle(Graphics.SOLID);

        long wavetime = (baseTime-dayOffset)*1000;
        long targetWavetime = (targetTime-dayOffset)*1000;
        final int amberWaveLength = 33*1000;
        final int halfWindowHeight = graphHeight - 15;
        
        for (int x = 7; x < graphWidth; x++) {

            int y = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(amberWaveLength, wavetime)));
            int targetY = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(amberWaveLength, targetWavetime)));

            if (lastX < 0) {
                lastX = x;
                lastY = y;
                lastTargetY = targetY;
            }

            g.setColor(colorAmber);

            g.drawLine(lastX, lastY, x, y);
            g.drawLine(lastX, lastY-1, x, y-1);
            g.drawLine(lastX + 1, lastY, x+1, y);

            if(dashedCurves)
            {
              if(color==1)
              {
                 g.setColor(colorAmber);
                 color=0;
                 
              }
              else
              {
                 g.setColor(colorWhite);
                 color=1;
            }

              g.drawLine(lastX, lastTargetY, x, targetY);

            }
             
             
            lastX = x;
            lastY = y;
            lastTargetY = targetY;

            wavetime += timeStepX;
            targetWavetime += timeStepX;
         }
    }


   /**
    * Same scheme as drawPhysicalCurve, but with the pink colour and a 28-day wavelength.
    */
   public void drawIntellectualCurve(Graphics g) {

        int color = 0;
        int lastX = -1;
        int lastY = -1;
        int lastTargetY = -1;
        final int timeIntervalX = 1000;
        final int timeStepX = scaleX(timeIntervalX);
        drawAxes(g);

        g.setStrokeStyle(Graphics.SOLID);

        long wavetime = (baseTime-dayOffset)*1000;
        long targetWavetime = (targetTime-dayOffset)*1000;
        final int pinkWaveLength = 28*1000;
        final int halfWindowHeight = graphHeight - 15;
        
        for (int x = 7; x < graphWidth; x++) {

           int y = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(pinkWaveLength, wavetime)));
           int targetY = ( topMargin + halfWindowHeight - scaleY(WaveMath.waveValue(pinkWaveLength, targetWavetime)));

            if (lastX < 0) {
                lastX = x;
                lastY = y;
                lastTargetY = targetY;
            }

            g.setColor(colorPink);

            g.drawLine(lastX, lastY, x, y);
            g.drawLine(lastX, lastY-1, x, y-1);
            g.drawLine(lastX + 1, lastY, x+1, y);

            if(dashedCurves)
            {
              if(color==1)
              {
                 g.setColor(colorPink);
                 color=0;
                 
              }
              else
              {
                 color=1;
                 g.setColor(colorWhite);
            }

              g.drawLine(lastX, lastTargetY, x, targetY);

            }
             
             
            lastX = x;
            lastY = y;
            lastTargetY = targetY;

            wavetime += timeStepX;
            targetWavetime += timeStepX;
         }
    }



    /**
     * Maps a wave value from -100..100 to 0..graphHeight - 17 pixels, multiplying before dividing.
     * With graphHeight 287, 0 maps to 100 * 270 / 200 = 135, and 100 maps to 270.
     */
    public int scaleY(int yValue) {
       return ((100+yValue)*(graphHeight-17)/200);
    }

    /**
     * Draws the bottom axis at topMargin + graphHeight - 14, the vertical axis at x = 6 just left
     * of the first curve column, and the green middle line at the row a wave value of 0 maps to.
     * It then draws the ticks, leaving the colour and stroke set by them.
     */
    public void drawAxes(Graphics g) {
        g.setColor(colorBlack);
        //bottom axis
        g.drawLine(6, topMargin + graphHeight - 14, graphWidth - 1, topMargin + graphHeight - 14);
        //vertical axis
        g.drawLine(6, topMargin + 1, 6, topMargin + graphHeight - 14);
        //middle line
        g.setColor(colorGreen);
        g.drawLine(7, topMargin + ((1 + graphHeight - 14) / 2), graphWidth - 1, topMargin + ((1 + graphHeight - 14) / 2));

        drawTimeline(g);

    }

    /**
     * Walks the plot one column at a time in milliseconds from startDate, drawing a tick and the
     * day number whenever the calendar day changes. lastDay starts as the first column's day, so
     * the partial day at the left edge gets no label.
     */
    public void drawDayTicks(Graphics g) {

        Date current = new Date();
        int lastDay = -1;
        final int timeIntervalX = 100;

        int tickHeight = (topMargin + graphHeight) - 14;
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        int todaysMonth = c.get(Calendar.MONTH);
        int todaysYear = c.get(Calendar.YEAR);


        // Shifted back by dayOffset whole days, the same shift the curves take.
        long wavetime = startDate.getTime() - (86400000L*dayOffset);
        current.setTime(wavetime);
        c.setTime(current);
        lastDay = c.get(Calendar.DAY_OF_MONTH);

        // Milliseconds per column: 8640000000 is 100 days in milliseconds and is divided back by
        // timeIntervalX 100, so zoomSpan days span graphWidth - 7 columns. With zoomSpan 8 and 223
        // columns this is 3,099,551 ms, about 28 columns per day.
        final long divisionLength = 8640000000L * zoomSpan / ((graphWidth - 7)) / timeIntervalX;


        for (int x = 7; x < graphWidth; x++) {


            current.setTime(wavetime);
            c.setTime(current);

            if (c.get(Calendar.DAY_OF_MONTH) != lastDay) {
                lastDay = c.get(Calendar.DAY_OF_MONTH);

                String daystring = new String();
                daystring = String.valueOf(lastDay);
                g.drawLine(x, tickHeight + 1, x, tickHeight + 2);
                // Draws a dotted light-red line up to the top of the plot and a small red triangle
                // under the tick. The stroke is left dotted.
                if (selectedDate!=null && c.get(Calendar.DAY_OF_MONTH)==selectedDay && c.get(Calendar.MONTH)==selectedMonth && c.get(Calendar.YEAR)==selectedYear) {
                   g.setColor(0xff9999);//light red
                   g.setStrokeStyle(Graphics.DOTTED);
                   g.drawLine(x, tickHeight + 1, x, topMargin);
                   g.setColor(colorRed);
                   g.drawLine(x, tickHeight + 1, x, tickHeight + 1);
                   g.drawLine(x-1, tickHeight + 2, x+1, tickHeight + 2);
                   g.drawLine(x-2, tickHeight + 3, x+2, tickHeight + 3);
                   g.setColor(colorBlack);
                }
              
                // Today's marker is checked after the selected one, so when both fall on the same
                // day the solid line is drawn over the dotted one.
                if (c.get(Calendar.DAY_OF_MONTH)==today && c.get(Calendar.MONTH)==todaysMonth && c.get(Calendar.YEAR)==todaysYear) {
                   g.setColor(0xff9999);//light red
                   g.setStrokeStyle(Graphics.SOLID);
                   g.drawLine(x, tickHeight + 1, x, topMargin);
                   g.setColor(colorRed);
                   g.drawLine(x, tickHeight + 1, x, tickHeight + 1);
                   g.drawLine(x-1, tickHeight + 2, x+1, tickHeight + 2);
                   g.drawLine(x-2, tickHeight + 3, x+2, tickHeight + 3);
                   g.setColor(colorBlack);
                }
                
                // The label is centred on the tick by subtracting half its width.
                shell.outlineFont.drawString(g, daystring, x - (shell.outlineFont.stringWidth(daystring) >> 1), (topMargin + graphHeight)- shell.outlineFont.getLineHeight()-1);
            }

            wavetime += divisionLength;
        }


    }

    /**
     * Uses the same column walk as drawDayTicks, but labels month changes with MONTH_NAMES and
     * draws a light-blue line at each boundary. At these zooms a day spans several columns, so the
     * drew flags limit the today and selected markers to the first matching column.
     */
    public void drawMonthTicks(Graphics g) {
        Calendar c = Calendar.getInstance();
        boolean drewToday = false;
        boolean drewSelected = false;
        Date current = new Date();
        int lastMonth = -1;

        scaleX(100);

        int today = c.get(Calendar.DAY_OF_MONTH);
        int todaysMonth = c.get(Calendar.MONTH);
        int todaysYear = c.get(Calendar.YEAR);

        int tickHeight = (topMargin + graphHeight) - 14;
        long wavetime = startDate.getTime()-(86400000L*dayOffset);
        current.setTime(wavetime);
        c.setTime(current);
        lastMonth = c.get(Calendar.MONTH);


        // Same milliseconds per column as in drawDayTicks. With zoomSpan 32 and 223 columns it is
        // 12,398,206 ms, about 7 columns per day.
        long divisionLength = 8640000000L * zoomSpan / ((graphWidth - 7)) / 100L;

        for (int x = 7; x < graphWidth; x++) {

            current.setTime(wavetime);
            c.setTime(current);

            if (!drewSelected && selectedDate!=null && c.get(Calendar.DAY_OF_MONTH)==selectedDay && c.get(Calendar.MONTH)==selectedMonth && c.get(Calendar.YEAR)==selectedYear) {
               drewSelected = true;
               g.setColor(0xff9999);//light red
               g.setStrokeStyle(Graphics.DOTTED);
               g.drawLine(x, tickHeight + 1, x, topMargin);
               g.setColor(colorRed);
               g.drawLine(x, tickHeight + 1, x, tickHeight + 1);
               g.drawLine(x-1, tickHeight + 2, x+1, tickHeight + 2);
               g.drawLine(x-2, tickHeight + 3, x+2, tickHeight + 3);
               g.setColor(colorBlack);
            }
              
            // When a month boundary falls on today's first column, today's marker replaces the
            // blue line there; the month label is still drawn below.
            if (!drewToday && c.get(Calendar.DAY_OF_MONTH)==today && c.get(Calendar.MONTH)==todaysMonth && c.get(Calendar.YEAR)==todaysYear) {
               drewToday = true;
               g.setColor(0xff9999);//light red
               g.setStrokeStyle(Graphics.SOLID);
               g.drawLine(x, tickHeight + 1, x, topMargin);
               g.setColor(colorRed);
               g.drawLine(x, tickHeight + 1, x, tickHeight + 1);
               g.drawLine(x-1, tickHeight + 2, x+1, tickHeight + 2);
               g.drawLine(x-2, tickHeight + 3, x+2, tickHeight + 3);
               g.setColor(colorBlack);
            }
            else if (c.get(Calendar.MONTH) != lastMonth) {
               g.setColor(0x99bfff);//light blue
               g.setStrokeStyle(Graphics.SOLID);
               g.drawLine(x, tickHeight + 1, x, topMargin);
            }
            
            // The label is independent of the markers. lastMonth starts as the first column's
            // month, so the left edge gets no label.
            if (c.get(Calendar.MONTH) != lastMonth) {
                lastMonth = c.get(Calendar.MONTH);
                String monthstring = MONTH_NAMES[((lastMonth))];
                shell.outlineFont.drawString(g, monthstring, x - (shell.outlineFont.stringWidth(monthstring) >> 1), (topMargin + graphHeight) - shell.outlineFont.getLineHeight());
            }
            wavetime += divisionLength;
        }


    }

    /**
     * Mode 0 uses day ticks; any mode above 0 uses month ticks.
     */
    public void drawTicks(Graphics g) {
        if (mode > 0) {
            drawMonthTicks(g);
        } else {
            drawDayTicks(g);
        }
    }

    public void drawTimeline(Graphics g) {

        g.setColor(colorBlack);
 
        drawTicks(g);
    }

    /**
     * The date shown is startDate plus three days, read in the default time zone, written
     * day/month/year with a 1-based month.
     */
    public void drawBannerAndDate(Graphics g)
    {
       Calendar c = Calendar.getInstance();
       Date d = new Date();
       
       d.setTime(startDate.getTime() + 3*86400000L);
       
       c.setTime(d);
      
       // Uses the same chartType numbering as the curve switch in paint. Other values draw no
       // banner but still draw the date.
       switch (chartType) {
       case 0:
          g.drawImage(bannerIntellectual, 0, 0, Graphics.TOP | Graphics.LEFT);
          break;
       case 1:
          g.drawImage(bannerPhysical, 0, 0, Graphics.TOP | Graphics.LEFT);
          break;
       case 2:
          g.drawImage(bannerEmotional, 0, 0, Graphics.TOP | Graphics.LEFT);
          break;
       case 3:
          g.drawImage(bannerCombined, 0, 0, Graphics.TOP | Graphics.LEFT);
          break;
       default:
          break;
          }
       String dateString;
        
       if(chartType==3)
       {
          String prettyYear;
          
          // Two-digit year with a leading zero: a year whose remainder by 100 is 7 gives "07".
          if(c.get(Calendar.YEAR)%100<10)
             prettyYear = new String("0" + c.get(Calendar.YEAR)%100);
          else
             prettyYear = new String("" + c.get(Calendar.YEAR)%100);

          dateString = new String(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + prettyYear);
       }
       else
       dateString = new String(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
       // Right-aligned six pixels left of graphWidth, at y = 3 inside the top margin.
       shell.outlineFont.drawString(g, dateString, graphWidth - (shell.outlineFont.stringWidth(dateString)) - 6, 3);
     }

    /**
     * Adding 3 before the remainder wraps -1 to 2 after DOWN from mode 0, and 3 to 0 after UP from
     * mode 2. Java's % keeps the sign of the dividend, so this only holds for a mode of at least
     * -3.
     */
    public void cycleMode() {
        // Keep mode within 0..2
        mode += 3;
        mode %= 3;


        // Each mode pairs its zoom with dayOffset 0, so the chart starts at startDate.
        if (mode == 0) {
            setZoomSpan(8);
            setDayOffset(0);

        } else if (mode == 1) {
            setZoomSpan(32);
            setDayOffset(0);
        } else {
            setZoomSpan(62);
            setDayOffset(0);
        }
    }


    /**
     * Outside debug mode, key code -6 shows returnScreen and -7 is ignored; in debug mode 21/-21
     * and 22/-22 take those roles. Every other key goes to handleKey, so navigation acts when a
     * key is released.
     */
    public void keyReleased(int keycode) {


        if ((!shell.debugMode && keycode == -6) || shell.debugMode && (keycode == -21 || keycode == 21)) {
            shell.display.setCurrent(returnScreen);
            return;
        } else if ((!shell.debugMode && keycode == -7) || shell.debugMode && (keycode == -22 || keycode == 22)) {
            return;
        }
        else
         handleKey(keycode);

    }

    /**
     * Repeats skip the soft-key checks in keyReleased and go straight to handleKey.
     */
    public void keyRepeated(int keycode)
    {
       handleKey(keycode);
    }
    
    public void handleKey(int keycode)
    {
       // Days to pan per LEFT or RIGHT: 1 at zoom 8, 7 at zoom 32 and 22 at zoom 62. Any other
       // zoom leaves it 0, so panning then changes nothing.
       int activeDayOffset = 0;
        switch (zoomSpan) {
            case 8:
                activeDayOffset = zoomSpan - 7;
                break;

            case 32:
                activeDayOffset = zoomSpan - 25;
                break;
            case 62:
                activeDayOffset = zoomSpan - 40;
                break;
        }

       
       final int action = getGameAction(keycode);
       
       
       // UP and DOWN step the mode and rezoom. LEFT and RIGHT move baseTime, targetTime and
       // startDate by the same number of days so the curves and the ticks stay aligned.
       if (action == Canvas.UP) {
          mode++;
          cycleMode();
       } else if (action == Canvas.DOWN) {
          mode--;
          cycleMode();
       } else if (action == Canvas.LEFT) {

            baseTime -= activeDayOffset;
            targetTime -= activeDayOffset;

            startDate.setTime(startDate.getTime() - (86400000L * activeDayOffset));
        } else if (action == Canvas.RIGHT) {

            baseTime += activeDayOffset;
            targetTime += activeDayOffset;
            startDate.setTime(startDate.getTime() + (86400000L * activeDayOffset));
        }
       // Repaints after every key, including keys with no game action.
       repaint();
    }
    
    /**
     * Creates a thread only when none is recorded, so repeated showNotify calls do not start a
     * second loop.
     */
    public void start() {
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }
    }

    /**
     * Does not interrupt the thread; the loop exits after its current frame and sleep, once it
     * sees runner no longer refers to it.
     */
    public void stop() {
                runner = null;
    }

   /**
    * Moves the clouds and repaints roughly every 50 ms. serviceRepaints waits for pending paints
    * to finish before the sleep, and an exception from sleep is ignored.
    */
   public void run() {
		Thread myThread = Thread.currentThread();

		while (runner == myThread) {
			if (background!=null)
                background.moveClouds();
			repaint();
			serviceRepaints();
			try {Thread.sleep(50);} catch (Exception e) {}
		}
	}

    /**
     * Starts the animation whenever the canvas becomes visible.
     */
    public void showNotify() {
        start();
    }

    /**
     * Stops the animation when the canvas is hidden.
     */
    public void hideNotify() {
        stop();
    }
}
