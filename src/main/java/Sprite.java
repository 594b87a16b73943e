import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position, speed and size are stored in tenths of a pixel (x = 17 gives posX 170). They are
 * divided by 10 only when drawing or testing against the 176-px screen.
 */
public class Sprite {
    // משתנים
    public int pathIndex =-1;
    public boolean visible = true; // האם הספרייט מופיע בתצוגה
    public int frameCount = 0; // מספר הפריימים בספרייט
    Graphics graphics;
    Image[] frames; // מערך של תמונות עבור אנימציה
    int posX, posY; // מיקום הספרייט על המסך
    int velX, velY; // מהירות הספרייט
    int width, height; // גובה ורוחב הספרייט
    int animTick; // Tick-ים עבור האנימציה

    // קונסטרוקטור
    public Sprite(int x, int y, Image[] imgs, int vx, int vy,
               int w, int h, int framescount, int  pindex) {
        this.frames = imgs; // מגדיר את התמונות
        posX = x * 10; // מכפיל את המיקום ב-10
        posY = y * 10; // מכפיל את המיקום ב-10
        velX = vx * 10; // מכפיל את המהירות ב-10
        velY = vy * 10; // מכפיל את המהירות ב-10
        width = w * 10; // מכפיל את הרוחב ב-10
        height = h * 10; // מכפיל את הגובה ב-10
        this.pathIndex = pindex;
        frameCount = framescount;
    }

    // פונקציה לבדיקת התנגשות עם ספרייט אחר
    public boolean collidesWith(AnimState s) {
        boolean collides = false;

        // בודק אם הספרייט נמצא בתוך תחום המסך וראת באופן פעיל
        if (posX / 10 <= 176 && posX / 10 >= 0) {
            if (visible == true) {
                if (s.alive == true) {
                    // בודק אם יש התנגשות בגבולות
                    if ((-s.width <= (s.posX - posX)) && ((s.posX - posX) <= width)) {
                        if ((-s.height <= (s.posY - posY)) && ((s.posY - posY) <= height)) {
                            collides = true;
                        }
                    }
                }
            }
        }

        return collides; // מחזיר האם יש התנגשות
    }

    // פונקציה להזזת הספרייט על ידי הפרש נתון
    public void moveBy(int x, int y) {
        posX += velX - x; // מזיז את המיקום בציר X
        posY += velY - y; // מזיז את המיקום בציר Y
    }

    // פונקציה לציור הספרייט על המסך
    public void draw(Graphics g) {
        // בודק אם הספרייט נמצא בתחום המסך וראת באופן פעיל
        if (posX / 10 <= 176 && posX / 10 + width >= 0) {
            if (visible == false) return; // אם לא נראה, יוצא מהפונקציה

            graphics = g; // שומר את אובייקט הגרפיקה
            // frameCount must be at least 1. animTick advances only on drawn frames.
            int idx = animTick % frameCount; // מחשב את המסגרת הנוכחית
            graphics.drawImage(frames[idx], posX / 10, posY / 10, Graphics.TOP | Graphics.LEFT); // ציור המסגרת
            animTick++; // מעדכן את ה-Tick
        }
    }
}
