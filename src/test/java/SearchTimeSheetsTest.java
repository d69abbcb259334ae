/*
 * Saves time sheets through the screens and checks what SEARCH TIME SHEETS finds. It covers the
 * name, date range and type filters, the sorting choices, and viewing and deleting found sheets
 * together with their times. Each helper ends on the main menu, so the next step starts from
 * there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SearchTimeSheetsTest {

    /** Times a new sheet with the ticks, names and dates it, saves it and goes back to the menu. */
    private static void saveSheet(String type, String name, int day, int ticks) throws Exception {
        Phone.newSheet(type);
        // new long[ticks] holds zeros, so each tick comes right after the last one; only the count
        // of times matters here.
        if (ticks > 0)
            Phone.time(new long[ticks]);
        Phone.press("TIME SHEET DETAILS");
        Phone.waitFor(TimeSheetDetailsScreen.class);
        Phone.edit("Name:", "EDIT NAME", name);
        Phone.date(0).setDate(Phone.march(day));
        Phone.press("SAVE");
        // SAVE on the details screen goes back to the sheet without an alert, and saveSheet then
        // stores the sheet.
        Phone.waitFor(TimeSheetForm.class);
        Phone.saveSheet();
        Phone.menu();
    }

    /** Searches from the main menu and returns the names found, in their order. */
    private static String search(String name, int from, int to, int type, int[] sorts) throws Exception {
        Phone.open("SEARCH TIME SHEETS", SearchForm2.class);
        ((TextField) Phone.item("Name")).setString(name);
        if (from > 0)
            Phone.date(0).setDate(Phone.march(from));
        if (to > 0)
            Phone.date(1).setDate(Phone.march(to));
        ((ChoiceGroup) Phone.item("Time Sheet Type")).setSelectedIndex(type, true);
        for (int i = 0; i < sorts.length; i++)
            ((ChoiceGroup) Phone.item("Sorting")).setSelectedIndex(sorts[i], true);
        Phone.press("SEARCH");
        Phone.waitFor(TimeSheetListScreen.class);
        String names = Phone.names();
        Phone.menu();
        return names;
    }

    @Test
    public void nameDateAndTypeFiltersDropSheetsAndSortChoicesOrderThem() throws Exception {
        Phone.start();
        saveSheet("CONTINOUS TIMES", "alpha", 4, 0);
        saveSheet("DIFFERENT TIMES", "beta", 3, 0);
        saveSheet("CONTINOUS TIMES", "gamma alpha", 5, 0);
        int[] none = new int[0];
        // With alpha, beta and gamma alpha dated March 4, 3 and 5, no sorting lists the newest
        // first. The name alpha also matches gamma alpha, so the filter is not tied to the start
        // of the name.
        assertEquals("gamma alpha,alpha,beta", search("", 0, 0, 0, none));
        assertEquals("gamma alpha,alpha", search("alpha", 0, 0, 0, none));
        assertEquals("alpha", search("", 4, 4, 0, none));
        // Type 1 keeps the one DIFFERENT TIMES sheet, and type 2 keeps the two CONTINOUS ones.
        assertEquals("beta", search("", 0, 0, 1, none));
        assertEquals("gamma alpha,alpha", search("", 0, 0, 2, none));
        // Choice 1 gives the oldest first, choice 2 gives names A to Z, and choices 0 and 2
        // together give names Z to A.
        assertEquals("beta,alpha,gamma alpha", search("", 0, 0, 0, new int[] {1}));
        assertEquals("alpha,beta,gamma alpha", search("", 0, 0, 0, new int[] {2}));
        assertEquals("gamma alpha,beta,alpha", search("", 0, 0, 0, new int[] {0, 2}));
    }

    @Test
    public void foundSheetsAreViewedAndDeletedWithTheirTimes() throws Exception {
        Phone.start();
        saveSheet("CONTINOUS TIMES", "one", 1, 1);
        saveSheet("CONTINOUS TIMES", "two", 2, 2);
        saveSheet("DIFFERENT TIMES", "three", 3, 1);
        Phone.findSheets();
        // Entries 0 and 1 are three and two, newest first; VIEW refuses two checked entries.
        Phone.check(new int[] {0, 1});
        Phone.press("VIEW TIME SHEET");
        Phone.answer("Please, select one time sheet", "OK");
        Phone.waitFor(TimeSheetListScreen.class);
        Phone.press("UNSELECT ALL TIME SHEETS");
        assertEquals(0, Phone.checked());
        Phone.check(new int[] {1});
        Phone.press("VIEW TIME SHEET");
        Phone.waitFor(TimeSheetForm.class);
        // Sheet two was timed with two ticks and shows both.
        assertEquals(2, Phone.entries().length);
        Phone.press("BACK");
        Phone.waitFor(TimeSheetListScreen.class);
        // Two stays checked after BACK, so DELETE removes it once the deletion is confirmed.
        Phone.press("DELETE TIME SHEET(S)");
        Phone.answer("Do You want to delete?", "OK");
        Phone.waitFor(TimeSheetListScreen.class);
        assertArrayEquals(new String[] {"3.3.2026\nthree", "1.3.2026\none"}, Phone.entries());
        Phone.press("DELETE TIME SHEET(S)");
        // Nothing is checked now, so DELETE asks for a selection.
        Phone.answer("Please, select time sheet(s) to delete", "OK");
        Phone.waitFor(TimeSheetListScreen.class);
        Phone.press("SELECT ALL TIME SHEETS");
        assertEquals(2, Phone.checked());
        Phone.press("DELETE ALL TIME SHEETS");
        Phone.answer("delete all", "CANCEL");
        Phone.waitFor(TimeSheetListScreen.class);
        assertEquals(2, Phone.entries().length);
        Phone.menu();
        Phone.open("TIMES", TimeListForm.class);
        // Two times remain, one each from three and one; the times of two went with it.
        assertEquals(2, Phone.entries().length);
        Phone.menu();
        Phone.findSheets();
        Phone.press("DELETE ALL TIME SHEETS");
        Phone.answer("delete all", "OK");
        Phone.waitFor(TimeSheetListScreen.class);
        assertEquals(0, Phone.entries().length);
        Phone.menu();
        Phone.open("TIMES", TimeListForm.class);
        // Deleting all sheets left no times behind.
        assertEquals(0, Phone.entries().length);
        // The main menu forgets the found sheets: a new sheet offers no BACK to them.
        Phone.menu();
        Phone.newSheet("DIFFERENT TIMES");
        assertFalse(Phone.offers("BACK"));
    }
}
