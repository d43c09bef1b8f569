/*
 * Builds colour palettes by linear interpolation and draws int pixel buffers onto a Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ImageUtil
{
    /**
     * Builds size colours from rows of {r, g, b, index}, linear between one stop and the next.
     */
    public static int[] makePalette(int[][] stops, int size)
    {
        int[] palette = new int[size];
        
        for (int i = 1; i < stops.length; i++)
        {
            int[] a = stops[i - 1], b = stops[i];
            
            // For stops {0,0,0,0} and {255,255,255,4}, entry 2 is 127 in each channel, 0x7f7f7f;
            // the last stop's own index and anything after it stay 0.
            for (int j = a[3]; (j < b[3]) && (j < size); j++)
            {
                int colour = 0;
                
                for (int c = 0; c < 3; c++)
                    colour = (colour << 8) | (a[c] + (b[c] - a[c]) * (j - a[3]) / (b[3] - a[3]));
                
                palette[j] = colour;
            }
        }
        
        return palette;
    }
    
    public static void drawPixels(Graphics g, int[] pixels, int offset, int scan, int x, int y, int w, int h, boolean alpha)
    {
        g.drawRGB(pixels, offset, scan, x, y, w, h, alpha);
    }
}
