/*
 * Builds the cockpit view: a Cockpit copies the car's cockpit id into the static cockpitId and
 * loads a per-cockpit table of 0..255 values from a resource. loadGauges loads the left and right
 * gauge sets into Resources under names built from that id, so a Cockpit must exist before it
 * runs. updateNeedle and updateSteer turn car speed, steering and revs into needleAngle and
 * steerFrame. drawHud and drawGauges read those two fields as last set. Every per-cockpit array
 * below is indexed by cockpitId, so each needs one entry per cockpit id in use.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Cockpit
{
    public GameEngine game;
    public CarState car;
    
    /**
     * Per-cockpit steering frame limit: the steered frame stays within plus or minus (limit - 1),
     * except that cockpit 2 in gear uses limit and limit + 1.
     */
    public static final int[] gearLimits = {6, 6, 4};
    /**
     * Per-cockpit sign applied to steering; -1 mirrors the frame direction. A 0 entry would select
     * the unsigned 0..limit mapping in updateSteer.
     */
    public static final byte[] gearSigns = {-1, 1, 1};
    /**
     * Per-cockpit x shift added when drawMirrored steering frames are placed in drawGauges.
     */
    public static final int[] gearOffsets = {-2, 2, 0};
    /**
     * Per-cockpit y values for drawNumber: [0] race time, [1] best lap value, [2] lap time when a
     * best lap is shown, [3] lap time otherwise.
     */
    public static final int[][] hudPositions = {
                                                {5, 18, 36, 23},
                                                {3, 16, 34, 21},
                                                {3, 16, 34, 21}
                                               };
    /**
     * Symbol centres: index 0 messages, 1 pit, warning, blink and countdown digits, 2 arrow, 3
     * finish flag.
     */
    public static final int[] xPositions = {72, 70, 74, 70};
    public static final int[] yPositions = {46, 46, 52, 66};
    /**
     * X of the needle pivot, 20 pixels in from the right edge; the pivot's y is 20 in drawHud.
     */
    public static final int gaugeX = GameEngine.screenWidth - 20;
    public static final int[] lastValues = {0, 0, 0};
    
    /**
     * One row per table line, each holding 64 values from 0 to 255 kept as shorts.
     */
    public short[][] cockpitTable;
    public int tableWidth;
    public static int cockpitId, loadState;
    /**
     * needleAngle -100 means the needle has not been placed yet.
     */
    public int needleAngle, steerFrame;
    
    public Cockpit(GameEngine ge)
    {
        game = ge;
        car = game.carState;
        
        cockpitId = car.cockpitId;
        // The -100 marker makes the first updateNeedle jump straight to its target instead of
        // sweeping there.
        needleAngle = -100;
        
        loadTable();
    }
    
    /**
     * A failed load leaves its gauge set null; both exceptions are caught here.
     */
    public static void loadGauges()
        throws Exception
    {
        try
        {
            Resources.leftGauges = new GaugeSet("/kok"+ cockpitId +".eis");
        }
        catch (Exception e)
        {
            Resources.leftGauges = null;
        }

        try
        {
            Resources.rightGauges = new GaugeSet("/kier"+ cockpitId +".eis");
        }
        catch (Exception e)
        {
            System.out.println("Blad tworzenia kierownicy");
            Resources.rightGauges = null;
        }
    }
    
    public void loadTable()
    {
        try
        {
            loadState = 0;
            
            // Resource layout: one signed height byte, then for each row a short that must equal
            // 128 followed by 64 bytes.
            DataInputStream i = new DataInputStream(getClass().getResourceAsStream("/kok"+ cockpitId +".tab"));
            int height = i.readByte();
            
            // A zero or negative height leaves cockpitTable as it was.
            if (height <= 0)
                return;
            
            tableWidth = 128;
            
            // Each row stores half of tableWidth, so 64 values.
            int hWidth = tableWidth >> 1, j, k;
            
            cockpitTable = new short[height][hWidth];
            
            for (j = 0; j < height; j++)
            {
                if (i.readShort() != tableWidth)
                    throw new Exception("Kokpit Width");
                
                for (k = 0; k < hWidth; k++)
                {
                    int texel = i.readByte();
                    
                    // readByte is signed, so adding 256 maps -128..-1 to 128..255 and every stored
                    // value is 0..255.
                    if (texel < 0)
                        texel += 256;
                    
                    cockpitTable[j][k] = (short) texel;
                }
            }
            
            i.close();
        }
        catch (Exception e)
        {
            // Errors are logged, not rethrown, so construction still finishes with whatever rows
            // were read.
            Storage.logError(e, "Tablica kokpitu "+ cockpitId);
        }
    }
    
    public void updateNeedle(int revs, int ticks)
    {
        // Angle falls linearly with speed: 0 gives 220, topSpeed gives 20, half of topSpeed gives
        // 120. abs makes reverse read like forward.
        int needleTarget = 220 + (Math.abs(car.speed) * -200 / CarState.topSpeed);
        
        if (needleAngle == -100)
            needleAngle = needleTarget;
        else
        {
            // move the needle towards its target by a time-scaled step
            int diff = needleTarget - needleAngle, step = 140 * ticks >> 10;
            // Within one step the needle snaps to the target, so it never overshoots and
            // oscillates.
            if (diff < -step)
                needleAngle -= step;
            else if (diff > step)
                needleAngle += step;
            else
                needleAngle = needleTarget;
        }
    }
    
    public void updateSteer()
    {
        // Cockpit 2 in gear picks its frame from revs: with limit 4, revs 300 gives 4 + 1 = 5. The
        // value is capped at limit + 1, and its sign follows steering.
        if ((cockpitId == 2) && (car.gearState != 0))
        {
            steerFrame = gearLimits[cockpitId] + (car.revs / 250);
            
            if (steerFrame >= (gearLimits[cockpitId] + 2))
                steerFrame = gearLimits[cockpitId] + 1;
            
            if (car.steer < 0)
                steerFrame = -steerFrame;
        }
        else
        {
            // Signed mapping example: cockpit 1 with steer at half of steerRange gives 1 * 6 / 2 =
            // 3; cockpit 0 gives -3.
            if (gearSigns[cockpitId] == 0)
                steerFrame = (car.steer + car.steerRange) * gearLimits[cockpitId] / (car.steerRange << 1);
            else
                steerFrame = gearSigns[cockpitId] * car.steer * gearLimits[cockpitId] / car.steerRange;
            
            // Clamp to plus or minus (limit - 1) so the frame stays a valid gauge index; steer
            // equal to steerRange with limit 6 gives 6, clamped to 5.
            if (steerFrame >= gearLimits[cockpitId])
                steerFrame = gearLimits[cockpitId] - 1;
            
            if (steerFrame <= -gearLimits[cockpitId])
                steerFrame = -(gearLimits[cockpitId] - 1);
        }
    }
    
    public void drawHud(Graphics hg)
    {
        hg.drawImage(Resources.cockpitImage, GameEngine.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        
        hg.setColor(0xee4422);
        
        // The sin and cos products give the tip offset; y is subtracted below because screen y
        // grows downward.
        int needx = Trig.sin(needleAngle) * 10 >> 10;
        int needy = Trig.cos(needleAngle) * 10 >> 10;
        
        // Three lines, shifted by one pixel in x or y, thicken the needle.
        hg.drawLine(gaugeX, 20, gaugeX + needx, 20 - needy);
        hg.drawLine(gaugeX - 1, 20, gaugeX + needx - 1, 20 - needy);
        hg.drawLine(gaugeX, 19, gaugeX + needx, 20 - needy - 1);
        
        RaceState race = game.raceState;
        // Pit, warning and crash indicators clear displayLap, so lap times are not drawn over
        // them.
        int displayLap = 1;
        
        Resources.drawNumber(hg, race.raceTime, 0, 0, hudPositions[cockpitId][0], 20);
        
        // Status symbols appear only after the countdown ends and the race clock reaches 1000.
        // They are checked in order finished, no fuel, gearState 1, crash, message, and only the
        // first match is drawn.
        if ((race.startCountdown <= 0) && (race.raceTime >= 1000))
        {
            if (race.finished)
                hg.drawImage(Resources.flagImage, xPositions[3], yPositions[3], Graphics.VCENTER | Graphics.HCENTER);
            else if (race.fuel <= 0)
            {
                hg.drawImage(Resources.pitImage, xPositions[1], yPositions[1], Graphics.VCENTER | Graphics.HCENTER);
                displayLap = 0;
            }
            else if (car.gearState == 1)
            {
                hg.drawImage(Resources.warnImage, xPositions[1], yPositions[1], Graphics.VCENTER | Graphics.HCENTER);
                displayLap = 0;
            }
            else if (race.crashed)
            {
                // blink the warning every half second
                if (race.blinkTimer % 1000 > 500)
                    hg.drawImage(Resources.blinkImage, xPositions[1], yPositions[1], Graphics.VCENTER | Graphics.HCENTER);
                
                displayLap = 0;
            }
            else if ((race.messageId >= 0) && (race.messageTime < 3000))
            {
                // Message 20 shows the arrow while arrowState is 0; ids below messageCount are
                // drawn as symbols, others draw nothing.
                if (race.messageId == 20)
                {
                    if (race.arrowState == 0)
                        hg.drawImage(Resources.arrowImage, xPositions[2], yPositions[2], Graphics.VCENTER | Graphics.HCENTER);
                }
                else if (race.messageId < Resources.messageCount)
                    Resources.drawSymbol(hg, race.messageId, xPositions[0], yPositions[0], Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        else
        {
            // Countdown digit: startCountdown 2500 gives image 2. Once the countdown ends but the
            // clock is under 1000, image 3 is shown.
            int state = 3;
            
            if (race.startCountdown > 0)
                state = race.startCountdown / 1000;
            
            hg.drawImage(Resources.digitImages[state], xPositions[1], yPositions[1], Graphics.VCENTER | Graphics.HCENTER);
        }
        
        // lapNumber must be at least 1 here, because it indexes lapTimes minus one.
        if ((race.lapBlink > 0) && (displayLap == 1))
        {
            int lapY = hudPositions[cockpitId][3];
            
            // A best lap puts its value on row [1] and moves the lap time down to row [2].
            if (race.bestLap)
            {
                Resources.drawNumber(hg, race.lapValue, 1, 0, hudPositions[cockpitId][1], 20);
                lapY = hudPositions[cockpitId][2];
            }
            
            Resources.drawNumber(hg, race.lapTimes[race.lapNumber - 1], 0, 0, lapY, 20);
        }
    }
    
    /**
     * Draws up to three left gauges, then the one right gauge picked by steerFrame. The right set
     * must be loaded and hold at least |steerFrame| + 1 entries.
     */
    public void drawGauges(RenderContext ctx, int blackId)
        throws Exception
    {
        GaugeSet lg = Resources.leftGauges;
        
        if (lg != null)
        {
            for (int i = 0; i <= 2; i++)
            {
                // A set with fewer than three gauges stops the loop early.
                if (lg.count <= i)
                    break;
                
                short frameId = lg.frames[i];
                int ypos = 0;
                // Only the first left gauge is anchored to ctx.baseY; the others use their y
                // offset alone.
                if (i == 0)
                    ypos = ctx.baseY - lg.baseOffsets[i];
                
                ypos += lg.yOffsets[i];
                
                lg.gauges[i].draw(ctx, blackId, frameId, ypos);
            }
        }
        
        GaugeSet rg = Resources.rightGauges;
        
        if (steerFrame >= 0)
        {
            short frameId = rg.frames[steerFrame];
            int ypos = ctx.baseY - rg.baseOffsets[steerFrame] + rg.yOffsets[steerFrame];
            rg.gauges[steerFrame].draw(ctx, blackId, frameId, ypos);
        }
        else
        {
            // negative frames are drawn mirrored from the positive ones
            int xpos = gearOffsets[cockpitId];
            // Mirroring reflects the frame's left offset across its width: width 40, offset 5 and
            // gauge width 20 give 15, plus 2 for cockpit 1, so 17.
            xpos += rg.widths[-steerFrame] - (rg.frames[-steerFrame] + rg.gauges[-steerFrame].width);
            
            int ypos = ctx.baseY - rg.baseOffsets[-steerFrame] + rg.yOffsets[-steerFrame];
            
            rg.gauges[-steerFrame].drawAt(ctx, blackId, xpos, ypos);
        }
    }
}
