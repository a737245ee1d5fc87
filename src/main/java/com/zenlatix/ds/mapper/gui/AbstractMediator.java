/*
 * Coordinates an editor window's GUI: it holds the services registry, the mapping, both schema
 * panels, undo and redo actions, a paste handler and three schema actions. selectAndSetActions
 * pushes a selection into the SelectionService and installs the given actions as delegates for the
 * standard edit command keys. paste and canPaste first aim the shared PasteHandler at a target,
 * then invoke it. undo, redo and saveTransaction go through the UndoRedoManager singleton and then
 * refresh the undo and redo actions' labels and enabled state. The schema panels must be
 * registered before the tree methods, and the mapping set before run or saveTransaction, since
 * those dereference the fields without checks.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.core.Services;
import com.zenlatix.ds.mapper.gui.actions.AddRootElementAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.gui.actions.SetTemporarySchemaAction;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTree;

/**
 * <p>
 * This is the center of a lot of functional wires in the GUI.
 * </p>
 * 
 * <p>
 * Selection, paste handling, undo/redo and the input/output schema panels are
 * centralized here. Also run.
 * </p>
 */
public abstract class AbstractMediator implements IMediator {
	private ModelModificationManager modelModificationManager;

	private Services services;

	/**
	 * Keep track of input/output schema and mappings and functions.
	 */
	private Mapping mappingInformation;

	private InputSchemaPanel inputSchemaPanel;

	private OutputSchemaPanel outputSchemaPanel;

	private Action undoAction;

	private Action redoAction;

	/**
	 * Built in the field initializer, before the constructor body runs, and shared by all paste
	 * and canPaste calls, so the target set by the latest call stays in the handler.
	 */
	private PasteHandler pasteAction = new PasteHandler(this);

	private SetTemporarySchemaAction setTemporarySchemaAction;

	private LoadSchemaAction loadSchemaAction;

	private AddRootElementAction addRootElementAction;

	/**
	 * Installs fresh UndoAction and RedoAction instances, so updateUndoRedoAction always has both
	 * actions to update once construction finishes.
	 */
	public AbstractMediator(Services services) {
		Assert.notNull(services, "Services");
		this.services = services;
		registerUndoAction(new UndoAction());
		registerRedoAction(new RedoAction());
	}

	public Services getServices() {
		return services;
	}

	public void select(final Object[] selected) {
		if (services != null) {
			// Selection is pushed only when the registry holds a SelectionService; otherwise the
			// call does nothing.
			SelectionService selectionService = (SelectionService) services.find(SelectionService.class);
			if (selectionService != null) {
				selectionService.select(new Selection(selected));
			}
		}
	}

	public void selectAndSetActions(final Object[] selected, final Action copy, final Action cut, final Action paste,
			final Action delete, final Action selectAll, final Action property) {

		if (getServices() == null)
			return;
		ActionService actionService = (ActionService) getServices().find(ActionService.class);
		final SelectionService selectionService = (SelectionService) getServices().find(SelectionService.class);
		// Without either service, neither the selection nor the delegate actions are changed.
		if (actionService == null || selectionService == null)
			return;

		// A null selection leaves the current selection alone but still installs the delegate
		// actions below.
		if (selected != null) {
			final Selection selection = new Selection(selected);
			selectionService.select(selection);
			// stop listening as soon as a different selection is made
			selectionService.addListener(new SelectionListener() {

				// Compared by equals against the Selection built above; the first activation or
				// selection that differs removes this listener, and equal ones keep it registered.
				public void activated(Selection selected) {
					if (!selection.equals(selected)) {
						selectionService.removeListener(this);
					}
				}

				public void selected(Selection selected) {
					if (!selection.equals(selected)) {
						selectionService.removeListener(this);
					}
				}
			});
		}

		// Each action is stored under a fixed command key; the given actions are passed as they
		// are, including any null argument.
		actionService.setDelegateAction("copy", copy);
		actionService.setDelegateAction("cut", cut);
		actionService.setDelegateAction("paste", paste);
		actionService.setDelegateAction("delete", delete);
		actionService.setDelegateAction("selectAll", selectAll);
		actionService.setDelegateAction("property", property);
	}

