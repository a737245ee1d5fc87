/*
 * Writes one input document into a Notes database as an insert, update or delete, chosen by
 * properties. run reads the database path, update type, key names and form name from the
 * properties and opens the database. It then picks a target: type 0 always inserts; otherwise a
 * non-empty UNID is used first, then a hexadecimal note ID, and only when both are empty is a
 * SELECT formula built from key fields or from all fields, with the change applied to each match.
 * updateDocument copies field values by declared type, can validate against the form, and then
 * saves. Documents and the database are closed in finally blocks.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.Formula;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.UNID;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Lotus Notesへデータを出力する。<br>
 * プロパティーで指定された更新タイプに応じて、ドキュメントの追加・更新・削除を行う。
 *
 */
public class PutData {

	/**
	 * プロパティーからフォーム名の値を返す。
	 * 
	 * @param props
	 *            Properties
	 */
	private String getFormName(Properties props) {
		Assert.notNull(props, "props");

		// Returns null when FORM_NAME is absent; insertDocument and createFormura treat null or
		// empty text as "no form given".
		return props.getProperty(PropertyKey.FORM_NAME.toString());
	}

	/**
	 * プロパティーから値を取得し、更新タイプ(0:追加,1:更新,2:削除)を返す。
	 * 
	 * @param props
	 *            Properties
	 * @throws Exception
	 *             プロパティのupdateType値が無効の場合
	 */
	private int getUpdateType(Properties props) throws Exception {
		Assert.notNull(props, "props");

		// Compared against message-bundle strings, so the accepted property text comes from
		// Messages rather than literals here; the codes 0, 1 and 2 are what run and createFormura
		// branch on.
		String str = props.getProperty(PropertyKey.UPDATE_TYPE.toString());

		if (str.equals(Messages.getString("prop.value.update.type.insert")))
			return 0;
		else if (str.equals(Messages.getString("prop.value.update.type.update")))
			return 1;
		else if (str.equals(Messages.getString("prop.value.update.type.delete")))
			return 2;
		else
			throw new DataSpiderNotesException(Messages
					.getString("msg.exception.invalid.update.type.property"));
	}

	/**
	 * 可変プロパティでキーラベルかフォイムプロパティどちらからヴァリュー値を確認するかのフラグを返す。
	 * 
	 * @param props
	 *            Properties
	 * @throws Exception
	 *             getBooleanValue()のエラーをスロー。
	 */
	private boolean getMatchWithProprerty(Properties props) throws Exception {
		Assert.notNull(props, "props");

		// Goes through the strict String overload, so any text other than true or false (case
		// ignored) raises InvalidPropertyException instead of quietly becoming false.
		return PropertyUtil.getBooleanValue(props
				.getProperty(PropertyKey.MATCH_WITH_PROPERTY.toString()));
	}

	/**
	 * keyNameを元にキー値の配列を作成し返す。
	 * 
	 * @param props
	 *            Properties
	 * @return キーネーム配列。キーの数が0の場合はnull
	 * @throws Exception
	 *             getIntegerValue()のエラーをスロー。
	 */
	private String[] getKeyNames(Properties props) throws Exception {

		Assert.notNull(props, "props");

		// Falls back to 0 when the count is missing or blank and PropertyUtil lets the key through
		// as optional; non-numeric text raises InvalidPropertyException.
		int numberOfKey = PropertyUtil.getIntegerValue(props,
				PropertyKey.NUMBER_OF_KEYS, 0);
		String[] keyNames = new String[numberOfKey];
		for (int i = 0; i < numberOfKey; i++) {
			// Key names are read from entries named "<n> <KEY_NAME>" with n counted from 1, so the
			// second key reads "2 " plus KEY_NAME; a missing entry leaves null in that slot.
			keyNames[i] = props.getProperty((i + 1) + " "
					+ PropertyKey.KEY_NAME.toString());
		}

		// Gives null rather than an empty array for zero keys; run reads the same count again for
		// createFormura, which only indexes keyNames below that count.
		if (numberOfKey > 0)
			return keyNames;

		return null;

	}

