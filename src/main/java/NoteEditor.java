/*
 * Lets the user edit a text in a TextBox for some calling screen. SAVE makes the previous screen
 * current and then passes the field id and the text to the listener. BACK returns without calling
 * the listener. CLEAR empties the text and stays on this editor.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The form allows user to edit some text field.
 */
    
public final class NoteEditor extends TextBox implements CommandListener
{
	private Command saveCommand = new Command("SAVE", Command.SCREEN, 2);
	private Command clearCommand = new Command("CLEAR", Command.SCREEN, 2);
	private Command backCommand = new Command("BACK", Command.SCREEN, 2);
	private Displayable previousScreen;
	private Chronometer midlet; 

    /**
     * Given back unchanged in onValue, so one listener can tell which of its fields was edited.
     */
    private byte fieldId;
    public TextCallback listener;
		
	public NoteEditor(Chronometer midlet, Displayable previousScreen, TextCallback listener, byte fieldId, String heading, String text, int maxSize, int constraints)
    {
        super(heading, text, maxSize, constraints);

		this.previousScreen = previousScreen;
		this.midlet = midlet;
        this.listener = listener;
        this.fieldId = fieldId;

        addCommand(backCommand);
        addCommand(clearCommand);
        addCommand(saveCommand);
		setCommandListener(this);
    }

	public final void commandAction(Command command, Displayable displayable)
	{
		// The previous screen is requested before the listener is called, so a listener that sets
		// a screen of its own overrides that request.
		if (command.equals(saveCommand)) 
		{			
			Display.getDisplay(midlet).setCurrent(previousScreen);
			this.listener.onValue(this.fieldId, this.getString());
			return;
		}
        if (command.equals(clearCommand)) 
		{			
			this.setString("");
			return;
		}
		if (command.equals(backCommand)) 
		{			
			Display.getDisplay(midlet).setCurrent(previousScreen);
			return;
		}
	}    
}
