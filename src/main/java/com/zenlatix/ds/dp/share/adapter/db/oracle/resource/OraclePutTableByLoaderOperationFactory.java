/*
 * Sets up and runs the Oracle put_table_by_loader operation. setupParameters builds the dialog:
 * table browser, table name, escape flag, file path, divider and a schema table filled from the
 * chosen table. createOperationClass returns an operation with three hooks.
 * createLoaderControlBuilder stores the control file path and table name, and its builder writes
 * the control file. createLoaderArgs builds the sqlldr command line from the stored path, so the
 * builder has to be created first. isError then judges sqlldr's exit code.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * put_table_by_loader of the Oracle adapter: SQL*Loader (sqlldr) loads a delimited data file into
 * the table with a control file written here. sqlldr ends with 0 (done), 2 (some rows rejected),
 * 1 or 3 (failed).
 */
public class OraclePutTableByLoaderOperationFactory extends PutTableByLoaderOperationFactory {

	public OraclePutTableByLoaderOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	/**
	 * The schema table is registered before it is filled; when refreshSchema returns null its rows
	 * stay as created.
	 */
	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
		configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
		configurator.addSimpleParameter(DBOperationComponents.createFilePathParameter());
		configurator.addSimpleParameter(DBOperationComponents.createDivideParameter());
		TableParameter schema = DBOperationComponents.createSchemaTable(false, false);
		configurator.addTableParameter(schema);
		resourceChanged(configurator);
		String[][] rows = refreshSchema(configurator);
		if (rows != null) {
			schema.setNewValues(rows);
		}
		setObserver(configurator);
	}

	protected PutTableByLoaderOperation createOperationClass(DBResource resource, OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new PutTableByLoaderOperation(resource, context) {
			// Set by createLoaderControlBuilder and read by createLoaderArgs, so
			// createLoaderControlBuilder has to run first or control is still null.
			private File control;

			protected LoaderControlBuilder createLoaderControlBuilder(String workDir) throws Exception {
				control = new File(workDir, "loader.ctl"); //$NON-NLS-1$
				// The escape flag counts as false when unset; the table name is fixed here, when
				// the builder is made, not when build runs.
				final String table = getTableName(conf.getValue(KEY_TABLE_NAME_ESCAPE).toBoolean(false));
				return new LoaderControlBuilder() {
					public void build() throws Exception {
						// An empty divider falls back to a comma.
						String divide = getDivide().length() == 0 ? "," : getDivide(); //$NON-NLS-1$
						// For file /data/in.csv, table EMP, divider ',' and schema rows ID and
						// NAME this gives LOAD DATA, INFILE '/data/in.csv', APPEND INTO TABLE EMP,
						// FIELDS TERMINATED BY ',', TRAILING NULLCOLS and (ID, NAME), one per
						// line; APPEND keeps the rows already in the table.
						String text = "LOAD DATA\nINFILE '" + conf.getValue(DBOperationComponents.KEY_FILE_PATH).toString() + "'\n" //$NON-NLS-1$ //$NON-NLS-2$
								+ "APPEND INTO TABLE " + table + "\nFIELDS TERMINATED BY '" + divide + "'\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ "TRAILING NULLCOLS\n(" + columns(conf) + ")\n"; //$NON-NLS-1$ //$NON-NLS-2$
						// Overwrites any loader.ctl already in the work directory.
						Files.write(control.toPath(), text.getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			protected String[] createLoaderArgs() throws Exception {
				DBResourceImpl impl = (DBResourceImpl) resource;
				JDBCConnectionResourceFactory factory = (JDBCConnectionResourceFactory) impl.getFactory();
				// The JDBC URL is rebuilt from the resource settings and only what follows the
				// first '@' is kept, so jdbc:oracle:thin:@db:1521/ORCL gives db:1521/ORCL; with no
				// '@', indexOf gives -1 and the whole URL is kept.
				String url = factory.getToConnectionURLAction().run(impl.getConfiguration(), impl.getContext(), factory);
				String connect = url.substring(url.indexOf('@') + 1);
				// silent=header,feedback keeps sqlldr from printing its banner and its
				// commit-point messages.
				return new String[] { "sqlldr", "userid=" + resource.getUser() + "/" + resource.getPassword() + "@" + connect, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						"control=" + control.getPath(), "silent=header,feedback" }; //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Exit code 2 is not treated as an error, so a load with some rejected rows still
			// counts as done.
			protected boolean isError(int returnCode) {
				return returnCode == 1 || returnCode == 3;
			}
		};
	}

	/** The column list of the schema table, in order. */
	private static String columns(OperationConfiguration conf) {
		// Joins the first cell of each schema row with ", "; a schema with no rows gives an empty
		// string and so () in the control file.
		StringBuilder sb = new StringBuilder();
		String[][] rows = conf.getTable(DBOperationComponents.KEY_SCHEMA).toStringArray();
		for (String[] row : rows) {
			sb.append(sb.length() == 0 ? "" : ", ").append(row[0]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
}
