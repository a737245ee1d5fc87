/*
 * Stand-in for lotus.domino.Database of HCL Notes/Domino (not on any registry): a database of the
 * in-memory Domino server.
 */
package lotus.domino;

public interface Database extends Base {

    String getFileName() throws NotesException;

    String getTitle() throws NotesException;

    boolean isOpen() throws NotesException;
}
