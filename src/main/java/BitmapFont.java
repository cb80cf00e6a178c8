/*
 * Renders text from one PNG strip that holds four stacked rows of glyphs (uppercase, lowercase,
 * digits, symbols), using per-glyph widths read from a companion .dat text resource. The
 * constructor builds both resource paths, and loadFont loads the image, derives the row height,
 * applies "$" settings and turns each width line into a width table plus a table of each glyph's
 * left edge within its row. drawString maps every character code to a row and slot, clips the
 * Graphics to that glyph's cell and draws the whole image shifted so only that glyph shows
 * through. measureWidth, charWidth, wrapText and breakWord read the same width tables, so measured
 * and drawn advances agree. The static split and splitArray helpers also parse resources for other
 * classes.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    /**
     * Pixel width of each uppercase glyph; slot 0 is 'A' and slot 25 is 'Z'.
     */
    private int[] upperWidths;
    /**
     * Left x of each uppercase glyph inside the image row: the running sum of the earlier widths,
     * each followed by pngCharacterSpacing.
     */
    private int[] upperOffsets;
    private int[] lowerWidths;
    private int[] lowerOffsets;
    /**
     * Seventeen slots covering character codes 48 to 64, that is '0' to '9' and then ':' to '@'.
     */
    private int[] digitWidths;
    private int[] digitOffsets;
    /**
     * Slots 0 to 14 hold codes 33 to 47, slots 15 to 20 hold '[' to '`', slots 21 to 24 hold '{'
     * to '~', and slot 25 holds the pound sign (163).
     */
    private int[] symbolWidths;
    private int[] symbolOffsets;
    /**
     * The single image that holds all four glyph rows. Each glyph is drawn by offsetting this
     * whole image under a clip.
     */
    private Image fontImage;
    /**
     * Height of one glyph row, computed as (imageHeight - 3) / 4 because the four rows are
     * separated by one-pixel gaps. For example, a 63-pixel-high image gives (63 - 3) >> 2 = 15.
     */
    private int charHeight;

    /**
     * Advance for a space character. Unlike glyphs, a space gets no fontSpacing added.
     */
    private int spaceWidth = 4;
    private int colour = 0x000000;
    /**
     * Extra pixels added after every glyph, both when drawing and when measuring.
     */
    private int fontSpacing = 1;

    /**
     * Gap between neighbouring glyphs inside the PNG, used only when computing the offset tables.
     * Those tables are built after all four width lines are read, so a $png_character_spacing
     * setting anywhere before the symbol line applies to every row.
     */
    private int pngCharacterSpacing = 1;

    /**
     * Defaults to charHeight once the image loads, and can be replaced by a $baseline setting.
     */
    private int baseline = 0; // from top

    /**
     * Together with maxX and visibleHeight, this bounds the area outside which drawString skips
     * drawing a glyph while still advancing the pen.
     */
    private int clipOriginY = 0; // top of the visible area
    private int maxX = 1000;
    private int visibleHeight = 1000;

    /**
     * Gates the loading messages and the too-many or missing width warnings.
     */
    private boolean debugLogging = false;

    /**
     * Bitmap fonts load a configuration and a PNG image. The PNG image 
     * contains a font strip in 4 rows: uppercase characters, lowercase 
     * characters, numbers and symbols. The (fontName).dat resource file 
     * defines the 4 categories as comma separated widths of each character 
     * in the category, e.g.
     *
     *    # comments are prefixed in the dat file with a # and ignored
     *    # lines prefixed with a $ are settings, e.g. $baseline=10
     *    # symbols can only be 26 characters, digits only 17 and 26 lowercase 
     *      and uppercase characters
     *    a,b,c
     *    d,e,f
     *    g,h,i
     *    j,k,l
     *    
     * @param fontName the font to load
     */
    public BitmapFont(String fontName) {
        

        // Both resources share the base name. The leading slash makes the name absolute for the
        // resource lookup, so "/fonts/cartoon" and "fonts/cartoon" load the same files.
        String fontImageFile = fontName + ".png";
        if(!fontImageFile.startsWith("/")) {
            fontImageFile = "/" + fontImageFile;
        }

        String fontDatFile = fontName + ".dat";
        if(!fontDatFile.startsWith("/")) {
            fontDatFile = "/" + fontDatFile;
        }
        // If the image cannot be loaded, loadFont returns early and every width and offset table
        // stays null.
        loadFont(fontImageFile, fontDatFile);

    }
    /**
     * Reads the .dat file as four width lines, in the order uppercase, lowercase, digits, symbols.
     * Any number of blank, "#" and "$" lines may come before each width line, and settings are
     * applied as they are met. Nothing after the fourth width line is read. The offset tables are
     * computed only after all four lines are parsed.
     */
    private void loadFont(String fontImageFile, String fontDatFile) {

        if(debugLogging) {
            System.out.println("Loading font " + fontImageFile + " ...");
        }

        Vector lines;
        Vector upperCaseWidths;
        Vector lowerCaseWidths;
        Vector digitWidthList;
        Vector symbolWidthList;
        int lineCount;
        int index;

        // load the font image file
        try {
            // When this fails the method returns before the data file is read, so no tables or
            // settings are loaded.
            fontImage = Image.createImage(fontImageFile);
        } catch(Exception e) {            
            System.out.println("Unable to load font resource: " + fontImageFile);
            return;
        }

        // calculate the maximum character height
        charHeight = (fontImage.getHeight() - 3) >> 2;

        // default the baseline to the height
        baseline = charHeight;

        // load the font data file
        lines = BitmapFont.split("\n", readText(fontDatFile));
        // index walks the lines vector. Each skip loop below consumes blank, comment and setting
        // lines and stops on the next width line.
        index = 0;

        // check if there is a setting
        while(((String)lines.elementAt(index)).length() == 0 || ((String)lines.elementAt(index)).startsWith("#") || ((String)lines.elementAt(index)).startsWith("$")) {
            if(((String)lines.elementAt(index)).startsWith("$")) {
                parseSetting(((String)lines.elementAt(index)));
            }            
            index += 1;
        }
        // The first non-skipped line becomes the uppercase width tokens, so "5,6,5" gives three
        // tokens. Tokens are not trimmed.
        upperCaseWidths = BitmapFont.split(",", (String)lines.elementAt(index));
        index += 1;

        // check if there is a setting
        while(((String)lines.elementAt(index)).length() == 0 || ((String)lines.elementAt(index)).startsWith("#") || ((String)lines.elementAt(index)).startsWith("$")) {
            if(((String)lines.elementAt(index)).startsWith("$")) {
                parseSetting(((String)lines.elementAt(index)));
            }                  
            index += 1;
        }
        // The second width line is the lowercase row.
        lowerCaseWidths = BitmapFont.split(",", (String)lines.elementAt(index));
        index += 1;

        // check if there is a setting
        while(((String)lines.elementAt(index)).length() == 0 || ((String)lines.elementAt(index)).startsWith("#") || ((String)lines.elementAt(index)).startsWith("$")) {
            if(((String)lines.elementAt(index)).startsWith("$")) {
                parseSetting(((String)lines.elementAt(index)));
            }                  
            index += 1;
        }
        // The third width line is the digit row, with up to 17 entries.
        digitWidthList = BitmapFont.split(",", (String)lines.elementAt(index));
        index += 1;

        // check if there is a setting
        while(((String)lines.elementAt(index)).length() == 0 || ((String)lines.elementAt(index)).startsWith("#") || ((String)lines.elementAt(index)).startsWith("$")) {
            if(((String)lines.elementAt(index)).startsWith("$")) {
                parseSetting(((String)lines.elementAt(index)));
            }                  
            index += 1;
        }
        // The fourth width line is the symbol row, with up to 26 entries. index is not used for
        // parsing after this point.
        symbolWidthList = BitmapFont.split(",", (String)lines.elementAt(index));
        index += 1;

        // allocate arrays for the widths of each character given in the configuration file
        upperWidths = new int[26];
        // Fixed slot counts tie each row to a fixed range of character codes. drawString and the
        // measuring methods index these arrays directly.
        upperOffsets = new int[26];
        lowerWidths = new int[26];
        lowerOffsets = new int[26];
        digitWidths = new int[17];
        digitOffsets = new int[17];
        symbolWidths = new int[26];
        symbolOffsets = new int[26];

        // New int arrays already start at zero. A row with fewer widths than slots keeps zero
        // width and zero offset in the remaining slots, so those characters draw nothing and
        // advance only by fontSpacing.
        for(int i = 0; i < upperWidths.length; i++) {
            upperWidths[i] = upperOffsets[i] = 0;
        }
        for(int i = 0; i < lowerWidths.length; i++) {
            lowerWidths[i] = lowerOffsets[i] = 0;
        }
        for(int i = 0; i < digitWidths.length; i++) {
            digitWidths[i] = digitOffsets[i] = 0;
        }
        for(int i = 0; i < symbolWidths.length; i++) {
            symbolWidths[i] = symbolOffsets[i] = 0;
        }

        // Offsets accumulate along the row. With widths 5,6,4 and pngCharacterSpacing 1, the
        // offsets become 0, 6 and 13.
        Enumeration en = upperCaseWidths.elements();
        lineCount = 0;
        index = 0;
        while(en.hasMoreElements()) {
            if(lineCount < upperWidths.length) {
                // Integer.parseInt throws NumberFormatException for a token such as " 6", so width
                // lines must have no spaces around the commas; the exception propagates out of the
                // constructor.
                upperWidths[lineCount] = Integer.parseInt((String)en.nextElement());
                upperOffsets[lineCount] = index;
                index += upperWidths[lineCount++] + pngCharacterSpacing;
            } else {
                if(debugLogging) {
                    System.out.println("Warning: Too many character widths defined for uppercase characters");
                }
                // Widths beyond the slot count are dropped, and a warning is printed only when
                // debugLogging is on.
                break;
            }
        }        
        // Missing widths are not an error; the unfilled slots keep their zero width.
        if(lineCount < upperWidths.length) {
            if(debugLogging){
                System.out.println("Warning: Missing " + (upperWidths.length - lineCount) + " character definitions for uppercase characters");
            }
        }

        // The offset counter restarts at zero because each row begins at the image's left edge.
        en = lowerCaseWidths.elements();
        lineCount = 0;
        index = 0;
        while(en.hasMoreElements()) {
            if(lineCount < lowerWidths.length) {
                lowerWidths[lineCount] = Integer.parseInt((String)en.nextElement());
                lowerOffsets[lineCount] = index;
                index += lowerWidths[lineCount++] + pngCharacterSpacing;
            } else {
                if(debugLogging){
                    System.out.println("Warning: Too many character widths defined for lowercase characters");
                }
                break;
            }
        }        
        if(lineCount < lowerWidths.length) {
            if(debugLogging) {
                System.out.println("Warning: Missing " + (lowerWidths.length - lineCount) + " character definitions for lowercase characters");
            }
        }

        // The digit row restarts its offsets at zero, just as the other rows do.
        en = digitWidthList.elements();
        lineCount = 0;
        index = 0;
        while(en.hasMoreElements()) {
            if(lineCount < digitWidths.length) {
                this.digitWidths[lineCount] = Integer.parseInt((String)en.nextElement());
                digitOffsets[lineCount] = index;
                index += this.digitWidths[lineCount++] + pngCharacterSpacing;
            } else {
                if(debugLogging) {
                    System.out.println("Warning: Too many character widths defined for number characters");
                }
                break;
            }
        }        
        if(lineCount < this.digitWidths.length) {
            if(debugLogging) {
                System.out.println("Warning: Missing " + (this.digitWidths.length - lineCount) + " character definitions for number characters");
            }
        }

        // The symbol row restarts its offsets at zero as well, and it fills at most 26 slots.
        en = symbolWidthList.elements();
        lineCount = 0;
        index = 0;
        while(en.hasMoreElements()) {
            if(lineCount < this.symbolWidths.length) {
                this.symbolWidths[lineCount] = Integer.parseInt((String)en.nextElement());
                symbolOffsets[lineCount] = index;
                index += this.symbolWidths[lineCount++] + pngCharacterSpacing;
            } else {
                if(debugLogging) {
                    System.out.println("Warning: Too many character widths defined for symbol characters");
                }
                break;
            }
        }        
        if(lineCount < this.symbolWidths.length) {

            if(debugLogging) {
                System.out.println("Warning: Missing " + (this.symbolWidths.length - lineCount) + " character definitions for symbol characters");
            }
        }
        lines = null;
        upperCaseWidths = null;
        lowerCaseWidths = null;
        digitWidthList = null;
        symbolWidthList = null;
    }
    /**
     * Accepts "$name=value" and lowercases and trims both sides. The value is parsed as a decimal
     * int, so "$colour=16711680" is accepted while "$colour=0xff0000" only prints a warning and
     * leaves the field unchanged. Unknown names are ignored silently.
     */
    private void parseSetting(String settingLine) {
        int i;
        String name = "";
        String value = "";

        if(debugLogging) {
            System.out.println("Parsing setting " + settingLine);
        }

        if(settingLine.startsWith("$")) {
            settingLine = settingLine.substring(1);
            i = settingLine.indexOf("=");
            // Only the first "=" splits the line, so everything after it belongs to the value.
            if(i >= 0) {
                name = settingLine.substring(0, i).toLowerCase().trim();
                value = settingLine.substring(i + 1).toLowerCase().trim();
                if(name.equals("baseline")) {
                    try {
                        baseline = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + settingLine);
                    }                    
                } else if(name.equals("colour")) {
                    try {
                        colour = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + settingLine);
                    }
                } else if(name.equals("png_character_spacing")) {
                    try {
                        pngCharacterSpacing = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + settingLine);
                    }                    
                } else if(name.equals("font_spacing")) {
                    try {
                        fontSpacing = Integer.parseInt(value);
                    } catch(NumberFormatException e) {
                        System.out.println("Warning: Illegal integer setting value $" + settingLine);
                    }                    
                }
            } else {
                // A setting line without "=" is reported and otherwise ignored.
                System.out.println("Warning: Invalid setting $" + settingLine);
            }
        }
    }
    /**
     * Draws text without background at coordinates x,y
     * @param graphics
     * @param text
     * @param x
     * @param y
     */
    public int drawString(Graphics graphics, String text, int x, int y) {
        // -1 disables the highlight and width 0 disables wrapping. The return value is the line
        // count from the full overload.
        return drawString(graphics, text, x, y, -1, 0);
    }
    /**
     * Draw a string at x and y with an optional highlight colour (disabled if set to -1) and 
     * optional wrapping width on word boundaries
     * @param graphics
     * @param text
     * @param x
     * @param y
     * @param highlight
     * @param width
     * @return the number of lines drawn
     */
    public int drawString(Graphics graphics, String text, int x, int y, int highlight, int width) {
        // For each character it sets the clip to the glyph's cell at the pen position, then draws
        // the whole font image shifted left by the glyph's offset and up by its row's top, so only
        // that glyph shows. A newline moves y down by charHeight and resets the pen. Characters
        // with no mapping print a warning and do not advance the pen.
        char[] chars;
        int xIndex;

        // save the graphics clipping region
        int clipX, clipY, clipWidth, clipHeight;
        // setClip replaces the caller's clip rather than intersecting it, so the clip is saved
        // here and restored after the last glyph.
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();

        // keep track of the number of lines drawn
        int lineCount = 1;

        // draw the text at this offset
        xIndex = 0;

        // apply word wrapping if width identified (word boundary wrapping used if jump is to exceed "width" that is specified)
        if(width > 0) {
            // wrapText ends every line with a newline, including the last, so wrapped text also
            // counts that final newline. "Hi" becomes "Hi\n" and returns 2.
            text = wrapText(text, width);
        }

        // convert to character array
        chars = text.toCharArray();

        // fill the background behind the text with the highlight colour
        if(highlight >= 0) {
            // The fill starts at the original y and is one charHeight tall. Its width is the
            // summed advance of every character, and newlines add nothing to that sum.
            int textWidth = measureWidth(chars);
            graphics.setColor(highlight);
            graphics.fillRect(x, y, textWidth, charHeight);
        }

        // show strings
        for(int i = 0; i < chars.length; i++) {

            // The character is widened to int so that subtracting the range start turns it
            // directly into a table slot.
            int c = chars[i];
            // A glyph whose pen x is past maxX or more than 15 px left of zero, or whose row lies
            // outside the clipOriginY..clipOriginY+visibleHeight band, is not drawn. xIndex still
            // advances so later glyphs land where they would have.
            boolean visible = true;

            // optimisation, flag if text is offscreen or if way off edge of screen (so we don't bother drawing it)
            if(x + xIndex > maxX || x + xIndex < 0 - 15) {
                visible = false;
            } else {
                if(y < clipOriginY - charHeight || y > clipOriginY + visibleHeight) {
                    visible = false;
                }
            }
            
            // The line break is applied even when the glyph is not visible, so y and lineCount
            // stay accurate for every line.
            if(chars[i] == '\n') {                
                y += charHeight;
                xIndex = 0;
                lineCount += 1;
            } else if(c == 32) {                
                // A space only moves the pen by spaceWidth and never touches the image.
                xIndex += spaceWidth;
            } else if(c >= 33 && c <= 47) {
                // !"#$%&'()*+,-./                
                c -= 33;
                if(visible) {
                    graphics.setClip(x + xIndex, y, symbolWidths[c], charHeight);
                    // The symbol row starts at 3*charHeight + 3 in the image. With charHeight 15
                    // the image is drawn at y - 48, which puts that row's top at y.
                    graphics.drawImage(fontImage, x - symbolOffsets[c] + xIndex, y - (charHeight << 1) - charHeight - 3, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += symbolWidths[c] + fontSpacing;
            } else if(c >= 48 && c <= 64) {
                // 0123456789:;<=>?@  
                c -= 48;
                if(visible) {
                    graphics.setClip(x + xIndex, y, digitWidths[c], charHeight);
                    // The digit row starts at 2*charHeight + 2, so with charHeight 15 the image is
                    // drawn at y - 32.
                    graphics.drawImage(fontImage, x - digitOffsets[c] + xIndex, y - (charHeight << 1) - 2, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += digitWidths[c] + fontSpacing;
            } else if(c >= 65 && c <= 90) {
                // A..Z
                c -= 65;
                if(visible) {
                    graphics.setClip(x + xIndex, y, upperWidths[c], charHeight);
                    // The uppercase row is at the top of the image, so no vertical shift is
                    // needed.
                    graphics.drawImage(fontImage, x - upperOffsets[c] + xIndex, y, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += upperWidths[c] + fontSpacing;                
            } else if(c >= 91 && c <= 96) {
                // [\]^_`
                c = c - 91 + 15;
                // For example '_' (95) maps to symbol slot 95 - 91 + 15 = 19.
                if(visible) {
                    graphics.setClip(x + xIndex, y, symbolWidths[c], charHeight);                    
                    graphics.drawImage(fontImage, x - symbolOffsets[c] + xIndex, y - (charHeight << 1) - charHeight - 3, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += symbolWidths[c] + fontSpacing;
            } else if(c >= 97 && c <= 122) {
                // a..z
                c -= 97;
                if(visible) {
                    graphics.setClip(x + xIndex, y, lowerWidths[c], charHeight);
                    // The lowercase row starts at charHeight + 1, one gap below the uppercase row.
                    graphics.drawImage(fontImage, x - lowerOffsets[c] + xIndex, y - charHeight - 1, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += lowerWidths[c] + fontSpacing;
            } else if(c >= 123 && c <= 126) {
                //{|}~
                c = c - 123 + 21;
                // '{' (123) maps to slot 21 and '~' (126) maps to slot 24.
                if(visible) {
                    graphics.setClip(x + xIndex, y, symbolWidths[c], charHeight);                    
                    graphics.drawImage(fontImage, x - symbolOffsets[c] + xIndex, y - (charHeight << 1) - charHeight - 3, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += symbolWidths[c] + fontSpacing;
            } else if(c == 163) {
                // GBP pound sign
                c = c - 163 + 25;
                // The pound sign (163) maps to the last symbol slot, 25.
                if(visible) {
                    graphics.setClip(x + xIndex, y, symbolWidths[c], charHeight);                    
                    graphics.drawImage(fontImage, x - symbolOffsets[c] + xIndex, y - (charHeight << 1) - charHeight - 3, Graphics.TOP | Graphics.LEFT);
                }
                xIndex += symbolWidths[c] + fontSpacing;
            } else {
                // This branch also catches tab, carriage return and any code above 126 except 163.
                // These print a warning and add no width.
                System.out.println("Warning: No symbol for " + chars[i] + " (" + c + ")");
            }
        }
        // Restores the caller's clip saved at the start.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        // The count is 1 plus the number of newline characters drawn.
        return lineCount;
    }

    /**
     * Return the string's length in pixels
     * @param text
     * @return
     */
    public int stringWidth(String text) {
        // Converts to a char array so the same summing as measureWidth applies.
        return measureWidth(text.toCharArray());
    }

    /**
     * Sums the same advances drawString uses, walking from the last character to the first. A
     * space adds spaceWidth and each glyph adds its width plus fontSpacing, so "Ab" with widths 6
     * and 5 and fontSpacing 1 measures 13. Newlines and unmapped codes add nothing, so multi-line
     * text measures as the total of all its lines. Any exception during lookup is caught, and the
     * sum so far is returned.
     */
    public int measureWidth(char[] str) {
        int w = 0;
        int c = 0;
        int len = str.length;
        
        try {
        	while(len != 0) {
            c = str[len - 1];
            if(str[len - 1] == '[') {
               System.out.println("offset[" + c);
            }
            
            if(c == 32) {                
                w += spaceWidth;
            } else if(c >= 33 && c <= 47) {
                // !"#$%&'()*+,-./                
                c -= 33;
                w += symbolWidths[c] + fontSpacing;
            } else if(c >= 48 && c <= 64) {
                // 0123456789:;<=>?@  
                c -= 48;
                w += digitWidths[c] + fontSpacing;
            } else if(c >= 65 && c <= 90) {
                // A..Z
                c -= 65;
                w += upperWidths[c] + fontSpacing;                
            } else if(c >= 91 && c <= 96) {
                // [\]^_`
                c = c - 91 + 15;
                w += symbolWidths[c] + fontSpacing;
            } else if(c >= 97 && c <= 122) {
                // a..z
                c -= 97;
                w += lowerWidths[c] + fontSpacing;
            } else if(c >= 123 && c <= 126) {
                //{|}~
                c = c - 123 + 21;
                w += symbolWidths[c] + fontSpacing;
            } else if(c == 163) {
                // GBP pound sign
                c = c - 163 + 25;
                w += symbolWidths[c] + fontSpacing;
            } 
        	len--;
        }
        } catch(Exception e) {
        	System.out.println("offset=" + c);
        }

        return w;
    }
    /**
     * Gives the advance of a single character using the same mapping as drawString. A newline or
     * an unmapped character returns 0.
     */
    public int charWidth(char chr) {
        int w = 0;
        int c = 0;
        c = chr;
        
        if(c == 32) {                
            w = spaceWidth;
        } else if(c >= 33 && c <= 47) {
            // !"#$%&'()*+,-./                
            c -= 33;
            w = symbolWidths[c] + fontSpacing;
        } else if(c >= 48 && c <= 64) {
            // 0123456789:;<=>?@  
            c -= 48;
            w = digitWidths[c] + fontSpacing;
        } else if(c >= 65 && c <= 90) {
            // A..Z
            c -= 65;
            w = upperWidths[c] + fontSpacing;                
        } else if(c >= 91 && c <= 96) {
            // [\]^_`
            c = c - 91 + 15;
            w = symbolWidths[c] + fontSpacing;
        } else if(c >= 97 && c <= 122) {
            // a..z
            c -= 97;
            w = lowerWidths[c] + fontSpacing;
        } else if(c >= 123 && c <= 126) {
            //{|}~
            c = c - 123 + 21;
            w = symbolWidths[c] + fontSpacing;
        } else if(c == 163) {
            // GBP pound sign
            c = c - 163 + 25;
            w = symbolWidths[c] + fontSpacing;
        } 

        return w;
    }
    /**
     * Equals the glyph row height. drawString also advances by exactly this much per newline, with
     * no extra leading.
     */
    public int getLineHeight() {
        return charHeight;
    }
    public int getHeight() {
        return charHeight;
    }
    
    /**
     * Reads a text file from the JAR into a string
     * @param resourceName
     * @return
     */
    private String readText(String resourceName) {
                
        // Strips carriage returns so that CRLF files split cleanly on "\n". Each byte becomes one
        // char, so only single-byte text maps one-to-one. A missing resource yields "" with no
        // message.
        StringBuffer text = new StringBuffer();
        try {
            InputStream is = null;
            int ch;
            if((is = getClass().getResourceAsStream(resourceName)) != null) {
                while ((ch = is.read()) != -1) {
                    if(ch != '\r') text.append((char)ch);
                }
                is.close();
            }
        } catch (Exception e) {
            System.out.println("Unable to load text resource: " + resourceName);
            return "";
        }
        return text.toString();
    }
    /**
     * Splits a string into a vector using the delimiting string
     * Splits until all instances of the delimiting string are found or entire string is read
     * @param delim delimeting string
     * @param str string to split
     * @return
     */
    public static Vector split(String delim, String str) {		
        // Cuts str at each occurrence of delim. Empty tokens between adjacent delimiters are kept,
        // but an empty remainder is dropped, so split(",", "a,,b,") gives "a", "", "b". The loop
        // runs at most as many times as the trimmed input has characters, so split("\n",
        // "a\n\n\n") stops after the single token "a". Input that is all whitespace yields an
        // empty vector.
        Vector tokens = new Vector();
        int length = str.trim().length();
        int pointer;

        while(length != 0) {
            pointer = str.indexOf(delim);
            if(pointer >= 0) {
                tokens.addElement(str.substring(0, pointer));
                str = str.substring(pointer + delim.length(), str.length());
            } else {
                if(str.length() > 0) {
                    tokens.addElement(str);	
                }
                break;
            }
            length--;
        }

        return tokens;
    }
    /**
     * Split string into a string array optimally 
     * @param delim
     * @param str
     * @return
     */
    public static String[] splitArray(String delim, String str) {
        // Copies the tokens into an array in their original order by repeatedly taking the first
        // element. The vector is discarded afterwards.
        Vector v = split(delim, str);
        String[] arr = new String[v.size()];
        int index = 0;

        while(!v.isEmpty()) {
            arr[index++] = (String)v.firstElement();
            v.removeElementAt(0);
        }

        return arr;
    }
    /**
     * Wrap text on ascii separated words using font width of 'width' value
     * @param text
     * @param width
     * @return
     */
    public String wrapText(String text, int width) {
        // Splits the text into lines on "\n" and each trimmed line into words on single spaces,
        // then packs the words greedily. This uses a fixed 4-px space rather than the spaceWidth
        // field. Words wider than width are broken by breakWord with hyphens. Every input line,
        // including the last, ends with "\n" in the output.
        StringBuffer buffer = new StringBuffer("");
        Vector lines = split("\n", text);
        Vector words;
        int lineCount = lines.size();
        int widthCurrent = 0;
        int wordWidth;
        int spaceWidth = 4;
        String word;

        for(int line = 0; line < lineCount; line++) {

            words = split(" ", ((String)lines.elementAt(line)).trim());
            widthCurrent = 0;
            int wordCount = words.size();
            for(int i = 0; i < wordCount; i++) {

                word = (String)words.elementAt(i);                
                wordWidth = stringWidth(word);
                // The test uses >=, so a line never reaches exactly width. For width 30, a 28-px
                // first word gives 0 + 4 + 28 = 32 >= 30, so a newline is written before the word.
                if((widthCurrent + spaceWidth + wordWidth) >= width) {

                    buffer.append('\n');
                    if(wordWidth > width) {
                        // word won't fit broken on this line, so intersperse it with some
                        // gutter hyphens

                        String broken = breakWord(word, width);
                        buffer.append(broken);
                        // After a break, the running width is that of the fragment following
                        // breakWord's last newline. The next word is measured against that
                        // fragment.
                        widthCurrent = stringWidth(broken.substring(broken.lastIndexOf('\n') + 1));

                    } else {                        
                        buffer.append((String)words.elementAt(i));
                        widthCurrent = wordWidth;
                    }

                } else {
                    // The running width is zero only at the start of a line, so no leading space
                    // is written there.
                    if(widthCurrent > 0) {
                        // must be greater than 0 width
                        buffer.append(' ');
                        widthCurrent += spaceWidth;
                    }
                    buffer.append((String)words.elementAt(i));
                    widthCurrent += wordWidth;
                }
            }
            // Every source line is closed with a newline, so explicit line breaks in the input
            // survive wrapping.
            buffer.append("\n");
        }
        return buffer.toString();
    }
    /**
     * Adds characters until the next one plus a trailing hyphen would exceed width, then writes
     * "-", a newline and that character. With 6-px characters, a 4-px hyphen and width 20, the
     * checks run 0+4+6, then 6+4+6, then 12+4+6 = 22 > 20, so lines hold two characters plus a
     * hyphen. All widths come from charWidth, so fontSpacing is included.
     */
    private String breakWord(String word, int width) {

        StringBuffer buffer = new StringBuffer("");
        int currentLength = 0;
        int gutterWidth = charWidth('-');
        int length = word.length();

        for(int i = 0; i < length; i++) {

            char chr = word.charAt(i);
            int chrWidth = charWidth(chr);

            if(currentLength + gutterWidth + charWidth(chr) > width) {
                // cant fit this char on line, so gutter and continue on new
                buffer.append('-');
                buffer.append('\n');
                buffer.append(chr);
                currentLength = chrWidth;
            } else {
                buffer.append(chr);
                currentLength += chrWidth;
            }            
        }
        return buffer.toString();
    }
}
