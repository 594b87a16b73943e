import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator Headless with the project's device, as the README's start
 * command does, and sends it the device's key codes. One MIDlet per JVM: the game's state is static.
 */
public class GameDriver {
    static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, SELECT = 8, SOFT1 = 21, SOFT2 = 22;

    /** rms is "memory", or "file" to keep the record store under user.home. */
    static void start(String rms) {
        Headless.main(new String[] {"--device", "device176/device.xml", "--rms", rms,
            "--appclassloader", "system", "MotoShrek2"});
        waitFor("the title screen", 60000, () -> GameCanvas.state == 1
            && GameCanvas.instance.canvas.isDone() && GameCanvas.instance.help != null);
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        pause(80);
    }

    /** Holds a key for ms, as a player does to walk or climb. */
    static void hold(int code, long ms) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        pause(ms);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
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
            pause(20);
        }
    }
}
