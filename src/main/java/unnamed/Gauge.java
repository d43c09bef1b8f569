package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One frame of a gauge set: width x height pixels, drawn into the race view's buffer.
 */
public class Gauge
{
    public int width, height;
    public int[] pixels;
    
    public Gauge(DataInputStream i)
        throws IOException
    {
        width = i.readShort();
        height = i.readShort();
        pixels = new int[width * height];
        
        for (int j = 0; j < pixels.length; j++)
            pixels[j] = i.readInt();
    }
    
    public void draw(RenderContext ctx, int blackId, int x, int y)
    {
        blit(ctx, blackId, x, y, false);
    }
    
    // draws the frame mirrored left to right
    public void drawAt(RenderContext ctx, int blackId, int x, int y)
    {
        blit(ctx, blackId, x, y, true);
    }
    
    // pixels equal to blackId are left out
    public void blit(RenderContext ctx, int blackId, int x, int y, boolean mirror)
    {
        for (int r = 0; r < height; r++)
        {
            for (int c = 0; c < width; c++)
            {
                int p = pixels[r * width + (mirror ? width - 1 - c : c)], px = x + c, py = y + r;
                
                if ((p != blackId) && (px >= 0) && (px < ctx.width) && (py >= 0) && (py < ctx.height))
                    ctx.pixels[py * ctx.width + px] = p;
            }
        }
    }
}
