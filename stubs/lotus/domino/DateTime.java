/*
 * Stand-in for lotus.domino.DateTime of HCL Notes/Domino (not on any registry): a date-time value.
 */
package lotus.domino;

public interface DateTime extends Base {

    java.util.Date toJavaDate() throws NotesException;
}
