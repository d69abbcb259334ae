/*
 * Walks the phone UI through one scenario: a saved sheet of three times is listed, its times are
 * viewed alone and with their sheet, then deleted one at a time and all at once. Each command is
 * followed by waiting for the expected form, so the entries read afterwards belong to that screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TimesTest {

    @Test
    public void timesAreViewedWithTheirSheetAndDeletedFromIt() throws Exception {
        Phone.start();
        Phone.newSheet("CONTINOUS TIMES");
        Phone.time(new long[] {10, 10, 10});
        Phone.saveSheet();
        Phone.menu();
        Phone.open("TIMES", TimeListForm.class);
        String[] times = Phone.entries();
        assertEquals(3, times.length);
        Phone.press("VIEW TIME");
        // Pressing with nothing checked brings up this prompt instead of the details form, and OK
        // dismisses it.
        Phone.answer("Please, select one time", "OK");
        Phone.waitFor(TimeListForm.class);
        Phone.check(new int[] {0});
        Phone.press("VIEW TIME");
        Phone.waitFor(TimeDetailsForm.class);
        Phone.press("BACK");
        Phone.waitFor(TimeListForm.class);
        Phone.press("VIEW TIME SHEET");
        Phone.waitFor(TimeSheetForm.class);
        assertEquals(3, Phone.entries().length);
        Phone.press("BACK");
        Phone.waitFor(TimeListForm.class);
        Phone.press("DELETE TIME(S)");
        Phone.answer("Do You want to delete?", "OK");
        Phone.waitFor(TimeListForm.class);
        // Deleting the checked first time leaves the other two in their former order.
        assertEquals(Arrays.asList(times).subList(1, 3), Arrays.asList(Phone.entries()));
        Phone.check(new int[] {0});
        Phone.press("VIEW TIME SHEET");
        Phone.waitFor(TimeSheetForm.class);
        // The sheet lost the deleted time: its two times are those still listed.
        String[] ticks = Phone.entries();
        assertEquals(2, ticks.length);
        // Takes the text after the first line break of the deleted entry, which no sheet entry may
        // end with.
        String deleted = times[0].substring(times[0].indexOf('\n') + 1);
        for (int i = 0; i < ticks.length; i++)
            assertTrue(ticks[i], !ticks[i].endsWith(deleted));
        Phone.press("BACK");
        Phone.waitFor(TimeListForm.class);
        Phone.press("DELETE ALL TIMES");
        Phone.answer("delete all", "OK");
        Phone.waitFor(TimeListForm.class);
        assertEquals(0, Phone.entries().length);
        Phone.menu();
        // Deleting every time must also empty the sheet, which is still found and opened here.
        Phone.findSheets();
        Phone.check(new int[] {0});
        Phone.press("VIEW TIME SHEET");
        Phone.waitFor(TimeSheetForm.class);
        assertEquals(0, Phone.entries().length);
    }
}
