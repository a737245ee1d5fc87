package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a bulk loader: the vendor operation writes its control file into a fresh work directory,
 * names the loader command, and tells which exit codes are errors; the loader's output is logged
 * and goes into the error message.
 */
public abstract class PutTableByLoaderOperation extends DBOperation {

	private boolean workDirRemoved = true;

	/** The configuration is given by the factory once the vendor operation is made. */
	protected PutTableByLoaderOperation(DBResource resource, OperationContext context) {
		super(resource, context, null);
	}

	/** Whether the work directory is deleted after the run (kept for the loader's files). */
	protected void setWorkDirRemoved(boolean removed) {
		this.workDirRemoved = removed;
	}

	protected abstract LoaderControlBuilder createLoaderControlBuilder(String workDir) throws Exception;

	protected abstract String[] createLoaderArgs() throws Exception;

	protected abstract boolean isError(int returnCode);

	/** The table name, quoted by the resource's action when escape is set. */
	protected String getTableName(boolean escape) throws Exception {
		String table = conf.getValue(DBOperationFactory.KEY_TABLE_NAME).toString().trim();
		return escape ? resource.getFactory().getEscapeTableNameAction().escape(table) : table;
	}

	/** The field separator of the data file. */
	protected String getDivide() {
		return conf.getValue(DBOperationComponents.KEY_DIVIDE).toString("");
	}

	public Map execute(Map input) throws Exception {
		File workDir = Files.createTempDirectory("loader").toFile();
		try {
			createLoaderControlBuilder(workDir.getPath()).build();
			String[] args = createLoaderArgs();
			log().finfo(Messages.getString("PutTableByLoaderOperation.run", args[0]));
			Process process = new ProcessBuilder(args).directory(workDir).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = process.getInputStream()) {
				in.transferTo(out);
			}
			int rc = process.waitFor();
			log().finfo(out.toString());
			if (isError(rc)) {
				throw new IllegalStateException(Messages.getString("PutTableByLoaderOperation.failed", args[0], rc, out.toString()));
			}
			Map result = new HashMap();
			result.put(IOConstraint.KEY_ERROR_CODE, rc);
			return result;
		} finally {
			if (workDirRemoved) {
				Files.walk(workDir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Writes the control file the loader runs (for example a BULK INSERT script) into the work
	 * directory.
	 */
	protected abstract static class LoaderControlBuilder {

		public abstract void build() throws Exception;
	}
}
