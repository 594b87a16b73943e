import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// PlayerSprite מרחיב את המחלקה AnimState
public class PlayerSprite extends AnimState {

    // משתנים
    private int mode = 0; // מצב נוכחי של השחקן
    private boolean ascending = false;
    public int frameOffset = 0; // ההזזה של המסגרת (offset)
    private int healthBarX = 104; // מיקום X של סרגל הבריאות
    private int healthBarY = 197; // מיקום Y של סרגל הבריאות
    private int healthBarHeight = 5; // גובה סרגל הבריאות

    // הרשאות
    private boolean allowLeft = true; // האם מותר לזוז שמאלה
    private boolean allowRight = true; // האם מותר לזוז ימינה
    private boolean allowUp = true; // האם מותר לזוז למעלה
    private boolean allowDown = true; // האם מותר לזוז למטה
    private boolean allowJump = true; // האם מותר לקפוץ
    private boolean allowAction = true; // האם מותר לבצע פעולה

    public short healthBarWidth = 0; // רוחב סרגל הבריאות

    // קונסטרוקטור
    public PlayerSprite(int x, int y, Image[] imgs) {
        // קריאה לבנאי של המחלקה-מחלקה
        super(x, y, true, imgs, 1, 25, 50, 70, 3);
        // The red bar's width; 104 + 62 ends at 166, inside the 176-px screen.
        healthBarWidth = 62; // אתחול רוחב סרגל הבריאות
        init();
    }

    // פונקציה לאתחול ערכים
    private void init() {
        // These counts size the frame groups that draw() reads: one standing frame, then groups of
        // 3 and 3. State 7 uses 2 frames from 16.
        standFrames = 1;
        jumpFrames = 3;
        walkFrames = 3;
        climbFrames = 2;
    }

    // פונקציה להגדרת מצב השחקן
    public void setMode(int mode) {
        // Only modes 0 and 2 change anything; other values leave mode and permissions as they
        // were. Mode 0 allows walking both ways, jump and action. Mode 2 allows only climbing down.
        switch (mode) {
            case 0: // רגיל
                setPermissions(true, true, false, false, true, true);
                this.mode = mode;
                break;
            case 2:
                this.mode = mode;
                setPermissions(false, false, false, true, false, false);
                break;
        }
    }

    // פונקציה לקבלת מצב נוכחי
    public int getMode() {
        return mode;
    }

    // פונקציה להגדרת הרשאות
    public void setPermissions(boolean left, boolean down, boolean up, boolean right, boolean jump, boolean action) {
        this.allowLeft = left;
        this.allowRight = right;
        this.allowUp = up;
        this.allowDown = down;
        this.allowJump = jump;
        this.allowAction = action;
    }

    // פונקציה לקבלת הרשאת שמאלה
    public boolean isAllowLeft() {
        return allowLeft;
    }

    // פונקציה לקבלת הרשאת ימינה
    public boolean isAllowRight() {
        return allowRight;
    }

    // פונקציה לקבלת הרשאת למעלה
    public boolean isAllowUp() {
        return allowUp;
    }

    // פונקציה לקבלת הרשאת למטה
    public boolean isAllowDown() {
        return allowDown;
    }

    // פונקציה לקבלת הרשאת קפיצה
    public boolean isAllowJump() {
        return allowJump;
    }

    // פונקציה לקבלת הרשאת פעולה
    public boolean isAllowAction() {
        return allowAction;
    }

    // פונקציה שמחזירה האם קיימת הרשאה כלשהי
    public boolean anyAllowed() {
        return (allowDown || allowUp || allowLeft || allowRight || allowJump ||
                allowAction) == true;
    }

