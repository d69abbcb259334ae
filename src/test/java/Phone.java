import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in MicroEmulator's headless device and presses its keys.
 */
public final class Phone {
    public static Chronometer midlet;
    /** The screen of the last key press: the next screen waited for is another one. */
    private static Displayable pressedOn;

    /** Starts the MIDlet once, or resumes it, on empty record stores; returns the main menu. */
    public static MainMenu start() throws Exception {
        pressedOn = current();
        if (!(MIDletBridge.getCurrentMIDlet() instanceof Chronometer)) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Chronometer"});
        }
        midlet = (Chronometer) MIDletBridge.getCurrentMIDlet();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++)
            RecordStore.deleteRecordStore(stores[i]);
        if (pressedOn != null)
            midlet.startApp();
        return (MainMenu) waitFor(MainMenu.class);
    }

    public static Displayable current() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m instanceof Chronometer ? Display.getDisplay((Chronometer) m).getCurrent() : null;
    }

    /** Waits until a screen of the class other than the last pressed one is shown. */
    public static Displayable waitFor(Class type) throws Exception {
        for (int i = 0; i < 500; i++) {
            Displayable d = current();
            if (type.isInstance(d) && d != pressedOn)
                return d;
            Thread.sleep(10);
        }
        fail("no " + type.getName() + " shown, but " + current());
        return null;
    }

    /** Presses the soft key labelled so on the current screen. */
    public static void press(String label) throws Exception {
        Displayable d = current();
        Vector commands = (Vector) call(Displayable.class, "getCommands", d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                pressedOn = d;
                ((CommandListener) call(Displayable.class, "getCommandListener", d)).commandAction(c, d);
                return;
            }
        }
        fail("no " + label + " on " + title(d));
    }

    public static boolean offers(String label) throws Exception {
        Vector commands = (Vector) call(Displayable.class, "getCommands", current());
        for (int i = 0; i < commands.size(); i++)
            if (((Command) commands.elementAt(i)).getLabel().equals(label))
                return true;
        return false;
    }

    /** Presses an item's command: the item is found on the current form by its label. */
    public static void pressItem(String itemLabel, String label) throws Exception {
        Item item = item(itemLabel);
        Vector commands = new Vector();
        commands.addElement(field(Item.class, "defaultCommand", item));
        commands.addAll((Vector) field(Item.class, "commands", item));
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c != null && c.getLabel().equals(label)) {
                pressedOn = current();
                ((ItemCommandListener) field(Item.class, "commandListener", item)).commandAction(c, item);
                return;
            }
        }
        fail("no " + label + " on item " + itemLabel);
    }

    public static Item item(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (label.equals(form.get(i).getLabel()))
                return form.get(i);
        fail("no item " + label + " on " + form.getTitle());
        return null;
    }

    /** The n-th date field of the current form (the emulator keeps no label for it). */
    public static DateField date(int n) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof DateField && n-- == 0)
                return (DateField) form.get(i);
        fail("no date field " + n);
        return null;
    }

    /** A day of March 2026 at 00:00. */
    public static Date march(int day) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(0));
        date.set(2026, Calendar.MARCH, day);
        return date.getTime();
    }

    /** Picks an entry of the current implicit list. */
    public static void choose(String entry) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(index(list, entry), true);
        pressedOn = list;
        ((CommandListener) call(Displayable.class, "getCommandListener", list)).commandAction(List.SELECT_COMMAND, list);
    }

    private static Choice choice() {
        return current() instanceof Form ? (Choice) item("TIMES") : (Choice) current();
    }

    /** Checks the entries of the current multiple list, or of the form's TIMES group, by index. */
    public static void check(int[] indexes) {
        for (int i = 0; i < indexes.length; i++)
            choice().setSelectedIndex(indexes[i], true);
    }

    public static int checked() {
        return choice().getSelectedFlags(new boolean[choice().size()]);
    }

    public static int index(Choice choice, String entry) {
        for (int i = 0; i < choice.size(); i++)
            if (choice.getString(i).equals(entry))
                return i;
        fail("no entry " + entry);
        return -1;
    }

    /** The entries of the current list, or of the form's TIMES group (none when it has none). */
    public static String[] entries() {
        Choice choice;
        if (current() instanceof Form) {
            Form form = (Form) current();
            choice = form.size() > 2 ? (ChoiceGroup) form.get(2) : null;
        } else {
            choice = (Choice) current();
        }
        String[] strings = new String[choice == null ? 0 : choice.size()];
        for (int i = 0; i < strings.length; i++)
            strings[i] = choice.getString(i);
        return strings;
    }

    public static void menu() throws Exception {
        press("MAIN MENU");
        waitFor(MainMenu.class);
    }

    public static Displayable open(String entry, Class screen) throws Exception {
        choose(entry);
        return waitFor(screen);
    }

    /** Searches all time sheets from the main menu. */
    public static void findSheets() throws Exception {
        open("SEARCH TIME SHEETS", SearchForm2.class);
        press("SEARCH");
        waitFor(TimeSheetListScreen.class);
    }

    /** Edits an item's text in the NoteEditor its command opens, and saves it. */
    public static void edit(String itemLabel, String command, String text) throws Exception {
        Class screen = current().getClass();
        pressItem(itemLabel, command);
        ((TextBox) waitFor(NoteEditor.class)).setString(text);
        press("SAVE");
        waitFor(screen);
    }

    /** Opens a new sheet of the type from the main menu. */
    public static TimeSheetForm newSheet(String type) throws Exception {
        open("NEW TIME SHEET", TimesTypeScreen.class);
        choose(type);
        return (TimeSheetForm) waitFor(TimeSheetForm.class);
    }

    /** Saves the sheet shown, and is back on it. */
    public static void saveSheet() throws Exception {
        press("SAVE");
        answer("Time sheet is saved", "OK");
        waitFor(TimeSheetForm.class);
    }

    /** Starts the sheet's chronometer, ticks after each pause, and stops it. */
    public static void time(long[] pauses) throws Exception {
        pressItem("", "START");
        for (int i = 0; i < pauses.length; i++) {
            Thread.sleep(pauses[i]);
            pressItem("", "TICK");
        }
        Thread.sleep(50);
        press("STOP");
        // The chronometer's thread adds the last run to its count as it ends.
        Thread.sleep(100);
    }

    /** The names in the entries of the current list (each after its date line), joined by commas. */
    public static String names() {
        String[] entries = entries();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < entries.length; i++)
            names.append(i > 0 ? "," : "").append(entries[i].substring(entries[i].indexOf('\n') + 1));
        return names.toString();
    }

    public static String title(Displayable d) {
        return d == null ? null : d.getTitle();
    }

    /** Waits for an alert, checks its text and answers it with the key. */
    public static void answer(String text, String key) throws Exception {
        Alert alert = (Alert) waitFor(Alert.class);
        assertTrue(alert.getString(), alert.getString().indexOf(text) >= 0);
        press(key);
    }

    private static Object call(Class type, String name, Object target) throws Exception {
        Method method = type.getDeclaredMethod(name, new Class[0]);
        method.setAccessible(true);
        return method.invoke(target, new Object[0]);
    }

    private static Object field(Class type, String name, Object target) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
