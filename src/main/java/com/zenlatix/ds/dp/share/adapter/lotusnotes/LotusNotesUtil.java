/*
 * Static helpers for the Notes adapter. They convert between a database's display name and its
 * file path using separators from the message bundle, escape quotes, and read a document's parent
 * UNID. They also choose a view or form name from an alias list, parse date and time text into
 * java.util.Date, and map Notes item type codes to field and table types. Finally they derive
 * attachment file names.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.Resource;
import com.zenlatix.notes.UNID;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

class LotusNotesUtil {

	/**
	 * Reverses getDisplayName: if the text starts with the start separator, contains the mid
	 * separator and ends with the end separator, it returns what lies between the last mid
	 * separator and the end separator; otherwise the input is returned unchanged, so a bare file
	 * path passes through.
	 */
	static String getFilePath(String dbDispName) throws LotusNotesException {
		Assert.notNull(dbDispName, "dbDispName");

		String startSep = Messages.getString("database.title.start.char");
		String midSep = Messages.getString("database.title.end.char")
				+ Messages.getString("database.filename.start.char");
		String endSep = Messages.getString("database.filename.end.char");

		if (!dbDispName.startsWith(startSep)
				|| dbDispName.lastIndexOf(midSep) == -1
				|| !dbDispName.endsWith(endSep)) {
			return dbDispName;
		}
		return dbDispName.substring(dbDispName.lastIndexOf(midSep)
				+ midSep.length(), dbDispName.length() - endSep.length());
	}

	/**
	 * Fills the display-name message with the four separators and then the title and path, giving
	 * the form getFilePath parses.
	 */
	static String getDisplayName(String title, String filePath) {
		Assert.notNull(title, "title");
		Assert.notNull(filePath, "filePath");

		return Messages.getString("database.display.name", Messages
				.getString("database.title.start.char"), Messages
				.getString("database.title.end.char"), Messages
				.getString("database.filename.start.char"), Messages
				.getString("database.filename.end.char"), title, filePath);
	}

	/**
	 * Puts a backslash before each single quote, so O'Neil becomes O\'Neil; other characters are
	 * copied unchanged.
	 */
	static String escapeNotesStringLiteral(String str) {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\'') {
				sb.append('\\');
			}
			sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Returns the first UNID in the $REF item, or null if there is none. A NotesException is
	 * logged as a warning naming strUnid and also yields null, so callers must handle null.
	 */
	static UNID getParentUNID(Document doc, String strUnid,
			LoggingContext log) throws Exception {

		Assert.notNull(doc, "doc");

		try {
			UNID[] unid = doc.getItemAsUNIDArray("$REF");
			if (unid.length < 1) {
				return null;
			}
			return unid[0];

		} catch (NotesException e) {
			log.fwarn(Messages.getString("msg.fwarn.punid.not.found", strUnid));
			return null;
		}
	}

	/**
	 * Replaces every "~" with "_", one per loop pass, so "a~b~c" becomes "a_b_c".
	 */
	static String replaceExtension(String filename) {
		Assert.notNull(filename, "filename");

		StringBuffer sb = new StringBuffer(filename);
		String[][] convertTable = { { "~", "_" } };

		while (sb.indexOf(convertTable[0][0]) >= 0)
		{
			int idx = sb.indexOf(convertTable[0][0]);
			if (idx >= 0) {
				sb = sb.replace(idx, idx + 1, convertTable[0][1]);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the first "|"-separated token not wrapped in parentheses, trimmed. "(A)|B |C" gives
	 * "B"; if every token is parenthesized the last one is returned, and input with no tokens
	 * gives "".
	 */
	static String nameTokenizer(String viewName, String delimiter) {
		Assert.notNull(viewName, "viewName");
		Assert.notNull(delimiter, "delimiter");

		StringTokenizer st = new StringTokenizer(viewName, delimiter, false);
		String tempViewName = "";
		while (st.hasMoreTokens()) {
			tempViewName = st.nextToken();
			if (!(tempViewName.startsWith("(")&& tempViewName.endsWith(")"))) {
				break;
			}
		}
		return tempViewName.trim();
	}

	/**
	 * Needs at least one name. A single name is returned as is; otherwise compat220 picks the
	 * second entry and false picks the last, so {"Main","A1","A2"} gives "A1" or "A2".
	 */
	static String priorFormName(String[] formNames, boolean compat220) {
		Assert.notNull(formNames, "formNames");
		Assert.greaterThan(0, formNames.length, "formNames length");

		if (formNames.length == 1) {
			return formNames[0];
		}

		return compat220 ? formNames[1] : formNames[formNames.length - 1];
	}

	static Date convertDate(String value) throws ParseException {
		Assert.notNull(value, "value");

		// The characters present choose the parser. '-' alone gives a date, ':' without '-' gives
		// a time (with a fractional second when '.' is present), and everything else goes to Timestamp.valueOf,
		// which requires yyyy-mm-dd hh:mm:ss[.f].
		int hIdx = value.indexOf("-");

		int cIdx = value.indexOf(":");

		int pIdx = value.indexOf(".");

		Date dateValue = null;
		if (hIdx >= 0 && cIdx < 0 && pIdx < 0) {

			// java.sql.Date.valueOf needs yyyy-[m]m-[d]d and reads it in the JVM default time
			// zone, as do the Time and Timestamp parsers below.
			java.sql.Date date = java.sql.Date.valueOf(value);
			dateValue = new Date(date.getTime());

		} else if (hIdx < 0 && cIdx >= 0) {

			if (pIdx < 0) {
				Time time = Time.valueOf(value);
				dateValue = new Date(time.getTime());
			} else {
				// Time.valueOf cannot take fractions, so the epoch date is prefixed: "12:30:45.5"
				// is parsed as "1970-01-01 12:30:45.5".
				Timestamp timeStamp = Timestamp.valueOf("1970-01-01 " + value);
				dateValue = new Date(timeStamp.getTime());
			}

		} else {

			Timestamp timeStamp = Timestamp.valueOf(value);
			dateValue = new Date(timeStamp.getTime());
		}

		return dateValue;
	}

	// Notes item type codes: 1280/1281 text, 768/769 number, 1024/1025 time
	static NotesField.Type convertType(int type) throws Exception {
		// Negative codes are rejected; the branches pair each code with its neighbour, for example
		// 768 and 769 both give DOUBLE.
		Assert.notLessThan(0, type, "type");

		NotesField.Type resultType;
		if ((1280 == type) || (1281 == type)) {
			resultType = NotesField.Type.STRING;
		} else if (768 == type || 769 == type) {
			resultType = NotesField.Type.DOUBLE;
		} else if (1024 == type || 1025 == type) {
			resultType = NotesField.Type.DATETIME;
		} else {
			// Any other code falls back to STRING, including the 0 that seachColumnType returns
			// when no document has the item.
			resultType = NotesField.Type.STRING;
		}

		return resultType;
	}

	/**
	 * Matches the enum constant's string form and maps it to the TableDataTypeUtil code; any
	 * unrecognized name gives STRING.
	 */
	static int convertType(String type) throws Exception {
		Assert.notNull(type, "type");

		int resultType;
		if (NotesField.Type.STRING.toString().equals(type)) {
			resultType = TableDataTypeUtil.STRING;
		} else if (NotesField.Type.DATETIME.toString().equals(type)) {
			resultType = TableDataTypeUtil.DATETIME;
		} else if (NotesField.Type.DOUBLE.toString().equals(type)) {
			resultType = TableDataTypeUtil.DOUBLE;
		} else if (NotesField.Type.INTEGER.toString().equals(type)) {
			resultType = TableDataTypeUtil.INT;
		} else {
			resultType = TableDataTypeUtil.STRING;
		}

		return resultType;
	}
	/**
	 * Resource types 1 and 2 use resourcename plus ".bmp". Otherwise name is used, and when it
	 * differs from nameOrg, hotspot type 10 takes nameOrg alone while other resources join the
	 * two, so "img" and "a.png" give "imga.png".
	 */
	static String createAttachmentFileName(Resource resource) {

		StringBuilder sb = new StringBuilder();
		if (resource.type == 2
				|| resource.type == 1) {
			sb.append(resource.resourcename);
			sb.append(".bmp");
		} else {
			String name = resource.name;
			String nameOrg = resource.nameOrg;
			if (!name.equals(nameOrg)) {
				if (resource.isHotSpotType10) {
					name=nameOrg;
				}else{
					name=name+nameOrg;
				}
			}
			sb.append(name);
		}

		String filename = sb.toString();
		char replacement = '_';
		// The assembled name goes through FilePath.repalceValidFileName with '_' as the
		// replacement character.
		return FilePath.repalceValidFileName(filename, replacement);
	}
}
