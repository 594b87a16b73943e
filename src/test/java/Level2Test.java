/*
 * Starts on level 2 through Continue with a memory record store, climbs the first ladder and walks
 * right until play ends, then expects the level 3 title and level 3 saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level2Test {
    @Test
    public void continueAtTheSavedLevelThenSevenPotionsPastTheFireFinishIt() {
        GameDriver.start("memory");
        GameDriver.continueAt(2);
        assertTrue(GameDriver.drawn.contains("The Potion"));
        GameDriver.climbNextLadder();
        GameDriver.walkRightUntil("the 7th potion", 60000, () -> GameCanvas.state != 3);
        assertEquals(4, GameCanvas.state);
        GameDriver.waitFor("the level 3 title", 30000, () -> GameCanvas.state == 2 && GameDriver.drawn.contains("The Escape"));
        assertEquals(3, SaveData.loadLevel());
    }
}
