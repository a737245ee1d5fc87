/*
 * Holds one wizard page: the parent wizard, a key naming the page, and a banner title and
 * description set after construction. The page's parameters work on the same configuration object
 * that its parent wizard returns.
 */
package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.spi.param.Configurator;

/**
 * One page of a wizard: its parameters over the wizard's configuration, with a banner title and
 * description.
 */
public abstract class WizardPage extends Configurator {

	private final Wizard parent;
	private final String key;
	private String bannerTitle;
	private String bannerDescription;

	protected WizardPage(Wizard parent, String key) {
		// The parent must be non-null, because its configuration is read before any field is
		// stored.
		super(parent.getConfiguration());
		this.parent = parent;
		this.key = key;
	}

	public Wizard getParent() {
		return parent;
	}

	public String getKey() {
		return key;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public String getBannerDescription() {
		return bannerDescription;
	}

	public void setBannerDescription(String bannerDescription) {
		this.bannerDescription = bannerDescription;
	}
}
