/*
 * Runs the game on a full-screen canvas. A loop thread calls tick about every 30 ms with the
 * elapsed time. Key events are kept two ways: lastKey holds one press until tick takes it, and
 * keys holds the arrows still held down. tick sends the press to the current screen, and paint
 * draws that screen. The race screen runs every frame, whether or not a key came; the other
 * screens act only on a key. Screen changes go through showScreen, which sets busy until the next
 * paint clears it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and game loop. Screens: 0 the main menu, 12 hi scores, 20 the race, 21
 * the track map.
 */
public class GameEngine extends Canvas implements Runnable
{
    public static final int screenWidth = 128, screenHeight = 160, centerX = 64;
    public static final String[] menuItems = {"RACE", "TRACK: ", "HI SCORES", "CAR: "};
    
    public CarState carState = new CarState();
    public RaceState raceState;
    public MapData mapData;
    public RenderContext mapSource = new RenderContext(screenWidth, screenHeight);
    public HiScores hiScores;
    public Cockpit cockpit;
    public MapScreen mapScreen;
    public String[] carNames = {"COUPE", "RALLY", "TRUCK"};
    /**
     * trackIndex stays in 0..trackCount-1, and drawMenu looks it up in TrackNames.names, so
     * trackCount must not exceed that array's length.
     */
    public int trackCount = 2, trackIndex, carIndex, screen, menuItem, lastKey, keys;
    public boolean busy, running;
    public Thread thread;
    
    public GameEngine()
    {
        setFullScreenMode(true);
        
        try
        {
            Resources.load();
        }
        catch (Exception e)
        {
            // A failed load is only logged, so the constructor goes on and the images it did not
            // reach stay null.
            Storage.logError(e, "Zasoby");
        }
        
        hiScores = new HiScores(this);
    }
    
    public void start()
    {
        running = true;
        thread = new Thread(this);
        thread.start();
    }
    
    public void stop()
    {
        running = false;
    }
    
    public void run()
    {
        long last = System.currentTimeMillis();
        
        while (running)
        {
            long now = System.currentTimeMillis();
            
            try
            {
                // Capping the step at 50 ms keeps a long stall, such as a pause, from jumping the
                // race forward in one frame; the step measured also includes the previous
                // iteration's sleep.
                tick((int) Math.min(now - last, 50));
                Thread.sleep(30);
            }
            catch (Exception e)
            {
                // Any exception from a frame is logged and the loop carries on with the next one.
                Storage.logError(e, "Petla");
            }
            
            last = now;
        }
    }
    
    /**
     * One frame of the game, ms after the last.
     */
    public void tick(int ms)
        throws Exception
    {
        if (screen == 21)
        {
            // The map screen handles its own input and race() is never called, so the race clock
            // stands still while the map shows.
            mapScreen.handleInput();
            return;
        }
        
        // Taking the key clears lastKey, so each press is handled in one frame only.
        int key = readKey();
        
        if (screen == 20)
            race(key, ms);
        else if (key == 0)
            return;
        else if (screen == 12)
            hiScores.handleKey(key, keys);
        else
            menuKey(key);
    }
    
    public void menuKey(int key)
        throws Exception
    {
        boolean select = (key == -5) || (key == -6);
        int dir = (key == -4) ? 1 : (key == -3) ? -1 : 0;
        
        // Up adds 3 and down adds 1, modulo 4, so from item 0 up goes to 3 and down goes to 1; on
        // items 1 and 3 any other key applies dir, which is 0 for keys that are not left or right.
        if ((key == -1) || (key == -2))
            menuItem = (menuItem + ((key == -1) ? 3 : 1)) % 4;
        else if ((menuItem == 0) && select)
            startRace();
        else if ((menuItem == 2) && select)
            hiScores.openFirstPage();
        else if (menuItem == 1)
            trackIndex = (trackIndex + dir + trackCount) % trackCount;
        else if (menuItem == 3)
            carIndex = (carIndex + dir + carNames.length) % carNames.length;
        
        refresh();
    }
    
