/*
 * Wraps one Domino document and streams its contents to a LotusDominoHandler as nested start/end
 * callbacks: the document, then its fields, then optionally its attachments. The constructor reads
 * the form name, universal ID, note ID and parent UNID once, up front. setViewColumn must be
 * called before parse or parseVE, because both read viewColumnNames and viewColumnTypes. parse
 * takes values from the document's own items, while parseVE takes them from a view entry's column
 * values matched by column name, so it needs the ViewEntry constructor. createDocument, update and
 * delete write back to the database, and the first two can recompute the document against its form
 * before saving.
 */
package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.ViewEntry;

public class LotusDominoDocument implements LotusDominoParser {
    private Document doc;
    private String formName;
    private String unid;
    private String punid;
    private String noteid;
    /**
     * View column names in the same positional order as ve.getColumnValues(). Only the ViewEntry
     * constructor sets this field, so hasColumnName(int) and posColumnName fail their null
     * assertion on documents built any other way.
     */
    private Vector colNames;
    /**
     * Configured output columns, paired index by index with viewColumnTypes. Both arrays stay null
     * until setViewColumn is called.
     */
    private String[] viewColumnNames;
    private int[] viewColumnTypes;
    private ViewEntry ve;
    LotusDominoDocument(Document doc) throws LotusDominoException {
        Assert.notNull(doc, "doc");
        // Tried in order, and the first non-null, non-empty value wins. For example, a document
        // whose "Form" item is empty but whose "FORM" item is "Memo" gets formName "Memo". If all
        // three are missing or empty, formName stays null.
        final String[] formNameFields = {"Form", "FORM", "$TITLE"};
        for (String formNameField: formNameFields) {
            // Runs before this.doc is assigned, which is why getFieldValue takes the document as a
            // parameter instead of reading the field.
            final String formName = getFieldValue(doc, formNameField);
            if (formName != null && formName.length() != 0) {
                this.formName = formName;
                break;
            }
        }
        try {
            this.doc = doc;
            this.unid = this.doc.getUniversalID();
            this.noteid = this.doc.getNoteID();
            this.punid = this.doc.getParentDocumentUNID();
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    /**
     * Scans every item and compares names exactly and case-sensitively. It returns the value
     * string of the first item with that name, or null when none matches.
     */
    private String getFieldValue(Document doc, String fieldName) throws LotusDominoException {
        try {
            String value = null;
            Vector items = doc.getItems();
            for (int i = 0, length = items.size(); i < length; i++) {
                Item item = (Item)items.get(i);
                if (item.getName().equals(fieldName)) {
                    value = item.getValueString();
return value;
                }
            }
return value;
        } catch (NotesException e) {
            throw  new LotusDominoException(e);
        }
    }
    Document getDocument() {
        return this.doc;
    }
    /**
     * The single-argument constructor runs first, so identity and form name are captured before
     * the view entry and column names are checked.
     */
    LotusDominoDocument(Document doc, ViewEntry ve, Vector colNames) throws LotusDominoException {
        this(doc);
        Assert.notNull(ve, "ViewEntry");
        Assert.notNull(colNames, "colNames");
        this.ve = ve;
        this.colNames = colNames;
    }
    /**
     * Builds and saves a new document. Fields whose names start with "$" are skipped, and so are
     * fields with empty content. A save that returns false raises LotusDominoException.
     */
    static LotusDominoDocument createDocument(Database db, LotusDominoField[] fields, boolean validate) throws LotusDominoException {
        Assert.notNull(db, "db");
        Assert.notNull(fields, "fields");
        try {
            Document doc = db.createDocument();
            for (int i = 0, length = fields.length; i < length; i++) {
                if (!fields[i].getName().startsWith("$") &&
                        fields[i].getContent().size() > 0) {
                    doc.appendItemValue(fields[i].getName(), fields[i].getContent());
                }
            }
            if (validate) {
                // With raiseError set to true, a form validation failure surfaces as a
                // NotesException, which the catch below rethrows as LotusDominoException.
                doc.computeWithForm(false, true);
            }
            if (!doc.save()) {
                throw new LotusDominoException(Res.getString(LocalKeys.MSG_EXCEPTION_SAVE_FAILED));
            }
            return new LotusDominoDocument(doc);
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    /**
     * Convenience overload that always asks for attachments.
     */
    public void parse(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory) throws Exception {
        parse(handler, fm, delimiter, attachmentDirectory, true);
    }
    /**
     * Emits, in order: startOfDocument, the field callbacks, optional attachment callbacks, then
     * endOfDocument. An interruption check follows once the whole document has been emitted.
     */
    public void parse(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory, boolean receiveAttachments) throws Exception {
        Assert.notNull(delimiter, "delimiter");
        Assert.notNull(attachmentDirectory, "attachmentDirectory");
        try {
            handler.startOfDocument(noteid, unid, punid);
            handler.startOfFields();
            Vector items = doc.getItems();
            // The loop starts at index 2, so the first two configured columns are never emitted
            // here. viewColumnTypes must be at least as long as viewColumnNames.
            final int length = viewColumnNames.length;
            for (int i = 2; i < length; i++) {
                final Item item = getItemByName(items, viewColumnNames[i]);
                // A configured column with no matching item is still reported, with a null value
                // and its configured type, so every document yields the same column set. For
                // example, with columns {a, b, Subject, Date} and a document lacking Date, Subject
                // comes from its item and Date is emitted as null.
                if (item == null) {
                    handler.startOfField(viewColumnNames[i], LotusDominoField.getType(viewColumnTypes[i]).toString());
                    handler.fieldValue(null);
                    handler.endOfField();
                } else if (LotusDominoField.canGetValue(item) && hasColumnName(item)) {
                        LotusDominoField ldFld = new LotusDominoField(item);
                        ldFld.parse(handler, fm, delimiter, attachmentDirectory);
                }
            }
            handler.endOfFields();
            if (receiveAttachments) {
                handler.startOfAttachments();
                LotusDominoAttachment[] attaches = getAttachments();
                for (int i = 0, length1 = attaches.length; i < length1; i++) {
                    attaches[i].parse(handler, fm, delimiter, attachmentDirectory);
                }
                handler.endOfAttachments();
            }
            handler.endOfDocument();
            // Checked once per document, so a cancellation takes effect between documents, never
            // in the middle of one.
            DataProcessingUtil.checkInterrupted();
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    /**
     * Returns the first item whose name matches exactly, or null.
     */
    private Item getItemByName(Vector items, String columnName) throws Exception {
        for (int i = 0, length = items.size(); i < length; i++) {
            Item item = (Item)items.get(i);
            if ((item).getName().equals(columnName)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Walks the view entry's column values by position. Position i maps to colNames[i], then to an
     * index in viewColumnNames, and columns that are not configured are skipped. For example, with
     * colNames {Subject, Author} and viewColumnNames {x, y, Author}, position 0 is skipped and
     * position 1 maps to pos 2, using viewColumnTypes[2].
     */
    public void parseVE(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory, boolean receiveAttachments) throws Exception {
        Assert.notNull(delimiter, "delimiter");
        Assert.notNull(attachmentDirectory, "attachmentDirectory");
        try {
            handler.startOfDocument(noteid, unid, punid);
            handler.startOfFields();
            List items = ve.getColumnValues();
            for (int i=0, length = items.size();i<length;i++) {
                Object oVal = items.get(i);
                // hasColumnName(i) and posColumnName(i) run the same scan, and pos is the value
                // actually used below.
                if (hasColumnName(i)) {
                    int pos = posColumnName(i);
                    if (pos != -1) {
                        String name = viewColumnNames[pos];
                        int fieldType = viewColumnTypes[pos];
                        LotusDominoField.Type type = LotusDominoField.getType(fieldType);
                        Vector content = null;
                        // Multi-valued columns already arrive as a Vector. A single value is
                        // wrapped in a one-element Vector, so LotusDominoField always receives a
                        // Vector.
                        if (oVal instanceof Vector) {
                            content = (Vector) oVal;
                        } else {
                            content = new Vector();
                            content.add(oVal);
                        }
                        LotusDominoField ldFld = new LotusDominoField(name, type, content);
                        ldFld.parse(handler, fm, delimiter, attachmentDirectory);
                    }
                }
            }
            handler.endOfFields();
            if (receiveAttachments) {
                handler.startOfAttachments();
                LotusDominoAttachment[] attaches = getAttachments();
                for (int i = 0, length1 = attaches.length; i < length1; i++) {
                    attaches[i].parse(handler, fm, delimiter, attachmentDirectory);
                }
                handler.endOfAttachments();
            }
            handler.endOfDocument();
            DataProcessingUtil.checkInterrupted();
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }

    /**
     * True when the item's name exactly equals any configured column name.
     */
    boolean hasColumnName(Item item) throws NotesException {
        String name = item.getName();
        for (int i = 0; i < this.viewColumnNames.length; i++) {
            String columnName = this.viewColumnNames[i];
            if (columnName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * colNames.get throws if index is beyond the view's column count.
     */
    boolean hasColumnName(int index) throws NotesException {
        Assert.notNull(this.colNames, "colNames");
        String colName = (String)this.colNames.get(index);
        for (int i = 0; i < this.viewColumnNames.length; i++) {
            if (this.viewColumnNames[i].equals(colName)) {
                return true;
            }
        }
        return false;
    }
    int posColumnName(int index) throws NotesException {
        Assert.notNull(this.colNames, "colNames");
        String colName = (String)this.colNames.get(index);
        for (int i = 0; i < this.viewColumnNames.length; i++) {
            if (this.viewColumnNames[i].equals(colName)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Stores the caller's arrays as given. parse and parseVE index viewColumnTypes with
     * viewColumnNames positions, so the two arrays must line up.
     */
    void setViewColumn(String[] viewColumnNames, int[] viewColumnTypes) {
        Assert.notNull(viewColumnNames, "viewColumnNames");
        Assert.notNull(viewColumnTypes, "viewColumnTypes");
        this.viewColumnNames = viewColumnNames;
        this.viewColumnTypes = viewColumnTypes;
    }
    String getFormName() {
        return this.formName;
    }
    String getUniversalID() {
        return this.unid;
    }
    String getNoteID() {
        return this.noteid;
    }
    String getParentDocumentUNID() {
        return this.punid;
    }
    /**
     * Replaces existing item values. Fields named with "$" or with empty content are skipped.
     * Fields whose content is not an input value are written only when
     * initialValueUpdateOptionEnabled is true.
     */
    void update(LotusDominoField[] fields, boolean validate, boolean initialValueUpdateOptionEnabled) throws LotusDominoException {
        Assert.notNull(fields, "fields");
        try {
            for (int i = 0; i < fields.length; i++) {
                if (!fields[i].getName().startsWith("$") &&
                        (fields[i].isContentInputValue() || initialValueUpdateOptionEnabled) &&
                        fields[i].getContent().size() > 0) {
                    doc.replaceItemValue(fields[i].getName(), fields[i].getContent());
                }
            }
            if (validate) {
                doc.computeWithForm(false, true);
            }
            if (!doc.save()) {
                throw new LotusDominoException(Res.getString(LocalKeys.MSG_EXCEPTION_SAVE_FAILED));
            }
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    void delete() throws LotusDominoException {
        try {
            // Passes false for Domino's force flag.
            doc.remove(false);
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    /**
     * Collects embedded objects from every rich-text item in the document. Only objects whose
     * getType() returns 1454 are wrapped as attachments. Null items and non-rich-text items are
     * skipped, and the result is an empty array when nothing qualifies.
     */
    LotusDominoAttachment[] getAttachments() throws LotusDominoException, IOException {
        final List attachmentList = new ArrayList();
        Vector v;
        Enumeration e;
        RichTextItem body;
        try {
            final Vector itemList = doc.getItems();
            final Iterator i = itemList.iterator();
            while (i.hasNext()) {
                Item item = (Item)i.next();
                if (item == null) {
                    continue;
                }
                if (item instanceof RichTextItem) {
                    body = (RichTextItem)item;
                    v = body.getEmbeddedObjects();
                    e = v.elements();
                    while (e.hasMoreElements()) {
                        final EmbeddedObject eo = (EmbeddedObject)e.nextElement();
                        final int type = eo.getType();
                        switch (type) {
                            case 1454:
                                final LotusDominoAttachment attach = new LotusDominoAttachment(eo);
                                attachmentList.add(attach);
                            default:
                                break;
                        }
                    }
                }
            }
            return (LotusDominoAttachment[])attachmentList.toArray(new LotusDominoAttachment[0]);
        } catch (NotesException ne) {
            throw new LotusDominoException(ne);
        }
    }
    /**
     * Returns true when every key appears among the field names, and therefore true for an empty
     * keys array. Duplicate field names collapse in the set.
     */
    private static boolean hasAllKeys(String[] keys, LotusDominoField[] fields) {
        Assert.notNull(fields, "fields");
        Assert.notNull(keys, "keys");
        final Set nameSet = new HashSet(fields.length);
        for (int i = 0, length = fields.length; i < length; i++) {
            nameSet.add(fields[i].getName());
        }
        for (int i = 0, length = keys.length; i < length; i++) {
            if (!nameSet.contains(keys[i])) {
                return false;
            }
        }
        return true;
    }
}
