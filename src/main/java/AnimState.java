/*
 * Holds one game object's position, size, speed, health, life flag and animation frame indices.
 * Coordinates and sizes are stored in shorts at ten times pixel scale. The constructor only calls
 * configure, so a new object and a reused one start from the same values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimState {

    public short frame = 0;
    public short jumpLength = 10;
    public short riseLength = 5;
    public short deathDelay;
    public short health;
    public short posX;
    public short posY;
    public short state;
    public boolean alive;
    public short width;
    public short height;
    Graphics graphics;
    public short speedX;
    public short speedY;
    public Image[] frames;
    public short startFrame;
    public short currentFrame = 0;
    public boolean active = true;
    public short standFrames = 0;
    public short jumpFrames = 0;
    public short walkFrames = 0;
    public short climbFrames = 0;

    public AnimState(int x, int y, boolean alive, Image[] frames, int firstFrame, int width, int height, int health, int deathDelay) {
        configure(x, y, alive, frames, firstFrame, width, height, health, deathDelay);
    }

    /**
     * Can be called again to reuse an object. It resets state, the current frame and both
     * speeds, but leaves frame, active, standFrames, jumpFrames, walkFrames and climbFrames as
     * they were.
     */
    public void configure(int x, int y, boolean alive, Image[] frames, int firstFrame, int width, int height, int health, int deathDelay) {
        // Scales by ten before the short cast, so x = 12 pixels gives posX 120. Any value above
        // 3276 overflows 32767 and wraps negative.
        posX = (short) (x * 10);
        posY = (short) (y * 10);
        this.alive = alive;
        startFrame = (short) firstFrame;
        this.frames = frames;
        this.width = (short) (width * 10);
        this.height = (short) (height * 10);
        this.health = (short) health;
        state = 1;
        this.deathDelay = (short) deathDelay;
        // currentFrame starts at the first frame index given, an index into frames. Speeds go back
        // to zero, so a reused object does not keep moving.
        currentFrame = startFrame;
        speedX = 0;
        speedY = 0;
    }
}
