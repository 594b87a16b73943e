/*
 * Opens the game menu from the title screen, checks that the game's MIDlet is current, chooses
 * Exit, then waits up to five seconds for it to stop being current.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() {
        GameDriver.start("memory");
        GameDriver.openMenu();
        assertSame(MotoShrek2.instance, MIDletBridge.getCurrentMIDlet());
        GameDriver.choose("Exit");
        GameDriver.waitFor("the MIDlet to go", 5000, () -> MIDletBridge.getCurrentMIDlet() != MotoShrek2.instance);
    }
}
