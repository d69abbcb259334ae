/**
 * Turns a millisecond count into zero-padded hh:mm:ss:mmm text by dividing off hours, minutes,
 * seconds and milliseconds in turn.
 */
public final class TimeFormatter {
    /**
     * Left-pads buf with zeros up to n characters; longer text is left whole, so 120 hours still
     * prints as "120".
     */
    private static void addZeros(StringBuffer buf, int n) {
        int i = n-buf.length();
        for(int j = 0 ; j < i ; j++ )
            buf.insert(0,"0");
    }

    // appends the duration as hh:mm:ss:mmm to result, using buffer as scratch space
    public static void formatDuration(StringBuffer result, StringBuffer buffer, long ms) {
        buffer.delete(0,buffer.length());
        // Example: 3723004 ms gives 1 h, 2 min, 3 s and 4 ms, printed as "01:02:03:004".
        buffer.append(ms/3600000L);
        addZeros(buffer, 2);
        ms =  ms%3600000L;
        result.append(buffer.toString());
        result.append(":");

        buffer.delete(0,buffer.length());
        buffer.append(ms/60000L);
        addZeros(buffer, 2);
        ms = ms%60000L;
        result.append(buffer.toString());
        result.append(":");

        buffer.delete(0,buffer.length());
        buffer.append(ms/1000L);
        addZeros(buffer, 2);
        ms = ms%1000L;
        result.append(buffer.toString());
        result.append(":");

        buffer.delete(0,buffer.length());
        buffer.append(ms);
        addZeros(buffer, 3);
        result.append(buffer.toString());
        buffer.delete(0,buffer.length());
    }
}
