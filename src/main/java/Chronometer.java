import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The main midlet class. It keeps the references shared between the midlet screens
 * and opens the main menu when the midlet starts.
 */

public class Chronometer extends MIDlet 
{

    public Hashtable hash = new Hashtable();

    public TimeSheetListScreen timeSheetsFound = null;

    public ActionList timeActionsFound = null;

    public TimeListForm timesFound = null;

    public TimeDetailsForm timeDetails = null;

    public void startApp()
    {
        // startApp runs again after each resume from pause, and every call opens a new main menu.
        new MainMenu(this);        
    }

    public void pauseApp()
    {

    }

    public void destroyApp(boolean unconditional)
    { 

    }

}