	/**
	 * Notes上のドキュメントを更新する。既存のドキュメントを更新時に利用。 指定したキーに値が存在したら上書き更新する。
	 * 
	 * @param notesDoc
	 *            Notesドキュメント
	 * @param currentNotesDoc
	 *            Notesドキュメント
	 * @throws Exception
	 *             Notes操作エラー
	 */
	private static void updateDocument(Document notesDoc,
			NotesDocument currentNotesDoc, boolean validate) throws Exception {

		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		// Fields are copied in the input document's order, and each one becomes a single item
		// whose value is the whole array of its values.
		for (int j = 0; j < currentNotesDoc.getFieldCount(); j++) {
			NotesField field = currentNotesDoc.getField(j);
			String fieldName = field.getName();

			String fieldType = field.getType();

			// '$'で始まるフィールドは、ここでは無視する。
			if (fieldName.startsWith("$")) {
				Res.boot().warn(
						Messages.getString(
								"msg.warn.field.name.starts.with.doller",
								Integer.toString((j + 1)), fieldName));

				// Items whose names start with '$' are not written by this loop, so the target
				// keeps its own values for them.
				continue;
			}

			// The declared type string picks the array type handed to setItem; a field with no
			// values writes an empty array.
			if (fieldType.equals("string")) {
				String[] array = new String[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					String stringValue = field.getStringValue(k);
					array[k] = stringValue;
					if (Res.boot().isDebugEnabled())
						Res.boot().debug("\t\t" + Messages.getString(
								"msg.field.value", Integer.toString((k + 1)),
								stringValue));
				}
				notesDoc.setItem(fieldName, array);
			} else if (fieldType.equals("integer")) {
				// "integer" fields are read through getDoubleValue and stored as doubles, exactly
				// like "double" fields.
				double[] array = new double[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					double doubleValue = field.getDoubleValue(k);
					array[k] = doubleValue;

					if (Res.boot().isDebugEnabled())
						Res.boot().debug("\t\t" + Messages.getString(
								"msg.field.value", Integer.toString((k + 1)),
								Double.toString(doubleValue)));
				}
				notesDoc.setItem(fieldName, array);

			} else if (fieldType.equals("double")) {
				double[] array = new double[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					double doubleValue = field.getDoubleValue(k);
					array[k] = doubleValue;

					if (Res.boot().isDebugEnabled())
						Res.boot().debug("\t\t" + Messages.getString(
								"msg.field.value", Integer.toString((k + 1)),
								Double.toString(doubleValue)));
				}
				notesDoc.setItem(fieldName, array);

			} else if (fieldType.equals("datetime")) {
				Date[] array = new Date[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					Date dateValue = field.getDateValue(k);
					array[k] = dateValue;

					if (Res.boot().isDebugEnabled()) {
						// The Timestamp only renders the date with milliseconds for the debug log;
						// the item receives the Date itself.
						Timestamp timeStamp = new Timestamp(dateValue.getTime());
						String value = timeStamp.toString();
						Res.boot().debug("\t\t" + Messages.getString(
								"msg.field.value", Integer.toString((k + 1)),
								value));
					}
				}
				notesDoc.setItem(fieldName, array);

			} else {
				// An unsupported type is only warned about and no item is written for it; the loop
				// goes on, and the debug lines below still run.
				Res.boot().warn(
						Messages.getString(
								"msg.warn.field.type.not.supported",
								Integer.toString((j + 1)), fieldName,
								fieldType));
			}
			if (Res.boot().isDebugEnabled()) {
				Res.boot().debug(
						"\t\t" + Messages.getString("msg.field.name", fieldName));
				Res.boot().debug(
						"\t\t" + Messages.getString("msg.field.type", fieldType));
			}
		}

		// Validation runs after every item is set, so the form's formulas see the new values; a
		// NotesException here is wrapped and the save below is skipped.
		if (validate) {
			// フォームに従って入力した値を検証する。
			try {
				notesDoc.computeWithForm();
			} catch (NotesException e) {
				throw new DataSpiderNotesException(e, Messages
						.getString("msg.exception.validate.failure"));
			}
		}

		// Nothing reaches the database until this save.
		notesDoc.update();
	}

