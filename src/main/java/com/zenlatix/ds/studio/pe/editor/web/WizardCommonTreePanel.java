/*
 * Swing panel that shows a structure tree and passes its vertical scrolling on to a line-drawing
 * panel. The constructor registers the panel with the mediator under its own class and builds a
 * tree whose root wraps a DefaultWizardTreeDataModel. deleteAllLinkLines and clear cast node user
 * objects to that type. Scroll events update scrollValue and ydifferential; popup placement reads
 * scrollValue, and the line-drawing panel, looked up through the mediator, is moved by the negated
 * delta.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * WizardListPanelで選択されたデータの構造ツリー
 *   -データモデル
 *   -ツリーモデル
 */
class WizardCommonTreePanel extends JPanel
	implements AdjustmentListener, ComponentListener {

	private WizardTree tree;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	private AdpWizardMediator mediator;
	/**
	 * Last seen scroll bar value; it offsets the popup location and is the base for the next
	 * scroll delta.
	 */
	private int scrollValue;
	/**
	 * Change in scroll position at the last adjustment; a node insertion overwrites it with a row
	 * height.
	 */
	private int ydifferential;

	private WizardPopupMenu treePopupMenu;
	
	private static final String NAME_OF_ROOT_NODE = Res.getString(Res.SWING_TREE_ROOT);
	
	/**
	 * コンストラクタ
	 *
	 */
	WizardCommonTreePanel(AdpWizardMediator mediator){
		this.mediator = mediator;		 
		// Registration comes before initialize, so mediator lookups by this class resolve to this
		// instance.
		mediator.setWizardClass(WizardCommonTreePanel.class, this);
		initialize();
	}


	/**
	 * 初期化
	 *
	 */
	private void initialize(){
		setLayout(new BorderLayout());
		// ydifferentialのイニシャライズ
		scrollValue = 0;
		ydifferential = 0;
		addComponentListener(this);

		// ルートノードの作成
		DefaultWizardTreeDataModel rootModel =
			new DefaultWizardTreeDataModel(NAME_OF_ROOT_NODE);
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootModel);
		// Node and data model refer to each other, so the model can reach its tree node.
		rootModel.setWizardNode(rootNode);

		// ツリーの構築とリスナの追加,Viewの配置
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		treeModel.addTreeModelListener(new WizardTreeModelListener());

		tree = new WizardTree(treeModel, mediator);

		// ツリーのポップアップメニュー
		treePopupMenu =	new WizardPopupMenu(mediator);

		// Only a right-button release opens the popup menu.
		tree.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					showTreePopupMenu(e, treePopupMenu);
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(tree);

		JScrollBar bar = scrollPane.getVerticalScrollBar();
		bar.addAdjustmentListener(this);
		
		// Replaces the BorderLayout set earlier; GridLayout ignores the CENTER constraint, and the
		// single scroll pane fills the panel.
		setLayout(new GridLayout(1, 0));
		
		add(scrollPane, BorderLayout.CENTER);

		// 最初の選択はルートノードを選択する
		tree.setSelectionRow(0);
	}
	
	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}



	/**
	 * ポップアップメニューの表示
	 * @param e マウスイベント
	 * @param treePopupMenu ツリーポップアップメニュー
	 */
	private void showTreePopupMenu(MouseEvent e, WizardPopupMenu treePopupMenu) {
		AdpWizardTreePanel atp =
			(AdpWizardTreePanel)mediator.getWizardClass(AdpWizardTreePanel.class);
		treePopupMenu.show(e.getComponent(), e.getX(), e.getY());

		Point menuPoint =
			(e.getComponent()).getLocationOnScreen();
		// The screen location is shifted down by the current scroll value before it is handed to
		// the menu.
		menuPoint.translate(0, scrollValue);
		treePopupMenu.setPopupMenuLocation(menuPoint);
	}
	
	/**
	 * 垂直スクロールの場合は位置補正
	 * 
	 * @param e AdjustmentEvent
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Example: the value moves from 40 to 70, so ydifferential becomes 30 and the line-drawing
		// panel is moved by -30.
		int value = e.getValue() - scrollValue;
		ydifferential = value;
		scrollValue = e.getValue();
		
		AdpWizardTreePanel.LineDrawingPanel awtpldp = (AdpWizardTreePanel.LineDrawingPanel)mediator.getWizardClass(AdpWizardTreePanel.LineDrawingPanel.class);
		awtpldp.moveToDownByTreeScroll(-1 * ydifferential);
	}


	int getScrollValue() {
		return scrollValue;
	}
	

	/**
	 * ツリーを取得する
	 * @return JTree ツリー
	 */
	JTree getWizardTree(){
		return tree;
	}


	/**
	 * ツリーのパスを取得する
	 * @return TreePath[] ツリーのパス
	 */
	TreePath[] getWizardTreePathes(){
		return tree.getWizardTreePathes();
	}

	/**
	 * すべてのリンク線を削除する
	 */
	void deleteAllLinkLines() {
		// 線をすべて削除

		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();


		// Preorder covers the root and every descendant, so mapped data is cleared on all nodes;
		// reload then refreshes the whole view.
		Enumeration e = rootNode.preorderEnumeration();
		while(e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			DefaultWizardTreeDataModel nodeInfo =
			(DefaultWizardTreeDataModel)node.getUserObject();
			nodeInfo.setMappedData(null);
		}
		treeModel.reload();
	}

	/**
	 * ツリーのクリア
	 */
	void clear() {
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		DefaultWizardTreeDataModel nodeInfo = (DefaultWizardTreeDataModel) rootNode.getUserObject();
		// The root node is kept and only renamed back, so the tree still has a root after
		// clearing.
		nodeInfo.setNodeName(NAME_OF_ROOT_NODE);
		rootNode.removeAllChildren();
		treeModel.reload();
	}
	
	/**
	 * 現在選択されているノードの削除
	 */
	void removeCurrentNode() {
		// 今の選択を削除する。
		TreePath currentSelection = tree.getSelectionPath();
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode =
			(DefaultMutableTreeNode)currentSelection.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode)(currentNode.getParent());
			// The root has no parent and so is never removed here; with no selection nothing
			// happens.
			if (parent != null) {
				DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
				treeModel.removeNodeFromParent(currentNode);
			}
		}
	}

	
	class WizardTreeModelListener implements TreeModelListener {

		public void treeNodesChanged(TreeModelEvent arg0) {
		}
		
		public void treeNodesInserted(TreeModelEvent event) {
			// ツリーのイベント発生時に、ツリースクロールのスクロール量の変数を
			// 調整する。
			TreePath path = event.getTreePath();
			
			// getPathBounds gives null when the path isn't displayed, and then ydifferential keeps
			// its last scroll delta.
			Rectangle rec = tree.getPathBounds(path);
			if (rec != null)
				ydifferential = rec.height;

			adjustYLengthForLinkLine(ydifferential);			
		}
		
		public void treeNodesRemoved(TreeModelEvent arg0) {
			
		}
		
		public void treeStructureChanged(TreeModelEvent arg0) {

		}
		
		private void adjustYLengthForLinkLine(int y){
			// 現在は何もしない。
		}		
	}
}
