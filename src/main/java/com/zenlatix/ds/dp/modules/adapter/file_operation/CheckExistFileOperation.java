/*
 * Reports whether the file at the operation's path exists, returning "success" and "exist" flags
 * in a result map. When the file-operation context asks for case distinction, the exact name must
 * also appear in the parent directory's listing, so a name that differs only in case counts as
 * absent. Any failure is recorded in the map and rethrown as an OperationException that carries
 * it.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckExistFileOperation extends FileOperationComponentOperation {

	private static final String KEY_EXIST = "exist";

	private FileManager fm;
	private final FileOperationContext foContext;

	public CheckExistFileOperation(FileConnection con, OperationContext context, FileOperationContext foContext)
			throws Exception {
		super(con, context);
		this.fm = context.getProxy(FileManager.class);
		this.foContext = foContext;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		try {
			String filePath = getFilePath();
			FilePath path = new FilePath(filePath);
			String fileName = path.getName();
			boolean exist = false;
			boolean isDistinguishCase = foContext.isDistinguishedCase();
			// A plain exists call may match a name that differs only in case, so the exact name is
			// also checked against the parent directory's listing.
			if (isDistinguishCase) {
				String[] names = fm.listNames(path.getParentAbsolutePath());
				List<String> list = Arrays.asList(names);
				// Example: for /data/Report.csv when only report.csv is stored, even if fm.exists
				// matches it, the listing lacks "Report.csv", so exist is false.
				exist = list.contains(fileName) && fm.exists(filePath);
			} else {
				exist = fm.exists(filePath);
			}
			ret.put("success", Boolean.TRUE);
			ret.put(KEY_EXIST, exist);
			return ret;
		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}

	/**
	 * Declares the two keys that execute puts on success.
	 */
	public static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] {
				new BooleanOutput("success"),
				new BooleanOutput(KEY_EXIST)
		};
	}

}
