/*
 * Runs one level of a side-scrolling game: a player sprite, the scenery for the current level, a
 * countdown clock, pickup counters and a heads-up display. The constructor and the three reset
 * methods go through initialize, which builds the player, loads the level number held by SaveData
 * and starts the clock. Levels 1 to 3 fill static arrays on StackedColumn, BitPlatform, Bonus,
 * Patroller and Enemy from a binary map resource, while hazards and all of level 4 are built in
 * code. advance moves the player and scrolls the scenery, update resolves collisions into
 * permissions, health and counters, render draws the frame and HUD, and handleKey turns key codes
 * into player speeds and states. xGround, yGround and timeLeft are static, so they are shared by
 * every instance.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Almost every method switches on levelType and touches only the arrays that level's loader built.
 * Level 1 uses ledges, platforms, pickups, patrollers and hazards. Level 2 swaps patrollers for
 * enemies, level 3 also drops hazards, and level 4 uses only patrollers, hazards and splashes.
 */
public class GameLevel {
    /**
     * Set by checkLevelComplete at the start of advance and cleared by resetState.
     */
    public boolean levelComplete = false;
    /** Which level layout is currently active (1..4). */
    private int levelType = 0;
    public static int levelLength = 6000;
    /**
     * Counts advance calls since the last reset. Level 4 launches splashes on multiples of 8, and
     * the ground-offset log prints on multiples of 20.
     */
    private int frameCount = 0;
    /**
     * Set by a pickup with imageIndex 0. It is used up by a boosted jump from key 1 or 3 only
     * while powerUpDeadline lies in the future.
     */
    private boolean hasPowerUp = false;
    /**
     * Set by a pickup with imageIndex 1. It absorbs one type-4 enemy's contact and is cleared when
     * it does.
     */
    private boolean hasShield = false;
    /**
     * Level 1 completes once this reaches 15.
     */
    public int gemCount = 0;
    /**
     * Level 2 completes once this reaches 7.
     */
    public int starCount = 0;
    /**
     * Re-armed by every launchSplash attempt made while no popup is shown. checkSplashes consumes
     * it, so several touching splashes between launches cost health once.
     */
    public boolean hitPending;
    /**
     * Marks that checkHazards pushed the player back. The first check with no bounce zeroes speedX
     * and clears it, so the push lasts only as long as the contact.
     */
    public boolean springActive = false;
    private ImageBank assets = null;
    /**
     * Rocks built in createHazards rather than read from the map. Level 3 creates none.
     */
    private Sprite[] hazards = null;
    /**
     * A pool of five built only for level 4. launchSplash reuses the first one that is not
     * visible.
     */
    private Splash[] splashes = null;
    /**
     * A window of five live pickups, built from the first five map entries.
     */
    private Bonus[] pickups = null;
    /**
     * Four live platforms, built from the first four map entries.
     */
    private BitPlatform[] platforms = null;
    /**
     * Four live ledges, built from the first four map entries.
     */
    private StackedColumn[] ledges = null;
    /**
     * Two map-driven patrollers on level 1, or the single fixed one on level 4.
     */
    private Patroller[] patrollers = null;
    /**
     * Five live enemies for levels 2 and 3, built from the first five map entries.
     */
    private Enemy[] enemies = null;
    public PlayerSprite player = null;
    /**
     * The horizontal world origin. Every spawn x is this plus a map or hard-coded offset, and
     * level 3 completes once it is below -2450.
     */
    public static int xGround = 0;
    /**
     * The vertical origin for the player and every spawn y. resetState puts it back to 128 before
     * rebuilding the level.
     */
    public static int yGround = 128;
    /**
     * Set by setTextLines and cleared by the next key press. While it is true the clock does not
     * tick, no splash is launched and later hint requests are dropped.
     */
    private boolean showingText = false;
    private short textLineCount = 0;
    private String[] textLines;
    private Font font;
    /**
     * Makes the power-up hint show only for the first power-up collected after a reset.
     */
    private boolean firstPowerUpPending;
    private boolean firstShieldPending;
    /**0 = minutes, 1 = seconds */
    public static short[] timeLeft;
    /**
     * The time of the last clock tick. tickClock compares it with the current time to count whole
     * seconds.
     */
    private long lastTickTimeMs;
    public boolean dirty;
    /**
     * Armed by key 5 to 700 ms after the press. A jump made before it passes uses the boosted
     * speeds; 0 means not armed.
     */
    public long powerUpDeadline;
    
