/*
 * Loads the shared images once at startup into static fields and draws symbols, times and the menu
 * background with them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The images, gauge sets and drawing helpers the screens share.
 */
public class Resources
{
    public static Image cockpitImage, flagImage, pitImage, warnImage, blinkImage, arrowImage, cursorLeft, cursorRight, symbols;
    public static Image[] digitImages = new Image[4];
    public static int messageCount;
    public static GaugeSet leftGauges, rightGauges;
    
    public static void load()
        throws IOException
    {
        cockpitImage = Image.createImage("/cockpit.png");
        flagImage = Image.createImage("/flag.png");
        pitImage = Image.createImage("/pit.png");
        warnImage = Image.createImage("/warn.png");
        blinkImage = Image.createImage("/blink.png");
        arrowImage = Image.createImage("/arrow.png");
        cursorLeft = Image.createImage("/cursorl.png");
        cursorRight = Image.createImage("/cursorr.png");
        
        for (int i = 0; i < 4; i++)
            digitImages[i] = Image.createImage("/digit"+ i +".png");
        
        // one square symbol after another in a strip
        symbols = Image.createImage("/symbols.png");
        // The strip is one row of square symbols, so an 80 by 16 strip holds 5.
        messageCount = symbols.getWidth() / symbols.getHeight();
    }
    
    public static void drawSymbol(Graphics g, int id, int x, int y, int anchor)
    {
        int size = symbols.getHeight();
        // Symbol id starts id times the height across the strip.
        g.drawRegion(symbols, id * size, 0, size, size, Sprite.TRANS_NONE, x, y, anchor);
    }
    
    /**
     * Draws a time as m:ss.cc. Style 0 is white, 1 a green gain with a minus sign, -2 black with
     * an empty slot (0) shown as dashes.
     */
    public static void drawNumber(Graphics g, int ms, int style, int x, int y, int anchor)
    {
        // For 83456 ms this builds 1:23.45: minutes are not padded, the tens of seconds wrap at 6
        // and the hundredths are cut, not rounded.
        String s = ms / 60000 +":"+ ms / 10000 % 6 + ms / 1000 % 10 +"."+ ms / 100 % 10 + ms / 10 % 10;
        
        if (style == 1)
        {
            g.setColor(0x44ff44);
            s = "-"+ s;
        }
        else if (style == -2)
        {
            g.setColor(0);
            
            // An empty slot is stored as 0; any style other than 1 or -2 is drawn white.
            if (ms <= 0)
                s = "-:--.--";
        }
        else
            g.setColor(0xffffff);
        
        g.drawString(s, x, y, anchor);
    }
    
    public static void drawBackground(Graphics g)
    {
        g.setColor(0x203060);
        g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        g.setColor(0xc8d0e0);
        // A light panel inset 4 pixels at the sides and 18 at the top and bottom, on the dark
        // fill.
        g.fillRect(4, 18, GameEngine.screenWidth - 8, GameEngine.screenHeight - 36);
    }
}
