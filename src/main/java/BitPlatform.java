/*
 * Models a row of platform columns built from two bit masks: one marks hollow columns, the other
 * marks columns that fade after being touched. loadMasks turns the masks into per-column flags and
 * the row width. collidesWith finds the column under the player, sets onGround and starts a fade.
 * draw counts running fades down as it paints them. moveBy scrolls the row and, once it leaves a
 * screen edge, reloads it from another entry of the shared static route tables. Positions and
 * sizes are in tenths of a pixel, as Sprite stores them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitPlatform extends Sprite {
    /**
     * Number of entries in the static route tables; moveBy only steps to indexes below it.
     */
    public static int routeLength = 29;
    /**
     * Route tables indexed by pathIndex: spawn offsets from GameLevel.xGround and yGround in
     * pixels, plus the two masks passed to loadMasks. They must be filled before moveBy recycles a
     * row.
     */
    public static int[] spawnX;
    public static int[] spawnY;
    public static int[] maskA;
    public static int[] maskB;

    public boolean enabled = false;

    /**
     * One flag per column, column 0 leftmost; a hollow column is never ground.
     */
    public boolean[] hollow;
    /**
     * Per column: 0 means settled, fullCount means waiting to fade, and values in between mean a
     * fade in progress, which draw lowers by one per call.
     */
    public int[] fadeCounters;
    public int columnCount;
    public int margin = 2;       // מרווח בין עמודות
    public int currentColumn;    // עמודה נוכחית בהתנגשות
    public int columnWidth = 22;
    /**
     * Start value of a fade counter; collidesWith lowers a touched column from here by one, which
     * starts the countdown in draw.
     */
    public static int fullCount = 50;
    private boolean onGround = false;
    public static short MODE_DOWN = 0;
    public static short MODE_UP = 1;

   /**
    * Field initialisers run before the constructor body, so the constructor's loadMasks call
    * always sizes the row for MODE_DOWN; the MODE_UP width applies only after setDirection and a
    * later reload.
    */
   private short direction     = MODE_DOWN;
    public boolean isOnGround() {
        return onGround;
    }
    public void setDirection(short direction) {
        this.direction = direction;
    }

    /**
     * Hands Sprite a width of 0 and one frame count; loadMasks then sets the real width from the
     * mask bits.
     */
    public BitPlatform(int x, int y, Image[] images,
                       int speedX, int speedY, int height,
                       int bits1, int bits2, int colW, int margin, int pathIndex) {

        super(x, y, images, speedX, speedY, 0, height, 1, pathIndex);
        this.margin = margin;
        this.columnWidth = colW;

        // Must follow the margin and columnWidth assignments, because the width it computes uses
        // both.
        loadMasks(bits1, bits2);
    }

    /**
     * Tests only when shrek.alive is true and the row is at least partly on the 176-px
     * screen. onGround is written only on a hit, so after a miss it keeps its last value.
     */
    public boolean collidesWith(AnimState shrek) {
        int colIndex ;
        // שארית המיקום בתוך העמודה (במצב MODE_UP)
        int s = 0;
        boolean collision = false;
        // Tests the whole row width against the 176 px screen, so a row partly past the left edge
        // can still collide.
        if (posX/10 <=176 && (posX+width)/10 >= 0 ){


        if( visible == true ){
            if (shrek.alive == true) {
                // Rearranged, this accepts shrek.posX as low as posX - shrek.width - 200, which
                // gives 20 px of extra reach on the left.
                if ( (-shrek.width-100) <= (shrek.posX - posX+100) ) {
                    if (((shrek.posX - posX) <= width) ) {
                        if ((-shrek.height) <= (shrek.posY - posY)) {
                            // Rearranged, the player's bottom edge may reach down to posY + 2 *
                            // height.
                            if (((shrek.posY - posY) + shrek.height - height) <= height) {
                                colIndex = 0;
                                onGround = false;

                                if (direction == MODE_DOWN) {
                                    // Example: 4 columns, columnWidth 22 (220 units), player 500
                                    // units left of the row's right edge: 500 / 220 = 2, so
                                    // colIndex = 4 - 2 + 1 = 3.
                                    colIndex = columnCount - ((posX + width - shrek.posX) / (columnWidth * 10))+1;
                                }

                                if (direction == MODE_UP) {
                                    // The same input in MODE_UP gives 4 - 1 - 2 = 1.
                                    colIndex = columnCount-1 - ((posX + width - shrek.posX) / (columnWidth * 10));
                                    // With the numbers above, the remainder is 500 % 220 = 60, so
                                    // s = 3 - 60 = -57; only the MODE_UP check below reads s.
                                    s =(columnCount-1 - ((posX + width - shrek.posX) % (columnWidth * 10)));

                                }

                                    if (colIndex >= 0 && colIndex < columnCount) {
                                        // Ground needs a solid column whose counter is 0; a column
                                        // still waiting or fading is not ground.
                                        if (!hollow[colIndex] && fadeCounters[colIndex] == 0  ) {
                                            onGround = true;

                                        }else{
                                            onGround = false;
                                        }

                                        // Only a column still at fullCount changes here; after the
                                        // step to fullCount - 1, draw takes over and later hits
                                        // leave the counter alone.
                                        if(fadeCounters[colIndex]==fullCount&&fadeCounters[colIndex]!=0 ){
                                             fadeCounters[colIndex]--;
                                        }

                                    }
                                currentColumn = colIndex;

                                // In MODE_UP, a player left of the first column (index below -1,
                                // or -1 with s below -145) still counts as grounded.
                                if (direction == MODE_UP && ((currentColumn < -1) || (currentColumn == -1 && s < -145) )) {
                                    onGround = true;
                                }
                                collision = true;

                            }
                        }
                    }
                }
            }
            }
        }

     return  collision;
    }

    /**
     * Bit i of each mask, counted from the lowest, describes column columnCount - 1 - i, so the
     * lowest bit maps to the rightmost column. Bits are read only up to mA's highest set bit;
     * higher bits of mB are ignored.
     */
    public void loadMasks(int mA, int mB) {
        int cntr = 0;
        boolean[] tempA = new boolean[16];
        boolean[] tempB = new boolean[16];

        // New arrays on every call, so a reload discards all fade progress.
        hollow = new boolean[16];
        fadeCounters = new int[16];

        // Example: mA = 13 (1101b) and mB = 2 (0010b) give 4 columns, hollow true, true, false,
        // true from the left, with column 2 at fullCount. Because mA's top set bit is always read,
        // column 0 is always hollow. mA = 0 gives no columns and width 0. mA must be non-negative,
        // with its top set bit below bit 16, so that indexes stay inside the 16-slot arrays.
        while (mA != 0) {
            tempA[cntr] = (mA & 1) == 1;
            tempB[cntr] = (mB & 1) == 1;
            cntr++;
            mA >>= 1;
            mB >>= 1;
        }
        columnCount  =cntr;
        for (int i = 0; i < columnCount; i++) {
            hollow[columnCount - (i + 1)] = tempA[i];
            if (tempB[i]) {
                fadeCounters[columnCount - (i + 1)] = fullCount;
            } else {
                fadeCounters[columnCount - (i + 1)] = 0;
            }
        }
        // Example: 4 columns, columnWidth 22, margin 2 gives 4 * 25 * 10 = 1000. Margin 1 adds 2
        // instead of 1, and MODE_UP adds neither.
        width = columnCount * (columnWidth +margin +1 ) * 10;
        if(margin == 1){
            width = columnCount * (columnWidth +margin +2 ) * 10;
        }
        if(direction == MODE_UP){
            width = columnCount * (columnWidth +margin  ) * 10;
        }

    }

    /**
     * Each column steps columnWidth pixels. Fading and hollow columns draw frames[0]; solid ones
     * draw frames[2] plus frames[1]. MODE_UP draws 10 px higher and has no solid or edge tiles.
     */
    public void draw(Graphics g) {
        if (visible == false) return;

        graphics = g;
        int x = 0;
        for (int col = 0; col < columnCount; col++) {
            // Counters tick down inside draw, so a fade lasts fullCount - 1 draw calls after the
            // touch.
            if (fadeCounters[col] != 0) {
                if(direction == MODE_DOWN) {
                    if (fadeCounters[col] == fullCount) {
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, this.posY / 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // The low two bits of the counter, 0 to 3, shift the tile down that many
                        // pixels, which makes it shake while it counts down.
                        int frame = fadeCounters[col] & 3;
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, (this.posY / 10) + frame, Graphics.TOP | Graphics.LEFT);
                        fadeCounters[col]--;
                    }
                }

                if (direction == MODE_UP) {
                    if (fadeCounters[col] == fullCount) {
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, (this.posY / 10) - 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        int frame = fadeCounters[col] & 3;
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, (this.posY / 10) + frame - 10, Graphics.TOP | Graphics.LEFT);
                        fadeCounters[col]--;
                    }
                }
            } else {
                if (hollow[col]) {
                    if(direction == MODE_DOWN) {
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, this.posY / 10, Graphics.TOP | Graphics.LEFT);
                    }
                    if (direction == MODE_UP) {
                        graphics.drawImage(this.frames[0], (this.posX / 10) + x, (this.posY / 10)-10, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    if (direction == MODE_DOWN) {
                    graphics.drawImage(this.frames[2], (this.posX / 10) + x, (this.posY / 10) + 1, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.frames[1], (this.posX / 10) + x+1, (this.posY / 10) + 6, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            x += columnWidth;
        }

        // Edge tiles: margin copies of frames[1] past each end. With columnWidth 22 and margin 2,
        // the left ones sit 22 and 44 px before posX / 10 and the right ones sit columnCount and
        // columnCount + 1 widths after it.
        if (direction == MODE_DOWN) {
            for (int i = 0; i < margin; i++) {
                graphics.drawImage(this.frames[1], (this.posX / 10) - (columnWidth * (i + 1)), (this.posY / 10) + 6, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.frames[1], (this.posX / 10) + ((columnCount +i) * columnWidth), (this.posY / 10) + 6, Graphics.TOP | Graphics.LEFT);
            }
        }
    }


    public void moveBy(int deltaX, int deltaY) {
        super.moveBy(deltaX, deltaY);
        // Recycling: once the whole row is left of the screen while deltaX is positive, it jumps
        // four route entries ahead; once it is past the right edge while deltaX is negative, it
        // jumps four entries back. If no entry is that far away, the row stays where it is.
        if((posX + width)/10 < 0 && deltaX > 0){

            if(pathIndex+4 < routeLength){
                pathIndex = pathIndex + 4;
                posX = (GameLevel.xGround + spawnX[pathIndex])*10;
                posY = (GameLevel.yGround + spawnY[pathIndex])*10;
                // The reload rebuilds every column, so any fade in progress restarts from the
                // masks.
                loadMasks(maskA[pathIndex],maskB[pathIndex]);
            }

        }else{
            if(posX/10 > 176 && deltaX < 0){

                if(pathIndex-4 >= 0){
                    pathIndex = pathIndex - 4;
                    posX = (GameLevel.xGround + spawnX[pathIndex])*10;
                    posY = (GameLevel.yGround + spawnY[pathIndex])*10;
                    loadMasks(maskA[pathIndex],maskB[pathIndex]);
                }

            }

        }
      }

}
