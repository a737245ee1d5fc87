/*
 * Stand-in for lotus.domino.Session of HCL Notes/Domino (not on any registry): a signed-in session
 * on a Domino server, served by com.lotus.standin.DominoServerStandIn.
 */
package lotus.domino;

import java.util.Vector;

public interface Session extends Base {

    String getUserName() throws NotesException;

    String getServerName() throws NotesException;

    Database getDatabase(String server, String db) throws NotesException;

    DbDirectory getDbDirectory(String server) throws NotesException;

    /** Evaluates a formula, on a document when one is given; a SELECT gives 1 or 0. */
    Vector evaluate(String formula, Document doc) throws NotesException;

    DateTime createDateTime(java.util.Date date) throws NotesException;
}
