/*
 * Sends document numbers read from an XML input to a print service through the resource's
 * connection, and returns an XML summary under "main_data". execute parses the numbers first, then
 * picks a destination. When printer groups are supported, the TARGET setting chooses between a
 * printer group and a server printer; otherwise the server printer is used. Both print paths check
 * their destination name, build print attributes from the configuration in getAttributes, call the
 * connection, then build a printResults document. The resource, configuration and context are
 * fixed at construction and shared by every step.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 印刷操作クラス。
 */
public class ExecutePrintOperation implements Operation {

	/**
	 * Value getPrinterSetting returns for a blank setting. Accepted settings are 0 or more, so -1
	 * cannot clash with a configured value, and debug logging skips it.
	 */
	private static final int DEFAULT_NUMBER = -1;

	private final RDEResource resource;

	private final OperationConfiguration conf;

	private final OperationContext context;

	/**
	 * コンストラクタ。
	 * 
	 * @param resource
	 *            リソース
	 * @param conf
	 *            設定
	 * @param context
	 *            コンテキスト
	 */
	public ExecutePrintOperation(RDEResource resource, OperationConfiguration conf, OperationContext context) {
		this.resource = resource;
		this.conf = conf;
		this.context = context;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		// Numbers are parsed before the connection is requested, so malformed input fails without
		// touching the connection.
		List<Integer> docNums = getDocNums(inputData);
		RDEConnection conn = resource.getConnection();

		Object resultData = null;
		// When printer groups are not supported, TARGET is never read and the server printer path
		// is taken directly.
		if (RDEAdapterUtil.isPrinterGroupSupported(conf, context, false)) {
			resultData = print(conn, docNums);
		} else {
			resultData = printToServerPrinter(conn, docNums);
		}

		log().info(Messages.getString("ExecutePrintOperation.msg.end.print", docNums.size()));

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("main_data", resultData);
		return result;
	}

	@Override
	public void destroy() throws Exception {
	}

	private LoggingContext log() {
		return context.log();
	}

	/**
	 * Collects every element child of each "document" element at any depth below the root
	 * (getElementsByTagName searches all descendants) and parses its text as an int. Whitespace
	 * text nodes are skipped by the ELEMENT_NODE check, and child element names are not checked.
	 * Example: a document element holding children with text 12 and 7 gives [12, 7]. Order follows
	 * the document, and duplicates are kept.
	 */
	private List<Integer> getDocNums(Map inputData) throws Exception {
		Object data = inputData.get("main_data");
		Document inputDocument = XmlFrameworkUtil.toDocument(data);

		List<Integer> result = new ArrayList<Integer>();

		if (log().isDebugEnabled()) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.doc.num"));
		}

		NodeList documents = inputDocument.getDocumentElement().getElementsByTagName("document");
		int documentsLength = documents.getLength();

		for (int documentsIndex = 0; documentsIndex < documentsLength; documentsIndex++) {
			Node document = documents.item(documentsIndex);
			NodeList docNums = document.getChildNodes();

			int docNumsLength = docNums.getLength();
			for (int docNumsIndex = 0; docNumsIndex < docNumsLength; docNumsIndex++) {
				Node docNum = docNums.item(docNumsIndex);
				if (Node.ELEMENT_NODE == docNum.getNodeType()) {
					String docNumText = docNum.getTextContent();
					if (log().isDebugEnabled()) {
						log().debug("[" + docNumText + "]");
					}
					// Integer.parseInt does not trim, so " 12" fails too; the rethrown exception
					// names the offending text but does not carry the original cause.
					try {
						result.add(Integer.parseInt(docNumText));
					} catch (NumberFormatException e) {
						throw new NumberFormatException(Messages.getString(
								"ExecutePrintOperation.msg.docNum.invalid", docNumText));
					}
				}
			}
		}

		if (log().isDebugEnabled()) {
			log().debug(")");
		}

