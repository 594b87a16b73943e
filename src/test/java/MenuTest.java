/*
 * Drives the title screen's game menu in one MIDlet, started once for the class with a memory
 * record store. The tests run in name order and share the menu's position, so each one starts from
 * the middle label the previous test left, and choose scrolls left from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game menu from the title screen; each test leaves it on its main screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void openMenu() {
        GameDriver.start("memory");
        GameDriver.openMenu();
    }

    @Test
    public void a_leftAndRightScrollTheItemsUnderTheirLabels() {
        // The menu opens with Continue in the middle: right scrolls to About and then High Score,
        // and left goes back through Continue to New Game.
        assertEquals("Continue", GameDriver.label);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.waitFor("About", 3000, () -> "About".equals(GameDriver.label));
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.waitFor("High Score", 3000, () -> "High Score".equals(GameDriver.label));
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.waitFor("Continue", 3000, () -> "Continue".equals(GameDriver.label));
        GameDriver.press(GameDriver.LEFT);
        GameDriver.waitFor("New Game", 3000, () -> "New Game".equals(GameDriver.label));
    }

    @Test
    public void b_soundIsToggledAndWrittenAtOnce() {
        // Selecting the sound item flips both its label and SaveData straight away, without
        // leaving the menu.
        GameDriver.choose("Sound on");
        GameDriver.waitFor("Sound off", 3000, () -> "Sound off".equals(GameDriver.label));
        assertEquals(false, SaveData.isSoundOn());
        GameDriver.select();
        GameDriver.waitFor("Sound on", 3000, () -> "Sound on".equals(GameDriver.label));
        assertEquals(true, SaveData.isSoundOn());
    }

    @Test
    public void c_highScoreIsKeptFromALowerScoreShownKeptOnBackAndResetOnSelect() {
        // Saves 1234 and then 500 as high scores, so the record must stay 1234.
        SaveData.addScore(1234);
        SaveData.saveHighScore();
        SaveData.resetScore();
        SaveData.addScore(500);
        SaveData.saveHighScore();
        SaveData.resetScore();
        GameDriver.choose("High Score");
        // A null label means the middle label was not redrawn after select, so the record screen
        // shows instead of the menu.
        GameDriver.waitFor("the record", 3000, () -> GameDriver.drawn.contains("1234") && GameDriver.label == null);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("the menu", 3000, () -> "High Score".equals(GameDriver.label));
        assertEquals(1234, SaveData.loadHighScore());
        // Select on the record screen resets the record to 0, while back (SOFT2) leaves it
        // unchanged.
        GameDriver.select();
        GameDriver.waitFor("the record", 3000, () -> GameDriver.label == null);
        GameDriver.select();
        GameDriver.waitFor("the menu", 3000, () -> "High Score".equals(GameDriver.label));
        assertEquals(0, SaveData.loadHighScore());
        // After the reset, any score, here 100, becomes the record.
        SaveData.addScore(100);
        SaveData.saveHighScore();
        SaveData.resetScore();
        assertEquals("the first score after the reset", 100, SaveData.loadHighScore());
    }

    @Test
    public void d_helpScrollsWithinItsBoundsAndStartsAtTheTopAgain() {
        GameDriver.choose("Help");
        // helpTop is the y of the first help line. It starts at 8 and each down moves it 20 px up,
        // so -472 is 24 steps down, and the scroll must stop there despite 26 presses.
        GameDriver.waitFor("the help", 3000, () -> GameDriver.helpTop == 8 && GameDriver.label == null);
        for (int i = 0; i < 26; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.waitFor("the last line", 3000, () -> GameDriver.helpTop == -472);
        for (int i = 0; i < 26; i++) {
            GameDriver.press(GameDriver.UP);
        }
        GameDriver.waitFor("the first line", 3000, () -> GameDriver.helpTop == 8);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.waitFor("one line down", 3000, () -> GameDriver.helpTop == -12);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("the menu", 3000, () -> "Help".equals(GameDriver.label));
        // Reopening help after back must return it to the top, and the pause gives a stale offset
        // time to be drawn.
        GameDriver.select();
        GameDriver.waitFor("the top of the help", 3000, () -> GameDriver.label == null);
        GameDriver.pause(200);
        assertEquals(8, GameDriver.helpTop);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("the menu", 3000, () -> "Help".equals(GameDriver.label));
    }

    @Test
    public void e_aboutIsShownAndLeftWithBack() {
        // Cleared so that the version string must come from this about screen.
        GameDriver.drawn.clear();
        GameDriver.choose("About");
        GameDriver.waitFor("the about screen", 3000, () -> GameDriver.drawn.contains("Ver.3.2.1") && GameDriver.label == null);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("the menu", 3000, () -> "About".equals(GameDriver.label));
        assertTrue(GameCanvas.state == 8);
    }
}
