/*
 * Loads a table by writing a SQL Server BULK INSERT script to a working directory and running it
 * with a command-line client. Loader settings come from the Properties passed in, each with a
 * fallback default. createLoaderControlBuilder records the working directory and returns a builder
 * whose build writes bulkinsert.sql there. createLoaderArgs reads workingDirectory, which only
 * createLoaderControlBuilder sets, so it must be called after the builder is created, or the
 * script path becomes "null\bulkinsert.sql".
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableByLoaderOperation;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Properties;

public class SQLServerPutTableByLoaderOperation extends PutTableByLoaderOperation {

	/**
	 * Script file name: build writes it under workDir joined with "/", while createLoaderArgs
	 * passes it to the client joined with "\\".
	 */
	private static final String LOADER_CONTROL = "bulkinsert.sql"; //$NON-NLS-1$

	private final String loaderExeName; // sqlcmd.exeかosql.exeを選択

	private final String loaderLoginTimeout; // login timeout

	private final String loaderExeArgs; // 引数

	private final String loaderBatchSize; // batchsize

	private final String loaderDataFileType; // 文字コード

	private final String loaderFirstRow; // 文字列の読み取り開始させたい位置

	private final String loaderLastRow; // 文字列の読み取り終了させたい位置
	
	private final String loaderErrorFile; // エラーファイルの置き場所

	private final String loaderOtherOptions; // その他オプション

	private String workingDirectory;

	private final DBResource resource;

	private final OperationConfiguration conf;

	/**
	 * コンストラクタ
	 *
	 * @param resource
	 * @param conf
	 * @param context
	 * @throws Exception
	 */
	protected SQLServerPutTableByLoaderOperation(final DBResource resource, final OperationConfiguration conf, final OperationContext context,
			final Properties prop)
			throws Exception {
		super(resource, context);

		Assert.notNull(conf, "conf");

		this.resource = resource;
		this.conf = conf;

		// Every setting falls back to a default when missing: the client is sqlcmd.exe, login
		// timeout 8 and batch size 0. Empty-string defaults make build leave the matching WITH
		// option out of the script.
		loaderExeName = prop.getProperty("sqlserver.bulkinsert.name", "sqlcmd.exe"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderLoginTimeout = prop.getProperty("sqlserver.bulkinsert.logintimeout", "8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderExeArgs = prop.getProperty("sqlserver.bulkinsert.args", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderBatchSize = prop.getProperty("sqlserver.bulkinsert.batchsize", "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderDataFileType = prop.getProperty("sqlserver.bulkinsert.datafiletype", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderFirstRow = prop.getProperty("sqlserver.bulkinsert.firstrow", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderLastRow = prop.getProperty("sqlserver.bulkinsert.lastrow", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderErrorFile = prop.getProperty("sqlserver.bulkinsert.errorfilepath", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		loaderOtherOptions = prop.getProperty("sqlserver.bulkinsert.otheroptions", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		setWorkDirRemoved(false);
	}

	@Override
	protected LoaderControlBuilder createLoaderControlBuilder(final String workDir) throws Exception {

		// The data file path is required, and an empty value fails with a configuration error
		// before any script is written.
		String dataFile = conf.getValue(SQLServerPutTableByLoaderOperationFactory.KEY_DATA_FILE_NAME).toString();
		if (dataFile == null || dataFile.equals("")) { //$NON-NLS-1$
			throw new InvalidPropertyConfigurationException(Messages.getString("execute.bulkinsert.datafile.not.defined")); //$NON-NLS-1$
		}

		// The format file may be empty, and build then falls back to the field terminator.
		String formatFile = conf.getValue(SQLServerPutTableByLoaderOperationFactory.KEY_FORMAT_FILE_NAME).toString();

		ResourceConfiguration resourceConf = ((DBResourceImpl) resource).getConfiguration();
		SQLServerResourceConfiguration configWrapper = new SQLServerResourceConfiguration(resourceConf);

		// Stored for createLoaderArgs, which builds the script path from it.
		this.workingDirectory = workDir;

		BulkInsertControlBuilder builder = new BulkInsertControlBuilder(workDir);
		builder.setDatabaseName(configWrapper.getDatabaseName());
		// ----- TABLE_NAME_ESCAPE
		boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false); //$NON-NLS-1$
		String tableName = getTableName(escape);
		builder.setTableName(tableName);
		builder.setDataFile(dataFile);
		builder.setFormatFile(formatFile);
		//区切り文字
		String divide = getDivide();
		builder.setDivide(divide);

		return builder;
	}

	@Override
	protected String[] createLoaderArgs() throws Exception {
		String exeName;
		String[] args;

		exeName = loaderExeName;

		String user = resource.getUser();
		String password = resource.getPassword();

		ResourceConfiguration resourceConf = ((DBResourceImpl) resource).getConfiguration();
		SQLServerResourceConfiguration configWrapper = new SQLServerResourceConfiguration(resourceConf);
		String hostName = configWrapper.getHostName();
		Assert.notNullNorBlank(hostName, "host");

		// With Windows authentication, the user and password are left off the command line;
		// otherwise they are passed as -U and -P.
		boolean isWindowsAuthentication = configWrapper.getValue("WINDOWS_AUTHENTICATION").toBoolean(false); //$NON-NLS-1$
		if (isWindowsAuthentication) {
			// -i names the generated script, and the whole sqlserver.bulkinsert.args value follows
			// -b as one array element, so an empty setting still adds an empty argument.
			args = new String[] { exeName, "-S", hostName, "-l", loaderLoginTimeout, //$NON-NLS-1$ //$NON-NLS-4$
					"-i", workingDirectory + "\\" + LOADER_CONTROL, "-b", loaderExeArgs }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			args = new String[] { exeName, "-U", user, "-P", password, "-S", hostName, "-l", //$NON-NLS-1$ //$NON-NLS-4$
					loaderLoginTimeout, "-i", workingDirectory + "\\" + LOADER_CONTROL, "-b", loaderExeArgs }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return args;
	}

	@Override
	protected boolean isError(final int returnCode) {
		// Any non-zero exit code from the client counts as a failure.
		if (returnCode != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Holds the values set by createLoaderControlBuilder and writes them into a BULK INSERT script
	 * when build runs. tableName must be set before build, which calls indexOf on it.
	 */
	private class BulkInsertControlBuilder extends LoaderControlBuilder {
		private final String workDir;
		private String databaseName;
		private String dataFile; // データファイル
		private String formatFile; // フォーマットファイル
		private String tableName;
		private String divide; // 区切り文字

		private BulkInsertControlBuilder(final String workDir) {
			Assert.notNullNorBlank(workDir, "tmp directory"); //$NON-NLS-1$
			this.workDir = workDir;
		}

		/*
		 * データベース名
		 */
		public void setDatabaseName(final String databaseName) {
			this.databaseName = databaseName;
		}

		/*
		 * テーブル名
		 */
		public void setTableName(final String tableName) {
			this.tableName = tableName;
		}

		/*
		 * データファイル
		 */
		public void setDataFile(final String dataFile) {
			this.dataFile = dataFile;
		}

		/*
		 * フォーマットファイル
		 */
		public void setFormatFile(final String formatFile) {
			this.formatFile = formatFile;
		}

		/*
		 * 区切り文字
		 */
		public void setDivide(final String divide) {
			this.divide = divide;
		}

		@Override
		public void build() throws Exception {
			FileChannel channel = null;
			StringBuilder builder = new StringBuilder("BULK INSERT "); //$NON-NLS-1$
			builder.append(databaseName).append("."); //$NON-NLS-1$
			// A table name without a dot gets a second dot, giving database..table, which targets
			// the default schema. For example, database "sales" with table "orders" gives "BULK
			// INSERT sales..orders", while "hr.staff" gives "sales.hr.staff".
			if (tableName.indexOf(".") < 0) {
				builder.append("."); //$NON-NLS-1$
			}
			builder.append(tableName).append("\n"); //$NON-NLS-1$
			builder.append("FROM '").append(dataFile).append("'\n"); //$NON-NLS-1$ //$NON-NLS-2$
			builder.append("WITH ("); //$NON-NLS-1$
			builder.append("\n"); //$NON-NLS-1$
			// BATCHSIZE is always written first, so every later option starts with a comma.
			builder.append("BATCHSIZE = ").append(loaderBatchSize).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
			if (!"".equals(loaderFirstRow)) { //$NON-NLS-1$
				builder.append(",FIRSTROW = ").append(loaderFirstRow).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!"".equals(loaderLastRow)) { //$NON-NLS-1$
				builder.append(",LASTROW = ").append(loaderLastRow).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!"".equals(loaderDataFileType)) { //$NON-NLS-1$
				builder.append(",DATAFILETYPE = '").append(loaderDataFileType).append("'\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			// A format file takes priority: divide is written as FIELDTERMINATOR only when no
			// format file is given, and neither is written when both are empty.
			if (formatFile != null && formatFile.length() > 0) {
				builder.append(",FORMATFILE = '").append(formatFile).append("'\n"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (divide != null && divide.length() > 0) {
				builder.append(",FIELDTERMINATOR = '").append(divide).append("'\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!"".equals(loaderErrorFile)) { //$NON-NLS-1$
				builder.append(",ERRORFILE = '").append(loaderErrorFile).append("'\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			if (!"".equals(loaderOtherOptions)) { //$NON-NLS-1$
				// Other options are appended as they are after a comma, so they must already be
				// valid WITH-clause text.
				builder.append(",").append(loaderOtherOptions).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
			}
			builder.append(")"); //$NON-NLS-1$
			try {
				// The script file is overwritten on every build, and the bytes are encoded with
				// the platform default charset.
				channel = new FileOutputStream(workDir + "/" + LOADER_CONTROL).getChannel(); //$NON-NLS-1$
				byte[] bytes = builder.toString().getBytes();
				ByteBuffer buffer = ByteBuffer.wrap(bytes);
				channel.write(buffer);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
	}
}
