/*
 * Concrete tree data model that adds nothing to AbstractTreeDataModel beyond its constructors and
 * a toString returning the node name.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import javax.swing.tree.TreeNode;

class DefaultWizardTreeDataModel extends AbstractTreeDataModel {

    DefaultWizardTreeDataModel(TreeNode node) {
        super(node);
    }
    
    DefaultWizardTreeDataModel(String name) {
        super(name);
    }
    
    DefaultWizardTreeDataModel(TreeNode node, boolean isAttr) {
        super(node, isAttr);
    }
    
    public String toString() {
        return getNodeName();
    }
    
}
