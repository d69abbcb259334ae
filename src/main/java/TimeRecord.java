/*
 * Holds one time entry and moves it to and from the "time" record store. serialize and deserialize
 * fix the byte layout. save adds a record or overwrites the existing one depending on recordId,
 * load reads one record by id, delete removes it, and loadAll enumerates records with an optional
 * filter and comparator. Each operation opens the store and closes it again, and failures are
 * rethrown as Exceptions with a short message. Equality and hashing depend only on recordId.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * A stored time entry with its set and detail ids, elapsed time, date and note.
 */

public final class TimeRecord
{
	/**
	 * -1 means not stored yet. save, load and loadAll set it, and a successful delete resets it to
	 * -1.
	 */
	public int recordId = -1;
    public int sheetId = -1;
    public int actionId = -1;

    public long elapsed;

    public Date date;

    public String note;

    /**
     * Starts the date at midnight of the current day in the default time zone.
     */
    public TimeRecord()
    {        
        Calendar cal;

        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.date = cal.getTime();
    }

    /**
     * Layout: sheetId, actionId, elapsed, date, then marker 2 with the note, or marker 1 alone.
     * Without a note this is 4+4+8+8+1 = 25 bytes; the note "ab" adds 4 more.
     */
    private byte[] serialize() throws Exception
    {
        try
        {
			ByteArrayOutputStream  baos = new ByteArrayOutputStream();
			DataOutputStream daos = new DataOutputStream(baos);
			daos.writeInt(this.sheetId);
            daos.writeInt(this.actionId);
            daos.writeLong(this.elapsed);
            daos.writeLong(this.date.getTime());
            
            // A note that is empty after trimming is stored as marker 1, so it reads back as null.
            if (this.note != null && !this.note.trim().equals(""))
            {
                daos.writeByte(2);
                daos.writeUTF(this.note);
            }
            else
            {
                daos.writeByte(1);
            }

			byte[] rec = baos.toByteArray();

            return rec;
        }
        catch(Exception e)
        {
            // Any write error is replaced by one generic message.
            throw new Exception("Time output error");
        }
    }

    /**
     * When the marker is not 2, note is left as it was, which is null on a freshly built record.
     */
    private void deserialize(byte[] rec) throws Exception
    {
        try
        {
            ByteArrayInputStream bai = new ByteArrayInputStream(rec);
            DataInputStream dai = new DataInputStream(bai);
            this.sheetId = dai.readInt();
			this.actionId = dai.readInt();
            this.elapsed = dai.readLong();
            this.date = new Date(dai.readLong());


            byte noteKind;

            noteKind = dai.readByte();

            if (noteKind == 2)
            {
                this.note = dai.readUTF();
            }
        }
        catch (IOException e)
        {
            throw new Exception("Time input error");
        }        
    }

    public final void save() throws Exception
    {
        RecordStore rs = null;

        // Serializing before the store is opened means a serialization error never leaves the
        // store open.
        byte[] rec = serialize();

        try
        {
            rs = RecordStore.openRecordStore("time", true);

            // A record that is already stored is overwritten in place; otherwise addRecord's new
            // id is kept, so a second save updates that record instead of adding another.
            if (this.recordId != -1)
            {
                rs.setRecord(this.recordId, rec, 0, rec.length);			
            }
            else
            {
                this.recordId = rs.addRecord(rec, 0, rec.length);
            }
        }
        catch(RecordStoreFullException rsFull)
        {
            throw new Exception("Can't save time, the memory is full");
        }
        catch(Exception e)
        {
            throw new Exception("Time writing error");
        }
        finally
        {
            // If opening failed, rs is still null, and the empty catch also absorbs the resulting
            // exception from the close call.
            try
            {
                rs.closeRecordStore();
		    }
		    catch (Exception e){}
        }
    }

    /**
     * Returns one TimeRecord per enumerated record, in comparator order when one is given. With
     * headerOnly only recordId is filled in and the other fields keep the constructor's defaults.
     * The enumeration is not kept updated.
     */
    public static Vector loadAll(RecordFilter filter, RecordComparator comparator, boolean headerOnly) throws Exception
    {
		RecordStore rs = null;
        RecordEnumeration re = null;

        try
        {
            rs = RecordStore.openRecordStore("time", true);

            re = rs.enumerateRecords(filter, comparator, false);

			Vector times = new Vector();

			while (re.hasNextElement())
			{
				TimeRecord record = new TimeRecord();

				int recordId = re.nextRecordId();

				record.recordId = recordId;

				byte[] rec = rs.getRecord(recordId);

				if (!headerOnly)
				{
					record.deserialize(rec);
				}

				times.addElement(record);
			}

			// Releases the enumeration before the store is closed.
			re.destroy();
			
            try
            {
                rs.closeRecordStore();
            }
            catch(Exception e){}

            return times;
        }
        catch (Exception e)
        {
            // Closes the store on the error path too, then turns any failure into one message.
            try
            {
                rs.closeRecordStore();
		    }
		    catch (Exception ex){}

            throw new Exception("Can't load time data from the memory");
        }
    }

    /**
     * The store is closed before the bytes are parsed, so a parse error is reported after the
     * store has been released.
     */
    public final void load(int recordId) throws Exception
    {
        this.recordId = recordId;
		RecordStore rs = null;
        byte[] rec = null;

        try
        {
            rs = RecordStore.openRecordStore("time", true);
            rec = rs.getRecord(this.recordId);
        }
        catch(Exception e)
        {
            throw new Exception("Can't load time data from the memory");
        }
		finally
		{
			try
			{
				rs.closeRecordStore();
			}
			catch(Exception e){}
		}

		this.deserialize(rec);
    }

    /**
     * recordId is reset only after deleteRecord succeeds, so a failed delete keeps the id.
     */
    public final void delete() throws Exception
    {
        RecordStore rs = null;

        try
        {
            rs = RecordStore.openRecordStore("time", true);
            rs.deleteRecord(this.recordId);

            this.recordId = -1;
        }
        catch(Exception e)
        {
            throw new Exception("Can't delete time data from the memory");
        }
        finally
        {
            try
            {
                rs.closeRecordStore();
            }
            catch(Exception e){}
        }
    }

    
    /**
     * Matches equals: records with the same id share a hash, including all unsaved records at -1.
     */
    public final int hashCode()
    {
        return this.recordId;
    }

    /**
     * Compares only recordId, so two unsaved records, both at -1, are equal whatever their
     * contents.
     */
    public final boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else
        {
            if (obj instanceof TimeRecord)
            {
                if (this.recordId == ((TimeRecord) obj).recordId)
                {   
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
    }
}
