package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.gui.comp.JLine;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class provides lines for TreePanel.
 *
 */
class WizardLine extends JLine {

    // Res String
    private final static String LINE_POPUPMENU_DELETE = Res.getString(Res.SWING_POPUP_MENU_DELETE);
    /**
     * The second popup label is read from the cancel resource key.
     */
    private final static String LINE_POPUPMENU_JUMP   = Res.getString(Res.SWING_LIST_POPUPMENU_CANCEL);

    /** Instance of AdpWizardMediator  */
    private AdpWizardMediator mediator;
    
    /** Instance of LinePopupMenu */
    private LinePopupMenu popupMenu;

    /**
     * deleteListItem compares rightPoint with Point.equals, on x and y, to find this line's node
     * in the tree panel's right-point map.
     */
    private Point leftPoint;

    private Point rightPoint;

    private int ydifferential = 0;


    /**
     * Constructor of WizardLine class.
     *
     * @param lp Point of left node
     * @param rp Point of right node 
     * @param mediator Instance of AdpWizardMediator
     */
    WizardLine(Point lp, Point rp, AdpWizardMediator mediator) {
        super(lp, rp);
        leftPoint = lp;
        rightPoint = rp;
        this.mediator = mediator;
        popupMenu = new LinePopupMenu();

        addMouseListener(new LineMouseListener());
    }


    /**
     * Inner Class as MouseListener for line. 
     */
    class LineMouseListener extends MouseAdapter {

        public void mouseEntered(MouseEvent e) {
            setForeground(Color.red);
            repaint();
        }

        public void mouseExited(MouseEvent e) {
            setForeground(Color.black);
            repaint();
        }

        public void mouseClicked(MouseEvent e) {
            e.getClickCount();
            int modifier = e.getModifiers();

            // Pop up menu should be dispalyed when right click
            if (modifier == InputEvent.BUTTON3_MASK) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }


    /**
     * Call when user delete a line. Display original state when
     * delete line. 
     */
    void flashLines() {
        // Erase the line from panel.
        removeNotify();
        // Repaint after removeNotify so the area the line covered is redrawn.
        repaint();
    }


    /**
     * Inner Class for Line PopupMenu.
     */
    class LinePopupMenu extends JPopupMenu {

        /** Delete one line MenuItem */
        private JMenuItem deleteOneItem;
        private JMenuItem deletCancel;

        /** When true, user choice is delete ok. */
        private boolean isDeleteOk = false;

        /**
         * Constructor of LinePopupMenu.
         */
        LinePopupMenu() {
            deleteOneItem = new JMenuItem(LINE_POPUPMENU_DELETE);
            add(deleteOneItem);
            // The cancel item is created but not added to the menu
            deletCancel = new JMenuItem(LINE_POPUPMENU_JUMP);

            deleteOneItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteListItem();
                }
            });

            deletCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteCancel();
                }
            });
        }


        /**
         * Call when user selected delete menu-item.
         */
        private void deleteListItem() {
            // Set before the tree maps change, so isDelete reports true even if the cleanup below
            // throws.
            isDeleteOk = true;
            flashLines();

            AdpWizardTreePanel awtp = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
            Map lpMap = awtp.getLeftPointMap(); 
            Map rpMap = awtp.getRightPointMap(); 
            Map itemMap = awtp.getItemMap(); 

            DefaultMutableTreeNode nodeToBeDeleted = null;
            // The catch makes a removal from rpMap during iteration end the whole search.
            try {
                // Find node has matching Point
                Set keys = rpMap.keySet();
                Iterator i = keys.iterator();
                while (i.hasNext()) {
                    DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode) i.next();
                    Point p = (Point) rpMap.get(keyNode);
                    if (p.equals(rightPoint)) {
                        nodeToBeDeleted = keyNode;
                        // Delete this line from rightPointMap
                        rpMap.remove(keyNode); 

                        // Data to be null in InfTreeDataModel
                        InfTreeDataModel info = (InfTreeDataModel) keyNode.getUserObject();
                        // The node's user object must be a DefaultWizardTreeDataModel. Clearing
                        // its mapped data unlinks it from the list item.
                        DefaultWizardTreeDataModel model = (DefaultWizardTreeDataModel) info;
                        model.setMappedData(null);

                        // And delete from itemMap.
                        Set itemKeys = itemMap.keySet();
                        Iterator j = itemKeys.iterator();
                        while (j.hasNext()) {
                            Integer num = (Integer) j.next(); 
                            ListItemData itemData = (ListItemData) itemMap.get(num);
                            // Each list item drops this node. An item left with no nodes is
                            // removed from itemMap, and the list is repainted so its row loses the
                            // mapped colour.
                            if (itemData != null) {
                                itemData.removeNode(keyNode);
                                if (itemData.getListSize() <= 0) {
                                    j.remove();
                                    // Image Icon
                                    WizardListTree wld = (WizardListTree) mediator.getWizardClass(WizardListTree.class);
                                    wld.repaint();
                                }
                            }
                        }
                    } 
                }
            } catch (ConcurrentModificationException cme) {
                // Removing from a map during iteration ends the search.
            }
            // Placed after the catch so the left-point entry is removed whether the search ended
            // normally or by exception.
            if (nodeToBeDeleted != null) {
                lpMap.remove(nodeToBeDeleted); 
            }
            AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator.getWizardClass(AdpWizardSheetPanel.class);
            // The tree is refreshed even when no node matched.
            TreeOperator.refreshTree(sheet);
        }


        /**
         * Call when user selected "cancel" menu-item.
         */
        private void deleteCancel() {
            isDeleteOk = false;
        }


        /**
         * Return true if user selected "delete line" menu-item.
         */
        boolean isDelete() {
            return isDeleteOk; 
        }

    }

}
