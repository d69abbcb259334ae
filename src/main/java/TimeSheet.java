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
 * Persists one time sheet as a record in the "timesheet" record store. Its times are kept in the
 * "time" store by TimeRecord, and the sheet record holds their ids. A recordId of -1 means the
 * sheet has not been stored yet.
 */
public final class TimeSheet {
    public int recordId = -1;
    public String name;
    public String notes;
    public Date date;
    /** 1 for different times (each tick restarts the count), 2 for continous times. */
    public byte flags;
    public long duration;
    /** The sheet's TimeRecords in tick order. */
    public Vector times = new Vector();

    public TimeSheet() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        date = cal.getTime();
    }

    /**
     * Writes a null, empty or blank text as marker 1 alone, otherwise marker 2 and the text.
     */
    private static void writeText(DataOutputStream dos, String text) throws IOException {
        if (text != null && !"".equals(text.trim())) {
            dos.writeByte(2);
            dos.writeUTF(text);
        } else {
            dos.writeByte(1);
        }
    }

    /**
     * Layout: the name and the notes, each as writeText stores it, the date as a long, the flags
     * byte, which TimeFilter and TimeActionComparator read; then the duration, the count of times
     * and their record ids in tick order.
     */
    private byte[] serialize() throws Exception {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            writeText(dos, name);
            writeText(dos, notes);
            dos.writeLong(date.getTime());
            dos.writeByte(flags);
            dos.writeLong(duration);
            dos.writeInt(times.size());
            for (int i = 0; i < times.size(); i++)
                dos.writeInt(((TimeRecord) times.elementAt(i)).recordId);
            return baos.toByteArray();
        } catch (Exception e) {
            throw new Exception("Time sheet output error");
        }
    }

    /**
     * Reads the fields in the order serialize writes them and returns the ids of the times.
     */
    private int[] deserialize(byte[] data) throws Exception {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            name = dis.readByte() == 2 ? dis.readUTF() : null;
            notes = dis.readByte() == 2 ? dis.readUTF() : null;
            date = new Date(dis.readLong());
            flags = dis.readByte();
            duration = dis.readLong();
            int[] timeIds = new int[dis.readInt()];
            for (int i = 0; i < timeIds.length; i++)
                timeIds[i] = dis.readInt();
            return timeIds;
        } catch (IOException e) {
            throw new Exception("Time sheet input error");
        }
    }

    public static int getRecordCount() throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("timesheet", true);
            return rs.getNumRecords();
        } catch (Exception e) {
            throw new Exception("Can't read time sheet data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * With headerOnly, the sheets are read without their times.
     */
    public static Vector loadAll(RecordFilter filter, RecordComparator comparator, boolean headerOnly)
        throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("timesheet", true);
            RecordEnumeration re = rs.enumerateRecords(filter, comparator, false);
            Vector vector = new Vector();
            while (re.hasNextElement()) {
                TimeSheet timeSheet = new TimeSheet();
                timeSheet.recordId = re.nextRecordId();
                int[] timeIds = timeSheet.deserialize(rs.getRecord(timeSheet.recordId));
                if (!headerOnly)
                    timeSheet.loadTimes(timeIds);
                vector.addElement(timeSheet);
            }
            re.destroy();
            return vector;
        } catch (Exception e) {
            throw new Exception("Can't load time sheet data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    private void loadTimes(int[] timeIds) throws Exception {
        times = new Vector();
        for (int i = 0; i < timeIds.length; i++) {
            TimeRecord time = new TimeRecord();
            time.load(timeIds[i]);
            times.addElement(time);
        }
    }

    /**
     * Saves each time with this sheet's id, then the sheet with the ids of its times. A new sheet
     * takes the id that the store gives its next record.
     */
    public final void save() throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("timesheet", true);
            int id = recordId != -1 ? recordId : rs.getNextRecordID();
            for (int i = 0; i < times.size(); i++) {
                TimeRecord time = (TimeRecord) times.elementAt(i);
                time.sheetId = id;
                time.save();
            }
            byte[] rec = serialize();
            if (recordId != -1) {
                rs.setRecord(recordId, rec, 0, rec.length);
            } else {
                recordId = rs.addRecord(rec, 0, rec.length);
            }
        } catch (RecordStoreFullException e) {
            throw new Exception("Can't save time sheet, the memory is full");
        } catch (Exception e) {
            throw new Exception("Time sheet writing error");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void load(int id) throws Exception {
        recordId = id;
        RecordStore rs = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore("timesheet", true);
            data = rs.getRecord(id);
        } catch (Exception e) {
            throw new Exception("Can't load time sheet data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        loadTimes(deserialize(data));
    }

    /**
     * Reads the sheet that holds a time, with its times, since its callers show them or save the
     * sheet without one of them.
     */
    public final void readHeader(int id) throws Exception {
        load(id);
    }

    /**
     * Deletes every stored time whose sheetId is this sheet, then the sheet itself.
     */
    public final void delete() throws Exception {
        Vector times = TimeRecord.loadAll(null, null, false);
        for (int i = 0; i < times.size(); i++) {
            TimeRecord time = (TimeRecord) times.elementAt(i);
            if (time.sheetId == recordId)
                time.delete();
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("timesheet", true);
            rs.deleteRecord(recordId);
            recordId = -1;
        } catch (Exception e) {
            throw new Exception("Can't delete time sheet data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
