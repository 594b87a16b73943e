/*
 * Renders every game screen into one 176 by 208 offscreen image through a single Graphics object
 * that each draw method paints onto in turn. Pop-up boxes are built from a top, a repeated middle
 * and a bottom image; drawTextLines stacks the middle pieces and text below a top piece that the
 * caller draws first. The scrolling backdrop reads the public static layer offsets and tiles each
 * layer so the screen stays covered as they change. resetView sets those offsets and the tree
 * repeat period for the current level, and it must run before drawScrollingLayers. A colour or
 * font set by one method carries over to the next.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawingManager {
    /**
     * Vertical reference for the backdrop; resetView copies layer1Y into it, except on level 3
     * where it is set to -70.
     */
    public static int baseY = 0;
    /**
     * Horizontal repeat distance for the tree layer, 200 or 240 depending on level; it stays 0
     * until resetView runs.
     */
    private int scrollPeriod = 0;
    private Graphics canvasGraphics;
    public Image buffer;

    public static int layer1X = 0;
    /**
     * Takes baseY's value at class load, which is 0, so later changes to baseY do not move it.
     */
    public static int layer1Y = baseY;
    public static int layer2X = 0;
    public static int layer2Y = 0;
    public static int layer3X = 0;
    public static int layer3Y = 0;
    /**
     * How far the tree layer is drawn above layer3Y, set per level in resetView.
     */
    private int layer3Bob = 0;

    private Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
        Font.SIZE_SMALL);
    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
        Font.SIZE_MEDIUM);

    public DrawingManager() {
        // The buffer matches the fixed screen size assumed throughout, where 88 and 104 are the
        // horizontal and vertical centres.
        buffer = Image.createImage(176, 208);
        canvasGraphics = buffer.getGraphics();
        canvasGraphics.setClip(0, 0, 176, 208);
    }

    public void drawGameOverlay() {
        GameCanvas.instance.help.render(canvasGraphics);
    }

    public void drawMenuBackground() {
        canvasGraphics.drawImage(ImageBank.openScreenImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // State 1 shows the menu icon and state 8 the select icon, both placed 4 pixels above the
        // bottom edge; any other state shows only the background.
        if (GameCanvas.state == 1) {
            canvasGraphics.drawImage(ImageBank.menuIconImage, 0, 208 - ImageBank.menuIconImage.getHeight() - 4,
                Graphics.LEFT | Graphics.TOP);
        } else if (GameCanvas.state == 8) {
            canvasGraphics.drawImage(ImageBank.selectIconImage, 0, 208 - ImageBank.selectIconImage.getHeight() - 4,
                Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawPauseMenu() {
        // draw menu background
        canvasGraphics.setFont(textFont);
        canvasGraphics.setColor(0x000000);

        // The three box pieces are centred on x 88, and the string is drawn after them so it lands
        // on top.
        canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, 50, Graphics.HCENTER | Graphics.TOP);
        canvasGraphics.drawImage(ImageBank.popUpMidImage, 88, 74, Graphics.HCENTER | Graphics.TOP);
        canvasGraphics.drawImage(ImageBank.popUpBottomImage, 88, 50 + 30, Graphics.HCENTER | Graphics.TOP);

        canvasGraphics.drawString("Pause", 70, 70, Graphics.LEFT | Graphics.TOP);
    }

    public void drawInfoPanel() {
       
        GameCanvas.instance.game.render(canvasGraphics);

    }
    
    public void drawBackdrop(LoadingCanvas backdrop)
    {
        // draw a dull backdrop behind the entire scene
        canvasGraphics.setColor(252, 180, 44); //Yellow

        // The yellow fill comes first so the loading canvas paints over it.
        canvasGraphics.fillRect(0, 0, 176, 208);

        GameCanvas.instance.canvas.paint(canvasGraphics);
        
    }
    
    public void drawArrivalText() {
        // draw the pop-up box with the arrival text
        canvasGraphics.setColor(0x000000);
        canvasGraphics.setFont(textFont);

        // Same box layout as the pause pop-up, moved down to start at y 74.
        canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, 74, Graphics.HCENTER | Graphics.TOP);
        canvasGraphics.drawImage(ImageBank.popUpMidImage, 88, 98, Graphics.HCENTER | Graphics.TOP);
        canvasGraphics.drawImage(ImageBank.popUpBottomImage, 88, 112, Graphics.HCENTER | Graphics.TOP);

        canvasGraphics.drawString(" Are we there yet?", 30, 99, Graphics.LEFT | Graphics.TOP);
    } 
    
    //centered on x
    //int y is top of text box
    public void drawTextLines(String[] linesText, int y){
        
        // draw the text boxes
        for ( int m = 0; m < linesText.length; m++ ){
        	// Line m's middle piece sits m middle-heights below the bottom of the top piece, so n
        	// lines stack n pieces without gaps.
        	canvasGraphics.drawImage(ImageBank.popUpMidImage, 88, y+ImageBank.popUpTopImage.getHeight() + ImageBank.popUpMidImage.getHeight()*m, Graphics.HCENTER | Graphics.TOP);         
        }
        
        // The bottom piece is offset by its own height plus n middle-heights; with an empty array
        // only this piece is drawn and no text follows.
        canvasGraphics.drawImage(ImageBank.popUpBottomImage, 88, y+ImageBank.popUpBottomImage.getHeight() + ImageBank.popUpMidImage.getHeight()*linesText.length, Graphics.HCENTER | Graphics.TOP);
        
        //draw the text lines
        for ( int m = 0; m < linesText.length; m++ ){
        	canvasGraphics.drawString(linesText[m], 88, y + 20 + ImageBank.popUpMidImage.getHeight()*m, Graphics.HCENTER | Graphics.TOP);         
        }
    }
    
    public void drawLevelInfo(int timeBonus, int counter) {

        int startY = 30;

        // Debug output of the current level on every call.
        System.out.println("CurrLevelNum: " + SaveData.getLevel());
        canvasGraphics.setFont(textFont);
        canvasGraphics.setColor(0x000000);

        canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, startY, Graphics.HCENTER | Graphics.TOP);
        
        //Make sure not Winscreen
        if ( counter < 18 ) {
            // The texts are indexed by SaveData's 1-based level, not by counter. counter only
            // chooses between stage texts and win texts (18 and up).
            drawTextLines(StageTexts.stageClearTexts[SaveData.getLevel() - 1], startY);
        }
        else {
        	// The win box has six lines, the second ending with the current score and the third
        	// with timeBonus.
        	drawTextLines(new String[]{StageTexts.winTexts[0],
        									StageTexts.winTexts[1] + SaveData.getScore(),
        									StageTexts.winTexts[2] + timeBonus,
        									StageTexts.winTexts[3],
        									StageTexts.winTexts[4],
        									StageTexts.winTexts[5]}, startY);
        }
        
    }

    /**
     * levelNum is 1-based, so level 1 reads stageTitles[0]; the title uses the larger font in a
     * one-line box at y 60.
     */
    public void drawLevelTitle(int levelNum){
        
        int startY = 60;

        canvasGraphics.setFont(titleFont);
        canvasGraphics.setColor(0x000000);

        canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, startY, Graphics.HCENTER | Graphics.TOP);
        drawTextLines(new String[]{StageTexts.stageTitles[levelNum -1]}, startY);

    }

    public void drawMessage(int gameState) {

        // Only states 21 and 22 draw anything; any other value leaves the buffer unchanged.
        switch ( gameState ) {

        case 21:
            int startY = 30;

            canvasGraphics.setFont(textFont);
            canvasGraphics.setColor(0x000000);
        
            canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, startY, Graphics.HCENTER | Graphics.TOP);

            drawTextLines(StageTexts.endingTexts, startY);
            break;
            
        case 22: 
        	// This case sets no font, so the game-over lines use whichever font the buffer last
        	// had.
        	int startYY = 40;
        	canvasGraphics.setColor(0x000000);

        	canvasGraphics.drawImage(ImageBank.popUpTopImage, 88, startYY, Graphics.HCENTER | Graphics.TOP);

            drawTextLines(StageTexts.gameOverTexts, startYY);
        	break;
        }
    }

    public void drawScrollingLayers() {
        // Only levels 2 and 3 set a fill colour here; on levels 1 and 4 the fill uses whatever
        // colour was last set.
        if (SaveData.getLevel() == 3) {
            canvasGraphics.setColor(0x000000);
        }
        
        if (SaveData.getLevel() == 2) {
            canvasGraphics.setColor(0x9BBCE4);
        }

        canvasGraphics.fillRect(0, 0, 176, 208);

        // Levels other than 3 scroll sideways through their layers, each drawn twice so the two
        // copies cover the screen width.
        if (SaveData.getLevel() != 3) {
            canvasGraphics.drawImage(ImageBank.backgroundLayer1, layer1X % 176,
                layer1Y, Graphics.LEFT | Graphics.TOP);

            // Java's % keeps the sign of layer1X, so the second copy goes on the side the first
            // leaves bare: at layer1X 50 the copies sit at 50 and -126, and at -50 they sit at -50
            // and 126.
            if (layer1X >= 0) {
                canvasGraphics.drawImage(ImageBank.backgroundLayer1,
                    (layer1X % 176) - 176, layer1Y,
                    Graphics.LEFT | Graphics.TOP);
            } else {
                canvasGraphics.drawImage(ImageBank.backgroundLayer1,
                    (layer1X % 176) + 176, layer1Y,
                    Graphics.LEFT | Graphics.TOP);
            }

            canvasGraphics.drawImage(ImageBank.backgroundLayer2, layer2X % 176,
                layer2Y, Graphics.LEFT | Graphics.TOP);

            if (layer2X >= 0) {
                canvasGraphics.drawImage(ImageBank.backgroundLayer2,
                    (layer2X % 176) - 176, layer2Y,
                    Graphics.LEFT | Graphics.TOP);
            } else {
                canvasGraphics.drawImage(ImageBank.backgroundLayer2,
                    (layer2X % 176) + 176, layer2Y,
                    Graphics.LEFT | Graphics.TOP);
            }

            // scrollPeriod is 0 until resetView sets it, and % 0 throws ArithmeticException, so
            // resetView must run first. The tree is also raised by layer3Bob.
            canvasGraphics.drawImage(ImageBank.backgroundTree,
                layer3X % scrollPeriod, layer3Y - layer3Bob,
                Graphics.LEFT | Graphics.TOP);

            // Same two-copy tiling, but spaced by scrollPeriod, so the trees repeat every 200 or
            // 240 pixels instead of every screen width.
            if (layer3X >= 0) {
                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % scrollPeriod) - scrollPeriod,
                    layer3Y - layer3Bob, Graphics.LEFT | Graphics.TOP);
            } else {
                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % scrollPeriod) + scrollPeriod,
                    layer3Y - layer3Bob, Graphics.LEFT | Graphics.TOP);
            }

            // The close layer shares the trees' x with a 176 period and no bob, and it is drawn
            // after them so it covers them.
            canvasGraphics.drawImage(ImageBank.backgroundClose, layer3X % 176,
                layer3Y, Graphics.LEFT | Graphics.TOP);

            if (layer3X >= 0) {
                canvasGraphics.drawImage(ImageBank.backgroundClose,
                    (layer3X % 176) - 176, layer3Y,
                    Graphics.LEFT | Graphics.TOP);
            } else {
                canvasGraphics.drawImage(ImageBank.backgroundClose,
                    (layer3X % 176) + 176, layer3Y,
                    Graphics.LEFT | Graphics.TOP);
            }
        } else { //Draw vertical scrolling level 3
            // Level 3 draws only the tree image, tiled in three rows 208 apart so the screen is
            // covered whatever the sign of layer3Y: at layer3Y -50 the rows start at -50, 158 and
            // -258.
            canvasGraphics.drawImage(ImageBank.backgroundTree,
                layer3X % 176, layer3Y % 208,
                Graphics.LEFT | Graphics.TOP);

            canvasGraphics.drawImage(ImageBank.backgroundTree,
                layer3X % 176, (layer3Y % 208) + 208,
                Graphics.LEFT | Graphics.TOP);

            canvasGraphics.drawImage(ImageBank.backgroundTree,
                layer3X % 176, (layer3Y % 208) - 208,
                Graphics.LEFT | Graphics.TOP);

            // The second column follows the same sign rule as the horizontal layers.
            if (layer3X >= 0) {
                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) - 176, layer3Y % 208,
                    Graphics.LEFT | Graphics.TOP);

                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) - 176,
                    (layer3Y % 208) + 208, Graphics.LEFT | Graphics.TOP);

                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) - 176,
                    (layer3Y % 208) - 208, Graphics.LEFT | Graphics.TOP);
            } else {
                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) + 176, layer3Y % 208,
                    Graphics.LEFT | Graphics.TOP);

                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) + 176,
                    (layer3Y % 208) + 208, Graphics.LEFT | Graphics.TOP);

                canvasGraphics.drawImage(ImageBank.backgroundTree,
                    (layer3X % 176) + 176,
                    (layer3Y % 208) - 208, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public void drawIntro(int counter) {
         canvasGraphics.setColor(0xFFFFFF);
         canvasGraphics.fillRect(0, 0, 176, 208);

        // A counter below 5 shows the first splash image and from 5 on the second, both centred on
        // the screen.
        if (counter < 5) {
            canvasGraphics.drawImage(ImageBank.dreamImage, 88, 104,
                Graphics.HCENTER | Graphics.VCENTER);
        } else {
            canvasGraphics.drawImage(ImageBank.logosImage, 88, 104,
                Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    /**
     * SaveData.setLevel only accepts 1 to 4 and the level starts at 1, so one of the four cases
     * always runs.
     */
    public void resetView() { //Unique to 4 levels
        System.out.println("DrawingManager resetView(); level = " +
            SaveData.getLevel());

        //Resets in here just where bg start
        switch (SaveData.getLevel()) {
        case 1:
            layer1X = 0;
            layer1Y = -60;
            layer2X = 70;
            layer2Y = 60;
            layer3X = 0;
            layer3Y = 140;
            // On level 1 the trees are drawn 270 pixels above layer3Y.
            layer3Bob = 270;

            baseY = layer1Y;
            scrollPeriod = 200;

            break;

        case 2:
            layer1X = 0;
            layer1Y = 94;
            layer2X = 70;
            layer2Y = 60;
            layer3X = 0;
            layer3Y = 130;
            layer3Bob = 355;

            baseY = layer1Y;
            scrollPeriod = 240;

            break;

        case 3:
            layer1X = 0;
            layer1Y = 0;
            layer2X = 0;
            // Level 3's vertical scroller draws only the tree image, so the layer 1 and 2 values
            // set here are not drawn by drawScrollingLayers.
            layer2Y = 200;
            layer3X = 0;
            layer3Y = 20;
            layer3Bob = 0;

            // On this level baseY does not follow layer1Y.
            baseY = -70;
            scrollPeriod = 200;

            break;

        case 4:
            layer1X = 88;
            layer1Y = 50;
            layer2X = 70;
            layer2Y = 110;
            layer3X = 0;
            layer3Y = 145;
            layer3Bob = 150;

            baseY = layer1Y;
            scrollPeriod = 200;

            break;
        }
    }
}
