/*
 * Writes rows from the "main_data" input entry into a form on the server that getLotusNotesServer
 * returns, and picks one of two paths by the compatibility flag. The standard path builds
 * properties, a field list and a key list from the configuration. It then streams each row through
 * a LotusNotesHelperHandler between open/startTable and endTable/close, and returns the total,
 * insert, update and delete counts. The compatibility path lets an XML parser drive the compat
 * handler and returns only a document count. Both paths connect when needed and end the connection
 * in a finally block.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;
import com.zenlatix.notes.NotesException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PutFormDataOperation extends LotusNotesOperation {
	public PutFormDataOperation(OperationContext context, OperationConfiguration conf, boolean operationConnEnabled) throws Exception {
		super(conf, context, operationConnEnabled);
	}

	/**
	 * The compatibility check runs outside the try, so only NotesException thrown by putData is
	 * wrapped in LotusNotesException.
	 */
	public Map execute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");

		boolean isCompat = getConf().getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
		if (isCompat) {
			return putDataCompat(inputData);
		}

		try {
			return putData(inputData);
		} catch (NotesException e) {
			throw new LotusNotesException(e);
		}
	}

	private Map putData(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();

		OperationConfiguration conf = getConf();
		Properties props = new Properties();
		props.setProperty("VALIDATION", conf.getValue("VALIDATION").toString());
		props.setProperty("UPDATE_TYPE", conf.getValue("UPDATE_TYPE").toString());

		// A missing option counts as false and is stored as the string "true" or "false".
		boolean nullUpdateOptionEnabled = conf.getValue("NULL_UPDATE_OPTION").toBoolean(false);
		props.setProperty("NULL_UPDATE_OPTION", Boolean.toString(nullUpdateOptionEnabled));

		LotusNotesServer server = getLotusNotesServer(conf);
		// PUT FORM DATA
		String formName = conf.getValue("FORM").toString();
		// An empty or blank FORM is rejected only when the server reports that a form name is
		// required.
		if(!server.isFormNameOptional()) {
			if(formName == null || formName.trim().length() == 0)
				throw new InvalidPropertyConfigurationException(Messages.getString("NotesFormulaOperation.exception.empty.formname"));
		}

		props.setProperty("FORM", formName);
		props.setProperty("MATCH_WITH_PROPERTY", conf.getValue("MATCH_WITH_PROPERTY").toString());
		props.setProperty("SEPARATOR_CHAR", conf.getValue("SEPARATOR_CHAR").toString());

		String[][] fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray();
		// Two extra slots come first, so configured fields shift by two: with 3 table rows the
		// array has 5 entries and fieldTable[0] lands in fields[2].
		NotesField[] fields = new NotesField[fieldTable.length + 2];

		fields[0] = new NotesField("unid", NotesField.Type.STRING.toString());	//$NON-NLS-1$
		fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString());	//$NON-NLS-1$
		for (int i = 2; i < fields.length; i++) {
			String name = fieldTable[i - 2][0];
			String type = fieldTable[i - 2][1];

			fields[i] = new NotesField(name, type);
		}

		String[][] keyTable = conf.getTable("KEY_TABLE").toStringArray();
		NotesKey[] keys = new NotesKey[keyTable.length];
		// Only the first column of KEY_TABLE is read, and each key is created with a null value.
		for (int i = 0; i < keys.length; i++) {
			String name = keyTable[i][0];
			String value = null;

			keys[i] = new NotesKey(name, value);
		}


		// The server is asserted non-null before any connection attempt.
		LotusNotesServer notesServer = getLotusNotesServer(conf);
		Assert.notNull(notesServer, "notesServer");	//$NON-NLS-1$

		try {
			if (!notesServer.isConnected())
				notesServer.connectServer();

			LotusNotesHelperHandler handler = null;
			try {
				handler = new LotusNotesHelperHandler(notesServer, props, fields, keys, getContext());
				handler.open();
				handler.startTable();

				Object data = inputData.get("main_data");

				int rowIndex = 0;
				TableRowIterator i = null;
				try {
					i = DataParserFactory.newTableRowIterator(data);
					while (i.hasNext()) {
						Row record = i.next();
						// Column j of each record is converted by the type of fields[j], so record
						// columns 0 and 1 line up with unid and noteid. A record with more columns
						// than fields.length throws ArrayIndexOutOfBoundsException.
						Object[] columnValues = new Object[record.getColumnCount()];

						int length = columnValues.length;
						for (int j = 0; j < length; j++) {
							String fieldType = fields[j].getType();
							Object columnData = null;
							// DATETIME columns are read as dates and DOUBLE columns as doubles;
							// every other type, including the two STRING id fields, is read as a
							// string.
							if (fieldType.equals(NotesField.Type.DATETIME.toString()))
								columnData = record.getColumn(j).getDateValue();
							else if (fieldType.equals(NotesField.Type.DOUBLE.toString()))
								columnData = record.getColumn(j).getDoubleValue();
							else
								columnData = record.getColumn(j).getStringValue();

							columnValues[j] = columnData;
						}

						// Each record is wrapped in startRow/endRow and passed with its zero-based
						// index.
						handler.startRow();
						handler.row(rowIndex, columnValues);
						handler.endRow();

						// The check runs after each row is handed over, so an interruption stops
						// between rows, and the exception skips the counts below.
						DataProcessingUtil.checkInterrupted();
					
						rowIndex++;
					}

					// The counts are read after the last row but before the iterator is closed and
					// endTable is called.
					ret.put("count", handler.getCount());
					ret.put("insert_count", handler.getInsertCount());
					ret.put("update_count", handler.getUpdateCount());
					ret.put("delete_count", handler.getDeleteCount());
				} finally {
					if (i != null)
						i.close();
				}

				handler.endTable();
			} finally {
				try {
					if (handler != null)
						handler.close();
				} finally {
					handler = null;
				}
			}
		} finally {
			// The connection is terminated only if it is still connected, whether the write
			// succeeded or failed.
			if (notesServer.isConnected())
				notesServer.terminateServer();
		}

		return ret;
	}

	private Map putDataCompat(Map inputData) throws Exception {
		com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer;

		LotusNotesConnectionResource resource = getResource();
		OperationConfiguration conf = getConf();
		LotusNotesServer lotusNotesServer = resource.getNotesServer();

		String dbFilename = lotusNotesServer.getDatabaseName();

		// The match is exact and case-sensitive, and any other value throws before a connection is
		// opened.
		String selectUpdateType = conf.getValue("UPDATE_TYPE").toString();
		String updateType = null;
		if (selectUpdateType.equals("INSERT")) {
			updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_INSERT;
		} else if (selectUpdateType.equals("UPDATE")) {
			updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_UPDATE;
		} else if (selectUpdateType.equals("DELETE")) {
			updateType = LotusNotesCompatConstants.VALUE_UPDATE_TYPE_DELETE;
		} else {
			throw new IllegalStateException("Invalid Update Type : " + selectUpdateType);
		}

		String formname = conf.getValue("FORM").toString();
		String valid = conf.getValue("VALIDATION").toString();
		// Any value other than "true", ignoring case, gives false.
		boolean isValidate = Boolean.parseBoolean(valid);
		String match = conf.getValue("MATCH_WITH_PROPERTY").toString();
		Configuration.Table keyTable = conf.getTable("KEY_TABLE");
		int keyCount = 0;
		// A missing KEY_TABLE means zero keys, so NUMBER_OF_KEYS becomes "0".
		if (keyTable != null) {
			keyCount = keyTable.getRowCount();
		}
		String[] keys = new String[keyCount];
		for (int i = 0 ; i < keyCount ; i++) {
			keys[i] = keyTable.getValue(i, 0).toString();
		}

		Properties props = new Properties();
		props.setProperty("DB_FILENAME", dbFilename);
		props.setProperty("UPDATE_TYPE", updateType);
		props.setProperty("FORM_NAME", formname);
		props.setProperty("VALIDATION", valid);
		props.setProperty("MATCH_WITH_PROPERTY", match);
		props.setProperty("NUMBER_OF_KEYS", Integer.toString(keyCount));

		for (int i = 0 ; i < keyCount ; i++) {
			// Key names are numbered from one, giving "1 KEY_NAME", "2 KEY_NAME" and so on.
			String keyname = (i + 1) + " " + "KEY_NAME";
			props.setProperty(keyname, keys[i]);
		}

		Map ret = new HashMap();
		try {
			if (!lotusNotesServer.isConnected())
				lotusNotesServer.connectServer();

			Object data = inputData.get("main_data");

			XmlParser parser = DataParserFactory.newXmlParser(data);

			// The compat server wraps the existing connection and is given port 0.
			notesServer = new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(
					lotusNotesServer.getHost(), 0, lotusNotesServer);
			com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesHelperHandler helperHandler =
									new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesHelperHandler(notesServer, props, isValidate);

			// The parser feeds the XML to the handler through XmlParserHelper, and the document
			// count is read only after parsing finishes.
			parser.parse(new XmlParserHelper(helperHandler));

			int count = helperHandler.getDocumentCount();
			ret.put("count", count);
		} finally {
			if (lotusNotesServer.isConnected())
				lotusNotesServer.terminateServer();
		}

		return ret;
	}

	/**
	 * Nothing is held between calls, because each execution ends its own connection.
	 */
	public void destroy() throws Exception {
	}

}
