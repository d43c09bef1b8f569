package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: creates the engine, shows it and runs its loop while the MIDlet is active.
 */
public class RaceMIDlet extends MIDlet
{
    public GameEngine engine;
    
    protected void startApp()
    {
        if (engine == null)
            engine = new GameEngine();
        
        Display.getDisplay(this).setCurrent(engine);
        engine.start();
    }
    
    protected void pauseApp()
    {
        engine.stop();
    }
    
    protected void destroyApp(boolean unconditional)
    {
        engine.stop();
    }
}
