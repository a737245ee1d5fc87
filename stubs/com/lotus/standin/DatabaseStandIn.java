/*
 * Stand-in for a HCL Notes/Domino database (proprietary, no registry serves it): the notes of one
 * database file of an in-memory Domino server - documents, views and forms - by note ID.
 */
package com.lotus.standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NoteCollection;
import lotus.domino.NotesException;
import lotus.domino.View;

public class DatabaseStandIn implements Database {

    private final DominoServerStandIn server;
    private final String file;
    final Map<Integer, NoteStandIn> notes = new LinkedHashMap<>();
    private int lastNoteId = 0x8F2;

    DatabaseStandIn(DominoServerStandIn server, String file) {
        this.server = server;
        this.file = file;
    }

    synchronized int nextNoteId() {
        return lastNoteId += 4;
    }

    /** Adds a saved document of the given form with items given as name, value pairs. */
    public NoteStandIn addDocument(String form, Object... items) throws NotesException {
        NoteStandIn doc = new NoteStandIn(this, NoteStandIn.DOCUMENT);
        doc.replaceItemValue("Form", form);
        for (int i = 0; i < items.length; i += 2) {
            doc.replaceItemValue((String) items[i], items[i + 1]);
        }
        doc.save(true, false);
        return doc;
    }

    /** Adds a view whose selection formula picks its documents ("Name" or "Name|Alias"). */
    public ViewStandIn addView(String name, String selection) throws NotesException {
        NoteStandIn design = new NoteStandIn(this, NoteStandIn.VIEW);
        design.replaceItemValue("$TITLE", name);
        design.save(true, false);
        return new ViewStandIn(design, selection);
    }

    /** Adds a form ("Name" or "Name|Alias"); its fields are then added as items with a type. */
    public NoteStandIn addForm(String name) throws NotesException {
        NoteStandIn design = new NoteStandIn(this, NoteStandIn.FORM);
        Vector<String> titles = new Vector<>();
        for (String title : name.split("\\|")) {
            titles.add(title);
        }
        design.replaceItemValue("$TITLE", titles);
        design.save(true, false);
        return design;
    }

    List<NoteStandIn> notes(int kind) {
        List<NoteStandIn> list = new ArrayList<>();
        synchronized (notes) {
            for (NoteStandIn note : notes.values()) {
                if (note.kind == kind && !note.isDeleted()) {
                    list.add(note);
                }
            }
        }
        return list;
    }

    NoteStandIn form(String name) {
        for (NoteStandIn form : notes(NoteStandIn.FORM)) {
            for (Object title : form.getItemValue("$TITLE")) {
                if (String.valueOf(title).equalsIgnoreCase(name)) {
                    return form;
                }
            }
        }
        return null;
    }

    public String getFileName() {
        return file;
    }

    public String getFilePath() {
        return file;
    }

    public String getTitle() {
        return server.databases.get(file);
    }

    public boolean isOpen() {
        return server.databases.containsKey(file);
    }

    private void checkOpen() throws NotesException {
        if (!isOpen()) {
            throw new NotesException(DominoServerStandIn.NOTES_ERR_DB_NOT_OPEN, "Database " + file + " has not been opened yet");
        }
    }

    public View getView(String name) throws NotesException {
        checkOpen();
        for (Object v : getViews()) {
            ViewStandIn view = (ViewStandIn) v;
            for (String title : view.getName().split("\\|")) {
                if (title.trim().equalsIgnoreCase(name.trim())) {
                    return view;
                }
            }
        }
        return null;
    }

    public Vector getViews() throws NotesException {
        checkOpen();
        Vector<View> views = new Vector<>();
        for (NoteStandIn design : notes(NoteStandIn.VIEW)) {
            views.add(design.view);
        }
        return views;
    }

    public Document createDocument() throws NotesException {
        checkOpen();
        return new NoteStandIn(this, NoteStandIn.DOCUMENT);
    }

    public Document getDocumentByID(String noteId) throws NotesException {
        checkOpen();
        synchronized (notes) {
            return notes.get(Integer.parseInt(noteId, 16));
        }
    }

    public Document getDocumentByUNID(String unid) throws NotesException {
        checkOpen();
        synchronized (notes) {
            for (NoteStandIn note : notes.values()) {
                if (note.getUniversalID().equalsIgnoreCase(unid)) {
                    return note;
                }
            }
        }
        throw new NotesException(DominoServerStandIn.NOTES_ERR_INVALID_ID, "Invalid universal id");
    }

    public NoteCollection createNoteCollection(boolean selectAll) throws NotesException {
        checkOpen();
        return new NoteCollection() {
            private boolean documents = selectAll;
            private boolean views = selectAll;
            private boolean forms = selectAll;
            private String formula;
            private final List<String> ids = new ArrayList<>();

            public void setSelectDocuments(boolean flag) {
                documents = flag;
            }

            public void setSelectViews(boolean flag) {
                views = flag;
            }

            public void setSelectForms(boolean flag) {
                forms = flag;
            }

            public void setSelectionFormula(String f) {
                formula = f;
            }

            public void buildCollection() throws NotesException {
                FormulaStandIn selection = formula == null ? null : new FormulaStandIn(formula);
                ids.clear();
                synchronized (notes) {
                    for (NoteStandIn note : new ArrayList<>(notes.values())) {
                        boolean kind = note.kind == NoteStandIn.DOCUMENT ? documents : note.kind == NoteStandIn.VIEW ? views : forms;
                        if (kind && !note.isDeleted() && (note.kind != NoteStandIn.DOCUMENT || selection == null || selection.selects(note))) {
                            ids.add(note.getNoteID());
                        }
                    }
                }
            }

            public int getCount() {
                return ids.size();
            }

            public String getFirstNoteID() {
                return ids.isEmpty() ? "" : ids.get(0);
            }

            public String getNextNoteID(String noteId) {
                int i = ids.indexOf(noteId);
                return i < 0 || i + 1 >= ids.size() ? "" : ids.get(i + 1);
            }

            public void recycle() {
            }
        };
    }

    /** Full-text search: the documents whose text holds every word of the query (any case). */
    public DocumentCollection FTSearch(String query, int max) throws NotesException {
        // Each whitespace-separated token of the query only has to occur as a substring of some
        // item's text. Operators such as AND or OR and wildcards therefore count as plain words
        // here, unlike Domino's full-text query syntax, which works on a full-text index.
        checkOpen();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Document> found = new ArrayList<>();
        for (NoteStandIn doc : notes(NoteStandIn.DOCUMENT)) {
            String text = doc.fullText().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all && (max <= 0 || found.size() < max)) {
                found.add(doc);
            }
        }
        return collection(found);
    }

    static DocumentCollection collection(List<Document> docs) {
        return new DocumentCollection() {
            private Iterator<Document> it;

            public int getCount() {
                return docs.size();
            }

            public Document getFirstDocument() {
                it = docs.iterator();
                return getNextDocument();
            }

            public Document getNextDocument() {
                return it != null && it.hasNext() ? it.next() : null;
            }

            public void recycle() {
            }
        };
    }

    /**
     * Does nothing in this stub, whereas in Domino recycle frees the native back-end object.
     */
    public void recycle() {
    }
}
