/*
 * Stand-in for lotus.domino.NotesException of HCL Notes/Domino (not on any registry): the error of
 * a Domino call, with its error number and text. (The real class extends a CORBA exception, which
 * the JDK no longer has.)
 */
package lotus.domino;

public class NotesException extends Exception {

    private static final long serialVersionUID = 1L;

    public int id;
    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }
}
