/*
 * Starts a MIDlet on a memory store, adds 500 to the score and turns the sound off from the title
 * menu, then plays level 1 in name order: New Game, pause, then the in-game menu. Each test picks
 * up the game where the previous one left it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New Game with the sound off, then pause and the in-game menu during level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void startWithSoundOff() {
        GameDriver.start("memory");
        // Gives a_ a nonzero score, so it can check that New Game resets it to 0.
        SaveData.addScore(500);
        GameDriver.openMenu();
        GameDriver.choose("Sound on");
        GameDriver.waitFor("Sound off", 3000, () -> "Sound off".equals(GameDriver.label));
    }

    @Test
    public void a_newGameShowsTheLevel1TitleAndStoryAndPlaysNoTrackWithSoundOff() {
        GameDriver.newGame();
        assertEquals(1, SaveData.getLevel());
        assertEquals(0, SaveData.getScore());
        GameDriver.waitFor("the story", 3000, () -> GameDriver.drawn.contains(StageTexts.huntingStory[0]));
        GameDriver.walkRightUntil("the power-up", 10000, () -> SaveData.getScore() == 100);
        GameDriver.waitFor("its hint, drawn after the track is asked for", 3000, () -> GameDriver.drawn.contains(StageTexts.jumpHints[0]));
        // The track index still moves to 2, but the sound thread staying NEW shows it was not
        // started while the sound is off.
        assertEquals(2, GameCanvas.instance.sound.trackIndex);
        assertEquals(Thread.State.NEW, GameCanvas.instance.sound.thrd.getState());
        GameDriver.press(GameDriver.DOWN);
    }

    @Test
    public void b_pauseStopsTheClockUntilBackOrTheScreenReturns() {
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("the pause box", 3000, () -> GameCanvas.state == 0 && GameDriver.drawn.contains("Pause"));
        // The seconds in timeLeft[1] must not change during 2.5 s of pause, and must change again
        // once play resumes.
        short seconds = GameLevel.timeLeft[1];
        GameDriver.pause(2500);
        assertEquals(seconds, GameLevel.timeLeft[1]);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("play", 3000, () -> GameCanvas.state == 3);
        GameDriver.waitFor("the clock", 3000, () -> GameLevel.timeLeft[1] != seconds);

        // Showing another Displayable hides the canvas, and the game must pause itself; SOFT2
        // resumes only after the canvas is current again.
        GameDriver.display().setCurrent(new Form("call"));
        GameDriver.waitFor("pause on hideNotify", 3000, () -> GameCanvas.state == 0);
        GameDriver.display().setCurrent(GameCanvas.instance);
        GameDriver.press(GameDriver.SOFT2);
        GameDriver.waitFor("play", 3000, () -> GameCanvas.state == 3);
    }

    @Test
    public void c_inGameMenuReleasesTheImagesAndContinueResumesWhereItWas() {
        int x = GameLevel.xGround;
        GameDriver.openMenu();
        // The in-game menu releases popUpTopImage, and Continue must load it and the player frames
        // back while keeping xGround.
        assertEquals(null, ImageBank.popUpTopImage);
        GameDriver.choose("Continue");
        GameDriver.waitFor("play", 10000, () -> GameCanvas.state == 3);
        assertNotNull(ImageBank.popUpTopImage);
        assertNotNull(GameDriver.player().frames[17]);
        assertEquals(1, SaveData.getLevel());
        assertEquals(x, GameLevel.xGround);
        GameDriver.walkRightUntil("a step", 3000, () -> GameLevel.xGround < x);
        assertTrue(GameCanvas.state == 3);
    }
}
