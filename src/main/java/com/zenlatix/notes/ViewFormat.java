package com.zenlatix.notes;

/**
 * The columns of a view: title, item name and formula of each.
 */
public class ViewFormat {

	private final String[] titles;

	private final String[] names;

	private final Formula[] formulas;

	ViewFormat(String[] titles, String[] names, Formula[] formulas) {
		this.titles = titles;
		this.names = names;
		this.formulas = formulas;
	}

	public int getColumnCount() {
		return titles.length;
	}

	public String getColumnTitle(int index) {
		return titles[index];
	}

	public String getColumnName(int index) {
		return names[index];
	}

	public Formula getColumnFormula(int index) {
		return formulas[index];
	}
}
