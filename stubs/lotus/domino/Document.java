/*
 * Stand-in for lotus.domino.Document of HCL Notes/Domino (not on any registry): a note of an
 * in-memory database, with its items.
 */
package lotus.domino;

import java.util.Vector;

/**
 * Declares only part of lotus.domino.Document; the real interface has many more methods, such as
 * getItemValueString.
 */
public interface Document extends Base {

    String getUniversalID() throws NotesException;

    String getNoteID() throws NotesException;

    String getParentDocumentUNID() throws NotesException;

    boolean isDeleted() throws NotesException;

    DateTime getCreated() throws NotesException;

    DateTime getLastModified() throws NotesException;

    boolean hasItem(String name) throws NotesException;

    Item getFirstItem(String name) throws NotesException;

    Vector getItems() throws NotesException;

    Vector getItemValue(String name) throws NotesException;

    Item replaceItemValue(String name, Object value) throws NotesException;

    RichTextItem createRichTextItem(String name) throws NotesException;

    void makeResponse(Document parent) throws NotesException;

    boolean computeWithForm(boolean doDataTypes, boolean raiseError) throws NotesException;

    boolean save(boolean force, boolean makeResponse) throws NotesException;

    boolean remove(boolean force) throws NotesException;
}