    public GameLevel(ImageBank assets) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.firstPowerUpPending = true;
        this.firstShieldPending = true;
        this.lastTickTimeMs = 0L;
        this.dirty = true;
        this.powerUpDeadline = 0L;
        // assets must be stored before initialize runs, because createPlayer and every loader read
        // images from it.
        this.assets = assets;
        this.initialize();
    }
    
    /**
     * xGround goes back to 0 first because every loader adds it to the spawn offsets. A leftover
     * scroll offset would otherwise shift the whole rebuilt level.
     */
    public void restartGame() {
    	this.xGround = 0;
    	this.resetState();
    }
    
    public void resetLevel() {
    	this.xGround = 0;
    	this.resetState();
    }
    
    public void clearLevel() {
    	this.xGround = 0;
    	this.resetState();
    }
    
    /**
     * Clears the counters and the two first-hint flags and restores yGround. Then the level is
     * torn down and rebuilt, so the level number currently in SaveData is the one that gets
     * loaded.
     */
    private void resetState() {
        this.gemCount = 0;
        this.starCount = 0;
        this.firstPowerUpPending = true;
        this.firstShieldPending = true;
        this.hasPowerUp = false;
        this.hasShield = false;
        this.levelComplete = false;
        this.frameCount = 0;
        this.yGround = 128;
        this.unloadLevel();
        this.initialize();
    }
    
    /**
     * Nulls the player and each element of the scenery arrays but keeps the arrays themselves; the
     * loaders then allocate fresh arrays.
     */
    public void unloadLevel() {
    	if(this.player != null) {
    		this.player = null;
    	}
    	if(this.pickups != null) {
        	for(short i = 0; i < this.pickups.length; i++) { this.pickups[i] = null; }
    	}
    	if(this.ledges != null) {
        	for(short i = 0; i < this.ledges.length; i++) { this.ledges[i] = null; }
    	}
    	if(this.hazards != null) {
        	for(short i = 0; i < this.hazards.length; i++) { this.hazards[i] = null; }
    	}
    	if(this.platforms != null) {
        	for(short i = 0; i < this.platforms.length; i++) { this.platforms[i] = null; }
    	}
    	if(this.patrollers != null) {
        	for(short i = 0; i < this.patrollers.length; i++) { this.patrollers[i] = null; }
    	}
    	if(this.enemies != null) {
        	for(short i = 0; i < this.enemies.length; i++) { this.enemies[i] = null; }
    	}
    	this.dirty = true;
    	// timeLeft stays null until initTimer runs again, so render or tickClock called in between
    	// would fail; resetState calls initialize straight after.
    	timeLeft = null;
    	System.gc();
    }
    
    /**
     * The player is built first and levelType is set last, so update, render and advance switch on
     * the level that was just loaded.
     */
    private void initialize() {
        this.createPlayer();
        this.loadLevel(SaveData.getLevel());
        this.initTimer();
        this.levelType = SaveData.getLevel();
    }
    
    private void createPlayer() {
        // The player starts at x 54 on the ground line yGround.
        player = new PlayerSprite(54, this.yGround, this.assets.heroFrames);
    }
    
    private void initTimer() {
    	// A fresh array holds the minutes and seconds copied from SaveData. The tick baseline is
    	// reset, so the first second counts from now.
    	timeLeft = new short[2];
    	timeLeft[0] = SaveData.getLevelTimes()[0];
    	timeLeft[1] = SaveData.getLevelTimes()[1];
        this.lastTickTimeMs = System.currentTimeMillis();
    }
    
    private void loadLedges(DataInputStream stream,final int level) {
        try {
            // The section is a count followed by four columns of that many ints, in the order x,
            // y, height, repeats.
            final int nLedges = stream.readInt();
            StackedColumn.pathOffsetX = new int[nLedges];
            StackedColumn.pathOffsetY = new int[nLedges];
            StackedColumn.pathHeights = new int[nLedges];
            StackedColumn.pathRepeats = new int[nLedges];
            for (short i = 0; i < nLedges; ++i) {
                StackedColumn.pathOffsetX[i] = stream.readInt();
            }
            for (short i = 0; i < nLedges; ++i) {
                StackedColumn.pathOffsetY[i] = stream.readInt();
            }
            for (short i = 0; i < nLedges; ++i) {
                StackedColumn.pathHeights[i] = stream.readInt();
            }
            for (short i = 0; i < nLedges; ++i) {
                StackedColumn.pathRepeats[i] = stream.readInt();
            }
            StackedColumn.pathLength = (short)nLedges;
            // Only the first four entries become live objects, so the section needs at least four
            // entries. With fewer, indexing throws, the catch only prints it and the remaining
            // slots stay null.
            this.ledges = new StackedColumn[4];
            for(short i = 0; i < this.ledges.length; i++) {
                // For example, an entry with offset x 300 and y -40 lands at (300, 88) when
                // xGround is 0 and yGround is 128. The index i is passed so the object knows its
                // slot in the path arrays.
                this.ledges[i] = new StackedColumn(this.xGround + StackedColumn.pathOffsetX[i], this.yGround + StackedColumn.pathOffsetY[i], this.assets.ladderImages, 0, 0, 22, StackedColumn.pathHeights[i], StackedColumn.pathRepeats[i], i);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void loadPlatforms(final DataInputStream stream,final int type) {
        Image[] stepsImages = null;
        short mode = 0;
        int w = 0;
        int margin = 0;
        // Levels 1, 2 and 4 use 22-pixel-wide steps moving MODE_DOWN, with margin 1 on level 1 and
        // 2 otherwise. Level 3 uses 39-pixel bridges moving MODE_UP with no margin. Any other type
        // leaves the images null.
        switch (type) {
            case 1: {
                stepsImages = this.assets.stepImages;
                mode = BitPlatform.MODE_DOWN;
                w = 22;
                margin = 1;
                break;
            }
            case 2: {
                stepsImages = this.assets.stepImages;
                mode = BitPlatform.MODE_DOWN;
                w = 22;
                margin = 2;
                break;
            }
            case 3: {
                stepsImages = this.assets.bridgeImages;
                mode = BitPlatform.MODE_UP;
                w = 39;
                margin = 0;
                break;
            }
            case 4: {
                stepsImages = this.assets.stepImages;
                mode = BitPlatform.MODE_DOWN;
                w = 22;
                margin = 2;
                break;
            }
        }
        // Every platform is 6 pixels high, whatever the level.
        int h = 6;
        try {
            // The section is a count followed by four int columns: x, y and the two masks.
            final int nPlatforms = stream.readInt();
            BitPlatform.spawnX = new int[nPlatforms];
            BitPlatform.spawnY = new int[nPlatforms];
            BitPlatform.maskA = new int[nPlatforms];
            BitPlatform.maskB = new int[nPlatforms];
            for (short i = 0; i < nPlatforms; ++i) {
                BitPlatform.spawnX[i] = stream.readInt();
            }
            for (short i = 0; i < nPlatforms; ++i) {
                BitPlatform.spawnY[i] = stream.readInt();
            }
            for (short i = 0; i < nPlatforms; ++i) {
                BitPlatform.maskA[i] = stream.readInt();
            }
            for (short i = 0; i < nPlatforms; ++i) {
                BitPlatform.maskB[i] = stream.readInt();
            }
            BitPlatform.routeLength = nPlatforms;
            // As with ledges, only entries 0 to 3 are built, and each gets the direction chosen by
            // the switch above.
            this.platforms = new BitPlatform[4];
            for (short j = 0; j < this.platforms.length; ++j) {
                this.platforms[j] = new BitPlatform(this.xGround + BitPlatform.spawnX[j], this.yGround + BitPlatform.spawnY[j], stepsImages, 0, 0, h, BitPlatform.maskA[j], BitPlatform.maskB[j], w, margin, j);
                this.platforms[j].setDirection(mode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void createHazards(final int level) {
        // Each rock is 30 by 47 and sits 3 below the ground line. x offsets are relative to
        // xGround, for example level 1's first rock starts 320 left of the origin. Any level
        // number outside 1 to 4 leaves hazards unchanged.
        switch (level) {
        case 1:
        	this.hazards = new Sprite[4];
        	this.hazards[0] = new Sprite(this.xGround - 320, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
        	this.hazards[1] = new Sprite(this.xGround + 360, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
        	this.hazards[2] = new Sprite(this.xGround + 698, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
        	this.hazards[3] = new Sprite(this.xGround + 2598, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
            break;
        case 2:
        	this.hazards = new Sprite[2];
        	this.hazards[0] = new Sprite(this.xGround, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
        	this.hazards[1] = new Sprite(this.xGround + 3468, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
            break;
        case 3:
        	this.hazards = new Sprite[1];
        	this.hazards[0] = new Sprite(this.xGround + 660, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
            break;
        case 4:
        	this.hazards = new Sprite[2];
        	this.hazards[0] = new Sprite(this.xGround, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 0);
        	this.hazards[1] = new Sprite(this.xGround + 280, this.yGround + 3, this.assets.rockImages, 0, 0, 30, 47, 1, 1);
            break;
        }
    }
    
    /**
     * Level 4 has no map section for patrollers. It gets one fixed patroller 250 pixels right of
     * and 100 above the ground origin; advance uses that patroller as the splash origin.
     */
    private void loadPatrollers(final DataInputStream stream,final int level) {
    	if(level != 4) {
	        try {
	            // The section is a count followed by x, y and type columns; types are stored as
	            // ints and narrowed to short.
	            final int nPatrollers = stream.readInt();
	            Patroller.savedX = new int[nPatrollers];
	            Patroller.savedY = new int[nPatrollers];
	            Patroller.savedType = new short[nPatrollers];
	            for (short i = 0; i < nPatrollers; ++i) {
	                Patroller.savedX[i] = stream.readInt();
	            }
	            for (short i = 0; i < nPatrollers; ++i) {
	                Patroller.savedY[i] = stream.readInt();
	            }
	            for (short i = 0; i < nPatrollers; ++i) {
	                Patroller.savedType[i] = (short)stream.readInt();
	            }
	            Patroller.maxSaved = (short)nPatrollers;
	            // Only the first two entries become live patrollers, so the section needs at least
	            // two. Each starts with horizontal speed -3 on catImages.
	            this.patrollers = new Patroller[2];
	            for(short i = 0; i < this.patrollers.length; i++) {
	            	this.patrollers[i] = new Patroller(this.xGround + Patroller.savedX[i], this.yGround + Patroller.savedY[i], this.assets.catImages, -3, 0, 38, 25, 3, Patroller.savedType[i], i, true);
	            }
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
    	} else {
    		this.patrollers = new Patroller[1];
        	this.patrollers[0] = new Patroller(this.xGround + 250, this.yGround - 100, this.assets.fairyImages, -7, 0, 48, 40, 2, 30, 0, false);
    	}
    }
    
    /**
     * Reads a count followed by x, y and type columns, then builds the first five enemies. Each
     * enemy's height comes from its type: 100 for types 1 and 2, 30 for types 3 and 5, 40 for type
     * 4. An unknown type keeps the previous enemy's height, or 0 for the first. For example, a
     * type-4 entry at offset (500, -40) becomes a 40-high trap at (500, 88).
     */
    private void loadEnemies(final DataInputStream stream,final int level) {
        try {
            int h = 0;
            final int nEnemies = stream.readInt();
            Enemy.savedX = new int[nEnemies];
            Enemy.savedY = new int[nEnemies];
            Enemy.savedType = new int[nEnemies];
            for (short i = 0; i < nEnemies; ++i) {
                Enemy.savedX[i] = stream.readInt();
            }
            for (short i = 0; i < nEnemies; ++i) {
                Enemy.savedY[i] = stream.readInt();
            }
            for (short i = 0; i < nEnemies; ++i) {
                Enemy.savedType[i] = stream.readInt();
            }
            Enemy.maxSaved = (short)nEnemies;
            this.enemies = new Enemy[5];
            for(short j = 0; j < this.enemies.length; j++) {
                switch (Enemy.savedType[j]) {
                    case 1: {
                        h = 100;
                        break;
                    }
                    case 2: {
                        h = 100;
                        break;
                    }
                    case 3: {
                        h = 30;
                        break;
                    }
                    case 4: {
                        h = 40;
                        break;
                    }
                    case 5: {
                    	h = 30;
                    	break;
                    }
                }
            	this.enemies[j] = new Enemy(this.xGround + Enemy.savedX[j],this.yGround + Enemy.savedY[j], this.assets.trapImages, 0, 0, 22, h, Enemy.savedType[j], j);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads a count followed by x, y and image columns, then builds five live pickups of 15 by 13.
     * The image value from the file becomes imageIndex, which collectPickups uses to pick the
     * effect.
     */
    private void loadPickups(final DataInputStream stream,final int type) {
        try {
            final int nPickups = stream.readInt();
            Bonus.offsetX = new int[nPickups];
            Bonus.offsetY = new int[nPickups];
            Bonus.savedImages = new int[nPickups];
            Bonus.savedVisible = new boolean[nPickups];
            for (short i = 0; i < nPickups; ++i) {
                Bonus.offsetX[i] = stream.readInt();
            }
            for (short i = 0; i < nPickups; ++i) {
                Bonus.offsetY[i] = stream.readInt();
            }
            for (short i = 0; i < nPickups; ++i) {
                Bonus.savedImages[i] = stream.readInt();
                // Every stored pickup starts visible after a load.
                Bonus.savedVisible[i] = true;
            }
            // Bonus.maxIndex holds the full entry count, while only the first five entries are
            // built here.
            Bonus.maxIndex = nPickups;
            this.pickups = new Bonus[5];
            for (short k = 0; k < this.pickups.length; ++k) {
                this.pickups[k] = new Bonus(this.xGround + Bonus.offsetX[k], this.yGround + Bonus.offsetY[k], this.assets.itemImages, 0, 0, 15, 13, 1, (short)Bonus.savedImages[k], k);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The map file is read as consecutive sections in this order: ledges, platforms, pickups, then
     * patrollers for level 1 or enemies for levels 2 and 3. Each section is a count followed by one
     * column of ints per field, so adding or reordering a loader call here must match the file
     * layout. Level 4 reads no file, and its stream stays null.
     */
    private void loadLevel(final int level) {
        // If opening or reading the resource throws, stream stays null. Each loader's readInt then
        // throws, and the loader's catch prints the stack trace.
        DataInputStream stream = null;
        if (level != 4) {
            try {
                // The resource is read twice: once to count its size, once into the buffer.
                InputStream openStream = MotoShrek2.instance.getClass().getResourceAsStream("mapLevel_" + level + ".cf");
                // Counting byte by byte gives the exact buffer size. readFully needs that size,
                // and it would fail with an end-of-stream error if the buffer were larger than the
                // resource.
                int size = 0;
                while (openStream.read() != -1) {
                    ++size;
                }
                byte[] buffer = new byte[size];
                openStream.close();
                openStream = null;
                // The first stream is dropped and memory reclaimed before the resource is opened a
                // second time.
                Runtime.getRuntime().gc();
                openStream = MotoShrek2.instance.getClass().getResourceAsStream("mapLevel_" + level + ".cf");
                new DataInputStream(openStream).readFully(buffer);
                openStream.close();
                // The loaders parse from this in-memory copy, so the resource is closed before any
                // section is read.
                final ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                stream = new DataInputStream(bis);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (level) {
            case 1: {
                this.loadLedges(stream, 1);
                this.loadPlatforms(stream, 1);
                this.loadPickups(stream, 1);
                this.loadPatrollers(stream, 1);
                this.createHazards(1);
                break;
            }
            case 2: {
                this.loadLedges(stream, 2);
                this.loadPlatforms(stream, 2);
                this.loadPickups(stream, 2);
                this.loadEnemies(stream, 2);
                this.createHazards(2);
                break;
            }
            case 3: {
                this.loadLedges(stream, 3);
                this.loadPlatforms(stream, 3);
                this.loadPickups(stream, 3);
                this.loadEnemies(stream, 3);
                // Level 3 calls no createHazards, so its hazards array is not built by this load.
                break;
            }
            case 4: {
                this.loadPatrollers(stream, 4);
                this.createHazards(4);
                // Level 4 has no map sections; besides the fixed patroller and rocks, it gets a
                // pool of five splashes on sceneEffectImages.
                this.splashes = new Splash[5];
                for (short k = 0; k < this.splashes.length; ++k) {
                    this.splashes[k] = new Splash(this.assets.sceneEffectImages, k);
                }
                break;
            }
        }
    }
    
    /**
     * Only ledges whose x lies 0 to 60 pixels right of the player latch it into state 7, the state
     * that keys 2 and 8 use for vertical movement. Climbing up stops once the ledge's top is at
     * most 90 units (9 px) above the player's top, and climbing down once the ledge's bottom is at
     * most 90 units below it. A later colliding ledge can overwrite the state set by an earlier
     * one; the result is true if any ledge latched.
     */
    private boolean landOnLedges() {
        boolean landed = false;
        for (short i = 0; i < this.ledges.length; ++i) {
            final Sprite ledge = this.ledges[i];
            if (this.player.state != 4 && this.player.state != 5 && ledge.collidesWith(this.player) && this.player.getMode() == 0) {
                if (ledge.posX - this.player.posX <= 60 && ledge.posX - this.player.posX >= 0) {
                    // A latched ledge first grants the first four permissions. The two checks
                    // below can each revoke one of them and stop vertical speed at the top or
                    // bottom limit.
                    this.player.setPermissions(true, true, true, true, false, false);
                    // For example, with the player's posY at 500, a ledge with posY 420 passes 420
                    // >= 410, so upward climbing is blocked.
                    if (ledge.posY >= this.player.posY - 90) {
                        this.player.setPermissions(true, true, false, true, false, false);
                        this.player.speedY = 0;
                    }
                    if (ledge.posY + ledge.height <= this.player.posY + 90) {
                        this.player.setPermissions(true, true, true, false, false, false);
                        this.player.speedY = 0;
                    }
                    this.player.state = 7;
                    landed = true;
                }
                else {
                    // A colliding ledge outside the 0 to 60 band puts the player back into state
                    // 1, the ordinary standing state that checkPlatforms and the penalty checks
                    // look for.
                    this.player.state = 1;
                }
            }
        }
        return landed;
    }
    
    /**
     * Each splash that touches the player is stopped. Health drops by 25 only once per
     * pending hit, and launchSplash re-arms that hit on its next launch attempt.
     */
    private boolean checkSplashes(final Splash[] splashes) {
        // moved is returned as initialised; it is not set anywhere in this method.
        boolean moved = false;
        for (short i = 0; i < splashes.length; ++i) {
            if (splashes[i].collidesWith(this.player)) {
                if (hitPending) {
                    this.player.health -= 25;
                    hitPending = false;
                }
                splashes[i].stop();
            }
        }
        return moved;
    }
    
    private boolean checkPlatforms() {
        boolean onPlatform = false;
        // Platforms are tested only while the player is in state 1. Jumping, climbing or dead
        // states report not on a platform.
        if (this.player.state == 1) {
            for (int i = 0; i < this.platforms.length; ++i) {
                if (this.platforms[i].collidesWith(this.player)) {
                    // One touched platform that reports isOnGround makes the whole result false at
                    // once, even if an earlier platform had set onPlatform.
                    if (this.platforms[i].isOnGround()) {
                        return false;
                    }
                    onPlatform = true;
                }
            }
            return onPlatform;
        }
        return onPlatform;
    }
    
    /**
     * speedX is zeroed on every hazard contact before the push is chosen. A player facing left
     * (frameOffset 8, as set by key 4) is pushed right by 60; any other facing is pushed left by
     * 60.
     */
    private boolean checkHazards() {
        boolean bounced = false;
        for (int i = 0; i < this.hazards.length; ++i) {
            if (this.hazards[i].collidesWith(this.player)) {
                this.player.speedX = 0;
                // The blocked hint appears only if no other popup is already up, because
                // setTextLines ignores calls while text is shown.
                this.setTextLines(StageTexts.blockedHints);
                // Only mode 0 gets pushed back. In other modes the contact zeroes speedX and does
                // not count as a bounce.
                if (this.player.getMode() == 0) {
                    bounced = true;
                    if (this.player.frameOffset == 8) {
                        this.player.setPermissions(false, true, false, false, true, false);
                        if (this.player.speedX == -120 || this.player.speedX == 0) {
                            this.player.speedX = 60;
                            springActive = true;
                        }
                        else {
                            this.player.speedX = 0;
                        }
                    }
                    else {
                        this.player.setPermissions(true, false, false, false, false, true);
                        if (this.player.speedX == 120 || this.player.speedX == 0) {
                            this.player.speedX = -60;
                            springActive = true;
                        }
                        else {
                            this.player.speedX = 0;
                        }
                    }
                }
            }
        }
        // With no bounce this frame, a push left over from a previous contact is cancelled, so the
        // player stops instead of sliding on.
        if (!bounced && springActive) {
            this.player.speedX = 0;
            springActive = false;
        }
        return bounced;
    }
    
    /**
     * Every touched pickup is hidden, scores 100 and plays the effect. imageIndex 0 is a power-up,
     * 1 a shield, 2 a gem, 3 a star, and 4 refills health to healthBarWidth. The hints
     * for the first power-up and first shield show once per level, because resetState re-arms
     * them.
     */
    private boolean collectPickups() {
        boolean collected = false;
        for (short i = 0; i < this.pickups.length; ++i) {
            if (this.pickups[i].collidesWith(this.player)) {
                // The pickup is hidden and, like every other kind, adds 100 to the score in
                // SaveData.
                this.pickups[i].visible = false;
                SaveData.addScore(100);
                GameCanvas.instance.sound.playCollectBonus();
                switch (this.pickups[i].imageIndex) {
                    case 0: {
                        this.hasPowerUp = true;
                        collected = true;
                        if (this.firstPowerUpPending) {
                            this.firstPowerUpPending = false;
                            this.setTextLines(StageTexts.jumpHints);
                        }
                        break;
                    }
                    case 1: {
                        this.hasShield = true;
                        collected = true;
                        if (this.firstShieldPending) {
                            this.firstShieldPending = false;
                            this.setTextLines(StageTexts.fireHints);
                        }
                        break;
                    }
                    case 2: {
                        ++this.gemCount;
                        collected = true;
                        break;
                    }
                    case 3: {
                        ++this.starCount;
                        collected = true;
                        break;
                    }
                    case 4: {
                        // Health is set back to the bar's full width, not raised by a fixed
                        // amount.
                        this.player.health = this.player.healthBarWidth;
                        collected = true;
                        break;
                    }
                }
            }
        }
        return collected;
    }
    
    /**
     * Patrollers are ignored while the player is in state 4 or 5, the two states entered from
     * keys 1 and 3. A hit costs 3 health, turns the patroller around and mirrors horizontal
     * speed; for example, speedX 60 becomes -60.
     */
    private boolean checkPatrollers() {
        boolean hit = false;
        for (short i = 0; i < this.patrollers.length; ++i) {
            if (this.player.state != 5 && this.player.state != 4 && this.patrollers[i].collidesWith(this.player)) {
                this.player.health -= 3;
                this.patrollers[i].reverse();
                this.player.speedX *= -1;
                hit = true;
            }
        }
        return hit;
    }
    
    /**
     * Each touching enemy applies its own effect, so two enemies touched in one frame both cost
     * health. Worked costs: types 1, 2, 3 and 5 take 1 health; type 4 takes 1 plus 2 more, or only
     * the extra 2 when a shield is used up.
     */
    private boolean checkEnemies() {
        boolean hit = false;
        for (short i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i].collidesWith(this.player)) {
                // A type-1 enemy touched while the player stands still turns around.
                if (this.player.speedX == 0 && this.enemies[i].type == 1) {
                    this.enemies[i].direction *= -1;
                }
                // A shield absorbs the type-4 contact. The enemy is hidden and the shield is used
                // up, but the extra 2 below still applies.
                if (this.enemies[i].type == 4 && this.hasShield) {
                    this.enemies[i].visible = false;
                    this.hasShield = false;
                }
                else {
                    --this.player.health;
                    // Types 3 and 5 hurt without knocking the player back. Other types reverse
                    // speedX unless the player is in jump state 4 or 5.
                    if (this.enemies[i].type != 3 && this.enemies[i].type != 5) {
                        if (this.player.state != 4 && this.player.state != 5) {
                            this.player.speedX *= -1;
                        }
                    }
                }
                if (this.enemies[i].type == 4) {
                    this.player.health -= 2;
                }
                hit = true;
            }
        }
        return hit;
    }
    
    /**
     * Resolves this frame's collisions for the active level. It also grants the player's
     * permissions for the frame, so a block set by a ledge or hazard lasts only until the next
     * call.
     */
    public void update() {
        boolean onPlatform = false;
        switch (this.levelType) {
            case 1: {
                // Permissions are reset at the start of each frame before the checks, so the ledge
                // and hazard checks only need to take permissions away.
                this.player.setPermissions(true, true, false, true, true, true);
                // Platforms count only when no ledge latched this frame.
                if (!this.landOnLedges() && this.checkPlatforms()) {
                    onPlatform = true;
                }
                this.collectPickups();
                this.checkPatrollers();
                this.checkHazards();
                // A player standing in state 1 with no platform under them is penalised when
                // layer1Y is below baseY. The break skips the mode-2 reset for this frame.
                if (this.player.state == 1 && !onPlatform && DrawingManager.layer1Y > DrawingManager.baseY) {
                    this.applyPenalty();
                    break;
                }
                // Mode 2 is the fall set by applyPenalty. The first frame the penalty does not
                // fire, the player goes back to mode 0 and vertical speed is stopped.
                if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.speedY = 0;
                    break;
                }
                break;
            }
            case 2: {
                this.player.setPermissions(true, true, false, true, true, true);
                this.checkEnemies();
                if (!this.landOnLedges() && this.checkPlatforms()) {
                    onPlatform = true;
                }
                this.collectPickups();
                this.checkHazards();
                if (this.player.state == 1 && !onPlatform && DrawingManager.layer1Y > DrawingManager.baseY) {
                    this.applyPenalty();
                    break;
                }
                if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.speedY = 0;
                    break;
                }
                break;
            }
            case 3: {
                this.player.setPermissions(true, true, false, true, true, true);
                this.checkEnemies();
                if (!this.landOnLedges() && this.checkPlatforms()) {
                    onPlatform = true;
                }
                this.collectPickups();
                // Unlike levels 1 and 2, level 3 penalises a standing player off a platform
                // without the layer test. landOnLedges then runs a second time after the other
                // checks.
                if (this.player.state == 1 && !onPlatform) {
                    this.applyPenalty();
                }
                else if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.speedY = 0;
                }
                this.landOnLedges();
                break;
            }
            case 4: {
                // Level 4 withholds the fourth permission and has no ledges or platforms, so only
                // rocks and splashes are checked.
                this.player.setPermissions(true, true, false, false, true, true);
                this.checkHazards();
                this.checkSplashes(this.splashes);
                break;
            }
        }
        // State 0 is the dead state; handleKey returns early for it, so no key moves the player
        // afterwards.
        if (this.player.health <= 0) {
            this.player.state = 0;
        }
    }
    
    /**
     * Sends the player into mode 2 with downward speed 60 and takes 1 health. It can fire on each
     * frame that the fall condition holds.
     */
    private void applyPenalty() {
        this.player.setMode(2);
        this.player.speedY = 60;
        --this.player.health;
    }
    
    public void setTextLines(final String[] lines) {
        // A popup already on screen wins, so a later hint is dropped rather than queued until a
        // key dismisses the current one.
        if (!this.showingText) {
            try {
                this.showingText = true;
                this.textLineCount = (short)lines.length;
                this.textLines = lines;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sets levelComplete for each level's goal: 15 gems on level 1, 7 stars on level 2, xGround
     * below -2450 on level 3, and the clock reading 0 minutes and 1 second on level 4. For
     * example, with timeLeft at {0, 1} the check passes before tickClock runs in the same advance
     * call.
     */
    private void checkLevelComplete() {
        switch (this.levelType) {
            case 1: {
                if (this.gemCount >= 15) {
                    this.levelComplete = true;
                    break;
                }
                break;
            }
            case 2: {
                if (this.starCount >= 7) {
                    this.levelComplete = true;
                    break;
                }
                break;
            }
            case 3: {
                if (this.xGround < -2450) {
                    this.levelComplete = true;
                    break;
                }
                break;
            }
            case 4: {
                if (timeLeft[0] <= 0 && timeLeft[1] == 1) {
                    this.levelComplete = true;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Draws the active level's scenery with the player on top, then the HUD and any popup. Within
     * each level, later loops paint over earlier ones.
     */
    public void render(final Graphics g) {
        switch (this.levelType) {
            case 1: {
                for (short i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].draw(g);
                }
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].draw(g);
                }
                for (short i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].draw(g);
                }
                for (short i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].draw(g);
                }
                for (short i = 0; i < this.patrollers.length; ++i) {
                    this.patrollers[i].draw(g);
                }
                this.player.draw(g);
                // The water strip follows the player's x scaled down by ten; for example posX 540
                // puts it at x 55.
                g.drawImage(ImageBank.waterPartImage, this.player.posX / 10 + 1, this.yGround + 46, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 2: {
                for (short i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].draw(g);
                }
                for (short i = 0; i < this.enemies.length; ++i) {
                    this.enemies[i].draw(g);
                }
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].draw(g);
                }
                for (short i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].draw(g);
                }
                for (short i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].draw(g);
                }
                this.player.draw(g);
                break;
            }
            case 3: {
                for (short i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].draw(g);
                }
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].draw(g);
                }
                for (short i = 0; i < this.enemies.length; ++i) {
                    this.enemies[i].draw(g);
                }
                for (short i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].draw(g);
                }
                this.player.draw(g);
                break;
            }
            case 4: {
                for (short i = 0; i < this.patrollers.length; ++i) {
                    this.patrollers[i].draw(g);
                }
                for (short i = 0; i < this.splashes.length; ++i) {
                    this.splashes[i].draw(g);
                }
                for (short i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].draw(g);
                }
                this.player.draw(g);
                break;
            }
        }
        g.drawImage(ImageBank.scoreBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // drawNumber writes digits leftwards from x, so these x values are where the last digit
        // sits. Seconds are padded to two digits and minutes drawn just left of them.
        this.drawNumber(50, 4, SaveData.getScore(), false, g);
        this.drawNumber(106, 4, GameLevel.timeLeft[1], true, g);
        this.drawNumber(94, 4, GameLevel.timeLeft[0], false, g);
        int hudX = 173;
        // Draws one icon per life beyond the current one, right-anchored and 10 pixels apart; with
        // 3 lives, icons sit at 173 and 163.
        for (int i = 0; i < GameCanvas.lives - 1; ++i) {
            g.drawImage(ImageBank.lifeImage, hudX, 2, Graphics.TOP | Graphics.RIGHT);
            hudX -= 10;
        }
        g.drawImage(ImageBank.powerBarImage, 0, 178, Graphics.TOP | Graphics.LEFT);
        // The item icons stack leftwards from 176: 16 pixels for the power-up and shield, and 29
        // or 28 for the gem and star, which also show their counts.
        hudX = 176;
        if (this.hasPowerUp) {
            g.drawImage(this.assets.powerUpIcon, hudX, 13, Graphics.TOP | Graphics.RIGHT);
            hudX -= 16;
        }
        if (this.hasShield) {
            g.drawImage(this.assets.shieldIcon, hudX, 13, Graphics.TOP | Graphics.RIGHT);
            hudX -= 16;
        }
        if (this.gemCount > 0) {
        	g.drawImage(this.assets.gemIcon, hudX, 13, Graphics.TOP | Graphics.RIGHT);
            this.drawNumber(hudX - 7, 17, this.gemCount, false, g);
            hudX -= 29;
        }
        if (this.starCount > 0) {
        	g.drawImage(this.assets.starIcon, hudX, 13, Graphics.TOP | Graphics.RIGHT);
            this.drawNumber(hudX - 7, 17, this.starCount, false, g);
            hudX -= 28;
        }
        if (this.showingText) {
            g.setFont(this.font);
            g.setColor(0);
            // For n lines, the middle strips sit at 34 + 15m and the bottom cap at 25 + 15n. Text
            // is drawn at 30 + 15m with anchor 17, which is TOP | HCENTER; with two lines, text
            // sits at 30 and 45 and the bottom cap at 55.
            g.drawImage(ImageBank.popUpTopImage, 88, 10, Graphics.TOP | Graphics.HCENTER);
            for (short m = 0; m < this.textLineCount; ++m) {
                g.drawImage(ImageBank.popUpMidImage, 88, 34 + 15 * m, Graphics.TOP | Graphics.HCENTER);
            }
            g.drawImage(ImageBank.popUpBottomImage, 88, 25 + 15 * this.textLineCount, Graphics.TOP | Graphics.HCENTER);
            for (short m = 0; m < this.textLineCount; ++m) {
                g.drawString(this.textLines[m], 88, 30 + 15 * m, 17);
            }
        }
    }
    
    /**
     * While no popup is shown, re-arms the splash hit and launches the first splash in the pool
     * that is not visible. If all five are in flight nothing launches, but hitPending is still
     * set.
     */
    private void launchSplash(final int x, final int y, final int playerPos) {
        if (!this.showingText) {
            hitPending = true;
            for (short i = 0; i < this.splashes.length; ++i) {
                if (!this.splashes[i].visible) {
                    this.splashes[i].launch(x, y, playerPos);
                    break;
                }
            }
        }
    }
    
    public void handleKey(final int keyCode) {
        // Any key dismisses the popup and is still handled as a normal key below.
        if (this.showingText) {
            this.showingText = false;
        }
        if (this.player.state == 0) {
            return;
        }
        switch (keyCode) {
            case 1: {
                // Key 1 starts a left jump, state 4, facing left. It is boosted to speeds -120 and
                // 90 only while a power-up is held and the key-5 window is open; the boost uses up
                // the power-up and clears the window.
                if (this.player.state != 4 && this.player.state != 5 && this.player.isAllowAction()) {
                    this.player.currentFrame = 0;
                    this.player.state = 4;
                    this.player.frameOffset = 8;
                    // For example, pressing 5 at time t and 1 at t+500 gives the boosted jump.
                    // Pressing 1 at t+800 gives the plain 60/60 jump and keeps the power-up.
                    if (this.hasPowerUp && this.powerUpDeadline > System.currentTimeMillis()) {
                        this.player.speedX = -120;
                        this.player.speedY = 90;
                        this.hasPowerUp = false;
                        this.powerUpDeadline = 0L;
                    }
                    else {
                        this.player.speedX = -60;
                        this.player.speedY = 60;
                    }
                    break;
                }
                break;
            }
            case 3: {
                // Key 3 mirrors key 1: state 5, facing right, and speedX 120 or 60.
                if (this.player.state != 4 && this.player.state != 5 && this.player.isAllowJump()) {
                    this.player.currentFrame = 0;
                    this.player.state = 5;
                    this.player.frameOffset = 0;
                    if (this.hasPowerUp && this.powerUpDeadline > System.currentTimeMillis()) {
                        this.player.speedY = 90;
                        this.player.speedX = 120;
                        this.hasPowerUp = false;
                        this.powerUpDeadline = 0L;
                    }
                    else {
                        this.player.speedX = 60;
                        this.player.speedY = 60;
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (this.player.isAllowUp()) {
                    // In ledge state 7, key 2 climbs up at -60. In any other state it only stops
                    // vertical speed.
                    if (this.player.state == 7) {
                        this.player.speedY = -60;
                        break;
                    }
                    this.player.speedY = 0;
                    break;
                }
                break;
            }
            case 6: {
                // Keys 6 and 4 walk right or left at 60 and set the facing used by checkHazards
                // and key 1. They are ignored mid-jump.
                if (this.player.state != 5 && this.player.state != 4 && this.player.isAllowDown()) {
                    this.player.speedX = 60;
                    this.player.frameOffset = 0;
                    break;
                }
                break;
            }
            case 4: {
                if (this.player.state != 5 && this.player.state != 4 && this.player.isAllowLeft()) {
                    this.player.speedX = -60;
                    this.player.frameOffset = 8;
                    break;
                }
                break;
            }
            case 8: {
                // Key 8 climbs down at 60 only in state 7 and when isAllowRight holds; otherwise
                // it stops vertical speed.
                if (this.player.isAllowRight() && this.player.state == 7) {
                    this.player.speedY = 60;
                    break;
                }
                this.player.speedY = 0;
                break;
            }
            case 5: {
                // Key 5 arms the 700 ms boost window only in mode 0 with a power-up held. Pressing
                // it again restarts the window.
                if (this.player.getMode() == 0 && this.hasPowerUp) {
                    this.powerUpDeadline = System.currentTimeMillis() + 700L;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Counts down one second each time at least 1000 ms have passed, rolling seconds from 0 to 59
     * and taking a minute; for example 1:00 becomes 0:59. The baseline is set to the current time,
     * so one long frame yields a single tick rather than a burst of catch-up ticks.
     */
    private void tickClock() {
        long nowMs = System.currentTimeMillis();
        if (nowMs >= this.lastTickTimeMs + 1000L) {
            if (GameLevel.timeLeft[1] > 0) {
                --GameLevel.timeLeft[1];
            }
            else {
                GameLevel.timeLeft[1] = 59;
                --GameLevel.timeLeft[0];
            }
            this.lastTickTimeMs = nowMs;
        }
    }
    
    /**
     * Runs one frame. Completion is checked before the player moves. The player's speedX and
     * speedY, read after its update, act as horizontal and vertical deltas: every scenery
     * object of the active level is shifted by them, so the world scrolls around the player.
     */
    public int advance() {
        // Completion is judged on the clock and counters left by the previous frame.
        this.checkLevelComplete();
        // The state returned by the player's update is what advance hands back to its caller.
        final int state = this.player.update();
        final short dx = this.player.speedX;
        final short dy = this.player.speedY;
        // The clock is paused while a popup is shown.
        if (!this.showingText) {
            this.tickClock();
        }
        switch (this.levelType) {
            case 1: {
                for (int i = 0; i < this.patrollers.length; ++i) {
                    this.patrollers[i].moveBy(dx, dy);
                }
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].moveBy(dx, dy);
                }
                break;
            }
            case 2: {
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.enemies.length; ++i) {
                    this.enemies[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].moveBy(dx, dy);
                }
                break;
            }
            case 3: {
                for (short i = 0; i < this.ledges.length; ++i) {
                    this.ledges[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.platforms.length; ++i) {
                    this.platforms[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.enemies.length; ++i) {
                    this.enemies[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.pickups.length; ++i) {
                    this.pickups[i].moveBy(dx, dy);
                }
                break;
            }
            case 4: {
                for (int i = 0; i < this.patrollers.length; ++i) {
                    this.patrollers[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.splashes.length; ++i) {
                    this.splashes[i].moveBy(dx, dy);
                }
                for (int i = 0; i < this.hazards.length; ++i) {
                    this.hazards[i].moveBy(dx, dy);
                }
                // On level 4, every eighth frame tries to launch a splash from the first patroller's
                // position, which is the single one built from fairyImages. With frameCount 0, 8,
                // 16, … this gives at most one launch per eight frames.
                if (this.frameCount % 8 == 0) {
                    this.launchSplash(this.patrollers[0].posX, this.patrollers[0].posY, this.player.posX);
                    break;
                }
                break;
            }
        }
        // Every twentieth frame the current ground offset is printed to standard output.
        if (this.frameCount % 20 == 0) {
            System.out.println("xGround = " + this.xGround);
        }
        ++this.frameCount;
        return state;
    }
    
    /**
     * Draws a non-negative number right to left, 4 pixels per digit, with the units digit at x;
     * negative values draw nothing. Only the last four digits show, so 12345 draws as 2345. With
     * pad set, a single digit gets a leading zero: 7 at x 106 puts 7 at 106 and 0 at 102.
     */
    private void drawNumber(final int x, final int y, final int value, final boolean pad, final Graphics g) {
        if (value < 0) {
            return;
        }
        int tx = x;
        int v = value % 10000;
        // A do-while loop makes a value of 0 draw a single 0 digit.
        do {
            int digit = v % 10;
            v /= 10;
            g.drawImage(ImageBank.digitImages[digit], tx, y, Graphics.TOP | Graphics.LEFT);
            tx -= 4;
        } while (v > 0);
        if (pad && value < 10) {
            g.drawImage(ImageBank.digitImages[0], tx, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
