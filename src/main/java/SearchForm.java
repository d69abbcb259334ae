/*
 * Collects a name, a date range and sorting choices, and turns them into a TimeSheetFilter2 and a
 * TimeComparator for TimeAction.loadAll. SEARCH builds both and wraps the load in a Thread, which
 * is handed to a TimerGaugeForm. The thread shows its result as an ActionList that gets this
 * form's callback and position, or on failure shows an error alert that returns to this form. The
 * constructor makes the form current itself.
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

/**
 * Form to search time actions by name and date range, with the chosen sorting.
 * The found actions are shown in an ActionList.
 */

public final class SearchForm extends Form implements CommandListener
{	
	private Command searchCommand = new Command("SEARCH", Command.SCREEN, 1);

	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 4);
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 5);

	private Command backCommand = new Command("BACK", Command.SCREEN, 5);

	private TextField nameField = new TextField("Name", "", 100, TextField.ANY);
    private DateField dateFromField = new DateField("Date From", DateField.DATE);
    private DateField dateToField = new DateField("Date To", DateField.DATE);
    /**
     * The order here matters: the checks in commandAction read index 0 as name descending, 1 as
     * date ascending and 2 as name first.
     */
    private String[] sortOptions = new String[] {"Name Desc", "Date Asc", "By Name First"};
    /**
     * MULTIPLE lets the three sort flags be combined freely.
     */
    private ChoiceGroup sortGroup = new ChoiceGroup("Sorting", Choice.MULTIPLE, sortOptions, null);


	private Chronometer midlet;

    /**
    * Receiver of the chosen action(s), or null if nothing is to be chosen.
    */
    private Valued callback;

    /**
     * Stored only to be handed on to the ActionList that the search opens.
     */
    private int position;

	public SearchForm(Chronometer midlet, Valued callback, int position)
	{
		super ("SEARCH ACTION");

		append(nameField);
		append(dateFromField);
		append(dateToField);
        append(sortGroup);
		
		addCommand(searchCommand);

		addCommand(mainMenuCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		
		this.midlet = midlet;
        this.callback = callback;

        if (callback != null)
        {
			addCommand(backCommand);
        }


        this.position = position;

		Display.getDisplay(this.midlet).setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command.equals(searchCommand) ) 
		{
            // Declared final so that the anonymous thread below can read them.
            final TimeSheetFilter2 filter = new TimeSheetFilter2();
            final TimeComparator order = new TimeComparator();

            // An empty name leaves nameFilter as the filter's constructor set it.
            if (!"".equals(nameField.getString()))
            {
                filter.nameFilter = nameField.getString();
            }
			
            // DateField.getDate returns null for a field the user has not set, so an unset bound
            // is passed on as null.
            filter.fromDate = dateFromField.getDate();
            filter.toDate = dateToField.getDate();

            if (sortGroup.isSelected(0))
            {
                order.nameDescending = true;
            }

            if (sortGroup.isSelected(1))
            {
                order.dateAscending = true;
            }

            if (sortGroup.isSelected(2))
            {
                order.nameFirst = true;
            }

			Thread thread = new Thread() 
			{
				public final void run()
				{
					try
					{
                        // The found actions go into a new ActionList, which becomes the current
                        // screen in place of the waiting screen.
                        Vector actionsFound = TimeAction.loadAll(filter, order, false);
                        Display.getDisplay(midlet).setCurrent(new ActionList(midlet, actionsFound, callback, position));
                        return;
					}
					catch(Exception e) 
					{
                        Alert error = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
                        error.setTimeout(Alert.FOREVER);
                        // The two-argument setCurrent makes this form current again once the alert
                        // is dismissed.
                        Display.getDisplay(midlet).setCurrent(error, SearchForm.this);
                        return;
					}
				}
			};
			
			// The waiting screen shows itself before it starts the search, which replaces it.
			new TimerGaugeForm("SEARCH ACTION", "Searching ...", midlet, thread, this, true);
			return;
		}
		if (command.equals(backCommand))
		{
            // BACK exists only when a callback was given, so the callback is never null here.
            callback.setValue(null);
			return;
		}	
		if (command.equals(mainMenuCommand))
		{
			Display.getDisplay(midlet).setCurrent(new MainMenu(midlet));
			return;
		}
		if (command.equals(exitCommand))
		{				
			midlet.destroyApp(true);
			midlet.notifyDestroyed();

			return;
		}
	}
}
