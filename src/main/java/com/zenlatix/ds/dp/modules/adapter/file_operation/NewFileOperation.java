/*
 * Creates an empty file named fileName inside the connection's directory with FileManager.touch,
 * logs the full path and returns success true. Any failure is recorded as success false with error
 * details from IOConstraint, then rethrown as an OperationException carrying that map.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class NewFileOperation extends FileOperationComponentOperation {
    private final FileManager fm;

    private final String fileName;

    public NewFileOperation(FileConnection con, OperationContext context, String fileName)
            throws Exception {
        super(con, context);
        fm = context.getProxy(FileManager.class);
        this.fileName = fileName;
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        Map result = new HashMap();
        try {
            // The name is joined to the directory with the system separator, so a directory
            // "/data/in" and fileName "a.txt" give "/data/in", the separator, then "a.txt".
            String path = getFilePath()+ DataSpiderSystem.SEPARATOR + fileName;
            fm.touch(path);
            OperationContext context = getContext();
            context.log().info(Messages.getString("file.operate.log.file.created", path)); //$NON-NLS-1$
            result.put("success", Boolean.TRUE);
        } catch (Throwable t) {
            result.put("success", Boolean.FALSE);
            IOConstraint.setErrorResult(t, result);
            throw new OperationException(t, result);
        }
        return result;
    }

}
