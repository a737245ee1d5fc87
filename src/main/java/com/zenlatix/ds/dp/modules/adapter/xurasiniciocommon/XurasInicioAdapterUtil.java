/*
 * Builds the shared pieces that Inicio adapter operations use: setting parameters for the search
 * or delete type, the document ID and the query, plus the table schemas and matching
 * TableDataBuilder objects that document rows are written into. The type parameter's chosen value
 * is passed to toggleDocidOrQueryParameterVisible, which shows and requires either the document ID
 * field or the query field. Each schema method and its builder method must list the same columns
 * in the same order with matching types. The properties helpers turn a map into key=value lines
 * and read such lines back into a map.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

/**
 * <p>
 * {@link XurasInicioAdapterOperationFactory}のユーティリティクラスです。
 * 共通パラメータ、共通DataBuilderの生成をサポートします。
 * </p>
 */
public class XurasInicioAdapterUtil {
	
	/** 検索種類を定義するキー */
	static final String KEY_SEARCH_TYPE = "SEARCH_TYPE";
	/** 削除種類を定義するキー */
	static final String KEY_DELETE_TYPE = "DELETE_TYPE";
	/** ドキュメントIDを指定するためのキー */
	static final String KEY_DOCID_STRING = "DOCID_STRING";
	/** クエリを指定するためのキー */
	static final String KEY_QUERY_STRING = "QUERY_STRING";
	/** 検索種類の選択値 ドキュメントID指定 */
	static final String ITEM_DOCID_VALUE = "DOCID";
	/** 検索種類の選択表示文字列 ドキュメントID指定 */
	static final Supplier<String> ITEM_DOCID_DISPLAY_STRING_SUPPLIER = ()-> Messages.getString("item.docid");
	/** 検索種類の選択値 クエリ指定 */
	static final String ITEM_QUERY_VALUE = "QUERY";
	/** 検索種類の選択表示文字列 クエリ指定 */
	static final Supplier<String> ITEM_QUERY_DISPLAY_STRING_SUPPLIER = ()-> Messages.getString("item.query");
	
	/**
	 * The three content formats that isFormatSupported accepts; any other value is rejected by
	 * checkFormatSupported.
	 */
	static final String FORMAT_CONTENTS_XML = "xml";
	static final String FORMAT_CONTENTS_HTML = "html";
	static final String FORMAT_CONTENTS_TEXT = "plaintext";
	
	/**
	 * Column names, in the order createSchemaWithContentsColumn adds them; the types array in
	 * createTableDataBuilderWithContentsColumn must follow the same order.
	 */
	private static final String COLUMN_DOC_ID = "documentid";
	private static final String COLUMN_FORMAT = "format";
	private static final String COLUMN_CREATE_DATE = "createdate";
	private static final String COLUMN_FORM_ID = "formid";
	private static final String COLUMN_PARENT_ID = "parentid";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_PUBLISHER = "publisher";
	private static final String COLUMN_CONTENTS = "contents";
	private static final String COLUMN_PROPERTIES = "properties";
	private static final String COLUMN_ATTACHEMENT_FILENAME_ = "attachement_filename_";
	private static final String COLUMN_ATTACHEMENT_CONTENTTYPE_ = "attachement_contenttype_";
	private static final String COLUMN_ATTACHEMENT_DATA_ = "attachement_data_";
	/**
	 * Number of attachment column triples; it sets both the schema loop and the types array
	 * length, so changing it keeps the two in step.
	 */
	static final int COLUMN_ATTACHEMENT_COUNT = 5;
	
