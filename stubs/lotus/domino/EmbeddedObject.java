/*
 * Stand-in for lotus.domino.EmbeddedObject of HCL Notes/Domino (not on any registry): a file
 * attached to a rich-text item.
 */
package lotus.domino;

import java.io.InputStream;

public interface EmbeddedObject extends Base {

    int EMBED_ATTACHMENT = 1454;

    int getType() throws NotesException;

    /** The name the object is stored under. */
    String getName() throws NotesException;

    /** The name of the file it was attached from. */
    String getSource() throws NotesException;

    int getFileSize() throws NotesException;

    InputStream getInputStream() throws NotesException;
}
