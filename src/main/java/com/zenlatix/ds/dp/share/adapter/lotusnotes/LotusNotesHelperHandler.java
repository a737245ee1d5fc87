/*
 * Writes table rows into a Notes database as documents, one row at a time, in the mode fixed at
 * construction by the UPDATE_TYPE property: insert, update or delete. Callers construct it, call
 * open to get the database, pass each row through row, then call close; startTable, startRow,
 * endRow and endTable do nothing. Each row carries an optional universal ID in column 0, an
 * optional hex note ID in column 1 and field values from column 2 on, aligned by index with the
 * fields array. Update and delete find documents by universal ID first, then by note ID, then by a
 * selection formula built from the row, and three counters record the documents written.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.Formula;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.UNID;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class LotusNotesHelperHandler {

	private final NotesServer notesServer;
	private final Properties props;
	/**
	 * 0 means insert, 1 update and 2 delete, as mapped by getUpdateType.
	 */
	private final int whichMode;
	/**
	 * When true and keys are given, createFormula matches only on the key columns; otherwise it
	 * matches on every column from index 2 on.
	 */
	private final boolean isMatchedWithProperty;
	private final NotesField[] fields;
	private final NotesKey[] keys;
	/**
	 * When true, computeWithForm runs before each save, and its failure becomes a
	 * LotusNotesException.
	 */
	private final boolean isValidated;
	private final String formName;
	/**
	 * When true, a null cell clears the item by writing an empty string; when false, a null cell
	 * leaves the existing item as it is.
	 */
	private final boolean nullUpdateOptionEnabled;

	/**
	 * Set by open and read by row and by updateDocument(int, Object[]), so open must run before
	 * the first row.
	 */
	private Database notesDb;

	private OperationContext context;

	/**
	 * Each counter rises once per document saved or deleted; inserts done by update when nothing
	 * matches also raise insertCount.
	 */
	private int insertCount = 0;

	private int updateCount = 0;

	private int deleteCount = 0;

	/**
	 * Every property-derived setting is read once here, so an UPDATE_TYPE other than INSERT,
	 * UPDATE or DELETE throws before any database is opened.
	 */
	LotusNotesHelperHandler(NotesServer notesServer, Properties props, NotesField[] fields, NotesKey[] keys, OperationContext context) throws Exception {
		Assert.notNull(notesServer, "notesServer");
		Assert.notNull(props, "Properties");
		Assert.notNull(fields, "fields");
		Assert.notNull(keys, "keys");
		this.notesServer = notesServer;
		this.props = props;
		this.fields = fields;
		this.keys = keys;
		this.context = context;
		this.whichMode = getUpdateType(this.props);
		this.isMatchedWithProperty = getMatchWithProperty(this.props);
		this.isValidated = getValidation(this.props);
		this.formName = getFormName(this.props);
		
		// Boolean.valueOf gives true only for the text true in any letter case, so a missing
		// property means false.
		String nullUpdateOptionEnabledValue= props.getProperty("NULL_UPDATE_OPTION");
		this.nullUpdateOptionEnabled=Boolean.valueOf(nullUpdateOptionEnabledValue);

	}

	public void open() throws Exception {		
		String dbName = notesServer.getDatabaseName();
		this.notesDb = notesServer.openDatabase(dbName);	
	}

	public void startTable() throws Exception {
	}
	
	public void startRow() throws Exception {
	}

	public void row(int rowIndex, Object[] data) throws Exception {
		// A row whose width differs from the field list is rejected, which keeps data[i] and
		// fields[i] describing the same column in every later step.
		if (data.length != this.fields.length) {
			throw new InvalidSchemaException(Messages.getString("msg.exception.mismatch.count.tabledata.and.column", String.valueOf(data.length), String.valueOf(this.fields.length)));
		}
		// 0 = insert, 1 = update, 2 = delete
		if (whichMode == 0) {
			insert(this.notesDb, rowIndex, data);
		} else if (whichMode == 1) {
			update(this.notesDb, rowIndex, data);
		} else if (whichMode == 2) {
			delete(this.notesDb, rowIndex, data);
		} else {
			context.log().warn(Messages.getString("msg.failed"));
		}
	}
	
	public void endRow() throws Exception {
	}

	public void endTable() throws Exception {
	}
	
	public void close() throws Exception {
		if(this.notesServer!=null){
			notesServer.closeDatabase(this.notesDb);
		}		
	}

	public int getInsertCount() {
		return this.insertCount;
	}

	public int getUpdateCount() {
		return this.updateCount;
	}

	public int getDeleteCount() {
		return this.deleteCount;
	}

	/**
	 * Example: an update run that changed 3 documents and inserted 2 missing ones returns 5.
	 */
	public int getCount() {
		return this.insertCount + this.updateCount + this.deleteCount;
	}

	/**
	 * Creates a document, stamps its Form item with the configured form name, then fills and saves
	 * it; the counter rises only if saving did not throw, and the document is closed in every
	 * case.
	 */
	private void insert(Database database, int rowIndex, Object[] data) throws Exception {
		Assert.notNull(database, "database");
		Assert.notLessThan(0, rowIndex, "rowIndex");
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		context.log().finest(Messages.getString("msg.create.new.document"));
		Document notesDoc = null;
		try {
			notesDoc = database.createDocument();
			notesDoc.setItem(RESERVED_KEY_FORM, this.formName);
			updateDocument(notesDoc, data);
			this.insertCount++;
		} finally {
			try {
				if (notesDoc != null) {
					notesDoc.close();
				}
			} finally {
				notesDoc = null;
			}
		}
	}

	/**
	 * A universal ID in column 0 wins; otherwise a hex note ID in column 1 is used; otherwise
	 * every document the selection formula matches is deleted. An already deleted note only logs a
	 * warning and ends the row, while an invalid note becomes a LotusNotesException naming the
	 * last note ID tried, which is -1 if none was found.
	 */
	private void delete(Database database, int rowIndex, Object[] data) throws Exception {
		Assert.notNull(database, "database");
		Assert.notLessThan(0, rowIndex, "rowIndex");
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		context.log().finest(Messages.getString("msg.delete.document"));
		Document notesDoc = null;
		UNID unid = null;
		int noteid = -1;
		try {
			unid = containsUNID(data);
			if (unid != null) {
				// The document is opened by universal ID only to learn its note ID, because
				// deletion works by note ID.
				notesDoc = database.openDocument(unid);
				noteid = notesDoc.getNoteID();
				deleteDocument(database, noteid);
			} else {
				noteid = containsNoteId(data);
				if (noteid != -1) {
					deleteDocument(database, noteid);
				} else {
					Formula f = createFormula(data);
					// When no document matches, the loop runs zero times and the row deletes
					// nothing.
					int[] noteids = database.getDocuments(f, null);
					for (int i = 0; i < noteids.length; i++) {
						noteid = noteids[i];
						deleteDocument(database, noteid);
					}
				}
			}
		} catch (NotesException ne) {
			if (ne.is(NotesException.ERR_NOTE_DELETED)) {
				context.log().warn(Messages.getString("msg.already.deleted", Integer.toString(noteid)));
				return;
			} else if (ne.is(NotesException.ERR_INVALID_NOTE)) {
				throw new LotusNotesException(Messages.getString("msg.exception.documents.not.exist", Integer.toString(noteid)));
			} else {
				throw ne;
			}
		} finally {
			try {
				if (notesDoc != null) {
					notesDoc.close();
				}
			} finally {
				notesDoc = null;
			}
		}
	}

	private void deleteDocument(Database database, int noteId) throws Exception {
		Assert.notNull(database, "Database");
		Assert.notLessThan(0, noteId, "noteId");

		context.log().finest(Messages.getString("msg.delete.document"));
		database.deleteDocument(noteId);
		this.deleteCount++;
	}

	/**
	 * Uses the same lookup order and error handling as delete, except that when the formula
	 * matches no document the row is inserted as a new document.
	 */
	private void update(Database database, int rowIndex, Object[] data) throws Exception {
		Assert.notNull(database, "database");
		Assert.notLessThan(0, rowIndex, "rowIndex");
		Assert.notLessThan(2, data.length, "data");

		context.log().finest(Messages.getString("msg.update.document"));
		Document notesDoc = null;
		UNID unid = null;
		int noteid = -1;
		try {
			unid = containsUNID(data);
			if (unid != null) {
				notesDoc = database.openDocument(unid);
				noteid = notesDoc.getNoteID();
				// The document opened here is closed in finally, while updateDocument reopens the
				// same note by its ID on its own.
				updateDocument(noteid, data);
			} else {
				noteid = containsNoteId(data);
				if (noteid != -1) {
					updateDocument(noteid, data);
				} else {
					Formula f = createFormula(data);
					int[] noteids = database.getDocuments(f, null);
					// add insert document if the document doesn't exist
					if (noteids == null || noteids.length == 0) {
						insert(database, rowIndex, data);
					} else {
						for (int i = 0; i < noteids.length; i++) {
							noteid = noteids[i];
							updateDocument(noteid, data);
						}
					}
				}
			}
		} catch (NotesException ne) {
			if (ne.is(NotesException.ERR_NOTE_DELETED)) {
				context.log().warn(Messages.getString("msg.already.deleted", Integer.toString(noteid)));
				return;
			} else if (ne.is(NotesException.ERR_INVALID_NOTE)) {
				throw new LotusNotesException(Messages.getString("msg.exception.documents.not.exist", Integer.toString(noteid)));
			} else {
				throw ne;
			}
		} finally {
			try {
				if (notesDoc != null) {
					notesDoc.close();
				}
			} finally {
				notesDoc = null;
			}
		}
	}

	/**
	 * Reopens the note through notesDb rather than through a passed database, writes the row, then
	 * logs the note ID in hex, the universal ID and the parent universal ID at finest level. The
	 * update counter rises once per saved document.
	 */
	private void updateDocument(int noteId, Object[] data) throws Exception {
		Assert.notLessThan(0, noteId, "noteId");
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		LoggingContext log = context.log();
		log.finest(Messages.getString("msg.update.document"));
		Document notesDoc = null;
		try {
			notesDoc = notesDb.openDocument(noteId);
			updateDocument(notesDoc, data);
			int noteID = notesDoc.getNoteID();
			UNID unid = notesDoc.getUNID();
			String sUnid = unid.toString();
			UNID parentUnid = LotusNotesUtil.getParentUNID(notesDoc, sUnid, log);
			String sParentUnid = parentUnid != null ? parentUnid.toString() : null;
			if (log.isFinestEnabled()) {
				log.finest(Messages.getString("msg.noteid", Integer.toHexString(noteID)));
				log.finest(Messages.getString("msg.unid", sUnid));
				log.finest(Messages.getString("msg.punid", (sParentUnid == null ? Messages.getString("msg.not.specified") : sParentUnid)));
			}
			this.updateCount++;
		} finally {
			if (notesDoc != null) {
				notesDoc.close();
			}
		}
	}

	private void updateDocument(Document notesDoc, Object[] data) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		context.log().finest(Messages.getString("msg.update.document"));
		// columns 0 and 1 hold the UNID and the note ID
		for (int i = 2; i < data.length; i++) {
			String fieldName = this.fields[i].getName();
			String fieldType = this.fields[i].getType();
			Object fieldValue = data[i];
			// Items whose name starts with $ are never written from row data; the column is
			// skipped with a warning.
			if (fieldName.startsWith("$")) {
				context.log().warn(Messages.getString("msg.warn.field.name.starts.with.doller", Integer.toString(i), fieldName));
				continue;
			}
			// With the option off, a null cell is skipped and the stored item keeps its old value.
			if (fieldValue == null) {
				if(nullUpdateOptionEnabled){
					notesDoc.setItem(fieldName, "");
				}				
				continue;
			}			
			if (fieldType.equals(NotesField.Type.STRING.toString())) {
				// Text cells become multi-value items by splitting on SEPARATOR_CHAR; for example
				// "a,b,,c" with the default comma gives the three values a, b and c, because
				// StringTokenizer drops empty tokens.
				StringTokenizer tokenizer = new StringTokenizer((String) fieldValue, getSeparatorChar(props));
				int numberOfToken = tokenizer.countTokens();
				String[] array = new String[numberOfToken];
				values(tokenizer, array);
				notesDoc.setItem(fieldName, array);
			} else if (fieldType.equals(NotesField.Type.INTEGER.toString()) || fieldType.equals(NotesField.Type.DOUBLE.toString())) {
				// Both integer and double columns are cast to Double and stored as a number.
				notesDoc.setItem(fieldName, ((Double) fieldValue).doubleValue());
			} else if (fieldType.equals(NotesField.Type.DATETIME.toString())) {
				notesDoc.setItem(fieldName, (Date) fieldValue);
			} else {
				// A column of any other type is left untouched on the document after the warning.
				context.log().warn(Messages.getString("msg.warn.field.type.not.supported", Integer.toString(i), fieldName, fieldType));				
			}
		}
		if (isValidated) {
			try {
				notesDoc.computeWithForm();
			} catch (NotesException e) {
				throw new LotusNotesException(e, Messages.getString("msg.exception.validate.failure")); //$NON-NLS-1$
			}
		}
		// Saving comes after validation, so a failed computeWithForm leaves the document unsaved.
		notesDoc.update();
	}

	private void values(StringTokenizer tokenizer, String[] array) {
		Assert.notNull(tokenizer, "tokenizer");
		Assert.notNull(array, "array");
		Assert.notLessThan(0, array.length, "array");
		// The array must be sized by countTokens before any token is read; the equality check
		// makes sure the tokenizer has not been advanced yet.
		Assert.equals(tokenizer.countTokens(), array.length, "array");

		LoggingContext log = context.log();

		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			array[i] = token;
			if (log.isDebugEnabled()) {
				log.debug("\t\t" + Messages.getString("msg.field.value", Integer.toString(i), token));
			}
			i++;
		}
	}

	private void values(StringTokenizer tokenizer, double[] array) {
		Assert.notNull(tokenizer, "tokenizer");
		Assert.notNull(array, "array");
		Assert.notLessThan(0, array.length, "array");
		Assert.equals(tokenizer.countTokens(), array.length, "array");

		LoggingContext log = context.log();

		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// BigDecimal parses the token exactly before conversion, so "1.5" gives 1.5, and a
			// non-numeric token throws NumberFormatException.
			BigDecimal bigDecimal = new BigDecimal(token);
			array[i] = bigDecimal.doubleValue();
			if (log.isDebugEnabled()) {
				log.debug("\t\t" + Messages.getString("msg.field.value", Integer.toString(i), token));
			}
			i++;
		}
	}

	private void values(StringTokenizer tokenizer, int[] array) {
		Assert.notNull(tokenizer, "tokenizer");
		Assert.notNull(array, "array");
		Assert.notLessThan(0, array.length, "array");
		Assert.equals(tokenizer.countTokens(), array.length, "array");

		LoggingContext log = context.log();

		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			BigDecimal bigDecimal = new BigDecimal(token);
			// intValue drops the fraction, so "3.7" becomes 3.
			array[i] = bigDecimal.intValue();
			if (log.isDebugEnabled()) {
				log.debug("\t\t" + Messages.getString("msg.field.value", Integer.toString(i), token));
			}
			i++;
		}
	}

	private void values(StringTokenizer tokenizer, Date[] array) throws Exception {
		Assert.notNull(tokenizer, "tokenizer");
		Assert.notNull(array, "array");
		Assert.notLessThan(0, array.length, "array");
		Assert.equals(tokenizer.countTokens(), array.length, "array");

		LoggingContext log = context.log();

		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// Parsing each token into a date is left to LotusNotesUtil.convertDate.
			array[i] = LotusNotesUtil.convertDate(token);
			if (log.isDebugEnabled()) {
				log.debug("\t\t" + Messages.getString("msg.field.value", Integer.toString(i), token));
			}
			i++;
		}
	}

	/**
	 * Builds a Notes selection formula that requires the configured form and joins one equality
	 * test per column with &.
	 */
	private Formula createFormula(Object[] data) throws Exception {
		Assert.notNull(data, "data");

		StringBuffer fieldNameQuery = new StringBuffer();
		StringBuffer formNameQuery = new StringBuffer();
		StringBuffer query = new StringBuffer();
		if (this.formName != null && this.formName.trim().length() != 0) {
			formNameQuery.append(RESERVED_KEY_FORM + " = \"" + this.formName + "\"");
		}
		// Each key must name a column in fields and have a non-blank value, or the row fails; the
		// value is looked up by column name rather than by position.
		if (this.isMatchedWithProperty && this.keys.length > 0) {
			for (int i = 0; i < this.keys.length; i++) {
				String fieldName = this.keys[i].getName();
				NotesField field = containsField(fieldName);
				if (field == null) {
					throw new LotusNotesException(Messages.getString("msg.exception.column.not.found", fieldName));
				}
				Object oVal = containsField(fieldName, data);
				String fieldValue = null;
				if (oVal instanceof Date) {
					// Dates are written down to the millisecond so that fieldFormula can place
					// them inside [ ] date brackets.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
					fieldValue = sdf.format((Date) oVal);
				} else {
					fieldValue = (oVal != null ? oVal.toString() : null);
				}
				if (fieldValue == null || fieldValue.trim().length() == 0) {
					throw new LotusNotesException(Messages.getString("msg.exception.column.is.empty", fieldName));
				}
				String chip = fieldFormula(field, fieldValue);
				if (chip != null && chip.trim().length() != 0) {
					if (fieldNameQuery.length() > 0) {
						fieldNameQuery.append(" & ");
					}
					fieldNameQuery.append(chip);
				}
			}
		} else {
			// Only a null cell fails here; an empty string passes, and fieldFormula turns it into
			// no clause, so that column is not tested.
			for (int i = 2; i < this.fields.length; i++) {
				NotesField field = this.fields[i];
				if (field==null) {
					throw new LotusNotesException(Messages.getString("msg.exception.column.not.found", "[" + i + "]"));
				}
				String fieldName = field.getName();
				field.getType();
				Object oVal = data[i];
				String fieldValue = null;
				if (oVal instanceof Date) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
					fieldValue = sdf.format((Date) oVal);
				} else {
					fieldValue = (oVal != null ? oVal.toString() : null);
				}
				if (fieldValue == null) {
					throw new LotusNotesException(Messages.getString("msg.exception.column.is.empty", fieldName));
				}
				String chip = fieldFormula(field, fieldValue);
				if (chip != null && chip.trim().length() != 0) {
					if (fieldNameQuery.length() > 0) {
						fieldNameQuery.append(" & ");
					}
					fieldNameQuery.append(chip);
				}
			}
		}
		// Both parts are required, so without a FORM property every update or delete that falls
		// back to a formula fails.
		if (formNameQuery.length() == 0) {
			throw new LotusNotesException(Messages.getString("msg.exception.no.search.key"));
		}
		if (fieldNameQuery.length() == 0) {
			throw new LotusNotesException(Messages.getString("msg.exception.no.search.key"));
		}
		// Example: form Order with a text column Code holding "A1,A2" and a double column Qty
		// holding 5.0 gives SELECT Form = "Order" & Code="A1" & Qty=5.0, when escaping leaves
		// these plain values as they are.
		query.append("SELECT ").append(formNameQuery).append(" & ").append(fieldNameQuery);
		String sQuery = query.toString();
		context.log().info(Messages.getString("msg.formula", sQuery));
		return Formula.newFormula(sQuery);
	}

	/**
	 * Integer and double values are compared bare, datetime values inside [ ], and any other type
	 * as a quoted string; the type is matched against the literal names integer, double and
	 * datetime.
	 */
	private String fieldFormula(NotesField field, String fieldValue) throws Exception {
		Assert.notNull(field, "field");
		Assert.notNull(fieldValue, "fieldValue");

		if (fieldValue == null || fieldValue.length() == 0) {
			return "";
		}
		String fieldName = field.getName();
		String fieldType = field.getType();
		StringBuffer query = new StringBuffer();
		if (fieldType.equals("integer")) {
			query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "");
		} else if (fieldType.equals("double")) {
			query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "");
		} else if (fieldType.equals("datetime")) {
			query.append(fieldName + "=[" + LotusNotesUtil.escapeNotesStringLiteral(fieldValue) + "]");
		} else {
			// For text, only the first separator-delimited token is compared, so "A1,A2" matches
			// on A1; a value made only of separators gives no clause.
			StringTokenizer tokenizer = new StringTokenizer(fieldValue, getSeparatorChar(props));
			int numberOfToken = tokenizer.countTokens();
			if (numberOfToken == 0) {
				return "";
			}
			String[] array = new String[numberOfToken];
			values(tokenizer, array);
			String value = array[0];
			query.append(fieldName + "=\"" + LotusNotesUtil.escapeNotesStringLiteral(value) + "\"");
		}
		return query.toString();
	}

	/**
	 * Column 0 must hold a String or null; blank text means no universal ID and returns null,
	 * while text that UNID.parse rejects or turns into null fails the row.
	 */
	private UNID containsUNID(Object[] data) throws Exception {
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		UNID unid = null;
		String currentUnid = (String) data[0];
		if (currentUnid != null && currentUnid.trim().length() != 0) {
			try {
				unid = UNID.parse(currentUnid);
				if (unid == null) {
					throw new NumberFormatException("unid is null");
				}
			} catch (NumberFormatException nfe) {
				String str = (currentUnid == null ? "" : "(" + currentUnid + ")");
				throw new LotusNotesException(Messages.getString("msg.exception.invalid.universal.id", str));
			}
		}
		return unid;
	}

	/**
	 * Column 1 is read as hexadecimal, so "1A2" gives note ID 418; blank text returns -1, which
	 * callers treat as no note ID.
	 */
	private int containsNoteId(Object[] data) throws Exception {
		Assert.notNull(data, "data");
		Assert.notLessThan(2, data.length, "data");

		int noteid = -1;
		String currentNoteId = (String) data[1];
		if (currentNoteId != null && currentNoteId.trim().length() != 0) {
			try {
				noteid = Integer.parseInt(currentNoteId, 16);
			} catch (NumberFormatException nfe) {
				String str = (currentNoteId == null ? "" : "(" + currentNoteId + ")");
				throw new LotusNotesException(Messages.getString("msg.exception.invalid.notes.id", str));
			}
		}
		return noteid;
	}

	/**
	 * Returns the cell of the first column whose name equals fieldName, or null when no column
	 * matches or the cell itself is null.
	 */
	private Object containsField(String fieldName, Object[] data) {
		Assert.notNullNorBlank(fieldName, "fieldName");
		Assert.notNull(data, "data");
		Object value = null;
		for (int i = 0; i < this.fields.length; i++) {
			NotesField field = this.fields[i];
			if (field != null) {
				if (fieldName.equals(field.getName())) {
					value = data[i];
					break;
				}
			}
		}
		return value;
	}

	/**
	 * Returns the first column descriptor with that name, or null, which createFormula reports as
	 * a column not found.
	 */
	private NotesField containsField(String fieldName) {
		Assert.notNullNorBlank(fieldName, "fieldName");

		NotesField value = null;
		for (int i = 0; i < this.fields.length; i++) {
			NotesField field = this.fields[i];
			if (field != null) {
				if (fieldName.equals(field.getName())) {
					value = field;
					break;
				}
			}
		}
		return value;
	}

	@SuppressWarnings("unused")
	private String getDBFilename(Properties props) {
		Assert.notNull(props, "props");
		return props.getProperty("DB_FILENAME");
	}

	private String getFormName(Properties props) {
		Assert.notNull(props, "props");
		return props.getProperty("FORM");
	}

	/**
	 * Matching is exact and case-sensitive, so insert in lower case is rejected.
	 */
	private int getUpdateType(Properties props) throws Exception {
		Assert.notNull(props, "props");
		String type = props.getProperty("UPDATE_TYPE");
		if ("INSERT".equals(type)) {
			return 0;
		}
		if ("UPDATE".equals(type)) {
			return 1;
		}
		if ("DELETE".equals(type)) {
			return 2;
		}
		throw new LotusNotesException(Messages.getString("msg.exception.invalid.update.type.property"));
	}

	private boolean getMatchWithProperty(Properties props) throws Exception {
		Assert.notNull(props, "props");
		// An absent property counts as false; other values are converted by
		// PropertyUtil.toBooleanValue.
		return PropertyUtil.toBooleanValue(props.getProperty("MATCH_WITH_PROPERTY", "false"));
	}

	private boolean getValidation(Properties props) throws Exception {
		Assert.notNull(props, "props");
		return PropertyUtil.toBooleanValue(props.getProperty("VALIDATION", "false"));
	}

	private String getSeparatorChar(Properties props) {
		Assert.notNull(props, "props");
		// Without the property, a comma separates multiple values both when writing and when
		// matching.
		return props.getProperty("SEPARATOR_CHAR", DELIMITER_COMMA);
	}

	private static final String RESERVED_KEY_FORM = "Form";
	private static final String DELIMITER_COMMA = ",";
}
