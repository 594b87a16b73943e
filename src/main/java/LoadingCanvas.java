import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A progress bar over max steps. max must be at least 1, since paint divides by it.
 */
public class LoadingCanvas extends Canvas {

    // משתנים
    String message = "loading. please wait"; // הודעת הטעינה
    int max = 0; // מקסימום תהליכים
    int step = 0; // התקדמות נוכחית
    int msgCounter = 1; // מונה נקודות (להצגת אנימציה)
    boolean finished = false; // סטטוס סיום טעינה

    // קונסטרוקטור
    LoadingCanvas(int max) {
        this.max = max; // מגדיר מקסימום תהליכים
    }

    // פונקציה לציור המסך
    public void paint(Graphics g) {

        g.setColor(0xFCB42C);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0x74831D);

        // הצגת הודעת טעינה עם נקודות מתקדמות
        String myMessage = "";
        for (int i = 0; i < msgCounter; i++) {
            myMessage += ".";
        }

        g.drawString(message + myMessage, 88, getHeight() / 2 - 30, Graphics.TOP | Graphics.HCENTER); // ציור ההודעה
        msgCounter++;

        // איפוס המונה להצגת נקודות
        if (msgCounter > 3) { // מותאם ל-3 נקודות
            msgCounter = 0;
        }

        // ציור רקע לפס ההתקדמות
        g.setColor(0x000000); // שחור
        g.fillRect(10, getHeight() / 2 - 5, getWidth() - 20, 10); // ציור ריבוע

        // חישוב עובי כל שלב בפס
        int stepWidth = (getWidth() - 20) / max;

        // ציור פס ההתקדמות
        if (finished) {
            int width = getWidth() - 20;
            g.setColor(0xB8D10D); // ירוק בהיר
            g.fillRect(10, getHeight() / 2 - 5, width, 10);
        } else {
            g.setColor(0xB8D10D); // ירוק בהיר
            g.fillRect(10, getHeight() / 2 - 5, stepWidth * step, 10);
        }
    }

    // פונקציות נוספות עבור טיפול במקלדת (ריקות)
    protected void keyPressed(int param) {}
    protected void keyReleased(int param) {}
    protected void keyRepeated(int param) {}

    // פונקציות להנדלינג של מגע במסך
    protected void pointerPressed(int x, int y) {}
    protected void pointerReleased(int x, int y) {}
    protected void pointerDragged(int x, int y) {}

    // פונקציות עבור טיפול בשלב ההתקדמות
    public int getStep() {
        return step; // מחזיר את השלב הנוכחי
    }

    public boolean isDone() {
        return finished; // מחזיר סטטוס סיום
    }

    public void nextStep() {
        // step stops growing once finished, and finished is set only when step equals max exactly.
        if (!finished) {
            step++; // מעלה את ערך השלב
            System.out.println("nextstep");
        }
        if (max == step)
            finished = true; // בודק אם הגיע לשלב המקסימלי
        System.out.println("STEP" + step + "maxstep" + max);
        GameCanvas.instance.showLoading(); // מעדכן את המסך

    }

    /**
     * Does not repaint; the change shows on the next nextStep or paint.
     */
    public void reset() {
        step = 0; // איפוס השלב הנוכחי
        finished = false; // איפוס סטטוס סיום
    }
}
