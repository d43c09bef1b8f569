package unnamed;

import java.io.DataInputStream;

/**
 * A track file: bytes tileSize (a cell is 1 << tileSize world units), mapWidth and mapHeight,
 * shorts startX, startY and startHeading, then the tiles row by row: 0 road, above 0 terrain that
 * slows the car, below 0 terrain that stops it.
 */
public class MapData
{
    public int tileSize, mapWidth, mapHeight, startX, startY, startHeading;
    public byte[] tiles;
    
    public MapData(String path)
        throws Exception
    {
        DataInputStream i = new DataInputStream(getClass().getResourceAsStream(path));
        tileSize = i.readByte();
        mapWidth = i.readByte();
        mapHeight = i.readByte();
        startX = i.readShort();
        startY = i.readShort();
        startHeading = i.readShort();
        tiles = new byte[mapWidth * mapHeight];
        i.readFully(tiles);
        i.close();
    }
    
    public int tileAt(int x, int y)
    {
        return tiles[(y >> tileSize) * mapWidth + (x >> tileSize)];
    }
    
    // the map's quarters in driving order: 0 top left, 1 top right, 2 bottom right, 3 bottom left
    public int quarterAt(int x, int y)
    {
        int qx = (x >> tileSize) * 2 / mapWidth;
        
        if ((y >> tileSize) * 2 / mapHeight == 0)
            return qx;
        
        return 3 - qx;
    }
}
