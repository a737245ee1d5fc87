/*
 * Writes the "main_data" input to a CSV file through a file adapter connection. The constructor
 * resolves charset, newline, header, overwrite and append settings, rejects a missing charset, and
 * logs the full format only when debug is on. execute checks that the path can be written and,
 * unless overwriting is allowed, refuses an existing file. It then takes either the compatibility
 * path, which streams the XML input through an XML2CSV handler, or the default path, which hands
 * the work to CSVPutOperationHelper. Both paths return a result map, and append mode comes from
 * isAppend in both.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.XML2CSV;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonI18N;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiter;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiterMode;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVPutOperationConfigurationKeys;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVPutOperationHelper;
import com.zenlatix.ds.dp.share.adapter.csv.common.OutputStreamProvider;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A put data operation implementing for CSV
 * 
 */
class PutCSVDataOperation extends FileAdapterOperation {
	/**
	 * Kept so execute and the put paths can read further keys after construction, such as
	 * COMPATIBILITY, and pass the whole configuration to the helper.
	 */
	private final OperationConfiguration configuration;
	private final OperationContext context;
	private final CSVPutOperationConfigurationKeys configurationKeys;
	/**
	 * Resolved once in the constructor; append is read only through isAppend, apart from the debug
	 * log.
	 */
	private final boolean insertFirstLine;
	private final String charset;
	private final String newLine;
	private final boolean overWrite;
	private final boolean append;

	/**
	 * Creates a put data operation
	 * 
	 * @param conf
	 *            the configration
	 * @param context
	 *            the context
	 * @param configurationKeys
	 *            the configuration keys.
	 * @throws Exception
	 */
	PutCSVDataOperation(OperationConfiguration conf, OperationContext context, CSVPutOperationConfigurationKeys configurationKeys) throws Exception {
		// The base class is given a connection that FileAdapterUtil opens for the configured file
		// path.
		super(FileAdapterUtil.getConnection(conf.getValue(configurationKeys.getFilePathKey()).toString(), context, conf), context);

		Assert.notNull(conf, "Configuration");
		Assert.notNull(context, "Context");
		Assert.notNull(configurationKeys, "configurationKeys");

		this.configuration = conf;
		this.context = context;
		this.configurationKeys = configurationKeys;

		this.charset = conf.getValue(configurationKeys.getCharsetKey()).toString();
		// Stores whatever Newline.getNewline returns for the configured value, as a string; in
		// this class only the compatibility writer uses it.
		this.newLine = Newline.getNewline(conf.getValue(configurationKeys.getNewLineKey()).toString()).toString();
		this.insertFirstLine = conf.getValue(configurationKeys.getInsertFirstLineKey()).toBoolean();
		this.overWrite = conf.getValue(configurationKeys.getOverWriteModeKey()).toBoolean();
		this.append = conf.getValue(configurationKeys.getAppendKey()).toBoolean();

		// Read with false as the fallback argument and used in this class only for the debug
		// output.
		boolean notInsertFirstLineFileExist = configuration.getValue(configurationKeys.getNotInsertFirstLineFileExistKey()).toBoolean(false);

		// A missing or empty charset fails construction, so execute never runs without an
		// encoding.
		if (this.charset == null || this.charset.equals("")) {
			throw new InvalidPropertyConfigurationException(CSVCommonI18N.getString("msg.no.encoding.specified"));
		}

		// Everything in this block only builds log lines; delimiter and column settings are
		// resolved here purely for display.
		if (this.context.log().isDebugEnabled()) {
			char delimiterChar = CSVCommonUtil.getDelimiter(conf, configurationKeys, this.charset);
			String[] formatColumnNames = CSVCommonUtil.getFormatColumnNames(conf, configurationKeys);
			boolean[] formatColumnQuote = CSVCommonUtil.getFormatColumnQuote(conf, configurationKeys);

			String delimiterMode = conf.getValue(configurationKeys.getDelimiterModeKey()).toString();

			this.context.log().debug(CSVCommonI18N.getString("prop.charset.label") + "=[" + this.charset + "]");
			this.context.log().debug(CSVCommonI18N.getString("prop.delimiter.mode.label") + "=[" + CSVDelimiterMode.getDisplayString(delimiterMode) + "]");

			String displayString;
			// Direct and charset modes show the resolved delimiter character itself, while other
			// modes show the display name of the listed delimiter, falling back to comma when the
			// key gives no value.
			if (CSVDelimiterMode.isDirect(delimiterMode) || CSVDelimiterMode.isCharset(delimiterMode)) {
				displayString = String.valueOf(delimiterChar);
			} else {
				displayString = CSVDelimiter.getDisplayString(conf.getValue(configurationKeys.getDelimiterCharKey()).toString(CSVDelimiter.COMMA.getValue()));
			}
			this.context.log().debug(CSVCommonI18N.getString("prop.delimiter.label") + "=[" + displayString + "]");

			this.context.log().debug(CSVCommonI18N.getString("prop.newline.label") + "=[" + conf.getValue(configurationKeys.getNewLineKey()).toString() + "]");
			this.context.log().debug(CSVCommonI18N.getString("prop.overwrite.label") + "=[" + conf.getValue(configurationKeys.getOverWriteModeKey()).toString() + "]");
			this.context.log().debug(CSVCommonI18N.getString("prop.insert.label") + "=[" + this.append + "]");
			this.context.log().debug(CSVCommonI18N.getString("prop.insert.first.line.label") + "=[" + this.insertFirstLine + "]");
			this.context.log().debug(CSVCommonI18N.getString("prop.not.insert.first.line.file.exist.label") + "=[" + notInsertFirstLineFileExist + "]");

			// One line per format column, pairing name and quote flag by the same index, so both
			// arrays are expected to have equal length; the builder is reset each pass.
			int length = formatColumnNames.length;
			this.context.log().debug(CSVCommonI18N.getString("prop.format.table.label") + "=[" + length + "]");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.setLength(0);
				sb.append(CSVCommonI18N.getString("prop.format.table.column.name.label"));
				sb.append("=[").append(formatColumnNames[i]).append("]");
				sb.append(" ");
				sb.append(CSVCommonI18N.getString("prop.format.table.column.quote.label"));
				sb.append("=[").append(formatColumnQuote[i]).append("]");
				this.context.log().debug(sb.toString());
			}
		}
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		FileManager fm;
		fm = context.getProxy(FileManager.class);
		// Checks up front that an output stream may be obtained for the path, before any existence
		// test or write happens.
		fm.checkGetOutputStream(getFilePath(), null);

