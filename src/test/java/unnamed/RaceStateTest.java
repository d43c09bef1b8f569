/*
 * Steps RaceState and CarState directly on track 0, without the canvas. setUp places the car and
 * runs the countdown out. The helpers move the standing car from cell to cell, so laps, messages,
 * crashes and fuel can be checked with exact times.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The race rules that the cockpit overlay shows, on track 0: a ring road with walls at the edge.
 */
public class RaceStateTest
{
    public MapData map;
    public CarState car;
    public RaceState race;
    
    @Before
    public void setUp()
        throws Exception
    {
        map = new MapData("/track0.map");
        car = new CarState();
        car.place(map);
        race = new RaceState();
        // 100 steps of 30 ms take the 2999 ms countdown to -1.
        run(0, 3000);
    }
    
    public boolean run(int keys, int ms)
    {
        boolean finished = false;
        
        for (int t = 0; t < ms; t += 30)
            finished |= race.update(car, map, keys, 30);
        
        return finished;
    }
    
    // puts the standing car on the road cell x, y for ms
    public boolean at(int x, int y, int ms)
    {
        // Cells are 256 units wide, so adding 128 puts the car at the cell's centre.
        car.posX = (x << 8) + 128;
        car.posY = (y << 8) + 128;
        return run(0, ms);
    }
    
    public boolean lap(int ms)
    {
        // The wait in quarter 2's cell sets most of the lap time, then three 30 ms steps pass
        // quarters 3, 0 and 1.
        at(56, 40, ms);
        at(20, 56, 30);
        at(8, 20, 30);
        return at(40, 8, 30);
    }
    
    @Test
    public void lapsInQuarterOrderFinishTheRace()
    {
        assertTrue(race.startCountdown <= 0);
        assertFalse(lap(3000));
        assertEquals(1, race.lapNumber);
        assertEquals(race.raceTime, race.lapTimes[0]);
        assertEquals(3000, race.lapBlink);
        assertFalse(race.bestLap);
        
        int first = race.lapTimes[0];
        // The second lap is about 1500 ms shorter, so it is a best lap; lapNumber 2 equals laps -
        // 1, which shows symbol 0.
        assertFalse(lap(1500));
        assertTrue(race.bestLap);
        assertEquals(first - race.lapTimes[1], race.lapValue);
        // the last lap shows symbol 0
        assertEquals(0, race.messageId);
        
        assertTrue(lap(6000));
        assertTrue(race.finished);
        assertFalse(race.bestLap);
        assertEquals(race.lapTimes[1], race.bestTime);
        int time = race.raceTime;
        run(0, 300);
        assertEquals(time, race.raceTime);
    }
    
    @Test
    public void theWrongWayShowsTheArrow()
    {
        // From quarter 1, this cell's quarter is neither 1 nor the next one, 2, so the arrow
        // shows.
        at(20, 8, 30);
        assertEquals(20, race.messageId);
        assertEquals(0, race.lapNumber);
    }
    
    @Test
    public void downBrakesThenReverses()
    {
        // About 34 steps of 210 bring the speed to about 7140; ten braking steps of 600 take off
        // 6000, so the speed stays above 0.
        run(CarState.UP, 1000);
        run(CarState.DOWN, 300);
        assertTrue(car.speed > 0);
        assertEquals(0, car.gearState);
        run(CarState.DOWN, 2000);
        assertTrue(car.speed < 0);
        assertEquals(1, car.gearState);
    }
    
    @Test
    public void aWallStopsTheCarForAMoment()
    {
        car.posX = 2 * 256 + 10;
        car.heading = 270;
        car.angle = 270 << 6;
        car.speed = CarState.topSpeed;
        // One step at top speed moves 28672 * 30 / 8192 = 105 units left, from 522 to 417, into
        // cell 1 at the edge, so the car is put back and stopped.
        run(CarState.UP, 30);
        assertTrue(race.crashed);
        assertEquals(0, car.speed);
        assertEquals(2 * 256 + 10, car.posX);
        // blinkTimer reaches 1950 after 65 steps, still under 2000; two more steps bring it to
        // 2010 and end the crash.
        run(CarState.UP, 1950);
        assertTrue(race.crashed);
        run(CarState.UP, 60);
        assertFalse(race.crashed);
    }
    
    @Test
    public void anEmptyTankGivesNoThrottle()
    {
        run(CarState.UP, 1000);
        assertTrue(race.fuel < 75000);
        race.fuel = 0;
        int speed = car.speed;
        // With no throttle the car rolls out by 90 per step.
        run(CarState.UP, 300);
        assertTrue(car.speed < speed);
    }
}
