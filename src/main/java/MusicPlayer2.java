/**
 * Plays one of six MIDI tracks from trackPaths on a background thread. Each play method hands a
 * track index to startTrack, which stores it in trackIndex and starts a new thread on run only
 * while MenuScreen.soundOn is set. run stops and closes the current MusicPlayer, waits until its
 * state reads 0, builds a player for the chosen path and plays it, leaving a progress string in
 * StageTexts.debugSuffix at each step. Because run is synchronized, overlapping requests play one
 * after another. playCollectBonus plays only on levels 1 and 2, and not when gemCount is 15 or
 * starCount is 7 respectively.
 */
public class MusicPlayer2 implements Runnable{
	MusicPlayer player;	
	
	/**
	 *  0 open screen music
	 *  1 level cleared music
	 *  2 bonus collected in level
	 *  3 win music
	 *  4 lose music
	 *  5 damage strike
	 *  
	 */
	int pendingCode = 0; 
	int trackIndex = 0;
	
	boolean running = false;
	Thread thrd;
	private volatile int status = 0;
	public MusicPlayer2(){
		player = new MusicPlayer( trackPaths[0] );
	}
	
	private void startTrack(int playingTrack, int loadingTrack)				
	{		
		trackIndex = loadingTrack; 
		thrd = new Thread(this);
		
		try {
			if (MenuScreen.soundOn) {
				thrd.start();
				
			}
		} catch (Exception e) {
			
			System.out.println( "Thread interrupted!!!" );
			
		}
		
	}
	
	public int getPlayerStatus(){
		return player.getState();
	}

	
	String trackPaths[] = new String[]{
			"/res/Sound/opening.mid", 
			"/res/Sound/next-level.mid",
			"/res/Sound/collect-bonus.mid",
			"/res/Sound/player-wins.mid",
			"/res/Sound/player-lose.mid",
			"/res/Sound/strike.mid"
	};
	public synchronized void run() {
			player.stop();
		
		try {
			player.close();
			// wait until the player reports the closed state (0)
			while(getPlayerStatus() != 0) {
				StageTexts.debugSuffix = "closing";
			}
		} catch (Exception e) {
			StageTexts.debugSuffix = "close ex";
		}
		 try{
			player = new MusicPlayer(trackPaths[trackIndex]);
		} catch (Exception e) {
			StageTexts.debugSuffix = "new player ex";
		}
		 
		try {
			player.play();
			StageTexts.debugSuffix = "play";
			
		} catch (Exception e) {
			StageTexts.debugSuffix = "play ex";
		}
	}


	public void playOpening() {
		startTrack(1,0);
    }
	
	public void playStrike() {
		startTrack(2,5);
    }
    
    public void playLose() {
    	startTrack(4,4);
    }
    
    public void playWin() {
		startTrack(4,3);
    }
    
    public void playNextLevel() {
    	startTrack(5,1);
    }
    
    public void playCollectBonus() {    	
    	if ((GameCanvas.instance.game.gemCount != 15) && (SaveData.getLevel() == 1)) {
    		startTrack(6,2);
    	} else if ((GameCanvas.instance.game.starCount != 7) && (SaveData.getLevel() == 2)) {
    		startTrack(6,2);
    	}
    }
}
