import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Level3Test {
    @Test
    public void fourLaddersUpTheBridgesFinishTheLevel() {
        GameDriver.start("memory");
        GameDriver.continueAt(3);
        for (int i = 0; i < 4; i++) {
            GameDriver.climbNextLadder();
        }
        GameDriver.walkRightUntil("2450 px", 60000, () -> GameCanvas.state != 3);
        assertEquals(4, GameCanvas.state);
        GameDriver.waitFor("the level 4 title", 30000, () -> GameCanvas.state == 2 && GameDriver.drawn.contains("The Last Mile"));
        assertEquals(4, SaveData.loadLevel());
    }
}
