/*
 * Gives a property an action field whose button opens the search-items wizard. On each click the
 * listener looks up StudioService through the Services set by init, takes the current internal
 * frame, builds an ActiveDirectorySearchItemsEditor for this editor's value holder and shows it as
 * an internal dialog. Any exception on that path is printed and shown in an error dialog instead.
 */
package com.zenlatix.ds.studio.pe.editor.ad;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ActionFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveDirectoryEditor extends ActionFieldEditor {
	
	private Services services;
	
	private final PropertyValueHolder valueHolder;
	
	public ActiveDirectoryEditor(final PropertyValueHolder valueHolder) throws Exception {
		super(valueHolder);
		this.valueHolder = valueHolder;
	}

	/**
	 * Must run before the button is clicked, because the listener reads the services field only at
	 * click time; a null argument is rejected by Assert.notNull.
	 */
	public void init(final Services services) throws Exception {
		Assert.notNull(services, "Services");
		this.services = services;
	}

	@Override
	protected ActionListener createButtonActionListener() throws Exception {
		return new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Each click builds a fresh wizard, parented to whichever internal frame is
				// current at that moment.
				try {
					final StudioService desktopService = (StudioService) services.find(StudioService.class);
					final DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
					final ActiveDirectorySearchItemsEditor wizard = ActiveDirectorySearchItemsEditor
			                .createWizard(services, parent, getValueHolder());
					desktopService.showInternalDialog(wizard);
				} catch (Exception e1) {
					e1.printStackTrace();
					ErrorDialogUtil.showDialog(ActiveDirectoryEditor.this, Messages.getString("SearchItemsWizard.Title"), String.valueOf(e1), e1);
				}
			}
		};
	}

	@Override
	protected PropertyEventListener createPropertyEventListener() throws Exception {
		return null;
	}
	
}
