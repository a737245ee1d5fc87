/*
 * Stand-in for lotus.domino.Item of HCL Notes/Domino (not on any registry): a named item of a
 * document with its type and values.
 */
package lotus.domino;

import java.util.Vector;

public interface Item extends Base {

    int RICHTEXT = 1;
    int NUMBERS = 768;
    int DATETIMES = 1024;
    int TEXT = 1280;

    String getName() throws NotesException;

    int getType() throws NotesException;

    Vector getValues() throws NotesException;

    String getText() throws NotesException;
}