		// Without overwrite an existing file is an error; with overwrite, isAppend decides whether
		// the file is extended or replaced.
		if (!overWrite) {
			if (fm.exists(getFilePath()))
				throw new FileAlreadyExistedException(getFilePath());
		}
		if (configuration.getValue("COMPATIBILITY").toBoolean())
			return putDataCompat(inputData);
		return putData(inputData);
	}

	/**
	 * Put data into this adapter.
	 * 
	 * @param inputData
	 *            the input data
	 * 
	 * @return the result data
	 * @throws Exception
	 */
	private Map putData(Map inputData) throws Exception {

		OperationContext context = getContext();
		Map<String, Object> ret = new HashMap<String, Object>();

		// Only the main_data entry is written; other input entries are ignored.
		Object data = inputData.get("main_data");

		// Write and put the result
		CSVPutOperationHelper helper = new CSVPutOperationHelper(context, configuration, configurationKeys);

		// The helper pulls the stream through this provider when it needs it, and puts its result
		// into ret.
		helper.writeAndPutResult(ret, data, new OutputStreamProvider() {
			public OutputStream getOutputStream() throws Exception {
				return PutCSVDataOperation.this.getOutputStream(isAppend());
			}

			// Existence is probed by opening the file for reading: FileNotFoundException means
			// absent, any other exception propagates, and an opened stream is closed at once.
			public boolean fileExists() throws Exception {
				try {
					InputStream is = PutCSVDataOperation.this.getInputStream();
					if (is != null) {
						is.close();
					}
					return true;
				} catch (FileNotFoundException e) {
					return false;
				}
			}
		});

		return ret;
	}

	/**
	 * Put data into this adapter.
	 * 
	 * @param inputData
	 *            the input data
	 * 
	 * @return the result data
	 * @throws Exception
	 */
	private Map putDataCompat(Map inputData) throws Exception {
		context.log().finfo(Messages.getString("log.write.start", getFilePath()));

		Object data = inputData.get("main_data");
		// The parser pushes XML events into XML2CSV through XmlParserHelper, and the handler
		// writes rows to the file connection using the charset, newline and header settings.
		XmlParser parser = DataParserFactory.newXmlParser(data);

		XML2CSV handler = new XML2CSV(getFileConnection(), isAppend(), charset, newLine, insertFirstLine);

		parser.parse(new XmlParserHelper(handler));

		int count = handler.getRowCount();
		context.log().info(Messages.getString("log.write.end", String.valueOf(count)));

		// The row count is stored as a string, so 12 written rows give a map of count to "12".
		Map ret = new HashMap();
		ret.put("count", String.valueOf(count));
		return ret;
	}

	/**
	 * Indicate whether to append or not. This is true if overWrite is true and append is true.
	 * 
	 * @return true if append mode
	 */
	private boolean isAppend() {
		// Append applies only when overwriting is allowed: overWrite true and append true appends,
		// but overWrite false and append true gives false, and in that case execute has already
		// rejected an existing file.
		return overWrite && append;
	}
}
