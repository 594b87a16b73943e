/*
 * Continues at level 4 and first checks a Splash from the scene effect images on its own, drawing
 * on a scratch 176 by 208 image. After one press of down and no other input, it waits for a lost
 * life, the level again with health 70, game over and the title screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LostLifeTest {
    @Test
    public void theFairysFireTakesEachLifeThenGameOverReturnsToTheTitle() {
        GameDriver.start("memory");
        GameDriver.continueAt(4);
        Splash splash = new Splash(GameCanvas.instance.images.sceneEffectImages, 0);
        Graphics g = Image.createImage(176, 208).getGraphics();
        // Each launch must stay visible after two draws and be hidden after the third, and the
        // second launch checks that a hidden splash can be launched again.
        for (int launch = 1; launch <= 2; launch++) {
            splash.launch(0, 1600, 0);
            splash.moveBy(0, 0);
            splash.draw(g);
            splash.draw(g);
            assertTrue("landing " + launch + " lasts three draws", splash.visible);
            splash.draw(g);
            assertFalse(splash.visible);
        }
        GameDriver.press(GameDriver.DOWN);
        GameDriver.waitFor("a lost life", 20000, () -> GameCanvas.state == 5 && GameDriver.drawn.contains(" Are we there yet?"));
        assertEquals(2, GameCanvas.lives);
        GameDriver.waitFor("the level again", 10000, () -> GameCanvas.state == 3);
        assertEquals(70, GameDriver.player().health);
        assertEquals(4, SaveData.getLevel());
        GameDriver.waitFor("game over", 40000, () -> GameCanvas.state == 7);
        GameDriver.waitFor("the game over text", 3000, () -> GameDriver.drawn.contains("Game over"));
        GameDriver.waitFor("the title screen", 20000, () -> GameCanvas.state == 1 && GameCanvas.instance.canvas.isDone());
        // Once the title returns, lives are back to three and the level is back to 1.
        assertEquals(3, GameCanvas.lives);
        assertEquals(1, SaveData.getLevel());
        GameDriver.openMenu();
    }
}
