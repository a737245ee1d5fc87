/*
 * Stand-in for lotus.domino.NoteCollection of HCL Notes/Domino (not on any registry): the note IDs
 * of the design notes or documents of a database, optionally picked by a selection formula.
 */
package lotus.domino;

public interface NoteCollection extends Base {

    void setSelectDocuments(boolean flag) throws NotesException;

    void setSelectViews(boolean flag) throws NotesException;

    void setSelectForms(boolean flag) throws NotesException;

    void setSelectionFormula(String formula) throws NotesException;

    void buildCollection() throws NotesException;

    int getCount() throws NotesException;

    String getFirstNoteID() throws NotesException;

    String getNextNoteID(String noteId) throws NotesException;
}
