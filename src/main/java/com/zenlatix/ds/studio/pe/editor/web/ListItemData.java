/*
 * Keeps a synchronized list of tree nodes that starts with the constructor's node; duplicates are
 * allowed and removeNode drops only the first equal entry.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

class ListItemData {

    private List itemList;
    
    ListItemData(DefaultMutableTreeNode node) {
        itemList = Collections.synchronizedList(new ArrayList());
        itemList.add(node);
    }
    
    DefaultMutableTreeNode[] getNodes() {
        // Returns a snapshot array, so later changes to the list do not affect it.
        return (DefaultMutableTreeNode[])itemList.toArray(new DefaultMutableTreeNode[0]);
    }
    
    void addNode(DefaultMutableTreeNode node) {
        itemList.add(node);
    }
    
    void removeNode(DefaultMutableTreeNode node) {
        int row = itemList.indexOf(node);
        if(row != -1) {
            itemList.remove(row);
        }
    }
    
    int getListSize() {
        return itemList.size();
    }
    
    /**
     * Returns the live synchronized list; iterating it requires synchronizing on the list itself.
     */
    List getNodeList() {
        return itemList;
    }
}
