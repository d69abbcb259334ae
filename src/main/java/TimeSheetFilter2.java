/*
 * Record store filter that decodes the leading fields of each time-sheet record: a UTF name, a
 * kind byte, an extra UTF string for kind 2, and a long date. A record is accepted when its name
 * contains nameFilter and its date falls within fromDate and toDate, both bounds inclusive. Each
 * criterion left null is skipped.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

public final class TimeSheetFilter2 implements RecordFilter {

    public String nameFilter = null;
    public Date fromDate = null;
    public Date toDate = null;

    public final boolean matches(byte[] b) {
        boolean ret = false;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream d = new DataInputStream(bais);
            String name =  d.readUTF();
            byte kind = d.readByte();
            // records of kind 2 carry an extra string before the date
            if (kind==2) {
                d.readUTF();
            }
            // The long is read as milliseconds since the epoch, the same unit Date.getTime uses in
            // the comparisons below.
            Date date = new Date(d.readLong());


            ret = (nameFilter==null || name==null || name.indexOf(nameFilter)>=0) &&
                    (fromDate==null || date.getTime()>=fromDate.getTime()) &&
                    (toDate==null || date.getTime()<=toDate.getTime());
        } catch ( Exception e) {
        } catch ( Throwable t) {
        }
        // A record that cannot be decoded throws before ret is set, so it is rejected.
        return ret;
    }

    public TimeSheetFilter2() {
    }
}
