/*
 * Reads rows from a Lotus Notes view and returns a map holding the document count under "count"
 * and the built data under "main_data". execute picks one of two paths by the compatibility flag
 * in the operation configuration. getData turns configuration into properties, column descriptions
 * and keys, then lets a LotusNotesParser feed a LotusNotesHandler that fills a TableDataBuilder.
 * getDataCompat builds numbered key properties and hands an XmlBuilder to GetData. Both paths
 * connect only when not yet connected and terminate the connection in a finally block, so each
 * call opens and closes its own session.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.DocumentSelectProperty;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.GetData;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.notes.NotesException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetViewDataOperation extends LotusNotesOperation {

	/**
	 * Obtained from the context proxy at construction and handed to every LotusNotesParser this
	 * operation creates.
	 */
	private final FileManager fm;
	/**
	 * Passed to both builder factories, so it affects the table path and the compatibility path
	 * alike.
	 */
	private final boolean largeData;

	public GetViewDataOperation(OperationContext context,
			OperationConfiguration conf, boolean operationConnEnabled,
			boolean largeData) throws Exception {
		super(conf, context, operationConnEnabled);
		this.fm = context.getProxy(FileManager.class);
		this.largeData = largeData;
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		// An unset flag reads as false, so the table path is the default.
		boolean isCompat = getConf()
				.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY)
				.toBoolean(false);
		if (isCompat) {
			return getDataCompat();
		}

		try {
			return getData();
		} catch (NotesException e) {
			// Only NotesException from the table path is wrapped; exceptions from the
			// compatibility path propagate unchanged.
			throw new LotusNotesException(e);
		}
	}
	
	private Map getData() throws Exception {
		Map<String, Object> ret = new HashMap<>();
		OperationConfiguration conf = getConf();
		
		Properties props = new Properties();
		props.setProperty("SELECT_METHOD",
				GetViewDataOperationFactory.WITH_VIEW.getValue());
		props.setProperty("VIEW", conf.getValue(
				"VIEW").toString());
		props.setProperty("ATTACHMENT_DIRECTORY",
				conf.getValue(
						"ATTACHMENT_DIRECTORY")
						.toString());
		final String tempStr = conf.getValue(
				"ATTACHMENT_DIRECTORY").toString();
		// A blank or whitespace-only directory is rejected here, before any server connection is
		// attempted.
		if (tempStr.equals("") || tempStr.trim().equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("GetViewDataOperation.attachment.directry.value"));
		}
		String separatorValue = conf.getValue(
				"SEPARATOR_CHAR").toString();
		// Only an exactly empty value falls back to a comma; a whitespace separator is kept as
		// given.
		if (separatorValue.equals("")) {
			separatorValue = ",";
		}
		props.setProperty("SEPARATOR_CHAR",
				separatorValue);
		// An unset value becomes false and is stored as the text "false".
		boolean soreAttachmentPerDocumentEnabled = conf
				.getValue(
						"STORE_ATTACHMENT_PER_DOCUMENT")
				.toBoolean(false);
		props.setProperty(
				"STORE_ATTACHMENT_PER_DOCUMENT",
				Boolean.toString(soreAttachmentPerDocumentEnabled));

		String[][] fieldTable = conf.getTable("VIEW_COLUMN_TABLE")
				.toStringArray();
		// the first two columns hold the document's unid and noteid
		NotesField[] fields = new NotesField[fieldTable.length+2];
		fields[0] =new NotesField("unid", NotesField.Type.STRING.toString());
		fields[1] =new NotesField("noteid", NotesField.Type.STRING.toString());
		
		// Table row i-2 fills slot i, so with three configured rows the array has five entries and
		// row 0 lands in fields[2]. Each row is read as title, type, name but passed to NotesField
		// as title, name, type.
		for (int i = 2; i < fields.length; i++) {
			String title = fieldTable[i-2][0];
			String type = fieldTable[i-2][1];
			String name = fieldTable[i-2][2];
			fields[i] = new NotesField(title, name, type);
		}
		
		String[][] keyTable = conf.getTable("KEY_TABLE").toStringArray();
		NotesKey[] keys = new NotesKey[keyTable.length];
		for (int i = 0; i < keys.length; i++) {
			String name = keyTable[i][0];
			String value = keyTable[i][1];
			keys[i] = new NotesKey(name, value);
		}
		
		// Kept parallel to fields, so builder column i matches field i, including the two leading
		// string id columns.
		int[] columnTypes = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());
		}
		
		LotusNotesServer notesServer = null;
		try {
			notesServer = getLotusNotesServer(conf);
			if (!notesServer.isConnected())
				notesServer.connectServer();

			LotusNotesParser parser = new LotusNotesParser(notesServer, props
					, fields, keys, fm, getContext());
			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(
					columnTypes, largeData);
			LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(), notesServer.disableColumnType());
			parser.parse(handler);
			ret.put("count", handler.getDocumentCount());
			ret.put("main_data", builder.getResult());
			return ret;
		} finally {
			// The null check covers getLotusNotesServer throwing before a server is assigned.
			if (notesServer != null && notesServer.isConnected()) {
				notesServer.terminateServer();
			}
		}

	}
	
	private Map getDataCompat() throws Exception {
		// The compatibility path takes its server from the connection resource rather than from
		// getLotusNotesServer.
		LotusNotesConnectionResource resource = getResource();
		OperationConfiguration conf = getConf();
		boolean ignoreInvalidChar = XmlFrameworkConstraints
				.isIgnoreInvalidCharSelected(conf, getContext());
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);

		LotusNotesServer lotusNotesServer = resource.getNotesServer();
		String dbFilename = lotusNotesServer.getDatabaseName();

		String selectMethod = DocumentSelectProperty.WITH_VIEW;

		String viewName = conf.getValue("VIEW")
				.toString();

		String richtextTranslation = conf.getValue(
				"RICHTEXT_TRANSLATION").toString();
		String htmlEncoding = conf.getValue(
				"HTML_ENCODING").toString();

		Configuration.Table keyTable = conf
				.getTable("KEY_TABLE");
		int keyCount = 0;
		// A missing key table yields zero keys, unlike the table path, which reads KEY_TABLE
		// without this check.
		if (keyTable != null)
			keyCount = keyTable.getRowCount();
		String[][] keys = new String[keyCount][2];

		for (int i = 0; i < keyCount; i++) {
			keys[i][0] = keyTable.getValue(i, 0).toString();
			keys[i][1] = keyTable.getValue(i, 1).toString();
		}

		Properties props = new Properties();
		props.setProperty("DB_FILENAME", dbFilename);
		props.setProperty("SELECT_METHOD", selectMethod);
		props.setProperty("VIEW_NAME", viewName);
		props.setProperty("RICHTEXT_TRANSLATION",
				richtextTranslation);
		props.setProperty("HTML_ENCODING", htmlEncoding);
		props.setProperty("NUMBER_OF_KEYS",
				Integer.toString(keyCount));
		// Key properties are numbered from one, so the first key is stored as "1 KEY_NAME" and "1
		// VALUE", and NUMBER_OF_KEYS tells how many pairs to read.
		for (int i = 0; i < keyCount; i++) {
			String keyname = (i + 1) + " " + "KEY_NAME";
			String keyvalue = (i + 1) + " " + "VALUE";

			props.setProperty(keyname, keys[i][0]);
			props.setProperty(keyvalue, keys[i][1]);
		}

		Map ret = new HashMap();
		try {
			if (!lotusNotesServer.isConnected())
				lotusNotesServer.connectServer();

			// Wraps the connected server together with its host name for GetData, which builds the
			// result into the XmlBuilder.
			com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer = new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(lotusNotesServer.getHost(),
					0, lotusNotesServer);
			GetData obj = new GetData();
			Object result = obj.run(builder, notesServer, props);
			int count = obj.getDocumentCount();
			ret.put("count", count);
			ret.put("main_data", result);
		} finally {
			// The connection is terminated only when it is still open, even if GetData throws.
			if (lotusNotesServer.isConnected())
				lotusNotesServer.terminateServer();
		}

		return ret;

	}

}
