import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * GameCanvas è la classe principale del gioco.
 *
 * Si occupa di gestire il ciclo di vita dell'applicazione, il disegno a schermo,
 * la gestione degli input da tastiera e il passaggio tra i vari stati (menu, gioco, pausa...).
 * Implementa l'interfaccia Runnable: il ciclo di gioco viene rieseguito tramite Display.callSerially.
 */
public class GameCanvas extends Canvas implements Runnable {

    // Canvas usato per mostrare i messaggi di caricamento
    LoadingCanvas canvas;

    // Messaggio da mostrare a fine partita e flag di gioco completato
    public static int stage = 0;
    public static boolean keepScore = false;

    // Istanza singleton della classe, per accesso globale
    public static GameCanvas instance;

    // Riferimento al display del MIDlet
    private Display display;

    // Velocità di aggiornamento del gioco (millisecondi per frame)
    private short time = 40;

    // Stato corrente e stato precedente del gioco
    public static short state = 2;
    public static short savedState = 2;

    // Flag per richiedere la pausa del gioco
    public static boolean pause = false;

    // Indice dell'opzione mostrata nel menu contestuale del gioco
    public static short menuIndex = -1;

    // Riferimenti ai vari componenti
    public GameLevel game = null;        // Logica del livello corrente
    public DrawingManager screen = null; // Disegno su schermo
    public ImageBank images = null;      // Caricamento immagini dal immagazzinamento
    public MusicPlayer2 sound = null;    // Gestione musica e suoni
    public MenuScreen help = null;       // Pannello informazioni/menu contestuale

    // Contatore interno per sequenze di intro o animazioni
    protected short counter = 0;

    // Timestamp per la sincronizzazione dei frame
    private long tempo = 0;

    // Flag usati durante l'intro/logo iniziale
    private static boolean introPending = true;
    private boolean resetLoading = false;

    // Vite del giocatore
    public static short lives = 3;

    // Punteggio ottenuto dal tempo rimasto a fine livello
    private int timeBonus = 0;
    // Risorse già liberate durante l'intro
    private boolean imagesReleased = false;
    // Tasto premuto nella schermata iniziale
    private boolean startPressed = false;

