package unnamed;

import javax.microedition.lcdui.Graphics;

public class Hud
{
    // 0 back to the race, 1 back to the menu, 2 quit to the menu
    public static final String[] hints = {"RACE", "BACK", "MENU"};
    
    /**
     * Labels the left and right soft keys at the bottom of the screen; -1 leaves one out.
     */
    public static void drawHints(Graphics g, int left, int right)
    {
        g.setColor(0xffffff);
        
        if (left >= 0)
            g.drawString(hints[left], 2, GameEngine.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        
        if (right >= 0)
            g.drawString(hints[right], GameEngine.screenWidth - 2, GameEngine.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
