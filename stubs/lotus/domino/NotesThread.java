/*
 * Stand-in for lotus.domino.NotesThread of HCL Notes/Domino (not on any registry): readies the
 * current thread for local Notes calls and releases it again.
 */
package lotus.domino;

public class NotesThread {

    private static final ThreadLocal<int[]> INITS = ThreadLocal.withInitial(() -> new int[1]);

    public static void sinitThread() {
        INITS.get()[0]++;
    }

    public static void stermThread() {
        if (INITS.get()[0] > 0) {
            INITS.get()[0]--;
        }
    }

    /** Whether the current thread has been readied (stand-in only). */
    public static boolean isInitialized() {
        return INITS.get()[0] > 0;
    }
}
