package unnamed;

/**
 * The car, driven by the held keys. Heading is in degrees, 0 up the map and growing to the right;
 * posY grows down the map.
 */
public class CarState
{
    public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, topSpeed = 28672;
    
    public int cockpitId, speed, revs, gearState, steer, steerRange = 1024, posX, posY, heading;
    // the heading in 1/64 degrees, so that slow turns add up
    public int angle;
    
    public void place(MapData map)
    {
        posX = map.startX;
        posY = map.startY;
        heading = map.startHeading;
        angle = heading << 6;
        speed = steer = revs = gearState = 0;
    }
    
    public void drive(int keys, int ms)
    {
        // up accelerates, down brakes then reverses, no key rolls out
        if ((keys & UP) != 0)
            speed = Math.min(speed + 7 * ms, topSpeed);
        else if ((keys & DOWN) != 0)
            speed = Math.max(speed - ((speed > 0) ? 20 : 5) * ms, -12288);
        else if (speed > 0)
            speed = Math.max(speed - 3 * ms, 0);
        else
            speed = Math.min(speed + 3 * ms, 0);
        
        gearState = (speed < 0) ? 1 : 0;
        revs = Math.abs(speed) >> 5;
        
        // steer while held, centre when released
        int target = ((keys & RIGHT) != 0) ? steerRange : ((keys & LEFT) != 0) ? -steerRange : 0;
        steer += Math.max(-4 * ms, Math.min(4 * ms, target - steer));
        
        angle = ((angle + ((steer * (speed >> 6)) >> 10) * ms / 58) % 23040 + 23040) % 23040;
        heading = angle >> 6;
        
        // divisions round toward zero, so a car heading nearly straight does not drift
        int d = speed * ms / 8192;
        posX += Trig.sin(heading) * d / 1024;
        posY -= Trig.cos(heading) * d / 1024;
    }
}
