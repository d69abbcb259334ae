/*
 * Form for editing a TimeSheet's name, date and notes. It is built like the action details form:
 * the name and notes items open a NoteEditor through their default commands, and onValue writes
 * the returned text back according to the type byte. Nothing is persisted here. SAVE copies the
 * edited fields into the in-memory TimeSheet and opens a new TimeSheetForm for it, while BACK
 * opens one without copying.
 */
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

public final class TimeSheetDetailsScreen extends Form implements
CommandListener, ItemCommandListener, TextCallback{
    private Command editDescriptionCommand = new Command("EDIT DESCRIPTION", Command.ITEM, 1);
    private Command editNameCommand = new Command("EDIT NAME", Command.ITEM, 1);
    private Command saveCommand = new Command("SAVE", Command.SCREEN, 2);
    private Command backCommand = new Command("BACK", Command.SCREEN, 3);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

    private StringItem nameItem;
    private DateField dateItem;
    private StringItem descriptionItem;

    private Chronometer midlet;
    private TimeSheet timeSheet;

    public TimeSheetDetailsScreen(Chronometer midlet, TimeSheet timeSheet) {
        super("TIME SHEET DETAILS");
        this.midlet = midlet;
        this.timeSheet = timeSheet;

        nameItem = new StringItem("Name:", this.timeSheet.name);
        nameItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);

        nameItem.setDefaultCommand(editNameCommand);
        nameItem.setItemCommandListener(this);
        nameItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        append(nameItem);

        dateItem = new DateField("Date:", DateField.DATE);
        dateItem.setDate(this.timeSheet.date);
        dateItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        append(dateItem);

        // The item labelled Description displays and edits the sheet's notes field.
        descriptionItem = new StringItem("Description:", this.timeSheet.notes);
        descriptionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
        descriptionItem.setDefaultCommand(editDescriptionCommand);
        descriptionItem.setItemCommandListener(this);
        append(descriptionItem);
        this.setCommandListener(this);

        this.addCommand(saveCommand);
        this.addCommand(backCommand);
        this.addCommand(mainMenuCommand);
        this.addCommand(exitCommand);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // The same sheet object is handed to the form opened next, so the copied values appear
        // there; storing them is left to that flow.
        if (cmd.equals(saveCommand)) {
            timeSheet.name = nameItem.getText();
            timeSheet.date = dateItem.getDate();
            timeSheet.notes = descriptionItem.getText();
            Display.getDisplay(midlet).setCurrent(
                new TimeSheetForm(timeSheet, midlet));
        } else if (cmd.equals(backCommand)) {
            Display.getDisplay(midlet).setCurrent(
                new TimeSheetForm(timeSheet, midlet));
        } else if (cmd.equals(mainMenuCommand)) {
            Display.getDisplay(midlet).setCurrent(
                    new MainMenu(midlet));
        } else if (cmd.equals(exitCommand)) {
            // Cleanup runs first, then the platform is told that the midlet has ended.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
    public final void commandAction(Command cmd, Item item) {
        if (cmd.equals(editDescriptionCommand)) {
            // Tag 1 marks the notes edit (up to 1000 characters) and tag 2 below marks the name
            // edit (up to 200); onValue relies on the same values.
            NoteEditor noteEditor =
                new NoteEditor(midlet, this, this, (byte) 1,
                "DESCRIPTION", descriptionItem.getText(),
                1000, TextField.ANY);

            Display.getDisplay(midlet).setCurrent(noteEditor);
        } else if (cmd.equals(editNameCommand)) {
            NoteEditor noteEditor =
                new NoteEditor(midlet, this, this, (byte) 2,
                "NAME", nameItem.getText(),
                200, TextField.ANY);

            Display.getDisplay(midlet).setCurrent(noteEditor);
        }
    }

    /**
     * Only the items change; the TimeSheet itself is updated on SAVE.
     */
    public final void onValue(byte noteType, String text) {
        if (noteType == 2)
            nameItem.setText(text);
        else if (noteType == 1)
            descriptionItem.setText(text);
    }
}
