/*
 * Multiple-choice list of the time sheets found, with one entry per element of the given vector,
 * so list index i refers to timeSheets element i. commandAction handles viewing one selected
 * sheet, deleting the selected sheets or every sheet found after a confirmation alert, and
 * selecting or unselecting all. After a delete, the list and the vector are rebuilt together. When
 * nothing remains, the vector is dropped and the commands that read it are removed. Alerts send
 * their OK or CANCEL back through the same handler, which redisplays this list.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class TimeSheetListScreen extends List implements CommandListener {

    private Command viewCommand = new Command("VIEW TIME SHEET", Command.SCREEN, 1);
    private Command selectAllCommand = new Command("SELECT ALL TIME SHEETS", Command.SCREEN, 2);
    private Command unselectAllCommand = new Command("UNSELECT ALL TIME SHEETS", Command.SCREEN, 3);
    private Command deleteSelectedCommand = new Command("DELETE TIME SHEET(S)", Command.SCREEN, 4);
    private Command deleteAllCommand = new Command("DELETE ALL TIME SHEETS", Command.SCREEN, 5);
    private Command okCommand = new Command("OK", Command.OK, 1);
    /**
     * The two confirmation OK commands are separate objects with the same label, so the handler
     * can tell a selected delete from a delete-all.
     */
    private Command confirmOkCommand = new Command("OK", Command.OK, 2);
    private Command confirmDeleteAllOkCommand = new Command("OK", Command.OK, 2);
    private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 6);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 7);

    private Chronometer midlet;
    /**
     * Matches the list entries by index; it becomes null once every entry has been deleted.
     */
    private Vector timeSheets;
    /**
     * Reused by formatLabel and cleared on each call.
     */
    private StringBuffer labelBuffer = new StringBuffer();

    public TimeSheetListScreen(Chronometer midlet, Vector timeSheets){
        super("TIME SHEETS", Choice.MULTIPLE);
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        this.midlet = midlet;
        // Only a non-empty result registers this screen as timeSheetsFound and receives the view,
        // delete and selection commands.
        if (timeSheets.size() > 0) {
            this.midlet.timeSheetsFound = this;
            this.addCommand(this.viewCommand);
            this.addCommand(this.deleteSelectedCommand);
            this.addCommand(this.deleteAllCommand);
            this.addCommand(this.selectAllCommand);
            this.addCommand(this.unselectAllCommand);
        }
        this.addCommand(this.mainMenuCommand);
        this.addCommand(this.exitCommand);
        this.setCommandListener(this);
        this.timeSheets = timeSheets;
        TimeSheet ts = null;
        int count = timeSheets.size();
        // Labels are appended in vector order, which sets up the index match that the handlers
        // rely on.
        for (int i = 0; i < count; i++) {
            ts = (TimeSheet)this.timeSheets.elementAt(i);
            this.append(formatLabel(ts),null);
        }
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // Navigation and exit return at once, skipping the redisplay at the end of the method.
        if (cmd.equals(mainMenuCommand)) {
            Display.getDisplay(midlet).setCurrent(new MainMenu(midlet));
            return;
        }
        else if (cmd.equals(exitCommand)) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
            return;
        }
        else if (cmd.equals(viewCommand)) {
            Vector selected = getSelectedIndexes(this);
            // Viewing needs exactly one selection; zero, two or more selections show a warning
            // whose OK redisplays this list.
            if (selected.size() != 1) {
                Alert al = new Alert("Warning", "Please, select one time sheet",
                    null, AlertType.WARNING);
                al.setTimeout(Alert.FOREVER);
                al.setCommandListener(this);
                al.addCommand(okCommand);
                Display.getDisplay(midlet).setCurrent(al);
                return;
            }

            int index = ((Integer)selected.elementAt(0)).intValue();
            TimeSheet ts = (TimeSheet)timeSheets.elementAt(index);

            try {
                // The sheet is reloaded from its record before display, so the form shows the
                // stored data.
                ts.load(ts.recordId);
                Display.getDisplay(midlet).setCurrent(
                    new TimeSheetForm(ts, midlet));
            } catch (Exception exc)  {
                Alert al = new Alert("Error", exc.getMessage(),
                    null, AlertType.ERROR);
                al.setTimeout(Alert.FOREVER);
                al.setCommandListener(this);
                al.addCommand(okCommand);
                Display.getDisplay(midlet).setCurrent(al);
                return;
            }
            return;
        }
        else if (cmd.equals(deleteSelectedCommand))
        {
            Vector selected = getSelectedIndexes(this);
            Alert al = null;
            // Only a nonempty selection gets a confirmation; the deletion itself runs when
            // confirmOkCommand arrives.
            if (selected.size() > 0) {
                al = new Alert("Confirmation","Do You want to delete?",
                    null, AlertType.CONFIRMATION);
                al.setCommandListener(this);
                al.addCommand(confirmOkCommand);
                al.addCommand(cancelCommand);
            }
            else
            {
                al = new Alert("Warning", "Please, select time sheet(s) to delete",
                    null, AlertType.WARNING);
                al.setTimeout(Alert.FOREVER);
                al.setCommandListener(this);
                al.addCommand(okCommand);
            }
            Display.getDisplay(midlet).setCurrent(al);
            return;
        }
        else if (cmd.equals(confirmOkCommand)) {
            Vector selected = getSelectedIndexes(this);
            int selCount = selected.size();
            int index = -1;
            TimeSheet ts = null;
            // Records are deleted in index order; the first failure shows its error and returns
            // before the list is rebuilt.
            for (int i = 0; i < selCount; i++) {
                index = ((Integer)selected.elementAt(i)).intValue();
                ts = (TimeSheet)timeSheets.elementAt(index);
                try {
                    ts.delete();
                } catch (Exception exc) {
                    Alert al = new Alert("Error", exc.getMessage(),
                        null, AlertType.ERROR);
                    al.setTimeout(Alert.FOREVER);
                    al.setCommandListener(this);
                    al.addCommand(okCommand);
                    Display.getDisplay(midlet).setCurrent(al);
                    return;
                }
            }

            // Keeps the unselected entries, label and sheet side by side, so index i stays matched
            // in both. Example: with five entries and 1 and 3 selected, old entries 0, 2 and 4
            // become new entries 0, 1 and 2.
            Vector newLabels = new Vector();
            Vector newTimeSheets = new Vector();
            for (int i = 0; i < this.size(); i++) {
                if (!this.isSelected(i)) {
                    newLabels.addElement(this.getString(i));
                    newTimeSheets.addElement(timeSheets.elementAt(i));
                }
            }
            timeSheets = newTimeSheets;
            this.deleteAll();
            int count = newLabels.size();
            for (int i = 0; i < count; i++)
                append((String)newLabels.elementAt(i), null);

            // With nothing left, the commands that would read timeSheets are removed, so the null
            // vector is never reached through them.
            if (count == 0) {
                timeSheets = null;
                this.removeCommand(deleteSelectedCommand);
                this.removeCommand(deleteAllCommand);
                this.removeCommand(viewCommand);
                this.removeCommand(selectAllCommand);
                this.removeCommand(unselectAllCommand);
            }
            Display.getDisplay(midlet).setCurrent(this);
            return;
        }
        else if (cmd.equals(deleteAllCommand)) {
            Alert al = new Alert("Confirmation",
                "Do You want to delete all time sheets found?",
                null, AlertType.CONFIRMATION);
            al.setCommandListener(this);
            al.addCommand(confirmDeleteAllOkCommand);
            al.addCommand(cancelCommand);
            Display.getDisplay(midlet).setCurrent(al);
            return;
        }
        else if (cmd.equals(confirmDeleteAllOkCommand)) {
            // Deletes every sheet found, whether selected or not.
            int selCount = timeSheets.size();
            TimeSheet ts = null;
            for (int index = 0; index < selCount; index++) {
                ts = (TimeSheet)timeSheets.elementAt(index);
                try {
                    ts.delete();
                } catch (Exception exc) {
                    Alert al = new Alert("Error", exc.getMessage(),
                        null, AlertType.ERROR);
                    al.setTimeout(Alert.FOREVER);
                    al.setCommandListener(this);
                    al.addCommand(okCommand);
                    Display.getDisplay(midlet).setCurrent(al);
                    return;
                }
            }
            // No return here: control falls through to the redisplay at the end.
            this.deleteAll();
            timeSheets = null;
            this.removeCommand(deleteSelectedCommand);
            this.removeCommand(deleteAllCommand);
            this.removeCommand(viewCommand);
            this.removeCommand(selectAllCommand);
            this.removeCommand(unselectAllCommand);
        }
        else if (cmd.equals(selectAllCommand))
        {
            // Returns early because the list is already showing and only the check marks change;
            // unselect-all below does the same.
            int index = 0;
            int count = this.size();
            for (index = 0; index < count; index++)
                this.setSelectedIndex(index, true);
            return;
        }
        else if (cmd.equals(this.unselectAllCommand))
        {
            int index = 0;
            int count = this.size();
            for (index = 0; index < count; index++)
                this.setSelectedIndex(index, false);
            return;
        }
        else if (cmd.equals(this.cancelCommand))
        {}
        else if (cmd.equals(this.okCommand))
        {}
        else
            return;
        // Reached after a confirmed delete-all, a cancel or an OK; any other command has already
        // returned without changing the display.
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Builds "day.month.year", followed by a newline and the name when one is set. Calendar.MONTH
     * counts from 0, so the +1 shows March as 3; day and month are not zero-padded.
     */
    private String formatLabel(TimeSheet ts) {
        labelBuffer.delete(0, labelBuffer.length());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ts.date);
        labelBuffer.append(calendar.get(Calendar.DATE));
        labelBuffer.append(".");
        labelBuffer.append(calendar.get(Calendar.MONTH) + 1);
        labelBuffer.append(".");
        labelBuffer.append(calendar.get(Calendar.YEAR));
        if (ts.name != null)
        {
            labelBuffer.append("\n");
            labelBuffer.append(ts.name);
        }
        return labelBuffer.toString();
    }

    /**
     * Returns the checked positions as Integer objects in ascending order, or an empty vector when
     * nothing is checked.
     */
    private static Vector getSelectedIndexes(List list) {
        int i = 0;
        int count = list.size();
        Vector vector = new Vector();
        for (i = 0; i < count; i++)
            if (list.isSelected(i))vector.addElement(new Integer(i));
        return vector;
    }
}
