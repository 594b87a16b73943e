/*
 * Runs a seven-item carousel menu and its three text screens. handleKey takes input: on the main
 * screen it sets scrollDelta or acts on the centred item, and on the other screens it scrolls the
 * help text, resets the record or goes back. Each updateScroll call slides the icons by
 * scrollDelta and, at the end of a slide, moves menuIndex and snaps the icons back to their
 * places; render then draws whichever screen is current. The screen, menuIndex, scroll values and
 * sound flag are static and shared by every instance, while icon positions belong to each
 * instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {
    // קבועים עבור מסך התפריט
    private final int baseY = 160; // מיקום ה-Y הבסיסי של תמונות התפריט

    // מצבי המסך
    private static final short MENU_MAIN = 0;
    private static final short MENU_ABOUT = 1;
    private static final short MENU_HELP = 2;
    private static final short MENU_DATA = 3;
    /**
     * Selects what render draws and what handleKey acts on; because it is static, it survives
     * creating a new MenuScreen.
     */
    private static short screen = MENU_MAIN;

    // מאפיינים מצביים
    private static int lastKey = 0; // המקש האחרון שנלחץ
    /**
     * Read from SaveData once, when the class loads; the sound toggle in handleKey writes changes
     * back.
     */
    public static boolean soundOn = SaveData.isSoundOn(); // האם מצב הסאונד פעיל
    public static boolean vibrationOn = SaveData.isVibrationOn();

    // משתנים לגלילה
    private static short scrollDelta = 0; // כיוון הגלילה
    /**
     * 299 % 7 = 5, so the menu opens on Continue. Java's % keeps the sign of the left operand, so
     * a step back adds 6, which % 7 reads as one back, and (menuIndex - 2) % 7 stays non-negative.
     */
    private static int menuIndex = 299; // אינדקס האייקון הנוכחי בתפריט

    // מיקומי האייקונים בתפריט הגלול
    private short posLeft = 29;
    /**
     * Icon centre x positions; updateScroll range-checks only posCenter and moves the other four
     * in step with it.
     */
    private short posCenter = 88;
    private short posRight = 145;
    private short posFarLeft = -29;
    private short posFarRight = 205;

    // משתנה לגלילת טקסט
    private static short scrollY = 8;

    private Font font;

    public MenuScreen() {
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    // עדכון לוגיקה של גלילת התפריט
    public void updateScroll() {
        // בדוך האם יש צורך להמשיך בגלילה או לאפס
        if (posCenter + scrollDelta <= 145 && posCenter + scrollDelta >= 29) {
            // עדכון מיקומי האייקונים בהתאם לגלילה
            posFarLeft += scrollDelta;
            // While the centre would stay within 29 to 145, each call moves all five icons by
            // scrollDelta; a delta of 0 leaves them in place.
            posLeft += scrollDelta;
            posCenter += scrollDelta;
            posRight += scrollDelta;
            posFarRight += scrollDelta;
        } else {
            // עדכון אינדקס התפריט ואיפוס מיקומים
            if (scrollDelta < 0) {
                // Example with key 5 (delta -25): the centre goes from 88 to 63, then to 38; the
                // next step would give 13, so menuIndex gains 1 and the positions snap back. With
                // delta +25 the centre runs 113, 138, then would reach 163, so menuIndex gains 6,
                // which is one item back modulo 7.
                menuIndex++;
            } else {
                menuIndex += 6;
            }

            posLeft = 29;
            posCenter = 88;
            posRight = 145;
            posFarLeft = -29;
            posFarRight = 205;

            // Clearing the delta ends the slide until the next scroll key.
            scrollDelta = 0; // איפוס ערך הגלילה
        }
    }

    // פונקציה לצייר את המנגנון על המסך
    public void render(Graphics g) {

        g.setFont(font);

        switch (screen) {
            case MENU_MAIN:
                g.setColor(0x626415);
                // ציור האיקונים המוקטנים והמוגברים
                g.drawImage(ImageBank.menuSmallImages[(menuIndex - 2) % 7], this.posFarLeft, baseY, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.menuSmallImages[(menuIndex - 1) % 7], this.posLeft, baseY, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.menuBigImages[menuIndex % 7], this.posCenter, baseY, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.menuSmallImages[(menuIndex + 1) % 7], this.posRight, baseY, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(ImageBank.menuSmallImages[(menuIndex + 2) % 7], this.posFarRight, baseY, Graphics.VCENTER | Graphics.HCENTER);

                // ציור טקסט התפריט הנוכחי
                switch (menuIndex % 7) {
                    case 0:
                        g.drawString("High Score", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        break;

                    // When sound is off, cases 1 to 3 draw a cross over the sound item's icon,
                    // item 2, wherever it sits: right of centre when item 1 is centred, in the
                    // centre for item 2 and left of centre for item 3.
                    case 1:
                        g.drawString("Help", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        if (!soundOn) {
                            g.drawImage(ImageBank.closeSmallImage, posRight, 162, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        break;

                    case 2:
                        if (soundOn) {
                            g.drawString("Sound on", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.drawString("Sound off", 88, 178, Graphics.TOP | Graphics.HCENTER);
                            g.drawImage(ImageBank.closeBigImage, posCenter, 162, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        break;

                    case 3:
                        g.drawString("Exit", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        if (!soundOn) {
                            g.drawImage(ImageBank.closeSmallImage, posLeft, 162, Graphics.VCENTER | Graphics.HCENTER);
                        }
                        break;

                    case 4:
                        g.drawString("New Game", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        break;

                    case 5:
                        g.drawString("Continue", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        break;

                    case 6:
                        g.drawString("About", 88, 178, Graphics.TOP | Graphics.HCENTER);
                        break;
                }

                g.setColor(0x000000);
                break;

            case MENU_ABOUT:
                g.setColor(0xB8CE14);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0x21454B);
                // Text is clipped to the top 188 px so that scrolled lines never cover the Back
                // label; the clip is widened again before that label is drawn.
                g.setClip(0, 0, 176, 188);
                g.drawString("Shrek ® DreamWorks L.L.C.", 88, scrollY, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Shrek2 ™ and DreamWorks ", 88, scrollY + 20, Graphics.TOP | Graphics.HCENTER);
                g.drawString("L.L.C © 2004", 88, scrollY + 40, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Published by Northwind Games and Bluefield", 88, scrollY + 60, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Help & Support", 88, scrollY + 80, Graphics.TOP | Graphics.HCENTER);
                g.drawString("Ver.3.2.1", 88, scrollY + 100, Graphics.TOP | Graphics.HCENTER);
                g.drawString("www.publisher.example", 88, scrollY + 120, Graphics.TOP | Graphics.HCENTER);
                g.drawString("support@publisher.example", 88, scrollY + 140, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, 176, 208);
                g.setColor(0x000000);
                g.drawString("Back", 145, 200, Graphics.BOTTOM | Graphics.LEFT);
                break;

            case MENU_HELP:
                g.setColor(0xB8CE14);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0x21454B);
                g.setClip(0, 0, 176, 188);
                // Help lines are 20 px apart, all offset by scrollY.
                g.drawString("Can Shrek win back Fiona's", 2, scrollY, Graphics.TOP | Graphics.LEFT);
                g.drawString("heart the second time", 2, scrollY + 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("around? Do you think you can", 2, scrollY + 40, Graphics.TOP | Graphics.LEFT);
                g.drawString("accept the challenge you'll", 2, scrollY + 60, Graphics.TOP | Graphics.LEFT);
                g.drawString("be facing within this", 2, scrollY + 80, Graphics.TOP | Graphics.LEFT);
                g.drawString("exciting game? There is an", 2, scrollY + 100, Graphics.TOP | Graphics.LEFT);
                g.drawString("adventurous journey awaiting", 2, scrollY + 120, Graphics.TOP | Graphics.LEFT);
                g.drawString("Shrek. This journey will be", 2, scrollY + 140, Graphics.TOP | Graphics.LEFT);
                g.drawString("long and tedious, with many", 2, scrollY + 160, Graphics.TOP | Graphics.LEFT);
                g.drawString("obstacles which Shrek must", 2, scrollY + 180, Graphics.TOP | Graphics.LEFT);
                g.drawString("overcome in order to reach", 2, scrollY + 200, Graphics.TOP | Graphics.LEFT);
                g.drawString("the love of his life.", 2, scrollY + 220, Graphics.TOP | Graphics.LEFT);
                g.drawString("Will Shrek withstand the", 2, scrollY + 240, Graphics.TOP | Graphics.LEFT);
                g.drawString("pressures and obstacles", 2, scrollY + 260, Graphics.TOP | Graphics.LEFT);
                g.drawString("that lay ahead on this", 2, scrollY + 280, Graphics.TOP | Graphics.LEFT);
                g.drawString("journey?.", 2, scrollY + 300, Graphics.TOP | Graphics.LEFT);
                g.drawString("Keys:", 2, scrollY + 320, Graphics.TOP | Graphics.LEFT);
                g.drawString("Up Button (2): Climb up", 2, scrollY + 340, Graphics.TOP | Graphics.LEFT);
                g.drawString("Left Button (4): Move Left /", 2, scrollY + 360, Graphics.TOP | Graphics.LEFT);
                g.drawString("Move Back", 2, scrollY + 380, Graphics.TOP | Graphics.LEFT);
                g.drawString("Right Button (6): Move Right/", 2, scrollY + 400, Graphics.TOP | Graphics.LEFT);
                g.drawString("Move Forward", 2, scrollY + 420, Graphics.TOP | Graphics.LEFT);
                g.drawString("Down Button (8): Climb Down", 2, scrollY + 440, Graphics.TOP | Graphics.LEFT);
                g.drawString("Top Left Button (1) Jump Left", 2, scrollY + 460, Graphics.TOP | Graphics.LEFT);
                g.drawString("Top Right Button (3) Jump", 2, scrollY + 480, Graphics.TOP | Graphics.LEFT);
                g.drawString("Right", 2, scrollY + 500, Graphics.TOP | Graphics.LEFT);
                g.drawString("Middle+Top Left Button(5+1)", 2, scrollY + 520, Graphics.TOP | Graphics.LEFT);
                g.drawString("HJ High Jump to the Left ", 2, scrollY + 540, Graphics.TOP | Graphics.LEFT);
                g.drawString("Middle+Top Right Button(5+3)", 2, scrollY + 560, Graphics.TOP | Graphics.LEFT);
                g.drawString("HJ High Jump to the Right ", 2, scrollY + 580, Graphics.TOP | Graphics.LEFT);
                g.drawString("", 2, scrollY + 600, Graphics.TOP | Graphics.LEFT);
                // The last line sits at scrollY + 620; at the lowest scrollY, -472, that is y 148,
                // inside the clip.
                g.drawString("Good Luck", 2, scrollY + 620, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, 176, 208);
                g.setColor(0x000000);
                g.drawString("Back", 145, 203, Graphics.BOTTOM | Graphics.LEFT);
                break;

            case MENU_DATA:
                g.setColor(0xB8CE14);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0x21454B);
                g.drawString("Your record is:", 45, 60, Graphics.TOP | Graphics.LEFT);
                // A record of 0 offers only Back; a non-zero record asks whether to reset it. The
                // confirm keys reset it, and key 22 leaves it as it is.
                if (SaveData.loadHighScore() != 0) {
                    g.drawString(String.valueOf(SaveData.loadHighScore()), 72, 80, Graphics.TOP | Graphics.LEFT);
                    g.drawString("would you like", 47, 97, Graphics.TOP | Graphics.LEFT);
                    g.drawString("to reset it?", 55, 115, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0x000000);
                    g.drawString("   Yes                                          No", 0, 200, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    g.drawString(String.valueOf(SaveData.loadHighScore()), 85, 80, Graphics.TOP | Graphics.LEFT);
                    g.drawString("Back", 145, 200, Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
        }
    }

    // פונקציה לטפל בקלט מקשים
    public static void handleKey(int keyCode) {
        // Key codes are compared as raw values. Scroll keys only set scrollDelta, and updateScroll
        // does the movement over the following calls.
        lastKey = keyCode;
        switch (lastKey) {
            case 5:
                if (screen == MENU_MAIN) {
                    scrollDelta = -25;
                }
                break;

            case 8:
            // Confirm acts on the centred item on the main screen and resets the record on the
            // record screen; on About and Help it does nothing.
            case 21: // מפתח ספציפי
                switch (screen) {
                    case MENU_MAIN:
                        switch (menuIndex % 7) {
                            case 0: // High Score
                                screen = MENU_DATA;
                                break;
                            case 1: // Help
                                screen = MENU_HELP;
                                break;
                            case 2: // Sound on/off
                                // Flips the flag and saves it at once, so the setting persists.
                                if (soundOn) {
                                    soundOn = false;
                                } else {
                                    soundOn = true;
                                }
                                SaveData.setSoundOn(soundOn);

                                break;
                            case 3: // Exit
                                MotoShrek2.instance.destroyApp(true);
                                break;
                            case 4: // New Game
                                // This writes GameCanvas's own menuIndex, not the carousel index
                                // of this class.
                                GameCanvas.menuIndex = 1;
                                SaveData.resetScore();
                                GameCanvas.state = 2;
                                GameCanvas.savedState = 8;
                                // The canvas is reset before performPendingAction acts on the new
                                // state.
                                GameCanvas.instance.canvas.reset();
                                GameCanvas.instance.performPendingAction();
                                break;

                            case 5: // Continue
                                // Only a savedState of 1 leaves the loading canvas as it is; any other
                                // value resets it, so state 11 loads from step 0.
                                if (GameCanvas.savedState == 1) {
                                    GameCanvas.menuIndex = 2;
                                    GameCanvas.state = 2;
                                    GameCanvas.savedState = 8;
                                } else {
                                    GameCanvas.instance.canvas.reset();
                                    GameCanvas.menuIndex = 3;
                                    GameCanvas.state = 11;
                                    GameCanvas.savedState = 8;
                                }
                                GameCanvas.keepScore = true;
                                // The condition always holds, so Continue also clears the score,
                                // right after setting keepScore.
                                if (true != false) {
                                    SaveData.resetScore();
                                }

                                GameCanvas.instance.performPendingAction();
                                break;
                            case 6: // About
                                screen = MENU_ABOUT;
                                break;
                        }
                        break;
                    case MENU_DATA:
                        // Any confirm on this screen resets the record, even one that is already
                        // 0, and returns to the main menu.
                        SaveData.resetHighScore();
                        screen = MENU_MAIN;
                        break;
                }
                break;

            case 1:
            case Canvas.KEY_NUM2:
                // scrollY moves in 20 px steps between -472 and 8: scrolling up stops at 8, and
                // scrolling down stops once the value reaches -472 (8 - 24 * 20).
                if (screen == MENU_HELP && scrollY < 8) {
                    scrollY += 20;
                }
                break;

            case 2:
            case Canvas.KEY_NUM4:
                if (screen == MENU_MAIN) {
                    // Slides the icons right, which moves the selection one item back.
                    scrollDelta = 25;
                }
                break;

            case 6:
                if (screen == MENU_HELP && scrollY > -472) {
                    scrollY -= 20;
                }
                break;

            case 22: // חזרה לתפריט
                switch (screen) {
                    case MENU_ABOUT:
                    case MENU_HELP:
                    case MENU_DATA:
                        // Going back resets the text scroll, so both text screens reopen at the
                        // top.
                        scrollY = 8;
                        screen = MENU_MAIN;
                        break;
                }
                break;
        }
    }

    public void resetIndex() {
        // Returns every instance to item 5 (Continue), since menuIndex is static; icon positions
        // and any slide in progress are left as they are.
        this.menuIndex = 299;
    }
}
