/*
 * Declares a mutable set of print job settings as getter and setter pairs. Page selection is kept
 * as a range string plus an all-pages flag, while copies, bin, paper type and tray are integers.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

public interface RDEPrintAttributes {
	boolean isAllPageIsPrinted();
	int getCopyCount();
	boolean isCollated();
	int getOutputBin();
	String getPageRange();
	int getPaperType();
	int getTray();

	void setAllPageIsPrinted(boolean allPageIsPrinted);
	void setCopyCount(int copyCount);
	void setCollated(boolean collated);
	void setOutputBin(int outputBin);

	void setPageRange(String pageRange);
	void setPaperType(int paperType);
	void setTray(int tray);
}
