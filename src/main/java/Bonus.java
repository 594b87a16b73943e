/*
 * Keeps collectible bonus sprites on shared slots: each one sits on a pathIndex slot whose
 * ground-relative offsets, image choice and visibility live in the static arrays. Coordinates are
 * in tenths of a pixel, so posX / 10 is the x on the 176-pixel view. When moveBy carries a bonus
 * off an edge, its image and visibility are written back to its slot and it moves five slots
 * along, with restoreState reloading everything from the new slot.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bonus extends Sprite {
    public static int maxIndex = 6;
    public static int[] offsetX;
    public static int[] offsetY;
    public static int[] savedImages;
    /**
     * These arrays are static and indexed by pathIndex, and they stay null until assigned, so they
     * must be filled before restoreState runs.
     */
    public static boolean[] savedVisible;

    public short imageIndex = -1;
    public Bonus(int initX, int initY, Image[] frames, int velocityX, int velocityY,
                 int width, int height, int frameCount, short imageIndex, int pathIndex) {
        super(initX, initY, frames, velocityX, velocityY, width, height,
            frameCount, pathIndex);
        this.imageIndex = imageIndex;
    }

    public void restoreState() {
        posX = (GameLevel.xGround + offsetX[pathIndex]) * 10;
        posY = (GameLevel.yGround + offsetY[pathIndex]) * 10;
        this.imageIndex = (short) savedImages[pathIndex];
        this.visible = savedVisible[pathIndex];
    }

    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);

        if (((posX + width) / 10) < 0) {
            // if gone off left, move to the next slot
            if (dx > 0) {
                // With maxIndex 6, only slot 0 can move forward, to slot 5.
                if (pathIndex + 5 < maxIndex) {
                    savedImages[pathIndex] = imageIndex;
                    savedVisible[pathIndex] = visible;
                    pathIndex += 5;
                    restoreState();
                }
            }
        } else {
            if (posX / 10 > 176) { // if gone off right, move to the previous slot
                if (dx < 0) {
                    if (pathIndex - 5 >= 0) {
                        savedImages[pathIndex] = imageIndex;
                        savedVisible[pathIndex] = visible;
                        pathIndex -= 5;
                        restoreState();
                    }
                }
            }
        }
    }

    public void draw(Graphics g) {
        if (((posX / 10) > 176) || ((posX / 10 + width) < 0)) {
            return;
        } else {
            if (!visible) {
                return;
            }
            g.drawImage(frames[imageIndex], posX / 10, posY / 10,
                Graphics.LEFT | Graphics.TOP);
            animTick++;
        }
    }


}
