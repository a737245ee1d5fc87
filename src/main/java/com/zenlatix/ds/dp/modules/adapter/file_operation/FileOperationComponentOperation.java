/*
 * Base for the file operation components. The constructor resolves the connection through
 * FileAdapterOperation and rejects any file path that does not start with "/". Subclasses supply
 * execute and may declare their own outputs alongside the shared success key.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

public class FileOperationComponentOperation extends FileAdapterOperation {

    /** Result key for the success flag */
    protected static final String KEY_SUCCESS = "success";

    /**
     * コンストラクタ
     * @param con
     * @param context
     * @throws Exception
     */
    public FileOperationComponentOperation(FileConnection con,
            OperationContext context) throws Exception {

        super(con, context);

        // Checked once at construction, so no operation can be created with a relative path.
        if (!getFilePath().startsWith("/")) { //$NON-NLS-1$
            throw new PathIsNotAbsoluteException(getFilePath());
        }
    }

    /**
     * {@inheritDoc}
     */
    public static OutputValueConstraint[] getOutput() {

        return new OutputValueConstraint[] { new BooleanOutput(KEY_SUCCESS) };
    }

    /** 
    * {@inheritDoc}
    */
    public Map execute(Map inputData) throws Exception {

        // Returns null, and subclasses replace this with their own execute.
        return null;
    }
}
