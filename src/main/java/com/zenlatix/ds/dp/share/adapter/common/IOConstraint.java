package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.util.Map;

/**
 * The inputs and outputs that adapters share: the XML data under "main_data", the counts, the
 * written file's path, and the error outputs filled when an operation fails.
 */
public class IOConstraint {

	public static final String KEY_MAIN_DATA = "main_data"; //$NON-NLS-1$
	public static final String KEY_COUNT = "count"; //$NON-NLS-1$
	public static final String KEY_INSERT_COUNT = "insert_count"; //$NON-NLS-1$
	public static final String KEY_UPDATE_COUNT = "update_count"; //$NON-NLS-1$
	public static final String KEY_DELETE_COUNT = "delete_count"; //$NON-NLS-1$
	public static final String KEY_FILE_PATH = "file_path"; //$NON-NLS-1$
	public static final String KEY_ERROR_CODE = "error_code"; //$NON-NLS-1$
	public static final String KEY_ERROR_TYPE = "error_type"; //$NON-NLS-1$
	public static final String KEY_ERROR_MESSAGE = "error_message"; //$NON-NLS-1$

	private IOConstraint() {
	}

	public static XMLInput createXmlInputConstraint() {
		return new XMLInput(KEY_MAIN_DATA);
	}

	public static XMLOutput createXmlOutputConstraint() {
		return new XMLOutput(KEY_MAIN_DATA);
	}

	public static IntegerOutput createCountOutputConstraint() {
		return new IntegerOutput(KEY_COUNT);
	}

	public static IntegerOutput createInsertCountConstraint() {
		return new IntegerOutput(KEY_INSERT_COUNT);
	}

	public static IntegerOutput createUpdateCountConstraint() {
		return new IntegerOutput(KEY_UPDATE_COUNT);
	}

	public static IntegerOutput createDeleteCountConstraint() {
		return new IntegerOutput(KEY_DELETE_COUNT);
	}

	public static StringOutput createFilePathOutputConstraint() {
		return new StringOutput(KEY_FILE_PATH);
	}

	public static IntegerOutput createErrorCodeConstraint() {
		return new IntegerOutput(KEY_ERROR_CODE);
	}

	/**
	 * Adds the outputs that hold the class and message of the error an operation failed with.
	 */
	public static void addErrorConstraint(OperationIO io) {
		io.addOutput(new StringOutput(KEY_ERROR_TYPE));
		io.addOutput(new StringOutput(KEY_ERROR_MESSAGE));
	}

	/**
	 * Puts the class name and message of the error into the result.
	 */
	public static void setErrorResult(Throwable t, Map result) {
		result.put(KEY_ERROR_TYPE, t.getClass().getName());
		result.put(KEY_ERROR_MESSAGE, t.getMessage());
	}
}
