/*
 * Collects search criteria for time sheets (name text, date range, type and sort options) and runs
 * the search off the UI thread. On SEARCH, the form copies its field values into a TimeFilter and
 * a TimeActionComparator. It then wraps TimeSheet.loadAll in a thread that a TimeGaugeForm waiting
 * screen starts. The thread replaces the display with a result list, or with an error alert that
 * returns to this form. The constructor shows the form itself, so creating one is enough to switch
 * screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SearchForm2 extends Form implements CommandListener {
    /**
     * Lower priority numbers ask the device to place SEARCH ahead of MAIN MENU and EXIT when it
     * orders the commands.
     */
    private Command searchCommand = new Command("SEARCH", Command.SCREEN, 1);
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

    private TextField nameField;
    private DateField  fromDateField;
    private DateField  toDateField;
    /**
     * The order of these labels matters: commandAction maps popup indexes 1 and 2 to the filter
     * kinds 1 and 2.
     */
    private String[] typeOptions = new String[] {"All Types", "Different Times", "Continous Times" };
    /**
     * commandAction tests indexes 0, 1 and 2 of this list, so its order must match the three
     * comparator flags.
     */
    private String[] sortOptions = new String[] {"Name Desc", "Date Asc", "By Name First" };
    private ChoiceGroup typeGroup;
    private ChoiceGroup sortGroup;

    private Chronometer chronometer;

    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(searchCommand)) {
            final TimeFilter filter = new TimeFilter();
            final TimeActionComparator comparator = new TimeActionComparator();

            // An empty name leaves nameContains at the TimeFilter's own initial value instead of
            // setting an empty string.
            if (!"".equals(nameField.getString())) {
                filter.nameContains = nameField.getString();
            }
            // DateField.getDate returns null when the user never set a date, and that null is
            // passed to the filter as is.
            filter.fromDate = fromDateField.getDate();
            filter.toDate = toDateField.getDate();

            // Popup index 0, "All Types", falls through to kind -1.
            if (typeGroup.isSelected(1)) filter.kind = 1;
            else if (typeGroup.isSelected(2)) filter.kind = 2;
            else filter.kind = -1;
            // The sort group allows multiple choices, so these flags are set independently; any
            // combination, including none, can reach the comparator.
            if (sortGroup.isSelected(0)) comparator.nameDescending = true;
            if (sortGroup.isSelected(1)) comparator.dateAscending = true;
            if (sortGroup.isSelected(2)) comparator.nameFirst = true;

            // runs the search in the background and shows the results when done
            Thread runnable = new Thread() {
                public final void run() {
                    try {
                        Vector times = TimeSheet.loadAll(filter, comparator, true);
                        // The result list takes the place of the waiting screen that is current
                        // while the search runs.
                        Display.getDisplay(chronometer).setCurrent(new TimeSheetListScreen(chronometer, times));
                    } catch (Exception exception) {
                        // Any failure in loading or building the list ends up here, and its
                        // message becomes the alert text.
                        Alert error = new Alert("Error", exception.getMessage(), null, AlertType.ERROR);
                        // With FOREVER, the alert stays until the user dismisses it.
                        error.setTimeout(Alert.FOREVER);
                        // SearchForm2.this is needed because plain this is the anonymous Thread
                        // here; the two-argument setCurrent shows this form again once the alert
                        // closes.
                        Display.getDisplay(chronometer).setCurrent(error, SearchForm2.this);
                    }
                }
            };

            // The waiting screen shows itself before it starts the search, which replaces it.
            new TimerGaugeForm("SEARCH TIME SHEETS", "Searching ...", chronometer, runnable, this, true);
        } else if (command.equals(mainMenuCommand)) {
            Display.getDisplay(chronometer).setCurrent(new MainMenu(chronometer));
        } else if (command.equals(exitCommand)) {
            // notifyDestroyed does not call destroyApp itself, so the midlet's clean-up is run
            // explicitly first.
            chronometer.destroyApp(true);
            chronometer.notifyDestroyed();
        }
    }

    public SearchForm2(Chronometer midlet) {
        super("SEARCH TIME SHEET");

        nameField = new TextField("Name", "", 100, TextField.ANY);
        fromDateField = new DateField("Date From", DateField.DATE);
        toDateField = new DateField("Date To", DateField.DATE);
        typeGroup = new ChoiceGroup("Time Sheet Type", Choice.POPUP, typeOptions, null);
        sortGroup = new ChoiceGroup("Sorting", Choice.MULTIPLE, sortOptions, null);

        this.append(nameField);
        this.append(fromDateField);
        this.append(toDateField);
        this.append(typeGroup);
        this.append(sortGroup);

        this.addCommand(searchCommand);
        this.addCommand(mainMenuCommand);
        this.addCommand(exitCommand);

        this.setCommandListener(this);

        // Must be set before the form is shown, which needs the midlet to reach the Display.
        this.chronometer = midlet;

        Display.getDisplay(chronometer).setCurrent(this);
    }
}
