/*
 * Shows and edits one TimeRecord: its formatted elapsed time, action name, date and description.
 * Item commands open a NoteEditor for the description, which reports back through onValue, and a
 * SearchForm for the action, which reports back through setValue. Edits stay in the form or in the
 * in-memory record until SAVE copies the date and description and stores the record. BACK returns
 * to the parent TimeSheet's form when one was given, and otherwise to the search results held by
 * the midlet.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class TimeDetailsForm extends Form implements CommandListener, ItemCommandListener, TextCallback, Valued {
    private TimeRecord timeEntry;
    private TimeSheet parentList;

    private Command editDescriptionCommand = new Command("EDIT DESCRIPTION", Command.ITEM, 2);
    private Command selectActionCommand = new Command("SELECT ACTION", Command.ITEM, 1);
    private Command saveCommand = new Command("SAVE", Command.SCREEN, 3);
    private Command okCommand = new Command("OK", Command.SCREEN, 1);
    private Command backCommand = new Command("BACK", Command.SCREEN, 4);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 5);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 6);

    private StringItem timeItem;
    private StringItem actionItem;
    private DateField dateField;
    private StringItem descriptionItem;

    private Chronometer chronometer;

    /**
     * Returns the constant 1 whatever the form's state.
     */
    public final int getValue() {
        return 1;
    }

    /**
     * A null value leaves the current action unchanged; in both cases the form is shown again and
     * the midlet's timeActionsFound is cleared.
     */
    public final void setValue(Object value) {
        if (value!=null) {
            TimeAction timeAct = (TimeAction)value;
            // This changes only the in-memory record; it is written to storage only by a later
            // SAVE.
            timeEntry.actionId = timeAct.recordId;
            actionItem.setText(timeAct.name);
        }
        Display.getDisplay(chronometer).setCurrent(this);
        chronometer.timeActionsFound = null;
    }

    public final void onValue(byte kind, String value) {
        // Kind 1 is the byte passed to NoteEditor in commandAction, so other kinds are ignored;
        // the text is stored in the record only on SAVE.
        if (kind==1) descriptionItem.setText(value);
    }

    public final void commandAction(Command command, Item source) {
        if (command.equals(editDescriptionCommand)) {
            // The editor receives this form twice along with kind 1, and it starts from the
            // description currently shown.
            NoteEditor editor = new NoteEditor(chronometer, this,
                this, (byte) 1, "DESCRIPTION", descriptionItem.getText(), 1000,
                TextField.ANY);
            Display.getDisplay(chronometer).setCurrent(editor);
        }
        else if ( command.equals(selectActionCommand)) {
            // The chosen action comes back through setValue, which also returns the display to
            // this form.
            SearchForm sf = new SearchForm(chronometer, this, 0);
            Display.getDisplay(chronometer).setCurrent(sf);
        }
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd.equals(saveCommand)) {
            // The date and note are copied before the branch, so a record with id -1 still gets
            // the edited values in memory even though it is not saved here.
            timeEntry.date = dateField.getDate();
            timeEntry.note = descriptionItem.getText();

            // Only a record whose id is not -1 is saved here; with id -1 the form returns to the
            // parent time sheet, or stays put when there is none.
            if (timeEntry.recordId!=-1) {
                Alert note;
                try {
                    timeEntry.save();
                    note = new Alert("Information", "Time data is saved", null, AlertType.INFO);
                } catch (Exception exception) {
                    note = new Alert("Error", exception.getMessage(), null, AlertType.ERROR);
                }
                // The alert has this form as its listener and an OK command, so closing it goes
                // through the okCommand branch, which shows this form again.
                note.setCommandListener(this);
                note.addCommand(okCommand);
                note.setTimeout(Alert.FOREVER);
                Display.getDisplay(chronometer).setCurrent(note);
            } else {
                if (parentList != null)
                     Display.getDisplay(chronometer).setCurrent(new TimeSheetForm(parentList, chronometer));
            }
        } else if (cmd.equals(backCommand)) {
            if (parentList != null) {
                Display.getDisplay(chronometer).setCurrent(new TimeSheetForm(parentList, chronometer));
            } else {
                // When neither a parent nor stored results exist nothing happens, but the
                // constructor adds BACK only when one of them is present.
                if (chronometer.timesFound != null) {
                    Display.getDisplay(chronometer).setCurrent(chronometer.timesFound);
                }
            }
        } else if (cmd.equals(mainMenuCommand)) {
            Display.getDisplay(chronometer).setCurrent(new MainMenu(chronometer));
        } else if (cmd.equals(exitCommand)) {
            chronometer.destroyApp(true);
            chronometer.notifyDestroyed();
        } else if (cmd.equals(okCommand)) {
            Display.getDisplay(chronometer).setCurrent(this);
        }
    }

    public TimeDetailsForm(Chronometer midlet, TimeRecord te, TimeSheet list) {
        super("TIME DETAILS");

        this.chronometer = midlet;
        this.timeEntry = te;
        this.parentList = list;

        StringBuffer ms = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        // formatDuration appends to ms and uses buffer only as scratch space, so ms.toString()
        // holds the whole hh:mm:ss:mmm text.
        TimeFormatter.formatDuration(ms, buffer, te.elapsed);
        timeItem = new StringItem("Time:", ms.toString());
        this.append(timeItem);

        actionItem = new StringItem("Action:", "N/A");
        // If the action cannot be loaded the exception is swallowed and the label stays "N/A".
        try {
            TimeAction     timeAct = new TimeAction();
            timeAct.load(te.actionId);
            actionItem.setText(timeAct.name);
        } catch ( Exception e) {
        }
        actionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
        actionItem.setDefaultCommand(selectActionCommand);
        actionItem.setItemCommandListener(this);
        // This ORs NEWLINE_AFTER into the expand flags set above rather than replacing them.
        actionItem.setLayout(actionItem.getLayout() | Item.LAYOUT_NEWLINE_AFTER);
        this.append(actionItem);

        dateField = new DateField("Date:", DateField.DATE);
        dateField.setDate(timeEntry.date);
        dateField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(dateField);

        descriptionItem = new StringItem("Description:", timeEntry.note);
        descriptionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
        descriptionItem.setDefaultCommand(editDescriptionCommand);
        descriptionItem.setItemCommandListener(this);
        this.append(descriptionItem);

        this.setCommandListener(this);
        this.addCommand(saveCommand);
        // BACK is offered only when commandAction has somewhere to go back to.
        if (chronometer.timesFound!=null || parentList!=null) this.addCommand(backCommand);
        this.addCommand(mainMenuCommand);
        this.addCommand(exitCommand);
    }
}
