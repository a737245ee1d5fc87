/*
 * Stand-in for lotus.domino.DbDirectory of HCL Notes/Domino (not on any registry): the databases
 * of a server.
 */
package lotus.domino;

public interface DbDirectory extends Base {

    int DATABASE = 1247;

    Database getFirstDatabase(int type) throws NotesException;

    Database getNextDatabase() throws NotesException;
}
