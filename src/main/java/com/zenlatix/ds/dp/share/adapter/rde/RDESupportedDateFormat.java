package com.zenlatix.ds.dp.share.adapter.rde;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date format RD-E document filters take: "yyyy/MM/dd HH:mm:ss"; a date alone
 * ("yyyy/MM/dd") is read as its midnight. Parsing is strict.
 */
class RDESupportedDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	RDESupportedDateFormat() {
		super("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$
		setLenient(false);
	}

	@Override
	public Date parse(String source) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Date date = parse(source, pos);
		if (date == null || pos.getIndex() != source.length()) {
			SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy/MM/dd"); //$NON-NLS-1$
			dateOnly.setLenient(false);
			pos = new ParsePosition(0);
			date = dateOnly.parse(source, pos);
			if (date == null || pos.getIndex() != source.length()) {
				throw new ParseException("Unparseable date: \"" + source + "\"", pos.getErrorIndex()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return date;
	}
}
