package unnamed;

/**
 * Sine and cosine of an angle in degrees, scaled by 1024.
 */
public class Trig
{
    public static int sin(int angle)
    {
        return (int) Math.floor(Math.sin(Math.toRadians(angle)) * 1024 + 0.5);
    }
    
    public static int cos(int angle)
    {
        return sin(angle + 90);
    }
}
