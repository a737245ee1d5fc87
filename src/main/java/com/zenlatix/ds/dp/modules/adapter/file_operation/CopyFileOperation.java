/*
 * Copies the operation's file path to copyPath, either by regex match through cpRegex or as a
 * single cp. Both routes copy recursively and overwrite unless that is prohibited. The result map
 * carries "success" and "copyCount". A regex that matches nothing fails with
 * FileNotFoundException, and every failure is recorded in the map and rethrown as an
 * OperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.CopyOption;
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

public class CopyFileOperation extends FileOperationComponentOperation {

	public static final String KEY_COPY_COUNT = "copyCount";

	private final FileManager fm;
	private final boolean isRegex;
	private final String copyPath;
	private final boolean isProhibitOverwrite;
	private final LoggingContext log;

	public CopyFileOperation(FileConnection con, OperationContext context, boolean isRegex, String copyPath,
			boolean isProhibitOverwrite) throws Exception {
		super(con, context);
		// Destination must be absolute; this is checked before any field is set, so a bad
		// destination fails at construction.
		if (!copyPath.startsWith("/")) {
			throw new PathIsNotAbsoluteException(copyPath);
		}
		this.fm = context.getProxy(FileManager.class);
		this.isRegex = isRegex;
		this.copyPath = copyPath;
		this.isProhibitOverwrite = isProhibitOverwrite;
		this.log = getContext().log();
	}

	/**
	 * Declares the keys execute puts on success: a boolean flag and an integer count.
	 */
	public static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] {
			new BooleanOutput("success"),
			new IntegerOutput(KEY_COPY_COUNT)
		};
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();

		int count = 0;
		try {
			CopyOption option = new CopyOption();
			option.setOverwrite(!isProhibitOverwrite);
			option.setRecursive(true);
			String path = getFilePath();

			if (isRegex) {
				Map result = fm.cpRegex(path, copyPath, option);
				// The count is the number of entries cpRegex returns; for example, a pattern
				// matching three files gives 3.
				count = result.size();
			} else {
				fm.cp(path, copyPath, option);
				// A single cp counts as 1 even when it copies a directory with many files inside.
				count = 1;
			}

			// Only the regex route can reach zero, meaning no source matched.
			if (count == 0) {
				throw new FileNotFoundException(path);
			}

			log.info(Messages.getString("file.operate.log.dir.copied", path)); //$NON-NLS-1$
			log.info(Messages.getString("file.operate.log.dir.copied.count", Integer.toString(count))); //$NON-NLS-1$
			ret.put("success", Boolean.TRUE);
			ret.put(KEY_COPY_COUNT, count);
			return ret;
		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}
}
