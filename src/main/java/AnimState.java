import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position and size are stored in tenths of a pixel: x = 12 becomes posX = 120. Because the fields
 * are shorts, pixel values above 3276 overflow.
 */
public class AnimState {

    public short frame = 0;
    public short moveStep = 10;
    public short fallSpeed = 5;
    public short animSpeed;
    public short maxFrames;
    public short posX;
    public short posY;
    public short state;
    public boolean facingLeft;
    public short width;
    public short height;
    Graphics graphics;
    public short jumpTimer;
    public short fallTimer;
    public Image[] frames;
    public short startFrame;
    public short currentFrame = 0;
    public boolean active = true;
    public short attackTimer = 0;
    public short pauseTimer = 0;
    public short deathCount = 0;
    public short damage = 0;

    public AnimState(int x, int y, boolean facingLeft, Image[] frames, int firstFrame, int width, int height, int maxFrames, int speed) {
        configure(x, y, facingLeft, frames, firstFrame, width, height, maxFrames, speed);
    }

    /**
     * Can be called again to reuse an object. It resets state, the current frame and the jump and
     * fall timers, but leaves frame, active, attackTimer, pauseTimer, deathCount and damage as
     * they were.
     */
    public void configure(int x, int y, boolean facingLeft, Image[] frames, int firstFrame, int width, int height, int maxFrames, int speed) {
        posX = (short) (x * 10);
        posY = (short) (y * 10);
        this.facingLeft = facingLeft;
        startFrame = (short) firstFrame;
        this.frames = frames;
        this.width = (short) (width * 10);
        this.height = (short) (height * 10);
        this.maxFrames = (short) maxFrames;
        state = 1;
        animSpeed = (short) speed;
        currentFrame = startFrame;
        jumpTimer = 0;
        fallTimer = 0;
    }
}
