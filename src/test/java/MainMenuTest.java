/*
 * Opens each main menu entry except EXIT and checks the screen it shows, then exits and starts the
 * MIDlet again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void startsOnTheMainMenuWhoseEntriesOpenTheirScreens() throws Exception {
        MainMenu menu = Phone.start();
        assertEquals("MAIN MENU", menu.getTitle());
        String[] names = {"NEW TIME SHEET", "SEARCH TIME SHEETS", "TIMES", "NEW ACTION", "SEARCH ACTIONS"};
        Class[] screens = {TimesTypeScreen.class, SearchForm2.class, TimeListForm.class,
            TimeActionDetailsScreen.class, SearchForm.class};
        for (int i = 0; i < names.length; i++) {
            Phone.choose(names[i]);
            Phone.waitFor(screens[i]);
            // The type list is left through its BACK entry, and the other screens through their
            // MAIN MENU key.
            if (i == 0)
                Phone.open("BACK", MainMenu.class);
            else
                Phone.menu();
        }
        Phone.choose("EXIT");
        // EXIT destroys the MIDlet, and the pause gives the emulator time to drop it before the
        // check.
        Thread.sleep(300);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Chronometer);
        Phone.start();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Chronometer);
    }
}
