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

/**
 * This is List to select time or time sheet to view its details, delete, 
 *    delete all or select all.
 */
public final class TimeListForm extends List 
    implements CommandListener {

    /**
     * VIEW TIME List command.
     */
    private Command viewTimeCommand = new Command("VIEW TIME", Command.SCREEN, 1);
    
    /**
     * VIEW TIME SHEET List command.
     */
    private Command viewSheetCommand = new Command("VIEW TIME SHEET", Command.SCREEN, 2);
    
    /**
     * DELETE TIME(S) List command.
     */
    private Command deleteTimesCommand = new Command("DELETE TIME(S)", Command.SCREEN, 5);
    
    /**
     * DELETE ALL TIMES List command.
     */
    private Command deleteAllCommand = new Command("DELETE ALL TIMES", Command.SCREEN, 6);
    
    /**
     * SELECT ALL TIMES List command.
     */
    private Command selectAllCommand = new Command("SELECT ALL TIMES", Command.SCREEN, 3);
    
    /**
     * UNSELECT ALL TIMES List command.
     */
    private Command unselectAllCommand = new Command("UNSELECT ALL TIMES", Command.SCREEN, 4);
    
    /**
     * OK command to confirm returning to previous Form.
     */
    private Command okCommand = new Command("OK", Command.OK, 2);
    
    /**
     * OK confirmation command to delete the selected times.
     */
    private Command confirmDeleteCommand = new Command("OK", Command.OK, 2);
    
    /**
     * OK confirmation command to delete all times.
     */
    private Command confirmDeleteAllCommand = new Command("OK", Command.OK, 2);
    
    /**
     * CANCEL command to cancel times deletion.
     */
    private Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);

    /**
     * MAIN MENU command to pass control to main menu.
     */
    private Command mainMenuCommand = new Command("MAIN MENU", Command.SCREEN,  7);
    
    /**
     * EXIT application command.
     */
    private Command exitCommand = new Command("EXIT", Command.SCREEN, 8);

    /**
     * the Chronometer MIDlet object reference which is used to obtain 
     *        the Display for the MIDlet.
     */
    private Chronometer chronometer;
    
    /**
     * the Vector of TimeRecords as it was passed to the constructor.
     */
    private Vector times;
    
    /**
     * the StringBuffer which is reused for this List by several methods.
     */
    private StringBuffer textBuffer = new StringBuffer();
    
    /**
     * the StringBuffer to be passed to TimeFormatter.
     */
    private StringBuffer formatBuffer = new StringBuffer();

    /**
     * Creates the list of the times found.
     * @param chrono Chronometer
     * @param v Vector
     */
    public TimeListForm(Chronometer chrono, Vector v) {
       
        super("TIMES", List.MULTIPLE);

        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        chronometer = chrono;
        if(v.size() > 0){
            chronometer.timesFound = this;
            addCommand(viewTimeCommand);        
            addCommand(viewSheetCommand);        
            addCommand(deleteTimesCommand);        
            addCommand(deleteAllCommand);
            addCommand(selectAllCommand);
            addCommand(unselectAllCommand);
        }
        addCommand(mainMenuCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        times = v;
        int l = times.size();
        TimeRecord timeRecord = null;
        for(int i = 0; i < l; i++){
            timeRecord = (TimeRecord)times.elementAt(i);
            append(this.formatTime(timeRecord),null);
        }
    }

    /**
     * the callback which is called when any command is pressed.
     * @param c Command
     * @param d Displayable
     */
    public final void commandAction(Command c, Displayable d){
                  
        //if main menu command was pressed, create the
        //MainMenu form and pass it to Display which will switch 
        //current object to it   
        if (c.equals(mainMenuCommand)){
            Display.getDisplay(chronometer).setCurrent(new MainMenu(chronometer));
            return;
        }
            
        //callback to be invoked by exitCommand
        if (c.equals(exitCommand)) {
            chronometer.destroyApp(true);
            chronometer.notifyDestroyed();
            return;
        }
        
        //call back method to be invoked when viewTimeCommand 
        //is being pressed to display time to view
        //its details
        if (c.equals(viewTimeCommand)){
            //if selected times count is not one, 
            //display warning alert, request to select one time properly
            Vector v = selectedIndices(this);
            if(v.size() != 1){
                Alert warning = new Alert("Warning",
                            "Please, select one time", null, AlertType.WARNING);
                warning.setTimeout(Alert.FOREVER);
                warning.setCommandListener(this);
                warning.addCommand(okCommand);
                Display.getDisplay(chronometer).setCurrent(warning);
                return;
            }
            //if single selected time is found, get its properties
            int i = ((Integer)v.elementAt(0)).intValue();                
            TimeRecord timeRecord = (TimeRecord)times.elementAt(i);
            Display.getDisplay(chronometer).setCurrent( 
                        new TimeDetailsForm(chronometer, timeRecord, null));
            return;
        }
        
        //call back method to be invoked when viewSheetCommand is pressed
        //to display time sheet which contains selected time
        if (c.equals(viewSheetCommand)){
            //select all selected items which should be only one
            Vector v = selectedIndices(this);
            TimeRecord timeRecord = null;
            if(v.size() != 1){
                //if more or less one item is selected, 
                //display warning alert and return to this form
                Alert warning = new Alert("Warning",
                        "Please, select one time", null, AlertType.WARNING);
                warning.setTimeout(Alert.FOREVER);
                warning.setCommandListener(this);
                warning.addCommand(okCommand);
                Display.getDisplay(chronometer).setCurrent(warning);
                return;
            }
            //if single time is selected, obtain its properties        
            int i = ((Integer)v.elementAt(0)).intValue();                
            timeRecord = (TimeRecord)times.elementAt(i);
            try{
                //try to read the Header of the TimeSheet which
                //contain selected time
                TimeSheet t = new TimeSheet();
                t.readHeader(timeRecord.sheetId);
                //if no errors occur, display the TimeSheetForm
                Display.getDisplay(chronometer).setCurrent(
                                      new TimeSheetForm(t, chronometer));
            }
            catch(Exception e){
                Alert error = new Alert("Error", e.getMessage(),
                        null,AlertType.ERROR);
                error.setTimeout(Alert.FOREVER);
                error.setCommandListener(this);
                error.addCommand(okCommand);
                //display error and return to this form
                Display.getDisplay(chronometer).setCurrent(error);
                return;
            }
        }
        else 
        //method to be called when deleteAllCommand is pressed
        if (c.equals(deleteAllCommand)){
            //create confirmation alert and add individual 
            // commands to it
            Alert warning = new Alert("Confirmation", 
                    "Do You want to delete all times found?", 
                    null,AlertType.CONFIRMATION);
            warning.setCommandListener(this);
            warning.addCommand(confirmDeleteAllCommand);
            warning.addCommand(cancelCommand);
            warning.setTimeout(Alert.FOREVER);
            Display.getDisplay(chronometer).setCurrent(warning);
            return;
        }
        else
        //method to be called when deleteTimesCommand is pressed
        if(c.equals(deleteTimesCommand)){
            //obtain Vector of items selected
            Vector v = selectedIndices(this);
            int l = v.size();
            //if at least one item is selected, 
            //create confirmation alert for delete operation
            Alert m = null;
            if(l > 0){
                m = new Alert("Confirmation", "Do You want to delete?", 
                        null,AlertType.CONFIRMATION);
                m.setCommandListener(this);
                m.addCommand(confirmDeleteCommand);
                m.addCommand(cancelCommand);
            }else{
                //display warning alerr if less than one 
                //item is selected
                m = new Alert("Warning", "Please, select time to delete",
                        null, AlertType.WARNING);
                m.setTimeout(Alert.FOREVER);
                m.setCommandListener(this);
                m.addCommand(okCommand);
            }
            Display.getDisplay(chronometer).setCurrent(m);
            return;
        }else
        //method to be called when confirmDeleteCommand 
        //is pressed
        if(c.equals(confirmDeleteCommand)){
            //obtain Vector of selected items
            Vector v = selectedIndices(this);
            int selectedCount = v.size();
            int index = -1;
            TimeRecord time = null;
            //create time sheet to be used 
            // to read and save times
            TimeSheet t = new TimeSheet();
            //delete items one by one and remove them from Vector
            for(int i = 0; i < selectedCount; i++){
                index = ((Integer)v.elementAt(i)).intValue();
                time = (TimeRecord)times.elementAt(index);
                try{
                    //get the time sheet which contain this time
                    t.readHeader(time.sheetId); 
                    //remove time from Vector
                    t.times.removeElement(time);
                    //try to save time sheet
                    t.save();
                    time.delete();
                }
                catch(Exception e){
                    Alert error = new Alert("Error", e.getMessage(), null,AlertType.ERROR);
                    error.setTimeout(Alert.FOREVER);
                    error.setCommandListener(this);
                    error.addCommand(okCommand);
                    Display.getDisplay(chronometer).setCurrent(error);
                    return;
                }
            }
            //now we should remove deleted times
            //from list
            Vector temp = new Vector();
            Vector timesCopy = new Vector();
            //obtain copy filtered out all deleted times
            //dump all items not deleted in a temporary Vector
            for(int i = 0; i < this.size(); i++){
                if(!isSelected(i)){
                    temp.addElement(this.getString(i));
                    timesCopy.addElement(times.elementAt(i));
                }
            }
            //now assign Vector timesCopy to times
            times = timesCopy;
            //delete all items which are in element
            this.deleteAll();
            //add all items which are in temp Vector
            int l = temp.size();
            for(int i = 0; i < l; i++){
                this.append((String)temp.elementAt(i), null);
            }
            //if no unselected items remained,
            //set times to null and remove delete all 
            //and select/unselect all
            if(l == 0){
                times = null;
                removeCommand(deleteTimesCommand);
                removeCommand(deleteAllCommand);
                removeCommand(selectAllCommand);
                removeCommand(unselectAllCommand);
                removeCommand(viewTimeCommand);
                removeCommand(viewSheetCommand);
            }
            //make this form active
            Display.getDisplay(chronometer).setCurrent(this);
            return;
        }
        else 
        //method to be called when confirmDeleteAllCommand 
        //is pressed
        if(c.equals(confirmDeleteAllCommand)){
            //obtain times count
            int l = times.size();
            TimeRecord time = null;
            TimeSheet t = new TimeSheet();
            for(int i = 0; i < l; i++){
                time = (TimeRecord)times.elementAt(i);
                try{
                    //get the time sheet which contain this time
                    t.readHeader(time.sheetId); 
                    //remove time from Vector
                    t.times.removeElement(time);
                    //save time sheet
                    t.save();
                    time.delete();
                }catch(Exception e){
                    Alert error = new Alert("Error", e.getMessage(), null,AlertType.ERROR);
                    error.setTimeout(Alert.FOREVER);
                    error.setCommandListener(this);
                    error.addCommand(okCommand);
                    Display.getDisplay(chronometer).setCurrent(error);
                    return;
                }
            }
            //assign null to times
            times = null;
            //delete all items in form
            this.deleteAll();
            //remove delete, select, unselect all 
            //from command set
            removeCommand(deleteTimesCommand);
            removeCommand(deleteAllCommand);
            removeCommand(selectAllCommand);
            removeCommand(unselectAllCommand);
            removeCommand(viewTimeCommand);
            removeCommand(viewSheetCommand);
            //make this form active
            Display.getDisplay(chronometer).setCurrent(this);
        }
        else
        //method to be called when selectAllCommand is pressed
        if(c.equals(selectAllCommand)){
            //select all items in the List
            int l = this.size();
            for(int i = 0; i < l; i++){
                this.setSelectedIndex(i, true);
            }
            return;
        }
        else
        //method to be called when unselectAllCommand is pressed
        if(c.equals(unselectAllCommand)){
            //unselect all items in the List
            int l = this.size();
            for(int i = 0; i < l; i++){
                this.setSelectedIndex(i, false);
            }
            return;
        } else 
        if(c.equals(cancelCommand) || c.equals(okCommand)){
            Display.getDisplay(chronometer).setCurrent(this);
            return;
        }
    }

    /**
     * Utility method to generate Vector of selected items indices. 
     * Note that all indexes are represented by Integer (though simple int 
     * can be used).
     * @param list List
     * @return Vector
     */
    private static Vector selectedIndices(List list) {
        int l = list.size();
        Vector v = new Vector();
        for (int i = 0; i < l; i++) {
            if(list.isSelected(i)){
                v.addElement(new Integer(i));
            }
        }
        return v;
    }
    
    /**
     * Utility method to generate String presentation of date and time for 
    * specified TimeRecord: date and time of TimeRecord creation and the time 
    * in milliseconds formatted to hours, minutes, seconds and milliseconds. 
    * The resultant text contain line break in the middle.
     * @param record TimeRecord
     * @return String
     */
    private String formatTime(TimeRecord record){
        //clear StringBuffer reused for all purposes 
        //in this module
        textBuffer.delete(0, textBuffer.length());
        Calendar c = Calendar.getInstance();
        c.setTime(record.date);
        textBuffer.append(c.get(Calendar.DATE));
        textBuffer.append(".");
        textBuffer.append(c.get(Calendar.MONTH) + 1);
        textBuffer.append(".");
        textBuffer.append(c.get(Calendar.YEAR));
        textBuffer.append("\n");
        
        //re-use the same StringBuffer for output
        TimeFormatter.formatDuration(textBuffer, formatBuffer, record.elapsed);
        
        return textBuffer.toString();
    }
}
