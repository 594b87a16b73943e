/*
 * Draws a vertical stack of one image repeated repeatCount times and recycles it along static path
 * tables. moveBy shifts it as a Sprite does; once it is past the left edge with positive x or past
 * the right edge with negative x, it steps pathIndex four entries and reloads its position, height
 * and repeat count from the tables.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// StackedColumn הוא מחלקה שמרחיבה את Sprite
public class StackedColumn extends Sprite {
    public static short pathLength; // אורך הנתיב
    public static int[] pathOffsetX;  // ההיסט בקשר לרקע הציר הX
    public static int[] pathOffsetY;  // ההיסט בקשר לרקע הציר הY
    public static int[] pathHeights; // גבהים של כל עמודה
    public static int[] pathRepeats; // מספר חזרות עבור כל עמודה
    private int repeatCount = 1;
    public StackedColumn(int x, int y, Image[] imgs, int vx, int vy,
                              int w, int h, int repeat, int pindex) {
        super(x, y, imgs, vx, vy, w, h, 1, pindex);
        repeatCount = repeat; // מגדיר את מספר החזרות
    }

    public void draw(Graphics g) {
        short i;
        if (posX / 10 <= 176 && posX / 10 + width >= 0 && visible) {
            graphics = g;
            for (i = 0; i < repeatCount; i++) {
                // Copies are 67 px apart, so a stack of 3 draws at offsets 0, 67 and 134.
                g.drawImage(this.frames[0], posX / 10, posY / 10 +
                        67 * i, Graphics.TOP | Graphics.LEFT);
            }
            animTick++;
        }
    }

    public void moveBy(int x, int y) {
        super.moveBy(x, y);

        if ((posX + width) / 10 < 0 && x > 0) {
            // Without an entry four ahead, the index stays the same and the column is placed again
            // at its current entry.
            if (pathIndex + 4 < pathLength) pathIndex = pathIndex + 4;
            posX = (GameLevel.xGround + pathOffsetX[pathIndex]) * 10;
            posY = (GameLevel.yGround + pathOffsetY[pathIndex]) * 10;
            height = pathHeights[pathIndex] * 10;
            repeatCount = pathRepeats[pathIndex];

        } else if (posX / 10 > 176 && x < 0) {
            if (pathIndex - 4 >= 0) pathIndex = pathIndex - 4;
            posX = (GameLevel.xGround + pathOffsetX[pathIndex]) * 10;
            posY = (GameLevel.yGround + pathOffsetY[pathIndex]) * 10;
            height = pathHeights[pathIndex] * 10;
            repeatCount = pathRepeats[pathIndex];
        }
    }
}
