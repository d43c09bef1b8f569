/*
 * Saves and loads one byte array per name, kept in a record store of that name, and logs errors to
 * standard output.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps each named block of data as record 1 of the record store of that name.
 */
public class Storage
{
    public static byte[] read(String name)
    {
        try
        {
            // Passing false means a missing store throws, so no saved data, like any other
            // failure, gives null.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public static void write(String name, byte[] data)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            
            // The first record added to a new store gets id 1, so later writes overwrite that same
            // record; errors are logged and swallowed.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);
            
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
            logError(e, "Zapis "+ name);
        }
    }
    
    public static void logError(Exception e, String where)
    {
        System.out.println(where +": "+ e);
    }
}
