import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**

 * SaveData takes care of all user interface data 
 * and any other user data to be stored in the
 * phone memory.
 * 
 * @category Game Data Manager
 */
class SaveData {
	
	/** the current level number */
	private static short currentLevel = 1;
	
	/** the time limit of each level, in minutes and seconds */
	private static short[][] levelTimes = { { 0, 0 },
												{ 4, 0 }, { 2, 30 },
												{ 2, 0 }, { 0, 30 }, };

	/** the score of the level */
	private static int levelScore = 0;
	
	/** the highscore of the player */
	private static int highScore = 0 ; 
	
	
	/** the settings record store */
	private static RecordStore store;
	
	/** the level record id */
	private static int levelRecordId = 3;
	
	/** the highscore record id */
	private static int highScoreRecordId = 4;
	
	/** the score record id */
	private static int levelScoreRecordId = 5;
	
	/** the sound record id */
	private static int soundRecordId = 1;
	
	/** the vibration record id */
	private static int vibrationRecordId = 2;

	/** the flags */
	private static final byte[] flagBytes = { 0, 1 };
	
	/**
	 * All members are static, and the private constructor blocks instances.
	 */
	private SaveData(){
		
	}
	
	static {
		// Runs at class load, so the first use of SaveData opens the store. highScore then holds
		// the stored value, or 0 on failure.
		try {
			highScore = loadHighScore();
		} 
		
		catch (Exception e) {
			System.out.print("error in loading statics ...");		
		 } 

		
	
	}
	
	/**
	 * Opens "Settings" once and keeps it until closeStore. On an empty store it adds five records,
	 * which RMS numbers 1..5 on a fresh store. This matches the id defaults used when the store
	 * already exists.
	 */
	private static void openStore() throws RecordStoreException {
		if(store == null)
		{
			store = RecordStore.openRecordStore("Settings", true);
		}
		
		if ( store.getNumRecords() == 0) {
			// Offset 1 of flagBytes writes 1 and offset 0 writes 0, giving sound on, vibration off
			// and level 1.
			soundRecordId = store.addRecord(flagBytes, 1, 1);
			vibrationRecordId = store.addRecord(flagBytes, 0, 1);
			levelRecordId = store.addRecord(flagBytes, 1, 1);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(out);
			try {
				// Scores are 16-bit. writeShort keeps the low bits and readShort sign-extends, so
				// 40000 reads back as -25536.
				dout.writeShort((short)0);
				byte[] rec = out.toByteArray();
				dout.close();

			
				highScoreRecordId = store.addRecord(rec, 0, rec.length);
				levelScoreRecordId = store.addRecord(rec, 0, rec.length);
			}
			catch (IOException e) {
				throw new RecordStoreException();
			}
		}
	}

	/** close the current record store */
	private static void closeStore() throws RecordStoreException {
		if(store != null){
			store.closeRecordStore();
			// Nulling the field lets the next openStore reopen the store.
			store = null;
		}
	}

	/** read the flags for vibration and sound */
	private static int readFlag(int id) throws RecordStoreException {
		openStore();
		
		int value = -1;
		// Only the two flag records are accepted here, and the store is closed before the throw.
		if (id == vibrationRecordId || id == soundRecordId) {
			value = store.getRecord(id)[0];
		} else {
			closeStore();
			throw new IllegalArgumentException(
					"getValue(id) - invalid id: " + id);
		}
		closeStore();
		return value;
	}

	/** saves the level state */
	static void saveLevel(int theCurrentLevel) {
		
		try {
			openStore();
			byte[] rec;
			byte[] tmp = new byte[1];
			// The level is stored as a single byte, saved together with the running score.
			tmp[0] = (byte) theCurrentLevel;
			store.setRecord(levelRecordId, tmp, 0, tmp.length);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(out);
			dout.writeShort(levelScore);
			rec = out.toByteArray();
			dout.close();
			store.setRecord(levelScoreRecordId, rec, 0, rec.length);
			
			closeStore();
		} 
		catch (Exception e) {
			e.printStackTrace();
			System.out.println( "error in keeping level e = " + e.toString() );
		}
	
	}

