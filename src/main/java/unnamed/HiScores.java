/*
 * Keeps the best total time and the best lap time for each track and car slot, three slots per
 * track, in two parallel int arrays. The arrays persist in the record "HiRa" as score/time int
 * pairs. The constructor loads them, and missing, empty or unreadable data resets every slot to
 * zero. recordScore changes memory only, so save has to be called to persist it. open sets the
 * browsing selection and shows screen 12, where draw shows the stored times and handleKey cycles
 * the track and car.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class HiScores
{
    public GameEngine game;
    public int[] scores, times;
    public int carIndex, trackIndex, cursorRow;
    /**
     * Array sizes come from both values; trackCount is copied from the game once, at construction.
     */
    public int entriesPerTrack, trackCount;
    
    public HiScores(GameEngine ge)
    {
        game = ge;
        
        entriesPerTrack = 3;
        trackCount = game.trackCount;
        
        load();
    }
    
    public void load()
    {
        // The arrays are reallocated on each load, so their size follows the current trackCount.
        scores = new int[trackCount * entriesPerTrack];
        times = new int[trackCount * entriesPerTrack];
        
        byte[] data = Storage.read("HiRa");
        
        if ((data == null) || (data.length == 0))
        {
            clear();
            return;
        }
        
        try
        {
            DataInputStream i = new DataInputStream(new ByteArrayInputStream(data));
            int j = trackCount * entriesPerTrack;
            
            // Eight bytes per slot, score first: 4 tracks give 12 slots and 96 bytes. Data that is
            // too short throws, and clear then wipes even the slots already read.
            for (int k = 0; k < j; k++)
            {
                scores[k] = i.readInt();
                times[k] = i.readInt();
            }
            
            i.close();
        }
        catch (Exception e)
        {
            clear();
        }
    }
    
    public void save()
    {
        ByteArrayOutputStream bao;
        byte[] data;
        
        try
        {
            bao = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bao);
            int j = trackCount * entriesPerTrack;
            
            for (int i = 0; i < j; i++)
            {
                o.writeInt(scores[i]);
                o.writeInt(times[i]);
            }
            
            // DataOutputStream writes straight through to bao, so the bytes are complete before
            // close.
            data = bao.toByteArray();
            o.close();
        }
        catch (Exception e)
        {
            // On failure the in-memory times are zeroed and nothing is written.
            clear();
            return;
        }
        
        Storage.write("HiRa", data);
    }
        
    public int recordScore(int track, int car, int totTime, boolean bestLap)
    {
        // car must be 0..2, or the slot falls into the next track. For example, track 2 and car 1
        // give slot 7.
        int idx = track * entriesPerTrack + car;
        
        // A stored value of zero or less counts as empty, so any time replaces it. An equal time
        // does not, and the method then returns -1.
        if (bestLap)
        {
            if ((times[idx] <= 0) || (totTime < times[idx]))
            {
                times[idx] = totTime;
                return idx;
            }
        }
        else
        {
            if ((scores[idx] <= 0) || (totTime < scores[idx]))
            {
                scores[idx] = totTime;
                return idx;
            }
        }
        
        return -1;
    }
    
    public int getScore(int track, int car, boolean bestLap)
    {
        // Uses the same slot formula as recordScore, with no range check.
        int index = track * entriesPerTrack + car;
        
        if (bestLap)
            return times[index];
        else
            return scores[index];
    }
    
    public void clear()
    {
        int j = trackCount * entriesPerTrack;
        for (int i = 0; i < j; i++)
        {
            scores[i] = 0;
            times[i] = 0;
        }
    }
    
    public void openFirstPage()
    {
        open(0, 0);
    }
    
    public void open(int track, int car)
    {
        cursorRow = 0;
        trackIndex = track;
        carIndex = car;
        
        // Fields are set before the screen switch so the first draw already uses them.
        game.showScreen(12);
    }
    
    public void draw(Graphics g)
    {
        Resources.drawBackground(g);
        g.setColor(0xffffff);
        g.drawString("HI SCORES", GameEngine.centerX, 2, Graphics.TOP | Graphics.HCENTER);
        // cursorRow is only 0 or 1, so the arrows mark either the track row or the car row.
        g.drawImage(Resources.cursorLeft, 16, Layout.rowY[cursorRow] + 3, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(Resources.cursorRight, 112, Layout.rowY[cursorRow] + 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0);
        g.drawString(TrackNames.names[trackIndex], GameEngine.centerX, Layout.rowY[0], Graphics.TOP | Graphics.HCENTER);
        g.drawString(game.carNames[carIndex], GameEngine.centerX, Layout.rowY[1], Graphics.TOP | Graphics.HCENTER);
        g.drawString("BEST TIME:", GameEngine.centerX, Layout.rowY[2], Graphics.TOP | Graphics.HCENTER);
        // trackIndex is passed as the track slot and carIndex as the entry, as open sets them.
        Resources.drawNumber(g, getScore(trackIndex, carIndex, false), -2, GameEngine.centerX, Layout.rowY[3], Graphics.TOP | Graphics.HCENTER);
        g.drawString("BEST LAP:", GameEngine.centerX, Layout.rowY[4], Graphics.TOP | Graphics.HCENTER);
        Resources.drawNumber(g, getScore(trackIndex, carIndex, true), -2, GameEngine.centerX, Layout.rowY[5], Graphics.TOP | Graphics.HCENTER);
        Hud.drawHints(g, -1, 1);
    }
    
    public void handleKey(int cmd, int keyboardState)
    {
        // switch between the two selectable rows
        if ((cmd == -2) || (cmd == -1))
        {
            // With two rows, adding one and masking with 1 toggles 0 and 1, so up and down act
            // alike.
            cursorRow++;
            cursorRow &= 1;
        }
        
        // cycle the value of the selected row
        if ((cmd == -4) || (cmd == -3))
        {
            int dir = 1;

            if (cmd == -3)
                dir = -1;

            if (cursorRow == 0)
            {
                // Java's % keeps the sign, so -1 becomes the last track after adding trackCount.
                trackIndex = (trackIndex + dir) % trackCount;
                if (trackIndex < 0)
                    trackIndex += trackCount;
            }

            if (cursorRow == 1)
            {
                // Cycles the car through 0..2; -1 wraps to 2 as in the track case.
                carIndex = (carIndex + dir) % entriesPerTrack;
                if (carIndex < 0)
                    carIndex += entriesPerTrack;
            }
        }
        
        if (cmd == -7)
        {
            game.openScreen(0, 2, true);
        }
        
        // Refreshes after every key, including keys with no effect.
        game.refresh();
    }
}
