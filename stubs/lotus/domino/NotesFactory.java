/*
 * Stand-in for lotus.domino.NotesFactory of HCL Notes/Domino (not on any registry): opens a session
 * on a Domino server, here one of the in-memory servers of com.lotus.standin.DominoServerStandIn.
 */
package lotus.domino;

import com.lotus.standin.DominoServerStandIn;

public class NotesFactory {

    public static Session createSession(String host, String user, String passwd) throws NotesException {
        return DominoServerStandIn.signIn(host, user, passwd);
    }

    /** The session of the local Notes client, on a thread readied by NotesThread. */
    public static Session createSession() throws NotesException {
        if (!NotesThread.isInitialized()) {
            throw new NotesException(DominoServerStandIn.NOTES_ERR_NOT_INITIALIZED, "Notes thread not initialized");
        }
        return DominoServerStandIn.localSession();
    }
}
