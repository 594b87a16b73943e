/*
 * The MIDlet entry point. It stores itself in a static field and builds the game canvas from the
 * display. Before creating the canvas, it sets GameCanvas's static state, then switches the canvas
 * to full-screen mode.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MotoShrek2 extends MIDlet {

    Display display = null;
    public GameCanvas canvas = null;
    public static MotoShrek2 instance;

    public MotoShrek2() {
        // Display.getDisplay needs this MIDlet instance, so the display is fetched once here and
        // reused for each canvas.
        display = Display.getDisplay(this);
    }

    
    /**
     * MIDP calls startApp again when the app resumes after a pause, and each call builds a fresh
     * canvas in state 1.
     */
    public void startApp() {
        System.out.println("started");
        instance = this;
        startCanvas((short) 1);
       

    }

    public void startCanvas(short state) {
        System.gc();
        try {
            GameCanvas.state  = state;
            canvas = new GameCanvas(display);
            canvas.setFullScreenMode(true);
            
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error in run ActiveCanvas");
        }

        
    }

    public void pauseApp() {
     
    }

    public void destroyApp(boolean unconditional) {
        if(canvas != null){

        }
        notifyDestroyed();
    }
}
