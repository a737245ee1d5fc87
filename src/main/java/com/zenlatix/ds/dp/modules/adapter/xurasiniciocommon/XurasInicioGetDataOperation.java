/*
 * Fetches documents from an Inicio server and turns each one into a row of a table with a contents
 * column. The server is found through a configured resource, and a configured search type picks
 * one of two paths: a single document by ID, or every document a query matches. The execute method
 * gets each document's attachments through getAttachementsDataHandlers. It passes only documents
 * in a supported format to parseTableData, which writes one 25-column row and increments a Counter
 * that all rows share. The builder must be started before any row is written and ended before its
 * result is read. Any failure is wrapped in an OperationException that carries an error result
 * map.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

import jp.co.beacon_it.inicio.client.soap.api.InicioClient;
import jp.co.beacon_it.inicio.client.soap.api.InicioFault;
import jp.co.beacon_it.inicio.client.soap.schema.Document;
import jp.co.beacon_it.inicio.client.soap.schema.Meta;

/**
 * <p>
 * <code>XurasInicioGetDataOperation</code> は Xura Inicio Adapter における Get Data Operation の実装を担うクラスです。
 * </p>
 *
 */
public class XurasInicioGetDataOperation extends XurasInicioAdapterOperation {

    // ===============================================
    //  初期化
    // ===============================================
    /**
     * <p>
     * コンストラクタです。
     * </p>
     *
     * @param conf
     *            OperationConfiguration オブジェクト
     * @param context
     *            OperationContext オブジェクト
     */
    XurasInicioGetDataOperation(final OperationConfiguration conf, final OperationContext context) {
        super(conf, context);
    }

    // ===============================================
    //  public mathods
    // ===============================================

