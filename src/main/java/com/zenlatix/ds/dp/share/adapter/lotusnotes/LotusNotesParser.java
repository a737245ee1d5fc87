/*
 * Reads documents from a Notes database and reports them, as a strict sequence of start/end
 * events, to a NotesParserHandler. parse opens the database and picks document ids with one of
 * three methods chosen by SELECT_METHOD: a view with an optional key formula, a Notes formula, or
 * a full-text search. For each document it builds an item list in the order of the configured
 * fields and emits each value by item type. Rich text is rendered to an HTML file, and embedded
 * files are written out through the FileManager. The view id recorded during view extraction is
 * later used to evaluate "$" formula fields.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.Formula;
import com.zenlatix.notes.ItemInfo;
import com.zenlatix.notes.MarkupTextGenerator;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.Resource;
import com.zenlatix.notes.TreeNode;
import com.zenlatix.notes.UNID;
import com.zenlatix.notes.ViewFormat;
import com.zenlatix.notes.item.Item;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Holds one server connection, the configuration and the field and key definitions. Any parse run
 * uses these together with the viewId state left by extraction.
 */
public class LotusNotesParser implements NotesParser {

	/**
	 * Joins multi-valued text and formula results when SEPARATOR_CHAR is not set.
	 */
	private static final String DELIMITER_COMMA = ",";

	/**
	 * NotesException code that extractSearchFullText treats as "no documents matched" rather than
	 * as a search failure.
	 */
	private static final int SEARCH_FULL_TEXT_NOMATCHES = 3874;

	private final NotesServer notesServer;

	private final Properties props;

	/**
	 * Read once from SEPARATOR_CHAR in the constructor, defaulting to DELIMITER_COMMA.
	 */
	private final String separator;

	/**
	 * Configured output fields; parse builds item lists from index 2 onward, while key checks and
	 * type lookups scan the whole array.
	 */
	private final NotesField[] fields;

	private final NotesKey[] keys;

	private final FileManager fm;

	private final OperationContext context;

	/**
	 * When true, each document's files go into a subdirectory named after its UNID; see
	 * createAttachmentFilePath.
	 */
	private final boolean storeAttachmentPerDocumentEnabled;

	/**
	 * Id of the view opened by extractViewDocument; operateFormulaData opens this note to read
	 * column formulas.
	 */
	private int viewId;

	/**
	 * Every argument is asserted non-null, and the separator and per-document flag are fixed here
	 * for the parser's lifetime.
	 */
	public LotusNotesParser(NotesServer notesServer,
			Properties props,
			NotesField[] fields,
			NotesKey[] keys,
			FileManager fm,
			OperationContext context) {

		Assert.notNull(notesServer,"notesServer");
		Assert.notNull(props,"props");
		Assert.notNull(fields,"fields");
		Assert.notNull(keys,"keys");
		Assert.notNull(fm,"fm");
		Assert.notNull(context, "OperationContext");

		this.notesServer = notesServer;
		this.props = props;
		this.fields = fields;
		this.keys = keys;
		this.fm = fm;
		this.context = context;

		this.separator = getSeparatorChar(props);
		this.storeAttachmentPerDocumentEnabled = isStoreAttachmentPerDocumentEnabled(props);
	}

