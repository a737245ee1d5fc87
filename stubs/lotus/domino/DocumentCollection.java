/*
 * Stand-in for lotus.domino.DocumentCollection of HCL Notes/Domino (not on any registry): the
 * documents found by a search.
 */
package lotus.domino;

public interface DocumentCollection extends Base {

    int getCount() throws NotesException;

    Document getFirstDocument() throws NotesException;

    Document getNextDocument() throws NotesException;
}
