/*
 * Parses a Lotus Notes document XML stream through a chain of nested handlers and writes each
 * parsed document through PutData. Each startElement accepts one element name and returns the
 * handler for the next level down, following database, documents, document, fields, field and
 * value; any other name gets null. The inner classes are non-static, so they share the outer
 * counters and props. The database start tag can write DB_FILENAME into props before any document
 * is written. A DocumentContextHandler builds one NotesDocument per document element, the field
 * and value handlers fill it, and at the document's end tag it is passed to PutData and counted.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LotusNotesHelperHandler implements XmlParserHelperHandler {

    private static final int MODE_INSERT = 0;
    private static final int MODE_INSERT_UPDATE = 1;
    private static final int MODE_DELETE = 2;
    /**
     * Read from DB_FILENAME once, in the constructor, so a value that startElement later writes to
     * props does not change it.
     */
    private final String dbDisplayName;

    private final String[] keys;

    /**
     * Counts documents within the current documents element and is reset to zero at each documents
     * start tag; documentCount is the separate running total of written documents.
     */
    private int nDocs;

    /**
     * Counts start tags seen inside a fields element. It is reset when fields starts and at every
     * end tag that reaches FieldsContextHandler.
     */
    private int nFields;

    private int nAttachments;

    private int documentCount;

    private boolean isValidate;

    /**
     * The same Properties object is handed to PutData for every document and is modified by
     * startElement, so the caller sees a DB_FILENAME taken from the XML.
     */
    private Properties props;

    private NotesServer notesServer;

    public LotusNotesHelperHandler(NotesServer notesServer, Properties props,
            boolean isValidate) throws Exception {
        super();

        // Both arguments are checked before getDBDisplayName and getKeys read props.
        Assert.notNull(props, "props");
        Assert.notNull(notesServer, "notesServer");

        this.dbDisplayName = getDBDisplayName(props);
        this.keys = getKeys(props);
        this.notesServer = notesServer;
        this.isValidate = isValidate;
        this.props = props;
    }

    /**
     * Holds the number of documents for which PutData.run returned normally; if a later write
     * throws, it keeps the count reached so far.
     */
    public int getDocumentCount() {
        return documentCount;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#startElement(java.lang
     * .String, java.util.Properties)
     */
    public XmlParserHelperHandler startElement(String name, Properties atts)
            throws Exception {
        // If DB_FILENAME is blank, the path comes from the database element's name attribute and
        // replaces DB_FILENAME, which PutData opens for each document. Otherwise the display name
        // is cut down to its file path, and a blank result throws InvalidPropertyException.
        if (name.equals("database")) {
            String dbFilePath = null;

            // A whitespace-only value such as "  " also counts as blank, so the name attribute
            // becomes the path.
            if (dbDisplayName == null || dbDisplayName.trim().equals("")) {
                dbFilePath = atts.getProperty("name");
                props.setProperty(PropertyKey.DB_FILENAME.toString(), dbFilePath);
            } else {
                // In this branch dbFilePath only validates the configured name, and props is left
                // as it was.
                dbFilePath =
                        LotusNotesUtil.getFilePath(this.props
                                .getProperty(PropertyKey.DB_FILENAME
                                        .toString()));
                if (dbFilePath == null || dbFilePath.trim().equals("")) {
                    throw new InvalidPropertyException(Messages.getString(
                        "msg.exception.db.file.not.found", dbFilePath));
                }
            }
            // The children of the database element go to a handler that reacts only to documents.
            return new DocumentsContextHandler();
        }
        return null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#endElement(java.lang
     * .String)
     */
    public void endElement(String name) throws Exception {
        if (!name.equals("database")) {
            return;
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
     * .String )
     */
    public void characters(String data) {
    }

    private class DocumentsContextHandler implements XmlParserHelperHandler {
        public XmlParserHelperHandler startElement(String name, Properties atts)
                throws Exception {
            if (name.equals("documents")) {
                nDocs = 0;
                return new DocumentContextHandler();
            }
            return null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#endElement(java.lang
         * .String)
         */
        public void endElement(String name) throws Exception {
            if (!name.equals("documents")) {
                return;
            }
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
         * .String)
         */
        public void characters(String data) {
        }
    }

    private class DocumentContextHandler implements XmlParserHelperHandler {
        private NotesDocument notesDoc;

        public XmlParserHelperHandler startElement(String name, Properties atts)
                throws Exception {
            if (name.equals("document")) {
                // Counted at the start tag, before any field is parsed or the document is written.
                nDocs++;
                String unid = atts.getProperty("unid");
                String punid = atts.getProperty("punid");
                String noteid = atts.getProperty("noteid");
                // A new NotesDocument replaces the previous one, so each instance covers exactly
                // one document element. An absent unid, punid or noteid attribute is set as null,
                // because Properties.getProperty returns null for a missing key.
                notesDoc = new NotesDocument();
                notesDoc.setUnid(unid);
                notesDoc.setPunid(punid);
                notesDoc.setNoteid(noteid);
                return new FieldsContextHandler(notesDoc);
            }
            return null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#endElement(java.lang
         * .String)
         */
        public void endElement(String name) throws Exception {
            if (!name.equals("document")) {
                return;
            }
            // The write happens only at the document's end tag, after all its fields have been
            // added. documentCount goes up only if run returns without throwing.
            PutData obj = new PutData();
            obj.run(notesServer, notesDoc, props, isValidate);
            documentCount++;

        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
         * .String)
         */
        public void characters(String data) {
        }

    }

    private class FieldsContextHandler implements XmlParserHelperHandler {
        private final NotesDocument document;

        private final List fieldList = new ArrayList();

        FieldsContextHandler(NotesDocument notesDoc) {
            this.document = notesDoc;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#startElement(java
         * .lang.String, java.util.Properties)
         */
        public XmlParserHelperHandler startElement(String name, Properties atts)
                throws Exception {
            if (name.equals("fields")) {
                // Each fields element gets its own FieldContextHandler, bound to the same
                // NotesDocument.
                nFields = 0;
                return new FieldContextHandler(this.document);
            }
            return null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#endElement(java.lang
         * .String)
         */
        public void endElement(String name) throws Exception {
            // The reset runs before the name check, so every end tag that reaches this handler
            // clears the counter.
            nFields = 0;
            if (!name.equals("fields")) {
                return;
            }

            if (!name.equals("attachments")) {
                return;
            }
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
         * .String)
         */
        public void characters(String data) {
        }
    }

    private class FieldContextHandler implements XmlParserHelperHandler {

        private NotesDocument notesDoc;

        private NotesField notesField;

        FieldContextHandler(NotesDocument notesDoc) {
            this.notesDoc = notesDoc;
        }

        /**
         * Counts every child start tag, then ignores any tag that is not a field, and any field
         * without a type or a name. For a rejected field, notesField is null and endElement adds
         * nothing.
         */
        public XmlParserHelperHandler startElement(String name, Properties atts)
                throws Exception {

            // 文書のフィールド処理

            nFields++;

            // フィールドがField型のとき（datatagのとき）はvalueを読み込んでコンテンツに設定

            if (!name.equals("field")) {
                return null;
            }
            // Cleared first, so that a field rejected below is not added at its end tag with the
            // previous field's object.
            notesField = null;

            // フィールド・タイプが必須となる

            String fieldType = atts.getProperty("type");
            if (fieldType == null || fieldType.equals("")) {
                return null;
            }

            String fieldName = atts.getProperty("name");
            if (fieldName == null || fieldName.equals("")) {
                return null;
            }

            notesField = new NotesField(fieldName, fieldType);
            // An accepted field gets a ValueContextHandler that collects the contents of its value
            // elements.
            return new ValueContextHandler(notesField);
        }

        /*
         * (非 Javadoc)
         * 
         * @see xml.XmlParserHelperHandler#endElement(java.lang.String)
         */
        public void endElement(String name) throws Exception {
            // A null notesField means the start tag was rejected for a missing type or name.
            if (!name.equals("field") || notesField == null) {
                return;
            }

            // フィールドをセットする（内部の文書オブジェクトから参照するためのフィールド・リストにセットする）
            String fieldName = notesField.getName();
            // Names that start with $, for example a field named $abc, are parsed but never added
            // to the document.
            if (!fieldName.startsWith("$")) {
                notesDoc.addField(notesField);
            }
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
         * .String)
         */
        public void characters(String data) {
        }
    }

    private class ValueContextHandler implements XmlParserHelperHandler {
        private final NotesField notesField;

        /**
         * True only between a value start tag and its end tag; it guards both the buffer and
         * addContent.
         */
        private boolean inValueElement;

        private StringBuffer buf;

        public ValueContextHandler(NotesField notesField) {
            this.notesField = notesField;
            this.inValueElement = false;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#startElement(java
         * .lang.String, java.util.Properties)
         */
        public XmlParserHelperHandler startElement(String name, Properties atts)
                throws Exception {
            if (name.equals("value")) {
                this.inValueElement = true;
                // A fresh buffer for each value keeps values apart: two value elements in one
                // field give two addContent calls.
                this.buf = new StringBuffer();
                // Returning this keeps the same handler for the value's text and its end tag.
                return this;
            }
            return null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#endElement(java.lang
         * .String)
         */
        public void endElement(String name) throws Exception {
            if (!name.equals("value")) {
                return;
            }
            if (inValueElement) {
                notesField.addContent(buf.toString());
                inValueElement = false;
            }
        }

        /*
         * (非 Javadoc)
         * 
         * @see
         * com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler#characters(java.lang
         * .String)
         */
        public void characters(String data) {
            if (inValueElement) {
                // Text for one value can arrive across several calls, so it is appended rather
                // than assigned: "ab" followed by "c" gives "abc".
                buf.append(data);
            }
        }
    }

    private static String getDBDisplayName(Properties props) throws Exception {
        // Reads the same DB_FILENAME key that startElement may overwrite; the value returned here
        // is the one set before parsing.
        return PropertyUtil.getProperty(props, PropertyKey.DB_FILENAME);
    }

    private static String[] getKeys(Properties props) throws Exception {
        return PropertyUtil.getValues(props, PropertyKey.NUMBER_OF_KEYS,
            PropertyKey.KEY_NAME);
    }
}
