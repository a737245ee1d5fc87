/*
 * Collects SAX parse messages during one validation and lets the parser continue past non-fatal
 * problems, so that they can be reported together. The parser calls error, fatalError and warning,
 * and all three go into one capped list. After parsing, the owner calls checkErrors, which turns
 * any recorded messages into a single ValidationException. An instance holds state for one parse
 * and has no way to clear it.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.fw.xml.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class ExceptionErrorHandler implements ErrorHandler {

	/**
	 * Upper bound on stored messages. Zero or a negative value stores none, so checkErrors then
	 * never throws.
	 */
	private final int maxErrorCount;

	private final List<String> errorList = new ArrayList<String>();

	//***************************************************************************
	// Public Constructors
	//***************************************************************************

	public ExceptionErrorHandler(int maxErrorCount) {
		this.maxErrorCount = maxErrorCount;
	}

	//***************************************************************************
	// Public Methods
	//***************************************************************************

	/* (non-Javadoc)
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
	 */
	public void error(SAXParseException saxe) {
		addErrorMessage(saxe);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	public void fatalError(SAXParseException saxe) {
		addErrorMessage(saxe);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
	 */
	public void warning(SAXParseException saxe) {
		addErrorMessage(saxe);
	}

	//***************************************************************************
	// Non-Public Methods
	//***************************************************************************

	/**
	 * エラーを検査します。
	 * エラーが存在した場合は例外がスローされます。
	 * @throws Exception エラーが存在した場合
	 */
	void checkErrors() throws Exception {
		// Warnings count as well, because warning records its message exactly as error does.
		if (errorList.size() > 0) {
			String errors[] = errorList.toArray(new String[0]);
			throw new ValidationException(errors);
		}
	}

	/**
	 * エラーメッセージを追加します。
	 * @param saxe SAXParseException
	 */
	private void addErrorMessage(SAXParseException saxe) {
		// Messages beyond the cap are dropped. With a cap of 2, a third error is ignored, but the
		// first two still make checkErrors throw.
		if (errorList.size() < maxErrorCount) {
			errorList.add(saxe.getMessage());
		}
	}

}
