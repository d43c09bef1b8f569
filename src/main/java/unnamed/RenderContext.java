package unnamed;

/**
 * Stand-in for the game's 3D race renderer, which is not rebuilt here: render() fills sky and
 * ground and draws the cockpit table as a grey dashboard from baseY down. The pixel buffer also
 * serves the map screen.
 */
public class RenderContext
{
    public int[] pixels;
    public int width, height, baseY;
    
    public RenderContext(int w, int h)
    {
        width = w;
        height = h;
        pixels = new int[w * h];
    }
    
    // each table row holds the left 64 texels, mirrored to the right half
    public void render(short[][] table)
    {
        baseY = height - table.length;
        
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int colour = (y < baseY / 2) ? 0x6090d0 : 0x508040;
                
                if (y >= baseY)
                    colour = table[y - baseY][(x < 64) ? x : 127 - x] * 0x10101;
                
                pixels[y * width + x] = colour;
            }
        }
    }
}
