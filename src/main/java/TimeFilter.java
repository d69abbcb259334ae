import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

/**
 * TimeFilter selects records whose text contains the given substring, whose date is in the
 * given range and whose kind matches; unset criteria are not checked.
 */
 
public final class TimeFilter implements RecordFilter
{
    public String nameContains;
	public int kind;
    public Date fromDate = null;
    public Date toDate = null;
	
	public TimeFilter()
	{
        this.nameContains = null;
		// -1 means any kind is accepted.
		this.kind = -1;
        this.fromDate = null;
        this.toDate = null;
	}

    /*
    * Checks whether the record meets all the set criteria.
    */
    public final boolean matches(byte[] data)
    {
			
        try
        {
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dai = new DataInputStream(bai);

            // Expected layout: marker, text when the marker is 2, a second marker with optional
            // text, the date as a long, then a kind byte.
            byte nameKind = dai.readByte();
            String name = null;

            if (nameKind == 2)
            {
                name = dai.readUTF();
            }

            byte noteKind = dai.readByte();

            if (noteKind == 2)
            {
                dai.readUTF();
            }

            Date dateI = new Date(dai.readLong());

            byte kindI = dai.readByte();

            // Only the first text is searched, so a record without it fails once nameContains is
            // set; both date bounds are inclusive.
            boolean match = ( (this.nameContains == null || (name != null && name.indexOf(this.nameContains) >= 0)) &&
                    (this.fromDate == null || dateI.getTime() >= this.fromDate.getTime()) &&
                    (this.toDate == null || dateI.getTime() <= this.toDate.getTime()) &&
                    (this.kind == -1 || this.kind == kindI) );

            return match;
        }
        catch (Exception e)
        {
			e.printStackTrace();
			// An unreadable record is left out.
			return false;
	    }		
	}
}
