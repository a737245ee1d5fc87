/*
 * Stand-in for lotus.domino.Base of HCL Notes/Domino (Notes.jar/NCSO.jar, not on any registry):
 * the root of the Domino objects, here in-memory ones from com.lotus.standin.DominoServerStandIn.
 */
package lotus.domino;

public interface Base {

    void recycle() throws NotesException;
}
