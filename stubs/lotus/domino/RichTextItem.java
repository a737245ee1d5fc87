/*
 * Stand-in for lotus.domino.RichTextItem of HCL Notes/Domino (not on any registry): a rich-text
 * item holding text and attached files.
 */
package lotus.domino;

import java.util.Vector;

public interface RichTextItem extends Item {

    void appendText(String text) throws NotesException;

    EmbeddedObject embedObject(int type, String cls, String source, String name) throws NotesException;

    Vector getEmbeddedObjects() throws NotesException;
}
