/*
 * Orders two records for a RecordEnumeration by name and by date, each in either direction, with
 * nameFirst choosing which key decides first. compare decodes both byte arrays and fills a two-row
 * table holding the sign and the direction for each key. resolveOrder then turns the first row
 * that is not tied into PRECEDES or FOLLOWS.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordComparator;

public final class TimeActionComparator implements RecordComparator{
    /**
     * false sorts names in natural order; true reverses it.
     */
    public boolean nameDescending = false;
    public boolean dateAscending = false;
    /**
     * false makes the date the primary key and the name the tie-breaker; true swaps them.
     */
    public boolean nameFirst = false;

    public final int compare(byte[] data1, byte[] data2) {
        int retval = RecordComparator.EQUIVALENT;

        try
        {
            ByteArrayInputStream bais1 = new ByteArrayInputStream(data1);
            DataInputStream dis1 = new DataInputStream(bais1);
            ByteArrayInputStream bais2 = new ByteArrayInputStream(data2);
            DataInputStream dis2 = new DataInputStream(bais2);

            String name1 = null;
            // Layout read here: a flag byte, the UTF name only when that flag is 2, a second flag
            // byte, the UTF description skipped when its flag is 2, then the date in milliseconds.
            byte nameFlag1 = dis1.readByte();
            if (nameFlag1 == 2)
                name1 = dis1.readUTF();

            byte descriptionFlag1 = dis1.readByte();
            if (descriptionFlag1 == 2)
                dis1.readUTF();
            Date date1 = new Date(dis1.readLong());

            String name2 = null;
            byte nameFlag2 = dis2.readByte();
            if (nameFlag2 == 2)
                name2 = dis2.readUTF();
            byte descriptionFlag2 = dis2.readByte();
            if (descriptionFlag2 == 2)
                dis2.readUTF();
            Date date2 = new Date(dis2.readLong());

            // Row 0 is the primary key and row 1 the tie-breaker. Column 0 holds the sign of
            // record 1 against record 2, and column 1 the direction (1 natural, -1 reversed).
            int[][] order = new int[2][2];

            int result1 = 0;
            // A missing name counts as smaller than any name, so it goes first unless
            // nameDescending flips the order.
            if (name1 != null && name2 != null)
                result1 = name1.compareTo(name2);
            else if (name1 == null && name2 != null)
                result1 = -1;
            else if (name1 != null && name2 == null)
                result1 = 1;

            int i1 = 1;
            int i2 = 0;
            if (nameFirst) {
                i1 = 0;
                i2 = 1;
            }

            if (result1 > 0)
                order[i1][0] = 1;
            else if (result1 < 0)
                order[i1][0] = -1;
            else
                order[i1][0] = 0;

            if (nameDescending)
                order[i1][1] = -1;
            else
                order[i1][1] = 1;

            long result2 = date1.getTime() - date2.getTime();
            if (result2 > 0)
                order[i2][0] = 1;
            else if (result2 < 0)
                order[i2][0] = -1;
            else
                order[i2][0] = 0;

            if (dateAscending)
                order[i2][1] = 1;
            else
                order[i2][1] = -1;

            // A read error leaves EQUIVALENT, so unreadable records compare as equivalent.
            retval = resolveOrder(order);
        }
        catch (Exception exc) {}

        return retval;
    }

    /**
     * Scans rows in priority order and stops at the first nonzero sign. Example: date1 is later,
     * dateAscending and nameFirst are false, so row 0 is {1, -1}, giving PRECEDES and putting the
     * newer record first. If every row is 0, the result stays EQUIVALENT.
     */
    private static int resolveOrder(int[][] orderArray) {
        int retval = RecordComparator.EQUIVALENT;
        for (int i = 0; i < orderArray.length; i++) {
            int direction = orderArray[i][1];
            int result = orderArray[i][0];
            if (result == 1) {
                if (direction == 1)
                    retval = RecordComparator.FOLLOWS;
                else
                    retval = RecordComparator.PRECEDES;
                break;
            } else if (result == -1) {
                if (direction == 1)
                    retval = RecordComparator.PRECEDES;
                else
                    retval = RecordComparator.FOLLOWS;
                break;
            }
        }
        return retval;
    }
}
