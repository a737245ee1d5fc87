/*
 * Exposes a tree parameter as a config element whose nodes all share the element's own field
 * constraint, so nodeKey is ignored when listing items or verifying. Values live in the provider's
 * Configuration under the element's key. getValues returns that tree's root, and setValues creates
 * the tree again from the given node values and then reports the change.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.Node;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TreeParameter;

import java.io.IOException;

/**
 * A tree parameter; all its nodes follow the parameter's constraint.
 */
public class TreeConfigElementImpl extends ConfigElementImpl implements TreeConfigElement {

	public TreeConfigElementImpl(TreeParameter param, ConfigElementProvider provider) {
		super(param, provider);
	}

	public Node[] getNodes() {
		return new Node[] { new Node(getKey(), getFieldConstraint()) };
	}

	public Item[] getItems(String nodeKey) {
		return getFieldConstraint().getItems();
	}

	public void verify(String nodeKey, String value) throws PlugInException, IOException {
		try {
			getFieldConstraint().verify(value);
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	public NodeValue getValues() {
		Configuration conf = getProvider().getConfiguration();
		// Returns null while no tree is stored under this key.
		return conf.isTree(getKey()) ? conf.getTree(getKey()).getRoot() : null;
	}

	public void setValues(NodeValue values) {
		getProvider().getConfiguration().createTree(getKey(), values);
		valueChanged(values);
	}
}
