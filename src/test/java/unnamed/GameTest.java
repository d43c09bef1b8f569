/*
 * Starts the real MIDlet headless in MicroEmulator with in-memory record stores, then stops its
 * loop thread and waits for it to end. From then on each test calls tick and paint itself, so
 * frames run in a set order. All tests share one static engine, so each one first chooses the
 * screen and menu item it needs through openScreen or startRace.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The menu, race, map and hi-score screens, run through the real MIDlet started headless in
 * MicroEmulator. The loop thread is stopped so that each test steps the frames itself.
 */
public class GameTest
{
    public static GameEngine game;
    
    @BeforeClass
    public static void start()
        throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.RaceMIDlet"});
        game = ((RaceMIDlet) MIDletBridge.getCurrentMIDlet()).engine;
        game.stop();
        game.thread.join();
    }
    
    public static void press(int key)
        throws Exception
    {
        game.keyPressed(key);
        // The one 30 ms tick takes the press before the key is released.
        game.tick(30);
        game.keyReleased(key);
    }
    
    public static Image paint()
    {
        Image img = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        // Painting also clears busy, so screens that wait for a paint accept keys again.
        game.paint(img.getGraphics());
        return img;
    }
    
    public static int pixel(Image img, int x, int y)
    {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so pixels compare as plain RGB.
        return rgb[0] & 0xffffff;
    }
    
    // the pixels of the text row at y
    public static int[] row(Image img, int y)
    {
        int[] rgb = new int[GameEngine.screenWidth * 12];
        img.getRGB(rgb, 0, GameEngine.screenWidth, 0, y, GameEngine.screenWidth, 12);
        return rgb;
    }
    
    // holds the keys for ms of race frames
    public static void drive(int[] held, int ms)
        throws Exception
    {
        for (int k : held)
            game.keyPressed(k);
        
        // The ticks round up: 3000 ms is 100 ticks and 1500 ms is 50.
        for (int t = 0; t < ms; t += 30)
            game.tick(30);
        
        for (int k : held)
            game.keyReleased(k);
    }
    
    public static void startRace(int car)
        throws Exception
    {
        game.carIndex = car;
        game.openScreen(0, 0, true);
        press(-5);
        // This paint clears the busy flag set by showScreen.
        paint();
    }
    
    @Test
    public void menuOpensHiScoresAndTheirBackKeyReturnsToItem2()
        throws Exception
    {
        game.openScreen(0, 0, true);
        // Two downs move from item 0 to item 2, and select opens screen 12.
        press(-2);
        press(-2);
        press(-5);
        assertEquals(12, game.screen);
        press(-7);
        assertEquals(0, game.screen);
        assertEquals(2, game.menuItem);
    }
    
    @Test
    public void menuCyclesTrackAndCar()
        throws Exception
    {
        game.openScreen(0, 1, true);
        // Track 0 to the left gives (0 - 1 + 2) % 2 = 1; to the right it wraps back to 0. Cars
        // wrap in the same way over three names.
        press(-3);
        assertEquals(1, game.trackIndex);
        press(-4);
        assertEquals(0, game.trackIndex);
        game.openScreen(0, 3, true);
        press(-3);
        assertEquals(2, game.carIndex);
        press(-4);
        assertEquals(0, game.carIndex);
    }
    
    @Test
    public void raceFollowsTheKeys()
        throws Exception
    {
        startRace(0);
        assertEquals(20, game.screen);
        // 100 idle ticks use up the 2999 ms countdown, leaving the needle at rest and the wheel
        // centred.
        drive(new int[0], 3000);
        assertEquals(220, game.cockpit.needleAngle);
        assertEquals(0, game.cockpit.steerFrame);
        
        drive(new int[] {-1, -4}, 1500);
        assertTrue(game.raceState.raceTime > 0);
        assertTrue(game.cockpit.needleAngle < 220);
        // cockpit 0 turns right with mirrored frames
        assertEquals(-5, game.cockpit.steerFrame);
        
        // the dashboard under the gauges, then the speedometer's rim over the view
        Image img = paint();
        short[][] table = game.cockpit.cockpitTable;
        // The bottom-left pixel must be the last cockpit-table row's first texel spread into grey
        // by 0x10101.
        assertEquals(table[table.length - 1][0] * 0x10101, pixel(img, 0, GameEngine.screenHeight - 1));
        assertEquals(0xc0c0c0, pixel(img, 108, 1));
    }
    
    @Test
    public void mapFollowsTheCarAndItsKeysResumeOrQuit()
        throws Exception
    {
        startRace(0);
        drive(new int[] {-1}, 5000);
        press(-5);
        assertEquals(21, game.screen);
        // keys wait until the map is painted
        press(-6);
        assertEquals(21, game.screen);
        int time = game.raceState.raceTime;
        Image img = paint();
        MapScreen map = game.mapScreen;
        // The car is the 0xffee77 pixel at its map position.
        assertEquals(0xffee77, pixel(img, map.toMapX(game.carState.posX), map.toMapY(game.carState.posY)));
        
        // the race stands still while the map shows
        game.tick(30);
        assertEquals(time, game.raceState.raceTime);
        press(-5);
        assertEquals(20, game.screen);
        
        int x = map.toMapX(game.carState.posX), y = map.toMapY(game.carState.posY);
        drive(new int[] {-1}, 1500);
        // In the race -6 is a select key too, so it opens the map again.
        press(-6);
        img = paint();
        assertEquals(0xffee77, pixel(img, map.toMapX(game.carState.posX), map.toMapY(game.carState.posY)));
        // The old spot must no longer show the car, so the dot moved.
        assertNotEquals(0xffee77, pixel(img, x, y));
        press(-7);
        assertEquals(0, game.screen);
        assertEquals(0, game.menuItem);
    }
    
    @Test
    public void aFinishedRaceIsKeptAndShownInHiScores()
        throws Exception
    {
        startRace(1);
        drive(new int[0], 3000);
        
        // three laps on track 0, passing its quarters in order
        for (int lap = 0; lap < 3; lap++)
        {
            // RaceState starts in quarter 1 and counts a lap on entering quarter 1 from 0, so
            // these cells must lie in quarters 2, 3, 0 and 1; each is held for 600 ms.
            for (int[] cell : new int[][] {{56, 40}, {20, 56}, {8, 20}, {40, 8}})
            {
                game.carState.posX = (cell[0] << 8) + 128;
                game.carState.posY = (cell[1] << 8) + 128;
                drive(new int[0], 600);
            }
        }
        
        RaceState race = game.raceState;
        assertTrue(race.finished);
        // A new HiScores reads what race() saved after the finish.
        HiScores kept = new HiScores(game);
        assertEquals(race.raceTime, kept.getScore(0, 1, false));
        assertEquals(race.bestTime, kept.getScore(0, 1, true));
        
        // row 0 cycles the tracks and row 1 the cars, and the screen shows the chosen slot
        game.openScreen(0, 2, true);
        press(-5);
        // On row 0, left takes the track from 0 to 1, and a second left brings it back to 0 before
        // down moves to row 1.
        press(-3);
        HiScores shown = game.hiScores;
        assertEquals(1, shown.trackIndex);
        press(-3);
        press(-2);
        press(-3);
        assertEquals(2, shown.carIndex);
        // This left brings the car from 2 back to 1, the car raced, so rows 3 and 5 must match
        // drawNumber's output for the two times.
        press(-3);
        Image img = paint();
        Image want = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        Graphics g = want.getGraphics();
        Resources.drawBackground(g);
        Resources.drawNumber(g, race.raceTime, -2, GameEngine.centerX, Layout.rowY[3], Graphics.TOP | Graphics.HCENTER);
        Resources.drawNumber(g, race.bestTime, -2, GameEngine.centerX, Layout.rowY[5], Graphics.TOP | Graphics.HCENTER);
        assertArrayEquals(row(want, Layout.rowY[3]), row(img, Layout.rowY[3]));
        assertArrayEquals(row(want, Layout.rowY[5]), row(img, Layout.rowY[5]));
    }
    
    @Test
    public void onlyALowerTimeReplacesAHiScore()
    {
        HiScores scores = new HiScores(game);
        scores.clear();
        // A first time and a lower one both give 4; an equal time gives -1 and is not stored.
        assertEquals(4, scores.recordScore(1, 1, 5000, false));
        assertEquals(-1, scores.recordScore(1, 1, 5000, false));
        assertEquals(4, scores.recordScore(1, 1, 4000, false));
        assertEquals(4000, scores.getScore(1, 1, false));
    }
    
    @Test
    public void aShortRecordClearsTheHiScores()
    {
        // one whole slot, then half of the next
        byte[] data = new byte[12];
        data[3] = 100;
        // The short record goes straight into the store HiScores reads, and the test expects it to
        // be dropped, so the slot reads 0 even with byte 3 set.
        Storage.write("HiRa", data);
        assertEquals(0, new HiScores(game).getScore(0, 0, false));
    }
}