    // פונקציה לעדכון מצב השחקן
    public int update() {
        // בודק אם יש הרשאות עבור המצב הנוכחי
        if (anyAllowed()) {
            switch (state) {
                case 0:
                    // Counts deathDelay down, then clears alive once it reaches 0.
                    if (deathDelay <= 0) {
                        alive = false;
                    } else
                        deathDelay--; // מפחית את מהירות האנימציה
                    break;
                case 1:
                case 7:
                    if(alive == false) break;
                    // The world moves, not the sprite: layer3 moves with xGround, layer2 at half
                    // speed and layer1 at a third. speedX 60 moves xGround and layer3X by 6,
                    // layer2X by 3 and layer1X by 2. Integer division drops small values, so
                    // speedX 25 leaves layer1X unchanged.
                    GameLevel.xGround -= speedX / 10;
                    DrawingManager.layer3X -= speedX / 10;
                    DrawingManager.layer2X -= speedX / 20;
                    DrawingManager.layer1X -= speedX / 30;
                    GameLevel.yGround -= speedY/10;
                    DrawingManager.layer3Y -= speedY/10;
                    DrawingManager.layer2Y -= speedY/20;
                    DrawingManager.layer1Y -= speedY/30;
                    break;
                case 4:
                case 5:
                    if(alive == false) break;
                    frame++; // מעדכן את הפריים

                    if (frame <= jumpLength) { // בודק אם הפריים בטווח
                        // בחלק הראשון עולים, אחריו יורדים
                        speedY = (short) Math.abs(speedY);
                        if (frame <= riseLength) {
                            ascending = true;
                            speedY = (short) -speedY;
                        } else {
                            ascending = false;
                        }

                        GameLevel.yGround -= speedY/10;
                        DrawingManager.layer3Y -= speedY/10;
                        DrawingManager.layer2Y -= speedY/20;
                        DrawingManager.layer1Y -= speedY/30;

                        GameLevel.xGround -= speedX / 10;
                        DrawingManager.layer3X -= speedX / 10;
                        DrawingManager.layer2X -= speedX / 20;
                        DrawingManager.layer1X -= speedX / 30;
                    } else {
                        // After jumpLength frames the arc ends, and the sprite returns to state 1
                        // with both speeds cleared.
                        speedX = 0;
                        speedY = 0;
                        frame = 0; // מאפס את הפריים
                        state = 1;
                    }
                    break;
            }
        }
        return 0;
    }

    // פונקציה לציור השחקן על המסך
    public void draw(Graphics g) {
        int idx = 0; // אינדקס עבור הציור
        graphics = g; // שומר את ה-graphics

        // Frames are drawn and currentFrame advances only while alive is true. The health bar
        // is drawn regardless.
        if (alive == true) {
            // ציור השחקן במצב רגיל
            if (mode == 0) {
                switch (state) {
                    case 0:
                        if (currentFrame != 0) {
                            // With standFrames 1 this is always frameOffset.
                            idx = (currentFrame % standFrames) + frameOffset; // מחשב את האינדקס הנוכחי
                        } else {
                            idx = frameOffset; // ערך התחלתי
                        }
                        break;
                    case 1:
                        if (currentFrame != 0) {
                            if (speedX == 0) {
                                // With the counts from init, 3 + 1 + 3 - 2 gives frame 5 when
                                // still and frames 4-6 while moving, each plus frameOffset.
                                idx = frameOffset + walkFrames + standFrames + jumpFrames - 2; // מחשב את האינדקס הנוכחי
                            } else {
                                idx = ((currentFrame) % (walkFrames)) + standFrames + jumpFrames + frameOffset; // אינדקס נוסף
                            }
                        } else {
                            idx = startFrame + frameOffset; // ערך התחלתי
                        }
                        break;
                    case 4:
                    case 5:
                        if (currentFrame != 0) {
                            // Frames 1-3 plus frameOffset, changing every 4 draws. The first draw
                            // uses frame 2 without frameOffset.
                            idx = ((currentFrame/4) % jumpFrames) + standFrames + frameOffset;
                        } else {
                            idx = 2;
                        }
                        break;
                    case 7:
                            if (speedY == 0) {
                                idx = 16; // אינדקס ספציפי
                            } else {
                                idx = ((currentFrame) % climbFrames) + 16;
                            }
                        break;
                }
                g.drawImage(frames[idx], posX / 10, posY / 10, Graphics.TOP | Graphics.LEFT); // ציור הספרייט בהתאם לאינדקס
            }

            // ציור השחקן במצב 2
            if (mode == 2) {
                // Frame 7 plus frameOffset.
                g.drawImage(frames[standFrames + jumpFrames + walkFrames + frameOffset], posX / 10, posY / 10, Graphics.TOP | Graphics.LEFT);
            }
            currentFrame++; // מעדכן את הפריים הנוכחי
        }

        // ציור סרגל בריאות
        int c = g.getColor();
        g.setColor(255, 0, 0); // אדום
        g.fillRect(healthBarX, healthBarY, healthBarWidth, healthBarHeight); // ציור סרגל בריאות אדום
        g.setColor(0, 255, 0); // ירק
        g.fillRect(healthBarX - 1, healthBarY + 1, health, healthBarHeight - 2); // ציור סרגל בריאות ירק
        g.setColor(c); // מחזיר את הצבע המקורי
    }
}