    /**
     * Costruttore della GameCanvas.
     * Inizializza il display, il layer di disegno, il canvas di caricamento e l'audio.
     *
     * @param display Il display del MIDlet
     */
    public GameCanvas(Display display) {
        this.display = display;
        // The static instance is assigned before the loop thread starts.
        instance = this;

        // Inizializza il manager per disegnare a schermo
        screen = new DrawingManager();

        // Inizializza il canvas per il caricamento delle risorse
        canvas = new LoadingCanvas(10);

        // Mostra questo canvas come schermata principale del gioco
        this.display.setCurrent(this);

        // Gestore audio del gioco
        sound = new MusicPlayer2();

        // Thread separato per il game loop
        Thread t1 = new Thread(this);

        // Avvio controllato del thread con delay iniziale
        try {
            // The first step is delayed by about 10 ms after the canvas becomes current.
            Thread.sleep(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        t1.start();
    }

    /**
     * Metodo principale di gioco.
     * Esegue un passo del ciclo principale in base allo stato attuale.
     */
    public void run() {
        try {

            // Switch basato sullo stato corrente per eseguire la logica appropriata
            switch (state) {
                case 0:
                    screen.drawPauseMenu();
                    break;
                case 1: // INTRO E LOGHI
                    // The introPending flag is static and only cleared here, so this setup (level
                    // reset, start images) runs once per process. Later returns to state 1 arrive
                    // with counter 10 and skip the logos.
                    if (introPending) {
                        counter = 0;
                        SaveData.resetLevel();

                        images = new ImageBank();
                        images.loadStartImages(counter);
                        screen.drawIntro(counter);
                        introPending = false;
                        counter++;
                    } else if (counter == 1) {

                        // The game level and help panel are created only at this step of the
                        // intro, one step after the images they use.
                        game = new GameLevel(images);
                        help = new MenuScreen();

                        sound.playOpening();
                        screen.drawIntro(counter);
                        counter++;
                    } else if (counter < 10) {
                        screen.drawIntro(counter);
                        counter++;
                        resetLoading = true;
                        // Holds for 5 s after drawing intro frames 2 and 7. The sleep runs inside
                        // the step, so input is blocked meanwhile.
                        if (counter == 3) {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                System.out.println("Errore: " + e);
                            }
                        }
                        if (counter == 8) {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                System.out.println("Errore: " + e);
                            }
                        }


                    } else if (counter >= 10) {

                        // resetLoading ensures the loading canvas is reset only on the first step at
                        // counter 10 or above, both after the intro and after a return from state
                        // 7.
                        if (resetLoading == true) {
                            canvas.reset();
                            resetLoading = false;
                        }

                        if (canvas.isDone()) {
                            screen.drawMenuBackground();

                        } else {
                            // Marks the start images as already released, so state 10 skips
                            // releasing them again and clears the flag.
                            imagesReleased = true;
                            images.releaseResources();
                            screen.drawBackdrop(canvas);
                        }
                    }

                    break;
                case 2: // INIZIO (OPZIONI, LIVELLI, ECC.)

                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("Error in thread START");
                    }
                    // Set by any key press while in state 2. It starts play in state 3 with no
                    // pending menu action (menuIndex -1).
                    if (startPressed == true) {
                        startPressed = false;
                        menuIndex = -1;
                        counter = 0;
                        savedState = 2;
                        state = 3;
                        ImageBank.logosImage = null;
                        ImageBank.dreamImage = null; // Libera le immagini della schermata iniziale
                        Runtime.getRuntime().gc(); // Richiesta al GC di liberare memoria
                        // Story text is chosen only for levels 1 to 4; any other level leaves the
                        // previous text.
                        switch (SaveData.getLevel()) {
                            case 1:
                                game.setTextLines(StageTexts.huntingStory);
                                break;
                            case 2:
                                game.setTextLines(StageTexts.potionStory);
                                break;
                            case 3:
                                game.setTextLines(StageTexts.escapeStory);
                                break;
                            case 4:
                                game.setTextLines(StageTexts.lastMileStory);
                                break;
                        }

                    } else {


                        if (canvas.isDone()) {
                            screen.drawScrollingLayers();
                            screen.drawInfoPanel();

                            screen.drawLevelTitle(SaveData.getLevel());

                        } else {
                            // If the loading canvas is not done, resources are loaded in state 9,
                            // which returns here when done.
                            state = 9;
                        }
                    }

                    break;
                case 3: // FASE DI GIOCO
                    if (pause) {
                        pause = false;
                    }

                    tempo = System.currentTimeMillis(); // Salva l'istante corrente per il controllo della velocità del ciclo
                    game.advance();                    // Aggiorna la posizione degli oggetti di gioco
                    game.update();                     // Aggiorna la logica dello stato di gioco
                    counter++;                         // Incrementa il contatore dei frame o animazioni

                    screen.drawScrollingLayers();      // Disegna gli sfondi a scorrimento
                    screen.drawInfoPanel();            // Disegna l'interfaccia del giocatore (score, vite, ecc.)

                    // Condizione di sconfitta: giocatore fermato o tempo scaduto
                    if (!game.player.alive || GameLevel.timeLeft[0] <= 0 && GameLevel.timeLeft[1] <= 0) {
                        // FINE DEL LIVELLO E POSSIBILITÀ DI RIGIOCARLO
                        lives--; // Decrementa una vita al giocatore
                        // Lives are decremented before the check, so with 1 life left this hit
                        // leads to game over (state 7, message 22).
                        if (lives > 0) {
                            sound.playStrike();                     // Suona l'effetto "colpito"
                            state = 5;                              // Cambia stato (animazione di avviso)
                            savedState = 3;                         // Salva lo stato attuale per riprenderlo dopo
                            counter = 0;                            // Resetta il contatore animazioni
                            screen.resetView();                   // Reset vista secondaria
                            game.resetLevel();                     // Ripristina livello (posizioni, stato, ecc.)
                        } else {
                            sound.playLose();                       // Suona la musica di sconfitta
                            screen.resetView();                   // Reset vista secondaria
                            game.restartGame();                   // Resetta completamente il gioco
                            stage = 22;                            // Messaggio da mostrare a fine partita
                            state = 7;                             // Stato di game over
                            savedState = 3;
                            counter = 0;
                        }
                        // Runs on both branches, after a lost life as well as at game over.
                        SaveData.saveHighScore();                 // Salva il punteggio massimo, se è stato battuto
                    }

                    // Condizione di vittoria: livello completato
                    if (game.levelComplete) {
                        // FINE DEL LIVELLO E POSSIBILITÀ DI RIGIOCARLO
                        int won = 0;
                        // Remaining time in seconds, also used as the bonus and shown in state 4.
                        // For example, timeLeft {2, 15} gives 2*60+15 = 135.
                        timeBonus = GameLevel.timeLeft[0] * 60 + GameLevel.timeLeft[1]; // Calcola il tempo rimasto in secondi
                        SaveData.addScore(timeBonus); // Aggiunge il punteggio in base al tempo

                        // Level 4 is the last one: the story restarts from level 1, and won makes
                        // the score reset after the high score is saved.
                        if (SaveData.getLevel() == 4) { // Ultimo livello
                            sound.playWin();
                            stage = 21; // Messaggio di vittoria
                            savedState = 3;
                            state = 7; // Stato di fine partita
                            counter = 0;
                            won = 1;
                            keepScore = true;
                            SaveData.saveLevel(1); // Riavvia la storia dal primo livello
                        } else {
                            keepScore = false;
                            SaveData.nextLevel();     // Passa al livello successivo
                            game.clearLevel();        // Pulisce il livello attuale
                            Runtime.getRuntime().gc();
                            sound.playNextLevel();
                            savedState = 3;
                            counter = 0;
                            SaveData.saveLevel(SaveData.getLevel()); // Salva livello corrente
                            state = 4;                                // Cambia in stato di completamento
                        }
                        screen.resetView();
                        // The high score is saved after addScore and before resetScore, so the
                        // final bonus is counted before a win clears the score.
                        SaveData.saveHighScore();
                        if (won == 1) {
                            SaveData.resetScore(); // Reset del punteggio se ha vinto
                        }
                    }

                    // Sincronizza il ciclo alla velocità target (~25fps se time = 40ms)
                    try {
                        // Fixed-rate timing measured from the start of the frame. For example, a
                        // frame starting at 1000 ms targets 1040 ms: if it is now 1030 the sleep
                        // is 10 ms, and if it is already 1050 the sleep is still 5 ms.
                        tempo = tempo + time;
                        Thread.sleep(Math.max(5, tempo - System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("Error in thread RUNNING");
                    }
                    break;
                case 4: // COMPLETA IL LIVELLO, MOSTRA LE INFO E PASSA AL SUCCESSIVO
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("Error in thread NEXTLEVEL");
                    }
                    counter++;
                    // About 35 steps of at least 200 ms each (roughly 7 s) of level info; after
                    // that, resources are released and reloaded in state 12 before the start
                    // screen.
                    if (counter < 36) {
                        screen.drawLevelInfo(timeBonus, counter);
                    } else {
                        counter = 0;
                        savedState = 4;
                        state = 12;
                    }
                    break;
                case 5: // INDICA LA RIPARTENZA DEL LIVELLO DOPO UNA VITA PERSA
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("Error in thread STRIKE");
                    }
                    counter++;
                    // About 17 steps (roughly 3.4 s) of the warning, then play resumes.
                    if (counter < 18) {
                        screen.drawScrollingLayers();
                        screen.drawInfoPanel();
                        screen.drawArrivalText();
                    } else {
                        counter = 0;
                        state = 3;
                        savedState = 5;
                    }
                    break;
                case 7: // FINE DEL GIOCO (reset e ricarica completa)
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.err.println("Error in thread GAMEOVER");
                    }

                    counter++;
                    screen.drawScrollingLayers();    // Disegna gli sfondi a scorrimento
                    screen.drawInfoPanel();          // Mostra il pannello con vite, punteggio, ecc.

                    if (counter < 36) {
                        screen.drawMessage(stage);   // Mostra il messaggio di fine partita
                    } else {
                        // Returning with counter 10 skips the intro logos, and resetLoading makes
                        // state 1 reset the loading canvas once.
                        counter = 10;
                        stage = 0;
                        pause = true;
                        lives = 3;                   // Ripristina le vite del giocatore
                        state = 1;                   // Torna allo stato iniziale del menu
                        savedState = 7;
                        SaveData.resetLevel();       // Reset dei dati del salvataggio (progressi)
                        game.restartGame();          // Riavvia logica del gioco
                        screen.resetView();         // Reset della vista secondaria
                        resetLoading = true;
                        imagesReleased = false;
                        System.gc();                 // Richiede pulizia della memoria
                    }
                    break;
                case 8: // MENU DI AIUTO (DURANTE LA PAUSA)
                    // Stays in the help menu while pause is set; once it is cleared, the state
                    // saved before opening the menu is restored.
                    if (pause != true) {
                        state = savedState;
                    }
                    screen.drawMenuBackground();            // Disegna lo sfondo del menu
                    screen.drawGameOverlay();               // Disegna l'overlay del gioco
                    help.updateScroll();                    // Aggiorna eventuali testi scrollabili (es. tutorial, istruzioni)
                    break;
                case 9: // CARICA LE RISORSE
                    images.loadResources();                 // Carica le risorse
                    screen.drawBackdrop(canvas);            // Disegna lo sfondo di caricamento
                    if (canvas.isDone()) {
                        state = 2;                          // Torna allo stato iniziale
                    }
                    break;
                case 10: // LIBERA LE RISORSE DALLA MEMORIA
                    // If the intro already released the images (imagesReleased), the release and
                    // loading backdrop are skipped.
                    if (imagesReleased == false) {
                        images.releaseResources();         // Libera le immagini dalla RAM
                        screen.drawBackdrop(canvas);       // Mostra lo sfondo di caricamento durante la liberazione
                        if (canvas.isDone()) {
                            state = 8;                     // Va al menu di aiuto o pausa
                        }
                    } else {
                        state = 8;                         // Passa direttamente al menu di aiuto
                        imagesReleased = false;
                    }
                    break;
                case 11: // CARICA LE RISORSE E TORNA AL GIOCO
                    images.loadResources();                // Carica (di nuovo) le risorse
                    screen.drawBackdrop(canvas);           // Mostra lo sfondo durante il caricamento
                    if (canvas.isDone()) {
                        state = 3;                         // Torna in stato di gioco
                    }
                    break;

                case 12: // LIBERA LE RISORSE E TORNA ALLA SCHERMATA INIZIALE
                    images.releaseResources();           // Libera le immagini dalla RAM
                    screen.drawBackdrop(canvas);           // Mostra lo sfondo durante la liberazione
                    if (canvas.isDone()) {
                        // The background is reloaded after the release, because state 2 draws it.
                        images.loadBackground();
                        state = 2;                         // Torna alla schermata iniziale
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        repaint();                          // Forza il ridisegno dello schermo
        // Every later step is queued here, after the repaint requested above, so that key events
        // are handled between steps. Any Thread.sleep inside a step delays both drawing and input
        // by that amount. The first step runs on the thread started in the constructor.
        display.callSerially(this);         // Pianifica una nuova esecuzione del metodo
    }

    /**
     * Gestisce la pressione di un tasto.
     *
     * @param keyCode Codice del tasto premuto
     */
    public void keyPressed(int keyCode) {
        System.out.println("premuto" + keyCode);

        // On the start screen any key only requests the start of the game.
        if (state == 2) {
            startPressed = true;
            return;
        } else if (state != 8) { // Se non è in modalità menu
            // Each direction accepts two codes, and handleKey always receives the keypad digit.
            // For example, both KEY_NUM4 and 2 pass 4.
            switch (keyCode) {
                case 1:
                case KEY_NUM2:
                    // Controlli giocatore
                    game.handleKey(2);
                    break;
                case 2:
                case KEY_NUM4:
                    game.handleKey(4);
                    break;
                case 5:
                case KEY_NUM6:
                    game.handleKey(6);
                    break;
                case 6:
                case KEY_NUM8:
                    game.handleKey(8);
                    break;
                case 21:
                    // Apre il menu di aiuto
                    if (counter >= 10 && state != 0) {
                        Runtime.getRuntime().gc();
                        pause = true;
                        savedState = state;
                        canvas.reset();
                        help.resetIndex();
                        if (state == 3 || state == 1) {
                            state = 10; // Vai al menu di aiuto
                        }
                    }
                    break;
                case 22:
                    // Pausa o ripresa gioco
                    if (state != 0) {
                        if (state == 3) {
                            savedState = state;
                            state = 0;
                        }
                    } else {
                        state = savedState;
                        savedState = 0;
                    }
                    break;
                case KEY_NUM1:
                    game.handleKey(1);
                    break;
                case KEY_NUM3:
                    game.handleKey(3);
                    break;
                case KEY_NUM5:
                    game.handleKey(5);
                    break;
                default:
                    break;
            }
        } else {
            // Menu di aiuto in modalità navigazione
            MenuScreen.handleKey(keyCode);
        }
    }

    /**
     * Gestisce il rilascio di un tasto.
     *
     * @param keyCode Codice del tasto rilasciato
     */
    public void keyReleased(int keyCode) {

        System.out.println("rilasciato:" + keyCode);

        // Releasing any direction key clears both speeds. KEY_NUM1 and KEY_NUM3 pass through
        // here without clearing anything.
        switch (keyCode) {
            case 1:
            case KEY_NUM2:
                if (game.player.state == 4 && game.player.state != 5) {
                    game.player.speedX = 0;
                } else {
                    game.player.speedX = 0;
                }
                game.player.speedY = 0;
                break;
            case 2:
            case 5:
            case 6:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM8:
                // gestisce il rilascio dei tasti di movimento del giocatore
                game.player.speedY = 0;
                game.player.speedX = 0;
                break;
            default:
                break;
        }

    }

    /**
     * Gestisce la ripetizione del tasto (premuto lungo).
     *
     * @param keyCode Codice del tasto
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode); // gestisce la ripetizione come una nuova pressione
    }

    /**
     * Gestisce l'uscita dall'app o la perdita del focus.
     */
    public void hideNotify() {
        // Same toggle as key 22: losing focus during play pauses it, and a notification while
        // paused restores the saved state.
        if (state != 0) {
            if (state == 3) {
                savedState = state;
                state = 0;
            }
        } else {
            state = savedState;
            savedState = 0;
        }
        super.hideNotify();
    }

    /**
     * Disegna l'immagine bufferizzata sullo schermo.
     *
     * @param g Oggetto Graphics usato per disegnare
     */
    protected void paint(Graphics g) {
        // All drawing goes to the off-screen buffer in the step methods, so paint only copies it
        // to the screen.
        g.drawImage(screen.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Disegna lo sfondo di caricamento.
     */
    public void showLoading() {
        screen.drawBackdrop(canvas);
    }

    // Esegue l'azione scelta nel menu contestuale
    public void performPendingAction() {
        // Only values 1 and 2 act; both reset the view and game, reset the loading canvas and
        // reload resources in state 9. Value 1 starts from the reset level, and value 2 from the
        // saved level.
        switch (menuIndex) {
            case 1:
                SaveData.resetLevel();
                screen.resetView();
                game.restartGame();
                canvas.reset();
                state = 9;
                break;
            case 2:
                SaveData.setLevel(SaveData.loadLevel());
                screen.resetView();
                game.restartGame();
                canvas.reset();
                state = 9;
                break;
        }
    }
}
