/*
 * Fetches report data from a reporting server over HTTP and returns it either as a downloaded file
 * or as table or XML data with a row count. The constructor stores configuration flags and the
 * file manager. Each execute call looks up the server resource again by the DRSUM reference, reads
 * the define name, conditions and summary items, connects if needed, builds the request URL and
 * runs a GET. FILE output streams the body to the file manager; XML output parses the body as
 * MS932 CSV, through CSVHandler into a TableDataBuilder or, with COMPATIBILITY set, through
 * CSV2XML into an XmlBuilder.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.InvalidResourceException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.compat.CSV2XML;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumGetMethod;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GetDrsumDataOperation implements Operation {
	private final OperationContext context;
	private final OperationConfiguration conf;
	private final boolean compatibility;
	private final boolean largeData;
	private final FileManager fm;

	/**
	 * Not final because initResource replaces it on every execute, so the constructor argument is
	 * only used until the first call.
	 */
	private ReportingServerResource resource;

	public GetDrsumDataOperation(ReportingServerResource resource,OperationContext context, OperationConfiguration conf) throws Exception {
		this.resource = resource;
		this.conf = conf;
		this.context = context;

		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		compatibility = conf.getValue("COMPATIBILITY").toBoolean(false);

		fm = context.getProxy(FileManager.class);
	}

	/**
	 * Resolves the name held in the DRSUM property through the context, throwing
	 * ResourceNotFoundException when nothing is registered and InvalidResourceException naming the
	 * actual class when the object has the wrong type.
	 */
	private void initResource() throws Exception {
		Assert.notNull(conf, "OperationConfiguration");
		Assert.notNull(context, "OperationContext");

		String referenceName = conf.getValue("DRSUM").toString();
		Object resource = context.getResource(referenceName);
		if (resource == null)
			throw new ResourceNotFoundException(referenceName);
		if (!(resource instanceof ReportingServerResource))
			throw new InvalidResourceException(resource.getClass().getName());

		this.resource = (ReportingServerResource) resource;
	}

	/**
	 * Returns an empty map for FILE and a map with count and main_data for XML; any other
	 * OUTPUT_TYPE still sends the request but returns the empty result map.
	 */
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		initResource();
		Assert.notNull(inputData, "inputData");

		String contextName = resource.getReportingServer().getContextName();

		String outputType = conf.getValue("OUTPUT_TYPE").toString();

		String outputFileName = conf.getValue("DOWNLOAD_FILE_NAME").toString();
		// The download file name is only required for FILE output and is checked before any
		// connection is made.
		if ("FILE".equals(outputType)) {
			if (outputFileName == null || outputFileName.equals("")) {
				throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException") + Messages.getString("DowloadFileNameConstraint.Label")); //$NON-NLS-2$
			}
		}

		String outputFileType = conf.getValue("DOWNLOAD_FILE_TYPE").toString();

		String defineName = conf.getValue("DEFINE_FILE_NM").toString();
		if (defineName == null || defineName.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException") + Messages.getString("DefineFileNameConstraint.Label"));
		}
		String encodeDefineVal = DrsumUtil.chgDefineName(defineName);

		String[][] conditionTable = conf.getTable("CONDITION_TABLE").toStringArray();
		ConditionField[] conditionFields = DrsumUtil.getCondition(conditionTable);
		String[][] editTable = conf.getTable("SUMMARY_TABLE").toStringArray();
		String[] summaryItems = DrsumUtil.getSummary(editTable);
		String drillthroughtitle = conf.getValue("DRILLTHROUGH").toString();
		// An empty DRILLTHROUGH value is passed on as null rather than as an empty string.
		if ("".equals(drillthroughtitle)) {
			drillthroughtitle = null;
		}

		// Connects lazily, only when the server is not already connected.
		if (!resource.getReportingServer().isConnected()) {
			resource.getReportingServer().connectServer();
		}

		DrsumHttpClient client = resource.getReportingServer().getClient();

		StructureURL url = new StructureURL(resource.getFactory(), client, conditionFields, summaryItems);
		String urlResult = url.getURL(contextName, encodeDefineVal, outputFileType, drillthroughtitle);

		DrsumGetMethod getmethod = client.newGetMethod(urlResult);

		try {
			client.executeMethod(getmethod);

			//出力タイプ
			if ("FILE".equals(outputType)) {
				OutputFilePrinter output = new OutputFilePrinter(getmethod, fm.getOutputStream(outputFileName));
				output.output();
				return new HashMap<Object,Object>();

			} else if ("XML".equals(outputType)) {
				// The number of names returned fixes how many columns CSVHandler keeps per row.
				String[] countLineItem = DrsumUtil.getFormatColumnNames(conf);

				if (compatibility) {
					return getXmlDataCompat(getmethod);
				} else {
					return getXmlData(getmethod, countLineItem);
				}
			}
		} finally {
			// Runs even when writing or parsing throws, so the connection is released on every
			// exit after the method is created.
			getmethod.releaseConnection();
		}

		return result;
	}

	private Map getXmlData(DrsumGetMethod getmethod, String[] countLineItem) throws Exception {
		Map<String, Object> ret = new HashMap<String,Object>();

		InputStream in = null;
		try {
			in = getmethod.getResponseBodyAsStream();
			CSVParser parser = new CSVParser(in, "MS932");

			int[] columnTypes = new int[countLineItem.length];
			// Every column gets the same type code.
			Arrays.fill(columnTypes, 9);

			// This local takes the configured largeData value, as the compatibility path does.
			boolean largeData = this.largeData;
			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);

			CSVHandler handler = new CSVHandler(builder, columnTypes);
			parser.parse(handler);

			int count = handler.getRowCount();
			context.log().info("[" + count + Messages.getString("GetDrsumDataOperation.0")); //$NON-NLS-1$ //$NON-NLS-2$
			ret.put("count", String.valueOf(count));
			ret.put("main_data", builder.getResult());

		} finally {
			// Only closes the stream if it was obtained before a failure.
			if (in != null) in.close();
		}

		return ret;
	}

	/**
	 * Forwards parser callbacks to the builder, keeping at most formatColumnCount fields per line
	 * and counting lines. With zero format columns all line and column callbacks return early, but
	 * start and end of file still reach the builder, so it produces an empty table.
	 */
	private class CSVHandler implements FieldParserHandler {
		private final TableDataBuilder builder;
		private final int formatColumnCount;

		private boolean isFirstLine = true;
		private int rowCount = 0;
		private int columnCount;

		CSVHandler(TableDataBuilder builder, int[] columnTypes) throws Exception {
			this.builder = builder;
			this.formatColumnCount = columnTypes.length;
		}

		public void startOfFile(char delimChar, char quoteChar) throws Exception {
			builder.startConstruction();
		}

		public void endOfFile() throws Exception {
			builder.endConstruction();
		}

		public void startOfLine() throws Exception {
			if (formatColumnCount < 1)
				return;

			if (isFirstLine) {
			}

			builder.startRow();
			// One-based field position. With 3 format columns, fields 1 to 3 are written, and the
			// fourth sees 3 < 4 and is dropped. A shorter line simply yields fewer columns.
			columnCount = 1;
		}

		public void endOfLine() throws Exception {
			if (formatColumnCount < 1)
				return;

			if (isFirstLine) {
			}

			builder.endRow();
			// Counts each line the parser ends, with no line skipped.
			rowCount++;
		}

		public void column(String content, boolean quoted) throws Exception {
			if (formatColumnCount < 1)
				return;

			if (isFirstLine) {
			}
			if (formatColumnCount < columnCount)
				return;

			// Empty fields reach the builder as null.
			if (content.length() <= 0) {
				content = null;
			}
			builder.column(content);
			columnCount++;
		}

		public int getRowCount() {
			return rowCount;
		}
	}

	/**
	 * Uses CSV2XML as the parser handler and takes the row count from it. Exceptions propagate
	 * unchanged and the stream is closed in the finally block.
	 */
	private Map getXmlDataCompat(DrsumGetMethod getmethod) throws Exception {
		Map ret = new HashMap();
		InputStream in = null;

		try {
			XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
			CSV2XML csv2xml = new CSV2XML(builder, context);

			in = getmethod.getResponseBodyAsStream();
			CSVParser parser = new CSVParser(in, "MS932");

			parser.parse(csv2xml);
			int count = csv2xml.getRowCount();

			context.log().info("[" + count + Messages.getString("GetDrsumDataOperation.1")); //$NON-NLS-1$ //$NON-NLS-2$
			ret.put("count", String.valueOf(csv2xml.getRowCount()));
			ret.put("main_data", builder.getResult());
			return ret;

		} catch (Exception e) {
			throw e;
		} finally {
			if (in != null) in.close();
		}
	}

	/**
	 * Holds nothing to release here, since execute releases the HTTP connection itself.
	 */
	public void destroy() throws Exception {
	}
}
