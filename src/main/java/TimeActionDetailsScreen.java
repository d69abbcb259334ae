/*
 * Form for viewing and editing one TimeAction. The name and description appear as read-only items
 * whose default commands open a NoteEditor, and the date is edited in place. NoteEditor reports
 * the edited text back through onValue with the type byte it was opened with: 1 for the
 * description and 2 for the name. SAVE copies all three fields into the TimeAction and persists
 * it, then shows an alert whose OK returns here. BACK is offered only when the midlet already
 * holds a timeActionsFound screen to return to.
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

public final class TimeActionDetailsScreen extends Form implements
CommandListener, ItemCommandListener, TextCallback {

    /**
     * Item commands, fired by selecting the name or description item rather than from the screen
     * menu.
     */
    private Command editDescriptionCommand = new Command("EDIT DESCRIPTION", Command.ITEM, 1);
    private Command editNameCommand = new Command("EDIT NAME", Command.ITEM, 1);
    /**
     * Attached to every alert this form raises; handling it redisplays this form.
     */
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command saveCommand = new Command("SAVE", Command.SCREEN, 2);
    private Command backCommand = new Command("BACK", Command.SCREEN, 3);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

    private StringItem nameItem;
    private DateField dateItem;
    private StringItem descriptionItem;

    private Chronometer midlet;
    private TimeAction timeAction;

    public TimeActionDetailsScreen(Chronometer midlet, TimeAction timeAction){
        super("ACTION DETAILS");
        this.midlet = midlet;
        this.timeAction = timeAction;

        nameItem = new StringItem("Name:", this.timeAction.name);
        nameItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
        nameItem.setDefaultCommand(editNameCommand);
        nameItem.setItemCommandListener(this);
        nameItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        append(nameItem);

        dateItem = new DateField("Date:", DateField.DATE);
        dateItem.setDate(this.timeAction.date);
        dateItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        append(dateItem);

        descriptionItem = new StringItem("Description:", this.timeAction.description);
        descriptionItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_VEXPAND);
        descriptionItem.setDefaultCommand(editDescriptionCommand);
        descriptionItem.setItemCommandListener(this);
        append(descriptionItem);
        this.setCommandListener(this);

        this.addCommand(saveCommand);
        // Without a stored results screen there is nothing for BACK to show, so the command is
        // left out.
        if (this.midlet.timeActionsFound != null)
            this.addCommand(backCommand);
        this.addCommand(mainMenuCommand);
        this.addCommand(exitCommand);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd.equals(saveCommand)) {
            timeAction.name = nameItem.getText();
            // An empty name is rejected before any field is copied, so the date and description of
            // the action stay unchanged as well.
            if (timeAction.name == null || "".equals(timeAction.name))
            {
                Alert al = new Alert("Error", "Please, enter name", null, AlertType.ERROR);
                al.setCommandListener(this);
                al.addCommand(okCommand);
                al.setTimeout(Alert.FOREVER);
                Display.getDisplay(midlet).setCurrent(al);
                return;
            }
            // Fields are copied only after the name check passes; save then adds or overwrites the
            // record according to timeAction.recordId.
            timeAction.date = dateItem.getDate();
            timeAction.description = descriptionItem.getText();
            Alert al = null;
            try {
                timeAction.save();
                al = new Alert("Information", "Action is saved",
                    null, AlertType.INFO);
                al.setTimeout(Alert.FOREVER);
            } catch (Exception exc) {
                // The error alert shows the message thrown by TimeAction, such as the full-memory
                // text.
                al = new Alert("Error", exc.getMessage(), null,
                    AlertType.ERROR);
            }
            al.setCommandListener(this);
            al.addCommand(okCommand);
            Display.getDisplay(midlet).setCurrent(al);
        } else if (cmd.equals(this.backCommand))
            Display.getDisplay(midlet).setCurrent(this.midlet.timeActionsFound);
        else if (cmd.equals(this.mainMenuCommand))
            Display.getDisplay(midlet).setCurrent(new MainMenu(midlet));
        else if (cmd.equals(this.exitCommand)) {
            // destroyApp runs the cleanup first; notifyDestroyed then tells the platform that the
            // midlet has ended.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
        else if (cmd.equals(this.okCommand))
            Display.getDisplay(midlet).setCurrent(this);
    }
    public final void commandAction(Command cmd, Item item) {
        if (cmd.equals(editDescriptionCommand)) {
            // Byte 1 tags the description edit, limited to 1000 characters; onValue uses the tag
            // to route the result.
            NoteEditor noteEditor =
                new NoteEditor(midlet, this, this, (byte) 1,
                "DESCRIPTION", descriptionItem.getText(),
                1000, TextField.ANY);

            Display.getDisplay(midlet).setCurrent(noteEditor);
        } else if (cmd.equals(editNameCommand)) {
            // Byte 2 tags the name edit, limited to 200 characters.
            NoteEditor noteEditor =
                new NoteEditor(midlet, this, this, (byte) 2,
                "NAME", nameItem.getText(),
                200, TextField.ANY);

            Display.getDisplay(midlet).setCurrent(noteEditor);
        }
    }

    /**
     * Other tags are ignored. Only the on-screen items change here; the TimeAction itself is
     * updated on SAVE.
     */
    public final void onValue(byte noteType, String text) {
        if (noteType == 2)
            nameItem.setText(text);
        else if (noteType == 1)
            descriptionItem.setText(text);
    }
}
