/*
 * Keeps the game's images and swaps them in and out in stepped passes, so menu images and in-level
 * images do not have to be in memory together. loadStartImages fills the logo and opening images
 * first. Each call to loadResources or releaseResources reads the loading step held by
 * GameCanvas.instance.canvas, does one slice of work and advances that step, so the canvas drives
 * a pass with ten calls. Images cut from sheets or repeated across a strip are drawn into new
 * mutable images by two helpers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBank {

    /**
     * Menu, pop-up, bar, background, life, digit and water images are static and so are shared by
     * every ImageBank. The sprite arrays and icons belong to one instance.
     */
    public static Image dreamImage;
    public static Image logosImage;
    public static Image closeBigImage;
    public static Image closeSmallImage;
    public static Image selectIconImage;
    public static Image menuIconImage;
    public static Image powerBarImage;
    public static Image scoreBarImage;
    public static Image popUpTopImage;
    public static Image popUpMidImage;
    public static Image popUpBottomImage;
    /**
     * The small and big arrays line up by index: releaseResources puts score.png and score_big.png
     * at 0, and continue_sm.png and continue.png at 5.
     */
    public static Image[] menuSmallImages = new Image[7];
    public static Image[] menuBigImages = new Image[7];
    public static Image openScreenImage;
    public static Image backgroundLayer1;
    public static Image backgroundLayer2;
    public static Image backgroundTree;
    public static Image backgroundClose;
    /**
     * From the file names loaded into it: 0 to 3 are right-facing fall and jump, 4 to 6 right
     * walk, 7 right falling, 8 to 11 left fall and jump, 12 to 14 left walk, 15 left falling, and
     * 16 and 17 climb.
     */
    public Image[] heroFrames = new Image[18];
    public Image[] rockImages = new Image[1];
    public Image[] ladderImages = new Image[1];
    public Image[] stepImages = new Image[3];
    public Image[] bridgeImages = new Image[1];
    public Image[] itemImages = new Image[5];
    public Image[] catImages = new Image[6];
    /**
     * Index 0 is loaded in step 6 and indices 1 to 10 in step 7.
     */
    public Image[] trapImages = new Image[11];
    public Image[] fairyImages = new Image[2];
    public Image[] sceneEffectImages = new Image[2];
    public Image shieldIcon;
    public Image powerUpIcon;
    public Image gemIcon;
    public Image starIcon;
    /**
     * Stays set from step 8 to step 9, because step 8 crops digits 0 to 6 from it and step 9 crops
     * 7 to 9. Both steps must run on the same ImageBank object.
     */
    private Image numberSheet;
    /**
     * Held only during step 9, while the four icons are cropped from it.
     */
    private Image iconSheet;
    public static Image lifeImage;
    /**
     * Indexed by digit value. Each digit is 5 pixels high and 3 wide, except 1, which is 1 wide.
     */
    public static Image[] digitImages = new Image[10];
    public static Image waterPartImage;

    /**
     * Handles only the current loading canvas step and then advances it, so it has to be called once
     * per step, 0 to 9, in order. Steps 0 to 3 drop the logo and menu images first, so that memory
     * is free before steps 4 to 9 create the game images. A step outside 0 to 9 does nothing but
     * still advances.
     */
    public void loadResources() {
        // releaseResources reads the same step counter, so each pass depends on the counter
        // running 0 to 9. nextStep is called after the switch, so a step whose images failed to
        // load still moves on.
        switch (GameCanvas.instance.canvas.getStep()) {
            case 0:
                // Also drops the two close images, which releaseResources loads again in its step
                // 5.
                releaseStartImages();
                closeBigImage = null;
                closeSmallImage = null;
                break;
            case 1:
                //большие  и малые картинки в меню
                for (int i = 0; i < 7; i++) {
                    menuSmallImages[i] = null;
                    menuBigImages[i] = null;
                }
                break;
            case 2:
                selectIconImage = null;
                menuIconImage = null;
                break;
            case 3:
                //открывающий экран
                openScreenImage = null;
                break;
            case 4:
                // Which background is loaded depends on SaveData.getLevel(), read at this step.
                loadBackground();
                break;
            case 5:
                // If any image in this block fails, the rest of the block is skipped and those
                // fields keep their old values, null on a first load. Only a message is printed,
                // and the step still advances. The later blocks behave the same way.
                try {
                    popUpTopImage = Image.createImage("/res/popUpTop.png");
                    popUpMidImage = Image.createImage("/res/popUpMid.png");
                    popUpBottomImage = Image.createImage("/res/popUpBottom.png");
                    catImages[0] = Image.createImage("/res/cat_001.png");
                    catImages[1] = Image.createImage("/res/cat_002.png");
                    catImages[2] = Image.createImage("/res/cat_003.png");
                    catImages[3] = Image.createImage("/res/cat1_L.png");
                    catImages[4] = Image.createImage("/res/cat3_L.png");
                    catImages[5] = Image.createImage("/res/cat2_L.png");
                    scoreBarImage = Image.createImage("/res/scoreBar.png");
                    powerBarImage = Image.createImage("/res/powerbar.png");
                    // Hero frames 0 to 3 load here and 4 to 17 in step 6, so the hero is complete
                    // only after both steps.
                    heroFrames[0] = Image.createImage("/res/fall2.png");
                    heroFrames[1] = Image.createImage("/res/jump1.png");
                    heroFrames[2] = Image.createImage("/res/jump2.png");
                    heroFrames[3] = Image.createImage("/res/jump3.png");
                } catch (Exception ex) {
                    System.out.println("case 5 emptyMenu");
                }
                break;
            case 6:
                //персонаж игрока
                try {
                    heroFrames[4] = Image.createImage("/res/walk_1.png");
                    heroFrames[5] = Image.createImage("/res/walk_2.png");
                    heroFrames[6] = Image.createImage("/res/walk_3.png");
                    heroFrames[7] = Image.createImage("/res/falling_R.png");
                    heroFrames[8] = Image.createImage("/res/fall2L.png");
                    heroFrames[9] = Image.createImage("/res/jumpL1.png");
                    heroFrames[10] = Image.createImage("/res/jumpL2.png");
                    heroFrames[11] = Image.createImage("/res/jumpL3.png");
                    heroFrames[12] = Image.createImage("/res/walkL_1.png");
                    heroFrames[13] = Image.createImage("/res/walkL_2.png");
                    heroFrames[14] = Image.createImage("/res/walkL_3.png");
                    heroFrames[15] = Image.createImage("/res/falling_L.png");
                    heroFrames[16] = Image.createImage("/res/shrekClimb1.png");
                    heroFrames[17] = Image.createImage("/res/shrekClimb2.png");
                    rockImages[0] = Image.createImage("/res/rock_01.png");
                    trapImages[0] = Image.createImage("/res/TrapGate.png");  //решетка
                } catch (Exception ex) {
                    System.out.println("case 5 emptyMenu");
                }
                break;
            case 7:
                //картинки Трапс
                try {
                    trapImages[1] = Image.createImage("/res/TrapGateBlock.png");
                    trapImages[2] = Image.createImage("/res/TrapTree.png");
                    trapImages[3] = Image.createImage("/res/TrapGround1.png");
                    trapImages[4] = Image.createImage("/res/TrapGround2.png");
                    trapImages[5] = Image.createImage("/res/TrapGround3.png");
                    trapImages[6] = Image.createImage("/res/TrapFire1.png");
                    trapImages[7] = Image.createImage("/res/TrapFire2.png");
                    trapImages[8] = Image.createImage("/res/woodTrap1.png");
                    trapImages[9] = Image.createImage("/res/woodTrap2.png");
                    trapImages[10] = Image.createImage("/res/woodTrap3.png");
                    scoreBarImage = Image.createImage("/res/scoreBar.png");
                    powerBarImage = Image.createImage("/res/powerbar.png");
                    bridgeImages[0] = Image.createImage("/res/Bridgefloor.png");
                    stepImages[0] = Image.createImage("/res/step.png");
                    stepImages[1] = Image.createImage("/res/ShortRope.png");
                    stepImages[2] = Image.createImage("/res/shadowShortRope.png");
                    fairyImages[0] = Image.createImage("/res/fairy1.png");
                    fairyImages[1] = Image.createImage("/res/fairy2.png");
                } catch (Exception ex) {
                    System.out.println("case 5 emptyMenu");
                }

                break;
            case 8:
                try {
                    // Repeats the ladder choice that loadBackground made in step 4. Level 4 has no
                    // ladder, and a level outside 1 to 4 leaves the field unchanged.
                    switch (SaveData.getLevel()) {
                        case 1:
                            ladderImages[0] = Image.createImage("/res/ladderSmall2.png");
                            break;
                        case 2:
                            ladderImages[0] = Image.createImage("/res/ladderSmall.png");
                            break;
                        case 3:
                            ladderImages[0] = Image.createImage("/res/ladderSmall4.png");
                            break;
                        case 4:
                            ladderImages[0] = null;
                            break;
                    }
                    itemImages[0] = Image.createImage("/res/HJ.png");
                    itemImages[1] = Image.createImage("/res/backet.png");   //водное ведро
                    itemImages[2] = Image.createImage("/res/duck.png");   //дикая утка
                    itemImages[3] = Image.createImage("/res/potion.png");
                    itemImages[4] = Image.createImage("/res/power.png");

                    // The digits sit left to right on one 5-pixel strip. Digit 0 starts at x 0 and
                    // digit 1 at x 3 (1 wide). Each digit d from 2 up starts at 4 + 3 * (d - 2),
                    // so digit 9 starts at 25 and ends at 28.
                    numberSheet = Image.createImage("/res/num.png");
                    digitImages[0] = cropImage(numberSheet, 0, 0, 3, 5); //0 0-3
                    digitImages[1] = cropImage(numberSheet, 3, 0, 1, 5);   //1
                    digitImages[2] = cropImage(numberSheet, 4, 0, 3, 5);   //2
                    digitImages[3] = cropImage(numberSheet, 7, 0, 3, 5);   //3
                    digitImages[4] = cropImage(numberSheet, 10, 0, 3, 5);   //4
                    digitImages[5] = cropImage(numberSheet, 13, 0, 3, 5);   //5
                    digitImages[6] = cropImage(numberSheet, 16, 0, 3, 5);   //6

                } catch (Exception ex) {
                    System.out.println("case 5 emptyMenu");
                }

                break;
            case 9:
                try {
                    // Carries on the crops begun in step 8 from the same numberSheet.
                    digitImages[7] = cropImage(numberSheet, 19, 0, 3, 5);   //7
                    digitImages[8] = cropImage(numberSheet, 22, 0, 3, 5);   //8
                    digitImages[9] = cropImage(numberSheet, 25, 0, 3, 5);   //9

                    // These two were cleared in step 2 and are loaded again here, so both fields
                    // are set once the pass ends.
                    selectIconImage = Image.createImage("/res/selectIcon.png");
                    menuIconImage = Image.createImage("/res/menuIcon.png");

                    lifeImage = Image.createImage("/res/life.png");

                    waterPartImage = Image.createImage("/res/waterPart.png");

                    iconSheet = Image.createImage("/res/icons.png");

                    // The four icons share one 13-pixel-high strip: gem at 0 (29 wide), star at 29
                    // (28 wide), shield at 57 (16 wide) and power-up at 73 (15 wide), ending at 88.
                    powerUpIcon = cropImage(iconSheet, 73, 0, 15, 13);
                    shieldIcon = cropImage(iconSheet, 57, 0, 16, 13);
                    gemIcon = cropImage(iconSheet, 0, 0, 29, 13);
                    starIcon = cropImage(iconSheet, 29, 0, 28, 13);
                    // cropImage drew the icons into new images, so the sheet is no longer needed
                    // and can be collected.
                    iconSheet = null;
                    sceneEffectImages[0] = Image.createImage("/res/scene5_firebig.png");
                    sceneEffectImages[1] = Image.createImage("/res/scene5_dust.png");
                } catch (Exception ex) {
                    System.out.println("case 5 emptyMenu");
                }
                break;


        }//конец свича лоад
        // Runs after every case, including steps with no case, so the counter always moves on by
        // one.
        GameCanvas.instance.canvas.nextStep();
    }//конец загрузки лоад модуля

    /**
     * Start logo images release
     */
    public void releaseStartImages() {
        dreamImage = null;
        logosImage = null;

    }

    /**
     * The reverse pass. Steps 0 to 4 null the in-level images, and steps 5 to 9 load the menu,
     * close, select and opening images back, one step per call. The logo images are not reloaded,
     * and nextStep is called after every step.
     */
    public void releaseResources() {
        switch (GameCanvas.instance.canvas.getStep()) {
            case 0:
                powerBarImage = null;
                scoreBarImage = null;
                popUpTopImage = null;
                popUpMidImage = null;
                popUpBottomImage = null;
                backgroundLayer1 = null;
                backgroundLayer2 = null;
                backgroundTree = null;
                backgroundClose = null;
                break;
            case 1:
                // Each loop bound in this method matches its array length as declared (18, 3, 5,
                // 6, 11, 2, 10). Changing an array size means changing the matching bound here.
                for (int i = 0; i < 18; i++) {
                    heroFrames[i] = null;
                }
                rockImages[0] = null;
                break;
            case 2:

                ladderImages[0] = null;
                for (int i = 0; i < 3; i++) {
                    stepImages[i] = null;
                }

                bridgeImages[0] = null;

                for (int i = 0; i < 5; i++) {
                    itemImages[i] = null;

                }

                break;
            case 3:
                for (int i = 0; i < 6; i++) {
                    catImages[i] = null;

                }

                for (int i = 0; i < 11; i++) {
                    trapImages[i] = null;
                }
                break;
            case 4:
                // fairyImages and sceneEffectImages both have length 2, so one loop clears both.
                for (int i = 0; i < 2; i++) {
                    fairyImages[i] = null;
                    sceneEffectImages[i] = null;
                }
                shieldIcon = null;
                powerUpIcon = null;
                gemIcon = null;
                starIcon = null;
                // numberSheet is cleared only here. Loading keeps it after the digits are cropped.
                numberSheet = null;
                iconSheet = null;
                lifeImage = null;

                for (int i = 0; i < 10; i++) {
                    digitImages[i] = null;
                }

                waterPartImage = null;
                break;
            case 5:
                // A failure leaves the later images in this block null, and the step still
                // advances.
                try {
                    selectIconImage = Image.createImage("/res/selectIcon.png");
                    menuIconImage = Image.createImage("/res/menuIcon.png");
                    closeBigImage = Image.createImage("/res/menu/x_big.png");
                    closeSmallImage = Image.createImage("/res/menu/Xsmall.png");
                } catch (Exception ex) {
                    System.out.println("case 5 img emptycanvas");
                }
                break;
            case 6:
                try {


                    menuSmallImages[0] = Image.createImage("/res/menu/score.png");
                    menuSmallImages[1] = Image.createImage("/res/menu/about.png");
                    menuSmallImages[2] = Image.createImage("/res/menu/sound.png");
                    menuSmallImages[3] = Image.createImage("/res/menu/exit.png");
                } catch (Exception ex) {
                    System.out.println("case 6 img emptycanvas");
                }
                break;
            case 7:
                try {
                   menuSmallImages[4] = Image.createImage("/res/menu/go.png");
                   menuSmallImages[5] =Image.createImage("/res/menu/continue_sm.png");
                   menuSmallImages[6] = Image.createImage("/res/menu/about1_small.png");
                   menuBigImages[0] = Image.createImage("/res/menu/score_big.png");


                } catch (Exception ex) {
                    System.out.println("case 7 img emptycanvas");
                }

                break;
            case 8:
                try {
                    menuBigImages[1] = Image.createImage("/res/menu/about_big.png");
                    menuBigImages[2] = Image.createImage("/res/menu/sound_big.png");
                    menuBigImages[3] = Image.createImage("/res/menu/exit_big.png");
                    menuBigImages[4] = Image.createImage("/res/menu/go_big.png");
                
                } catch (Exception ex) {
                    System.out.println("case 8 img emptycanvas");
                }

                break;
            case 9:
                try {
                    menuBigImages[5] = Image.createImage("/res/menu/continue.png");
                    menuBigImages[6] = Image.createImage("/res/menu/about1.png");
                    // Loads back the opening image that loadResources dropped in step 3.
                    openScreenImage = Image.createImage("/res/openScreen.png");
                } catch (Exception ex) {
                    System.out.println("case 9 img emptycanvas");
                }

                break;

        }

        GameCanvas.instance.canvas.nextStep();
    }

    /**
     * Start logo and open screen images load
     *
     * @param step loading step
     */
    public void loadStartImages(int step) {
        try {
            // Only step 0 loads anything. Any other step is accepted and does nothing.
            switch (step) {
                case 0:
                    dreamImage = Image.createImage("/res/dream.png");
                    logosImage = Image.createImage("/res/logosEUDTR.png");
                    openScreenImage = Image.createImage("/res/openScreen.png");
                    break;

                default:

                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Cannot load Active Images e = " + e.toString());

        }

    }

    /**
     * method for background image loading
     */
    public void loadBackground() {
        // Each level first nulls all four background fields and the ladder image and asks for
        // collection before decoding new images, so old and new large images are not held at the
        // same time.
        System.out.println("loadBackground ()");
        try {

            // Level 1 tiles bg2 twice at 88 wide, giving 176 by 191. Level 2 tiles bg3 four times
            // at 44 wide, giving 176 by 90. Level 3 builds only the tree field, 176 by 181, and
            // leaves the other layers null. Level 4 loads four whole images and no ladder. Any
            // other level changes nothing.
            switch (SaveData.getLevel()) {
                case 1:
                    backgroundLayer1 = null;
                    backgroundLayer2 = null;
                    backgroundTree = null;
                    backgroundClose = null;
                    ladderImages[0] = null;
                    // Runtime.gc() and System.gc() make the same request. The later call, after
                    // tiling, lets the untiled source image, which nothing references any more, be
                    // reclaimed.
                    Runtime.getRuntime().gc();
                    System.gc();
                    backgroundLayer1 = tileHorizontally(Image.createImage("/res/bg2.png"), 88, 191, 2);
                    Runtime.getRuntime().gc();

                    backgroundLayer2 = Image.createImage("/res/scene2_layer2.png");
                    backgroundTree = Image.createImage("/res/scene2_tree.png");
                    backgroundClose = Image.createImage("/res/bg_close2.png");
                    ladderImages[0] = Image.createImage("/res/ladderSmall2.png");
                    break;
                case 2:
                    backgroundLayer1 = null;
                    backgroundLayer2 = null;
                    backgroundTree = null;
                    backgroundClose = null;
                    ladderImages[0] = null;
                    Runtime.getRuntime().gc();
                    System.gc();
                    backgroundLayer1 = tileHorizontally(Image.createImage("/res/bg3.png"), 44, 90, 4);
                    Runtime.getRuntime().gc();

                    backgroundLayer2 = Image.createImage("/res/scene3_layer3.png");
                    backgroundTree = Image.createImage("/res/scene3_layer4.png");
                    backgroundClose = Image.createImage("/res/bg_close3.png");
                    ladderImages[0] = Image.createImage("/res/ladderSmall.png");
                    break;
                case 3:
                    backgroundLayer1 = null;
                    backgroundLayer2 = null;
                    backgroundTree = null;
                    backgroundClose = null;
                    ladderImages[0] = null;
                    Runtime.getRuntime().gc();
                    System.gc();

                    backgroundTree = tileHorizontally(Image.createImage("/res/scene4_wall1.png"), 88, 181, 2);

                    ladderImages[0] = Image.createImage("/res/ladderSmall4.png");

                    break;
                case 4:
                    backgroundLayer1 = null;
                    backgroundLayer2 = null;
                    backgroundTree = null;
                    backgroundClose = null;
                    ladderImages[0] = null;
                    Runtime.getRuntime().gc();
                    System.gc();

                    backgroundLayer1 = Image.createImage("/res/scene5_layer1.png");
                    backgroundLayer2 = Image.createImage("/res/scene5_layer2.png");

                    backgroundTree = Image.createImage("/res/tree_2.png");
                    backgroundClose = Image.createImage("/res/scene5_layer4.png");

                    break;

            }
        } catch (Exception ex) {
            // A failure skips this level's remaining images. Fields already nulled above stay
            // null.
            ex.printStackTrace();
            System.out.println("error in loading background e= " + ex.toString());

        }

    }

    /**
     * @param source    - picture that will copied many times
     * @param tileWidth - width of copied image
     * @param tileHeight - height of copied image
     * @param tileCount - number of copied images
     * @return - return tiled image
     */
    private Image tileHorizontally(Image source, int tileWidth, int tileHeight, int tileCount) {
        // A source wider than tileWidth overlaps the next tile, and one taller than tileHeight is
        // cut off. The result is a mutable MIDP image, which starts white, so transparent source
        // pixels come out white.
        Image tiledImage = Image.createImage(tileWidth * tileCount, tileHeight);
        Graphics g = tiledImage.getGraphics();
        for (short i = 0; i < tileCount; i++) {
            // Tile i is drawn at x = tileWidth * i. With width 44 and count 4, the tiles land at
            // 0, 44, 88 and 132.
            g.drawImage(source, tileWidth * i, 0, Graphics.TOP | Graphics.LEFT);
        }
        return tiledImage;
    }

    /**
     * @param source source of image
     * @param x      position x
     * @param y      position y
     * @param w      width
     * @param h      height
     * @return returns crop part of image
     */
    private Image cropImage(Image source, int x, int y, int w, int h) {

        // Drawing the source at (-x, -y) into a w by h image keeps only the region that starts at
        // (x, y). For example, digit 2 at (4, 0, 3, 5) copies columns 4 to 6. On failure, r is
        // null if creating the image failed, or a blank white image if drawing failed.
        Image r = null;
        Graphics gr = null;

        try {
            r = Image.createImage(w, h);
            gr = r.getGraphics();
            gr.drawImage(source, -x, -y, Graphics.TOP | Graphics.LEFT);

        } catch (Exception e) {
            System.out.println("loadImage Error r = " + r + "  gr = " + gr + "  i = " + source);
            System.err.println("loadImage Error " + e.toString());
        }
        return r;
    }
}
