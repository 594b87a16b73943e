/*
 * Continues at level 3, checks that walking over the spikes costs health without pushing the
 * player back, then steps left to the ladder, climbs four ladders and walks right until the level
 * ends with level 4 saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level3Test {
    @Test
    public void theSpikesHurtWithoutThrowingBackThenFourLaddersUpTheBridgesFinishTheLevel() {
        GameDriver.start("memory");
        GameDriver.continueAt(3);
        int health = GameDriver.player().health;
        boolean[] back = {false};
        // The non-short-circuit | keeps sampling speedX on every check until xGround reaches -582,
        // so any leftward speed along the way sets back.
        GameDriver.walkRightUntil("the end of the spikes", 10000,
            () -> (back[0] |= GameDriver.player().speedX < 0) | GameLevel.xGround <= -582);
        assertFalse("the spikes threw the player back", back[0]);
        assertTrue("the spikes did not hurt", GameDriver.player().health < health);
        GameDriver.holdUntil(GameDriver.LEFT, "the ladder again", 5000, () -> GameLevel.xGround >= -520);
        for (int i = 0; i < 4; i++) {
            GameDriver.climbNextLadder();
        }
        GameDriver.walkRightUntil("2450 px", 60000, () -> GameCanvas.state != 3);
        assertEquals(4, GameCanvas.state);
        GameDriver.waitFor("the level 4 title", 30000, () -> GameCanvas.state == 2 && GameDriver.drawn.contains("The Last Mile"));
        assertEquals(4, SaveData.loadLevel());
    }
}
