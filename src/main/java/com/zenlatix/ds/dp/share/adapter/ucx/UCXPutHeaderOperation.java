/*
 * Writes one header row to the configured data file and returns that file's path. The constructor
 * opens the file connection using DATA_FILE_PATH. execute then, in order, requires an absolute
 * path, resolves the charset, derives the delimiter from it, and collects the header names and
 * quote flags from the HEADER table. It writes them as a single CRLF-terminated row and returns
 * the path under data_file_path. HeaderParameters decides for each name whether it is written
 * quoted.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiter;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiterMode;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVPutOperationConfigurationKeys;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVUtil;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.Newline;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UCXライタ ヘッダ出力
 */
public class UCXPutHeaderOperation extends FileAdapterOperation {
	
	private final OperationConfiguration conf;
	private final OperationContext context;
	private final CSVPutOperationConfigurationKeys configurationKeys;
	public UCXPutHeaderOperation(OperationConfiguration conf, OperationContext context, 
			CSVPutOperationConfigurationKeys configurationKeys) throws Exception {
		// getDataFilePath is static because it runs inside the super(...) call, where Java does
		// not allow instance methods to be used.
		super(FileAdapterUtil.getConnection(getDataFilePath(conf, context), context, conf), context);
		this.conf = conf;
		this.context = context;
		this.configurationKeys = configurationKeys;
	}
	
	public Map execute(Map inputData) throws Exception {
		
		checkDataFilePath();

		// The order is required: the delimiter is derived from the charset, and the header quoting
		// decision depends on the delimiter.
		String charset = getCharset();
		char delimiterChar = getDelimiter(charset);
		HeaderParameters headerParameters = getHeaderParameters(delimiterChar);
		
		writeHeader(headerParameters, charset, delimiterChar);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data_file_path", getFilePath());
		return result;
	}
	
	private void checkDataFilePath() throws Exception {
		String dataFilePath = getFilePath();
		if (!FilePath.isAbsolutePath(dataFilePath)) {
			throw new PathIsNotAbsoluteException(dataFilePath);
		}
	}
	
	private void writeHeader(HeaderParameters headerParameters, String charset, char delimiter) throws Exception {
		// Both the stream and the writer are closed by try-with-resources, the writer first, once
		// the row has been written.
		try (OutputStream out = getOutputStream(true);
			CSVWriter writer = new CSVWriter(out, charset, Newline.CRLF.toString(), delimiter))
		{
			context.log().finfo(Messages.getString("UCXPutHeaderOperation.msg.write.start"));
			
			writer.startRow();
			StringBuilder builder = new StringBuilder();
			// The log line is built only when debug logging is on. It joins the already-quoted
			// names with the delimiter; for example, the names id and name with a comma log as
			// id,name.
			for (int i = 0, len = headerParameters.size(); i < len; i++) {
				String headerName = headerParameters.getHeaderName(i);
				if (context.log().isDebugEnabled()) {
					if (i > 0) {
						builder.append(delimiter);
					}
					builder.append(headerName);
				}
				writer.column(headerName);
			}
			writer.endRow();
			if (context.log().isDebugEnabled()) {
				context.log().debug(Messages.getString("UCXPutHeaderOperation.msg.header.line", builder.toString()));
			}
			
			context.log().info(Messages.getString("UCXPutHeaderOperation.msg.write.end"));
		}
	}
	
	/**
	 * The delimiter comes from CSVCommonUtil; everything else here only feeds debug logging. In
	 * direct or charset mode the resolved character itself is logged. Otherwise the display name
	 * of the configured delimiter is logged, falling back to the comma value when none is set.
	 */
	private char getDelimiter(String charset) throws Exception {
		char delimiterChar = CSVCommonUtil.getDelimiter(conf, configurationKeys, charset);
		if (context.log().isDebugEnabled()) {
			String delimiterMode = conf.getValue(configurationKeys.getDelimiterModeKey()).toString();
			context.log().debug(Messages.getString(
					"UCXPutHeaderOperation.msg.delimiter.mode", CSVDelimiterMode.getDisplayString(delimiterMode)));
			String displayString = null;
			if (CSVDelimiterMode.isDirect(delimiterMode) || CSVDelimiterMode.isCharset(delimiterMode)) {
				displayString = String.valueOf(delimiterChar);
			} else {
				displayString = CSVDelimiter.getDisplayString(
						conf.getValue(configurationKeys.getDelimiterCharKey()).toString(CSVDelimiter.COMMA.getValue()));
			}
			context.log().debug(Messages.getString("UCXPutHeaderOperation.msg.delimiter.char", displayString));
		}
		
		return delimiterChar;
	}
	
