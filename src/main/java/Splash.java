/*
 * A two-frame effect sprite. It is launched from a point and moves each tick by its velocity minus
 * a scroll offset. Once stopped, it shows its second frame for three draws and then hides.
 * Positions are in tenths of a pixel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends Sprite {

    private final short originX, step;
    private short phase, timer;

    public Splash(Image[] frames, int firstFrame) {
        super(0, 0, frames, 0, 0, 7, 7, 1,firstFrame);
        originX = 0;
        step = 1;
        phase = 0;
        timer = 0;
        visible = false;
        timer = 3;
    }

    public void draw(Graphics g) {
        if (!visible) {
            return;
        }

        int frame = 0;
        switch (phase) {
            case 0:
                frame = 0;
                break;
            case 1:
                // launch resets timer to 3. Frame 1 is still drawn on the call that hides the
                // sprite, so it appears three times after stop.
                timer--;
                if (timer <= 0) {
                    visible = false;
                    phase = 0;
                }
                frame = 1;
                break;
        }

        g.drawImage(frames[frame], posX / 10, posY / 10, Graphics.TOP | Graphics.LEFT);

    }

    public void launch(int srcPosX, int srcPosY, int playerPosX) {
        visible = true;
        posX = srcPosX;
        posY = srcPosY + 100;
        // Covers the gap to playerPosX + 100 in nine moves, with integer division. For example,
        // source 500 and player 1200 give (1300 - 500) / 9 = 88.
        velX = (playerPosX + 100 - posX) / 9;
        velY = 100;
        timer = 3;
    }

    public void stop() {
        phase = 1;
    }

    public void moveBy(int dx, int dy) {
        if (!visible) {
            return;
        }

        posX += velX - dx;
        posY += velY - dy;

        // posY / 10 is in pixels. Once the sprite passes 168, it enters its ending phase, as stop
        // does.
        if ((posY / 10) > 168) {
            phase = 1;
        }

    }
}
