import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * This is Form used to create, edit and save time sheets.
 */
public final class TimeSheetForm extends Form 
    implements CommandListener, ItemCommandListener {
    
    /**
     * TICK command which is assigned to StringItem being displayed in this Form.
     */
    private Command tickCommand = new Command("TICK", Command.ITEM, 1);
    
    /**
     * START command which is assigned to StringItem being displayed in this Form.
     */
    private Command startCommand = new Command("START", Command.ITEM, 1);

    /**
     * STOP command which is assigned to this Form itself.
     */
    private Command stopCommand = new Command("STOP", Command.SCREEN, 1);
    
    /**
     * TICK AND STOP command which is assigned to this Form itself.
     */
    private Command tickAndStopCommand = new Command("TICK AND STOP", Command.SCREEN, 1);
    
    /**
     * OK command to confirm deletion of selected items in time sheet form.
     */
    private Command confirmDeleteSelectedCommand = new Command("OK", Command.OK, 2);
    
    /**
     * OK command to confirm deletion of all items in time sheet form.
     */
    private Command confirmDeleteAllCommand = new Command("OK", Command.OK, 2);
    
    /**
     * CANCEL command used to cancel any confirmed actions.
     */
    private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);
    
    /**
     * OK command to return to previous Form or dismiss informational Alerts.
     */
    private Command okCommand = new Command("OK", Command.OK, 1);
    
    /**
     * DELETE TIMES command.
     */
    private Command deleteTimesCommand = new Command("DELETE TIME(S)", Command.SCREEN, 4);
    
    /**
     * SELECT ALL TIMES command.
     */
    private Command selectAllCommand = new Command("SELECT ALL TIMES", Command.SCREEN, 2);
    
    /**
     * UNSELECT ALL TIMES command.
     */
    private Command unselectAllCommand = new Command("UNSELECT ALL TIMES", Command.SCREEN, 3);
    
    /**
     * DELETE ALL TIMES command.
     */
    private Command deleteAllCommand = new Command("DELETE ALL TIMES", Command.SCREEN, 5);
    
    /**
     * TIME SHEET DETAILS command.
     */
    private Command timeSheetDetailsCommand = new Command("TIME SHEET DETAILS", Command.SCREEN, 6);
    
    /**
     * TIME DETAILS command.
     */
    private Command timeDetailsCommand = new Command("TIME DETAILS", Command.SCREEN, 7);
    
    /**
     * save command, used to save time sheet.
     */
    private Command saveCommand = new Command("SAVE", Command.SCREEN, 8);
    
    /**
     * assigned to a Form when it is displayed by user navigation.
     */
    private Command backCommand = new Command("BACK", Command.SCREEN, 9);
    
    /**
     * TIME SHEET TYPE command
     */    
    private Command timeSheetTypeCommand = new Command("TIME SHEET TYPE", Command.SCREEN, 9);
    
    /**
     * MAIN MENU command
     */
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN, 10);
    
    /**
     * EXIT command that exit from application
     */
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 11);

    /**
     * the TimeSheet object associated with this Form.
     */
    private TimeSheet timeSheet = null;
    
    /**
     * the Chronometer MIDlet object reference which is used to obtain 
     * the Display for the MIDlet.
     */
    private Chronometer chronometer = null;
    
    /**
     * the StringItem to display elapsed time.
     */
    private StringItem summaryItem = null;
    
    /**
     * the ChoiceGroup that represents times ticked 
     * for the current session.
     */
    private ChoiceGroup timesGroup = null;
    
    /**
     * the runnable thread that supports real time increasing 
     * represented by the StringItem.
     */
    private ChronoUpdater timer = new ChronoUpdater();
    
    /**
     * the temporary variable to hold timer thread.
     */
    private Thread timerThread;
    
    /**
     * set to true by TICK AND STOP so that the following tick 
     * does not restart the timer.
     */
    private boolean suppressTick = false;
    
    /**
     * the StringBuffer which is reused for this Form by several methods.
     */
    private StringBuffer textBuffer = new StringBuffer();
    
    /**
     * the StringBuffer to be passed to TimeFormatter.
     */
    private StringBuffer formatBuffer = new StringBuffer();

    public TimeSheetForm(TimeSheet t, Chronometer chrono){

        super("TIME SHEET");

        chronometer = chrono;
        timeSheet = t;
        int l = timeSheet.times.size();

        //initialize the timer object
        timer.elapsed = timeSheet.duration;
        TimeFormatter.formatDuration(textBuffer, formatBuffer, timer.elapsed);
        //display the elapsed time
        summaryItem = new StringItem("", textBuffer.toString(), Item.PLAIN);
        //make it followed by a line break
        summaryItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        append(summaryItem);
        //now check if there exists times ticked previosly 
        if(l > 0){
            //if yes display thes times in ChoiceGroup
            timesGroup = new ChoiceGroup("TIMES", Choice.MULTIPLE);
            for(int i = 0; i < l; i++){
                textBuffer.delete(0, textBuffer.length());
                //text displayed is the item number followed by its formatted duration
                textBuffer.append(i + 1);
                textBuffer.append(". ");
                TimeFormatter.formatDuration(textBuffer, formatBuffer, ((TimeRecord)timeSheet.times.elementAt(i)).elapsed);
                timesGroup.insert(0, textBuffer.toString(), null);
            }
            textBuffer.delete(0, textBuffer.length());
            if(timesGroup != null){
                //place a 4x4 Spacer between the elapsed time 
                //already displayed and times from previous session
                Spacer spacer = new Spacer(4,4);
                spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
                append(spacer);
                append(timesGroup);
                //assign commands relating to ChoiceGoup
                addCommand(timeDetailsCommand);
                addCommand(deleteTimesCommand);
                addCommand(selectAllCommand);
                addCommand(unselectAllCommand);
                addCommand(deleteAllCommand);
            }
        }else{
            //in this case allow to switch to another time sheet
            addCommand(timeSheetTypeCommand);
        }
        //assign START as the default command of the elapsed time display item
        summaryItem.setDefaultCommand(startCommand);
        //assign the text display item to the timer it updates the elapsed
        //display in real time
        timer.display = summaryItem;
        //if a list of found items exists, 
        //add the back command
        if(chronometer.timeSheetsFound != null ||
            chronometer.timesFound != null){
                addCommand(backCommand);
        }
        addCommand(exitCommand);
        //now add the menu commands to the Form itself
        addCommand(timeSheetDetailsCommand);
        addCommand(saveCommand);
        addCommand(mainMenuCommand);
        this.setCommandListener(this);
        summaryItem.setItemCommandListener(this);
    }

    /**
     * the callback to be called when any of commands is pressed.
     * @param c Command
     * @param d Displayable
     */
    public final void commandAction(Command c, Displayable d){
        
        if (c.equals(stopCommand)){
            //stop the timer thread; it adds the time 
            //elapsed up to the current moment
            timer.running = false;
            removeCommand(stopCommand);
            removeCommand(tickAndStopCommand);
            summaryItem.removeCommand(tickCommand);
            summaryItem.setDefaultCommand(startCommand);
            addCommand(timeSheetDetailsCommand);
            addCommand(timeDetailsCommand);
        }else
        //callback to be executed 
        //if tickAndStopCOmmand is pressed
        if(c.equals(tickAndStopCommand)){
            //remove tickAndStopCommand
            removeCommand(tickAndStopCommand);
            //keep the timer from being restarted 
            //by the following tick
            suppressTick = true;
            //dispatch tickCommand
            this.commandAction(tickCommand, summaryItem);
            //now dispatch stopCommand
            this.commandAction(stopCommand, this);
        }
        else
        if (c.equals(timeSheetTypeCommand)){
            //if time sheet type command is pressed
            //pass control to TimesTypeScreen
            Display.getDisplay(chronometer).setCurrent(new TimesTypeScreen(chronometer));
        }
        else
        if(c.equals(backCommand)){
            //callback called when back command is being used
            //to change form being displayed
            if(chronometer.timeSheetsFound != null){
                //if it is the TimeSheetListScreen which was being used last 
                //switch to it 
                Display.getDisplay(chronometer).setCurrent(chronometer.timeSheetsFound);
                return;
            }
            //if it is TimeListForm which was used last switch to it
            if(chronometer.timesFound != null){
                Display.getDisplay(chronometer).setCurrent(chronometer.timesFound);
                return;
            }
        }else
            //callback method to place flow 
            //to main menu
            if (c.equals(mainMenuCommand)){
                //stop timer thread before 
                //switching to main menu
                if((timerThread != null) && timerThread.isAlive()){
                    timer.running = false;
                    timerThread = null;
                }
                
                //change current Form to the MainMenu
                Display.getDisplay(chronometer).setCurrent(new MainMenu(chronometer));
                return;
            }else
                //exit the application 
                if (c.equals(exitCommand)) {
                    chronometer.destroyApp(true);
                    chronometer.notifyDestroyed();
                    return;
                }else
                    if(c.equals(deleteTimesCommand)){
                        //if deleteTimesCommand is pressed, check whether any item is selected
                        boolean itemsAreSelected = false;
                        int l = timeSheet.times.size();
                        int i = 0;
                        while((!itemsAreSelected) && (i < l)){
                            itemsAreSelected = timesGroup.isSelected(i);
                            i++;
                        }
                        Alert warning = null;
                        if(itemsAreSelected){
                            //if at least one of times is selected display confirmation 
                            // allert to cofirm delete action
                            warning = new Alert("Confirmation", 
                                    "Do You want to delete selected time(s)?", 
                                    null, AlertType.CONFIRMATION);
                            warning.setCommandListener(this);
                            warning.addCommand(confirmDeleteSelectedCommand);
                            warning.addCommand(cancelCommand);
                        }else{
                            //if no item is selected, display warning message
                            warning = new Alert("Warning", 
                                    "Please, select time(s) to delete", 
                                    null,AlertType.WARNING);
                            warning.setTimeout(Alert.FOREVER);
                            warning.setCommandListener(this);
                            warning.addCommand(okCommand);
                        }
                        //pass control to alert
                        Display.getDisplay(chronometer).setCurrent(warning);
                    }else
                        if(c.equals(deleteAllCommand)){
                            //if deleteAllCommand is pressed, display confirmation alert
                            Alert cofirmAll = new Alert("Confirmation", 
                                    "Do You want to delete all the times?", 
                                    null,
                                    AlertType.CONFIRMATION);
                            cofirmAll.setCommandListener(this);
                            cofirmAll.addCommand(confirmDeleteAllCommand);
                            cofirmAll.addCommand(cancelCommand);
                            //pass control to this alert
                            Display.getDisplay(chronometer).setCurrent(cofirmAll);
                        }
                        else
                            //callback for confirmDeleteSelectedCommand
                            if(c.equals(confirmDeleteSelectedCommand)){

                                //create Vector of undeleted records
                                Vector v = new Vector();
                                int l = timeSheet.times.size();
                                int itemIndex = -1;
                                for(int i = 0; i < l; i++){
                                    itemIndex = l - i - 1;
                                    //if the item of the ChoiceGroup is not selected
                                    //put TimeRecord object corresponding to correct itemIndex position
                                    //in the ChoiceGroup to the Vector
                                    if(!timesGroup.isSelected(itemIndex)){
                                        v.addElement(timeSheet.times.elementAt(i));
                                    }
                                }
                                //now the Vector of times should be replaced 
                                //with filtered out Vector
                                timeSheet.times = v;
                                //remove all elements in the time group
                                timesGroup.deleteAll();
                                //now append elements to time group corresponding
                                //to remained times
                                l = timeSheet.times.size();
                                long elapsed;
                                for(int i = 0; i < l; i++){
                                    textBuffer.delete(0, textBuffer.length());
                                    //insert output
                                    elapsed = ((TimeRecord)timeSheet.times.elementAt(i)).elapsed;
                                    textBuffer.append(i + 1);
                                    textBuffer.append(". ");
                                    TimeFormatter.formatDuration(textBuffer, formatBuffer, elapsed);
                                    timesGroup.insert(0, textBuffer.toString(), null);
                                }
                                if(l == 0){
                                    //if after delete operation no ticked items remained
                                    removeCommand(deleteTimesCommand);
                                    removeCommand(deleteAllCommand);
                                    removeCommand(selectAllCommand);
                                    removeCommand(unselectAllCommand);
                                    removeCommand(timeDetailsCommand);
                                    addCommand(timeSheetTypeCommand);
                                    //delete the Spacer and the ChoiceGroup
                                    this.delete(1);
                                    this.delete(1);
                                    //set ChoiceGroups to null
                                    timesGroup = null;
                                }
                                //pass control to this Form
                                Display.getDisplay(chronometer).setCurrent(this);
                                return;
                            }
                            else
                                if(c.equals(confirmDeleteAllCommand)){
                                    //delete the Spacer
                                    this.delete(1);
                                    //delete ChoiceGroup of elapsed time
                                    this.delete(1);
                                    //set it to null
                                    timesGroup = null;
                                    //delete all times
                                    timeSheet.times.removeAllElements();
                                    removeCommand(deleteTimesCommand);
                                    removeCommand(deleteAllCommand);
                                    removeCommand(selectAllCommand);
                                    removeCommand(unselectAllCommand);
                                    removeCommand(timeDetailsCommand);
                                    addCommand(timeSheetTypeCommand);
                                    //pass control to this Form
                                    Display.getDisplay(chronometer).setCurrent(this);
                                    return;
                                }
                                else
                                    if(c.equals(timeSheetDetailsCommand)){
                                        //set duration to the current 
                                        //elapsed time
                                        timeSheet.duration = timer.elapsed;
                                        //callback for command which displays time sheet details
                                        TimeSheetDetailsScreen timeSheetDetails = new TimeSheetDetailsScreen(chronometer, timeSheet);
                                        //pass control to the details screen
                                        Display.getDisplay(chronometer).setCurrent(timeSheetDetails);
                                    }else
                                        //callback method invoked 
                                        //when time details command is pressed
                                        if(c.equals(timeDetailsCommand)){
                                            //obtain the count of selected elements and 
                                            //time record corresponding 
                                            //to the first selected item
                                            TimeRecord timeRecord = null;
                                            int durationItemsCtr = 0;
                                            int k = 0;
                                            int l = timeSheet.times.size();
                                            //look if two or more items are selected
                                            //in this case there is no point to continue
                                            while((durationItemsCtr < 2) && (k < l)){
                                                if(timesGroup.isSelected(k)){
                                                    //only the first item is taken
                                                    if(durationItemsCtr == 0){
                                                        timeRecord = (TimeRecord)
                                                                //the ChoiceGroup shows the time records
                                                                //in reverse order
                                                                timeSheet.times.elementAt(l - k - 1);
                                                    }
                                                    durationItemsCtr++;
                                                }
                                                k++;
                                            }
                                            //if none or more than one item is selected 
                                            //display warning message
                                            if((durationItemsCtr == 0) || (durationItemsCtr == 2)){
                                                Alert warning = new Alert("Warning", 
                                                        "Please, select one time to view or modify details",
                                                        null, AlertType.WARNING);
                                                warning.setTimeout(Alert.FOREVER);
                                                warning.setCommandListener(this);
                                                warning.addCommand(okCommand);
                                                Display.getDisplay(chronometer).setCurrent(warning);
                                                return;
                                            }
                                            //set duration of time sheet as elapsed time in the timer
                                            timeSheet.duration = timer.elapsed;
                                            //call time details sceren 
                                            TimeDetailsForm timeDetails = new TimeDetailsForm(chronometer, timeRecord, timeSheet);
                                            //pass control to timeDetails 
                                            Display.getDisplay(chronometer).setCurrent(timeDetails);
                                        }else
                                            //callback for time sheet save command
                                            if(c.equals(saveCommand)){
                                                Alert alert = null;
                                                try{
                                                    int n = TimeSheet.getRecordCount();
                                                    if(n == 6){
                                                        alert = new Alert("Demo version limit",
                                                                "This is demo version of the product and it is possible to save only 6 time sheets",
                                                                null, AlertType.INFO);
                                                        alert.setCommandListener(this);
                                                        alert.setTimeout(Alert.FOREVER);
                                                        alert.addCommand(okCommand);
                                                        Display.getDisplay(chronometer).setCurrent(alert);
                                                        return;
                                                    }
                                                    timeSheet.duration = timer.elapsed;
                                                    //save the time sheet, then tell that it is saved
                                                    timeSheet.save();
                                                    alert = new Alert("Information", 
                                                            "Time sheet is saved", null,AlertType.INFO);
                                                    alert.setTimeout(Alert.FOREVER);
                                                    alert.setCommandListener(this);
                                                    alert.addCommand(okCommand);
                                                }catch(Exception e){
                                                    alert = new Alert("Error",e.getMessage(), null,AlertType.ERROR);
                                                    alert.setCommandListener(this);
                                                    alert.addCommand(okCommand);
                                                }
                                                Display.getDisplay(chronometer).setCurrent(alert);
                                                return;
                                            }
                                            else 
                                                if(c.equals(selectAllCommand)){
                                                    //if select all time command is pressed
                                                    //select all items
                                                    int l = timeSheet.times.size();
                                                    for(int i = 0; i < l; i++){
                                                        timesGroup.setSelectedIndex(i, true);
                                                    }
                                                    return;
                                                }else
                                                    if(c.equals(unselectAllCommand)){
                                                        //if unselect all command is presed, deselect all
                                                        int l = timeSheet.times.size();
                                                        for(int i = 0; i < l; i++){
                                                            timesGroup.setSelectedIndex(i, false);
                                                        }
                                                        return;
                                                    }
                                                    else                                        
                                                        if(c.equals(cancelCommand) || c.equals(okCommand)){
                                                            Display.getDisplay(chronometer).setCurrent(this);
                                                            return;
                                                        }
    }
    
    /**
     * this callback implements increment of time stamps.
     * @param c Command
     * @param i Item
     */
    public final void commandAction(Command c, Item i){

        if (c.equals(startCommand)){
            //if it is START command being pressed, just start timer
            timer.startTime = Calendar.getInstance();
            timer.running = true;
            timerThread = new Thread(timer);
            timerThread.start();
            //the item has just one command START which has been
            //just pressed: now it should be replaced by TICK command
            summaryItem.removeCommand(startCommand);
            //remove TIME SHEET DETAILS and TIME DETAILS commands
            removeCommand(timeSheetDetailsCommand);
            removeCommand(timeDetailsCommand);
            summaryItem.setDefaultCommand(tickCommand);
            //include stopCommand and tickAndStopCommand to the Form
            this.addCommand(stopCommand);
            this.addCommand(tickAndStopCommand);
        }else
            if(c.equals(tickCommand)){
                //if it is TICK command which was pressed,
                //do the following:

                if(timesGroup != null){
                    //the maximum number of items allowed in individual time sheet is
                    //6
                    //in this case alert and prevent any action performed DEMO
                    if(timesGroup.size() == 6){
                        Alert alert = 
                                new Alert("Demo version limit",
                                        "This is demo version of the product and it is possible to tick only 6 items",
                                        null, AlertType.INFO);
                        alert.setCommandListener(this);
                        alert.setTimeout(Alert.FOREVER);
                        alert.addCommand(okCommand);
                        Display.getDisplay(chronometer).setCurrent(alert);
                        return;
                    }
                }
                //calculate the time elapsed up to now
                long elapsed = timer.elapsed 
                    + Calendar.getInstance().getTime().getTime() 
                    - timer.startTime.getTime().getTime();
                //if the time sheet flag is 1 and the tick is not suppressed,
                //restart the timer
                if((timeSheet.flags == 1) && !suppressTick){
                    timer.startTime = Calendar.getInstance();
                    timer.elapsed = 0;
                }
                //reset tick suppression flag to false
                suppressTick = false;
                //create new TimeRecord object and add it to the Vector of timeSheet
                TimeRecord timeRecord = new TimeRecord();
                timeRecord.elapsed = elapsed;
                timeSheet.times.addElement(timeRecord);
                //if this is the first time established in current session
                if(timesGroup == null){
                    //place a 4x4 Spacer between elapsed time and current session item
                    Spacer spacer = new Spacer(4,4);
                    spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
                    append(spacer);
                    //create new timesGroup and append it to this form
                    timesGroup = new ChoiceGroup("TIMES", Choice.MULTIPLE);
                    this.append(timesGroup);
                    //add commands used with choice group
                    addCommand(deleteTimesCommand);
                    addCommand(deleteAllCommand);
                    addCommand(selectAllCommand);
                    addCommand(unselectAllCommand);
                }
                //determine sequential number of position to be inserted
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(this.timeSheet.times.size());
                textBuffer.append(". ");
                //assign to the new item the formatted elapsed time
                TimeFormatter.formatDuration(textBuffer, formatBuffer, elapsed);
                //insert output
                timesGroup.insert(0, textBuffer.toString(), null);
                textBuffer.delete(0, textBuffer.length());
                //remove command allowing to switch timeSheet type as soon as the first
                //TickCommand is pressed
                removeCommand(timeSheetTypeCommand);
            }
    }
}