	/**
	 * Both this parameter and the delete-type one offer the same two items; the selected value is
	 * what toggleDocidOrQueryParameterVisible compares against.
	 */
	static SimpleParameter createGetDataSearchTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("param.searchtype.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("param.searchtype.mnemonic")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setItems(new Item[] {
				new Item(ITEM_DOCID_VALUE, ITEM_DOCID_DISPLAY_STRING_SUPPLIER.get()),
				new Item(ITEM_QUERY_VALUE, ITEM_QUERY_DISPLAY_STRING_SUPPLIER.get())
		});
		constraint.setDescription(Messages.getString("param.searchtype.desc")); //$NON-NLS-1$
		
		return new SimpleParameter(KEY_SEARCH_TYPE, constraint);
	}
	
	/**
	 * Builds the same two items as the search-type parameter but registers them under the
	 * delete-type key.
	 */
	static SimpleParameter createDeleteDataDeleteTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("param.deletetype.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("param.deletetype.mnemonic")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setItems(new Item[] {
				new Item(ITEM_DOCID_VALUE, ITEM_DOCID_DISPLAY_STRING_SUPPLIER.get()),
				new Item(ITEM_QUERY_VALUE, ITEM_QUERY_DISPLAY_STRING_SUPPLIER.get())
		});
		constraint.setDescription(Messages.getString("param.deletetype.desc")); //$NON-NLS-1$
		
		return new SimpleParameter(KEY_DELETE_TYPE, constraint);
	}
	
	/**
	 * Built as required here; toggleDocidOrQueryParameterVisible clears the required flag when
	 * query mode is chosen.
	 */
	static SimpleParameter createDocIDStringParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("param.docidstring.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("param.docidstring.mnemonic")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("param.docidstring.desc")); //$NON-NLS-1$
		
		return new SimpleParameter(KEY_DOCID_STRING, constraint);
	}
	
	/**
	 * Uses a multi-line fill-in, unlike the single-line document ID field, and is also required
	 * until the toggle turns it off.
	 */
	static SimpleParameter createQueryStringParameter() {
		MultipleLineFillin constraint = new MultipleLineFillin();
		constraint.setLabel(Messages.getString("param.querystring.label")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("param.querystring.mnemonic")); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setDescription(Messages.getString("param.querystring.desc")); //$NON-NLS-1$
		
		return new SimpleParameter(KEY_QUERY_STRING, constraint);
	}
	
	/**
	 * Looks up both fields by key and casts them to SimpleParameter. It then enables, shows and
	 * requires one field and disables, hides and un-requires the other. A value that matches
	 * neither item, including null, changes nothing, but both keys are still returned.
	 */
	static String[] toggleDocidOrQueryParameterVisible(
			final String value,
			Configurator configurator)
    {
		SimpleParameter docID = (SimpleParameter)configurator.getParameter(KEY_DOCID_STRING);
		SimpleParameter query = (SimpleParameter)configurator.getParameter(KEY_QUERY_STRING);
		
		// In document ID mode the hidden query field is also made optional, so an empty query does
		// not block the setting.
		if (ITEM_DOCID_VALUE.equals(value)) {
			docID.getConstraint().setEnabled(true);
			docID.getConstraint().setVisible(true);
			docID.getConstraint().setRequired(true);
			query.getConstraint().setEnabled(false);
			query.getConstraint().setVisible(false);
			query.getConstraint().setRequired(false);
		}
		if (ITEM_QUERY_VALUE.equals(value)) {
			docID.getConstraint().setEnabled(false);
			docID.getConstraint().setVisible(false);
			docID.getConstraint().setRequired(false);
			query.getConstraint().setEnabled(true);
			query.getConstraint().setVisible(true);
			query.getConstraint().setRequired(true);
		}
		// 編集される可能性がある値をupdatedParametersに指定。
		return new String[] {
				KEY_DOCID_STRING,
				KEY_QUERY_STRING
		};
	}
	
	/**
	 * The checks compare each constant against the argument, so a null format returns false and
	 * does not throw.
	 */
	static boolean isFormatSupported(final String format) {
		if (FORMAT_CONTENTS_XML.equals(format)) {
			return true;
		}
		if (FORMAT_CONTENTS_HTML.equals(format)) {
			return true;
		}
		if (FORMAT_CONTENTS_TEXT.equals(format)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null or unknown format, for example "pdf", raises InvalidSchemaException that lists the
	 * three accepted values.
	 */
	static void checkFormatSupported(final String format) throws InvalidSchemaException {
		if (!isFormatSupported(format)) {
			throw new InvalidSchemaException("xml, html, or plaintext", format); //$NON-NLS-1$
		}
	}
	
	/**
	 * java.util.Mapオブジェクトから[key]=[value]\r\n形式の文字列を生成します
	 * keyやvalueは、できる限りString型と見なすべきです
	 * @param map java.util.Map型のmap
	 * @return [key]=[value]\r\n形式のString型文字列
	 */
	static String parsePropertiesToString(Map map) {
		final String EQUAL = "="; //$NON-NLS-1$
		final String CR_LF = "\r\n"; //$NON-NLS-1$
		
		StringBuilder sb = new StringBuilder();
		// Lines come out in the map's key iteration order; each key and value is appended through
		// its string form, so a null value is written as "null".
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();
			Object value = map.get(key);
			sb.append(key).append(EQUAL).append(value).append(CR_LF);
		}
		return sb.toString();
	}
	
	/**
	 * [key]=[value]\r\n形式の文字列からMapオブジェクトを生成します
	 * @param propString [key]=[value]\r\n形式のString型文字列
	 * @return java.util.Map型のmap
	 * @throws IndexOutOfBoundsException propString:参照エンコードを正しくしていないときに発生
	 */
	static Map parseStringToProperties(String propString) throws IndexOutOfBoundsException {
		final String ESCAPE = "\\"; //$NON-NLS-1$
		final String EQUAL = "="; //$NON-NLS-1$
		Map map = new HashMap();
		// A null input yields an empty, modifiable map rather than an exception.
		if (propString == null) {
			return map;
		}
		BufferedReader reader = new BufferedReader(new StringReader(propString));
		
		try {
			String line = reader.readLine();
			while (line != null) {
				// String.split drops trailing empty pieces, so "key=" gives one piece and is
				// stored with an empty value.
				String[] flag = line.split(EQUAL);
				ArrayList<String> array = new ArrayList<String>();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < flag.length; i++) {
					// A piece ending in a backslash means the following "=" was escaped: the
					// backslash is dropped, "=" is put back, and the text is carried into the next
					// piece. For example, "a\=b=c" splits into "a\", "b" and "c", giving key "a=b"
					// and value "c".
					if (flag[i].endsWith(ESCAPE)) {
						sb.append(flag[i].substring(0, flag[i].length() - ESCAPE.length()));
						sb.append(EQUAL);
					} else {
						// An unescaped piece closes the current token, and the buffer starts over
						// for the next one.
						array.add(sb.append(flag[i]).toString());
						sb = new StringBuilder();
					}
				}
				// Only the first token becomes the key (trimmed) and the second the value (not
				// trimmed); tokens after the second are not stored.
				if (array.size() > 1) {
					map.put(array.get(0).trim(), array.get(1));
				} else if (array.size() == 1) {
					// A line with a key but no value is mapped to an empty string.
					map.put(array.get(0).trim(), ""); //$NON-NLS-1$
				} // 0の場合、keyもvalueもないので無視
				
				line = reader.readLine();
			}
		} catch (IOException e) {
			// Reading from a StringReader is not expected to fail, so any IOException is turned
			// into an unchecked AssertionException.
			throw new AssertionException("Unexpected IOException:" + e.getMessage());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e) {
					// クローズ時の例外は無視する
				}
				
			}
		}
		
		return map;
	}
	
	/**
	 * <p>
	 * inicioのドキュメントから出力されるTable型XMLのためのスキーマを生成します。
	 * </p>
	 * @return { {@value #COLUMN_DOC_ID}, {@value #COLUMN_FORMAT}, {@value #COLUMN_CREATE_DATE}, {@value #COLUMN_FORM_ID}, {@value #COLUMN_PARENT_ID},
	 * {@value #COLUMN_DESCRIPTION}, {@value #COLUMN_TITLE}, {@value #COLUMN_PUBLISHER}, {@value #COLUMN_CONTENTS}, {@value #COLUMN_PROPERTIES},
	 * {@value #COLUMN_ATTACHEMENT_FILENAME_}+[No](, ...5),... {@value #COLUMN_ATTACHEMENT_CONTENTTYPE_}+[No], {@value #COLUMN_ATTACHEMENT_DATA_}+[No] }
	 */
	static final String createSchemaWithContentsColumn() {
		// Builds ten fixed columns and then five attachment triples, 25 columns in all. Create
		// date is the only date column and each attachment data column holds bytes.
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		schemaGenerator.addStringColumn(COLUMN_DOC_ID);
		schemaGenerator.addStringColumn(COLUMN_FORMAT);
		schemaGenerator.addDateColumn(COLUMN_CREATE_DATE);
		schemaGenerator.addStringColumn(COLUMN_FORM_ID);
		schemaGenerator.addStringColumn(COLUMN_PARENT_ID);
		schemaGenerator.addStringColumn(COLUMN_DESCRIPTION);
		schemaGenerator.addStringColumn(COLUMN_TITLE);
		schemaGenerator.addStringColumn(COLUMN_PUBLISHER);
		schemaGenerator.addStringColumn(COLUMN_CONTENTS);
		schemaGenerator.addStringColumn(COLUMN_PROPERTIES);
		// For each number from 1 to 5 this adds filename, content type and data columns, for
		// example attachement_filename_1, attachement_contenttype_1 and attachement_data_1.
		for (int num = 1; num <= COLUMN_ATTACHEMENT_COUNT; num++) {
			schemaGenerator.addStringColumn(COLUMN_ATTACHEMENT_FILENAME_ + num);
			schemaGenerator.addStringColumn(COLUMN_ATTACHEMENT_CONTENTTYPE_ + num);
			schemaGenerator.addByteArrayColumn(COLUMN_ATTACHEMENT_DATA_ + num);
		}
		return schemaGenerator.generateXMLSchema();
	}
	/**
	 * <p>
	 * {@link #createSchemaWithContentsColumn()}のスキーマ構成の
	 * データ処理を提供するTableDataBuilderオブジェクトを生成します。
	 * </p>
	 * @return TableDataBuilderオブジェクト
	 * @throws Exception TableDataBuilderオブジェクト生成失敗
	 */
	static TableDataBuilder createTableDataBuilderWithContentsColumn()
		throws Exception
	{
		// 列型: 9=文字列, 10=日付, 11=バイナリ
		int[] columnTypes = new int[10+(1+1+1)*COLUMN_ATTACHEMENT_COUNT];
		// Indexes 0 to 9 follow the ten fixed schema columns; index 2 is the create date column
		// and so uses DATETIME.
		columnTypes[0] = TableDataTypeUtil.STRING;
		columnTypes[1] = TableDataTypeUtil.STRING;
		columnTypes[2] = TableDataTypeUtil.DATETIME;
		columnTypes[3] = TableDataTypeUtil.STRING;
		columnTypes[4] = TableDataTypeUtil.STRING;
		columnTypes[5] = TableDataTypeUtil.STRING;
		columnTypes[6] = TableDataTypeUtil.STRING;
		columnTypes[7] = TableDataTypeUtil.STRING;
		columnTypes[8] = TableDataTypeUtil.STRING;
		columnTypes[9] = TableDataTypeUtil.STRING;
		// Attachment number n fills indexes 9+3n-2 to 9+3n. For n=1 these are 10, 11 and 12, and
		// for n=5 they are 22, 23 and 24, the last slot of the 25-entry array.
		for (int num = 1; num <= COLUMN_ATTACHEMENT_COUNT; num++) {
			// The filename and content type slots are strings, and the third slot in each triple
			// is binary, matching the schema's byte-array column.
			columnTypes[9 + (3 * num) - 2] = TableDataTypeUtil.STRING;
			columnTypes[9 + (3 * num) - 1] = TableDataTypeUtil.STRING;
			columnTypes[9 + (3 * num) - 0] = TableDataTypeUtil.BINARY;
		}
		// The types array is passed with false as the second argument, the same call used for the
		// document-ID-only builder.
		return DataBuilderFactory.newTableDataBuilder(columnTypes, false);
	}
	
	/**
	 * <p>
	 * Table型XMLのためのスキーマを生成します。
	 * </p>
	 * @return { {@value #COLUMN_DOC_ID} }
	 */
	static final String createSchemaDocIDOnly() {
		// A one-column schema for operations that return only document IDs; it pairs with
		// createTableDataBuilderDocIDOnly.
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		schemaGenerator.addStringColumn(COLUMN_DOC_ID);
		return schemaGenerator.generateXMLSchema();
	}
	
	/**
	 * <p>
	 * {@link #createSchemaDocIDOnly()}のスキーマ構成のデータ処理を提供する
	 * TableDataBuilderオブジェクトを生成します。
	 * </p>
	 * @return TableDataBuilderオブジェクト
	 * @throws Exception TableDataBuilderオブジェクト生成失敗
	 */
	static TableDataBuilder createTableDataBuilderDocIDOnly()
		throws Exception
	{
		// 列型: 9=文字列
		int[] columnTypes = { TableDataTypeUtil.STRING };
		// A single STRING entry matching the one column in createSchemaDocIDOnly.
		return DataBuilderFactory.newTableDataBuilder(columnTypes, false);
	}
	
	/**
	 * Reads the PASSWORD setting and returns the decrypted text when it is stored encrypted,
	 * otherwise its plain string form.
	 */
	static String getPasswordValue(final Configuration conf) {
		final Configuration.Value passwordValue = conf.getValue("PASSWORD");
		if (passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}
		return passwordValue.toString();
	}
	
}
