/*
 * Runs a Lotus Notes full-text search set up by the operation's configuration and returns a map
 * with the matched document count under "count" and the built result under "main_data". execute
 * picks one of two paths from the compatibility flag. The default path checks the settings, builds
 * a search property set and a column layout, and streams documents through a parser and handler
 * into a table builder. The compatibility path passes a flat property set to the compat GetData
 * reader, which fills an XML builder. Both paths connect on demand and terminate the server in a
 * finally block, so no connection outlives a call.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.DocumentSelectProperty;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.GetData;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.notes.NotesException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Operation that use full text search.
 */
public class SearchFullTextOperation extends LotusNotesOperation {
    /**
     * Taken from the context at construction and passed to the parser in the default path.
     */
    private final FileManager fm;

    /**
     * Passed to whichever builder factory method the chosen path calls.
     */
    private final boolean largeData;

    public SearchFullTextOperation(OperationContext context,
            OperationConfiguration conf, boolean operationConnEnabled,
            boolean largeData) throws Exception {
        super(conf, context, operationConnEnabled);
        this.fm = context.getProxy(FileManager.class);
        this.largeData = largeData;
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        Assert.notNull(inputData, "inputData");
        // The flag defaults to false when unset, so the table-building path is the default. Only
        // that path wraps NotesException in LotusNotesException; compat-path exceptions propagate
        // unchanged.
        boolean isCompat = getConf().getValue(
                LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
        if (isCompat) {
            return getDataCompat();
        }
        try {
            return getData();
        } catch (NotesException e) {
            throw new LotusNotesException(e);
        }
    }

    private Map getData() throws Exception {
        final Map<String, Object> ret = new HashMap<String, Object>();
        OperationConfiguration conf = getConf();

        final Properties props = new Properties();
        props.setProperty(
                "SELECT_METHOD",
                SearchFullTextOperationFactory.WITH_FULL_TEXT_SEARCH.getValue());

        // This server is only asked whether the form name may be blank; the connection used for
        // the search is obtained again inside the try block.
        LotusNotesServer server = getLotusNotesServer(conf);
        String formName = conf.getValue(
                "FORM").toString();
        // A blank or whitespace-only form name is rejected unless the server reports the form name
        // as optional.
        if (!server.isFormNameOptional()
                && (formName == null || formName.trim().length() == 0)) {
            throw new InvalidPropertyConfigurationException(
                    Messages
                            .getString("NotesFormulaOperation.exception.empty.formname"));
        }
        props.setProperty("FORM", formName);

        String keyword = conf.getValue(
                "KEYWORD").toString();
        // The search keyword is always required, because a full-text search cannot run without a
        // term.
        if (keyword == null || keyword.trim().length() == 0) {
            throw new InvalidPropertyConfigurationException(
                    Messages
                            .getString("SearchFullTextOperation.empty.keyword.error.msg"));
        }
        props.setProperty("KEYWORD",
                keyword);
        props.setProperty(
                "MAX_DOCUMENT",
                conf.getValue(
                        "MAX_DOCUMENT")
                        .toString());

        String separatorValue = conf
                .getValue("SEPARATOR_CHAR")
                .toString();
        // An empty configured separator falls back to a comma; a separator made only of spaces is
        // kept as it is.
        if (separatorValue.equals("")) {
            separatorValue = ",";
        }

        props.setProperty("SEPARATOR_CHAR",
                separatorValue);

        props.setProperty(
                "ATTACHMENT_DIRECTORY",
                conf.getValue(
                        "ATTACHMENT_DIRECTORY")
                        .toString());

        boolean StoreAttachmentPerDocumentEnabled = conf
                .getValue(
                        "STORE_ATTACHMENT_PER_DOCUMENT")
                .toBoolean(false);
        props
                .setProperty(
                        "STORE_ATTACHMENT_PER_DOCUMENT",
                        Boolean.toString(StoreAttachmentPerDocumentEnabled));

        String tempStr = conf
                .getValue(
                        "ATTACHMENT_DIRECTORY")
                .toString();

        // The attachment directory was already copied into props above, but the read fails here if
        // it is empty or only whitespace.
        if (tempStr.equals("") || tempStr.trim().equals("")) {
            throw new InvalidPropertyConfigurationException(
                    Messages
                            .getString("SearchFullTextOperation.attachment.directry.value"));
        }

        String[][] fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray();
        // The layout is two fixed string columns followed by one column per configured field row.
        // For example, a three-row field table gives five fields: unid, noteid, then fieldTable[0]
        // to fieldTable[2] at indexes 2 to 4. Column 0 of each row is the title, used for both
        // name arguments, and column 1 is the type.
        NotesField[] fields = new NotesField[fieldTable.length + 2];
        fields[0] = new NotesField("unid", NotesField.Type.STRING.toString());
        fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString());
        for (int i = 2; i < fields.length; i++) {
            String title = fieldTable[i - 2][0];
            String type = fieldTable[i - 2][1];
            fields[i] = new NotesField(title, title, type);
        }
        // An empty key array means the parser gets no key columns for this search.
        NotesKey[] keys = new NotesKey[0];
     // convert
        int[] columnTypes = new int[fields.length];

        // setting column types
        for(int i = 0; i < fields.length; i++){
            // columnTypes runs parallel to fields, so index i of the builder's column types
            // describes fields[i], including the two leading id columns.
            columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());
        }