	/**
	 * Notes上のドキュメントを更新する。既存のドキュメントを更新時に利用。 指定したキーに値が存在したら上書き更新する。
	 * 
	 * @param notesDb
	 *            Notesデータベース
	 * @param note
	 *            ノートID
	 * @param currentNotesDoc
	 *            Notesドキュメント
	 * @throws Exception
	 *             Notes操作エラー
	 */
	private static void updateDocument(Database notesDb, int note,
			NotesDocument currentNotesDoc, boolean validate, int numberOfKey)
			throws Exception {

		Assert.notNull(notesDb, "notesDb");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");
		Assert.notLessThan(0, note, "notesID");

		Document notesDoc = null;

		try {
			// Opens the matching document by note ID, hands it to the field-copy overload, then
			// logs its IDs.
			notesDoc = notesDb.openDocument(note);
			updateDocument(notesDoc, currentNotesDoc, validate);

			// The note ID is logged in hexadecimal, the same form run parses from the input's note
			// ID.
			int noteid = notesDoc.getNoteID();
			UNID unid = notesDoc.getUNID();
			String strUnid = unid.toString();

			// 子Notesにて親のunid取得
			UNID unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid);
			// Stays null for a document without a parent, and the log then shows the "not
			// specified" text.
			String strParentUnid = null;
			if (unidParent != null) {
				strParentUnid = unidParent.toString();
			}
			// メッセージ挿入
			Res.boot().finest(
					Messages.getString("msg.noteid", Integer.toHexString(noteid)));
			Res.boot().finest(Messages.getString("msg.unid", strUnid));
			Res
					.boot()
					.finest(
							Messages.getString("msg.punid",
									(strParentUnid == null) ? Messages
											.getString("msg.not.specified")
											: strParentUnid));
		} finally {
			// Closing in finally releases the handle even when the copy or the validation throws.
			if (notesDoc != null)
				notesDoc.close();
		}
	}

	/**
	 * Notes上にドキュメントを作成する。新規ドキュメント作成時に利用。
	 * 
	 * @param notesDb
	 *            Notesデータベース
	 * @param formName
	 *            Notesフォーム名
	 * @param currentNotesDoc
	 *            Notesドキュメント
	 * @param validate
	 *            Notesフォーム検証フラグ
	 * @param matchWithProperty
	 *            プロパティーと引数と有効フラグ
	 * @throws Exception
	 *             Notes操作エラー
	 */
	private static void insertDocument(Database notesDb, String formName,
			NotesDocument currentNotesDoc, boolean validate,
			boolean matchWithProperty) throws Exception {

		Assert.notNull(notesDb, "notesDb");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		Res.boot().finest(Messages.getString("msg.create.new.document"));

		Document notesDoc = null;

		try {
			// The new document is persisted only by the update call at the end of updateDocument.
			notesDoc = notesDb.createDocument();

			// With property matching, Form comes from FORM_NAME and is set only when non-empty;
			// otherwise the first value of the input's Form field is used, and if several fields
			// are named Form the last one scanned wins.
			if (matchWithProperty) {
				// NotesDocumentのform名をプロパティ値から取得、
				// Notesドキュメントのフォームフィールドに代入。
				if (formName != null && formName.length() > 0) {
					notesDoc.setItem("Form", formName);
				}
			} else {
				for (int i = 0; i < currentNotesDoc.getFieldCount(); i++) {
					NotesField field = currentNotesDoc.getField(i);
					if (field != null) {
						String fieldName = field.getName();
						// NotesDocumentのform名を探索しvalueを取得
						if (fieldName.equals("Form")) { 
							formName = field.getValue(0);
						}
					}
				}
				notesDoc.setItem("Form", formName);
			}

			// updateDocument then copies every field not starting with '$', so an input field
			// named Form of a supported type replaces the Form item set above.
			updateDocument(notesDoc, currentNotesDoc, validate);
		} finally {
			if (notesDoc != null)
				notesDoc.close();
		}
	}

	/**
	 * Notes上のドキュメントを削除する。
	 * 
	 * @param notesDb
	 *            Notesデータベース
	 * @param note
	 *            ノートID
	 * @throws NotesException
	 * Notesドキュメント削除エラー
	 */
	private static void deleteDocument(Database notesDb, int note)
			throws NotesException {

		Assert.notNull(notesDb, "notesDb");
		Assert.notLessThan(0, note, "noteID");

		Res.boot().finest(Messages.getString("msg.delete.document"));

		// Deletes by note ID without opening the document.
		notesDb.deleteDocument(note);
	}

	/**
	 * 検索式を作成し、該当するNotes上のドキュメントを更新、もしくは削除する。<br>
	 * 更新で該当するドキュメントがない場合は新規に生成する。<br>
	 * 検索条件はmatchWithPropertyにより、プロパティのキー名、もしくはドキュメントの全フィールドを使用する。
	 * 
	 * @param notesDb
	 *            Notesデータベース
	 * @param updateType
	 *            更新・削除タイプ
	 * @param formName
	 *            フォーム名
	 * @param currentNotesDoc
	 *            Notesドキュメント
	 * @param keyNames
	 *            キーネーム
	 * @param validate
	 *            フォーム検証フラグ
	 * @param matchWithProperty
	 *            プロパティーと引数と有効フラグ
	 * @param numberOfKey
	 *            検索キーの数
	 * @throws Exception
	 *             Notes関連のエラーをスロー
	 */
	private static void createFormura(Database notesDb, int updateType,
			String formName, NotesDocument currentNotesDoc, String[] keyNames,
			boolean validate, boolean matchWithProperty, int numberOfKey)
			throws Exception {

		Assert.notNull(notesDb, "notesDb");
		Assert.notLessThan(0, updateType, "updateType");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		// 可変バッファークラスを初期化
		StringBuffer fieldNameQuery = new StringBuffer();
		// The form condition and the key conditions are built separately and joined after "SELECT
		// ", so a form condition placed first has to end with " & ".
		StringBuffer formNameQuery = new StringBuffer();
		StringBuffer query = new StringBuffer();

		if (matchWithProperty) {
			// For example, form "Order" with keys Code (string "A1") and Qty (integer 3) gives
			// SELECT Form = "Order" & Code="A1" & Qty=3, with escaping applied to each value.
			if (formName != null && !formName.trim().equals("")) {
				formNameQuery.append("Form = \""
						+ LotusNotesUtil.escapeNotesStringLiteral(formName)
						+ "\" & ");
			}

			for (int i = 0; i < numberOfKey; i++) {
				String fieldName = keyNames[i];
				NotesField field = currentNotesDoc.getField(fieldName);
				// キーに該当するフィールドがない場合の処理
				if (field == null) {
					throw new DataSpiderNotesException(Messages.getString(
							"msg.exception.column.not.found", fieldName));
				}

				if (field.getValueCount() == 0) {
					throw new DataSpiderNotesException(Messages.getString(
							"msg.exception.column.is.empty", fieldName));
				}

				String fieldType = field.getType();

				// " & " goes before every condition after the first, so all key conditions must
				// hold together.
				if (i > 0) {
					fieldNameQuery.append(" & ");
				}

				fieldNameQuery = stringFormura(field, fieldName, fieldType,
						fieldNameQuery);
			}
		} else {
			// Without property keys, each field of the input becomes a condition, and a field
			// named Form supplies the form condition instead of a key comparison.
			for (int k = 0; k < currentNotesDoc.getFieldCount(); k++) {
				NotesField field = currentNotesDoc.getField(k);
				String fieldName = field.getName();

				if (field == null) {
					throw new DataSpiderNotesException(Messages.getString(
							"msg.exception.column.not.found", fieldName));
				}

				if (field.getValueCount() == 0) {
					throw new DataSpiderNotesException(Messages.getString(
							"msg.exception.column.is.empty", fieldName));
				}

				String fieldType = field.getType();

				if (k > 0) {
					fieldNameQuery.append(" & ");
				}

				//フォーム名を取得し格納
				if (fieldName.equals("Form")) {
					formNameQuery.append("Form = \""
							+ LotusNotesUtil.escapeNotesStringLiteral(field.getValue(k))
							+ "\"");
				} else {
					fieldNameQuery = stringFormura(field, fieldName, fieldType,
							fieldNameQuery);
				}
			}
		}

		if (fieldNameQuery != null && !fieldNameQuery.equals("")) {
			// SELECT句をセット
			query.append("SELECT " + formNameQuery + fieldNameQuery);

			Res.boot().info(Messages.getString("msg.formula",
					query.toString()));

			// getDocuments returns the note IDs of the documents that match the formula.
			Formula formula = Formula.newFormula(query.toString());
			int[] notes = notesDb.getDocuments(formula, null);

			// 更新処理
			if (updateType == 1) {
				// An update with no match inserts a new document; when several documents match,
				// each one is overwritten with the same values.
				if (notes.length == 0) {
					insertDocument(notesDb, formName,
							currentNotesDoc, validate, matchWithProperty);
				} else {
					for (int i = 0; i < notes.length; i++) {
						updateDocument(notesDb, notes[i],
								currentNotesDoc, validate, numberOfKey);
					}
				}
			} else if (updateType == 2) {
				// 削除処理
				for (int i = 0; i < notes.length; i++) {
					deleteDocument(notesDb, notes[i]);
				}
			}
		} else {
			throw new DataSpiderNotesException(Messages
					.getString("msg.exception.no.search.key"));
		}
	}

	/**
	 * Datatypeによる文字列変換
	 * 
	 * @param field
	 *            Notesフィールド
	 * @param fieldName
	 *            フィールド名
	 * @param fieldType
	 *            フィールドタイプ
	 * @param query
	 *            条件を追加するStringBuffer
	 * @return Datatypeに変換された条件を追加したStringBuffer
	 * @throws Exception
	 *             Notes関連のエラー
	 */
	private static StringBuffer stringFormura(NotesField field,
			String fieldName, String fieldType, StringBuffer query)
			throws Exception {
		// Only the first value enters the condition: integer 42 gives Qty=42, numbers stay
		// unquoted, dates go in brackets, and any other type is compared as a quoted string.
		if (fieldType.equals("integer")) {
			String value = Integer.toString(field.getIntegerValue(0));
			query.append(fieldName + "="
					+ LotusNotesUtil.escapeNotesStringLiteral(value) + "");
		} else if (fieldType.equals("double")) {
			String value = Double.toString(field.getDoubleValue(0));
			query.append(fieldName + "="
					+ LotusNotesUtil.escapeNotesStringLiteral(value) + "");
		} else if (fieldType.equals("datetime")) {
			// Built on each call, so the pattern renders in the JVM's default time zone.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss.SSS");
			Date dateValue = field.getDateValue(0);
			String value = sDateFormat.format(dateValue);
			query.append(fieldName + "=["
					+ LotusNotesUtil.escapeNotesStringLiteral(value) + "]");
		} else { // strings
			String value = field.getStringValue(0);
			query.append(fieldName + "=\""
					+ LotusNotesUtil.escapeNotesStringLiteral(value) + "\"");
		}
		return query;
	}

	/**
	 * 第１引数のNotesServerから開いたデータベースを利用し、
	 * プロパティーテーブルで定義されている値に応じた処理を行う。
	 * 
	 * @param notesServer
	 *            Notesサービサー
	 * @param currentNotesDoc
	 *            Notesドキュメント
	 * @param props
	 *            プロパティ群
	 * @param validate
	 *            フォーム検証フラグ
	 * @return 常にnull
	 * @throws Exception
	 *             Notes関連エラー
	 */
	Object run(NotesServer notesServer, NotesDocument currentNotesDoc,
			Properties props, boolean validate) throws Exception {

		Assert.notNull(notesServer, "notesServer");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");
		Assert.notNull(props, "props");

		// Every property is read before the database is opened, so property errors surface before
		// any Notes connection is made.
		String dbname = LotusNotesUtil.getFilePath(props
				.getProperty(PropertyKey.DB_FILENAME.toString()));

		int updateType = getUpdateType(props);
		String[] keyNames = getKeyNames(props);
		String formname = getFormName(props);

		try {
			Database notesDb = notesServer.openDatabase(dbname);

			try {
				// Target selection: type 0 always inserts; otherwise a non-empty UNID is
				// preferred, then the note ID, and key formulas are used only when both are empty.
				String currentUnid = currentNotesDoc.getUnid();
				String currentNotesid = currentNotesDoc.getNoteid();

				if (updateType == 0) {
					boolean matchWithProperty = getMatchWithProprerty(props);
					insertDocument(notesDb, formname,
							currentNotesDoc, validate, matchWithProperty);

				} else if (currentUnid != null && currentUnid.length() > 0) {
					Document notesDoc = null;
					try {
						// UNID.parse returning null is treated as unparsable text and reported
						// with the UNID in parentheses.
						UNID unid = UNID.parse(currentUnid);
						if (unid == null) {
							String str = currentUnid == null ? ""
									: "(" + currentUnid + ")";
							throw new DataSpiderNotesException(Messages
									.getString("msg.exception.invalid.universal.id",
											str));
						}

						notesDoc = notesDb.openDocument(unid);
						int noteid = notesDoc.getNoteID();

						if (updateType == 1) {
							updateDocument(notesDoc, currentNotesDoc,
									validate);
						} else if (updateType == 2) {
							// The handle is closed and nulled before deletion so the finally block
							// does not close it again.
							if (notesDoc != null)
								notesDoc.close();
							notesDoc = null;

							notesDb.deleteDocument(noteid);
						}
					} catch (NotesException e) {
						// A document that is already deleted only causes a warning, so deleting
						// the same UNID twice does not fail the run.
						if (e.is(NotesException.ERR_NOTE_DELETED)) {
							Res.boot().warn(
									Messages.getString("msg.already.deleted",
											currentUnid));
						} else if (e.is(NotesException.ERR_NOT_FOUND)) {
							throw new DataSpiderNotesException(e, Messages
									.getString("msg.exception.not.found.target.document",
											currentUnid));
						} else {
							throw e;
						}
					} finally {
						if (notesDoc != null)
							notesDoc.close();
					}
				} else if (currentNotesid != null && currentNotesid.length() > 0) {
					Document notesDoc = null;
					try {
						// The note ID text is hexadecimal: "8FA" parses to 2048 + 240 + 10 = 2298.
						int noteid = Integer.parseInt(currentNotesid, 16);
						notesDoc = notesDb.openDocument(noteid);
						if (updateType == 1) {
							updateDocument(notesDoc, currentNotesDoc,
									validate);
						} else if (updateType == 2) {
							if (notesDoc != null)
								notesDoc.close();
							notesDoc = null;

							notesDb.deleteDocument(noteid);
						}

					} catch (NumberFormatException e) {
						// A hex parse failure becomes an invalid-note-ID error, with the text in
						// parentheses.
						String str = currentNotesDoc.getNoteid() == null ? ""
								: "(" + currentNotesDoc.getNoteid() + ")";
						throw new DataSpiderNotesException(Messages
								.getString("msg.exception.invalid.notes.id",
								str));
					} catch (NotesException e) {
						// ノートIDが不正の場合のLNアダプタのエラー処理を行う。
						if (e.is(NotesException.ERR_NOTE_DELETED)) {
							Res.boot().warn(
									Messages.getString("msg.already.deleted",
											currentNotesDoc.getNoteid()));
						} else if (e.is(NotesException.ERR_INVALID_NOTE)) {
							throw new DataSpiderNotesException(Messages
									.getString(
											"msg.exception.documents.not.exist",
											currentNotesDoc.getNoteid()));
						} else {
							throw e;
						}
					} finally {
						if (notesDoc != null)
							notesDoc.close();
					}
				} else {
					boolean matchWithProperty = getMatchWithProprerty(props);
					// Read with the same key and default as in getKeyNames, so the count matches
					// the length of keyNames.
					int numberOfKey = PropertyUtil.getIntegerValue(props,
							PropertyKey.NUMBER_OF_KEYS, 0);
					createFormura(notesDb, updateType, formname,
							currentNotesDoc, keyNames, validate,
							matchWithProperty, numberOfKey);
				}

				// Success is logged only when no exception left the chosen branch.
				Res.boot().finfo(Messages.getString("msg.succeeded"));

			} finally {
				if (notesDb != null)
					notesDb.close();
			}

			return null;

		} catch (NotesException e) {
			// NotesExceptions not handled inside, including those from openDatabase, are mapped
			// here: not-found names the database path, server-not-found names the server, and all
			// others are rethrown unchanged.
			if (e.is(NotesException.ERR_NOT_FOUND)) {
				throw new DataSpiderNotesException(e, Messages.getString(
						"msg.documents.not.exist", dbname));

			} else if (e.is(NotesException.ERR_SERVER_NOT_FOUND)) {
				// 操作対象となるNotesデータベースのホストに接続できない場合
				throw new DataSpiderNotesException(e, Messages.getString(
						"msg.exception.server.not.found", notesServer
								.toString()));
			}
			throw e;
		}
	}
}
