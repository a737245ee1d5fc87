/*
 * Builds one of three LotusDominoParser implementations, chosen by the select-method property:
 * key-filtered view entries, a Notes formula search, or a full-text search. Each parser brackets
 * its output with startOfDatabase/startOfDocuments and endOfDocuments/endOfDatabase. For each
 * selected document it wraps the document in LotusDominoDocument, applies the configured view
 * columns and lets that wrapper emit the fields. The view parser emits values from the view
 * entry's columns. The formula and full-text parsers search the database directly and keep only
 * documents whose form name exactly equals the configured one.
 */
package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

class LotusDominoParserFactory {
    /**
     * Reads the shared settings first, then compares the select-method value against localized
     * resource strings to decide which parser to build. Any other value raises
     * InvalidPropertyConfigurationException naming both the property and the value.
     */
    static LotusDominoParser createParser(Database db, Properties props, String[] viewColumnNames, int[] viewColumnTypes, OperationContext context) throws Exception {
        Assert.notNull(db, "db");
        Assert.notNull(props, "props");

        final String delimiter =
            PropertyUtil.getProperty(props, PropertyKey.DELIMITER);
        final boolean receiveAttachments =
            Boolean.parseBoolean(PropertyUtil.getProperty(props, PropertyKey.RECEIVE_ATTACHMENTS));
        final String attachmentDirectory =
            PropertyUtil.getProperty(props, PropertyKey.ATTACHMENT_DIRECTORY.toString(), receiveAttachments);
        final String method = PropertyUtil.getProperty(props, PropertyKey.SELECT_METHOD);
        if (method.equals(Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_VIEW))) {
            final String viewName = PropertyUtil.getProperty(props, PropertyKey.VIEW_NAME);
            // Key names map to the values that view columns must equal. The count and names come
            // from the NUMBER_OF_KEYS, KEY_NAME and VALUE properties.
            final Map key =
                PropertyUtil.getHash(props, PropertyKey.NUMBER_OF_KEYS, PropertyKey.KEY_NAME, PropertyKey.VALUE);
            return new ViewParser(db, viewName, key, viewColumnNames, viewColumnTypes, delimiter, attachmentDirectory, receiveAttachments);
        } else if (method.equals(Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_NOTES_FORMULA))) {
            final String formName = PropertyUtil.getProperty(props, PropertyKey.FORM_NAME);
            final String formula = PropertyUtil.getProperty(props, PropertyKey.NOTES_FORMULA);
            // Defaults to 0 when unset. The formula loop treats 0 or any negative value as no cap
            // on emitted documents.
            final int max = PropertyUtil.getIntegerValue(props, PropertyKey.MAX_DOCUMENTS, 0);
            return new FormulaParser(db, formula, max, viewColumnNames, viewColumnTypes, formName, delimiter, attachmentDirectory, receiveAttachments);
        } else if (method.equals(Res.getString(LocalKeys.PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH))) {
            final String formName = PropertyUtil.getProperty(props, PropertyKey.FORM_NAME);
            final String query = PropertyUtil.getProperty(props, PropertyKey.KEYWORD);
            final int max = PropertyUtil.getIntegerValue(props, PropertyKey.MAX_DOCUMENTS, 0);
            return new QueryParser(db, query, max, viewColumnNames, viewColumnTypes, formName, delimiter, attachmentDirectory, receiveAttachments);
        } else {
            throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.PROP_ILLEGAL_VALUE, new Object[] {PropertyKey.SELECT_METHOD.toString(), method}));
        }
    }
    /**
     * Maps each key name to the position of the first equal entry in the view's column names,
     * following keyMap's key iteration order. For example, columns {Dept, Name, Age} with the
     * single key Age give {2}. A key that is not a column name raises
     * InvalidPropertyConfigurationException.
     */
    private static int[] getKeyIndex(Vector colName, Map keyMap) throws InvalidPropertyConfigurationException {
        Assert.notNull(colName, "colName");
        Assert.notNull(keyMap, "keyMap");
        String[] keyNames = (String[])keyMap.keySet().toArray(new String[0]);
        int[] keyIndex = new int[keyNames.length];
        for(int idx = 0; idx < keyNames.length; idx++){
            if(colName.contains(keyNames[idx])){
                for(int i=0,length=colName.size();i<length;i++){
                    if(colName.elementAt(i).equals(keyNames[idx])){
                        keyIndex[idx] = i;
                        break;
                    }
                }
            }
            else{
                throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.MSG_EXCEPTION_KEY_NAME_NOT_FOUND, new Object[] {keyNames[idx]}));
            }
        }
        return keyIndex;
    }
    /**
     * Selects view entries whose key columns all equal the configured key values, and emits their
     * values through LotusDominoDocument.parseVE.
     */
    private static final class ViewParser implements LotusDominoParser {
        private final Database db;
        private final String viewName;
        private final Map keyMap;
        private final String[] viewColumnNames;
        private final int[] viewColumnTypes;
        private final String delimiter;
        private final String attachmentDirectory;
        private final boolean receiveAttachments;
        ViewParser(Database db, String viewName, Map keyMap, String[] viewColumnNames, int[] viewColumnTypes, String delimiter, String attachmentDirectory, boolean receiveAttachments) {
            Assert.notNull(db, "db");
            Assert.notNullNorBlank(viewName, "viewName");
            Assert.notNull(keyMap, "keyMap");
            Assert.notNull(viewColumnNames, "viewColumnNames");
            Assert.notNull(viewColumnTypes, "viewColumnTypes");
            this.db = db;
            this.viewName = viewName;
            this.keyMap = keyMap;
            this.viewColumnNames = viewColumnNames;
            this.viewColumnTypes = viewColumnTypes;
            this.delimiter = delimiter;
            this.attachmentDirectory = attachmentDirectory;
            this.receiveAttachments = receiveAttachments;
        }
        public void setFormName(String formName) {
        }
        /**
         * The delimiter and attachmentDirectory passed to this method are what the documents
         * receive. The copies stored by the constructor are not read here.
         */
        public void parse(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory) throws Exception {
            handler.startOfDatabase(this.db.getFilePath(), this.db.getTitle());
            final View view = this.db.getView(this.viewName);
            // By this point startOfDatabase has already been sent to the handler.
            if (view == null) {
                throw new InvalidPropertyConfigurationException(Res.getString(LocalKeys.MSG_EXCEPTION_VIEW_NOT_FOUND, new Object[] {this.viewName}));
            }
            final Vector colName = view.getColumnNames();
            // Key positions are resolved once, before scanning, so a missing key column fails
            // before any document callbacks.
            final int[] keyIndex = LotusDominoParserFactory.getKeyIndex(colName, this.keyMap);
            // All entries are read and filtered against the key values below
            final ViewEntryCollection vec = view.getAllEntries();
            handler.startOfDocuments();
            for (ViewEntry ve = vec.getFirstEntry();ve != null; ve = vec.getNextEntry()) {
                // An entry matches only if every key matches, and a single mismatch clears
                // isMatch.
                boolean isMatch = true;
                Vector colVal = ve.getColumnValues();
                for(int i=0, length=keyIndex.length;i<length;i++){
                    // Numeric column values are compared as doubles after parsing the configured
                    // string. For example, key "30" matches a column value of 30.0, whereas a
                    // string comparison would test "30" against "30.0" and fail. A non-numeric key
                    // value against a numeric column throws NumberFormatException.
                    if(colVal.elementAt(keyIndex[i]) instanceof Double){
                        if(new Double((String)this.keyMap.get(colName.elementAt(keyIndex[i]))).doubleValue()!=((Double)colVal.elementAt(keyIndex[i])).doubleValue()){
                            isMatch = false;
                        }
                    }
                    else{
                        // Non-numeric column values are compared through toString(), exactly and
                        // case-sensitively.
                        if(!this.keyMap.get(colName.elementAt(keyIndex[i])).equals(colVal.elementAt(keyIndex[i]).toString())){
                            isMatch = false;
                        }
                    }
                }
                if(isMatch){
                    final Document doc = ve.getDocument();
                    // Entries that return no document produce no output.
                    if (doc != null) {
                        final LotusDominoDocument ldDoc = new LotusDominoDocument(doc, ve, colName);
                        ldDoc.setViewColumn(this.viewColumnNames, this.viewColumnTypes);
                        ldDoc.parseVE(handler, fm, delimiter, attachmentDirectory, this.receiveAttachments);
                    }
                }
            }
            handler.endOfDocuments();
            // Releases the Domino back-end handle for the entry collection once every entry has
            // been processed.
            vec.recycle();
            handler.endOfDatabase();
        }
    }
    /**
     * Runs a Notes formula search and emits, through parse, each document whose form name equals
     * formName.
     */
    private static final class FormulaParser implements LotusDominoParser {
        private final Database db;
        private final String formula;
        private final int max;
        private final String[] viewColumnNames;
        private final int[] viewColumnTypes;
        private final String delimiter;
        private final String attachmentDirectory;
        private final String formName;
        private final boolean receiveAttachments;
        FormulaParser(Database db, String formula, int max, String[] viewColumnNames, int[] viewColumnTypes, String formName, String delimiter, String attachmentDirectory, boolean receiveAttachments) {
            Assert.notNull(db, "db");
            Assert.notNullNorBlank(formula, "formula");
            this.db = db;
            this.formula = formula;
            this.max = max;
            this.viewColumnNames = viewColumnNames;
            this.viewColumnTypes = viewColumnTypes;
            this.delimiter = delimiter;
            this.attachmentDirectory = attachmentDirectory;
            this.formName = formName;
            this.receiveAttachments = receiveAttachments;
        }
        public void parse(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory) throws Exception {
            try {
                handler.startOfDatabase(this.db.getFilePath(), this.db.getTitle());
                // The null cutoff date puts no date limit on the search. The max argument caps how
                // many documents the search returns, and 0 means all.
                final DocumentCollection dc = this.db.search(this.formula, null, this.max);
                Res.boot().debug(Res.getString(LocalKeys.DOCUMENTS_FOUND_WITH_NOTES_FORMULA, new Object[] {this.db.getFilePath(), this.formula, ""+dc.getCount()}));
                Document doc = dc.getFirstDocument();
                handler.startOfDocuments();
                // i counts only documents that pass the form-name filter, so max caps the
                // documents emitted rather than the documents examined.
                for (int i = 0; doc != null && (this.max <= 0 || i < this.max); doc = dc.getNextDocument()) {
                    final LotusDominoDocument ldDoc = new LotusDominoDocument(doc);
                    final String docFormName = ldDoc.getFormName();
                    // Null or blank form names never match. A non-blank one must equal the
                    // configured formName exactly, including case.
                    if (docFormName != null && docFormName.trim().length() != 0 && docFormName.equals(this.formName)) {
                        ldDoc.setViewColumn(this.viewColumnNames, this.viewColumnTypes);
                        ldDoc.parse(handler, fm, delimiter, attachmentDirectory, this.receiveAttachments);
                        i++;
                    }
                }
                handler.endOfDocuments();
                dc.recycle();
                handler.endOfDatabase();
            } catch (NotesException ne) {
                throw new LotusDominoException(ne);
            }
        }
    }
    /**
     * Runs a full-text query with FTSearch and emits each document whose form name equals
     * formName, with no separate count cap in the loop.
     */
    private static final class QueryParser implements LotusDominoParser {
        private final Database db;
        private final String query;
        private final int max;
        private final String[] viewColumnNames;
        private final int[] viewColumnTypes;
        private final String delimiter;
        private final String attachmentDirectory;
        private final String formName;
        private final boolean receiveAttachments;
        QueryParser(Database db, String query, int max, String[] viewColumnNames, int[] viewColumnTypes, String formName, String delimiter, String attachmentDirectory, boolean receiveAttachments) {
            Assert.notNull(db, "db");
            Assert.notNull(query, "query");
            this.db = db;
            this.query = query;
            this.max = max;
            this.viewColumnNames = viewColumnNames;
            this.viewColumnTypes = viewColumnTypes;
            this.delimiter = delimiter;
            this.attachmentDirectory = attachmentDirectory;
            this.formName = formName;
            this.receiveAttachments = receiveAttachments;
        }
        public void parse(LotusDominoHandler handler, FileManager fm, String delimiter, String attachmentDirectory) throws Exception {
            // Declared outside the try so the catch can name the database in its message. It stays
            // null if getFilePath itself fails.
            String dbFilePath = null;
            try {
                dbFilePath = this.db.getFilePath();
                handler.startOfDatabase(dbFilePath, this.db.getTitle());
                // The max argument caps the documents FTSearch returns, and 0 means all.
                final DocumentCollection dc = this.db.FTSearch(this.query, this.max);
                Res.boot().debug(Res.getString(LocalKeys.DOCUMENTS_FOUND_WITH_FULL_TEXT_SEARCH, new Object[] {dbFilePath, this.query, ""+dc.getCount()}));
                Document doc = dc.getFirstDocument();
                handler.startOfDocuments();
                while (doc != null) {
                    final LotusDominoDocument ldDoc = new LotusDominoDocument(doc);
                    final String docFormName = ldDoc.getFormName();
                    if (docFormName != null && docFormName.trim().length() != 0 && docFormName.equals(this.formName)) {
                        ldDoc.setViewColumn(this.viewColumnNames, this.viewColumnTypes);
                        ldDoc.parse(handler, fm, delimiter, attachmentDirectory, this.receiveAttachments);
                    }
                    doc = dc.getNextDocument();
                }
                handler.endOfDocuments();
                dc.recycle();
                handler.endOfDatabase();
            } catch (NotesException ne) {
                // A NotesException with id 4005 is rethrown with the MSG_DOCUMENTS_NOT_EXIST
                // message naming the database path. Every other NotesException is wrapped as it
                // is.
                if (ne.id == 4005) {
                    throw new LotusDominoException(ne, Res.getString(LocalKeys.MSG_DOCUMENTS_NOT_EXIST, new Object[] {dbFilePath}));
                }
                throw new LotusDominoException(ne);
            }
        }
    }
}
