package unnamed;

/**
 * The race's rules: the countdown, race and lap times, laps counted by passing the map's quarters
 * in order, fuel, crashes and messages.
 */
public class RaceState
{
    public static final int laps = 3;
    
    public int startCountdown = 2999, raceTime, lapNumber, lapBlink, lapValue, lapStart, bestTime;
    public int[] lapTimes = new int[laps];
    public boolean bestLap, finished, crashed;
    public int fuel = 75000, blinkTimer, messageId = -1, messageTime, arrowState, quarter = 1;
    
    /**
     * Runs the race for ms; returns true on the frame it finishes.
     */
    public boolean update(CarState car, MapData map, int keys, int ms)
    {
        if (startCountdown > 0)
        {
            startCountdown -= ms;
            return false;
        }
        
        if (!finished)
            raceTime += ms;
        
        lapBlink -= ms;
        messageTime += ms;
        arrowState = (raceTime / 250) & 1;
        
        // a crashed car stands still for two seconds
        if (crashed)
        {
            blinkTimer += ms;
            crashed = blinkTimer < 2000;
            return false;
        }
        
        int x = car.posX, y = car.posY;
        
        // an empty tank gives no throttle
        car.drive((fuel > 0) ? keys : (keys & ~CarState.UP), ms);
        fuel = Math.max(fuel - Math.abs(car.speed) * ms / CarState.topSpeed, 0);
        
        int tile = map.tileAt(car.posX, car.posY);
        
        if (tile < 0)
        {
            car.posX = x;
            car.posY = y;
            car.speed = car.revs = car.gearState = 0;
            crashed = true;
            blinkTimer = 0;
        }
        else if (tile > 0)
            car.speed -= car.speed * ms / 1000;
        
        if (finished)
            return false;
        
        int q = map.quarterAt(car.posX, car.posY);
        
        if (q == ((quarter + 1) & 3))
        {
            quarter = q;
            
            if (q == 1)
                return lap();
        }
        else if (q != quarter)
        {
            // the wrong way: the blinking arrow
            messageId = 20;
            messageTime = 0;
        }
        
        return false;
    }
    
    public boolean lap()
    {
        int time = raceTime - lapStart;
        lapStart = raceTime;
        lapTimes[lapNumber++] = time;
        lapBlink = 3000;
        
        // a lap faster than the best shows what it gained
        bestLap = (lapNumber > 1) && (time < bestTime);
        lapValue = bestTime - time;
        
        if ((lapNumber == 1) || bestLap)
            bestTime = time;
        
        // symbol 0 on the last lap
        if (lapNumber == laps - 1)
        {
            messageId = 0;
            messageTime = 0;
        }
        
        finished = lapNumber == laps;
        return finished;
    }
}
