import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator Headless with the project's device, as the README's start
 * command does, and sends it the device's key codes. One MIDlet per JVM: the game's state is static.
 */
public class GameDriver {
    static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, SELECT = 8, SOFT1 = 21, SOFT2 = 22;

    /** Every string the game has drawn on its buffer since the last clear, and the menu label. */
    static final Set<String> drawn = ConcurrentHashMap.newKeySet();
    static volatile String label;
    static volatile int helpTop;

    /** rms is "memory", or "file" to keep the record store under user.home. */
    static void start(String rms) {
        Headless.main(new String[] {"--device", "device176/device.xml", "--rms", rms,
            "--appclassloader", "system", "MotoShrek2"});
        waitFor("the title screen", 60000, () -> GameCanvas.state == 1 && GameCanvas.instance.help != null
            && GameCanvas.instance.canvas.isDone());
        record();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static PlayerSprite player() {
        return GameCanvas.instance.game.player;
    }

    static void press(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        pause(100);
    }

    static void openMenu() {
        press(SOFT1);
        waitFor("the game menu", 10000, () -> GameCanvas.state == 8 && label != null);
    }

    /** Scrolls the game menu until the label under the middle icon reads item, then selects it. */
    static void choose(String item) {
        for (int i = 0; !item.equals(label); i++) {
            assertTrue("no menu item " + item, i < 7);
            String before = label;
            press(LEFT);
            waitFor("the menu to scroll", 5000, () -> !before.equals(label));
        }
        select();
    }

    /** Presses select; the label is drawn again only while the menu's main screen shows. */
    static void select() {
        press(SELECT);
        label = null;
    }

    /** Title screen to play through New Game: the level-1 title, then any key. */
    static void newGame() {
        if (GameCanvas.state != 8) {
            openMenu();
        }
        choose("New Game");
        waitFor("the level title", 30000, () -> GameCanvas.state == 2 && drawn.contains("Shrek Hunting"));
        press(RIGHT);
        waitFor("play", 5000, () -> GameCanvas.state == 3);
    }

    /** Plays the level saved in RMS through Continue on the title screen. */
    static void continueAt(int level) {
        SaveData.saveLevel(level);
        openMenu();
        choose("Continue");
        waitFor("the level title", 30000, () -> GameCanvas.state == 2 && SaveData.getLevel() == level);
        press(RIGHT);
        waitFor("play", 5000, () -> GameCanvas.state == 3);
    }

    /** Holds right, repeated as the device repeats a held key, until done. */
    static void walkRightUntil(String what, long ms, BooleanSupplier done) {
        holdUntil(RIGHT, what, ms, done);
    }

    /** Holds a key, pressed again every 100 ms as the device repeats a held key, until done. */
    static void holdUntil(int code, String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        long next = 0;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " at x " + GameLevel.xGround, System.currentTimeMillis() < end);
            if (System.currentTimeMillis() >= next) {
                display().keyPressed(code);
                next = System.currentTimeMillis() + 100;
            }
            pause(2);
        }
        display().keyReleased(code);
    }

    static void holdFor(int code, long ms) {
        long end = System.currentTimeMillis() + ms;
        holdUntil(code, "the end of " + ms + " ms", ms + 1000, () -> System.currentTimeMillis() > end);
    }

    /**
     * Walks right onto the next ladder and lets go as it latches. Down at its foot stays on the
     * ground; up held climbs until it stops at the top.
     */
    static void climbNextLadder() {
        boolean[] off = {false};
        walkRightUntil("a ladder", 30000, () -> (off[0] |= player().state != 7) && player().state == 7);
        int ground = GameLevel.yGround;
        holdFor(DOWN, 300);
        assertEquals("down climbed on below the ground", ground, GameLevel.yGround);
        holdUntil(UP, "the top of the ladder", 5000, () -> GameLevel.yGround > ground && player().speedY == 0);
        int top = GameLevel.yGround;
        holdFor(UP, 500);
        assertEquals("up climbed on past the top", top, GameLevel.yGround);
        pause(100);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (state " + GameCanvas.state + ")",
                System.currentTimeMillis() < end);
            pause(5);
        }
    }

    /** Puts a recorder between the game's drawing code and its off-screen buffer. */
    static void record() {
        try {
            Field f = DrawingManager.class.getDeclaredField("canvasGraphics");
            f.setAccessible(true);
            f.set(GameCanvas.instance.screen, new Recorder((Graphics) f.get(GameCanvas.instance.screen)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static class Recorder extends Graphics {
        final Graphics g;

        Recorder(Graphics g) {
            this.g = g;
        }

        public void drawString(String s, int x, int y, int anchor) {
            drawn.add(s);
            if (y == 178 && x == 88) {
                label = s;
            }
            if (s.startsWith("Can Shrek")) {
                helpTop = y;
            }
            g.drawString(s, x, y, anchor);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            g.drawImage(img, x, y, anchor);
        }

        public void fillRect(int x, int y, int w, int h) {
            g.fillRect(x, y, w, h);
        }

        public void setColor(int rgb) {
            g.setColor(rgb);
        }

        public void setColor(int r, int gr, int b) {
            g.setColor(r, gr, b);
        }

        public int getColor() {
            return g.getColor();
        }

        public void setFont(Font font) {
            g.setFont(font);
        }

        public void setClip(int x, int y, int w, int h) {
            g.setClip(x, y, w, h);
        }
    }
}
