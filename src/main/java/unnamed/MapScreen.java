/*
 * Draws a top-down minimap of the track with an arrow for the car. The constructor takes the map
 * size and a shared pixel buffer from the game and builds a 256-entry palette. loadCarState
 * snapshots car position and heading, and draw uses that snapshot, so the arrow shows the car as
 * of the last loadCarState. drawTiles colours signed tile values at double scale, block by block,
 * and toMapX/toMapY place world coordinates on the same grid. handleInput leaves the map on key -7
 * or shows screen 20 on -6 or -5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MapScreen
{
    public GameEngine game;
    
    public int[] colorTable;
    /**
     * Shared buffer reused for every block; it must hold at least 32 * 32 ints.
     */
    public static int[] mapPixels;
    public int carX, carY, carHeading;
    public int tileSize, mapWidth, mapHeight;
    /**
     * shiftBits is one less than tileSize, so a coordinate lands at about twice x >> tileSize,
     * matching the 2x2 pixels drawTiles gives each cell.
     */
    public static int scaleShift = 2, minShift = 1, shiftBits;
    
    public MapScreen(GameEngine ge)
    {
        game = ge;
        
        mapPixels = game.mapSource.pixels;
        tileSize = game.mapData.tileSize;
        mapWidth = game.mapData.mapWidth;
        mapHeight = game.mapData.mapHeight;
        
        shiftBits = tileSize - minShift;
        
        int[][] colors = {
                           {84, 37, 0x78, 0},
                           {174, 76, 0x78, 0x30},
                           {220, 139, 0xbb, 0x7f},
                           {84, 37, 0, 0x80},
                           {174, 76, 0, 0xb0},
                           {220, 139, 67, 256}
                         };
        
        // Tile values -128..127 index this palette after adding 128, and entry 128, tile value 0,
        // is forced to 0.
        colorTable = ImageUtil.makePalette(colors, 256);
        colorTable[128] = 0;
    }
    
    public void loadCarState()
    {
        carX = game.carState.posX;
        carY = game.carState.posY;
        carHeading = game.carState.heading;
    }
    
    public void handleInput()
    {
        int key = game.readKey();
        
        // Keys are ignored while the game is busy; 0 means no key.
        if (game.busy || (key == 0))
            return;
        
        switch (key)
        {
            case -7:
                game.openScreen(0, 0, true);
                break;

            case -6:
            case -5:
                game.showScreen(20);
                game.refresh();
                break;
        }
    }
    
    public void draw(Graphics g)
    {
        int mapX, mapY, cX1, cY1, cX2, cY2, cHead, i, j;
        
        g.setColor(0xffffff);
        g.drawString(game.carNames[game.carIndex] + " - MAP", GameEngine.centerX, 2, Graphics.TOP | Graphics.HCENTER);
        drawTiles(g);
        
        mapX = toMapX(carX);
        mapY = toMapY(carY);
        
        // arrow head corners, 20 units to either side of the heading
        cHead = Trig.cos(carHeading - 20);
        // Wings are 70 units and the tip 120 units, each scaled down by 8192; y is subtracted
        // because screen y grows downward.
        cX1 = mapX + (70 * Trig.sin(carHeading - 20) >> 13);
        cY1 = mapY - (70 * cHead >> 13);
        cHead = Trig.cos(carHeading + 20);
        cX2 = mapX + (70 * Trig.sin(carHeading + 20) >> 13);
        cY2 = mapY - (70 * cHead >> 13);
        
        cHead = Trig.cos(carHeading);
        i = mapX + (120 * Trig.sin(carHeading) >> 13);
        j = mapY - (120 * cHead >> 13);
        
        g.setColor(0xffee77);
        
        // 3x3 dot centred on the car.
        g.fillRect(mapX - 1, mapY - 1, 3, 3);
        g.drawLine(mapX, mapY, i, j);
        g.drawLine(cX1, cY1, i, j);
        g.drawLine(cX2, cY2, i, j);
        Hud.drawHints(g, 0, 2);
    }
    
    public int toMapX(int x)
    {
        return x >> shiftBits;
    }
    
    public int toMapY(int y)
    {
        // The 18 offset matches the top margin drawTiles uses for its blocks.
        return 18 + (y >> shiftBits);
    }
    
    public void drawTiles(Graphics g)
    {
        // A fixed 4x4 grid of 16-cell blocks, so at most 64x64 cells are shown as a 128x128 pixel
        // area starting 18 pixels down.
        int bx = 0, by = 0, bdx = 16, bdy = 16, j = 4, k = 4, l, i1, j1, k1, k2, px, x1, y1, x2, y2, bh, bw;
        byte[] tiles = game.mapData.tiles;
        
        for (k2 = 0; k2 < k; k2++)
        {
            y2 = by + k2 * bdy;
            y1 = y2 + bdy;
            
            // Clamped to the last row because each cell reads its neighbour below; that row is
            // only used as a neighbour.
            if (y1 >= mapHeight)
                y1 = mapHeight - 1;
            
            // Pixel height is twice the cell count: a full block of 16 gives 32. A block past the
            // map edge gets zero or less and is skipped.
            bh = (y1 - y2) << 1;
            
            for (i1 = 0; i1 < j; i1++)
            {
                x2 = bx + i1 * bdx;
                x1 = x2 + bdx;
                
                if (x1 >= mapWidth)
                    x1 = mapWidth - 1;
                
                bw = (x1 - x2) << 1;
                
                if ((bh > 0) && (bw > 0))
                {
                    l = 0;

                    // each map cell becomes a 2x2 block, interpolated with its neighbours
                    for (j1 = y2; j1 < y1; j1++)
                    {
                        k1 = x2 + j1 * mapWidth;

                        for (px = x2; px < x1; px++)
                        {
                            // Averages with the right, lower and diagonal neighbours; the +128
                            // turns signed tile values into palette indexes 0..255.
                            mapPixels[l] = colorTable[tiles[k1] + 128];
                            mapPixels[l + 1] = colorTable[((tiles[k1] + tiles[k1 + 1]) >> 1) + 128];
                            mapPixels[l + bw] = colorTable[((tiles[k1] + tiles[k1 + mapWidth]) >> 1) + 128];
                            mapPixels[l + bw + 1] = colorTable[((tiles[k1] + tiles[k1 + 1] + tiles[k1 + mapWidth] + tiles[k1 + mapWidth + 1]) >> 2) + 128];

                            k1++;
                            l += 2;
                        }
                        // Each cell filled two pixels on this line and two on the next via l + bw,
                        // so skip that second line.
                        l += bw;
                    }

                    // Blocks are placed on a 32-pixel grid, 18 pixels below the top.
                    ImageUtil.drawPixels(g, mapPixels, 0, bw, i1 * 32, 18 + k2 * 32, bw, bh, false);
                }
            }
        }
    }
}
