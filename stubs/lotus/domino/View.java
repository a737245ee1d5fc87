/*
 * Stand-in for lotus.domino.View of HCL Notes/Domino (not on any registry): a view of an
 * in-memory database, its columns and the documents its selection formula picks.
 */
package lotus.domino;

import java.util.Vector;

public interface View extends Base {

    String getName() throws NotesException;

    String getUniversalID() throws NotesException;

    Vector getColumns() throws NotesException;

    Document getFirstDocument() throws NotesException;

    Document getNextDocument(Document doc) throws NotesException;
}
