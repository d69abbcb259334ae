import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The start screen, an implicit list whose selected index picks the screen to open, so the
 * branches below depend on the append order. It shows itself when created.
 */
public final class MainMenu extends List implements CommandListener {
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Chronometer midlet;

    public MainMenu(Chronometer midlet)
    {
        super("MAIN MENU", Choice.IMPLICIT);
        this.midlet = midlet;
        // The found lists are left behind, so no screen opened from here offers BACK to them.
        midlet.timeSheetsFound = null;
        midlet.timesFound = null;
        midlet.timeActionsFound = null;
        this.append("NEW TIME SHEET", null);
        this.append("SEARCH TIME SHEETS", null);
        this.append("TIMES", null);
        this.append("NEW ACTION", null);
        this.append("SEARCH ACTIONS", null);
        this.append("EXIT", null);
        this.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        // OK dismisses the error alert of TIMES.
        if (cmd.equals(okCommand)) {
            Display.getDisplay(midlet).setCurrent(this);
            return;
        }
        switch (this.getSelectedIndex()) {
        case 0:
            Display.getDisplay(midlet).setCurrent(new TimesTypeScreen(midlet));
            break;
        case 1:
            new SearchForm2(midlet);
            break;
        case 2:
            try {
                Vector times = TimeRecord.loadAll(null, null, false);
                Display.getDisplay(midlet).setCurrent(new TimeListForm(midlet, times));
            } catch (Exception e) {
                Alert alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                alert.setCommandListener(this);
                alert.addCommand(okCommand);
                Display.getDisplay(midlet).setCurrent(alert);
            }
            break;
        case 3:
            Display.getDisplay(midlet).setCurrent(new TimeActionDetailsScreen(midlet, new TimeAction()));
            break;
        case 4:
            new SearchForm(midlet, null, 0);
            break;
        case 5:
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
