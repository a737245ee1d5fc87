/*
 * Static helpers that edit and query the wizard's Swing tree model, reaching each sheet's
 * WizardTree through that sheet's wizard mediator. Reads, expansion and selection use the tree of
 * sheet index 0. createNewSheet gives each new sheet that same model, so one edit appears on every
 * sheet. Most edits change the model, fire an expansion on the affected path, clear the selection
 * on every sheet and then select one node in the first sheet. Each node's user object is a tree
 * data model with a name, an attribute flag and mapped data, and the name checks compare against
 * it. cloneNode copies a subtree through Java serialization.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class TreeOperator {

    /**
     * Sheet 0 is the one whose tree supplies the model, the current selection and the expansion
     * state.
     */
    private static final int INDEX = 0;

    /**
     * Returns null when nothing is selected. All synchronized helpers lock on the class, so they
     * run one at a time.
     */
    static synchronized DefaultMutableTreeNode getSelectedTreeNode(
            AdpWizardSheetPanel sheet) {
        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();

        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

        return (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    }

    static synchronized DefaultMutableTreeNode addTreeNode(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode parent,
            String name) {
        return addTreeNode(sheet, parent, name, false);
    }

    /**
     * The node and its data point at each other: the node holds the data as its user object, and
     * the data holds the node through setWizardNode.
     */
    static synchronized DefaultMutableTreeNode addTreeNode(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode parent,
            String name, boolean isAttribute) {
        DefaultWizardTreeDataModel newData = new DefaultWizardTreeDataModel(
                name);
        newData.setIsAttribute(isAttribute);
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newData);
        newData.setWizardNode(newNode);
        return addTreeNode(sheet, parent, newNode);
    }

    static synchronized DefaultMutableTreeNode addTreeNode(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode parent,
            DefaultMutableTreeNode child) {
        DefaultTreeModel treeModel = getTreeModel(sheet);
        // Passing the current child count as the index appends the child after its siblings, and
        // insertNodeInto notifies the model's listeners. The child's path is then fired as
        // expanded, and the selection moves to the parent rather than to the new child.
        treeModel.insertNodeInto(child, parent, parent.getChildCount());
        refreshTree(sheet, child);
        addSelectionNode(sheet, parent);

        return child;
    }

    static synchronized DefaultMutableTreeNode removeTreeNode(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode node) {
        // The root is never removed; it is returned with the tree left unchanged.
        if (node.isRoot()) {
            return node;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node
                .getParent();
        // The selection moves to the previous sibling, or to the parent if there is none. For
        // example, if A has children [B, C], removing C selects B and removing B selects A.
        DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) parent
                .getChildBefore(node);
        if (targetNode == null) {
            targetNode = parent;
        }

        DefaultTreeModel treeModel = getTreeModel(sheet);
        treeModel.removeNodeFromParent(node);
        refreshTree(sheet, targetNode);
        addSelectionNode(sheet, targetNode);

        return node;
    }

    static synchronized DefaultMutableTreeNode removeAllChildrenNodes(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode node) {
        DefaultTreeModel treeModel = getTreeModel(sheet);
        // Removing children directly on the node does not notify the model, so reload(node) is
        // needed for the views to drop them.
        node.removeAllChildren();
        treeModel.reload(node);
        refreshTree(sheet, node);
        addSelectionNode(sheet, node);

        return node;
    }

    static synchronized DefaultMutableTreeNode setNodeName(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode node, String name) {

        // Expanded paths are captured before reload, which collapses the node's descendants in the
        // view, and are replayed afterwards. A null result means nothing under the node was
        // expanded.
        TreePath[] expandedPathes = getExpandedTreePathes(sheet, node);

        DefaultTreeModel treeModel = getTreeModel(sheet);

        AbstractTreeDataModel model = (AbstractTreeDataModel) node
                .getUserObject();
        model.setNodeName(name);
        treeModel.reload(node);

        expandTreePathes(sheet, expandedPathes);
        addSelectionNode(sheet, node);

        return node;
    }

    static boolean isAttributeNode(DefaultMutableTreeNode node) {
        InfTreeDataModel model = (InfTreeDataModel) node.getUserObject();

        return model.isAttribute();
    }

    /**
     * Scans the node's siblings, including the node itself, so renaming an attribute to its
     * current name reports a clash. Only leaf children flagged as attributes count, and a node
     * without a parent always gives false.
     */
    static synchronized boolean existsSameAttributeName(
            DefaultMutableTreeNode node, String name) {

        TreeNode parent = node.getParent();

        if (parent == null) {
            return false;
        }

        Enumeration e = parent.children();

        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e
                    .nextElement();
            if (child.isLeaf()) {
                InfTreeDataModel model = null;
                model = (InfTreeDataModel) child
                        .getUserObject();
                if (model.isAttribute()) {
                    if (name.equals(model.getNodeName()))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike existsSameAttributeName, this checks the node's own children, and every kind of child
     * counts.
     */
    static synchronized boolean existsSameNameChildren(
            DefaultMutableTreeNode node, String name) {

        int count = node.getChildCount();

        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
                    .getChildAt(i);
            InfTreeDataModel childModel = (InfTreeDataModel) childNode
                    .getUserObject();

            if (name.equals(childModel.getNodeName())) {
                return true;
            }
        }
        return false;
    }

    static boolean hasMappedData(DefaultMutableTreeNode node) {
        InfTreeDataModel model = (InfTreeDataModel) node.getUserObject();

        if (model.getMappedData() == null) {
            return false;
        }

        return true;
    }

    /**
     * Visits the node's subtree in postorder, the node itself included, and returns true as soon
     * as any visited node has mapped data. It returns false only when no node in the subtree has
     * any.
     */
    static boolean hasMappedDataAllChildren(DefaultMutableTreeNode node) {
        Enumeration enumration = node.postorderEnumeration();

        while (enumration.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumration
                    .nextElement();
            if (hasMappedData(child)) {
                return true;
            }

        }
        return false;
    }

    static DefaultMutableTreeNode getRootNode(AdpWizardSheetPanel sheet) {
        return (DefaultMutableTreeNode) getTreeModel(sheet).getRoot();
    }

    /**
     * Because new sheets receive this same model in createNewSheet, the model taken from sheet 0
     * is the one every sheet displays.
     */
    static synchronized DefaultTreeModel getTreeModel(AdpWizardSheetPanel sheet) {
        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();
        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

        return (DefaultTreeModel) tree.getModel();
    }

    static synchronized void addSelectionNode(AdpWizardSheetPanel sheet,
            DefaultMutableTreeNode node) {
        // The selection is cleared on every sheet, but the path is set only in sheet 0's tree, so
        // at most one sheet shows a selection afterwards.
        clearSelectionNode(sheet);
        TreePath path = new TreePath(node.getPath());
        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();

        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);
        tree.setSelectionPath(path);
    }

    private static void clearSelectionNode(AdpWizardSheetPanel sheet) {
        int count = sheet.getSheetCount();
        for (int i = 0; i < count; i++) {
            AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
            AdpWizardMediator mediator = wizard.getWizardMediator();

            WizardTree tree = (WizardTree) mediator
                    .getWizardClass(WizardTree.class);
            tree.clearSelection();
        }
    }

    static synchronized TreePath[] getExpandedTreePathes(
            AdpWizardSheetPanel sheet) {
        return getExpandedTreePathes(sheet, getRootNode(sheet));
    }

    /**
     * Returns null when the node's own path is not expanded, since getExpandedDescendants gives
     * null then. Otherwise the array holds the expanded paths at and below the node. The 100 is
     * only the list's starting capacity.
     */
    static synchronized TreePath[] getExpandedTreePathes(
            AdpWizardSheetPanel sheet, DefaultMutableTreeNode node) {
        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();
        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

        ArrayList expandList = new ArrayList(100);
        TreePath treePath = new TreePath(node.getPath());
        Enumeration enumration = tree.getExpandedDescendants(treePath);

        if (enumration == null) {
            return null;
        }

        while (enumration.hasMoreElements()) {
            TreePath expandTreePath = (TreePath) enumration.nextElement();
            expandList.add(expandTreePath);
        }
        return (TreePath[]) expandList.toArray(new TreePath[0]);

    }

    static synchronized void expandTreePathes(AdpWizardSheetPanel sheet,
            TreePath[] treePathes) {

        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();
        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

        // A null array, meaning nothing was expanded when it was captured, fires a collapse on the
        // root path instead of any expansions.
        if (treePathes == null) {
            DefaultMutableTreeNode root = getRootNode(sheet);
            TreePath rootPath = new TreePath(root.getPath());
            tree.fireTreeCollapsed(rootPath);
        } else {
            for (int j = 0; j < treePathes.length; j++) {
                tree.fireTreeExpanded(treePathes[j]);
            }
        }
    }

    /**
     * Re-applies the current selection, which also clears the selection on every other sheet.
     * Nothing happens when no node is selected.
     */
    static synchronized void refreshTree(AdpWizardSheetPanel sheet) {
        DefaultMutableTreeNode selectNode = getSelectedTreeNode(sheet);
        if (selectNode != null) {
            addSelectionNode(sheet, selectNode);
        }
    }

    static synchronized void refreshTree(AdpWizardSheetPanel sheet,
            DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        AdpWizardPanel wizard = sheet.getWizardPanelAt(INDEX);
        AdpWizardMediator mediator = wizard.getWizardMediator();
        WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

        tree.fireTreeExpanded(path);
    }

    static synchronized void expandAllNodes(AdpWizardSheetPanel sheet) {
        int count = sheet.getSheetCount();
        for (int i = 0; i < count; i++) {
            AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
            AdpWizardMediator mediator = wizard.getWizardMediator();
            WizardTree tree = (WizardTree) mediator
                    .getWizardClass(WizardTree.class);
            // The row count is read again on each pass, so rows revealed by expanding row j are
            // reached later in the same loop, and the whole tree ends up expanded.
            for (int j = 0; j < tree.getRowCount(); j++) {
                tree.expandRow(j);
            }
        }

    }

    /**
     * Matches direct children only and returns an empty array when none has the name. Several
     * children can share a name, so there may be more than one match.
     */
    static DefaultMutableTreeNode[] getTreeNodeByName(
            DefaultMutableTreeNode parent, String name) {
        ArrayList list = new ArrayList(50);

        Enumeration enumration = parent.children();

        while (enumration.hasMoreElements()) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumration
                    .nextElement();
            InfTreeDataModel data = (InfTreeDataModel) node.getUserObject();

            if (name.equals(data.getNodeName())) {
                list.add(node);
            }
        }

        return (DefaultMutableTreeNode[]) list
                .toArray(new DefaultMutableTreeNode[0]);
    }

    static synchronized void createNewSheet(AdpWizardSheetPanel sheet)
            throws Exception {

        // Selection, expansion and the model are read before addWizardSheet so they can be
        // restored onto the grown set of sheets afterwards.
        DefaultMutableTreeNode selectNode = getSelectedTreeNode(sheet);

        DefaultMutableTreeNode rootNode = getRootNode(sheet);
        TreePath[] expandPathes = getExpandedTreePathes(sheet, rootNode);

        TreeModel treeModel = getTreeModel(sheet);

        sheet.addWizardSheet();

        // The new sheet is taken to be the last one; with two sheets before the call, the count
        // becomes 3 and index 2 is used.
        int newSheetNo = sheet.getSheetCount() - 1;
        AdpWizardPanel newWizard = sheet.getWizardPanelAt(newSheetNo);


        AdpWizardMediator newMediator = newWizard.getWizardMediator();
        WizardTree newTree = (WizardTree) newMediator
                .getWizardClass(WizardTree.class);

        // Giving the new tree the existing model makes it show and edit the same nodes as the
        // other sheets.
        newTree.setModel(treeModel);

        expandTreePathes(sheet, expandPathes);
        if (selectNode != null) {
            addSelectionNode(sheet, selectNode);
        }
    }

    static DefaultMutableTreeNode cloneNode(DefaultMutableTreeNode node) {

        if (node == null) {
            return null;
        }

        // Serialization follows the node's parent link, so the copy can carry copied ancestors.
        // Clearing the parent makes the clone a root that can be inserted elsewhere.
        DefaultMutableTreeNode clone = deepCopyNode(node);
        clone.setParent(null);

        // In debug mode, logs every node name of the copy in preorder.
        if (Res.studio().isDebugEnabled()) {
            Enumeration enumration = clone.preorderEnumeration();

            while (enumration.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) enumration
                        .nextElement();
                InfTreeDataModel model = (InfTreeDataModel) n.getUserObject();

                Res.studio().dev("Name : " + model.getNodeName());
            }
        }

        return clone;
    }

    /**
     * Any failure prints a stack trace and returns null. Because the return sits in the finally
     * block, unchecked exceptions also end in a null result instead of propagating.
     */
    static DefaultMutableTreeNode deepCopyNode(DefaultMutableTreeNode node) {
        if (node == null) {
            return null;
        }

        DefaultMutableTreeNode clone = null;
        ObjectOutputStream out = null;
        ObjectInputStream in = null;

        // copies the node by serializing and deserializing it
        try {
            // 1024 bytes is only the buffer's starting size; it grows to fit the serialized
            // subtree.
            ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
            out = new ObjectOutputStream(bout);
            out.writeObject(node);
            byte[] bytes = bout.toByteArray();

            ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
            in = new ObjectInputStream(bin);
            Object obj = in.readObject();

            clone = (DefaultMutableTreeNode) obj;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed separately, so a failed close on one still lets the other
            // close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return clone;
        }

    }

}