	private HeaderParameters getHeaderParameters(char delimiterChar) throws Exception {
		List<String> headerNameList = new ArrayList<String>();
		List<Boolean> quotedList = new ArrayList<Boolean>();
		// In the HEADER table, column 0 holds the header name and column 1 holds the force-quote
		// flag.
		Configuration.Table table = conf.getTable("HEADER");
		int rowCount = table.getRowCount();
		if (context.log().isDebugEnabled()) {
			context.log().debug(
					Messages.getString("UCXPutHeaderOperation.msg.header.table.row.count", String.valueOf(rowCount)));
		}
		for (int i = 0; i < rowCount; i++) {
			String headerName = table.getValue(i, 0).toString();
			// An empty name stops the whole operation. The error reports a 1-based row number, so
			// table row index 0 appears as row 1.
			if (UCXAdapterUtil.isStringParamEmpty(headerName)) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("InvalidPropertyConfigurationException.table.param.not.input",
								Messages.getString("UCXPutHeaderOperationFactory.HeaderName.label"), String.valueOf(i + 1))); // 指定されていないパラメータ
			}
			headerNameList.add(headerName);

			boolean quoted = table.getValue(i, 1).toBoolean();
			quotedList.add(quoted);
			
			if (context.log().isDebugEnabled()) {
				context.log().debug(
						Messages.getString("UCXPutHeaderOperation.msg.header.name.and.quotation", headerName, String.valueOf(quoted)));
			}
		}
		
		return new HeaderParameters(headerNameList, quotedList, delimiterChar);
	}
	
	private String getCharset() throws Exception {
		String charset = conf.getValue(configurationKeys.getCharsetKey()).toString();
		// A null or empty charset is rejected before any file is written.
		if (charset == null || charset.isEmpty()) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("InvalidPropertyConfigurationException.encode.not.specified"));
		}
		if (context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("UCXPutHeaderOperation.msg.encode", charset));
		}
		return charset;
	}
	
	private static String getDataFilePath(OperationConfiguration conf, OperationContext context) {
		String dataFilePath = conf.getValue("DATA_FILE_PATH").toString();
		if (context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("UCXPutHeaderOperation.msg.data.file", dataFilePath));
		}
		return dataFilePath;
	}
	
	/**
	 * Holds the header names and quote flags side by side, so both lists must have the same length
	 * and order.
	 */
	private static class HeaderParameters {
		
		private final List<String> headerNameList;
		private final List<Boolean> quotedList;
		private final char delimiterChar;
		
		HeaderParameters(List<String> headerNameList, List<Boolean> quotedList, char delimiterChar) {
			this.headerNameList = headerNameList;
			this.quotedList = quotedList;
			this.delimiterChar = delimiterChar;
		}
		
		/**
		 * A name is quoted when its row's flag is set, or when CSVUtil finds that quoting is
		 * needed for this delimiter. For example, "a,b" with a comma delimiter is quoted even when
		 * its flag is false.
		 */
		String getHeaderName(int index) {
			String headerName = headerNameList.get(index);
			if (quotedList.get(index)) {
				return CSVUtil.toQuotedString(headerName);
			}
			if (CSVUtil.isQuoteNeeded(headerName, delimiterChar)) {
				return CSVUtil.toQuotedString(headerName);
			}
			return headerName;
		}
		
		int size() {
			return headerNameList.size();
		}
		
	}

}