	/** load the level */
	static int loadLevel() {
		byte[] rec;
		int l =-1;
		try {
			openStore();
			// Returns -1 if anything fails. currentLevel is not changed here.
			l = store.getRecord(levelRecordId)[0];
			rec = store.getRecord(levelScoreRecordId);
			ByteArrayInputStream in = new ByteArrayInputStream(rec);
            DataInputStream din = new DataInputStream(in);
            // While keepScore is set, the in-memory score is kept.
            if ( !GameCanvas.keepScore )
            	levelScore = din.readShort();
            
            din.close();
            closeStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println( "error in getting level e = " + e.toString() );
		}
		
		return l;
	}

	/** write the flags for vibration and sound */
	private static void writeFlag(int id, boolean value)
			throws RecordStoreException {
		openStore();
		if (id == vibrationRecordId || id == soundRecordId) {
			byte[] tmp = new byte[1];
			if (value) {
				tmp[0] = 1;
			} else {
				tmp[0] = 0;
			}
			store.setRecord(id, tmp, 0, tmp.length);
		} else
			throw new IllegalArgumentException(
					"setValue(id) - invalid id: " + id);
		closeStore();
	}
	/**
	 * loads the highScore
	 * 
	 */
	static int loadHighScore() {
		byte[] rec;
		int l = 0;
		try {
			openStore();
			rec = store.getRecord(highScoreRecordId);
			ByteArrayInputStream in = new ByteArrayInputStream(rec);
            DataInputStream din = new DataInputStream(in);
            l = din.readShort();
            
            din.close();
            closeStore();
        }
        catch (Exception e) {
        	System.out.println( "error in getting highScore record !!!!" + "e = " + e.toString() );
        	return 0;
        }
		return l;
	}


	/**
	 *	Returns true if the vibration is on
	 *	@return true if the vibration is on
	 */
	static boolean isVibrationOn() {
		try {
			// Any failure reads as vibration off.
			return (readFlag(vibrationRecordId) == 1);
		} catch (Exception e) {
			System.out.println( "error in getting vibration record !!!!!!!!!!!!!!!!!!!" );
		}
		return false;		
	}

	/**
	 * Returns true if the sound is on
	 * @return true if the sound is on
	 */
	static boolean isSoundOn() {
		try {
			return (readFlag(soundRecordId) == 1);
		} catch (Exception e) {
			System.out.println( "error in getting sound record e= " + e.toString() );
			// Any failure reads as sound on.
			return true;
		}
	}


	static void saveHighScore( ) {
		//save new highScore last stage
		if ( highScore >= levelScore ) return;
		try {
			openStore();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(out);

			dout.writeShort(levelScore);
			byte[] rec = out.toByteArray();
			dout.close();

			store.setRecord(highScoreRecordId, rec, 0, rec.length);
			closeStore();
			highScore = levelScore;
		} catch (Exception e) {
			System.out.println( "error int setting highScore e = " + e.toString() );
		}
	}
	
	static void setSoundOn(boolean onOff) {
		try {
			writeFlag(soundRecordId, onOff);
		} catch (Exception e) {
			System.out.println( "error setting sound e = " + e.toString() );
		}
	}



	static void resetHighScore(){
		byte[] rec;
		try {
			openStore();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(out);
			dout.writeShort(0);
			rec = out.toByteArray();
			dout.close();
			store.setRecord(highScoreRecordId, rec, 0, rec.length);
			closeStore();
			highScore = 0;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println( "error in reseting highScore = " + e.toString() );
		}
		
	}
	
	
	
	static void addScore(int score) {
		levelScore += score;
	}
	
	static int getScore() {
		return levelScore;
	}
	
	static void resetScore() {
		levelScore = 0;
	}

	public static void setLevel( int theCurrentLevel ) {
		// Values outside 1..4 are ignored, so nextLevel at level 4 stays at 4.
		if ( 1 <= theCurrentLevel && theCurrentLevel <= 4 ) {
			currentLevel = (short) theCurrentLevel;
		}
	}

	public static void nextLevel() {
		setLevel( currentLevel + 1 );
	}

	public static void resetLevel() {
		setLevel( (short) 1 );
	}

	public static int getLevel() {
		return currentLevel;
	}

	public static short[] getLevelTimes() {
		// Indexed by the 1-based level, so row 0 is never returned here.
		return levelTimes[currentLevel];
	}
}
