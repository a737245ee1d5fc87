package com.zenlatix.ds.common.spi.constraint;

/**
 * A text area of several rows.
 */
public class MultipleLineFillin extends Fillin {

	private static final long serialVersionUID = 1L;

	private int rows;

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
