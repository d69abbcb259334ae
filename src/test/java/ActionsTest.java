/*
 * Drives the action screens through the Phone helper on fresh stores: it saves named, dated
 * actions, searches them by name, date range and sorting choices, and views, renames and deletes
 * the found ones. Every helper ends on the main menu except search, which leaves the found list
 * shown so the test can act on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ActionsTest {

    /**
     * Each action is dated on the given March day, which the date filter and the expected orders
     * below rely on.
     */
    private static void saveAction(String name, int day) throws Exception {
        Phone.open("NEW ACTION", TimeActionDetailsScreen.class);
        Phone.edit("Name:", "EDIT NAME", name);
        Phone.date(0).setDate(Phone.march(day));
        Phone.press("SAVE");
        Phone.answer("Action is saved", "OK");
        Phone.waitFor(TimeActionDetailsScreen.class);
        Phone.menu();
    }

    /** Searches from the main menu and leaves the found actions shown; returns their names. */
    private static String search(String name, int from, int to, int[] sorts) throws Exception {
        Phone.open("SEARCH ACTIONS", SearchForm.class);
        ((TextField) Phone.item("Name")).setString(name);
        // A day of 0 leaves that date field as the form shows it.
        if (from > 0)
            Phone.date(0).setDate(Phone.march(from));
        if (to > 0)
            Phone.date(1).setDate(Phone.march(to));
        // Each index is checked in turn without clearing the others, so {0, 2} asks for both
        // choices at once.
        for (int i = 0; i < sorts.length; i++)
            ((ChoiceGroup) Phone.item("Sorting")).setSelectedIndex(sorts[i], true);
        Phone.press("SEARCH");
        Phone.waitFor(ActionList.class);
        String names = Phone.names();
        return names;
    }

    private static String searchAndLeave(String name, int from, int to, int[] sorts) throws Exception {
        String names = search(name, from, to, sorts);
        Phone.menu();
        return names;
    }

    @Test
    public void aNewActionNeedsANameAndIsFoundByNameDateAndSorting() throws Exception {
        Phone.start();
        Phone.open("NEW ACTION", TimeActionDetailsScreen.class);
        // Saving before any name is given is refused with an alert.
        Phone.press("SAVE");
        Phone.answer("Please, enter name", "OK");
        Phone.waitFor(TimeActionDetailsScreen.class);
        Phone.menu();
        saveAction("run", 3);
        saveAction("rest", 4);
        saveAction("swim", 5);
        int[] none = new int[0];
        // With run, rest and swim on March 3, 4 and 5, the expected orders are newest first with
        // no sorting choice, oldest first with choice 1, names A to Z with choice 2 and Z to A
        // with choices 0 and 2. The name r drops swim, and the range 4 to 4 keeps only rest.
        assertEquals("swim,rest,run", searchAndLeave("", 0, 0, none));
        assertEquals("rest,run", searchAndLeave("r", 0, 0, none));
        assertEquals("rest", searchAndLeave("", 4, 4, none));
        assertEquals("run,rest,swim", searchAndLeave("", 0, 0, new int[] {1}));
        assertEquals("rest,run,swim", searchAndLeave("", 0, 0, new int[] {2}));
        assertEquals("swim,run,rest", searchAndLeave("", 0, 0, new int[] {0, 2}));
    }

    @Test
    public void foundActionsAreViewedEditedAndDeleted() throws Exception {
        Phone.start();
        saveAction("run", 3);
        saveAction("rest", 4);
        saveAction("swim", 5);
        search("", 0, 0, new int[0]);
        // A list reached from the main menu offers no CHOOSE, unlike the one opened to pick an
        // action for a time.
        assertFalse(Phone.offers("CHOOSE"));
        Phone.press("VIEW ACTION");
        Phone.answer("Please, select one action", "OK");
        Phone.waitFor(ActionList.class);
        // Entry 0 is swim, the newest, so the rename must show up in the later searches.
        Phone.check(new int[] {0});
        Phone.press("VIEW ACTION");
        Phone.waitFor(TimeActionDetailsScreen.class);
        Phone.edit("Name:", "EDIT NAME", "swim fast");
        Phone.press("SAVE");
        Phone.answer("Action is saved", "OK");
        Phone.waitFor(TimeActionDetailsScreen.class);
        Phone.press("BACK");
        Phone.waitFor(ActionList.class);
        Phone.press("UNSELECT ALL ACTIONS");
        Phone.press("DELETE ACTION(S)");
        Phone.answer("Please, select action(s) to delete", "OK");
        Phone.waitFor(ActionList.class);
        Phone.check(new int[] {2});
        Phone.press("DELETE ACTION(S)");
        Phone.answer("Do You want to delete?", "OK");
        Phone.waitFor(ActionList.class);
        assertEquals(2, Phone.entries().length);
        Phone.press("SELECT ALL ACTIONS");
        assertEquals(2, Phone.checked());
        Phone.press("DELETE ALL ACTION");
        Phone.answer("delete all", "CANCEL");
        Phone.waitFor(ActionList.class);
        Phone.menu();
        // CANCEL kept both actions, and swim fast still comes first by its date.
        assertEquals("swim fast,rest", search("", 0, 0, new int[0]));
        Phone.press("DELETE ALL ACTION");
        Phone.answer("delete all", "OK");
        Phone.waitFor(ActionList.class);
        assertEquals(0, Phone.entries().length);
        Phone.menu();
        assertEquals("", searchAndLeave("", 0, 0, new int[0]));
    }
}
