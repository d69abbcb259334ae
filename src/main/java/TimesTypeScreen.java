/*
 * Implicit list that starts a new time sheet. The first two entries create a TimeSheet with flags
 * 1 or 2 and open a TimeSheetForm for it; the last two go to the main menu or exit.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class TimesTypeScreen extends List implements CommandListener {   
    private Chronometer midlet;

    public TimesTypeScreen(Chronometer midlet)
    {
        super("TIMES TYPE", Choice.IMPLICIT);
        this.midlet = midlet;
        this.append("DIFFERENT TIMES",null);
        this.append("CONTINOUS TIMES",null);
        this.append("BACK", null);
        this.append("EXIT", null);
        this.setCommandListener(this);
    }

    /**
     * Any command on this implicit list, including its select command, is handled by the selected
     * index rather than by the command itself.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        if (this.getSelectedIndex() == 2)
            Display.getDisplay(midlet).setCurrent(new MainMenu(midlet));
        else if (this.getSelectedIndex() == 3) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
        else
        {
            TimeSheet timeSheet = new TimeSheet();
            if (this.getSelectedIndex()==0)
                timeSheet.flags = 1;
            else
                timeSheet.flags = 2;
            Display.getDisplay(midlet).setCurrent(new TimeSheetForm(timeSheet, midlet));
        }
    }
}
