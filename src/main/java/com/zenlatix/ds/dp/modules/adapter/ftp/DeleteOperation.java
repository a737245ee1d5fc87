/*
 * Performs the delete operation on top of PutFTPDataOperation by overriding its putFiles step. The
 * work goes to one of three executor classes. Each executor is built from the same client,
 * context, configuration and schema configuration inherited from FTPAdapterOperation. The executor
 * returns an FTPSchema; its result count is stored on the operation and its document becomes the
 * result.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.DeleteExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.DeleteExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.DeleteExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

public class DeleteOperation extends PutFTPDataOperation {

    /**
     * コンストラクタ
     *
     * @param context
     * @param conf
     * @param schemaConfiguration
     * @throws Exception
     */
    DeleteOperation(
            final OperationContext context,
            final OperationConfiguration conf,
            final FTPSchemaConfiguration schemaConfiguration ) throws Exception {

        super( context, conf, schemaConfiguration );
    }

    @Override
    protected Document putFiles( final LoggingContext log ) throws Exception {

        final FTPSchema schema;

        // The flags are checked in this order, so when isCompat150 and isCompat232 both return
        // true the Compat150 executor is used. With neither flag set, the edtftpj DeleteExecutor
        // runs.
        if (FTPAdapterProperties.isCompat150()) {

            DeleteExecutorCompat150 executor =
                    new DeleteExecutorCompat150(
                            getClient(),
                            getContext(),
                            getConfiguration(),
                            getSchemaConfiguration() );

            schema = executor.execute( log );

        }else if(FTPAdapterProperties.isCompat232()){

            DeleteExecutorCompat232 executor =
                    new DeleteExecutorCompat232(
                            getClient(),
                            getContext(),
                            getConfiguration(),
                            getSchemaConfiguration() );

            schema = executor.execute( log );

        }else{

            DeleteExecutor executor = new DeleteExecutor(
                    getClient(),
                    getContext(),
                    getConfiguration(),
                    getSchemaConfiguration() );

            schema = executor.execute( log );

        }

        // Stored before returning so that getResultCount reflects this run.
        setResultCount( schema.getResultCount() );

        return schema.getDocument();
    }

}
