package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;

import java.io.IOException;
import java.util.Properties;

/**
 * A series of pages that edit one set of properties (a trigger's settings, for example). Values
 * are read and written by parameter key across all pages.
 */
public abstract class Wizard {

	private final ConfigurationImpl configuration;
	private String title;
	private WizardPageList pages = new WizardPageList();

	protected Wizard(Properties props) {
		configuration = new ConfigurationImpl(props);
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the pages once they all hold their parameters.
	 */
	protected void initialize(WizardPageList pages) throws Exception {
		this.pages = pages;
	}

	public WizardPageList getPages() {
		return pages;
	}

	/**
	 * A kernel module by interface.
	 */
	public abstract Object getProxy(Class type) throws Exception;

	/**
	 * The value of a simple parameter (its initial value while unset), or the plain value held
	 * under the key.
	 */
	public String getValue(String key) {
		ParameterObject param = getParameter(key);
		if (param instanceof SimpleParameter) {
			return ((SimpleParameter) param).getCurrentValue();
		}
		return configuration.getRawString(key);
	}

	public void setValue(String key, String value) {
		configuration.setValue(key, value);
	}

	public String[][] getTableValues(String key) {
		ParameterObject param = getParameter(key);
		if (param instanceof TableParameter) {
			return ((TableParameter) param).getCurrentValues();
		}
		return configuration.getTable(key).toStringArray();
	}

	public void setTableValues(String key, String[][] values) {
		ParameterObject param = getParameter(key);
		if (param instanceof TableParameter) {
			((TableParameter) param).setNewValues(values);
		}
	}

	/**
	 * The pages as groups of parameters, and the properties they edit.
	 */
	public ConfigElementContainer getConfigElementProvider() {
		return new ConfigElementContainer() {
			public ParameterGroup[] getGroups() {
				WizardPage[] list = pages.getPages();
				ParameterGroup[] groups = new ParameterGroup[list.length];
				for (int i = 0; i < list.length; i++) {
					groups[i] = new ParameterGroup(list[i].getKey(), list[i].getBannerTitle());
				}
				return groups;
			}

			public ConfigElement[] getElements(String groupKey) throws PlugInException, IOException {
				throw new UnsupportedOperationException("elements"); //$NON-NLS-1$
			}

			public ConfigElement getElement(String key) throws PlugInException, IOException {
				throw new UnsupportedOperationException("elements"); //$NON-NLS-1$
			}

			public Properties getProperties() {
				return configuration.toProperties();
			}
		};
	}

	private ParameterObject getParameter(String key) {
		for (WizardPage page : pages.getPages()) {
			ParameterObject param = page.getParameter(key);
			if (param != null) {
				return param;
			}
		}
		return null;
	}
}
