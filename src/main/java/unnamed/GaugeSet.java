package unnamed;

import java.io.DataInputStream;

/**
 * A .eis file: a byte count, then per entry the frame's x offset in the set, the set width, the
 * base offset, the y offset (shorts) and the frame itself.
 */
public class GaugeSet
{
    public int count;
    public short[] frames, widths, baseOffsets, yOffsets;
    public Gauge[] gauges;
    
    public GaugeSet(String path)
        throws Exception
    {
        DataInputStream i = new DataInputStream(getClass().getResourceAsStream(path));
        count = i.readByte();
        frames = new short[count];
        widths = new short[count];
        baseOffsets = new short[count];
        yOffsets = new short[count];
        gauges = new Gauge[count];
        
        for (int j = 0; j < count; j++)
        {
            frames[j] = i.readShort();
            widths[j] = i.readShort();
            baseOffsets[j] = i.readShort();
            yOffsets[j] = i.readShort();
            gauges[j] = new Gauge(i);
        }
        
        i.close();
    }
}
