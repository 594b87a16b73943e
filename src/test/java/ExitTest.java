import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() {
        GameDriver.start("memory");
        GameDriver.openMenu();
        GameDriver.choose("Exit");
        GameDriver.waitFor("the MIDlet to go", 5000, () -> MIDletBridge.getCurrentMIDlet() != MotoShrek2.instance);
    }
}