		return result;
	}

	/**
	 * Starts from the attribute object the resource supplies and overwrites only what the
	 * configuration enables. Copy count and collation are set only under ENABLE_COPY_COUNT, and
	 * page range and the printed flag only under ENABLE_PAGE_RANGE. Tray and output bin are always
	 * set, possibly to -1. Paper type is set only when supported.
	 */
	private RDEPrintAttributes getAttributes() throws Exception {
		RDEPrintAttributes attributes = resource.getRDEPrintAttributes();

		boolean copyCountEnabled = conf.getValue("ENABLE_COPY_COUNT").toBoolean();
		if (copyCountEnabled) {
			int copyCount = getCopyCount(conf);
			attributes.setCopyCount(copyCount);
			if (log().isDebugEnabled()) {
				log().debug(Messages.getString("ExecutePrintOperation.msg.copy.count", copyCount));
			}

			boolean collated = conf.getValue("COLLATE").toBoolean();
			attributes.setCollated(collated);
			if (log().isDebugEnabled()) {
				log().debug(Messages.getString("ExecutePrintOperation.msg.collated", collated));
			}
		}

		boolean pageRangeEnabled = conf.getValue("ENABLE_PAGE_RANGE").toBoolean();
		if (pageRangeEnabled) {
			String pageRange = conf.getValue("PAGE_RANGE").toString();
			// An empty range is rejected here, before verifyPageRange sees it.
			if (pageRange.isEmpty()) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("ExecutePrintOperation.msg.page.range.empty"));
			}
			RDEAdapterUtil.verifyPageRange(pageRange, true);
			attributes.setPageRange(pageRange);
			if (log().isDebugEnabled()) {
				log().debug(Messages.getString("ExecutePrintOperation.msg.page.range", pageRange));
			}

			boolean printed = conf.getValue("PRINTED").toBoolean();
			attributes.setAllPageIsPrinted(printed);
			if (log().isDebugEnabled()) {
				log().debug(Messages.getString("ExecutePrintOperation.msg.printed", printed));
			}
		}

		int tray = getPrinterSetting(conf, "TRAY", "ExecutePrintOperation.msg.tray.value.invalid");
		attributes.setTray(tray);
		if (log().isDebugEnabled() && tray != DEFAULT_NUMBER) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.tray", tray));
		}

		int outputBin = getPrinterSetting(conf, "OUTPUT_BIN",
				"ExecutePrintOperation.msg.output.bin.value.invalid");
		attributes.setOutputBin(outputBin);
		if (log().isDebugEnabled() && outputBin != DEFAULT_NUMBER) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.output.bin", outputBin));
		}

		if (RDEAdapterUtil.isPaperTypeSupported(conf, context)) {
			int paperType = getPrinterSetting(conf, "PAPER_TYPE",
					"ExecutePrintOperation.msg.paper.type.value.invalid");
			attributes.setPaperType(paperType);
			if (log().isDebugEnabled() && paperType != DEFAULT_NUMBER) {
				log().debug(Messages.getString("ExecutePrintOperation.msg.paper.type", paperType));
			}
		}

		return attributes;
	}

	/**
	 * Accepts integers of 1 or more: "2" returns 2, while "0", "-3" and "abc" all fall through to
	 * the single throw below, because the empty catch lets parse failures reach it too.
	 */
	private int getCopyCount(OperationConfiguration conf) throws InvalidPropertyConfigurationException {
		String copyCountString = conf.getValue("COPY_COUNT").toString();
		try {
			final int COPY_COUNT_MIN = 1;
			int copyCount = Integer.parseInt(copyCountString);
			if (COPY_COUNT_MIN <= copyCount) {
				return copyCount;
			}
		} catch (NumberFormatException e) {
		}

		throw new InvalidPropertyConfigurationException(Messages.getString(
				"ExecutePrintOperation.msg.copy.count.value.invalid", copyCountString));
	}

	/**
	 * A blank value means unset and yields -1; otherwise the value must parse to an integer of 0
	 * or more. Example: "0" gives 0, but "-1" is rejected even though it equals DEFAULT_NUMBER.
	 * The caller passes the message key so each setting reports its own error.
	 */
	private int getPrinterSetting(OperationConfiguration conf, String key, String errorMessageKey)
			throws InvalidPropertyConfigurationException {
		String printerSettingString = conf.getValue(key).toString();
		if (printerSettingString.isEmpty()) {
			return DEFAULT_NUMBER;
		}

		try {
			final int PRINTER_SETTING_MIN = 0;
			int printerSetting = Integer.parseInt(printerSettingString);
			if (PRINTER_SETTING_MIN <= printerSetting) {
				return printerSetting;
			}
		} catch (NumberFormatException e) {
		}

		throw new InvalidPropertyConfigurationException(Messages.getString(errorMessageKey, printerSettingString));
	}

	private Object print(RDEConnection conn, List<Integer> docNums) throws Exception {
		String target = conf.getValue("TARGET").toString();
		if (log().isDebugEnabled()) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.target", target));
		}

		// Enum valueOf throws IllegalArgumentException when TARGET is not exactly a constant name.
		switch (RDEAdapterConstants.TargetItem.valueOf(target)) {
		case PRINTER_GROUP:
			return printToPrinterGroup(conn, docNums);
		case SERVER_PRINTER:
			return printToServerPrinter(conn, docNums);
		default:
			Assert.fail("unexpected target : " + target);
			return null;
		}
	}

	private Object printToPrinterGroup(RDEConnection conn, List<Integer> docNums) throws Exception {
		String printerGroup = conf.getValue("PRINTER_GROUP").toString();
		// The group name is checked before getAttributes, so a missing name is reported ahead of
		// any attribute error.
		if (printerGroup.isEmpty()) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ExecutePrintOperation.msg.printer.group.empty"));
		}

		if (log().isDebugEnabled()) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.printer.group", printerGroup));
		}

		RDEPrintAttributes attributes = getAttributes();

		log().finfo(Messages.getString("ExecutePrintOperation.msg.start.print.printer.group"));
		RDEPrintResult[] results = conn.printToPrinterGroup(printerGroup, docNums, attributes);

		return createPriterGroupResultData(results);
	}

	/**
	 * Writes one printResult per returned result, in array order; how many results there are
	 * depends on the connection, not on the requested numbers. errorCode is written as a decimal
	 * string, and a null error message leaves an empty errorMessage element instead of CDATA.
	 */
	private Object createPriterGroupResultData(RDEPrintResult[] results) throws Exception {
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
		builder.startDocument();
		builder.startElement("printResults");

		for (RDEPrintResult result : results) {
			builder.startElement("printResult");

			builder.startElement("docNum");
			builder.characters(String.valueOf(result.getDocNum()));
			builder.endElement("docNum");

			builder.startElement("errorCode");
			builder.characters(String.valueOf(result.getErrorCode()));
			builder.endElement("errorCode");

			builder.startElement("errorMessage");
			String errorMessage = result.getErrorMessage();
			if (errorMessage != null) {
				builder.cdata(errorMessage);
			}
			builder.endElement("errorMessage");

			builder.endElement("printResult");
		}

		builder.endElement("printResults");
		builder.endDocument();

		return builder.getResult();
	}

	private Object printToServerPrinter(RDEConnection conn, List<Integer> docNums) throws Exception {
		String serverPrinter = conf.getValue("SERVER_PRINTER").toString();
		// The printer name is checked before attributes are built, so this error takes precedence.
		if (serverPrinter.isEmpty()) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ExecutePrintOperation.msg.server.printer.empty"));
		}

		if (log().isDebugEnabled()) {
			log().debug(Messages.getString("ExecutePrintOperation.msg.server.printer", serverPrinter));
		}

		RDEPrintAttributes attributes = getAttributes();

		log().finfo(Messages.getString("ExecutePrintOperation.msg.start.print.server.printer"));
		// This call returns nothing, so the summary is built from the requested numbers.
		conn.printToServerPrinter(serverPrinter, docNums, attributes);

		return createServerPrinterResultData(docNums);
	}

	/**
	 * Mirrors the printer group layout with empty errorCode and errorMessage elements, one entry
	 * per requested number, so consumers see the same shape for both destinations.
	 */
	private Object createServerPrinterResultData(List<Integer> docNums) throws Exception {
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
		builder.startDocument();
		builder.startElement("printResults");

		for (Integer docNum : docNums) {
			builder.startElement("printResult");

			builder.startElement("docNum");
			builder.characters(String.valueOf(docNum));
			builder.endElement("docNum");

			builder.startElement("errorCode");
			builder.endElement("errorCode");

			builder.startElement("errorMessage");
			builder.endElement("errorMessage");

			builder.endElement("printResult");
		}

		builder.endElement("printResults");
		builder.endDocument();

		return builder.getResult();
	}
}
