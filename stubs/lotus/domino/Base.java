/*
 * Stand-in for lotus.domino.Base of HCL Notes/Domino (Notes.jar/NCSO.jar, not on any registry):
 * the root of the Domino objects, here in-memory ones from com.lotus.standin.DominoServerStandIn.
 */
package lotus.domino;

public interface Base {

    void recycle() throws NotesException;

    /** Recycles the Domino objects of a vector. */
    default void recycle(java.util.Vector objects) throws NotesException {
        for (Object o : objects) {
            if (o instanceof Base) {
                ((Base) o).recycle();
            }
        }
    }
}
