/*
 * Offers one menu item for each StyleSetter.COLOR_LIST entry. Choosing an item makes that color
 * the viewer's highlight color and redraws the current highlight in it. Each item's label is the
 * entry's toString and its action command is the entry's key, which the listener turns into a
 * ColorData.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * 色変更メニュー
 *
 */
class WizardColorMenu extends JMenu {
	
	private AdpWizardMediator mediator;
	
	/**
	 * コンストラクタ
	 * 
	 * @param menu メニュー名称
	 * @param mediator 媒介者
	 */
	WizardColorMenu(String menu, AdpWizardMediator mediator) {
		super(menu);
		this.mediator = mediator;
		
		initialize();
	}
	
	
	/**
	 * 初期化
	 */
	private void initialize() {
		JMenuItem[] items = createColorMenuItems();
		for (int i = 0; i < items.length; i++) {
			add(items[i]);
		}
	}
	

	/*
	 * メニュー項目を生成して返す。
	 */
	private JMenuItem[] createColorMenuItems() {
		JMenuItem[] items = new JMenuItem[StyleSetter.COLOR_LIST.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new JMenuItem(StyleSetter.COLOR_LIST[i].toString());
			items[i].addActionListener(new ColorMenuListener());
			// The key travels as the action command, and ColorMenuListener reads it back.
			items[i].setActionCommand(StyleSetter.COLOR_LIST[i].getKey());
		}
		
		return items;
	}

	// 色変更メニューのリスナー
	private class ColorMenuListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			String key = evt.getActionCommand();
			if (key == null) {
				return;
			}

			AdpWizardViewerPanel viewer =
				(AdpWizardViewerPanel)mediator.getWizardClass(AdpWizardViewerPanel.class);

			// カラーデータの設定
			viewer.setHighlightColor(new ColorData(key));

			// 現在選択されているデータモデルの色の変更
			InfWizardData model = viewer.getSelectedDataModel();

			// noHighlight must run first because it resets the selected model to null. Without
			// that, highlight would find the same model already selected and return without
			// repainting. If nothing was selected, model is null and the highlight is only
			// cleared.
			ViewerHighlighter.noHighlight(viewer);
			ViewerHighlighter.highlight(viewer, model);

		}

	}
}
