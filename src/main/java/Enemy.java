/*
 * Moves, animates, hit-tests and draws enemies whose behaviour is chosen by type, with coordinates
 * in tenths of a pixel. moveBy advances animTick only while posX / 10 lies between -30 and 206.
 * collidesWith and draw read animTick as a pixel offset for types 1 and 2 and as a frame counter
 * for types 3, 4 and 5. Enemies that scroll off an edge save their position and type to the static
 * arrays and reload from a slot five places along.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {
    public static short maxSaved = 6; //Max enemies we keep checking for off screen to bring on
    /**
     * Shared and indexed by pathIndex; positions here are whole pixels relative to GameLevel's
     * ground.
     */
    public static int[] savedX;
    public static int[] savedY;
    public static int[] savedType;

    public short type = 1; //enemy kind (1-5), selects movement and drawing

    public short direction = 1;

    public Enemy(int initX, int initY, Image[] frames, int velocityX, int velocityY,
                 int width, int height, int type, int pathIndex) {
        super(initX, initY, frames, velocityX, velocityY, width, height, 1, pathIndex);
        this.type = (short) type;
    }

    public boolean collidesWith(AnimState state) {
        boolean collided = false;
        if (((posX / 10) > 176) || ((posX / 10) < 0)) {
            return false; //off range
        }
        if (!visible || !state.alive) { //if we can't see hero, skip this
            return false;
        }

        // Touching means the hero's position is at most half its width left of this enemy and at
        // most its height above, and within this enemy's width and height to the right and below.
        if ((-(state.width / 2) <= (state.posX - posX)) &&
            ((state.posX - posX) <= width) &&
            (-state.height <= (state.posY - posY)) &&
            ((state.posY - posY) <= height)) {
            // Type 1 hits only while animTick is under state.height / 10, and type 2 only while it
            // is over it; types 3 and 5 hit from animTick 20 (frame 2) on; type 4 always hits; any
            // other type never does.
            if (type == 1) { 
                if ((state.height / 10) > animTick)
                    collided = true;
            }
            if (type == 2) {
                if ((state.height / 10) < animTick)
                    collided = true;
            }
            if ((type == 3) || (type == 5)) {
                if ((animTick / 10) > 1)
                    collided = true;
            }
            if (type == 4) {
            	collided = true;
            }
        }

        return collided;
    }

    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);

        // only animate while near the screen

        if ((posX / 10 > 206) || (posX / 10 + 30) < 0) {
            //Do nothing
        } else {
            if (type == 1) {
                // Type 1 turns at exactly 80 and 0, stepping 2 per move.
                if (animTick == 80) {
                    direction = -1;
                }
                if (animTick == 0) {
                    direction = 1;
                }
                animTick = animTick + direction * 2;
            }

            if (type == 2) {
                if (animTick >= 80) {
                    direction = -1;
                }
                if (animTick <= 0) {
                    direction = 1;
                }
                animTick = animTick + direction * 2;
                if (animTick > 100) {
                    animTick = 0;
                }
            }
            if ((type == 3) || (type == 5)) {
                if (animTick > 40) {
                    direction = -1;
                }
                if (animTick <= 0) {
                    direction = 1;
                }
                animTick = animTick + direction;
                // Counting up, animTick is reset on reaching 40, so types 3 and 5 cycle from 0 to
                // 39, which is frames 0 to 3.
                if (animTick >= 40) {
                    animTick = 0;
                }
            }
        }

        // if gone off left, move to the next slot
        if ((posX + width) / 10 < 0) {
            if (dx > 0) {
                if (pathIndex + 5 < maxSaved) {
                    savedX[pathIndex] = posX / 10 - GameLevel.xGround;
                    savedY[pathIndex] = posY / 10 - GameLevel.yGround;
                    savedType[pathIndex] = type;
                    pathIndex += 5;
                }
                // The reload runs even when no slot further along exists, returning the enemy to
                // what its own slot last stored; with maxSaved 6, slot 0 moves to slot 5.
                posX = (GameLevel.xGround + savedX[pathIndex]) * 10;
                posY = (GameLevel.yGround + savedY[pathIndex]) * 10;
                type = (short) savedType[pathIndex];
            }
        } else if (posX / 10 > 176) {
            // if gone off right, move to the previous slot
            if (dx < 0) {
                if (pathIndex - 5 >= 0) {
                    savedX[pathIndex] = posX / 10 - GameLevel.xGround;
                    savedY[pathIndex] = posY / 10 - GameLevel.yGround;
                    savedType[pathIndex] = type;
                    pathIndex -= 5;
                }
                posX = (GameLevel.xGround + savedX[pathIndex]) * 10;
                posY = (GameLevel.yGround + savedY[pathIndex]) * 10;
                type = (short) savedType[pathIndex];
            }
        }
    }

    public void draw(Graphics g) {

        if ((posX / 10 > 176) || (posX / 10 + width) < 0) {
            return;
        } else {
            if (!visible) {
                return;
            }

            if (type == 1) {
                g.drawImage(frames[0], posX / 10, posY / 10 - animTick,
                    Graphics.LEFT | Graphics.TOP);
                g.drawImage(frames[1], posX / 10 - 10, posY / 10 - 55,
                    Graphics.LEFT | Graphics.TOP);
                g.drawImage(frames[1], posX / 10 - 10, posY / 10 - 100,
                    Graphics.LEFT | Graphics.TOP);
            }

            if (type == 2) {
                g.fillRect(posX / 10 + 20, posY / 10, 8, 94);
                g.drawImage(frames[2], posX / 10, posY / 10 + animTick,
                    Graphics.LEFT | Graphics.TOP);
            }

            if (type == 3) {
                int frameNum = animTick / 10;
                // Frame 0 draws nothing, so a type 3 enemy is hidden for ten ticks each cycle,
                // then shows frames 3 to 5 raised by the frame number.
                if (frameNum > 0) {
                    g.drawImage(frames[2 + frameNum], posX / 10,
                        posY / 10 - frameNum, Graphics.LEFT | Graphics.TOP);
                }
               
            }
            
            if (type == 5) {
                int frameNum = animTick / 10;
                if (frameNum > 0) {
                    g.drawImage(frames[7 + frameNum], posX / 10,
                        posY / 10 - frameNum, Graphics.LEFT | Graphics.TOP);
                }
               
            }
            
            if (type == 4) {
            	// Type 4 alternates frames 6 and 7 and advances animTick on each draw rather than
            	// in moveBy.
            	int frameNum = animTick % 2;
				g.drawImage(frames[6 + frameNum], posX / 10, posY / 10,
						Graphics.LEFT | Graphics.TOP);
				animTick++;
			}
            

        }
    }
}