        LotusNotesServer notesServer = null;
        try {
            notesServer = getLotusNotesServer(conf);

            // The connection is opened only when needed, but the finally block below terminates it
            // whenever it is connected. A connection that was open before this call is therefore
            // closed as well.
            if (!notesServer.isConnected()) {
                notesServer.connectServer();
            }
            LotusNotesParser parser = new LotusNotesParser(notesServer, props, fields, keys, fm,
                                                           getContext());
            TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
            LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(),notesServer.disableColumnType());
            // The handler writes each parsed document into the builder and counts it. The count
            // and the builder's result are read only after parse returns.
            parser.parse(handler);

            ret.put("count",
                    handler.getDocumentCount());
            ret.put("main_data", builder.getResult());

        } finally {
            if (notesServer != null && notesServer.isConnected()) {
                notesServer.terminateServer();
            }
        }

        return ret;
    }

    private Map getDataCompat() throws Exception {
        LotusNotesConnectionResource resource = getResource();
        final OperationConfiguration conf = getConf();
        // The ignore-invalid-character setting is resolved from the configuration and context and
        // decides how the XML builder treats characters that XML cannot hold.
        final boolean ignoreInvalidChar = XmlFrameworkConstraints
                .isIgnoreInvalidCharSelected(conf, getContext());
        XmlBuilder builder = DataBuilderFactory
                .newXmlBuilder(largeData, ignoreInvalidChar);
        LotusNotesServer lotusNotesServer = resource.getNotesServer();

        String dbFilename = lotusNotesServer.getDatabaseName();
        String selectMethod = DocumentSelectProperty.WITH_FULL_TEXT_SEARCH;

        String formName = conf.getValue("FORM").toString();
        String keyword = conf.getValue("KEYWORD").toString();
        String maxDocuments = conf.getValue("MAX_DOCUMENT").toString();
        String richtextTranslation = conf.getValue("RICHTEXT_TRANSLATION")
                .toString();
        String htmlEncoding = conf.getValue("HTML_ENCODING").toString();

        Configuration.Table keyTable = conf.getTable("KEY_TABLE");
        int keyCount = 0;

        // A missing key table is treated as zero rows, so the keys array below is empty rather
        // than null.
        if (keyTable != null) {
            keyCount = keyTable.getRowCount();
        }

        String[][] keys = new String[keyCount][2];
        for (int i = 0; i < keyCount; i++) {
            keys[i][0] = keyTable.getValue(i, 0).toString();
            keys[i][1] = keyTable.getValue(i, 1).toString();
        }

        final Properties props = new Properties();
        // These property names differ from the default path, for example FORM_NAME and
        // MAX_DOCUMENTS instead of FORM and MAX_DOCUMENT, and a database file name is added. They
        // follow what the compat reader expects.
        props.setProperty("DB_FILENAME", dbFilename);
        props.setProperty("SELECT_METHOD", selectMethod);
        props.setProperty("FORM_NAME", formName);
        props.setProperty("KEYWORD", keyword);
        props.setProperty("MAX_DOCUMENTS", maxDocuments);
        props.setProperty("RICHTEXT_TRANSLATION",
                richtextTranslation);
        props.setProperty("HTML_ENCODING", htmlEncoding);

        final Map ret = new HashMap();

        try {
            if (!lotusNotesServer.isConnected()) {
                lotusNotesServer.connectServer();
            }

            // Wraps the live server and its host for the compat reader. The connection must
            // already be open, which the check just above ensures.
            com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer = new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(
                    lotusNotesServer.getHost(), 0, lotusNotesServer);

            GetData obj = new GetData();
            Object result = obj.run(builder, notesServer, props);
            // The count is read from the same GetData instance after run, so it reflects that run
            // only.
            int count = obj.getDocumentCount();

            ret.put("count", count);
            ret.put("main_data", result);
        } finally {
            // Unlike the default path there is no null check, because the server comes from the
            // connection resource and is dereferenced above anyway.
            if (lotusNotesServer.isConnected()) {
                lotusNotesServer.terminateServer();
            }
        }

        return ret;
    }

    /**
     * Nothing is released here; every connection opened by either read path is already terminated
     * in that path's finally block.
     */
    @Override
    public void destroy() throws Exception {
    }

}
