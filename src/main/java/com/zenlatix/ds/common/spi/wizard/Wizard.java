package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.impl.ActionConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.ConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.InformationConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.PropertyConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.ResourceConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TableConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TreeConfigElementImpl;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.TreeParameter;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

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
	 * Sets the pages once they all hold their parameters, and orders the columns of each table
	 * read from the properties as its parameter does.
	 */
	protected void initialize(WizardPageList pages) throws Exception {
		this.pages = pages;
		for (WizardPage page : pages.getPages()) {
			for (ParameterObject param : page.getParameters()) {
				if (param instanceof TableParameter) {
					configuration.alignTable(param.getKey(), ((TableParameter) param).getColumns());
				}
			}
		}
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
	 * The pages as groups of config elements, and the properties they edit.
	 */
	public ConfigElementContainer getConfigElementProvider() {
		return new ConfigElementContainer() {
			private final Map<String, PageElements> pageElements = new HashMap<String, PageElements>();

			public ParameterGroup[] getGroups() {
				WizardPage[] list = pages.getPages();
				ParameterGroup[] groups = new ParameterGroup[list.length];
				for (int i = 0; i < list.length; i++) {
					groups[i] = new ParameterGroup(list[i].getKey(), list[i].getBannerTitle());
				}
				return groups;
			}

			public ConfigElement[] getElements(String groupKey) {
				for (WizardPage page : pages.getPages()) {
					if (page.getKey().equals(groupKey)) {
						return elementsOf(page).getElements();
					}
				}
				return new ConfigElement[0];
			}

			public ConfigElement getElement(String key) {
				for (WizardPage page : pages.getPages()) {
					if (page.getParameter(key) != null) {
						return elementsOf(page).getElement(key);
					}
				}
				return null;
			}

			public Properties getProperties() {
				return configuration.toProperties();
			}

			private PageElements elementsOf(WizardPage page) {
				PageElements elements = pageElements.get(page.getKey());
				if (elements == null) {
					elements = new PageElements(page);
					pageElements.put(page.getKey(), elements);
				}
				return elements;
			}
		};
	}

	/**
	 * The config elements of one page, which run the page's observers and action handlers.
	 */
	private class PageElements implements ConfigElementProvider {

		private final WizardPage page;
		private final Map<String, ConfigElementImpl> elements = new LinkedHashMap<String, ConfigElementImpl>();

		PageElements(WizardPage page) {
			this.page = page;
			for (ParameterObject param : page.getParameters()) {
				elements.put(param.getKey(), create(param));
			}
		}

		private ConfigElementImpl create(ParameterObject param) {
			if (param instanceof SimpleParameter) {
				return new PropertyConfigElementImpl((SimpleParameter) param, this);
			} else if (param instanceof TableParameter) {
				return new TableConfigElementImpl((TableParameter) param, this);
			} else if (param instanceof ActionParameter) {
				return new ActionConfigElementImpl((ActionParameter) param, this);
			} else if (param instanceof InformationParameter) {
				return new InformationConfigElementImpl((InformationParameter) param, this);
			} else if (param instanceof ResourceParameter) {
				return new ResourceConfigElementImpl((ResourceParameter) param, this);
			}
			return new TreeConfigElementImpl((TreeParameter) param, this);
		}

		ConfigElement[] getElements() {
			return elements.values().toArray(new ConfigElement[0]);
		}

		ConfigElement getElement(String key) {
			return elements.get(key);
		}

		/**
		 * Runs the observer of the parameter; the elements it names are told they changed.
		 */
		public void configElementUpdated(ConfigEvent event, ParameterObject param) {
			ParameterObserver observer = page.getObserver(event.getKey());
			if (observer == null) {
				return;
			}
			try {
				updated(observer.valueChanged(param, page));
			} catch (Exception e) {
				((ConfigElement) event.getSource()).notify(new ConfigEvent(event.getSource(), event.getKey(), e));
			}
		}

		public Object actionPerformed(Object arg, ConfigElement element) throws PlugInException {
			ParameterActionHandler handler = page.getActionHandler(element.getKey());
			if (handler == null) {
				return null;
			}
			ParameterActionResponse response;
			try {
				response = handler.actionPerformed(arg, element.getParameterObject(), page);
			} catch (Exception e) {
				throw new PlugInException(e);
			}
			if (response == null) {
				return null;
			}
			updated(response.getUpdatedParameterKeys());
			return response.getActionResponse();
		}

		private void updated(String[] keys) {
			if (keys != null) {
				for (String key : keys) {
					ConfigElementImpl element = elements.get(key);
					if (element != null) {
						element.parameterUpdated();
					}
				}
			}
		}

		/**
		 * The global resources whose module and resource names match the constraint's
		 * "moduleRegex:resourceRegex" (a resource regex alone matches any module).
		 */
		public ResourceIdentifier[] findAvailableResources(ResourceConstraint constraint) throws Exception {
			String regex = constraint.getResourceNameRegex() == null ? ".*:.*" : constraint.getResourceNameRegex(); //$NON-NLS-1$
			int colon = regex.indexOf(':');
			Pattern module = Pattern.compile(colon < 0 ? ".*" : regex.substring(0, colon)); //$NON-NLS-1$
			Pattern resource = Pattern.compile(colon < 0 ? regex : regex.substring(colon + 1));
			List<ResourceIdentifier> ids = new ArrayList<ResourceIdentifier>();
			DataProcessingConnectionManager dpc = (DataProcessingConnectionManager) getProxy(DataProcessingConnectionManager.class);
			for (GlobalResource gr : dpc.getGlobalResources()) {
				if (module.matcher(gr.getModuleName()).matches() && resource.matcher(gr.getResourceName()).matches()) {
					ResourceIdentifier id = new ResourceIdentifier();
					id.setModuleName(gr.getModuleName());
					id.setResourceName(gr.getResourceName());
					ids.add(id);
				}
			}
			return ids.toArray(new ResourceIdentifier[0]);
		}

		public Configuration getConfiguration() {
			return configuration;
		}

		public Configurator getConfigurator() {
			return page;
		}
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
