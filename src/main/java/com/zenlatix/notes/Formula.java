package com.zenlatix.notes;

/**
 * A compiled Notes formula.
 */
public class Formula {

	private final String text;

	private Formula(String text) {
		this.text = text;
	}

	/** @throws NotesException ERR_FORMULA_COMPILATION when the text is no formula */
	public static Formula newFormula(String text) throws NotesException {
		try {
			Environment.session().evaluate(text, null);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(NotesException.ERR_FORMULA_COMPILATION, e);
		}
		return new Formula(text);
	}

	/** The formula's text; the flag tells a selection formula, whose text is the same. */
	public String decompile(boolean selectionFormula) {
		return text;
	}
}
