/*
 * Builds the wizard's editing area and the mediator that its parts share. The constructor
 * registers this panel, the sheet panel and a web context with the mediator, and copies the sheet
 * panel's services into it. It then lays out a viewer on the left and, on the right, a path panel
 * stacked above a tree panel. Each child receives the same mediator and can find the others and
 * these services through it.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

class AdpWizardPanel extends JPanel {

	private static final int HALF_WIDTH = 400;
	private static final int HEIGHT	= 600;
	
	/**
	 * Created once per panel and filled before createSplitPanel runs, so the child panels'
	 * constructors can already look up what is registered here.
	 */
	private final AdpWizardMediator mediator;

	private JSplitPane mainPanel;

	private JSplitPane rightPanel;

	private int sheetNo;
	
	private InfWizardData relatedDataModel;
	
	AdpWizardPanel(AdpWizardSheetPanel sheetPanel) throws Exception {
		setLayout(new BorderLayout());

		mediator = new AdpWizardMediator();
		mediator.setWizardClass(AdpWizardPanel.class, this);
		mediator.setWizardClass(AdpWizardSheetPanel.class, sheetPanel);

		// The context is built over the sheet's file manager and told to read input HTML in the
		// sheet's root encoding.
		CompatWebContext ctx = CompatWebContext.newInstance(sheetPanel.getFileManager());
		ctx.setInputHtmlEncoding(sheetPanel.getRootEncoding());
		mediator.setWizardClass(CompatWebContext.class, ctx);
		mediator.setDocumentLoadManager(sheetPanel.getDocumentLoadManager());
		mediator.setStudioManager(sheetPanel.getStudioService().getStudioManager());
		mediator.setStuioService(sheetPanel.getStudioService());

		// Runs last, after every mediator entry above is set, because the child panels are built
		// inside this call.
		add(createSplitPanel(), BorderLayout.CENTER);
	}

	void setSheetNo(int num) {
		this.sheetNo = num;
	}
	
	int getSheetNo() {
		return this.sheetNo;
	}

	void setRelatedDataModel(InfWizardData dataModel) {
		this.relatedDataModel = dataModel;
	}
	
	InfWizardData getRelatedDataModel() {
		return this.relatedDataModel;
	}
	
	private JComponent createSplitPanel() {
		mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		rightPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		// Built before the path panel, whose constructor fetches the viewer from the mediator and
		// casts it.
		AdpWizardViewerPanel viewerPanel = new AdpWizardViewerPanel(mediator);
		// The viewer prefers 480 by 600 pixels and can shrink to 400 wide.
		viewerPanel.setPreferredSize(new Dimension(HALF_WIDTH+80, HEIGHT));
		viewerPanel.setMinimumSize(new Dimension(HALF_WIDTH, HEIGHT));

		AdpWizardPathPanel pathPanel = new AdpWizardPathPanel(mediator);
		// The right column splits the 600-pixel height two fifths to three fifths: the path panel
		// prefers 400 by 240 (at least 320 by 210) and the tree panel 400 by 360 (at least 320 by
		// 330).
		pathPanel.setPreferredSize(new Dimension(HALF_WIDTH, HEIGHT*2/5));
		pathPanel.setMinimumSize(new Dimension(HALF_WIDTH*4/5, HEIGHT*2/5-30));

		AdpWizardTreePanel treePanel = new AdpWizardTreePanel(mediator);
		treePanel.setPreferredSize(new Dimension(HALF_WIDTH, HEIGHT*3/5));
		treePanel.setMinimumSize(new Dimension(HALF_WIDTH*4/5, HEIGHT*3/5-30));

		rightPanel.setTopComponent(pathPanel);
		rightPanel.setBottomComponent(treePanel);

		mainPanel.setTopComponent(viewerPanel);
		mainPanel.setBottomComponent(rightPanel);

		return mainPanel;
	}
	
	AdpWizardMediator getWizardMediator() {
		return mediator;
	}

}