	@Override
	public void parse(NotesParserHandler handler) throws Exception {
		// Handler events are nested in a fixed order: database, documents, then for each document
		// its fields and attachments, closed in reverse order.
		Assert.notNull(handler,"handler");

		Database database = null;
		try {
			// データベースを取得する
			String dbName = notesServer.getDatabaseName();
			// Closed through notesServer.closeDatabase in the outer finally, even if a handler
			// call or extraction throws.
			database = notesServer.openDatabase(dbName);
			String dbTitle = database.getTitle();
			handler.startOfDatabase(dbName, dbTitle);

			// 文書ごとの処理を開始する
			handler.startOfDocuments();

			// 文書を取得する。
			int[] notesids = extract(database, props);
			// Ids come back from extract in the order the selection method returned them.
			int allDocumentCount = notesids.length;

			// 文書の処理対象数を決める。
			int readDocumentCount = 0;
			// The limit only applies to the formula and full-text methods. With 10 ids and
			// MAX_DOCUMENT=3, readDocumentCount becomes 3 and the loop stops after the third
			// matched document. With the default 0, a negative value or fewer ids than the limit,
			// readDocumentCount stays 0. The counter starts at 1, so it never equals 0 and every
			// document is processed.
			int maxdocuments = getMaxDocuments(props);
			boolean isViewMethod = getSelectMethod(props) == 0;
			if(getSelectMethod(props) != 0) {
				if (0 <= maxdocuments && allDocumentCount > maxdocuments) {
					readDocumentCount = maxdocuments;
				}
			}

			// Read for every method, but only used by isMatched when documents did not come from a
			// view.
			String formName = getFormName(props);

			// １文書ごとの処理を開始する。
			int operateDocmentCount = 1;
			for(int idx = 0; idx < allDocumentCount; idx++) {
				// Each document is opened and closed inside this iteration, so at most one is held
				// open at a time.
				int notesid = notesids[idx];
				Document notesDoc = null;
				try {
					// 文書を開く。
					notesDoc = database.openDocument(notesid);

					// Formula and full-text results are filtered by form name. A skipped document
					// leaves through continue before the increment after the finally, so it does
					// not count toward the limit.
					if (!isViewMethod) {
						boolean isMatched = isMatched(notesDoc, formName);
						if (!isMatched) {
							continue;
						}
					}

					// 親子関係を取得する。
					String strUnid = notesDoc.getUNID().toString();
					// The parent UNID stays null for documents without a parent.
					UNID unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid, context.log());
					String strParentUnid = null;
					if(unidParent != null) {
						strParentUnid = unidParent.toString();
					}

					// 文書構造設定
					handler.startOfDocument(Integer.toHexString(notesid), strUnid, strParentUnid);


					// フィールド構造設定

					boolean hasCompositeItem = false;

					// アイテム(item)を取得する
					ItemInfo[] items = notesDoc.getItemList();

					// GUI画面で指定されたフィールドを取得する。
					List list = new ArrayList();
					// Builds the item list in configuration order, not document order, so the
					// handler always sees the same field sequence. For each configured name, the
					// first document item with that name is taken and the inner loop breaks.
					for(int i = 2; i < this.fields.length; i++) {
						NotesField field = this.fields[i];

						boolean isExisted = false;
						for(int j = 0; j < items.length; j++) {
							ItemInfo info = items[j];

							if(!info.name.equals(field.getName())) {
								continue;
							}

							// Names starting with "$" always become formula items (type 1536,
							// labelled as a formula in operateFieldsData), whether or not the
							// document has such an item.
							if(field.getName().startsWith("$")) {
								list.add(new ItemInfo(field.getName(), 1536));
							} else {
								list.add(info);
							}

							isExisted =  true;
							break;
						}

						// 画面で指定されたフィールドがドキュメントに存在しない場合、この処理が必要。
						if(!isExisted) {
							// A "$" name that is absent from the document is still evaluated as a
							// formula.
							if(field.getName().startsWith("$")) { // 数式文字列
								list.add(new ItemInfo(field.getName(), 1536));
							} else { // 存在しない場合
								// 無名フィールドの型を指定する。
								String dummyFieldName = field.getName();
								String dummyFieldType = field.getType();
								ItemInfo dummyItemInfo = null;
								// A placeholder typed from the configured field type lets
								// operateFieldsData pick the right handler. Both DOUBLE and
								// INTEGER map to the NUMBER code. The operate methods then emit a
								// null value when the item is missing.
								if(NotesField.Type.STRING.toString().equals(dummyFieldType)) {
									dummyItemInfo = new ItemInfo(dummyFieldName, 1280);
								} else if(NotesField.Type.DOUBLE.toString().equals(dummyFieldType)) {
									dummyItemInfo = new ItemInfo(dummyFieldName, 768);
								} else if(NotesField.Type.INTEGER.toString().equals(dummyFieldType)) {
									dummyItemInfo = new ItemInfo(dummyFieldName, 768);
								} else if(NotesField.Type.DATETIME.toString().equals(dummyFieldType)) {
									dummyItemInfo = new ItemInfo(dummyFieldName, 1024);
								} else {
									throw new IllegalStateException("Unknown field type : " + dummyFieldType);
								}

								list.add(dummyItemInfo);
							}
						}
					}

					// Replaces the document's full item list, so only configured fields reach
					// operateFieldsData and operateAttachmentData.
					items = new ItemInfo[list.size()];
					for(int i = 0; i < items.length; i++){
						items[i] = (ItemInfo)list.get(i);
					}

					// フィールドの開始を通知する。
					handler.startOfFields();

					// フィールド処理を行う。
					hasCompositeItem = operateFieldsData(items,
							notesDoc,
							handler,
							props,
							database);

					// フィールドの終了を通知する。
					handler.endOfFields();

					// 添付データの処理開始を通知する。
					handler.startOfAttachments();

					// 添付データ処理を行う。
					// 添付データが存在しない場合は処理をしない。(Rich Text形式のみ対応)
					if(hasCompositeItem) {
						// Attachments are only searched when a non-"$" rich text item was emitted,
						// since those are the only items operateAttachmentData reads.
						operateAttachmentData(database,
								items,
								notesDoc,
								handler);
					}

					// 添付データの処理終了を通知する。
					handler.endOfAttachments();

					// １文書終了
					handler.endOfDocument();

					// Checked after each completed document, so a running document always finishes
					// its event sequence first.
					DataProcessingUtil.checkInterrupted();

					// 取得数判定
					if(!isViewMethod) {
						// Only reached for matched documents; with readDocumentCount 3 this breaks
						// after the third, and the finally still closes that document.
						if(operateDocmentCount == readDocumentCount) {
							break;
						}
					}

				} finally {
					if (notesDoc != null) {
						notesDoc.close();
					}
				}

				operateDocmentCount++;

			} // END: 文書の処理

			// 文書の処理終了を通知
			handler.endOfDocuments();

			// データベースの処理終了を通知
			handler.endOfDatabase();
	}
	finally {
		if(database != null) {
			// Closed through the server object rather than directly, so the server controls
			// release of the handle.
			notesServer.closeDatabase(database);
		}

	}
}

	/**
	 * A null FORM property fails the assertion, so the formula and full-text methods need that
	 * property. The comparison is exact and case-sensitive, and a blank or missing form never
	 * matches.
	 */
	private boolean isMatched(Document doc, String formName) throws NotesException {
		Assert.notNull(doc, "doc");
		Assert.notNull(formName, "formName");

		String usedForm = getFormName(doc);
		if (usedForm != null && usedForm.trim().length() != 0 && usedForm.equals(formName)) {
			return true;
		}
		return false;
	}

	private String getFormName(Document doc) throws NotesException {
		// "Form" is checked first; "$TITLE" is used only when "Form" is missing or empty.
		String[] formNameFields = { "Form", "$TITLE" };
		for (String formNameField : formNameFields) {
			String formName = getFieldValue(doc, formNameField);
			if (formName != null && formName.length() != 0) {
				return formName;
			}
		}
		return null;
	}

	private String getFieldValue(Document doc, String fieldName) throws NotesException {
		try {
			Item item = doc.getItem(fieldName);
			return item.getString(0);
		} catch (NotesException e) {
			// A missing item yields null so getFormName can try its next candidate; any other
			// Notes error propagates.
			if (e.is(NotesException.ERR_ITEM_NOT_FOUND)) {
				return null;
			}
			throw e;
		}
	}

	/**
	 * Returns the type of the first configured field with this exact name, or null when none
	 * matches.
	 */
	private String getFieldType(String fieldname) throws Exception {
		for(NotesField nf : this.fields) {
			String fieldType = nf.getType();
			if(fieldname.equals(nf.getName())) {
				return fieldType;
			}
		}

		return null;
	}

	// 文書を取得する
	private int[] extract(Database database, 			
			Properties props) throws Exception {
		Assert.notNull(database,"database");
		Assert.notNull(props,"props");

		int[] result = null;
		int selectMethod = getSelectMethod(props);
		// The number comes from getSelectMethod, which already rejects unknown values, so the
		// default branch is only reached if the two mappings drift apart.
		switch (selectMethod) {
		case 0: // ビュー
			result = extractViewDocument(database);
			break;

		case 1: // Notes式
			result = extractNotesFormulaDocument(database);
			break;

		case 2: // フルテキスト検索
			result = extractSearchFullText(database);
			break;

		default:
			throw new InvalidPropertyConfigurationException(Messages.getString("msg.exception.invalid.search.method.property"));

		}

		return result;
	}

	// ビューから文書を取得する
	private int[] extractViewDocument(Database database) throws Exception {

		String viewName = getViewName(props);
		int[] docids = null;
		int iView = 0;

		try {
			// Also stores the id in viewId for later formula-field evaluation.
			iView = database.getView(viewName);
			viewId = iView;
		} catch (NotesException ne) {
			// Only a missing view gets the named-view message; other Notes errors propagate
			// unchanged.
			if (ne.is(NotesException.ERR_NOT_FOUND)) {
				throw new LotusNotesException(ne, Messages.getString("msg.exception.view.not.found", viewName));
			} else {
				throw ne;
			}

		}

		try {
			// With no keys, all documents of the view are returned; otherwise they are filtered by
			// the formula from createFormulaString, run against the named view.
			if (this.keys.length <= 0) {
				docids = database.getDocuments(iView);
			} else {
				String formulaString = createFormulaString();
				// The compiled Formula is only used for a successful build; the string itself is
				// what gets passed to getDocuments, and it is logged at finest level.
				Formula formula = Formula.newFormula(formulaString);
				if (context.log().isFinestEnabled()) {
					context.log().finest(Messages.getString("msg.formula", formulaString));
				}

				docids = database.getDocuments(formula, viewName);
			}

		} catch (NotesException ne) {
			// Any Notes failure while reading or filtering the view, including a formula that
			// fails to compile, is reported as a view-column failure.
			throw new LotusNotesException(ne, Messages.getString("msg.exception.view.column.failure"));
		}

		return docids;
	}

	private int[] extractNotesFormulaDocument(Database database) throws Exception {

		String formula = getNotesFormula(props);
		// A null, empty or whitespace-only formula is rejected before anything is sent to the
		// database.
		if (formula == null || formula.trim().length() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("msg.exception.formula.not.found"));
		}

		int[] docids = null;
		try {
			// The compiled result is discarded. A compilation failure raised in this block is
			// rewrapped with the formula text in its message.
			Formula.newFormula(formula);
			docids = database.getDocuments(formula);
		} catch (NotesException ne) {
			if (ne.is(NotesException.ERR_FORMULA_COMPILATION)) {
				throw new LotusNotesException(ne, Messages.getString("msg.exception.invalid.formula", formula));
			}

			throw ne;
		}

		return docids;
	}

	// フルテキスト検索で文書を抽出する
	private int[] extractSearchFullText(Database database) throws Exception {
		try {
			// キーワード
			String keyword = getKeyword(props);
			return database.searchText(keyword);
		} catch (NotesException ne) {
			// With no matches, a warning is always logged. Processing continues with zero
			// documents unless isErrorSearchfulltextNoMatch is set, in which case, like any other
			// error, it is wrapped as a search failure.
			if (ne.is(SEARCH_FULL_TEXT_NOMATCHES)) {
				notesServer.getLog().warn(Messages.getString("LotusNotesParser.fulltext.nomatch.msg"));

				// 取得数０をエラーとしない設定の場合は、空の結果を返して処理を継続する。
				if (!notesServer.isErrorSearchfulltextNoMatch()) {
					return new int[0];
				}
			}

			throw new LotusNotesException(ne, Messages.getString("msg.exception.text.search.failure"));
		}
	}

	// 指定された項目に関する式の文字列を取得する。
	private String createFormulaString() throws Exception {
		// Joins one comparison per key with " & " after a leading "SELECT ". For a STRING key
		// Subject with value a"b and an INTEGER key Count with value 5, the result is SELECT
		// Subject="a\"b" & Count=5.
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < this.keys.length; i++) {
			String fieldName = this.keys[i].getName();
			String fieldValue = this.keys[i].getValue();

			// Every key must name a configured field, which also ensures getFieldType below finds
			// an entry.
			if (!fieldNameIsMached(fieldName)) {
				throw new LotusNotesException(Messages.getString("LotusNotesParser.keyname.start") + fieldName
						+ Messages.getString("LotusNotesParser.keyname.end"));
			}

			if (i == 0) {
				query.append("SELECT ");
			} else {
				// 2レコード目から
				query.append(" & ");
			}

			query.append(fieldName);
			String fieldType = getFieldType(fieldName);
			if (fieldType.equals(NotesField.Type.DATETIME.toString())) // DATETIME
			{
				// DATETIME values starting with "0" are converted with @TextToTime on the quoted
				// text; any other value is written as a bracketed time literal.
				if (fieldValue.startsWith("0"))
				{
					query.append("=@TextToTime(\"").append(fieldValue).append("\")");
				} else {
					query.append("=[").append(fieldValue).append("]");
				}
			} else if (fieldType.equals(NotesField.Type.DOUBLE.toString())
					|| fieldType.equals(NotesField.Type.INTEGER.toString()))// DOUBLE，INTEGER
			{
				// Numeric values are inserted unquoted, exactly as configured.
				query.append("=").append(fieldValue);
			} else {
				// STRING
				query.append("=").append("\"").append(escapeFormulaString(fieldValue)).append("\"");
			}

		}

		return query.toString();

	}

	// 式の文字列リテラル内の円記号と二重引用符をエスケープする。
	private static String escapeFormulaString(String value) {
		// Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
		// added before each quote would itself be doubled. For example, a"b becomes a\"b and a\b
		// becomes a\\b.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}


	/**
	 * Dispatches each item to a type-specific emitter by its type code and returns true if any
	 * non-"$" rich text item was emitted. parse uses that flag to decide whether to scan for
	 * attachments.
	 */
	private boolean operateFieldsData(ItemInfo[] items, Document notesDoc, NotesParserHandler handler, Properties props, Database database) throws Exception {

		Assert.notNull(items,"items");
		Assert.notNull(notesDoc,"notesDoc");
		Assert.notNull(handler,"handler");
		Assert.notNull(props,"props");

		boolean hasCompositeItem = false;
		for(int i = 0; i < items.length; i++) {

			// フィールド名を取得する。
			String fieldName = items[i].name;

			// フィールドの値のタイプを取得する。
			int type = items[i].type;

			switch (type) {
			// Each numeric code pair shares one branch; the item's own type decides the output
			// type, not the configured field type.
			case 1280: // TEXT型。string 型で出力する。
			case 1281:
			{
				operateNormalData(notesDoc, fieldName, handler);
			}
			break;

			case 768: // NUMBER型。double型で出力する。
			case 769:
			{
				operateNumberData(notesDoc, fieldName, handler);
			}
			break;

			case 1024: // Date型。datetime型で出力する。
			case 1025:
			{
				operateDatetimeData(notesDoc, fieldName, handler);
			}
			break;

			case 1: // Rich Text型
			{
				// 添付データ以外（Embeded部品）は無視する
				if(fieldName.startsWith("$")) {
					// Rich text items whose name starts with "$" produce only a null value and are
					// not rendered.
					handler.fieldValue((String)null);
				} else {
					hasCompositeItem = true;
					String fieldType = "text/html";
					operateRichtextData(notesDoc,
							fieldName,
							fieldType,
							handler,
							props);
				}
			}
			break;

			case 1536: // 数式
			{
				operateFormulaData(notesDoc, fieldName, handler, database);
			}
			break;

			default: // 画面で指定したフィールドがノーツドキュメントに存在しない場合
			{
				// Any type code not listed above produces only a null value.
				handler.fieldValue((String)null);
			}
			break;
			}
		}

		// Rich Text型のフィールドが含まれていたかどうかを返す。
		return hasCompositeItem;
	}

	// 数式文字列を取得する。
	private void operateFormulaData(Document notesDoc, String fieldName, NotesParserHandler handler, Database database) throws Exception {

		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(handler, "handler");

		handler.startOfField(fieldName, "string", notesDoc);

		StringBuilder buffer = new StringBuilder();

		// フィールド名から対応する列の数式を取得し、文書に対して評価する
		Document viewDoc = null;
		try {
			// Opens the note recorded in viewId by extractViewDocument; it is closed in the
			// finally below.
			viewDoc = database.openDocument(viewId);
			ViewFormat viewFormat = viewDoc.getViewFormat();
			int columnCount = viewFormat.getColumnCount();

			for (int i = 0; i < columnCount; i++) {
				viewFormat.getColumnTitle(i);
				String columnName = viewFormat.getColumnName(i);

				Formula columnFormula = viewFormat.getColumnFormula(i);

				if (fieldName.equals(columnName)) {
					// 数式文字列を取得
					String formula = columnFormula.decompile(true);
					Item values = notesDoc.evaluateFormula(formula);

					// アイテムを取得して、それを区切り文字でつなげる
					int valueCount = values.length();
					for (int j = 0; j < valueCount; j++) {
						Object obj = values.get(j);
						String value = null;

						// Date results go through TableDataTypeUtil unless date-format
						// compatibility is enabled, in which case every value uses toString.
						if (!notesServer.isDateFormatCompatEnabled()
								&& (obj instanceof Date)) {
							value = TableDataTypeUtil.toString(obj);
						} else {
							value = obj.toString();
						}

						if (j != 0) {
							buffer.append(this.separator);
						}

						buffer.append(value);
					}

					// Only the first column whose name matches is used.
					break;
				}
			}
		} finally {

			if (viewDoc != null) {
				viewDoc.close();
			}
		}

		handler.fieldValue(buffer.toString());

		handler.endOfField();
	}


	// 数値データを処理する。
	private void operateNumberData(Document notesDoc,
			String fieldName,
			NotesParserHandler handler) throws Exception {
		Assert.notNull(notesDoc,"notesDoc");
		Assert.notNull(fieldName,"fieldName");
		Assert.notNull(handler,"handler");

		// Emitted as "double"; a missing item gives a null value, and when there are several
		// values only the first is reported.
		handler.startOfField(fieldName, "double", notesDoc);

		double[] values = null;
		try {
			values = notesDoc.getItemAsNumberArray(fieldName); // フィールドの名前を指定して、データ項目を取得する。
		} catch (NotesException ne) {
			// A missing item is turned into an empty array so it takes the null-value branch
			// below; other errors propagate.
			if (ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
				values = new double[0];

			} else {
				throw ne;
			}
		}

		if (values.length == 0) {
			handler.fieldValue((String) null);
		} else if (values.length == 1) {
			double value = values[0];
			handler.fieldValue(value);
		} else
		{
			double value = values[0];
			handler.fieldValue(value);
		}

		handler.endOfField();
	}

	// Date型を処理する。
	private void operateDatetimeData(Document notesDoc, String fieldName, NotesParserHandler handler) throws Exception {

		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(handler, "handler");

		// Emitted as "datetime"; a missing item gives a null Date, and when there are several
		// values only the first is reported.
		handler.startOfField(fieldName, "datetime", notesDoc);

		Date[] dateValues = null;
		try {
			dateValues = notesDoc.getItemAsDateArray(fieldName);
		} catch (NotesException ne) {
			if (ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
				dateValues = new Date[0]; // dummy
			} else {
				throw ne;
			}
		}

		if (dateValues.length == 0) {
			handler.fieldValue((Date) null);

		} else if (dateValues.length == 1) {
			Date value = dateValues[0];
			handler.fieldValue(value);
		} else
		{
			Date value = dateValues[0];
			handler.fieldValue(value);
		}

		handler.endOfField();
	}

	// Date型と数値型以外はここに来る。
	// なので全部文字列として処理される。
	private void operateNormalData(Document notesDoc, String fieldName, NotesParserHandler handler) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(handler, "handler");

		// フィールドの開始(handler.startOfField)をコールする。
		handler.startOfField(fieldName, "string", notesDoc);

		String[] textValues = null;

		try {
			// A missing item is treated as no values; other Notes errors propagate.
			textValues = notesDoc.getItemAsTextArray(fieldName); // フィールドの名前を指定して、データ項目を取得する。
		} catch (NotesException ne) {
			if (ne.is(NotesException.ERR_ITEM_NOT_FOUND)) {
				textValues = new String[0];
			} else {
				throw ne;
			}
		}

		if (textValues.length == 0) {
			handler.fieldValue((String) null);
		} else if (textValues.length == 1) {
			String value = textValues[0];

			// A single empty string is reported as null, the same as a missing item.
			if (value == null || value.length() == 0) {
				handler.fieldValue((String) null);
			} else {
				handler.fieldValue(value);
			}
		} else
		{
			// Several values are joined with the separator; with "," the values a and b become
			// "a,b".
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < textValues.length; i++) {
				String value = textValues[i];

				if (i != 0) {
					buffer.append(this.separator);
				}

				buffer.append(value);
			}

			handler.fieldValue(buffer.toString());
		}

		handler.endOfField();
	}

	/**
	 * Renders the rich text item as markup and writes it to a new HTML file. The handler receives
	 * the source stream, the open target stream and the path, and both streams are closed
	 * afterwards even if the handler throws.
	 */
	private void operateRichtextData(Document notesDoc,
			String fieldName,
			String fieldType,
			NotesParserHandler handler,
			Properties props) throws Exception {

		Assert.notNull(notesDoc,"notesDoc");
		Assert.notNull(fieldName,"fieldName");
		Assert.notNull(fieldType,"fieldType");
		Assert.notNull(handler,"handler");
		Assert.notNull(props,"props");

		// フィールドの開始(handler.startOfField)をコールする。
		handler.startOfField(fieldName, fieldType, notesDoc);

		// Passed into the rich text translation so the translation can rename attachment
		// references.
		AttachmentNameTranslator nameTranslator = new AttachmentNameTranslator();

		// RichText型のドキュメントを解析する。
		TreeNode tree = notesDoc.translateRichText(fieldName, fieldType, nameTranslator);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		try {
			// ノードを文字列として取得する。
			MarkupTextGenerator.generate(tree, pw);
			pw.flush();
			sw.flush();
			String text = sw.toString();
			// getBytes() uses the platform default charset, so the file's encoding follows the JVM
			// setting.
			byte[] bytes = text.getBytes();
			// GID.nextID() gives each rendered field its own file name, so several rich text
			// fields in one document do not overwrite each other.
			String filename = "richtext_" + GID.nextID() + ".html";
			String filepath = createAttachmentFilePath(notesDoc, filename, this.storeAttachmentPerDocumentEnabled);

			InputStream fieldIs = null;
			OutputStream fieldOs = null;
			try {
				// データを取り出す。
				fieldIs = new ByteArrayInputStream(bytes);
				fieldOs = fm.getOutputStream(filepath);
				handler.richTextFieldValue(fieldIs, fieldOs, filepath, true);
			} finally {
				// The output stream is closed before the input stream; each is set to null whether
				// or not close throws, and a close failure is rethrown.
				if (fieldOs != null) {
					try {
						fieldOs.close();
					} catch (Throwable e) {
						fieldOs = null;
						throw e;
					} finally {
						fieldOs = null;
					}
				}

				if (fieldIs != null) {
					try {
						fieldIs.close();
					} catch (Throwable e) {
						fieldIs = null;
						throw e;
					} finally {
						fieldIs = null;
					}
				}
			}

			handler.endOfField();
		} finally {
			if (pw != null) {
				pw.close();
			}

			if (sw != null) {
				sw.close();
			}
		}
	}


	/**
	 * Writes every embedded "$FILE" resource of each non-"$" rich text item to its own file and
	 * passes it to handler.attachment.
	 */
	private void operateAttachmentData(Database database,
			ItemInfo[] items,
			Document notesDoc,
			NotesParserHandler handler) throws Exception {

		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(items, "items");
		Assert.notNull(database, "database");
		Assert.notNull(handler, "handler");

		for (int idxItem = 0; idxItem < items.length; idxItem++) {

			String fieldName = items[idxItem].name;
			Assert.notNull(fieldName, "fieldName");

			int type = items[idxItem].type;
			// 指定されたアイテムがRich Text 形式のアイテムの場合のみ処理する。
			if (type == 1) {
				// RichText型の場合、添付データ以外（Embeded部品）は無視する
				if (!fieldName.startsWith("$")) {
					// アイテムが保有する添付データを取得する。
					Resource[] resources = notesDoc.findResources("$FILE", fieldName);
					if (resources != null) {
						for (int idxResource = 0; idxResource < resources.length; idxResource++) {
							Resource resource = resources[idxResource];
							if(this.notesServer.getLog().isDebugEnabled())
							{
								this.notesServer.getLog().debug("-------------------------------------------");
								this.notesServer.getLog().debug("contenttype = " + resource.contenttype);
								this.notesServer.getLog().debug("created = " + resource.created);
								this.notesServer.getLog().debug("modified = " + resource.modified);
								this.notesServer.getLog().debug("nameOrg = " + resource.nameOrg);
								this.notesServer.getLog().debug("name = " + resource.name);
								this.notesServer.getLog().debug("resourcename = " + resource.resourcename);
								this.notesServer.getLog().debug("size = " + resource.size);
								this.notesServer.getLog().debug("type = " + resource.type);
								this.notesServer.getLog().debug("-------------------------------------------");
							}

							int resourceType = resource.type;
							// Resources of type 4 are skipped entirely; any other type is read and
							// written out.
							if (resourceType != 4) {
								byte[] bytes = database.readEmbeddedObject("$FILE",
										fieldName,
										resource.resourcename);

								// toBaseName removes directory parts so the file stays inside the
								// attachment directory. An empty result, including "." or "..",
								// falls back to a generated name.
								String filename = toBaseName(LotusNotesUtil.createAttachmentFileName(resource));
								if (filename == null || filename.trim().length() == 0) {
									filename = "attachment_" + GID.nextID();
								}

								String filepath = createAttachmentFilePath(notesDoc, filename, this.storeAttachmentPerDocumentEnabled);

								InputStream is = null;
								OutputStream os = null;
								try {

									is = new ByteArrayInputStream(bytes);
									os = fm.getOutputStream(filepath);
									handler.attachment(filename, is, os, filepath, fieldName);
								} finally {
									if (os != null) {
										try {
											os.close();
										} finally {
											os = null;
										}
									}

									if (is != null) {
										try {
											is.close();
										} finally {
											is = null;
										}
									}
								}

								// Only type-3 resources get the written file's modification time
								// set to the resource's modified time, after the streams are
								// closed.
								if (resourceType == 3) { // 再度タイムスタンプを設定する。
									long lastModified = resource.modified.getTime();
									fm.setLastModified(filepath, lastModified);
								}
							} // ENDE: 添付データの種類をチェックする
						} // ENDE: forループ
					} // ENDE: resources != null
				}
			} // ENDE: Rich Text 形式のアイテム
		}
	}

	private String getDBFilename(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("DB_FILENAME");
	}

	// SELECT_METHOD
	private int getSelectMethod(Properties props) throws Exception {
		Assert.notNull(props,"props");

		String method = props.getProperty("SELECT_METHOD");

		// Maps SELECT_METHOD to the codes used by extract and parse: view 0, Notes formula 1,
		// full-text 2; any other value is a configuration error.
		if (method.equals(GetViewDataOperationFactory.WITH_VIEW.getValue())) {
			return 0;

		} else if (method.equals(NotesFormulaOperationFactory.WITH_NOTES_FORMULA.getValue())) {
			return 1;

		} else if (method.equals(SearchFullTextOperationFactory.WITH_FULL_TEXT_SEARCH.getValue())) {
			return 2;

		} else {
			throw new InvalidPropertyConfigurationException(Messages.getString("prop.illegal.value", "SELECT_METHOD",method));
		}
	}

	// VIEW
	private String getViewName(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("VIEW");
	}

	// FORM
	private String getFormName(Properties props) throws LotusNotesException {

		Assert.notNull(props,"props");

		return props.getProperty("FORM");
	}

	// KEYWORD
	private String getKeyword(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("KEYWORD");
	}

	// NOTES_FORMULA
	private String getNotesFormula(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("NOTES_FORMULA");
	}

	// ドキュメントの最大取得数
	private int getMaxDocuments(Properties props) throws Exception {
		Assert.notNull(props,"props");

		// An absent MAX_DOCUMENT gives 0, which parse treats as no limit.
		return PropertyUtil.getIntegerValue(props, "MAX_DOCUMENT", 0);
	}

	// セパレータ
	private String getSeparatorChar(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("SEPARATOR_CHAR", DELIMITER_COMMA);
	}

	// ATTACHMENT_DIRECTORY
	private String getAttachmentDirectory(Properties props) {
		Assert.notNull(props,"props");

		return props.getProperty("ATTACHMENT_DIRECTORY");
	}

	// 添付ファイルをドキュメントごとに作成する
	// STORE_ATTACHMENT_PER_DOCUMENT
	private boolean isStoreAttachmentPerDocumentEnabled(Properties props) {
		Assert.notNull(props,"props");

		String storeAttachmentPerDocumentValue = props.getProperty("STORE_ATTACHMENT_PER_DOCUMENT");
		// Boolean.valueOf is true only for "true" in any case; a missing property gives false.
		return Boolean.valueOf(storeAttachmentPerDocumentValue);
	}


	// ファイル名からディレクトリ部分を取り除く。
	private static String toBaseName(String name) {
		if (name == null) {
			return null;
		}
		// Takes the last "/" or "\" so both path styles are stripped. For example, "a/b\c.txt"
		// gives "c.txt"; with no separator, idx is -1 and the whole name is kept.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(idx + 1);
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	/**
	 * Exact, case-sensitive name match against every configured field, including the first two
	 * that parse skips.
	 */
	private boolean fieldNameIsMached(String fieldName) {
		for(NotesField field : this.fields)
		{
			if(field.getName().equals(fieldName)) return true;
		}

		return false;
	}

	/**
	 *
	 * @param notesDoc
	 * @param filename
	 *            添付ファイル名
	 * @param storeAttachmentPerDocumentEnabled
	 *            true:ドキュメントごとに添付ファイルを作成する。false:すべてのファイルが同じディレクトリに作成される。
	 * @return 添付ファイルのパス
	 * @throws Exception
	 */
	private String createAttachmentFilePath(Document notesDoc, final String filename,
			boolean storeAttachmentPerDocumentEnabled) throws Exception {
		// The result is directory, SEPARATOR, then filename; in per-document mode the document
		// UNID is added as an extra directory level between them.
		String dir = getAttachmentDirectory(props);
		String filepath;

		// 添付ファイルをドキュメント単位で作成する場合
		if (storeAttachmentPerDocumentEnabled) {
			String strUnid = notesDoc.getUNID().toString();

			String unidDirPath = new StringBuilder(dir).append(DataSpiderSystem.SEPARATOR).append(strUnid).toString();
			// The UNID directory is created only once and reused by later files of the same
			// document.
			if (!this.fm.exists(unidDirPath)) {
				try {
					this.fm.mkdir(unidDirPath, false);
				} catch (Exception e) {
					// ここに来るということは非同期でUNID ディレクトリが作られた場合

					if (!this.fm.exists(unidDirPath)) {
						throw e;
					}
				}
			}

			filepath = (new StringBuilder(unidDirPath)).append(DataSpiderSystem.SEPARATOR).append(filename).toString();
		} else {
			filepath = (new StringBuilder(dir)).append(DataSpiderSystem.SEPARATOR).append(filename).toString();
		}

		return filepath;
	}

}
