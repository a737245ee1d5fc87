/*
 * Loads each row of an input table into an Inicio document store through the SOAP client that a
 * configured resource supplies. A row with a blank document ID becomes a new document. Any other
 * row fetches the stored document, strips its attachments, overwrites its fields from the row and
 * sends it back as an update. Every stored document's ID is written to an output table that has
 * only an ID column, and insert, update and total counts go out beside it. The resource must be
 * set up and the builder started before rows are read, and the builder must be ended before its
 * result is taken.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.co.beacon_it.inicio.client.soap.api.InicioClient;
import jp.co.beacon_it.inicio.client.soap.api.InicioFault;
import jp.co.beacon_it.inicio.client.soap.schema.Document;

public class XurasInicioLoadDataOperation extends XurasInicioAdapterOperation {
    // load data input column indexes
    private static final int LOAD_INPUT_COLUMN_DOC_ID_INDEX = 0;
    private static final int LOAD_INPUT_COLUMN_FORMAT_INDEX = 1;
    private static final int LOAD_INPUT_COLUMN_FORM_ID_INDEX = 3;
    private static final int LOAD_INPUT_COLUMN_PARENT_ID_INDEX = 4;
    private static final int LOAD_INPUT_COLUMN_DESCRIPTION_INDEX = 5;
    private static final int LOAD_INPUT_COLUMN_TITLE_INDEX = 6;
    private static final int LOAD_INPUT_COLUMN_PUBLISHER_INDEX = 7;
    private static final int LOAD_INPUT_COLUMN_CONTENTS_INDEX = 8;
    private static final int LOAD_INPUT_COLUMN_PROPERTIES_INDEX = 9;
    /**
     * Attachments start at column 10 and use five slots of three columns each: file name, content
     * type, then the bytes.
     */
    private static final int LOAD_INPUT_COLUMN_ATTACHEMENT_INDEX_BASE = 10;
    /**
     * 10 + 5 * 3 = 25, so each input row must have exactly 25 columns, or loadInicioDocument
     * rejects it before reading any value.
     */
    private static final int LOAD_INPUT_COLUMN_COUNT = LOAD_INPUT_COLUMN_ATTACHEMENT_INDEX_BASE + 5 * 3;

    /**
     * Package-private, so instances come from the same package; configuration and context are kept
     * by the superclass and read back through its getters.
     */
    XurasInicioLoadDataOperation(OperationConfiguration conf,
            OperationContext context) {
        super(conf, context);
    }


    /**
     * Reads the table under "main_data", loads it row by row and returns the ID table plus counts.
     * Any failure, including an Error, is turned into an OperationException that carries an error
     * result map.
     */
    public Map execute(Map inputData) throws Exception {
        try {
            OperationConfiguration conf = getOperationConfiguration();
            OperationContext context = getOperationContext();
            LoggingContext log = log();

            // The resource is looked up by the name stored under this configuration key, and a
            // missing resource ends the call with ResourceNotFoundException.
            String resourceName = conf.getValue("RESOURCE_INICIO_SERVER").toString();
            XurasInicioResource resource = (XurasInicioResource)context.getResource(resourceName);
            if (resource == null) {
                throw new ResourceNotFoundException(resourceName);
            }
            // setup is called before the client is taken from the resource, so the client is
            // fetched only after the resource is prepared.
            resource.setup();
            InicioClient inicioClient = resource.getInicioClient();

            // output - xml document schema
            TableDataBuilder builder = XurasInicioAdapterUtil.createTableDataBuilderDocIDOnly();
            // Each load adds one ID row, so construction has to be open before the first row is
            // processed.
            builder.startConstruction();

            // get input document
            Assert.notNull(inputData, "InputData");
            // Both the input map and its "main_data" entry must be non-null, or Assert stops the
            // call before the iterator is created.
            Object data = inputData.get("main_data");
            Assert.notNull(data, "data:main_data");

            // input document table rows loop
            Counter counter = new Counter();
            // Starts as null so the finally block can tell whether the iterator was ever opened.
            TableRowIterator iter = null;
            // The finally block closes the iterator even when a row fails. A failing row stops the
            // loop, and this code does not undo documents already inserted or updated for earlier
            // rows.
            try {
                iter = DataParserFactory.newTableRowIterator(data);
                // get each row in the document
                while (iter.hasNext()) {
                    // get one document represented by row
                    Row record = iter.next();

                    // Rows are handled in input order, and each success adds one output row, so
                    // output IDs follow the order of the successful rows.
                    loadInicioDocument(inicioClient, record, builder, counter);
                }
            } finally {
                if (iter != null) {
                    iter.close();
                }
            }

            // Ends construction so that getResult returns the finished table.
            builder.endConstruction();

            // output - main document
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("main_data", builder.getResult());

            // output - counter
            resultMap.put("insert_count", String.valueOf(counter.getInsertCount()));
            // Counts are stored as strings. For example, three rows with blank IDs and two with
            // IDs give insert_count "3", update_count "2" and count "5".
            resultMap.put("update_count", String.valueOf(counter.getUpdateCount()));
            resultMap.put("count", String.valueOf(counter.getCount()));
            log.info(Messages.getString("log.info.load.all.document.succeeded", String.valueOf(counter.getCount())));
            return resultMap;
        } catch (Throwable t) {
            // Catching Throwable also wraps Errors. IOConstraint fills the error map from the
            // cause, and both go into the thrown OperationException.
            Map<String, Object> result = new HashMap<String, Object>();
            IOConstraint.setErrorResult(t, result);
            throw new OperationException(t, result);
        }
    }

    /**
     * No cleanup here; the client belongs to the resource, not to this operation.
     */
    public void destroy() throws Exception {
    }

    // -----------------------Inicio Load -------------------------------
    /**
     * Loading one document to data base.
     *
     * @param inicioClient the inicio client.
     * @param record a row represents one document.
     * @param builder a output document builder.
     * @param counter a counter that counts inserted/updated/all documents.
     *
     * @throws Exception, thrown if error occured.
     */
    private void loadInicioDocument(
            final InicioClient inicioClient,
            final Row record,
            final TableDataBuilder builder,
            final Counter counter) throws Exception {
        // Validates one row and then takes the insert or update path based on its document ID
        // column.
        Assert.notNull(record, "record");
        LoggingContext log = log();

        // Check Input data's column count
        int columnCount = record.getColumnCount();
        // The count is checked before any column is read, so a 24-column row fails here with a
        // message such as "must have 25 columns, but was [24] columns."
        if ( columnCount != LOAD_INPUT_COLUMN_COUNT ) {
            throw new IndexOutOfBoundsException("Input data row must have " +
                    LOAD_INPUT_COLUMN_COUNT + " columns, but was [" + columnCount + "] columns.");
        }

        // Check document type supported
        String format = record.getColumn(LOAD_INPUT_COLUMN_FORMAT_INDEX).getStringValue();
        // The format is checked before either branch runs. It is only applied when a new Document
        // is built, so an update keeps the stored document's format.
        XurasInicioAdapterUtil.checkFormatSupported(format);

        String docID = record.getColumn(LOAD_INPUT_COLUMN_DOC_ID_INDEX).getStringValue();
        String formID = record.getColumn(LOAD_INPUT_COLUMN_FORM_ID_INDEX).getStringValue();
        // Null and empty IDs both select the insert path. Any other value, even whitespace, is
        // treated as an existing ID.
        if ( docID == null || "".equals(docID) ) {
            // Insert

            // 新規登録
            Document inicioDocument = new Document(format, formID);
            // On insert, format and form ID come from the row through the constructor, and every
            // other field is filled from the row.
            setContentsToInicioDocument(inicioDocument, record);

            if ( log.isDebugEnabled() )
                debugInicoDocument(inicioDocument);

            insertInicioDocument(inicioClient, inicioDocument, builder, counter);
        } else {
            // Update

            // 更新
            // createDate is ignored
            // Update document with copying old document.
            Document inicioDocument = this.getInicioDocument(inicioClient, docID);
            // getDocument returning null becomes an InicioFault whose message is two localized
            // fragments around the ID. The row's form ID is never applied on this path, so the
            // stored value is kept.
            if ( inicioDocument == null ) {
                throw new InicioFault(Messages.getString("XurasInicioLoadDataOperation.8")
                        + docID + Messages.getString("XurasInicioLoadDataOperation.9"));
            }

            // delete all attachments
            deleteAttachments(inicioDocument);

            // Set document contents
            setContentsToInicioDocument(inicioDocument, record);

            // Only logged at debug level, after the attachments from the row have replaced the old
            // ones.
            if ( log.isDebugEnabled() )
                debugInicoDocument(inicioDocument);

            // The update sends the fetched document, so fields not set from the row, such as
            // create date, keep their stored values.
            updateInicioDocument(inicioClient, inicioDocument, builder, counter);
        }
    }

    /**
     * Set contents to inicio document, those of which is data row.
     *
     * @param inicioDocument an inicio document.
     * @param record a row represents one document.
     *
     * @throws Exception thrown if error occured.
     */
    private void setContentsToInicioDocument(final Document inicioDocument, final Row record)
            throws Exception {
        // Reads every content column first. The parent ID becomes the only entry of the parents
        // array, replacing any earlier list.
        String parentID = record.getColumn(LOAD_INPUT_COLUMN_PARENT_ID_INDEX).getStringValue();
        String description = record.getColumn(LOAD_INPUT_COLUMN_DESCRIPTION_INDEX).getStringValue();
        String title = record.getColumn(LOAD_INPUT_COLUMN_TITLE_INDEX).getStringValue();
        String publisher = record.getColumn(LOAD_INPUT_COLUMN_PUBLISHER_INDEX).getStringValue();
        String contents = record.getColumn(LOAD_INPUT_COLUMN_CONTENTS_INDEX).getStringValue();
        String propString = record.getColumn(LOAD_INPUT_COLUMN_PROPERTIES_INDEX).getStringValue();
        // The properties string is parsed by the shared util. Only the keys found there are set,
        // so this code leaves other existing properties in place.
        Map propMap = XurasInicioAdapterUtil.parseStringToProperties(propString);

        // set parents
        inicioDocument.setParents(new String[] { parentID });
        // set description
        inicioDocument.setDescription(description);
        // set title
        inicioDocument.setTitle(title);
        // set publisher
        inicioDocument.setPublisher(publisher);
        // set contents
        inicioDocument.setContents(contents);
        // set properties
        for ( Object key : propMap.keySet() ) {
            // The casts require String keys and values in the parsed map; anything else throws
            // ClassCastException.
            inicioDocument.setProperty((String)key, (String)propMap.get(key));
        }

        // set attachments
        for ( int i = 0; i < 5; i++ ) {
            // Slot i uses columns 10+3i, 11+3i and 12+3i. For example, slot 2 reads name 16, type
            // 17 and bytes 18.
            String fileName = record.getColumn(LOAD_INPUT_COLUMN_ATTACHEMENT_INDEX_BASE + 3 * i)
                .getStringValue();
            String contentType = record.getColumn(LOAD_INPUT_COLUMN_ATTACHEMENT_INDEX_BASE + 1 + 3 * i)
                .getStringValue();
            byte[] dataBytes = record.getColumn(LOAD_INPUT_COLUMN_ATTACHEMENT_INDEX_BASE + 2 + 3 * i)
                .getByteArrayValue();
            // set attachemnt file
            if ( fileName != null && !"".equals(fileName)
                    && contentType != null && !"".equals(contentType)
                    && dataBytes != null && dataBytes.length != 0 ) {
                // Only reached when name, type and bytes are all non-empty; a partly filled slot
                // is skipped without error.
                InputStream in = new ByteArrayInputStream(dataBytes);
                inicioDocument.addAttachment(fileName, contentType, in);
            }
        }
    }

    /**
     * Update inicio docment, and then increment update counter.
     *
     * @param inicioDocument a inicio document to update to data base.
     * @param builder a output document builder.
     * @param counter a counter that counts inserted/updated/all documents.
     *
     * @throws Exception, thrown if error occured.
     */
    private void updateInicioDocument(final InicioClient inicioClient,
            final Document inicioDocument,
            final TableDataBuilder builder,
            final Counter counter) throws Exception {
        // Sends an update and records the ID that the server returns as one output row.
        LoggingContext log = log();
        // Set from the document before the call so a failure log still names the document.
        String id = inicioDocument.getId();
        // update
        try {
            if ( log.isDebugEnabled() )
                log.debug("Updating...");
            // The ID returned by updateDocument replaces the local one and is what goes to the
            // output row and the log.
            id = inicioClient.updateDocument(inicioDocument, "");
            // add document id to output row
            builder.startRow();
            builder.column(id);
            builder.endRow();
            // increment update and all counter
            counter.updateCount();
            log.info(Messages.getString("log.info.update.one.document.succeeded", id));
        } catch (Exception e) {
            // Logs and rethrows the same exception, so execute still wraps it.
            log.error(Messages.getString("log.fwarn.load.document.failure", id));
            throw e;
        }
    }

    /**
     * Insert inicio docment, and then increment insert counter.
     *
     * @param inicioDocument a inicio document to insert to data base.
     * @param builder a output document builder.
     * @param counter a counter that counts inserted/updated/all documents.
     *
     * @throws Exception, thrown if error occured.
     */
    private void insertInicioDocument(final InicioClient inicioClient,
            final Document inicioDocument,
            final TableDataBuilder builder,
            final Counter counter) throws Exception {
        LoggingContext log = log();
        // insert
        String id = null;
        // id stays null if insertDocument throws, so the failure log then shows no ID.
        try {
            if ( log.isDebugEnabled() )
                log.debug("Inserting...");
            // The server assigns the new ID, and only the returned value reaches the output table.
            id = inicioClient.insertDocument(inicioDocument);
            // add document id to output row
            builder.startRow();
            builder.column(id);
            builder.endRow();
            // increment insert and all counter
            counter.insertCount();
            log.info(Messages.getString("log.info.insert.one.document.succeeded", id));
        } catch (Exception e) {
            log.error(Messages.getString("log.fwarn.load.document.failure", id));
            throw e;
        }
    }

    /**
     * Get document specfied its id;
     *
     * @param docID a docment ID to find.
     *
     * @return an inicio document, if found, null if not found.
     *
     * @throws Exception thrown if error occured.
     */
    private Document getInicioDocument(final InicioClient inicioClient, final String docID)
            throws Exception {
        // Blank IDs are rejected here, although the caller only reaches this path with a non-empty
        // ID.
        Assert.notNullNorBlank(docID, "DocumentID");
        LoggingContext
        log = log();
        Document inicioDocument = null;
        try {
            if (log.isDebugEnabled())
                log.debug("Search On DataBase [documentID=" + docID + "]");

            // Search on data base
            inicioDocument = inicioClient.getDocument(docID);

            if (log.isDebugEnabled())
                log.debug("Find Old Data [documentID=" + docID + "]");
            // May return null. loadInicioDocument treats that as a missing document.
            return inicioDocument;
        } catch (Exception e) {
            // Logs a warning and an error with the cause, then rethrows unchanged.
            log.fwarn(Messages.getString("log.fwarn.get.document.failure", docID));
            log.error(Messages.getString("log.fwarn.load.document.failure", docID), e);
            throw e;
        }
    }

    /**
     * Delete all attachments.
     *
     * @param inicioDocument an inicio document containing attachments.
     *
     * @throws Exception, thrown if error occured.
     */
    private void deleteAttachments(final Document inicioDocument) throws Exception {
        LoggingContext log = log();
        try {
            // Names are taken first, then each attachment is deleted by name, so the document has
            // no attachments before the row's new ones are added.
            String[] attNames = inicioDocument.getAttachmentNames();
            for (int i=0; i < attNames.length; i++ ) {
                inicioDocument.deleteAttachment(attNames[i]);
                if ( log.isDebugEnabled() ) {
                    log.debug("Delete attachement so as to initialize [attachmentName=" + attNames[i] + "]");
                }
            }
        } catch (Exception e) {
            // The document's own ID is used in the log because no new ID exists yet.
            log.error(Messages.getString("log.fwarn.load.document.failure", inicioDocument.getId()),
                    e);
            throw e;
        }
    }
    /**
     * Show all contents
     *
     * @param inicioDocument an inicio docment which will be shown.
     */
    private void debugInicoDocument(final Document inicioDocument) {
        LoggingContext log = log();
        // Returns before building the string when debug is off, even if a caller skips its own
        // check.
        if (!log.isDebugEnabled())
            return;
        log.debug("***************** debug inicio Document [start]");
        StringBuilder sb = new StringBuilder();
        // Lines are joined with CR LF into one debug message rather than logged one by one.
        String CR_LF = "\r\n";
        sb.append("DocumentID : ").append(inicioDocument.getId()).append(CR_LF);
        sb.append("format : ").append(inicioDocument.getType()).append(CR_LF);
        sb.append("createDate : ").append(inicioDocument.getCreateDate()).append(CR_LF);
        sb.append("formID : ").append(inicioDocument.getFormId()).append(CR_LF);

        String[] parentIDs = inicioDocument.getParents();
        // Parents, properties and attachment names are each checked for null so the dump still
        // prints a line for them.
        if ( parentIDs == null ) {
            sb.append("parentIDs : null").append(CR_LF);
        } else {
            for ( int i=0; i < parentIDs.length; i++ ) {
                sb.append("parentID[").append(i).append("] : ").append(parentIDs[i]).append(CR_LF);
            }
        }
        sb.append("description : ").append(inicioDocument.getDescription()).append(CR_LF);
        sb.append("title : ").append(inicioDocument.getTitle()).append(CR_LF);
        sb.append("publisher : ").append(inicioDocument.getPublisher()).append(CR_LF);
        sb.append("contents : ").append(inicioDocument.getContents()).append(CR_LF);

        Map properties = inicioDocument.getProperties();
        if ( properties == null ) {
            sb.append("properties : null").append(CR_LF);
        } else {
            for ( Object key : properties.keySet() ) {
                sb.append("property; key : ").append(key).append("; value :").append(properties.get(key)).append(CR_LF);
            }
        }

        String[] attNames = inicioDocument.getAttachmentNames();
        if ( attNames == null ) {
            sb.append("attachements : null").append(CR_LF);
        } else {
            for ( int i=0; i<attNames.length; i++ ) {
                sb.append("attachement : ").append(attNames[i]).append(CR_LF);
            }
        }
        log.debug(sb.toString());
        log.debug("***************** debug inicio Document [end]");
    }
    // -----------------------Inicio Load -------------------------------

    // ---------------------------- counter class ----------------------------
    private class Counter {
        /**
         * count always equals insertCount plus updateCount, because each increment method raises
         * count together with exactly one of the other two.
         */
        private int count = 0;
        private int insertCount = 0;
        private int updateCount = 0;
        private Counter() {
            this(0, 0, 0);
        }
        /**
         * Only ever called with zeros by the no-argument constructor, so counting starts at zero
         * for each execute call.
         */
        private Counter(int count, int insertCount, int updateCount) {
            this.count = count;
            this.insertCount = insertCount;
            this.updateCount = updateCount;
        }

        /**
         * Called after a successful insert, so failed rows are never counted.
         */
        private void insertCount() {
            count++;
            insertCount++;
        }
        /**
         * Called after a successful update, raising the total and the update count together.
         */
        private void updateCount() {
            count++;
            updateCount++;
        }
        private int getCount() {
            return count;
        }
        private int getUpdateCount() {
            return updateCount;
        }
        private int getInsertCount() {
            return insertCount;
        }
    }


    // statics - for operationfactory --------------------------------------------
    static OutputValueConstraint[] getOutput() {
        // The output constraints are an ID-only XML table followed by insert, update and total
        // count integers, matching the four entries that execute returns.
        XMLOutput output =  IOConstraint.createXmlOutputConstraint();
        output.setSchema(XurasInicioAdapterUtil.createSchemaDocIDOnly());
        IntegerOutput insertCount = IOConstraint.createInsertCountConstraint();
        IntegerOutput updateCount = IOConstraint.createUpdateCountConstraint();
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        return new OutputValueConstraint[] {output, insertCount, updateCount, count};
    }

    /**
     * The single XML input uses the schema that includes the contents column, which the row layout
     * indexed above reads from.
     */
    static InputValueConstraint[] getInput() {
        XMLInput input =  IOConstraint.createXmlInputConstraint();
        input.setSchema(XurasInicioAdapterUtil.createSchemaWithContentsColumn());
        return new InputValueConstraint[] {input};
    }
}
