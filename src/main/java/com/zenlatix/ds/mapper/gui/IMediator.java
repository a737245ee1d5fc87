package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.gui.core.Services;
import com.zenlatix.ds.mapper.gui.actions.AddRootElementAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.gui.actions.SetTemporarySchemaAction;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;

/**
 * <p>
 * This is the center of a lot of functional wires in the GUI: selection,
 * paste, undo/redo actions and the input/output schema panels.
 * </p>
 */
public interface IMediator {

	void select(Object[] selected);

	/**
	 * The six actions become the delegates for copy, cut, paste, delete, select all and property.
	 */
	void selectAndSetActions(Object[] selected, Action copy, Action cut, Action paste, Action delete, Action selectAll, Action property);

	/**
	 * Get a textual string that might be used for a title bar
	 */
	String getDefaultTitleString();

	/**
	 * run the document
	 */
	void run();

	/**
	 * In AbstractMediator both run and runWithoutCheck only compile the mapping.
	 */
	void runWithoutCheck();

	/**
	 * Get a JTree that is the input tree displayed in the editor
	 */
	JTree getInputSchemaTree();

	/**
	 * Get a JTree that is the output tree displayed in the editor
	 */
	JTree getOutputSchemaTree();

	/**
	 * Undo/Redo
	 */
	void updateUndoRedoAction();

	/**
	 * Allow for tweaking copy and paste.
	 */
	void setPasteHandler(PasteHandler action);

	/**
	 * In AbstractMediator, checking also sets the paste handler's target, so a later paste to the
	 * same place reuses it.
	 */
	boolean canPaste(IXMLIcon toXMLIcon);

	boolean canPaste(Layer toArea, int x, int y);

	void paste(IXMLIcon toXMLIcon);

	void paste(Layer toArea, int x, int y);

	void repaint();

	/**
	 * In AbstractMediator this stores the pending temporary undo transaction, refreshes the undo
	 * and redo labels, and recompiles the mapping.
	 */
	void saveTransaction();

	void setSetTemporarySchemaAction(SetTemporarySchemaAction action);

	SetTemporarySchemaAction getSetTemporarySchemaAction();

	void setLoadSchemaAction(LoadSchemaAction action);

	LoadSchemaAction getLoadSchemaAction();

	void setAddRootElementAction(AddRootElementAction addRootElementAction);

	AddRootElementAction getAddRootElementAction();

	Integer showOutputSchemaElementDuplicateDialog() ;
	
	void updateLinks();

	/**
	 * This must be called before any of the input tree expand or collapse methods.
	 */
	void registerInputSchemaPanel(InputSchemaPanel inputSchemaPanel);

	void collapseSelectedInputTreeNode();

	void collapseAllInputTreeNodes();

	void expandSelectedInputTreeNode();

	void expandAllInputTreeNodes();

	/**
	 * This must be called before any of the output tree expand or collapse methods.
	 */
	void registerOutputSchemaPanel(OutputSchemaPanel outputSchemaPanel);

	void collapseSelectedOutputTreeNode();

	void collapseAllOutputTreeNodes();

	void expandSelectedOutputTreeNode();

	void expandAllOutputTreeNodes();

	ModelModificationManager getModelModificationManager();

	/**
	 * Get mapping information
	 */
	Mapping getMappingInformation();

	/**
	 * AbstractMediator leaves this and updateSchemaFocusedLinks empty.
	 */
	void focusByLinkInput(Link selected);

	void updateSchemaFocusedLinks(List<Link> schemafocusedLinks);

	Services getServices();

}
