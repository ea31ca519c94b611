package unnamed;

/**
 * Execution thread.
 */
final class LauncherThread
extends Thread
{
    /**
     * Launch manager.
     */
    private final Launcher launcher;

    /**
     * Creates the thread for the given launcher.
     */
    LauncherThread(final Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    public final void run() {
        // Runs the game on this thread instead of the caller's thread.
        launcher.runGame();
    }
}
