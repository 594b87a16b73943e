/*
 * Starts the MIDlet and checks that the title screen has the opening image, track 0 and
 * debugSuffix "play", and that SOFT1 opens the game menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void introAndLoadingBarEndOnTheTitleScreen() {
        GameDriver.start("memory");
        assertNotNull(ImageBank.openScreenImage);
        assertEquals(0, GameCanvas.instance.sound.trackIndex);
        assertEquals("play", StageTexts.debugSuffix);
        GameDriver.press(GameDriver.SOFT1);
        GameDriver.waitFor("the game menu", 5000, () -> GameCanvas.state == 8);
    }
}
