/*
 * Wraps one MIDI resource in a media Player. The constructor opens the resource stream and builds
 * the player at volume level 30, and play, stop, getState and close pass straight through to that
 * player. Media exceptions are not thrown; each is recorded as a short text in
 * StageTexts.debugSuffix.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    private InputStream resourceStream;
    private Player player;
    private VolumeControl volume;
    private String fileName;

    // בנאי
    public MusicPlayer(String fileName) {
        this.fileName = fileName;
        this.resourceStream = this.getClass().getResourceAsStream(fileName);
        initPlayer();
    }

    public void initPlayer() {
        try {
            player = Manager.createPlayer(this.resourceStream, "audio/midi");
            volume = (VolumeControl) player.getControl("VolumeControl");
            // VolumeControl levels run from 0 to 100.
            volume.setLevel(30);
        } catch (Exception ex) {
            StageTexts.debugSuffix = "init exaup";
        }
    }

    // פונקציה להפעלת הנגן
    public void play() {
        System.out.println("Stato del file " + player.getState());
        try {
            player.start();
        } catch (MediaException ex) {
            StageTexts.debugSuffix = "play exaup";
        }
    }

    // פונקציה להפסקת הנגן
    public void stop() {
        try {
            player.stop();
        } catch (Exception ex) {
            StageTexts.debugSuffix = "stop exaup";
        }
        fileName = null;
    }

    // פונקציה לקבלת מצב הנגן
    public int getState() {
        return player.getState();
    }

    // פונקציה לסגירת הנגן
    public void close() {
        // A closed Player cannot be started again; playing the file again needs a new MusicPlayer.
        player.close();
        fileName = null;

    }
}
