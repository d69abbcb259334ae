/*
 * Drives a time sheet through the Phone helper: it times both sheet types, saves and reopens them,
 * deletes ticks, edits details in the NoteEditor, gives a time an action, and checks the limit of
 * six ticks and six sheets. Ticks are read from list entries that start with their number, a dot
 * and a space. The duration is read from the summary item with an empty label, which ms parses as
 * two-digit hours, minutes and seconds and three-digit milliseconds at fixed places.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class TimeSheetTest {

    private static String summary() {
        return ((StringItem) Phone.item("")).getText();
    }

    /**
     * Reads fields at offsets 0, 3, 6 and 9, the last one three digits long, so any one-character
     * separators work: 00:01:02.345 becomes ((0*60+1)*60+2)*1000+345 = 62345.
     */
    private static long ms(String time) {
        long ms = 0;
        for (int i = 0; i < 4; i++)
            ms = ms * (i < 3 ? 60 : 1000) + Long.parseLong(time.substring(i * 3, i * 3 + (i < 3 ? 2 : 3)));
        return ms;
    }

    /**
     * Keeps the text after the first dot and space, which follows the tick number.
     */
    private static String time(String entry) {
        return entry.substring(entry.indexOf(". ") + 2);
    }

    @Test
    public void eachTypeIsTimedSavedFoundAndReopenedWithItsTicksAndDuration() throws Exception {
        String[] types = {"DIFFERENT TIMES", "CONTINOUS TIMES"};
        for (int t = 0; t < types.length; t++) {
            // It is started inside the loop, so each type begins on empty stores and the search
            // finds only its own sheet.
            Phone.start();
            Phone.newSheet(types[t]);
            // Pauses of 300 and then 30 ms make tick 2 read about 30 ms if the count restarts and
            // about 330 ms if it runs on; the list shows the newest tick first.
            Phone.time(new long[] {300, 30});
            String[] ticks = Phone.entries();
            assertEquals(2, ticks.length);
            assertTrue(ticks[0].startsWith("2. ") && ticks[1].startsWith("1. "));
            // DIFFERENT TIMES restarts the count on each tick, CONTINOUS TIMES does not.
            assertEquals(t == 0, time(ticks[0]).compareTo(time(ticks[1])) < 0);
            // This is read once the chronometer has stopped, so the reopened sheet is compared
            // with the final figure, within 20 ms.
            String duration = summary();
            Phone.saveSheet();
            Phone.menu();
            Phone.findSheets();
            assertEquals(1, Phone.entries().length);
            Phone.check(new int[] {0});
            Phone.press("VIEW TIME SHEET");
            Phone.waitFor(TimeSheetForm.class);
            assertArrayEquals(ticks, Phone.entries());
            // The chronometer shows its count until it stops, then adds the last moment.
            assertEquals(ms(duration), ms(summary()), 20);
        }
    }

    @Test
    public void tickedTimesAreSelectedAndDeletedAfterConfirmation() throws Exception {
        Phone.start();
        Phone.newSheet("CONTINOUS TIMES");
        // Three ticks give entries 3, 2 and 1 from the top, so index 1 below is the middle tick.
        Phone.time(new long[] {10, 10, 10});
        String[] ticks = Phone.entries();
        Phone.press("DELETE TIME(S)");
        Phone.answer("Please, select time(s) to delete", "OK");
        Phone.waitFor(TimeSheetForm.class);
        Phone.check(new int[] {1});
        Phone.press("DELETE TIME(S)");
        Phone.answer("delete selected", "OK");
        Phone.waitFor(TimeSheetForm.class);
        // The second tick is gone and the third is numbered 2.
        assertArrayEquals(new String[] {"2. " + time(ticks[0]), ticks[2]}, Phone.entries());
        Phone.press("SELECT ALL TIMES");
        assertEquals(2, Phone.checked());
        Phone.press("UNSELECT ALL TIMES");
        assertEquals(0, Phone.checked());
        // CANCEL on delete all keeps both times; only OK clears the list.
        Phone.press("DELETE ALL TIMES");
        Phone.answer("delete all", "CANCEL");
        Phone.waitFor(TimeSheetForm.class);
        assertEquals(2, Phone.entries().length);
        Phone.press("DELETE ALL TIMES");
        Phone.answer("delete all", "OK");
        Phone.waitFor(TimeSheetForm.class);
        assertEquals(0, Phone.entries().length);
        // With no times left, the form offers TIME SHEET TYPE.
        assertTrue(Phone.offers("TIME SHEET TYPE"));
    }

    @Test
    public void detailsEditedInTheNoteEditorAreCopiedToTheSheetOnSave() throws Exception {
        Phone.start();
        Phone.newSheet("DIFFERENT TIMES");
        Phone.press("TIME SHEET DETAILS");
        Phone.waitFor(TimeSheetDetailsScreen.class);
        Phone.pressItem("Name:", "EDIT NAME");
        TextBox editor = (TextBox) Phone.waitFor(NoteEditor.class);
        editor.setString("Morning");
        // CLEAR empties the text and keeps the editor shown.
        Phone.press("CLEAR");
        assertEquals("", editor.getString());
        assertTrue(Phone.current() == editor);
        editor.setString("Morning run");
        Phone.press("SAVE");
        Phone.waitFor(TimeSheetDetailsScreen.class);
        assertEquals("Morning run", ((StringItem) Phone.item("Name:")).getText());
        Phone.pressItem("Description:", "EDIT DESCRIPTION");
        ((TextBox) Phone.waitFor(NoteEditor.class)).setString("lost");
        // BACK leaves the editor without copying its text, so the description stays null.
        Phone.press("BACK");
        Phone.waitFor(TimeSheetDetailsScreen.class);
        assertNull(((StringItem) Phone.item("Description:")).getText());
        Phone.date(0).setDate(Phone.march(5));
        Phone.press("SAVE");
        Phone.waitFor(TimeSheetForm.class);
        Phone.saveSheet();
        Phone.menu();
        Phone.findSheets();
        // The list entry is the date as day.month.year, with the name on the next line.
        assertArrayEquals(new String[] {"5.3.2026\nMorning run"}, Phone.entries());
    }

    @Test
    public void timeDetailsTakeAChosenActionAndAreStoredWithTheTime() throws Exception {
        Phone.start();
        Phone.open("NEW ACTION", TimeActionDetailsScreen.class);
        Phone.edit("Name:", "EDIT NAME", "Coding");
        Phone.press("SAVE");
        Phone.answer("Action is saved", "OK");
        Phone.waitFor(TimeActionDetailsScreen.class);
        Phone.menu();
        TimeZone zone = TimeZone.getDefault();
        // Takes the UTC hour of the day; the zone set next shifts it to 15, so 9 UTC gives GMT+6
        // and 20 UTC gives GMT-5.
        long hour = System.currentTimeMillis() / 3600000 % 24;
        // The phone's clock reads 15 o'clock: a new time is still dated at the start of its day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (hour > 15 ? "-" + (hour - 15) : "+" + (15 - hour))));
        // The default zone is restored in finally, so a failure here still leaves the other tests
        // on the real zone.
        try {
            Phone.newSheet("DIFFERENT TIMES");
            Phone.time(new long[] {10});
            Phone.press("TIME DETAILS");
            Phone.answer("Please, select one time", "OK");
            Phone.waitFor(TimeSheetForm.class);
            Phone.check(new int[] {0});
            Phone.press("TIME DETAILS");
            Phone.waitFor(TimeDetailsForm.class);
            // A time with no action shows N/A.
            assertEquals("N/A", ((StringItem) Phone.item("Action:")).getText());
            Calendar date = Calendar.getInstance();
            date.setTime(Phone.date(0).getDate());
            assertEquals(0, date.get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
        Phone.pressItem("Action:", "SELECT ACTION");
        Phone.waitFor(SearchForm.class);
        // An empty search finds the one action saved above, Coding.
        Phone.press("SEARCH");
        Phone.waitFor(ActionList.class);
        Phone.check(new int[] {0});
        Phone.press("CHOOSE");
        Phone.waitFor(TimeDetailsForm.class);
        assertEquals("Coding", ((StringItem) Phone.item("Action:")).getText());
        Phone.edit("Description:", "EDIT DESCRIPTION", "first lap");
        // An unsaved time goes back to its sheet, and is stored with it.
        Phone.press("SAVE");
        Phone.waitFor(TimeSheetForm.class);
        Phone.saveSheet();
        Phone.menu();
        Phone.open("TIMES", TimeListForm.class);
        Phone.check(new int[] {0});
        // A stored time opened from TIMES answers SAVE with an alert instead of going back to a
        // sheet.
        Phone.press("VIEW TIME");
        Phone.waitFor(TimeDetailsForm.class);
        assertEquals("Coding", ((StringItem) Phone.item("Action:")).getText());
        assertEquals("first lap", ((StringItem) Phone.item("Description:")).getText());
        Phone.edit("Description:", "EDIT DESCRIPTION", "second lap");
        Phone.press("SAVE");
        Phone.answer("Time data is saved", "OK");
        Phone.waitFor(TimeDetailsForm.class);
        Phone.menu();
        Phone.open("TIMES", TimeListForm.class);
        Phone.check(new int[] {0});
        Phone.press("VIEW TIME");
        Phone.waitFor(TimeDetailsForm.class);
        assertEquals("second lap", ((StringItem) Phone.item("Description:")).getText());
    }

    @Test
    public void theSeventhTickAndTheSeventhSheetAreRefused() throws Exception {
        Phone.start();
        Phone.newSheet("CONTINOUS TIMES");
        Phone.pressItem("", "START");
        // The seventh TICK is refused with an alert, and six entries stay.
        for (int i = 0; i < 7; i++)
            Phone.pressItem("", "TICK");
        Phone.answer("only 6 items", "OK");
        Phone.waitFor(TimeSheetForm.class);
        assertEquals(6, Phone.entries().length);
        Phone.press("STOP");
        // The timed sheet was never saved, so these six are all the stored sheets and the next
        // save is the seventh.
        for (int i = 0; i < 6; i++) {
            Phone.menu();
            Phone.newSheet("CONTINOUS TIMES");
            Phone.saveSheet();
        }
        Phone.menu();
        Phone.newSheet("DIFFERENT TIMES");
        Phone.press("SAVE");
        Phone.answer("only 6 time sheets", "OK");
        Phone.waitFor(TimeSheetForm.class);
        Phone.menu();
        Phone.findSheets();
        assertEquals(6, Phone.entries().length);
    }
}
