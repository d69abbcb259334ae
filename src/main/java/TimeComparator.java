/*
 * Orders stored action records by name and start date for a RecordStore enumeration. compare reads
 * each record as a UTF name, a marker byte that is followed by a UTF note only when it is 2, and a
 * long time in milliseconds. It then fills a two-row table of signed comparisons and directions,
 * ordered by priority, and resolveOrder picks the first row that differs. A record that cannot be
 * read makes the pair EQUIVALENT.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordComparator;

/* 
 * TimeComparator sorts action records by name and by date; the flags choose the directions
 * and which of the two is compared first.
 */
 
public final class TimeComparator implements RecordComparator
{
   
    /**
     * All three flags start false: names ascending, dates descending, and the date compared first.
     */
    public boolean nameDescending;
    public boolean dateAscending;
    public boolean nameFirst;

    public TimeComparator()
    {
        this.nameDescending = false;
        this.dateAscending = false;
        this.nameFirst = false;
    }

    public final int compare(byte[] data1, byte[] data2)
	{
		try
		{
			ByteArrayInputStream bias1 = new ByteArrayInputStream(data1);
			DataInputStream dis1 = new DataInputStream(bias1);

			ByteArrayInputStream bias2 = new ByteArrayInputStream(data2);
			DataInputStream dis2 = new DataInputStream(bias2);			

                

            String name1 = dis1.readUTF();
            byte noteKind1 = dis1.readByte();
            String note1 = null;

            // The note is read only to step past it to the date, and it takes no part in the
            // order.
            if (noteKind1 == 2)
            {
                note1 = dis1.readUTF();
            }

            Date startDate1 = new Date(dis1.readLong());
                


            String name2 = dis2.readUTF();
            byte noteKind2 = dis2.readByte();
            String note2 = null;

            if (noteKind2 == 2)
            {
                note2 = dis2.readUTF();
            }

            Date startDate2 = new Date(dis2.readLong());

            
				
			int result = 0;

            // Row 0 is checked before row 1. Column 0 holds -1, 0 or 1, and column 1 holds 1 to
            // keep that order or -1 to reverse it.
            final int[][] compareItems = new int[2][2];// [priority][0: comparison result; 1: direction sign]

            int nameCompareResult = name1.compareTo(name2);

            // By default the date is in row 0, so the name only breaks ties between equal dates;
            // nameFirst swaps the rows.
            int dateItemIndex = 0;
            int nameItemIndex = 1;

            
            if (nameFirst)
            {
                dateItemIndex = 1;
                nameItemIndex = 0;
            }

            if (nameCompareResult > 0)
            {
                compareItems[nameItemIndex][0] = 1;
            }
            else if (nameCompareResult < 0)
            {
                compareItems[nameItemIndex][0] = -1;
            }
            else
            {
                compareItems[nameItemIndex][0] = 0;
            }

            if (nameDescending)
            {
                compareItems[nameItemIndex][1] = -1;
            }
            else
            {
                compareItems[nameItemIndex][1] = 1;
            }
            
            // The difference is taken as a long, and only its sign is used.
            long dateCompareResult = startDate1.getTime() - startDate2.getTime();

            if (dateCompareResult > 0)
            {
                compareItems[dateItemIndex][0] = 1;
            }
            else if (dateCompareResult < 0)
            {
                compareItems[dateItemIndex][0] = -1;
            }
            else
            {
                compareItems[dateItemIndex][0] = 0;
            }

            if (dateAscending)
            {
                compareItems[dateItemIndex][1] = 1;
            }
            else
            {
                compareItems[dateItemIndex][1] = -1;
            }

            // For example, with the defaults, equal names and the first record's date later, row 0
            // is (1, -1), so the first record PRECEDES and the newer one comes first.
            result = resolveOrder(compareItems);
			
			return result;
		}
		catch (Exception e)
		{
			return RecordComparator.EQUIVALENT;		
		}
	}

    /**
     * Walks the rows in priority order; the first row with a nonzero result decides, and if every
     * row is 0 the pair is EQUIVALENT.
     */
    private static int resolveOrder(int[][] compareItems)
    {
        for (int i = 0; i < compareItems.length; i++)
        {
            int direction = compareItems[i][1];

            int compareValue = compareItems[i][0];

            if (compareValue == 1)
            {
                if (direction == 1)
                {
                    return RecordComparator.FOLLOWS;
                }
                else
                {
                    return RecordComparator.PRECEDES;
                }
            }
            else if (compareValue == -1)
            {
                if (direction == 1)
                {
                    return RecordComparator.PRECEDES;
                }
                else
                {
                    return RecordComparator.FOLLOWS;
                }
         
            }
        }

        return RecordComparator.EQUIVALENT;
    }

}
