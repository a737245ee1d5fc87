/*
 * Deletes documents on an Inicio server, either one given by document ID or every document a query
 * returns, and reports each deleted ID as a row of a one-column table plus a count. execute looks
 * up the named resource, prepares its client and opens the table builder, then calls
 * deleteDocument for each ID. deleteDocument deletes first and only then adds the row and bumps
 * the shared Counter. Any failure is wrapped into an OperationException carrying an error result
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

import java.util.HashMap;
import java.util.Map;

import jp.co.beacon_it.inicio.client.soap.api.InicioClient;
import jp.co.beacon_it.inicio.client.soap.api.InicioFault;
import jp.co.beacon_it.inicio.client.soap.schema.Meta;

public class XurasInicioDeleteDataOperation extends XurasInicioAdapterOperation {
	
	XurasInicioDeleteDataOperation(OperationConfiguration conf, OperationContext context){
		super(conf, context);
	}
	
	@Override
	@SuppressWarnings("all")
    public Map execute(Map inputData) throws Exception{
        try{
            final OperationConfiguration conf = getOperationConfiguration();
            final OperationContext context = getOperationContext();
            final LoggingContext log = log();
            
            // 1. XurasInicioResourceの設定
            String resourceName = conf.getValue("RESOURCE_INICIO_SERVER").toString();
            // The name comes from RESOURCE_INICIO_SERVER; a missing resource raises
            // ResourceNotFoundException, which the catch below wraps.
            XurasInicioResource resource =
                (XurasInicioResource)context.getResource(
                    resourceName
                );
            if (resource == null) {
                throw new ResourceNotFoundException(resourceName);
            }
            // 2. 接続準備
            resource.setup();
            InicioClient inicioClient = resource.getInicioClient();
            
            // 3. Operation実行
            // 3-1. Table型結果構築準備
            TableDataBuilder builder = XurasInicioAdapterUtil.createTableDataBuilderDocIDOnly();
            // startConstruction must precede every row added by deleteDocument, and
            // endConstruction must follow the last one.
            builder.startConstruction();
            
            // 3-2. Operation実行
            final Counter counter = new Counter();
            // 3-2-1. パラメータの取得
            String deleteType = conf.getValue(XurasInicioAdapterUtil.KEY_DELETE_TYPE).toString();
            // 3-2-2. 削除
            if (XurasInicioAdapterUtil.ITEM_DOCID_VALUE.equals(deleteType)) {
                // ドキュメントID指定
                final String docID = conf.getValue(XurasInicioAdapterUtil.KEY_DOCID_STRING).toString();
                // A null or blank ID is rejected before any server call.
                Assert.notNullNorBlank(docID, "Document ID"); //$NON-NLS-1$
                deleteDocument(inicioClient, docID, builder, counter);
            } else if (XurasInicioAdapterUtil.ITEM_QUERY_VALUE.equals(deleteType)) {
                // クエリ指定 
                final String queryString = conf.getValue(XurasInicioAdapterUtil.KEY_QUERY_STRING).toString();
                Assert.notNullNorBlank(queryString, "Query String"); //$NON-NLS-1$
                if (log.isDebugEnabled()) {
                    log.debug("----- Query String -----\n" + queryString + "\n----- Query String [END]"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // 3-2-2-1. 検索実行
                Meta[] metas = inicioClient.queryDocuments(queryString);
                Assert.notNull(metas, "Meta[] jp.co.beacon_it.inicio.client.soap.api.InicioClient#queryDocuments(String query[" + queryString + "])"); //$NON-NLS-1$ //$NON-NLS-2$
                if (metas.length == 0) {
                    log.finest(Messages.getString("log.finest.query.search.nohit")); //$NON-NLS-1$
                } else {
                    log.finest(Messages.getString("log.finest.query.search.hits", String.valueOf(metas.length))); //$NON-NLS-1$
                    // 3-2-2-2. 検索結果取得
                    for(int i = 0; i < metas.length; i++){
                        // Deletion follows result order; if one fails the loop stops, documents
                        // already deleted stay deleted and the partly built table is not returned.
                        String docID = metas[i].getId();
                        // 3-2-2-3. 削除実行
                        deleteDocument(inicioClient, docID, builder, counter);
                    }
                }
            } else {
                // Any value other than DOCID or QUERY ends here, including a label the converter
                // did not recognise.
                throw new AssertionException("Unknown value KEY_DELETE_TYPE [" + deleteType + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // 4. データ構築
            builder.endConstruction();
            
            // 5. 返却用Map生成と返却
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            // The table goes under "main_data" and the count as a string under "count"; a query
            // with no hits gives a table without rows and "0".
            resultMap.put("main_data", builder.getResult());
            resultMap.put("count", String.valueOf(counter.getCount()));
            log.info(Messages.getString("log.info.delete.all.document.succeeded", String.valueOf(counter.getCount())));
            return resultMap;
        } catch (Throwable t) {
            final Map<String, Object> result = new HashMap<String, Object>();
            IOConstraint.setErrorResult(t, result);
            throw new OperationException(t, result);
        }
    }
	
    /**
     * The operation holds nothing of its own, so there is nothing to release.
     */
    public void destroy() throws Exception {
    }
    
    /**
     * The row is written and counted only after the server delete returns, so the count equals the
     * rows written. An InicioFault is logged with the ID and rethrown; other exceptions pass up
     * without this log.
     */
    private void deleteDocument(final InicioClient inicioClient, final String docID, final TableDataBuilder builder, final Counter counter)
        throws Exception
    {
        final LoggingContext log = log();
        try {
            inicioClient.deleteDocument(docID);
            // 結果構築
            builder.startRow();
            builder.column(docID);
            builder.endRow();
            counter.count();
            log.info(Messages.getString("log.info.delete.one.document.succeeded", docID));
        } catch (InicioFault e) {
            log.error(Messages.getString("log.fwarn.delete.document.failure", docID));
            throw e;
        }
    }
    
    /**
     * Outputs are the one-column document ID table and an integer count; the factory's
     * createOperationIO uses them.
     */
    static OutputValueConstraint[] getOutput() {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(XurasInicioAdapterUtil.createSchemaDocIDOnly());
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		return new OutputValueConstraint[]{
		        output, count
		};
    }
    
    /**
     * Mutable tally shared by execute and deleteDocument for one run, starting at 0.
     */
    private class Counter{
        private int count;
        private Counter(){
            this(0);
        }
        private Counter(int count){
            this.count = count;
        }
        private void count(){
            count++;
        }
        private int getCount(){
            return count;
        }
    }
}
