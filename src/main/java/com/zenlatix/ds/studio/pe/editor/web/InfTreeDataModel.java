/*
 * Describes one wizard tree entry: its name, XPath, underlying tree node, attribute flag and
 * mapped wizard data.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import javax.swing.tree.TreeNode;

interface InfTreeDataModel {
    
    String getNodeName();
    
    String getXPath();

    TreeNode getWizardNode();

    boolean isAttribute();
    
    InfWizardData getMappedData();
}