    public void startRace()
        throws Exception
    {
        busy = true;
        // The map must be loaded before place() reads its start position and heading.
        mapData = new MapData("/track"+ trackIndex +".map");
        carState.cockpitId = carIndex;
        carState.place(mapData);
        raceState = new RaceState();
        cockpit = new Cockpit(this);
        Cockpit.loadGauges();
        mapScreen = new MapScreen(this);
        showScreen(20);
    }
    
    public void race(int key, int ms)
    {
        if ((key == -5) || (key == -6))
        {
            // Either select key opens the map and returns before update, so that frame adds no
            // race time.
            mapScreen.loadCarState();
            showScreen(21);
            return;
        }
        
        // the finished race's time and best lap go to the hi scores
        if (raceState.update(carState, mapData, keys, ms))
        {
            // update returns true only on the finishing frame, so each race is recorded once: its
            // total time, then its best lap, for the same track and car.
            hiScores.recordScore(trackIndex, carIndex, raceState.raceTime, false);
            hiScores.recordScore(trackIndex, carIndex, raceState.bestTime, true);
            hiScores.save();
        }
        
        cockpit.updateNeedle(carState.revs, ms);
        cockpit.updateSteer();
        refresh();
    }
    
    public void showScreen(int id)
    {
        // busy until the new screen is painted
        busy = true;
        screen = id;
        refresh();
    }
    
    /**
     * Unlike showScreen, this does not set busy, and it repaints only if asked.
     */
    public void openScreen(int menu, int item, boolean refresh)
    {
        menuItem = item;
        screen = menu;
        
        if (refresh)
            refresh();
    }
    
    public void refresh()
    {
        repaint();
    }
    
    public int readKey()
    {
        int key = lastKey;
        lastKey = 0;
        return key;
    }
    
    protected void keyPressed(int key)
    {
        // Only the latest press is kept, so two presses between ticks lose the first.
        lastKey = key;
        keys |= keyBit(key);
    }
    
    protected void keyReleased(int key)
    {
        keys &= ~keyBit(key);
    }
    
    // the arrows -1 up, -2 down, -3 left, -4 right become CarState's UP, DOWN, LEFT, RIGHT
    public static int keyBit(int key)
    {
        // For example -3 gives 1 << 2 = 4, LEFT; the select keys -5 and -6 and all other keys give
        // 0, so keys only ever holds arrow bits.
        return ((key < 0) && (key > -5)) ? 1 << (-key - 1) : 0;
    }
    
    protected void paint(Graphics g)
    {
        // the screens draw 128 wide; the canvas may be wider
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        try
        {
            if (screen == 20)
            {
                // The race view is built in the pixel buffer (world, then gauges), copied to the
                // screen, and only then is the HUD drawn straight onto the Graphics over it.
                mapSource.render(cockpit.cockpitTable);
                cockpit.drawGauges(mapSource, 0);
                ImageUtil.drawPixels(g, mapSource.pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, false);
                cockpit.drawHud(g);
            }
            else if (screen == 12)
                hiScores.draw(g);
            else if (screen == 21)
                mapScreen.draw(g);
            else
                drawMenu(g);
        }
        catch (Exception e)
        {
            Storage.logError(e, "Rysowanie");
        }
        
        // busy is cleared even when drawing failed, so input is never held back for good.
        busy = false;
    }
    
    public void drawMenu(Graphics g)
    {
        // Aligned with menuItems: only TRACK and CAR get a value after their label.
        String[] values = {"", TrackNames.names[trackIndex], "", carNames[carIndex]};
        
        Resources.drawBackground(g);
        g.setColor(0xffffff);
        g.drawString("MENU", centerX, 2, Graphics.TOP | Graphics.HCENTER);
        // The two cursors mark the chosen row at x 8 and 120, 3 pixels below its text top.
        g.drawImage(Resources.cursorLeft, 8, Layout.rowY[menuItem] + 3, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(Resources.cursorRight, 120, Layout.rowY[menuItem] + 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        
        for (int i = 0; i < menuItems.length; i++)
            g.drawString(menuItems[i] + values[i], centerX, Layout.rowY[i], Graphics.TOP | Graphics.HCENTER);
    }
}
