/*
 * Shows found time actions as a multiple-choice list, one entry per action, and acts on the
 * checked entries. Each list index is the same as the index of its action in the actions vector,
 * and every handler relies on this when it maps checked indexes back to actions. commandAction
 * dispatches on the command. View opens the details of exactly one action. Choose hands a single
 * action or a Vector of actions to the callback. Delete and delete-all first show a confirmation
 * alert whose OK command comes back into commandAction, where the list and the vector are rebuilt
 * together.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of the found time actions. The user can view, delete or, when a callback is given,
 * choose actions from it.
 */

public final class ActionList extends List implements CommandListener
{	

    private Command viewCommand = new Command("VIEW ACTION", Command.SCREEN, 2);
    private Command chooseCommand = new Command("CHOOSE", Command.SCREEN, 1);

	private Command backCommand = new Command("BACK", Command.SCREEN, 7);

    private Command deleteCommand = new Command("DELETE ACTION(S)", Command.SCREEN, 5);
    /**
     * Confirms a partial delete; it is a separate instance from confirmDeleteAllCommand, so each
     * confirmation reaches its own branch in commandAction.
     */
    private Command confirmDeleteCommand = new Command("OK", Command.OK, 2);

    private Command deleteAllCommand = new Command("DELETE ALL ACTION", Command.SCREEN, 6);
	private Command confirmDeleteAllCommand = new Command("OK", Command.OK, 2);

