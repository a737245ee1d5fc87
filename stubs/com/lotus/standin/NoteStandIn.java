/*
 * Stand-in for a HCL Notes/Domino note (proprietary, no registry serves it): a document, or the
 * design note of a view or form, of an in-memory database, with its items.
 */
package com.lotus.standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

public class NoteStandIn implements Document {

    /** Note classes. */
    static final int DOCUMENT = 1;
    static final int FORM = 4;
    static final int VIEW = 8;

    final DatabaseStandIn db;
    final int kind;
    private final String unid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    private int noteId;
    private boolean deleted;
    private final Date created = new Date();
    private Date modified = created;
    private final Map<String, ItemStandIn> items = new LinkedHashMap<>();
    /** The view of a view's design note. */
    ViewStandIn view;
    /** The fields a form requires (design note of a form). */
    private final List<String> required = new ArrayList<>();

    NoteStandIn(DatabaseStandIn db, int kind) {
        this.db = db;
        this.kind = kind;
    }

    /** Makes a field of this form required: computeWithForm refuses documents without it. */
    public NoteStandIn require(String field) {
        required.add(field);
        return this;
    }

    String fullText() {
        StringBuilder sb = new StringBuilder();
        for (ItemStandIn item : items.values()) {
            sb.append(item.getText()).append('\n');
        }
        return sb.toString();
    }

    public String getUniversalID() {
        return unid;
    }

    public String getNoteID() {
        return Integer.toHexString(noteId).toUpperCase(Locale.ROOT);
    }

    public String getParentDocumentUNID() {
        Vector ref = getItemValue("$REF");
        return ref.isEmpty() ? "" : String.valueOf(ref.get(0));
    }

    public boolean isDeleted() {
        return deleted;
    }

    public DateTime getCreated() {
        return new SessionStandIn.DateTimeStandIn(created);
    }

    public DateTime getLastModified() {
        return new SessionStandIn.DateTimeStandIn(modified);
    }

    public boolean hasItem(String name) {
        return items.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public Item getFirstItem(String name) {
        return items.get(name.toLowerCase(Locale.ROOT));
    }

    public Vector getItems() {
        return new Vector<Item>(items.values());
    }

    public Vector getItemValue(String name) {
        ItemStandIn item = items.get(name.toLowerCase(Locale.ROOT));
        return item == null ? new Vector() : item.getValues();
    }

    /** Sets an item from a text, number, DateTime or Date value or a Vector of them. */
    public Item replaceItemValue(String name, Object value) throws NotesException {
        Vector<Object> values = new Vector<>();
        if (value instanceof Vector) {
            values.addAll((Vector<?>) value);
        } else {
            values.add(value);
        }
        int type = Item.TEXT;
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v instanceof Number) {
                values.set(i, ((Number) v).doubleValue());
                type = Item.NUMBERS;
            } else if (v instanceof Date || v instanceof DateTime) {
                values.set(i, v instanceof Date ? new SessionStandIn.DateTimeStandIn((Date) v) : v);
                type = Item.DATETIMES;
            } else if (v != null && !(v instanceof String)) {
                throw new NotesException(DominoServerStandIn.NOTES_ERR_FORMULA, "Unsupported data type: " + v.getClass().getName());
            }
        }
        ItemStandIn item = new ItemStandIn(name, type, values);
        items.put(name.toLowerCase(Locale.ROOT), item);
        return item;
    }

    public RichTextItem createRichTextItem(String name) {
        ItemStandIn item = new ItemStandIn(name, Item.RICHTEXT, new Vector<>());
        items.put(name.toLowerCase(Locale.ROOT), item);
        return item;
    }

    public void makeResponse(Document parent) throws NotesException {
        replaceItemValue("$REF", parent.getUniversalID());
    }

    public boolean computeWithForm(boolean doDataTypes, boolean raiseError) throws NotesException {
        // Only the form's required fields are checked and doDataTypes is ignored, whereas Domino
        // runs the form's default value, translation and validation formulas on the document.
        Vector form = getItemValue("Form");
        NoteStandIn design = form.isEmpty() ? null : db.form(String.valueOf(form.get(0)));
        if (design != null) {
            for (String field : design.required) {
                Vector values = getItemValue(field);
                if (values.isEmpty() || values.get(0) == null || String.valueOf(values.get(0)).trim().isEmpty()) {
                    if (raiseError) {
                        throw new NotesException(DominoServerStandIn.NOTES_ERR_VALIDATION, "Field " + field + " is required");
                    }
                    // The kind, class and object name arguments are ignored: this stub always
                    // stores a file attachment, whereas Domino can also embed or link an OLE
                    // object for EMBED_OBJECT and EMBED_OBJECTLINK.
                    return false;
                }
            }
        }
        return true;
    }

    public boolean save(boolean force, boolean makeResponse) throws NotesException {
        // force and makeResponse are ignored here. In Domino they decide what happens when the
        // document was changed elsewhere after it was opened.
        if (deleted) {
            throw new NotesException(DominoServerStandIn.NOTES_ERR_DELETED, "Document has been deleted");
        }
        modified = new Date();
        if (noteId == 0) {
            noteId = db.nextNoteId();
            synchronized (db.notes) {
                db.notes.put(noteId, this);
            }
        }
        return true;
    }

    public boolean remove(boolean force) throws NotesException {
        if (deleted) {
            throw new NotesException(DominoServerStandIn.NOTES_ERR_DELETED, "Document has been deleted");
        }
        deleted = true;
        items.clear();
        return true;
    }

    public void recycle() {
    }
}
