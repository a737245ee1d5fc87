/*
 * Stand-in for a HCL Notes/Domino view (proprietary, no registry serves it): its columns and the
 * documents of its database that its selection formula picks, in the order they were saved.
 */
package com.lotus.standin;

import java.util.List;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewColumn;

public class ViewStandIn implements View {

    private final NoteStandIn design;
    private final FormulaStandIn selection;
    private final Vector<ViewColumn> columns = new Vector<>();

    ViewStandIn(NoteStandIn design, String selection) throws NotesException {
        this.design = design;
        this.selection = new FormulaStandIn(selection);
        design.view = this;
    }

    /** Adds a column showing an item. */
    public ViewStandIn column(String title, String itemName) {
        return add(title, itemName, null);
    }

    /** Adds a column showing the value of a formula; its programmatic name is "$n". */
    public ViewStandIn formulaColumn(String title, String formula) {
        return add(title, "$" + (columns.size() + 1), formula);
    }

    private ViewStandIn add(String title, String itemName, String formula) {
        columns.add(new ViewColumn() {
            public String getTitle() {
                return title;
            }

            public String getItemName() {
                return itemName;
            }

            public boolean isFormula() {
                return formula != null;
            }

            public String getFormula() {
                return formula == null ? "" : formula;
            }

            public void recycle() {
            }
        });
        return this;
    }

    public String getName() {
        return String.valueOf(design.getItemValue("$TITLE").get(0));
    }

    public String getUniversalID() {
        return design.getUniversalID();
    }

    public Vector getColumns() {
        return new Vector<>(columns);
    }

    private List<NoteStandIn> documents() throws NotesException {
        List<NoteStandIn> docs = design.db.notes(NoteStandIn.DOCUMENT);
        docs.removeIf(d -> {
            try {
                return !selection.selects(d);
            } catch (NotesException e) {
                return true;
            }
        });
        return docs;
    }

    public Document getFirstDocument() throws NotesException {
        List<NoteStandIn> docs = documents();
        return docs.isEmpty() ? null : docs.get(0);
    }

    public Document getNextDocument(Document doc) throws NotesException {
        List<NoteStandIn> docs = documents();
        int i = docs.indexOf(doc);
        return i < 0 || i + 1 >= docs.size() ? null : docs.get(i + 1);
    }

    /**
     * recycle does nothing in this stub. In Notes it frees the view's backend handle.
     */
    public void recycle() {
    }
}
