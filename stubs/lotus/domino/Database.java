/*
 * Stand-in for lotus.domino.Database of HCL Notes/Domino (not on any registry): a database of the
 * in-memory Domino server.
 */
package lotus.domino;

import java.util.Vector;

public interface Database extends Base {

    String getFileName() throws NotesException;

    String getFilePath() throws NotesException;

    String getTitle() throws NotesException;

    boolean isOpen() throws NotesException;

    View getView(String name) throws NotesException;

    Vector getViews() throws NotesException;

    Document createDocument() throws NotesException;

    Document getDocumentByID(String noteId) throws NotesException;

    Document getDocumentByUNID(String unid) throws NotesException;

    NoteCollection createNoteCollection(boolean selectAll) throws NotesException;

    DocumentCollection FTSearch(String query, int max) throws NotesException;
}
