package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.jidesoft.grid.PropertyTableModel;

/**
 * The properties of a model as a property table (an adapter of the model). Callers invoke init
 * first.
 */
public interface PropertySource {

	public void init(Services services) throws Exception;

	/**
	 * The properties that a specification shows.
	 */
	public PropertyTableModel getInformationToBeOutput() throws Exception;
}
