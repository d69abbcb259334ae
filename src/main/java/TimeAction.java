/*
 * Stores a time action (name, optional description, timestamp) as one record in the "action"
 * RecordStore and reads it back. serialize builds the byte layout that readAll and readName
 * decode. save adds or overwrites a record, load and loadAll fill objects from records, and delete
 * removes one. recordId ties an object to its record: -1 means not yet stored, save sets it on the
 * first add and delete resets it. Every store operation opens the store itself, creating it if
 * absent, and closes it in a finally block.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class TimeAction {
    /**
     * -1 marks an action with no record yet; save uses it to choose between adding and
     * overwriting.
     */
    public int recordId = -1;
    public String name;
    /**
     * Defaults to the moment of creation; readName keeps this value because it never reads the
     * stored date.
     */
    public Date date = new Date();
    public String description;

    /**
     * Layout: UTF name, a marker byte, the UTF description only when the marker is 2, then the
     * date as epoch milliseconds. Example: a description of "  " trims to empty, so marker 1 is
     * written and no description follows. A null name makes writeUTF fail, which surfaces as the
     * generic output error.
     */
    private byte[] serialize() throws Exception {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(name);
            if (description != null && !"".equals(description.trim()))
            {
                dos.writeByte(2);
                dos.writeUTF(description);
            }
            else
            {
                dos.writeByte(1);
            }
            dos.writeLong(date.getTime());
            return baos.toByteArray();
        } catch (Exception e) {
            throw new Exception("Time action output error");
        }
    }

    /**
     * Decodes only the leading name, which is enough for name-only listings; the rest of the
     * record is not read.
     */
    private void readName(byte[] data) throws Exception {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            name = dis.readUTF();
        } catch (IOException e) {
            throw new Exception("Time action input error");
        }
    }

    private void readAll(byte[] data) throws Exception {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            name = dis.readUTF();
            // Marker 2 means a description follows; any other value leaves description as it was.
            byte typeByte = dis.readByte();
            if (typeByte == 2)
                description = dis.readUTF();
            date = new Date(dis.readLong());
        } catch (IOException e) {
            throw new Exception("Time action input error");
        }
    }

    /**
     * Serializes before opening the store, so an output error never opens it.
     */
    public final void save() throws Exception {
        RecordStore rs = null;
        byte[] rec = serialize();
        try {
            rs = RecordStore.openRecordStore("action", true);
            if (recordId != -1) {
                rs.setRecord(recordId, rec, 0, rec.length);
            } else {
                recordId = rs.addRecord(rec, 0, rec.length);
            }
        } catch (RecordStoreFullException e) {
            throw new Exception("Can't save time action, the memory is full");
        } catch (Exception e) {
            throw new Exception("Time action writting error");
        } finally {
            try {
                // If openRecordStore failed, rs is still null; that exception and any close error
                // are swallowed, so the exception thrown is the earlier one.
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The filter and comparator receive the raw record bytes, and onlyName picks readName over
     * readAll. Any failure, read errors included, becomes one generic message.
     */
    public static Vector loadAll(RecordFilter filter, RecordComparator comparator, boolean onlyName)
        throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("action", true);
            // keepUpdated is false, so the enumeration is a snapshot of the records as they were
            // when it was created.
            RecordEnumeration re = rs.enumerateRecords(filter, comparator, false);
            byte[] data = null;
            Vector vector = new Vector();
            while (re.hasNextElement()) {
                TimeAction timeAction = new TimeAction();
                timeAction.recordId = re.nextRecordId();
                data = rs.getRecord(timeAction.recordId);
                if (onlyName)
                    timeAction.readName(data);
                else
                    timeAction.readAll(data);
                vector.addElement(timeAction);
            }
            re.destroy();
            return vector;
        } catch (Exception e) {
            throw new Exception("Can't load time action data from the memory");
        }
        finally
        {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public final void load(int id) throws Exception {
        // recordId is set before the read, so it holds id even when loading fails.
        recordId = id;
        RecordStore rs = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore("action", true);
            data = rs.getRecord(id);
        } catch (Exception e) {
            throw new Exception("Can't load time action data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }

        // Decodes after the store is closed; only the byte copy returned by getRecord is needed.
        readAll(data);
    }

    public final void delete() throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("action", true);
            // An unsaved action (recordId -1) has no record, so deleteRecord fails and the generic
            // delete message is thrown.
            rs.deleteRecord(recordId);
            // Reset so that a later save adds a new record instead of overwriting the deleted id.
            recordId = -1;
        } catch (Exception e) {
            throw new Exception("Can't delete time action data from the memory");
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
