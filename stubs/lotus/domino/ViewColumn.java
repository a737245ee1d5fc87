/*
 * Stand-in for lotus.domino.ViewColumn of HCL Notes/Domino (not on any registry): a column of a
 * view, showing an item or the value of a formula.
 */
package lotus.domino;

public interface ViewColumn extends Base {

    String getTitle() throws NotesException;

    /** The item shown, or the column's programmatic name ("$n") for a formula column. */
    String getItemName() throws NotesException;

    boolean isFormula() throws NotesException;

    String getFormula() throws NotesException;
}