	/**
	 * Updates the help content for the given logic icon.
	 */
	void showHelp(LogicIcon icon) {
		if (getServices() == null)
			return;
		StudioService studioService = (StudioService) services.find(StudioService.class);
		if (studioService != null) {
			Mapping mapping = icon.getMapping();
			// The help key is built as the mapping's logic keyword, then ".logic.", then the icon
			// keyword; for "map" and "concat" it reads "map.logic.concat".
			studioService.updateHelpContent(mapping.getLogicHelpKeyword() + ".logic." + icon.getKeyword());
		}

	}

	void redo() {
		// The manager runs the step first, so the refresh below sees the stacks after the redo.
		UndoRedoManager.getInstance().redo();
		updateUndoRedoAction();

	}

	void undo() {
		UndoRedoManager.getInstance().undo();
		updateUndoRedoAction();
	}

	/**
	 * All eight tree methods dereference the registered panel directly and throw a
	 * NullPointerException if no panel was registered.
	 */
	public void collapseSelectedInputTreeNode() {
		inputSchemaPanel.collapse();
	}

	public void collapseAllInputTreeNodes() {
		inputSchemaPanel.collapseAll();
	}

	public void expandSelectedInputTreeNode() {
		inputSchemaPanel.expand();
	}

	public void expandAllInputTreeNodes() {
		inputSchemaPanel.expandAll();
	}

	public void collapseSelectedOutputTreeNode() {
		outputSchemaPanel.collapse();
	}

	public void collapseAllOutputTreeNodes() {
		outputSchemaPanel.collapseAll();
	}

	public void expandSelectedOutputTreeNode() {
		outputSchemaPanel.expand();
	}

	public void expandAllOutputTreeNodes() {
		outputSchemaPanel.expandAll();
	}

	/**
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getDefaultTitleString()
	 */
	public String getDefaultTitleString() {
		// Returns the same fixed text whatever mapping or panels are loaded.
		return "default title string";
	}

	public void registerInputSchemaPanel(final InputSchemaPanel inputSchemaPanel) {
		Assert.notNull(inputSchemaPanel, "inputSchemaPanel");
		this.inputSchemaPanel = inputSchemaPanel;
	}

	public void registerOutputSchemaPanel(final OutputSchemaPanel outputSchemaPanel) {
		Assert.notNull(outputSchemaPanel, "outputSchemaPanel");
		this.outputSchemaPanel = outputSchemaPanel;
	}

	public void setModelModificationManager(ModelModificationManager modelModificationManager) {
		this.modelModificationManager = modelModificationManager;
	}

	public ModelModificationManager getModelModificationManager() {
		return this.modelModificationManager;
	}

	/**
	 * @return the mappingInformation
	 */
	public Mapping getMappingInformation() {
		return mappingInformation;
	}

	/**
	 * @param mappingInformation
	 *            the mappingInformation to set
	 */
	public void setMappingInformation(final Mapping mappingInformation) {
		Assert.notNull(mappingInformation, "mappingInformation");
		this.mappingInformation = mappingInformation;
	}

	/**
	 * @return the inputSchemaPanel
	 */
	public InputSchemaPanel getInputSchemaPanel() {
		return inputSchemaPanel;
	}

	/**
	 * @return the outputSchemaPanel
	 */
	public OutputSchemaPanel getOutputSchemaPanel() {
		return outputSchemaPanel;
	}

	public void run() {
		// run adds nothing to runWithoutCheck; both only compile the mapping.
		runWithoutCheck();
	}

	public void runWithoutCheck() {

		// Throws a NullPointerException if setMappingInformation has not been called yet.
		mappingInformation.compile();

	}

	public void saveTransaction() {
		// The temporary transaction is saved under an empty name first, then the undo label is
		// refreshed so it reflects that new entry, and only then is the mapping compiled.
		UndoRedoManager.getInstance().saveTemporaryTransaction("");
		updateUndoRedoAction();
		mappingInformation.compile();
	}

