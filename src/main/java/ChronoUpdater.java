import java.util.Calendar;

import javax.microedition.lcdui.StringItem;

/**
 * This class is runned by its own thread allowing to display elapsed time text
 *  in real time.
 */
public final class ChronoUpdater implements Runnable {
    
    /** the value of the flag should be set to false to finish thread execution. */
    public volatile boolean running = true;

    /** the StringItem wich must be modified to display elapsed time. */
    public StringItem display = null;
    
    /** milliseconds elapsed from previous start-stop cycles. */
    public long elapsed;
    
    /** the time of the chronometer started. */
    public Calendar startTime = null;
    
    /** a StringBuffer reused to format duration text description. */
    private StringBuffer displayBuffer = new StringBuffer();
    
    /** a StringBuffer to be passed to TimeFormatter. */
    private StringBuffer formatBuffer = new StringBuffer();
    
    public final void run() {
        long t;
        while (running) {
            t = elapsed + Calendar.getInstance().getTime().getTime() - startTime.getTime().getTime();
            displayBuffer.delete(0, displayBuffer.length());
            TimeFormatter.formatDuration(displayBuffer, formatBuffer, t);
            display.setText(displayBuffer.toString());
            displayBuffer.delete(0, displayBuffer.length());
        }
        elapsed += Calendar.getInstance().getTime().getTime() - startTime.getTime().getTime();
    }
}
