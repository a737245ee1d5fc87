/*
 * Moves the file or files at the connection's path to an absolute destination through the
 * FileManager proxy, and reports a success flag and a move count. The constructor rejects a
 * destination without a leading slash before any work is done. execute builds a MoveOption whose
 * overwrite flag is the inverse of the prohibit setting, then calls mvRegex or mv. Any failure,
 * including a regex that matches nothing, yields success false with error details, wrapped in an
 * OperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MoveFileOperation extends FileOperationComponentOperation {

    /**
     * Output key for the number of moved entries, shared by getOutput and execute so the declared
     * output and the result map agree.
     */
    public static final String KEY_MOVE_COUNT = "moveCount";

    private final FileManager fm;
    private final boolean isRegex;
    private final String movePath;
    private final boolean isProhibitOverwrite;
    private final LoggingContext log;

    public MoveFileOperation(FileConnection con, OperationContext context, boolean isRegex,
            String movePath, boolean isProhibitOverwrite) throws Exception {
        super(con, context);
        // Only a leading "/" counts as absolute, so "out/dir" is rejected here rather than at
        // execute time.
        if (!movePath.startsWith("/"))
            throw new PathIsNotAbsoluteException(movePath);
        this.fm = context.getProxy(FileManager.class);
        this.isRegex = isRegex;
        this.movePath = movePath;
        this.isProhibitOverwrite = isProhibitOverwrite;
        this.log = getContext().log();
    }

    /**
     * Declares the same two keys that execute puts into its result map.
     */
    public static OutputValueConstraint[] getOutput() {
        return new OutputValueConstraint[] {
                new BooleanOutput("success"), new IntegerOutput(KEY_MOVE_COUNT) };
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();
        int count = 0;
        String path = getFilePath();
        try {
            MoveOption option = new MoveOption();
            // With isProhibitOverwrite true the option disallows overwriting, and with false it
            // allows it.
            option.setOverwrite(!isProhibitOverwrite);

            if (isRegex) {
                Map result = fm.mvRegex(path, movePath, option);
                // The count is the number of entries in the map mvRegex returns, so a pattern
                // matching three files gives 3.
                count = result.size();
            } else {
                fm.mv(path, movePath, option);
                count = 1;
            }
            // A count of 0 can only come from the regex branch, and throwing here sends it through
            // the catch below as a failure.
            if (count == 0)
                throw new FileNotFoundException(path);

            log.info(Messages.getString("file.operate.log.dir.moved", path)); //$NON-NLS-1$
            log.info(Messages.getString("file.operate.log.dir.moved.count", Integer.toString(count))); //$NON-NLS-1$

            ret.put("success", Boolean.TRUE);
            ret.put(KEY_MOVE_COUNT, count);
        } catch (Throwable t) {
            ret.put("success", Boolean.FALSE);
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
        return ret;
    }

}
