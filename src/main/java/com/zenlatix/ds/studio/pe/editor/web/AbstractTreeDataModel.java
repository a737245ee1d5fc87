/*
 * Holds the state shared by tree data models: a node name, an XPath string, a Swing tree node, an
 * attribute flag and the wizard data mapped to that node. The node-based constructors set only the
 * node and the attribute flag. The name-based constructor sets only the name, so the other fields
 * stay null or false until their setters run.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import java.io.Serializable;

import javax.swing.tree.TreeNode;

abstract class AbstractTreeDataModel implements InfTreeDataModel, Serializable {

	private String nodeName;
	private String xpath;
	private TreeNode node;
	private boolean isAttr;
	private InfWizardData mappedData;

	/**
	 * constructor of nodeName
	 * 
	 * @param nodeName
	 */
	AbstractTreeDataModel(String nodeName) {
		super();
		setNodeName(nodeName);
	}

	/**
	 * constructor of a non-attribute node
	 * 
	 * @param node
	 */
	AbstractTreeDataModel(TreeNode node) {
		// Delegates with isAttr false, so a node built this way reports isAttribute() false unless
		// setIsAttribute is called later.
		this(node, false);
	}
	
	/**
	 * constructor of node
	 * 
	 * @param node
	 * @param isAttr
	 */
	AbstractTreeDataModel(TreeNode node, boolean isAttr) {
		super();
		setWizardNode(node);
		setIsAttribute(isAttr);
	}

	void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return this.nodeName;
	}
	
	protected void setXPath(String xpath) {
		this.xpath = xpath;
	}
	
	public String getXPath() {
		return this.xpath;
	}
	
	protected void setWizardNode(TreeNode node) {
		this.node = node;
	}

	public TreeNode getWizardNode() {
		return this.node;
	}
	
	protected void setIsAttribute(boolean isAttr) {
		this.isAttr = isAttr;
	}

	public boolean isAttribute() {
		return this.isAttr;
	}

	void setMappedData(InfWizardData mappedData) {
		this.mappedData = mappedData;
	}

	public InfWizardData getMappedData() {
		return this.mappedData;
	}
}
