package com.zenlatix.ds.common.spi.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a wizard, in the order they are shown.
 */
public class WizardPageList {

	private final List<WizardPage> pages = new ArrayList<WizardPage>();

	public void addPage(WizardPage page) {
		pages.add(page);
	}

	public WizardPage[] getPages() {
		return pages.toArray(new WizardPage[0]);
	}
}
