import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
    public Game game;

    public GameMIDlet() {
        // Set before constructing Game, so AppHolder.midlet is already available inside Game's
        // constructor.
        AppHolder.midlet = this;
        game = new Game();

        (new Thread(this)).start();
    }

    public void startApp() {        
    }

    public void pauseApp() {
        // Only raises the flag; startApp never clears it.
        Game.paused = true;
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    // Runs the game until it finishes, then shuts the MIDlet down.
    public void run() {
        game.mainLoop();
        destroyApp(true);
    }
}
