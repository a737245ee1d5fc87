/*
 * Stand-in for lotus.domino.Session of HCL Notes/Domino (not on any registry): a signed-in session
 * on a Domino server, served by com.lotus.standin.DominoServerStandIn.
 */
package lotus.domino;

public interface Session extends Base {

    String getUserName() throws NotesException;

    String getServerName() throws NotesException;

    Database getDatabase(String server, String db) throws NotesException;
}
