/*
 * Plays level 1 on a record store kept in files under target/rms-home, then starts a second JVM on
 * those files to print what it loaded. The tests run in name order because b compares against the
 * score that a left in this JVM's SaveData.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 1 on a record store kept in files, then the MIDlet started again on the same store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Level1Test {
    static final File HOME = new File("target/rms-home");

    @Test
    public void a_leftWalksBackAndFifteenDucksOverTheRocksFinishTheLevel() throws Exception {
        // Removes any store left by an earlier run before the MIDlet opens one, and waitFor blocks
        // until rm exits.
        new ProcessBuilder("rm", "-rf", HOME.getPath()).start().waitFor();
        // Must be set before start, because the "file" record store is placed under user.home.
        System.setProperty("user.home", HOME.getAbsolutePath());
        GameDriver.start("file");
        GameDriver.newGame();
        int x = GameLevel.xGround;
        GameDriver.holdUntil(GameDriver.LEFT, "a step back", 3000, () -> GameLevel.xGround > x);
        GameDriver.climbNextLadder();
        GameDriver.walkRightUntil("the 15th duck", 60000, () -> GameCanvas.state != 3);
        assertEquals(4, GameCanvas.state);
        GameDriver.waitFor("the score and time bonus", 15000, () -> GameDriver.drawn.stream()
            .anyMatch(s -> s.startsWith("Time bonus: ") && !s.equals("Time bonus: 0")));
        assertTrue(GameDriver.drawn.contains("Your score: " + SaveData.getScore()));
        GameDriver.waitFor("the level 2 title", 20000, () -> GameCanvas.state == 2 && GameDriver.drawn.contains("The Potion"));
    }

    @Test
    public void b_highScoreAndLevelStayForTheNextStart() throws Exception {
        // Runs main below in a fresh JVM with the same classpath and user.home, since the game's
        // static state allows one MIDlet per JVM; stderr is merged so failures show in the output.
        Process child = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + HOME.getAbsolutePath(),
            "-cp", System.getProperty("java.class.path"), "Level1Test").redirectErrorStream(true).start();
        String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, child.waitFor());
        // The loaded high score must equal the score this JVM finished with, and the saved level
        // must be 2.
        assertTrue(out, out.contains("RECORDS " + SaveData.getScore() + " 2\n"));
    }

    /** The next start: Continue on the title screen, then the records it found. */
    public static void main(String[] args) {
        GameDriver.start("file");
        GameDriver.openMenu();
        GameDriver.choose("Continue");
        GameDriver.waitFor("the level title", 30000, () -> GameCanvas.state == 2);
        System.out.println("RECORDS " + SaveData.loadHighScore() + " " + SaveData.getLevel());
        System.exit(0);
    }
}
