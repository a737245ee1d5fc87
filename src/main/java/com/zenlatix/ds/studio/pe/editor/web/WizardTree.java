/*
 * Displays an XML tree that is kept in step with the matching tree on each of the sheet's wizard
 * panels, and maps list data onto tree nodes by drag and drop. A drop onto a node records the list
 * item selected in AdpWizardTreePanel as that node's mapped data and registers a line anchor
 * point; a node that is already mapped is refused with a warning. paint then draws a horizontal
 * line from the left edge to each mapped row, and the renderer colours mapped rows. Selection,
 * expansion and collapse are copied to the WizardTree of every sheet panel. Each of these changes
 * refreshes defferential, the scroll offset of the common tree panel, which is subtracted when
 * anchor points are placed. The tree registers itself with its mediator so that other panels and
 * other trees can find it.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * XMLツリーパネルです。
 */
@SuppressWarnings("serial")
class WizardTree extends JTree implements TreeSelectionListener,
        TreeExpansionListener {
    /** メディエータ */
    private AdpWizardMediator mediator;

    /** シートパネル */
    private AdpWizardSheetPanel sheet;

    /** Treeのノードに設定されているRectangle */
    private Rectangle treeNodeRec;

    /** ツリーモデル */
    private DefaultTreeModel defaultTreeModel;

    /** 初期化時に0を設定するのみで参照されない */
    @SuppressWarnings("unused")
    private int initAWTPLength;

    /** 左側のPanelのLocationの差を保持する */
    private int defferential;

    /* 対応付け済みノードの文字色 */
    private Color TREE_NODE_LINE_COLOR = Color.red;

    /**
     * コンストラクタ
     * 
     * @param model
     *            DefaultTreeModelモデルオブジェクト
     * @param mediator
     *            メディエータオブジェクト
     */
    WizardTree(DefaultTreeModel model, AdpWizardMediator mediator) {
        super(model);
        // The model is kept for reload, which rebuilds the display from a given node.
        this.defaultTreeModel = model;
        initAWTPLength = 0;
        defferential = 0;

        this.mediator = mediator;
        // The sheet panel must already be registered with the mediator; it supplies the list of
        // panels whose trees are kept in step.
        this.sheet = (AdpWizardSheetPanel) mediator
                .getWizardClass(AdpWizardSheetPanel.class);

        // Makes this tree reachable as WizardTree.class through the mediator, which is how the
        // mirroring loops find each panel's tree.
        mediator.setWizardClass(WizardTree.class, this);
        // With right-to-left layout, the gap to the left of each row, from x 0 to the row's x, is
        // where paint draws the mapping line.
        setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        setCellRenderer(new WizardTreeRenderer());
        setEditable(false);

        // Single selection keeps exactly one target node, which the drop handler reads through
        // getLastSelectedPathComponent.
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        setShowsRootHandles(true);
        addTreeSelectionListener(this);
        addTreeExpansionListener(this);

        // リスナを登録
        addComponentListener(new TreeComponentAdapter());

        // ツリーにDropTargetを設定
        drop = new DropTarget(this, new TargetSourceDropTargetListener());
    }
    
    /**
     * Holds the drop target that sends drags over this tree to TargetSourceDropTargetListener.
     */
    private DropTarget drop;

    private class TargetSourceDropTargetListener implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent event) {
        }

        public void dragExit(DropTargetEvent dte) {

        }

        /**
         * Selecting the nearest row under the pointer while dragging decides which node the drop
         * maps to. The selection also fires valueChanged, which records that row's bounds in
         * treeNodeRec.
         */
        public void dragOver(DropTargetDragEvent event) {
            Point p = event.getLocation();
            TreePath path = getClosestPathForLocation(p.x, p.y);
            if (path.getPath().length != 0) {
                // マウスポインタ下のTreePathを選択状態にする
                event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                setSelectionPath(path);
            }
        }

        public void dropActionChanged(DropTargetDragEvent event) {

        }

        public void drop(DropTargetDropEvent event) {
            // Accepts the drop before reading the data, as the drag-and-drop API requires.
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            DataFlavor[] dataFlavors = event.getCurrentDataFlavors();
            try {
                Transferable t = event.getTransferable();
                // The mapped value is taken from AdpWizardTreePanel's list selection in
                // setWizardTreeModelFromTreeNode, not from this transferable's data.
                t.getTransferData(dataFlavors[0]);

                event.getDropTargetContext().dropComplete(true);
                event.dropComplete(true);

                // Runs only when getTransferData did not throw; either exception skips the mapping
                // and is only printed.
                setWizardTreeModelFromTreeNode();

            } catch (UnsupportedFlavorException ufe) {
                ufe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }
    }

    /**
     * 選択中のツリーノードに、AdpWizardTreePanelのリストで選択中のデータを対応付けて線を表示する。
     * 既に対応付け済みの場合は警告を表示する。
     */
    private void setWizardTreeModelFromTreeNode() {
        // The selected node is the one chosen under the pointer in dragOver.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if (node != null) {
            InfTreeDataModel nodeInfo = ((InfTreeDataModel) node
                    .getUserObject());
            // The user object must be a DefaultWizardTreeDataModel for the mapped data to be read
            // and set.
            DefaultWizardTreeDataModel wmodel = (DefaultWizardTreeDataModel) nodeInfo;

            AdpWizardTreePanel awtp = (AdpWizardTreePanel) mediator
                    .getWizardClass(AdpWizardTreePanel.class);

            // A node may carry only one mapping, so a second drop onto a mapped node only repaints
            // the lines and shows a warning.
            if (wmodel.getMappedData() != null) {
                awtp.getLineDrawingPanel().repaint();
                showMultipleLinesWarningDialog();
                return;
            }

            WizardCommonTreePanel wctp = (WizardCommonTreePanel) mediator
                    .getWizardClass(WizardCommonTreePanel.class);

            // Refreshes the scroll offset before the anchor point is computed.
            defferential = wctp.getScrollValue();

            // treeNodeRec stays null until a path has been selected; in that case no anchor point
            // or mapping is recorded.
            if (treeNodeRec != null) {
                // The anchor is the vertical middle of the row, minus the scroll offset. For
                // example, a row at y 120 with height 16 and offset 40 gives y 120 + 8 - 40 = 88,
                // with x always 0.
                awtp.addTreeNodePoint(node, new Point(0, (int) treeNodeRec.getY()
                        + ((int) treeNodeRec.getHeight() / 2) - defferential));
                InfWizardData listData = awtp.getListData();
                wmodel.setMappedData(listData);
            }
            repaint();
            awtp.getLineDrawingPanel().showLines();

            awtp.repaintList();
        }

    }

    /**
     * ノードが既に対応付け済みの場合に、警告を表示する
     */
    private void showMultipleLinesWarningDialog() {
        // The message is shown as an error-type dialog on the sheet panel.
        JOptionPane.showMessageDialog(sheet, Res
                .getString(Res.SWING_ATREE_NODE_CANHAVE_ONELINE), Res
                .getString(Res.SWING_COMMON_TITLE_WARNING),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * ツリーのクローズを表す
     */
    public void treeCollapsed(TreeExpansionEvent e) {
        // Collapses and selects the same path on every panel's tree, this one included, so all
        // sheets show the same structure.
        TreePath tPath = e.getPath();
        int sheetCount = sheet.getSheetCount();
        for (int i = 0; i < sheetCount; i++) {
            AdpWizardPanel awp = sheet.getWizardPanelAt(i);
            AdpWizardMediator med = awp.getWizardMediator();
            WizardTree tree = (WizardTree) med.getWizardClass(WizardTree.class);
            tree.collapsePath(tPath);
            tree.setSelectionPath(tPath);
        }
        // Collapsing moves rows, so the scroll offset is read again before repainting the lines.
        setPanelYDifferential();
        repaint();
    }

    /**
     * ツリーのオープンを表す
     */
    public void treeExpanded(TreeExpansionEvent e) {
        // Expands and selects the same path on every panel's tree, this one included.
        TreePath tPath = e.getPath();
        int sheetCount = sheet.getSheetCount();
        for (int i = 0; i < sheetCount; i++) {
            AdpWizardPanel awp = sheet.getWizardPanelAt(i);
            AdpWizardMediator med = awp.getWizardMediator();
            WizardTree tree = (WizardTree) med.getWizardClass(WizardTree.class);
            tree.expandPath(tPath);
            tree.setSelectionPath(tPath);
        }
        setPanelYDifferential();
        repaint();
    }

    /**
     * 左側のPanelのLocationの差を返す
     * 
     * @return defferential
     */
    int getPanelYDifferential() {
        return defferential;
    }

    /**
     * Copies the common tree panel's current scroll value into defferential, which
     * getPanelYDifferential returns.
     */
    void setPanelYDifferential() {
        WizardCommonTreePanel wctp = (WizardCommonTreePanel) mediator
                .getWizardClass(WizardCommonTreePanel.class);

        defferential = wctp.getScrollValue();
    }

    /**
     * Delegates to the model so the subtree under node is redisplayed.
     */
    void reload(TreeNode node) {
        defaultTreeModel.reload(node);
    }

    /**
     * treeNodeRecを返す
     * 
     * @return treeNodeRec
     */
    Rectangle getTreeNodeRectangle() {
        // Returns the bounds of the most recently added selection; null until something is
        // selected.
        return treeNodeRec;
    }

    /**
     * ツリーノードを選択するたびに、他のツリーノードも同じように選択状態にする。 選択ツリーノードが表示範囲外の場合は選択ツリーノードを表示範囲内におさえる。
     * 
     * @param e
     *            ツリーのイベント
     */
    public void valueChanged(TreeSelectionEvent e) {
        int sheetCount = sheet.getSheetCount();

        //クリックしたノードからパスを取得する。
        TreePath path = e.getPath();
        // Events that only remove a path are ignored, so treeNodeRec and the other trees change
        // only when a path is added.
        if (!e.isAddedPath()) {
            return;
        }
        // Stored for the drop handler, which takes the line anchor's height from these bounds.
        treeNodeRec = getPathBounds(path);

        for (int i = 0; i < sheetCount; i++) {
            AdpWizardPanel awp = sheet.getWizardPanelAt(i);
            AdpWizardMediator med = awp.getWizardMediator();
            WizardTree tree = (WizardTree) med.getWizardClass(WizardTree.class);
            tree.scrollPathToVisible(path);
            // Because selection is single, adding the path replaces the previous selection on each
            // tree.
            tree.addSelectionPath(path);
        }

        setPanelYDifferential();
        repaint();

        AdpWizardTreePanel awtp = (AdpWizardTreePanel) mediator
                .getWizardClass(AdpWizardTreePanel.class);
        // Redraws the mapping lines after the scroll position may have changed.
        awtp.getLineDrawingPanel().showLines();
    }

    /**
     * RootNodeからすべてのTreePathを取得する
     * 
     * @return tps TreePath配列
     */
    TreePath[] getWizardTreePathes() {
        // Covers only the rows currently shown, so nodes inside collapsed branches are not
        // included.
        return getPathBetweenRows(0, getRowCount());
    }

    @Override
    public void paint(Graphics g) {
        // The tree is painted first so the mapping lines are drawn on top of it.
        super.paint(g);
        int width = getSize().width;
        TreePath[] tps = getPathBetweenRows(0, getRowCount());
        for (int i = 0; i < tps.length; i++) {
            Rectangle r = getRowBounds(i);
            // Rows with no bounds, or that do not fit within the tree's width, get no line.
            if (r != null && r.x + r.width <= width) {
                //行のTreePath
                TreePath tPath = tps[i];

                //ツリーノードをデータモデルにキャスト
                DefaultMutableTreeNode node = null;
                InfWizardData wdata = null;
                // Any row whose node or user object is not of the expected type is skipped without
                // a line.
                try {
                    node = (DefaultMutableTreeNode) tPath
                            .getPathComponent(tPath.getPathCount() - 1);
                    InfTreeDataModel nodeInfo = ((InfTreeDataModel) node
                            .getUserObject());
                    wdata = nodeInfo.getMappedData();
                } catch (Exception e) {
                    //ignore
                }

                if (wdata != null) {
                    // y軸になるツリーノードの座標
                    int y = r.y + r.height / 2;
                    // The line runs from the left edge to the row's start at the row's middle; for
                    // example, a row at y 32 with height 16 gets a line at y 40.
                    g.drawLine(0, y, r.x, y);
                }
            }
        }
    }

    /**
     * コンポーネントの移動・リサイズ・表示時に再描画する
     */
    private class TreeComponentAdapter extends ComponentAdapter {
        /**
         * Moving, resizing or showing the tree shifts row positions, so the mapping lines are
         * redrawn.
         */
        public void componentMoved(ComponentEvent e) {
            repaint();
        }

        public void componentResized(ComponentEvent e) {
            repaint();
        }

        public void componentShown(ComponentEvent e) {
            repaint();
        }
    }

    /**
     * ツリーセルのアイコンと色を設定するレンダラ
     */
    class WizardTreeRenderer extends DefaultTreeCellRenderer {
        // アイコン用
        private ImageIcon closeIcon;

        private ImageIcon attrIcon;

        private ImageIcon openIcon;

        /**
         * Each icon loads separately; a failure is logged and leaves that icon null, in which case
         * the renderer keeps the default icon.
         */
        WizardTreeRenderer() {
            // アイコン読取
            try {
                closeIcon = ImageIconUtil.createImageIcon(
                        "com/zenlatix/ds/studio/pe/editor/web/icons/close_folder.gif",
                        getClass().getClassLoader());
            } catch (Exception e) {
                Res.studio()
                        .warn(
                                Res
                                        .getString(
                                                Res.LOG_IMAGE_ICON_CAN_NOT_LOAD,
                                                new String[] { "com/zenlatix/ds/studio/pe/editor/web/icons/close_folder.gif" }));
            }

            try {
                attrIcon = ImageIconUtil.createImageIcon(
                        "com/zenlatix/ds/studio/pe/editor/web/icons/attribute_folder.gif",
                        getClass().getClassLoader());
            } catch (Exception e) {
                Res.studio()
                        .warn(
                                Res
                                        .getString(
                                                Res.LOG_IMAGE_ICON_CAN_NOT_LOAD,
                                                new String[] { "com/zenlatix/ds/studio/pe/editor/web/icons/attribute_folder.gif" }));
            }

            try {
                openIcon = ImageIconUtil.createImageIcon(
                        "com/zenlatix/ds/studio/pe/editor/web/icons/open_folder.gif",
                        getClass().getClassLoader());
            } catch (Exception e) {
                Res.studio()
                        .warn(
                                Res
                                        .getString(
                                                Res.LOG_IMAGE_ICON_CAN_NOT_LOAD,
                                                new String[] { "com/zenlatix/ds/studio/pe/editor/web/icons/open_folder.gif" }));
            }

        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            // The superclass sets the label text and default colours first; the icon and colours
            // below override them.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            InfTreeDataModel nodeInfo = (InfTreeDataModel) node
                    .getUserObject();
            InfWizardData wdata = nodeInfo.getMappedData();

            // Attribute leaves get the attribute icon; other leaves and collapsed branches get the
            // closed-folder icon, and expanded branches get the open-folder icon.
            if (leaf) {
                if (nodeInfo.isAttribute()) {
                    if (attrIcon != null) {
                        setIcon(attrIcon);
                    }
                } else {
                    if (closeIcon != null) {
                        setIcon(closeIcon);
                    }
                }
            } else {
                if (expanded) {
                    if (openIcon != null) {
                        setIcon(openIcon);
                    }

                } else {
                    if (closeIcon != null) {
                        setIcon(closeIcon);
                    }
                }
            }

            // Mapped nodes are marked with a cyan background and TREE_NODE_LINE_COLOR text.
            if (wdata != null) {
                setBackground(Color.cyan);
                setForeground(TREE_NODE_LINE_COLOR);
            }

            return this;
        }
    }
}