	/**
	 * Allow for tweaking copy and paste.
	 */
	public void setPasteHandler(PasteHandler action) {
		this.pasteAction = action;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getInputSchemaTree()
	 */
	public JTree getInputSchemaTree() {
		return inputSchemaPanel.getSchemaTree();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getOutputSchemaTree()
	 */
	public JTree getOutputSchemaTree() {
		return outputSchemaPanel.getSchemaTree();
	}

	public void paste(IXMLIcon xmlIcon) {
		// Targets an XML icon, whereas the layer overload below targets a position; both overwrite
		// the shared handler's target before pasting.
		pasteAction.setXMLIcon(xmlIcon);
		pasteAction.paste();
	}

	public void paste(Layer area, int x, int y) {
		pasteAction.setPostion(area, x, y);
		pasteAction.paste();
	}

	public boolean canPaste(IXMLIcon xmlIcon) {
		// Checking also sets the target, so a canPaste call changes where a later paste without
		// its own target setup would go.
		pasteAction.setXMLIcon(xmlIcon);
		return pasteAction.canPaste();
	}

	public boolean canPaste(Layer area, int x, int y) {
		pasteAction.setPostion(area, x, y);
		return pasteAction.canPaste();
	}

	public void updateUndoRedoAction() {
		UndoRedoManager undoRedo = UndoRedoManager.getInstance();

		if (undoRedo.canUndo()) {
			// The label joins the localized undo text, a space and the manager's undo name; with a
			// label Undo and an undo name Move the action reads "Undo Move".
			undoAction.putValue(Action.NAME, Res.getString(LocalKeys.MAIN_ACTION_UNDO) + " " + undoRedo.getUndoName());
			undoAction.setEnabled(true);
		} else {
			// With nothing to undo the bare label returns and the action is disabled, so stale
			// names never linger.
			undoAction.putValue(Action.NAME, Res.getString(LocalKeys.MAIN_ACTION_UNDO));
			undoAction.setEnabled(false);
		}

		if (undoRedo.canRedo()) {
			redoAction.putValue(Action.NAME, Res.getString(LocalKeys.MAIN_ACTION_REDO) + " " + undoRedo.getRedoName());
			redoAction.setEnabled(true);
		} else {
			redoAction.putValue(Action.NAME, Res.getString(LocalKeys.MAIN_ACTION_REDO));
			redoAction.setEnabled(false);
		}
	}

	/**
	 * Replaces the action updated by updateUndoRedoAction; the previously registered one is no
	 * longer changed by it.
	 */
	void registerUndoAction(Action undoAction) {
		this.undoAction = undoAction;
	}

	void registerRedoAction(Action redoAction) {
		this.redoAction = redoAction;
	}

	public void setSetTemporarySchemaAction(SetTemporarySchemaAction action) {
		this.setTemporarySchemaAction = action;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getSetTemporarySchemaAction()
	 */
	public SetTemporarySchemaAction getSetTemporarySchemaAction() {
		return setTemporarySchemaAction;
	}

	public void setLoadSchemaAction(LoadSchemaAction action) {
		this.loadSchemaAction = action;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getLoadSchemaAction()
	 */
	public LoadSchemaAction getLoadSchemaAction() {
		return loadSchemaAction;
	}

	public void setAddRootElementAction(AddRootElementAction addRootElementAction) {
		this.addRootElementAction = addRootElementAction;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.gui.IMediator#getAddRootElementAction()
	 */
	public AddRootElementAction getAddRootElementAction() {
		return addRootElementAction;

	}

	private class UndoAction extends AbstractAction {
		UndoAction() {
			super(Res.getString(LocalKeys.MAIN_ACTION_UNDO));
			// The mnemonic is the character code of the first character in the localized mnemonic
			// text; an empty text would throw StringIndexOutOfBoundsException here.
			putValue(Action.MNEMONIC_KEY, new Integer(Res.getString(LocalKeys.MAIN_ACTION_UNDO_MNEMONIC).charAt(0)));
			// Starts disabled; only updateUndoRedoAction enables it, once the manager reports
			// something to undo.
			super.setEnabled(false);
		}

		/**
		 * Routes through undo so the labels are refreshed after every undo step.
		 */
		public void actionPerformed(ActionEvent e) {
			AbstractMediator.this.undo();
		}

	}

	private class RedoAction extends AbstractAction {
		RedoAction() {
			super(Res.getString(LocalKeys.MAIN_ACTION_REDO));
			// Same rule as the undo mnemonic: the first character's code, so the localized text
			// must not be empty.
			putValue(Action.MNEMONIC_KEY, new Integer(Res.getString(LocalKeys.MAIN_ACTION_REDO_MNEMONIC).charAt(0)));
			super.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			AbstractMediator.this.redo();
		}

	}

	/**
	 * Does nothing in this class; a subclass can override it to react to a link being focused.
	 */
	public void focusByLinkInput(Link link) {
	}

	/**
	 * Also empty here, so calling it on this class has no effect until a subclass overrides it.
	 */
	public void updateSchemaFocusedLinks(List<Link> schemafocusedLinks) {
	}

}
