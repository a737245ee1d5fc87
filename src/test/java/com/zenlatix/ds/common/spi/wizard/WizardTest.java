/*
 * Builds a wizard from initial properties with one page of two fill-in parameters. An observer on
 * NAME writes NAME's value in upper case into UPPER. Setting the page's first element to a new
 * value must then show up both in the element provider's properties and in the wizard's value for
 * UPPER.
 */
package com.zenlatix.ds.common.spi.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * A wizard page edited through its config elements: a change runs the page's observer, and the
 * wizard gives back the properties.
 */
class WizardTest {

	@Test
	void editingAnElementRunsTheObserverAndFillsTheProperties() throws Exception {
		Properties initial = new Properties();
		initial.setProperty("NAME", "old");
		// The anonymous subclass supplies getProxy and returns null from it.
		Wizard wizard = new Wizard(initial) {
			public Object getProxy(Class type) {
				return null;
			}
		};
		WizardPage page = new WizardPage(wizard, "PAGE") {
		};
		page.addParameter(new SimpleParameter("NAME", new Fillin()));
		page.addParameter(new SimpleParameter("UPPER", new Fillin()));
		// The observer writes into the configuration and returns the names of the parameters it
		// changed, here only UPPER.
		page.setObserver("NAME", (parameter, configurator) -> {
			configurator.getConfiguration().setValue("UPPER", ((SimpleParameter) parameter).getCurrentValue().toUpperCase());
			return new String[] { "UPPER" };
		});
		WizardPageList pages = new WizardPageList();
		pages.addPage(page);
		// Called once the page has both parameters and its observer.
		wizard.initialize(pages);

		ConfigElementContainer elements = wizard.getConfigElementProvider();
		// The element starts with the value from the initial properties.
		assertEquals("old", ((PropertyConfigElement) elements.getElement("NAME")).getValue());
		((PropertyConfigElement) elements.getElements("PAGE")[0]).setValue("new");

		// Reading the properties after the edit gives the new NAME. The observer has already run,
		// so UPPER reads NEW.
		Properties props = elements.getProperties();
		assertEquals("new", props.getProperty("NAME"));
		assertEquals("NEW", wizard.getValue("UPPER"));
	}
}