    private Command selectAllCommand = new Command("SELECT ALL ACTIONS", Command.SCREEN, 3);
	private Command unselectAllCommand = new Command("UNSELECT ALL ACTIONS", Command.SCREEN, 4);
    private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);

	/**
	 * Dismisses warning and error alerts; its branch at the end of commandAction makes this list
	 * current again.
	 */
	private Command okCommand = new Command("OK", Command.OK, 1);

	private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 8);
	private Command exitCommand = new Command("EXIT", Command.SCREEN, 9);

	/**
	 * Used to get the Display and, in the constructor, to register this list in the midlet.
	 */
	private Chronometer midlet;

	/**
	 * Runs parallel to the list entries; it is set to null once no entries remain after a delete.
	 */
	private Vector actions;

    /**
     * Reused by formatAction, which empties it on each call and returns a new String from it.
     */
    private StringBuffer textBuffer = new StringBuffer();

    /**
    * Receiver of the chosen action(s), or null if nothing is to be chosen.
    */
    private Valued callback; 

    private int position;

	/**
	 * With a null callback the list is only for browsing: no BACK and no CHOOSE commands are
	 * added.
	 */
	public ActionList(Chronometer midlet, Vector actions, Valued callback, int position)
	{
		super("ACTIONS", List.MULTIPLE);
		setFitPolicy(TEXT_WRAP_ON);

		this.midlet = midlet;

        // Commands that work on actions are added only when there is at least one action, and the
        // list registers itself in the midlet only in that case.
        if (actions.size() > 0)
        {
            this.midlet.timeActionsFound = this;
            addCommand(viewCommand);
            addCommand(deleteCommand);
            addCommand(deleteAllCommand);
            addCommand(selectAllCommand);
            addCommand(unselectAllCommand);
        }

		addCommand(mainMenuCommand);
		addCommand(exitCommand);
		setCommandListener(this);

        this.actions = actions;
        int count = this.actions.size();

        this.callback = callback;
        this.position = position;
        
        if (callback != null)
        {
			addCommand(backCommand);

            // CHOOSE needs both a receiver and something to choose from.
            if (actions.size() > 0)
            {
                addCommand(chooseCommand);
            }
        }

        // Appending in vector order keeps list index i pointing at actions.elementAt(i).
        for (int i = 0; i < count; i++)
        {
			append(formatAction((TimeAction) this.actions.elementAt(i)), null);
        }
	}

	/**
	 * Each branch compares the command with equals and returns, so at most one branch runs for a
	 * command; an unknown command does nothing.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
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
		if (command.equals(chooseCommand))
		{
            // Holds the checked indexes in ascending order, read from the list at the moment
            // CHOOSE is pressed.
            Vector selIndexes = getSelectedIndexes(this); 

            // 1: exactly one action is to be chosen, 2: a list of actions
            int mode = callback.getValue();

            // In mode 1 anything other than exactly one checked entry is rejected. For example,
            // two checked entries give a size of 2, which is not 1, so the warning is shown.
            if (selIndexes.size() != 1 && mode == 1)
            {
				Alert alert = new Alert("Warning", "Please, select one action", null, AlertType.WARNING);
				// The OK command leads back to this list in the last branch; FOREVER
				// keeps the alert up until it is pressed.
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);

				Display.getDisplay(midlet).setCurrent(alert);
				
				return;
            }
            else if (selIndexes.size() == 0 && mode == 2)
            {
				Alert alert = new Alert("Warning", "Please, select action(s)", null, AlertType.WARNING);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);

				Display.getDisplay(midlet).setCurrent(alert);
				
				return;
            }
            else
            {
                // Any mode other than 2 passes a single TimeAction, taken from the first checked
                // index.
                if (mode != 2)
                {
                    int index = ((Integer) selIndexes.elementAt(0)).intValue();
                    TimeAction timeAction = (TimeAction) this.actions.elementAt(index);
                    callback.setValue(timeAction);
                }
                else
                {
                    // Mode 2 collects the checked actions in list order and passes them as one
                    // Vector.
                    Vector foundActions = new Vector();

                    int selCount = selIndexes.size();

                    for (int i = 0; i < selCount; i++)
                    {
                        int index = ((Integer) selIndexes.elementAt(i)).intValue();
                        TimeAction timeAction = (TimeAction) this.actions.elementAt(index);

                        foundActions.addElement(timeAction);
                    }

                    callback.setValue(foundActions);
                }
            }

			return;
		} 
		if (command.equals(backCommand))
		{
            // BACK reports null to the receiver and leaves it to decide the next screen.
            callback.setValue(null);
			return;
		}
		if (command.equals(viewCommand))
		{
		    Vector selIndexes = getSelectedIndexes(this); 

            // Viewing needs exactly one checked entry; with zero or several the warning is shown.
            if (selIndexes.size() != 1)
            {
				Alert alert = new Alert("Warning", "Please, select one action", null, AlertType.WARNING);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);

				Display.getDisplay(midlet).setCurrent(alert);

				return;
            }
            else
            {
                int index = ((Integer) selIndexes.elementAt(0)).intValue();
                TimeAction timeAction = (TimeAction) this.actions.elementAt(index);

				Display.getDisplay(midlet).setCurrent(new TimeActionDetailsScreen(midlet, timeAction));
				return;
            }
		}
		// Nothing is deleted here. The confirmation is shown only when something is checked,
		// otherwise a warning is shown.
		if (command.equals(deleteCommand))
		{
		    Vector selIndexes = getSelectedIndexes(this); 

            Alert alert;

            int selCount = selIndexes.size();

            if (selCount > 0)
            {
				// OK reaches the confirmDeleteCommand branch, which reads the checked entries again.
				alert = new Alert("Confirmation", "Do You want to delete?", null, AlertType.CONFIRMATION);
				alert.setCommandListener(this);
				alert.addCommand(confirmDeleteCommand);
				alert.addCommand(cancelCommand);
            }
            else
            {
				alert = new Alert("Warning", "Please, select action(s) to delete", null, AlertType.WARNING);
				alert.setCommandListener(this);
				alert.addCommand(okCommand);
				alert.setTimeout(Alert.FOREVER);
            }

			Display.getDisplay(midlet).setCurrent(alert);
			
			return;
		}
        if (command.equals(confirmDeleteCommand))
        {			
            // The checked entries are read again at confirmation time, because the alert comes
            // between DELETE and OK.
            Vector selIndexes = getSelectedIndexes(this); 

            int selCount = selIndexes.size();

            // Actions are deleted one at a time. At the first failure an error alert replaces the
            // screen, and its OK returns to this list without the rebuild below.
            for (int i = 0; i < selCount; i++)
            {
                int index = ((Integer) selIndexes.elementAt(i)).intValue();
                TimeAction timeAction = (TimeAction) this.actions.elementAt(index);

                try
                {
                    timeAction.delete();
                }
                catch(Exception e)
                {
                    Alert alertException = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
                    alertException.setTimeout(Alert.FOREVER);
                    alertException.setCommandListener(this);
					alertException.addCommand(okCommand);
                    Display.getDisplay(midlet).setCurrent(alertException);
                    return;
                }
            }
		
            // The entries that were not checked are rebuilt, reusing their existing labels. For
            // example, with four entries and 1 and 3 checked, entries 0 and 2 are kept and become
            // 0 and 1, and the vector shrinks to match.
            Vector foundLabels = new Vector();
            Vector foundActions = new Vector();

            for (int i = 0; i < this.size(); i++)
            {
                if (!this.isSelected(i))
                {
                    foundLabels.addElement(this.getString(i));
                    foundActions.addElement(this.actions.elementAt(i));
                }
            }

			this.actions = foundActions;		

			// The old entries are removed before the kept labels are appended, so the list indexes
			// line up with the new vector again.
			this.deleteAll();			

            int actionsCount = foundLabels.size();

            for (int i = 0; i < actionsCount; i++)
            {
                this.append((String) foundLabels.elementAt(i), null);				
            }
 
            // the list is empty now, so the commands working on actions are of no use
            if (actionsCount == 0)
            {
                this.actions = null;
                removeCommand(viewCommand);
                removeCommand(deleteCommand);
                removeCommand(deleteAllCommand);
                removeCommand(selectAllCommand);
                removeCommand(unselectAllCommand);
                if (callback != null)
                {
                    removeCommand(chooseCommand);
                }
            }

			// The confirmation alert is still current, so the list has to be shown again
			// explicitly.
			Display.getDisplay(midlet).setCurrent(this);

			return;
        }
		if (command.equals(deleteAllCommand))
		{
            Alert alert;

			alert = new Alert("Confirmation", "Do You want to delete all actions found?", null, AlertType.CONFIRMATION);
			alert.setCommandListener(this);
			alert.addCommand(confirmDeleteAllCommand);
			alert.addCommand(cancelCommand);

			Display.getDisplay(midlet).setCurrent(alert);
			
			return;
		}
		if (command.equals(confirmDeleteAllCommand))
		{
		    // Every action is deleted, whether checked or not. A failure stops the loop and shows
		    // an error alert, with the list left as it was.
		    int count = this.actions.size();

            for (int i = 0; i < count; i++)
            {
                TimeAction timeAction = (TimeAction) this.actions.elementAt(i);

                try
                {
                    timeAction.delete();
                }
                catch(Exception e)
                {
                    Alert alertException = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
                    alertException.setTimeout(Alert.FOREVER);
                    alertException.setCommandListener(this);
					alertException.addCommand(okCommand);
                    Display.getDisplay(midlet).setCurrent(alertException);
                    return;
                }
            }
		
			// After all actions are deleted, the list is emptied and the commands that need
			// actions are removed, as in the partial delete.
			this.deleteAll();			

            this.actions = null;

            removeCommand(viewCommand);
            removeCommand(deleteCommand);
            removeCommand(deleteAllCommand);
            removeCommand(selectAllCommand);
		    removeCommand(unselectAllCommand);

			if (callback != null)
			{
				removeCommand(chooseCommand);
			}

            Display.getDisplay(midlet).setCurrent(this);
			
			return;            
		}
        if (command.equals(selectAllCommand))
        {
            // Each entry is checked one by one; UNSELECT ALL below does the same but clears them.
            int count = this.size();

            for (int i = 0; i < count; i++)
            {	
                this.setSelectedIndex(i, true);
            }
			
		    return;
        }
        if (command.equals(unselectAllCommand))
        {
            int count = this.size();

            for (int i = 0; i < count; i++)
            {
                this.setSelectedIndex(i, false);
            }
			
		    return;
        }
		// Shared exit from the warnings and the cancelled confirmations: the list becomes current
		// again with its checks unchanged.
		if ( (command.equals(cancelCommand)) || (command.equals(okCommand)) )
		{
			Display.getDisplay(midlet).setCurrent(this);
			return;
		}
	}


    /**
     * Returns boxed Integer indexes of the checked entries in ascending order, or an empty Vector
     * when nothing is checked.
     */
    private static Vector getSelectedIndexes(List listForm)
	{
		int size = listForm.size();
		Vector selectedIndexes = new Vector();

		for (int i = 0; i < size; i++)
		{			
			if (listForm.isSelected(i))
			{
				Integer index = new Integer(i);

				selectedIndexes.addElement(index);
			}
		}

		return selectedIndexes;
	}

    /**
     * Builds a label of day, month and year separated by dots, without zero padding, and adds the
     * name on a new line when it is set. Calendar.MONTH counts from 0, so the third month is shown
     * as 3. For example, day 5 of the third month gives "5.3." followed by the year.
     */
    private String formatAction(TimeAction timeAction)
    {
        textBuffer.delete(0, textBuffer.length());

        Calendar cal = Calendar.getInstance();
        cal.setTime(timeAction.date);

        textBuffer.append(cal.get(Calendar.DAY_OF_MONTH));
        textBuffer.append(".");
        textBuffer.append(cal.get(Calendar.MONTH) + 1);
        textBuffer.append(".");
        textBuffer.append(cal.get(Calendar.YEAR));

        if (timeAction.name != null)
        {
            textBuffer.append("\n");
            textBuffer.append(timeAction.name);
        }

        return textBuffer.toString();
    }

}
