package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads a delimited data file with the DB2 command line processor: a script that connects to the
 * database, runs LOAD ... INSERT INTO the table and disconnects, run as "db2 -tvf load.sql". The
 * processor ends with 0 (done), 1 (no rows) or 2 (warnings); 4 and 8 are errors.
 */
public class Db2udbPutTableByLoaderOperation extends PutTableByLoaderOperation {

	private static final String LOADER_CONTROL = "load.sql"; //$NON-NLS-1$

	private final OperationConfiguration conf;
	private File control;

	public Db2udbPutTableByLoaderOperation(DBResource resource, OperationConfiguration conf, OperationContext context) {
		super(resource, context);
		this.conf = conf;
	}

	protected LoaderControlBuilder createLoaderControlBuilder(final String workDir) throws Exception {
		control = new File(workDir, LOADER_CONTROL);
		final String table = getTableName(conf.getValue(Db2udbPutTableByLoaderOperationFactory.KEY_TABLE_NAME_ESCAPE).toBoolean(false));
		return new LoaderControlBuilder() {
			public void build() throws Exception {
				StringBuilder sb = new StringBuilder();
				sb.append("CONNECT TO ").append(conf.getValue(Db2udbPutTableByLoaderOperationFactory.KEY_DATABASE_NAME).toString()) //$NON-NLS-1$
						.append(" USER ").append(resource.getUser()).append(" USING ").append(resource.getPassword()).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				sb.append("LOAD FROM '").append(conf.getValue(DBOperationComponents.KEY_FILE_PATH).toString()).append("' OF DEL"); //$NON-NLS-1$ //$NON-NLS-2$
				String divide = getDivide();
				boolean timestamp = conf.getValue(Db2udbPutTableByLoaderOperationFactory.KEY_USE_TIMESTAMP).toBoolean(false);
				if (divide.length() > 0 || timestamp) {
					sb.append(" MODIFIED BY"); //$NON-NLS-1$
					if (divide.length() > 0) {
						sb.append(" COLDEL").append(divide); //$NON-NLS-1$
					}
					if (timestamp) {
						sb.append(" TIMESTAMPFORMAT=\"") //$NON-NLS-1$
								.append(conf.getValue(Db2udbPutTableByLoaderOperationFactory.KEY_TIMESTAMP_FORMAT).toString()).append('"');
					}
				}
				sb.append(" INSERT INTO ").append(table).append(";\nCONNECT RESET;\n"); //$NON-NLS-1$ //$NON-NLS-2$
				Files.write(control.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	protected String[] createLoaderArgs() {
		return new String[] { "db2", "-tvf", control.getPath() }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected boolean isError(int returnCode) {
		return returnCode >= 4;
	}
}
