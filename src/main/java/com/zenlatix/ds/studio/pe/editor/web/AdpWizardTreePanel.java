/*
 * Shows wizard data items in a list on the left, a strip in the middle that draws link lines, and
 * a tree panel on the right, with submit and preview buttons underneath. Each link between a list
 * row and a tree node is stored in three synchronized maps: lpMap maps a node to its left
 * endpoint, rpMap maps a node to its right endpoint, and itemMap maps a list row index to a
 * ListItemData. A drag from list to tree first calls setListPointAndModelForDragAndDrop to capture
 * the row and its left point, then addTreeNodePoint records the link under those values. List
 * scrolling shifts every left endpoint by the scroll delta and redraws the lines. Cooperating
 * panels find each other through the mediator's registry, looked up by class.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.net.URLUtil;
import com.zenlatix.ds.dp.web.common.wizard.InfViewerDataModel;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * JSplitPaneの左右領域を貼り合わせたパネル
 *
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class AdpWizardTreePanel extends JPanel implements AdjustmentListener, ComponentListener, ActionListener {

	// Menu labels and dialog texts are resolved from Res once, when the class loads.
	private static final String LIST_POPUPMENU_DELETE = Res.getString(Res.SWING_LIST_POPUPMENU_DELETE);

	private static final String LIST_POPUPMENU_JUMP = Res.getString(Res.SWING_LIST_POPUPMENU_JUMP);

	private static final String CANNOT_DELETE_ITME = Res.getString(Res.SWING_CANNOT_DELETE_ITME);

	private static final String DELETE_ITS_LINK_FIRST = Res.getString(Res.SWING_DELETE_ITS_LINK_FIRST);

	private static final String COMMON_TITLE_WARNING = Res.getString(Res.SWING_COMMON_TITLE_WARNING);

	private static final String LIST_POPUPMENU_CANCEL = Res.getString(Res.SWING_LIST_POPUPMENU_CANCEL);

	private static final String WIZARD_COMMINT_BTN_LABEL = Res.getString(Res.SWING_BUTTON_SUBMIT);

	private static final String PREVEIW_DIALOG_BTN_LABEL = Res.getString(Res.SWING_BUTTON_PREVIEW);

	/** メディエータ */
	private AdpWizardMediator mediator;

	/** リストビュー＋ツリービューを含むパネル */
	private AdpWizardSheetPanel sheet;

	/** ルールを表示するリスト */
	private DefaultListModel listModel;;

	/** 設定済みルールを表示するリスト */
	private WizardListTree wizardList;

	/** リストビューの値を削除するアクションを設定したポップアップメニュー */
	private ListPopupMenu listPopupMenu;

	/** リストの要素 */
	private InfWizardData listWizardData;

	/** リストパネルとツリーパネルのリンク線の表示 */
	private LineDrawingPanel ldPanel;

	/** リストビューのスクロール量 */
	private int scrollValue;

	/** リストビューのスクロール差分量 */
	private int ydifferential;

	/** リストビュー上で選択された値の行 */
	private int selectedRowNum;

	/** リストビュー側の線の開始点座標 */
	private Point leftPoint;

	/** ツリービュー側の線の開始点座標 */
	private Point rightPoint;

	/** プレビュー表示ボタン */
	private WizardButton previewButton;

	/** 変更された設定内容をプロジェクトに登録するボタン */
	private WizardButton submitButton;

	 /** リストパネル側の線の開始点HashMap */
	private Map lpMap = Collections.synchronizedMap(new HashMap());

	/** ツリー側の線の開始点HashMap */
	private Map rpMap = Collections.synchronizedMap(new HashMap());;

	/** 設定済みルールを表示するリストビュー上の要素１つの配列を保持するHashMap */
	private Map itemMap = Collections.synchronizedMap(new HashMap());;

	private final static int HALF_WIDTH = 400;

	private final static int HEIGHT = 600;

	/**
	 * コンストラクタ
	 * @param mediator メディエータ
	 */
	AdpWizardTreePanel(AdpWizardMediator mediator) {

		// The panel registers itself in the mediator before initialize runs, so the instance is
		// already in the registry while the child components are built with the same mediator.
		this.mediator = mediator;
		mediator.setWizardClass(AdpWizardTreePanel.class,	this);
		initialize();

	}

	/**
	 * リストビューとツリービューを左右に配置
	 * スクロールバーはリストビュー側にのみ設置
	 * 下部にボタンを配置
	 */
	private void initialize() {

		// The sheet panel must already be registered in the mediator; refreshTree uses this field
		// to save and restore tree expansion.
		sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
		setLayout(new BorderLayout());

		// Scroll tracking starts at zero, which matches an unscrolled list.
		scrollValue = 0;
		ydifferential = 0;
		addComponentListener(this);

		wizardList = new WizardListTree(mediator);
		wizardList.addMouseListener(new BaseMouseListener());
		// listModel is the model owned by wizardList, so elements added through setItemToList
		// appear in the list directly.
		listModel = wizardList.getWizardListModel();
		listPopupMenu = new ListPopupMenu();

		/* スクロールして線のポイントがずれないようにリストビューとパネルは同時にする
		 * パネルはリストビューと同じサイズにする
		 */
		JSplitPane leftPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane rightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JScrollPane scroll = new JScrollPane(wizardList);
		// Right-to-left orientation puts the vertical scrollbar on the left, so the list's right
		// edge sits directly against the line-drawing panel.
		scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		// The list viewport and the line panel get the same 120x360 size so that line y
		// coordinates line up with list rows.
		scroll.setPreferredSize(new Dimension(120,360));
		scroll.setMinimumSize(new Dimension(120,360));

		// Nested split panes form three columns: the list scroll pane, then rightPane, which holds
		// the line panel and the tree panel.
		leftPane.setTopComponent(scroll);
		leftPane.setBottomComponent(rightPane);

		/*
		 *  スクロールバーにスクローラを登録。スクロールバーを動かすと反応するように
		 *  スクローラの実行内容は、下記adjustmentValueChanged
		 */
		JScrollBar bar = scroll.getVerticalScrollBar();
		// This listener keeps the left endpoints in lpMap in step with the list's scroll position.
		bar.addAdjustmentListener(this);
		ldPanel = new LineDrawingPanel();
		ldPanel.setPreferredSize(new Dimension(120,360));
		ldPanel.setMinimumSize(new Dimension(120,360));
		rightPane.setTopComponent(ldPanel);
		WizardCommonTreePanel wctp = new WizardCommonTreePanel(mediator);
		wctp.setPreferredSize(new Dimension(160,360));
		wctp.setMinimumSize(new Dimension(120,360));
		rightPane.setBottomComponent(wctp);

		add(leftPane, BorderLayout.CENTER);

		/*
		 * ボタンは右寄せで下部に配置
		 */
		submitButton = new WizardButton(this, WIZARD_COMMINT_BTN_LABEL);
		submitButton.setEnabled(false);
		submitButton.setCommand(new SaveRuleCommand(mediator));

		previewButton = new WizardButton(this, PREVEIW_DIALOG_BTN_LABEL);
		previewButton.setEnabled(false);
		previewButton.setCommand(new PreviewCommand(mediator));

		JPanel bottomButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottomButtonPanel.add(submitButton);
		bottomButtonPanel.add(previewButton);
		add(bottomButtonPanel, BorderLayout.SOUTH);

	}

	JButton getPreviewButton() {

		return previewButton;
	}

	JButton getSubmitButton() {
		return submitButton;
	}

	/**
	 * リストへのアイテム追加処理
	 * @param model InfWizardData
	 */
	void setItemToList(InfWizardData model) {

		// A null model is ignored. A duplicate, as judged by the list model's contains, is not
		// added again.
		if(model==null) return;
		if (!listModel.contains(model)) {
			listModel.addElement(model);
		}
	}

	// A null array is ignored. Each new element is cast to InfViewerDataModel, so an element of
	// another type throws ClassCastException.
	void setItemToList(Object[] models) {

		if(models==null) return;
		for (int i=0; i<models.length; i++) {
			if (!listModel.contains(models[i])) {
				listModel.addElement((InfViewerDataModel)models[i]);
			}
		}
	}

	/**
	 * リストアイテムのデータをすべて削除
	 */
	void deleteAllItems() {

		// Only the list model is cleared and the link maps are left as they are;
		// deleteListAllItems checks itemMap before calling this.
		listModel.clear();
	}

	JList getWizardList() {

		return wizardList;
	}

	/**
	 *　スクロールバーの動きに応じて、リンク線をスクロールさせる処理
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// The delta is the new knob value minus the previous one. For example, scrolling from 40
		// to 64 gives 24, so every left endpoint moves up by 24 pixels. scrollValue is then
		// updated for the next event.
		int value = e.getValue() - scrollValue;
		ydifferential = value;//調整つまみの移動差分量
		scrollValue = e.getValue ();//現在の調整つまみの位置
		//リスト側の線の端点をスクロール量だけ移動
		ldPanel.moveToDownByListScroll(-1*ydifferential);
	}

	/**
	 * 新しいシートを追加
	 */
	void addSheet() throws Exception{

		// TreeOperator adds the new sheet to the sheet panel; jumpByHypertext then treats the last
		// sheet index as the new one.
		AdpWizardSheetPanel awsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
		TreeOperator.createNewSheet(awsp);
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
	 * リンク線を描画し直す
	 */
	void adjustLinkLines() {

		// This local variable shadows the sheet field and fetches the panel from the mediator on
		// each call. The line panel's componentResized triggers this method.
		AdpWizardSheetPanel sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
		TreeOperator.refreshTree(sheet);
	}

	/**
	 * メニュー表示用マウスリスナ
	 *
	 *
	 */
	class BaseMouseListener extends MouseAdapter {

		public void mouseReleased(MouseEvent e){
			// Only a right-button release opens the menu, and it acts on the selected value, not
			// on the row under the cursor. With no selection, nothing is shown. The jump item is
			// enabled only when the selected data has hypertext.
			if (SwingUtilities.isRightMouseButton(e)){

				InfWizardData wdata = (InfWizardData)wizardList.getSelectedValue();
				if(wdata==null) return;
				if(wdata.getHypertext()==null){
					listPopupMenu.jumpEnabled(false);
				}else{
					listPopupMenu.jumpEnabled(true);
				}
				listPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void mousePressed(MouseEvent e){
			// Each press records the selected index and clears listWizardData. getListData then
			// returns null until setListPointAndModelForDragAndDrop sets it again.
			selectedRowNum = wizardList.getSelectedIndex();
			setListDataForTreeNode(null);
		}

	}

	/**
	 * ツリーノードモデルをセット
	 * @param model ツリーノード
	 */
	private void setListDataForTreeNode(Object model) {

		// Null is accepted. Any object that is not an InfWizardData throws ClassCastException.
		listWizardData = (InfWizardData) model;
	}

	/**
	 * ツリーノードへのドロップに使用するモデル取得
	 * @return リストの要素
	 */
	InfWizardData getListData() {

		return listWizardData;
	}

	/**
	 * リストビューの再描画
	 */
	void repaintList() {

		wizardList.repaint();
	}

	/**
	 * リストからツリーへのドラッグ&ドロップで受け取るリンク線の左側の起点を計算する
	 */
	void setListPointAndModelForDragAndDrop() {

		// With no selection the method returns early, and leftPoint keeps its previous value.
		selectedRowNum = wizardList.getSelectedIndex();
		if(selectedRowNum==-1) return;
		setListDataForTreeNode(wizardList.getSelectedValue());

		// The left point is x 0 and y at the middle of the row cell, minus the current scroll. For
		// example, a cell at y 36 with height 18 and scroll 20 gives 36+9-20=25, in line-panel
		// coordinates.
		Rectangle rec = wizardList.getCellBounds(selectedRowNum, selectedRowNum);
		leftPoint  = new Point(0, rec.y+rec.height/2);
		leftPoint.translate(0,-1*scrollValue);

	}

	/**
	 * リストからツリーへのドラッグ＆ドロップ実施時にマップ情報を保持する
	 * @param node ツリーノード
	 * @param p Pointオブジェクト
	 */
	void addTreeNodePoint(DefaultMutableTreeNode node, Point p) {

		// Both endpoint maps are keyed by the tree node, and lpMap stores the leftPoint instance
		// itself. Because of that, selectedRowNum and leftPoint must come from the same preceding
		// setListPointAndModelForDragAndDrop call.
		rpMap.put(node, p);
		lpMap.put(node, leftPoint);
		// 選択行の行番号に対応させてツリーノードのアイテム情報を保持
		if(itemMap.get(new Integer(selectedRowNum)) == null){
			itemMap.put(new Integer(selectedRowNum), new ListItemData(node));
		}else{
			ListItemData itemData = (ListItemData)itemMap.get(new Integer(selectedRowNum));
			itemData.addNode(node);
		}
	}


	LineDrawingPanel getLineDrawingPanel() {

		return ldPanel;
	}


	Map getLeftPointMap() {

		return lpMap;
	}


	Map getRightPointMap() {

		return rpMap;
	}


	Map getItemMap() {

		return itemMap;
	}

	/**
	 * ルール再表示時に、全ての線を消す
	 * 再表示時に異なるルールの線が残らないようにするため
	 */
	void clearAllHashMaps() {

		// All three maps are emptied together, so no endpoint or row link survives from a
		// previously shown rule.
		lpMap.clear();
		rpMap.clear();
		itemMap.clear();
	}

	/**
	 * マッピング情報の有無を知らせる
	 * @return マッピング情報がある場合はtrue
	 */
	boolean hasMapping() {

		// Returns true as soon as any list row has at least one recorded link.
		if(itemMap.size()!=0) return true;

		return false;
	}

	/**
	 * ツリーの描画を実行
	 * マップとリンク線を消去して線を描画し直し、ツリーの展開状態を復元する
	 */
	void refreshTree() {

		// Expanded paths are captured before the maps and lines are cleared, then reapplied at the
		// end, so the user's expansion state survives the redraw.
		TreePath[] pathes = TreeOperator.getExpandedTreePathes(sheet);
		clearAllHashMaps();
		WizardCommonTreePanel wctp = (WizardCommonTreePanel)mediator.getWizardClass(WizardCommonTreePanel.class);
		wctp.deleteAllLinkLines();
		// ビューの描画
		LineDrawingPanel awtpldp = (LineDrawingPanel)mediator.getWizardClass(LineDrawingPanel.class);
		awtpldp.showLines();
		// 線を描画しなおした後に展開状態を復元する
		TreeOperator.expandTreePathes(sheet, pathes);
	}

	// Uses a null layout and adds one WizardLine child per link, positioned by absolute
	// coordinates. Its background copies the list's, and it registers itself in the mediator so
	// refreshTree can find it.
	protected class LineDrawingPanel extends JPanel implements ComponentListener {

		private int xpoint;
		private int ypoint;


		LineDrawingPanel() {

			xpoint=0 ;
			ypoint=0 ;

			mediator.setWizardClass(LineDrawingPanel.class, this);
			setLayout(null);
			Color bc = wizardList.getBackground();
			setBackground(bc);
			setOpaque(true);
			addComponentListener(this);

		}

		/**
		 * リンク線の表示
		 * ツリーの行位置から右側の端点を計算し直す
		 */
		void showLines(){

			// Right endpoints are recomputed from tree row bounds: x is the panel width and y is
			// the row middle minus the tree's panel differential. For example, a row at y 54 with
			// height 18 and differential 10 gives 53. Row i is paired with path i, so the path
			// order must match the tree's row order.
			removeAll();
			WizardTree tree = (WizardTree)mediator.getWizardClass(WizardTree.class);
			TreePath[] tps = tree.getWizardTreePathes();
			Map tmpMap = new HashMap();
			for (int i=0; i<tps.length; i++) {
				Rectangle rec = tree.getRowBounds(i);
				TreePath tPath = tps[i];
				DefaultMutableTreeNode node=null;
				try{
					// The last path component is the node used as the map key. If this fails, the
					// loop stops and the remaining rows get no line.
					node = (DefaultMutableTreeNode)tPath.getPathComponent(
							tPath.getPathCount()-1);
				}catch(Exception e){
					break;
				}
				Point lp = (Point)lpMap.get(node);
				if(lp!=null){
					Point rp = new Point(
							getSize().width,
							rec.y+rec.height/2-tree.getPanelYDifferential());
					// リンク先ノードへのポイントを渡す
					add(new WizardLine(new Point(lp.x, lp.y), rp, mediator));
					tmpMap.put(node, rp);
				}
			}
			// rpMap is replaced only by nodes that have a left endpoint, so entries for unlinked
			// nodes are dropped.
			rpMap.clear();
			rpMap.putAll(tmpMap);
			repaint();
		}

		/**
		 * リンク線の表示
		 * 保持している左右の端点から線を引き直す
		 */
		void showLinesByScroll(){

			// Lines are redrawn from the stored endpoints without reading tree bounds. Only a node
			// with both endpoints gets a line. The right x is re-read from the current width, so
			// the line end stays on the panel's edge.
			removeAll();
			WizardTree tree = (WizardTree)mediator.getWizardClass(WizardTree.class);
			TreePath[] tps = tree.getWizardTreePathes();
			for (int i=0; i<tps.length; i++) {
				TreePath tPath = tps[i];
				DefaultMutableTreeNode node=null;
				try{
					node = (DefaultMutableTreeNode)tPath.getPathComponent(
							tPath.getPathCount()-1);
				}catch(Exception e){
					break;
				}
				Point lp = (Point)lpMap.get(node);
				Point rp = (Point)rpMap.get(node);
				if(lp!=null && rp!=null){
					// リンク先ノードへのポイントを渡す
					add(new WizardLine(new Point(lp.x, lp.y), new Point(getSize().width, rp.y), mediator));
				}
			}
			repaint();
		}


		/**
		 * ツリー側（リンク線の右）の端点をy分移動して線を引き直す
		 * @param y 移動量
		 */
		void moveToDownByTreeScroll(int y){

			// Each stored point is moved in place and then copied into a rebuilt map; a positive y
			// moves the endpoints down.
			Map tmpMap = new HashMap();
			Set keys = rpMap.keySet();
			Iterator i = keys.iterator();
			while(i.hasNext()){
				DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)i.next();
				Point p = (Point)rpMap.get(keyNode);
				p.translate(0, y);
				tmpMap.put(keyNode, new Point(p));
			}
			rpMap.clear();
			rpMap.putAll(tmpMap);

			showLinesByScroll();
		}


		/**
		 * リストビューをスクロールした場合、左側全体（リンク線の左）に影響を与える
		 * その場合は表示パネルの整合をとるため、引数にYdiffferential分の移動を行う
		 * @param y YDifferential分（または符号が逆のもの＝スクロール上方向で逆）
		 */
		void moveToDownByListScroll(int y){

			// Same rebuild as for the tree side, applied to lpMap. adjustmentValueChanged passes
			// the negated scroll delta.
			Map tmpMap = new HashMap();
			Set keys = lpMap.keySet();
			Iterator i = keys.iterator();
			while(i.hasNext()){
				DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)i.next();
				Point p = (Point)lpMap.get(keyNode);
				p.translate(0, y);
				tmpMap.put(keyNode, new Point(p));
			}
			lpMap.clear();
			lpMap.putAll(tmpMap);

			showLinesByScroll();
		}

		public void componentHidden(ComponentEvent e) {}

		public void componentMoved(ComponentEvent e) {}

		/**
		 * Any resize of the strip rebuilds the lines through adjustLinkLines.
		 */
		public void componentResized(ComponentEvent e) {
			adjustLinkLines();
		}

		public void componentShown(ComponentEvent e) {}

	}

	/**
	 * リストビュー用ポップアップメニュー
	 *
	 */
	class ListPopupMenu extends JPopupMenu {

		private JMenuItem deleteOneItem;
		private JMenuItem deleteAllItems;
		private JMenuItem jumpItem;

		ListPopupMenu() {

			// The menu holds the jump item at the top level, and a delete submenu with single-item
			// and all-items entries.
			JMenu deleteMenu = new JMenu(LIST_POPUPMENU_DELETE);

			deleteOneItem  = new JMenuItem(Res.getString(Res.SWING_POPUP_MENU_DELETEINDV));
			deleteMenu.add(deleteOneItem);

			deleteAllItems = new JMenuItem(Res.getString(Res.SWING_POPUP_MENU_DELETEALL));
			deleteMenu.add(deleteAllItems);

			jumpItem = new JMenuItem(LIST_POPUPMENU_JUMP);

			add(jumpItem);
			add(deleteMenu);

			deleteOneItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					deleteListItem();
				}
			});

			deleteAllItems.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					deleteListAllItems();
				}
			});

			// Any exception from the jump is shown in an ErrorDialog with the default message.
			jumpItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try {
						jumpByHypertext();
					} catch (Exception exp) {
						AdpWizardSheetPanel awsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
						ErrorDialog errorDialog = new ErrorDialog(awsp, Res.getString(Res.SWING_DIALOG_ERR), Res.getString(Res.SWING_OPTION_MSG_DEFAULT), exp, true);
						errorDialog.show();
					}
				}
			});
		}


		void jumpEnabled(boolean b) {

			jumpItem.setEnabled(b);
		}


		/**
		 * 全削除の確認ダイアログを表示
		 * @return int　選択ボタン
		 */
		private int poupuWarningDialog() {

			// Returns the index of the chosen option: 0 for yes, 1 for no, or
			// JOptionPane.CLOSED_OPTION (-1) if the dialog is closed. The caller proceeds only on
			// 0.
			AdpWizardSheetPanel awsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
			Object[] options = {Res.getString(Res.SWING_COMMON_ANSWER_YES), Res.getString(Res.SWING_COMMON_ANSWER_NO)};
			new JOptionPane();
			return JOptionPane.showOptionDialog(awsp,
					Res.getString(Res.SWING_DELETE_ALL_LIST_ITEMS), Res.getString(Res.SWING_COMMON_TITLE_WARNING),
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		}

		/**
		 * リストビューの初期化メソッド（アイテムの削除）
		 * itemMapの内容を判別し、マッピング情報が存在すればアイテム削除不可
		 */
		private void deleteListAllItems() {

			if(poupuWarningDialog()!=0) return ;

			// Rows 0 to size-1 are checked; if any row has an itemMap entry, nothing is deleted
			// and an error is shown instead.
			boolean deleteAll = true;
			for (int i=0; i<listModel.size(); i++) {
				ListItemData itemData = (ListItemData)itemMap.get(new Integer(i));
				if(itemData!=null){
					deleteAll=false;
					break;
				}
			}
			if(deleteAll){
				deleteAllItems();
			}else{
				AdpWizardSheetPanel awsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
				JOptionPane.showMessageDialog(awsp, CANNOT_DELETE_ITME + "\n" + DELETE_ITS_LINK_FIRST,
						COMMON_TITLE_WARNING, JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * リストビューのメニュー実行時（選択されたアイテムの削除）
		 * itemMapの内容を判別し、マッピング情報が存在すればアイテム削除不可
		 * リンク線のy座標等の位置情報はmapのvalue部分でありswingコンポーネントではないのでここで同時に調整する
		 * 連動させるmapはlpMapとitemMap
		 */
		private void deleteListItem() {

			// Only a selected row with no link can be deleted. Its cell bounds are read before
			// listModel.remove, because after removal that index refers to the next row.
			int listNum = wizardList.getSelectedIndex();
			if(listNum!=-1){
				ListItemData itemData = (ListItemData)itemMap.get(new Integer(listNum));
				if(itemData==null){
					Map tmpMap = new HashMap();
					Rectangle rec = wizardList.getCellBounds(listNum, listNum);
					int selectedItemY = rec.y+rec.height/2-scrollValue;
					Set keys = lpMap.keySet();
					Iterator i = keys.iterator();
					while(i.hasNext()){
						DefaultMutableTreeNode keyNode = (DefaultMutableTreeNode)i.next();
						Point p = (Point)lpMap.get(keyNode);
						int py = p.y;
						// Left points at or below the deleted row's middle move up one row height,
						// and their x is reset to 0. For example, with height 18 and a deleted
						// middle at 45, a point at 63 becomes 45.
						if(py >= selectedItemY){
							p = new Point(0,py-rec.height);
						}
						tmpMap.put(keyNode, new Point(p));
					}
					listModel.remove(listNum);
					lpMap.clear();
					lpMap.putAll(tmpMap);

					// アイテムを削除した行より大きい行のMapは１行づつラインナンバーを減らす
					tmpMap.clear();
					Set itemKeys = itemMap.keySet();
					Iterator i1 = itemKeys.iterator();
					while(i1.hasNext()){
						Integer inum = (Integer)i1.next();
						int linkNum = inum.intValue();
						Object itemNode = itemMap.get(inum);
						// Row keys above the deleted index shift down by one. For example, after
						// deleting row 2, keys 3 and 5 become 2 and 4, so itemMap stays aligned
						// with list indexes.
						if(linkNum > listNum){
							tmpMap.put(new Integer(linkNum-1), itemNode);
						}
						else{
							tmpMap.put(inum, itemNode);
						}
					}
					itemMap.clear();
					itemMap.putAll(tmpMap);
					ldPanel.showLinesByScroll();
				}else{

					AdpWizardSheetPanel awsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
					JOptionPane.showMessageDialog(awsp, CANNOT_DELETE_ITME + "\n" + DELETE_ITS_LINK_FIRST,
							COMMON_TITLE_WARNING, JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		/**
		 * リストビュー用ポップアップメニュー実行メソッド
		 * 新しいシートを追加し、選択アイテムのリンク先を表示する
		 * @throws Exception
		 */
		private void jumpByHypertext() throws Exception {

			// With no selection or a null hypertext, nothing happens. Otherwise the hypertext is
			// resolved against the context's target URL, a sheet is added, and the last sheet is
			// selected. The selected data is then attached to that sheet's panel before its viewer
			// navigates.
			int listNum = wizardList.getSelectedIndex();
			if(listNum==-1) return;
			InfWizardData wmodel = (InfWizardData)wizardList.getSelectedValue();
			String hypertext = wmodel.getHypertext();
			if(hypertext!=null){
				CompatWebContext ctx = (CompatWebContext) mediator.getWizardClass(CompatWebContext.class);
				hypertext = URLUtil.getTargetURL(ctx.getTargetUrl(), hypertext);
				AdpWizardSheetPanel adwsp = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
				addSheet();
				int sheetNo = adwsp.getSheetCount()-1;
				adwsp.selectWizardSheet(sheetNo);
				AdpWizardPanel awp = adwsp.getWizardPanelAt(sheetNo);
				AdpWizardMediator med = awp.getWizardMediator();
				AdpWizardViewerPanel awvp = (AdpWizardViewerPanel)med.getWizardClass(AdpWizardViewerPanel.class);
				awp.setRelatedDataModel(wmodel);
				awvp.jumpToNewURL(hypertext, true);
			}
		}
	}

	public void actionPerformed(ActionEvent evt) {
		// Only sources implementing InfCommandHolder are handled; their command runs with a new
		// empty map. An IOException is shown with its own message, and any other exception with
		// the default message.
		final Object obj = evt.getSource();
		if(InfCommandHolder.class.isInstance(obj)){
			InfCommandHolder holder = (InfCommandHolder) obj;
			try {
				holder.getCommand().execute(new HashMap());
			} catch(IOException ioe) {
				AdpWizardSheetPanel sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
				ErrorDialog errorDialog = new ErrorDialog(sheet, Res.getString(Res.SWING_DIALOG_ERR), ioe.getMessage(), ioe, true);
				errorDialog.show();
			} catch(Exception e) {
				AdpWizardSheetPanel sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
				ErrorDialog errorDialog = new ErrorDialog(sheet, Res.getString(Res.SWING_DIALOG_ERR), Res.getString(Res.SWING_OPTION_MSG_DEFAULT), e, true);
				errorDialog.show();
			}
		}
	}
}
