/*
 * Supplies a property editor whose button opens the key import dialog. The inherited action-field
 * editor asks createButtonActionListener for its listener. On each click, that listener looks up
 * StudioService at that moment and builds a KeyImportWizard over the same value holder, with the
 * current internal frame as parent. It then shows the wizard as an internal dialog; any failure
 * becomes an action error dialog.
 */
package com.zenlatix.ds.studio.pe.editor.keyimport;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ActionFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * KeyImportConstraint を指定するためのエディタです。
 * エディタ上のボタンをクリックするとダイアログが表示されます。
 */
public class KeyImportEditor extends ActionFieldEditor {

	/**	serialVersionUID */
	private static final long serialVersionUID = -4481842840687713747L;

	/**
	 * コンストラクタです。
	 *
	 * @throws Exception 例外
	 *
	 * @param services サービス
	 * @param valueHolder プロパティ値保持者
	 */
	public KeyImportEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		// The services argument is not kept; the click listener reaches services later through the
		// inherited getServices.
		super(valueHolder);
	}

	protected ActionListener createButtonActionListener() throws Exception {
		return new LaunchKeyImportWizardListener();
	}

	protected PropertyEventListener createPropertyEventListener() throws Exception {
		return null;
	}

	/**
	 * エディタ上のボタンのアクションリスナー
	 * ボタンが押されるとKeyImportWizardが起動される
	 */
	private class LaunchKeyImportWizardListener implements ActionListener {
		/*
		 * (非 Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			StudioService studioService = (StudioService) getServices().find(StudioService.class);
			try {
				DataSpiderInternalFrame parent = studioService.getCurrentInternalFrame();
				KeyImportWizard wizard = new KeyImportWizard(getValueHolder(), studioService, parent);
				// An exception from reading the current frame, building the wizard or showing it
				// lands in the catch below. One example is a constraint that is not a
				// KeyImportConstraint.
				studioService.showInternalDialog(wizard);
			} catch (Exception ex) {
				KeyImportEditorDialogUtil.showActionErrorMessage(studioService, ex);
			}
		}
	}
}