    /*
     * (非 Javadoc)
     *
     * @see com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon.XurasInicioAdapterOperation#execute(java.util.Map)
     */
    public Map execute(final Map inputData) throws Exception {
        try {
            final OperationConfiguration conf = this.getOperationConfiguration();
            final OperationContext context = this.getOperationContext();
            final LoggingContext log = this.log();

            // InicioServer
            final String resourceName = conf.getValue("RESOURCE_INICIO_SERVER").toString(); //$NON-NLS-1$
            // The resource name comes from the configuration, and a missing resource raises
            // ResourceNotFoundException, which the catch block below wraps like every other
            // failure.
            final XurasInicioResource resource = (XurasInicioResource) context.getResource(resourceName);
            if (resource == null) {
                throw new ResourceNotFoundException(resourceName);
            }
            // Called on every execute, before the client is read from the resource.
            resource.setup(); // Resource セットアップ
            final InicioClient inicioClient = resource.getInicioClient();

            // table data with contents column
            final TableDataBuilder builder = XurasInicioAdapterUtil.createTableDataBuilderWithContentsColumn();

            // データ構築開始
            builder.startConstruction();

            // DocIDかQueryによる取得
            final String searchType = conf.getValue("SEARCH_TYPE").toString(); //$NON-NLS-1$
            // Counts only rows that were actually written, so documents skipped for an unsupported
            // format are not counted. For example, three query hits with one unsupported document
            // give a count of "2".
            final Counter counter = new Counter();
            // The comparison is case-sensitive, so a value such as "docid" falls through to the
            // AssertionException at the end.
            if ("DOCID".equals(searchType)) { //$NON-NLS-1$

                // DOCID による検索

                final String docID = conf.getValue("DOCID_STRING").toString(); //$NON-NLS-1$
                Assert.notNullNorBlank(docID, "Document ID");
                // 添付文書を含めて文書を取得
                final Document doc = inicioClient.getDocument(docID);
                // A null result becomes an InicioFault whose message is built around the ID, so
                // DOCID mode fails instead of returning an empty table.
                if (doc == null) {
                    throw new InicioFault(Messages.getString("XurasInicioGetDataOperation.1") + docID //$NON-NLS-1$
                                          + Messages.getString("XurasInicioGetDataOperation.2")); //$NON-NLS-1$
                }
                // Attachments are fetched before the format check, so they are downloaded even
                // when the row is then skipped.
                final DataHandler[] handlers =
                    this.getAttachementsDataHandlers(inicioClient, doc.getId(), doc.getAttachmentNames());
                // 対応している形式のみ処理対象とする
                if (XurasInicioAdapterUtil.isFormatSupported(doc.getType())) {
                    // TableData 解析
                    this.parseTableData(builder, doc, handlers, counter);
                } else {
                    log.finest(Messages.getString("log.finest.hit.unhandlable.format", //$NON-NLS-1$
                               doc.getType(), doc.getTitle()));
                }
                // Logged for skipped documents too, not only for documents that were written as
                // rows.
                log.finfo(Messages.getString("log.finfo.get.document.succeeded", doc.getId())); //$NON-NLS-1$

            } else if ("QUERY".equals(searchType)) { //$NON-NLS-1$

                // Query による検索

                final String queryString = conf.getValue("QUERY_STRING").toString(); //$NON-NLS-1$
                Assert.notNullNorBlank(queryString, "Query String");
                if (log.isDebugEnabled()) {
                    log.debug("----- Query String -----\n" + queryString + "\n----- Query String [END]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                // 条件に合う Document Meta 情報を取得
                final Meta [] metas = inicioClient.queryDocuments(queryString);
                // A null array fails here. An empty array is accepted and produces an empty table
                // with a count of "0".
                Assert.notNull(metas, "Meta[] jp.co.beacon_it.inicio.client.soap.api.InicioClient#queryDocuments(String query[" //$NON-NLS-1$
                                      + queryString + "])"); //$NON-NLS-1$
                if (metas.length == 0) {
                    log.finest(Messages.getString("log.finest.query.search.nohit")); //$NON-NLS-1$
                } else {
                    log.finest(Messages.getString("log.finest.query.search.hits", String.valueOf(metas.length))); //$NON-NLS-1$
                    // The query returns only Meta records, so each hit is fetched again by its ID
                    // to get its full body and attachment names.
                    for (int i = 0; i < metas.length; i++) {
                        // 一致した文書を文書本体とともに取得する
                        final Document doc = inicioClient.getDocument(metas[i].getId());
                        final DataHandler[] handlers =
                            this.getAttachementsDataHandlers(inicioClient, doc.getId(), doc.getAttachmentNames());
                        // 対応している形式のみ処理対象とする
                        if (XurasInicioAdapterUtil.isFormatSupported(doc.getType())) {
                            // TableData 解析
                            this.parseTableData(builder, doc, handlers, counter);
                        } else {
                            log.finest(Messages.getString("log.finest.hit.unhandlable.format", //$NON-NLS-1$
                                       doc.getType(), doc.getTitle()));
                        }
                        log.finfo(Messages.getString("log.finfo.get.document.succeeded", doc.getId())); //$NON-NLS-1$
                    }
                }

            } else {
                throw new AssertionException("Unknown value KEY_SEARCH_TYPE [" + String.valueOf(searchType) + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // データ構築終了
            builder.endConstruction();

            // 結果
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("main_data", builder.getResult()); //$NON-NLS-1$
            // The count is stored as a string, for example "2" after two rows.
            resultMap.put("count", String.valueOf(counter.getCount())); //$NON-NLS-1$
            log.info(Messages.getString("log.info.get.all.document.succeeded", String.valueOf(counter.getCount()))); //$NON-NLS-1$
            return resultMap;

        } catch (final Throwable t) {
            // Catching Throwable means even Errors reach the caller as an OperationException. The
            // error details are filled into this map by IOConstraint.setErrorResult.
            final Map<String, Object> result = new HashMap<String, Object>();
            IOConstraint.setErrorResult(t, result);
            throw new OperationException(t, result);
        }
    }

    /**
     * No resources are released here; the operation keeps no state of its own beyond what the base
     * class holds.
     */
    public void destroy() throws Exception {
        // 特に何もしない
    }

    // ===============================================
    //  internal methods
    // ===============================================

    /**
     * <p>
     * 文書の添付ファイルについての DataHandler を返します。
     * </p>
     * <p>
     * 例外はこのメソッドより外に送出されます。
     * </p>
     *
     * @param inicioClient
     *            InicioClient
     * @param documentID
     *            Document ID
     * @param attachmentNames
     *            添付ファイル名の配列
     * @return DataHandler の配列
     * @exception Exception
     *                様々な例外
     */
    private DataHandler [] getAttachementsDataHandlers(final InicioClient inicioClient, final String documentID,
        final String [] attachmentNames) throws Exception {
        Assert.notNull(inicioClient, "InicioClient"); //$NON-NLS-1$
        final LoggingContext log = this.log();
        // A null ID, null names or no names give an empty array, so parseTableData fills all five
        // attachment slots with nulls.
        if (documentID == null || attachmentNames == null || attachmentNames.length == 0) {
            return new DataHandler [0];
        }
        // Makes one server call per name, in order, so each handler's index matches its name's
        // index. An exception from any call aborts the whole execute.
        final DataHandler [] handlers = new DataHandler [attachmentNames.length];
        for (int i = 0; i < attachmentNames.length; i++) {
            handlers[i] = inicioClient.getAttachment(documentID, attachmentNames[i]);
            log.finest(Messages.getString("log.finest.get.attachment.succeeded", attachmentNames[i])); //$NON-NLS-1$
        }
        return handlers;
    }

    /**
     * <p>
     * Document の情報を TableData に格納します。
     * </p>
     *
     * @param builder
     *            TableDataBuilder
     * @param doc
     *            取得された Document オブジェクト
     * @param handlers
     *            DataHandler の配列
     * @param counter
     *            文書件数カウンタ
     * @exception Exception
     *                様々な例外
     */
    private void parseTableData(final TableDataBuilder builder, final Document doc, final DataHandler [] handlers,
        final Counter counter) throws Exception {
        // The column order written below must stay in step with the schema that getOutput sets on
        // the XML output.
        Assert.notNull(builder, "TableDataBuilder"); //$NON-NLS-1$
        Assert.notNull(doc, "Document"); //$NON-NLS-1$
        // 行開始
        builder.startRow();
        // 1. IDENTITY
        builder.column(doc.getId());
        // 2. TYPE
        builder.column(doc.getType());
        // 3. CREATE DATE
        builder.column(doc.getCreateDate());
        // 4. FORM ID
        builder.column(doc.getFormId());
        // 5. PARENT ID
        final String [] parentIDs = doc.getParents();
        // 先頭の親 ID のみ使用する
        if (parentIDs != null && parentIDs.length >= 1) {
            // Only the first parent is kept. Null or empty parents give a null column.
            builder.column(parentIDs[0]);
        } else {
            // The cast selects the String overload of column for the null value.
            builder.column((String) null);
        }
        // 6. DESCRIPTION
        builder.column(doc.getDescription());
        // 7. TITLE
        builder.column(doc.getTitle());
        // 8. PUBLISHER
        builder.column(doc.getPublisher());
        // 9. CONTENTS
        final String contents = doc.getContents();
        builder.column(contents);
        // 10. PROPERTIES
        final Map propMap = doc.getProperties();
        final String propsString = XurasInicioAdapterUtil.parsePropertiesToString(propMap);
        builder.column(propsString);
        // 11 to 25. ATTACHMENTS
        // ５つまで取得可能とする
        for (int i = 0; i < 5; i++) {
            if (i >= handlers.length) {
                builder.column((String) null); // 11, 14, 17, 20, 23. FILENAME [ATTACHMENT]
                builder.column((String) null); // 12, 15, 18, 21, 24. FILE TYPE [ATTACHMENT]
                // The cast selects the byte[] overload, so the null goes into the binary contents
                // column.
                builder.column((byte []) null); // 13, 16, 19, 22, 25. CONTENTS [ATTACHMENT]
            } else {
                builder.column(handlers[i].getName()); // 11, 14, 17, 20, 23. FILENAME [ATTACHMENT]
                builder.column(handlers[i].getContentType()); // 12, 15, 18, 21, 24. FILE TYPE [ATTACHMENT]
                // ATTACHMENT CONTENT
                // InputStream 内容を byte 配列へ
                final InputStream in = handlers[i].getInputStream();
                try {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        final byte [] buf = new byte [1024];
                        // Reads in 1024-byte chunks until read returns -1. For example, a
                        // 2500-byte attachment is read as 1024, 1024 and 452 bytes.
                        for (int len = in.read(buf); len != -1; len = in.read(buf)) {
                            out.write(buf, 0, len);
                        }
                        builder.column(out.toByteArray()); // 13, 16, 19, 22, 25. CONTENTS [ATTACHMENT]
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        }
        // 行終了
        builder.endRow();

        // The counter is incremented only after endRow, so a row that fails partway is never
        // counted.
        counter.count();
    }

    /**
     * <p>
     * Get Data Operation の出力定義のリスト
     * </p>
     *
     * @return OutputValueConstraint の配列
     */
    static OutputValueConstraint [] getOutput() {
        // Declares two outputs: the table, whose schema includes the contents column, and an
        // integer count.
        final XMLOutput output = IOConstraint.createXmlOutputConstraint();
        output.setSchema(XurasInicioAdapterUtil.createSchemaWithContentsColumn());
        final IntegerOutput count = IOConstraint.createCountOutputConstraint();
        return new OutputValueConstraint [] { output, count, };
    }

    // ===============================================
    //  内部クラス
    // ===============================================
    /**
     * <p>
     * 文書の件数カウンタです。
     * </p>
     *
     */
    private class Counter {
        /**
         * One Counter is created per execute call and passed to each parseTableData call. It
         * starts at 0 through the no-argument constructor.
         */
        private int count;

        private Counter() {
            this(0);
        }

        private Counter(final int count) {
            this.count = count;
        }

        private void count() {
            this.count++;
        }

        private int getCount() {
            return this.count;
        }
    }

}
