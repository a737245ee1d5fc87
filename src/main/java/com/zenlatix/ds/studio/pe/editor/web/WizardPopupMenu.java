/*
 * Supplies the right-click menu for editing the wizard's XML tree: adding element or attribute
 * children, renaming, deleting one node or all of the root's children, and copying and pasting
 * subtrees. Each action reads the selected node through TreeOperator using the sheet panel fetched
 * from the mediator, takes names from a single modal NameEdittingDialog, and hands the change back
 * to TreeOperator. show adjusts the menu for the current selection before it appears. A copied
 * node is held until the next copy and can be pasted any number of times.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * In this wizard, the popup menu for editing the xml tree.
 */
@SuppressWarnings("serial")
class WizardPopupMenu extends JPopupMenu {

	/**
	 * These labels are resolved from Res once, when the class loads.
	 */
	private static final String POPUP_MENU_ADDITION 		= Res
			.getString(Res.SWING_POPUP_MENU_ADDITION);
	private static final String POPUP_MENU_DELETE 			= Res
			.getString(Res.SWING_POPUP_MENU_DELETE);
	private static final String POPUP_MENU_DELETEINDV 		= Res
			.getString(Res.SWING_POPUP_MENU_TREE_DELETEINDV);
	private static final String POPUP_MENU_DELETEALL 		= Res
			.getString(Res.SWING_POPUP_MENU_TREE_DELETEALL);
	private static final String POPUP_MENU_EDITION 			= Res
			.getString(Res.SWING_POPUP_MENU_EDITION);
	private static final String POPUP_DIALOG_LABEL_NAME 	= Res
			.getString(Res.SWING_POPUP_DIALOG_LABEL_NAME);
	private static final String POPUP_DIALOG_LABEL_CANCEL 	= Res
			.getString(Res.SWING_LIST_POPUPMENU_CANCEL);
	private static final String CANNOT_DELETE_TREE_NODE 	= Res
			.getString(Res.SWING_CANNOT_DELETE_TREE_NODE);
	private static final String DELETE_ITS_LINK_FIRST 		= Res
			.getString(Res.SWING_DELETE_ITS_LINK_FIRST);
	private static final String COMMON_TITLE_WARNING 		= Res
			.getString(Res.SWING_COMMON_TITLE_WARNING);
	private static final String COMMON_ANSWER_YES 			= Res
			.getString(Res.SWING_COMMON_ANSWER_YES);
	private static final String COMMON_ANSWER_NO 			= Res
			.getString(Res.SWING_COMMON_ANSWER_NO);
	private static final String DELETE_ALL_TREE_NODES 		= Res
			.getString(Res.SWING_DELETE_ALL_TREE_NODES);
	private static final String POPUP_MENU_ELEMENT 			= Res
			.getString(Res.SWING_POPUP_MENU_ELEMENT);
	private static final String POPUP_MENU_ATTRIBUTE 		= Res
			.getString(Res.SWING_POPUP_MENU_ATTRIBUTE);
	private static final String CANNOT_ADD_CHILD_NODE 		= Res
			.getString(Res.SWING_CANNOT_ADD_CHILD_NODE);
	private static final String NEW_ELEM_NAME 				= Res
			.getString(Res.SWING_TREE_NEW_ELEM_NAME);
	private static final String NEW_ATTR_NAME 				= Res
			.getString(Res.SWING_TREE_NEW_ATTR_NAME);
	private static final String CAN_NOT_REMOVE_ROOT 		= Res
			.getString(Res.SWING_TREE_ROOT_CAN_NOT_REMOVE);
	private static final String NO_ELEM_NAME 				= Res
			.getString(Res.SWING_ELEM_NAME_NULL);
	private static final String NO_ATTR_NAME 				= Res
			.getString(Res.SWING_ATTR_NAME_NULL);

	private static final String POPUP_MENU_COPY 			= Res
			.getString(Res.SWING_POPUP_MENU_COPY);
	private static final String POPUP_MENU_PASTE 			= Res
			.getString(Res.SWING_POPUP_MENU_PASTE);

	private JMenu 		addMenu;
	private JMenuItem 	addElemItem;
	private JMenuItem 	addAttrItem;
	private JMenuItem 	deleteOneItem;
	private JMenuItem 	deleteAllItems;
	private JMenuItem 	editItem;
	private JMenuItem 	copyItem;
	private JMenuItem 	pasteItem;
	/**
	 * A single dialog instance, reused for every add and rename.
	 */
	private NameEdittingDialog 			editDialog;
	private AdpWizardMediator 			mediator;
	private AdpWizardSheetPanel sheet;
	private WizardCommonTreePanel 		treePanel;
	/**
	 * Where the name dialog opens; it stays null until setPopupMenuLocation is called, and
	 * showNameEditorDialog passes it straight to setLocation, so it must be set before any add or
	 * edit action.
	 */
	private Point popupPoint;
	/**
	 * The node from the last copy; null means nothing has been copied yet, which keeps Paste
	 * disabled.
	 */
	private DefaultMutableTreeNode 		copyNode;
	

	/**
	 * Constructor, initialize the mediator
	 */
	WizardPopupMenu(AdpWizardMediator mediator) {
		super();

		this.mediator = mediator;
		// Registers itself so other wizard parts can look this menu up through the mediator.
		mediator.setWizardClass(WizardPopupMenu.class, this);
		
		initialize();
	}// end of WizardPopupMenu()


	/**
	 * Set the location of this pop-up menu, also it's the location of 
	 * the NameEdittingDialog.
	 */
	void setPopupMenuLocation(Point p) {
		this.popupPoint = p;
	}// end of setPopupMenuLocation()


	/**
	 * Create the pop-up menu
	 */
	private void initialize() {

		// The sheet is read once here, so whatever panel the mediator holds at construction time
		// is used for every selection lookup and dialog owner.
		sheet = (AdpWizardSheetPanel)mediator.getWizardClass(
				AdpWizardSheetPanel.class);

		addMenu = new JMenu(POPUP_MENU_ADDITION);
		addElemItem = new JMenuItem(POPUP_MENU_ELEMENT);
		addMenu.add(addElemItem);
		addAttrItem = new JMenuItem(POPUP_MENU_ATTRIBUTE);
		addMenu.add(addAttrItem);

		add(addMenu);


		editItem = new JMenuItem(POPUP_MENU_EDITION);
		add(editItem);

		JMenu deleteMenu = new JMenu(POPUP_MENU_DELETE);

		deleteOneItem = new JMenuItem(POPUP_MENU_DELETEINDV);
		deleteMenu.add(deleteOneItem);
		deleteAllItems = new JMenuItem(POPUP_MENU_DELETEALL);
		deleteMenu.add(deleteAllItems);
		
		add(deleteMenu);

		//------------------------------------------------------------------
		//copy
		copyItem = new JMenuItem(POPUP_MENU_COPY);
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyTreeNodes();
			}
		});
		add(copyItem);
		
		//paste
		pasteItem = new JMenuItem(POPUP_MENU_PASTE);
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteTreeNodes();
			}
		});
		add(pasteItem);		

		//------------------------------------------------------------------
		
		addElemItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addTreeNode(false);
			}
		});
		addAttrItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addTreeNode(true);
			}
		});

		deleteOneItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteOneTreeNode();
			}
		});
		deleteAllItems.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteAllTreeNodes();
			}
		});

		editItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editTreeNode();
			}
		});

		// Built last, with the sheet as its owner.
		editDialog = new NameEdittingDialog(sheet);
	}// end of initialize()

	@Override
	public void show(Component invoker, int x, int y) {
		// An attribute takes no children, so for an attribute selection the Add submenu is hidden
		// and Paste disabled; otherwise Paste is enabled only when something has been copied.
		DefaultMutableTreeNode selectNode = TreeOperator.getSelectedTreeNode(sheet);
		if (TreeOperator.isAttributeNode(selectNode)) {
			addMenu.setVisible(false);
			
			pasteItem.setEnabled(false);
		}
		else {
			if (copyNode == null) {
				pasteItem.setEnabled(false);
			}
			else {
				pasteItem.setEnabled(true);
			}			
			addMenu.setVisible(true);
		}
		
		super.show(invoker, x, y);
	}// end of show()


	private String getNewNodeName(boolean isAttribute) {
		// Starts from the base name and appends _1, _2 and so on until no child of the selected
		// node has that name; e.g. with children named base and base_1 already present, the result
		// is base_2.
		int suffix = 0;
		
		String baseNodeName = null;
		if (isAttribute) {
			baseNodeName = NEW_ATTR_NAME;
		}
		else {
			baseNodeName = NEW_ELEM_NAME;
		}
		
		DefaultMutableTreeNode selectNode = TreeOperator.getSelectedTreeNode(sheet);

		String newNodeName = baseNodeName;
		while (TreeOperator.existsSameNameChildren(selectNode, newNodeName)) {
			suffix++;
			newNodeName = baseNodeName + "_" + suffix;
		}
		
		return newNodeName;
	}// end of getNewNodeName()


	/**
	 * If selected is an Element, add a new <code>DefaultMutableTreeNode</code>
	 * to the JTree, it will show a notice if the entered name is empty or an
	 * attribute with the same name exists. If selected is an Attribute, show
	 * a notice that no child can be added.
	 */
	private void addTreeNode(boolean isAttribute) {
		//		 get the tree selected node
		DefaultMutableTreeNode selectNode = TreeOperator.getSelectedTreeNode(
				sheet);

		if (TreeOperator.isAttributeNode(selectNode)) {
			showAddToAttributeDialog();
		}
		else {
			// The node checked for an attribute-name clash depends on whether the selected element
			// already has children.
			int childCount = selectNode.getChildCount();
			DefaultMutableTreeNode targetNode = null;
			
			if (childCount > 0) {
				//if it has children, check the attribute name against the first one
				targetNode = (DefaultMutableTreeNode)selectNode.getFirstChild();
			}
			else {
				targetNode = selectNode;
			}
			
			// Offers a unique default name with its text selected, so typing replaces it.
			String newName = showNameEditorDialog(getNewNodeName(isAttribute), true);

			// A null name means the dialog was cancelled or closed, and the tree is left
			// unchanged.
			if (newName == null)
				return;
			// check if name is empty, display a message
			if (newName.equals("")) {
				showNoNameDialog(isAttribute);
				return;
			}
			if (!checkValidNodeName(newName, isAttribute))
				return;
			if (!checkAttrName(targetNode, newName))
				return;

			// The new node is added as a child of the selected element.
			TreeOperator.addTreeNode(sheet, selectNode, newName, isAttribute);
		}
	}// end of addTreeNode()

	private void showAddToAttributeDialog() {
		JOptionPane.showMessageDialog(
				sheet,
				CANNOT_ADD_CHILD_NODE,
				COMMON_TITLE_WARNING,
				JOptionPane.ERROR_MESSAGE);		
	}

	private void showNoNameDialog(boolean isAttr) {
		String message = null;
		if (isAttr) {
			message = NO_ATTR_NAME;
		}
		else {
			message = NO_ELEM_NAME;
		}

		JOptionPane.showMessageDialog(sheet, message, COMMON_TITLE_WARNING,
				JOptionPane.ERROR_MESSAGE);
	}// end of showNoNameDialog()


	/**
	 * The flag is passed straight through, so true enables both Add items and false disables them.
	 */
	void disableAddMenu(boolean enable) {
		addElemItem.setEnabled(enable);
		addAttrItem.setEnabled(enable);
	}// end of disableAddMenu()

	/**
	 * Delete a <code>DefaultMutableTreeNode</code> from the JTree. If the
	 * selected is the root, it shows a notice. If it has link data, it will
	 * show a notice too.
	 */
	private void deleteOneTreeNode() {
		DefaultMutableTreeNode selectNode = TreeOperator.getSelectedTreeNode(
				sheet);

		// The root can never be removed this way.
		if (selectNode.isRoot() == false) {

			// The node is removed only when hasMappedDataAllChildren reports no mapped data;
			// otherwise the user is told to delete its link first.
			if (!TreeOperator.hasMappedDataAllChildren(selectNode))
				TreeOperator.removeTreeNode(sheet, selectNode);
			else
				showExistsMappedDataDialog();
		}
		else {
			showRemoveRootDialog();
		}
	}// end of deleteOneTreeNode()


	private void showExistsMappedDataDialog() {
		JOptionPane.showMessageDialog(sheet, CANNOT_DELETE_TREE_NODE + "\n" +
					DELETE_ITS_LINK_FIRST, COMMON_TITLE_WARNING,
				JOptionPane.ERROR_MESSAGE);
	}// end of showExistsMappedDataDialog()


	private void showRemoveRootDialog() {
		JOptionPane.showMessageDialog(
				sheet,
				CAN_NOT_REMOVE_ROOT,
				COMMON_TITLE_WARNING,
				JOptionPane.ERROR_MESSAGE);
	}// end of showRemoveRootDialog()


	/**
	 * Delete ALL DefaultMutableTreeNodes on the JTree. If it has link refs
	 * under a node, it will pop up a message to delete its link first.
	 */
	private void deleteAllTreeNodes() {
		
		DefaultMutableTreeNode rootNode = TreeOperator.getRootNode(sheet);

		// The mapping check runs before asking and again after the user confirms, so deletion goes
		// ahead only if no mapped data is found at the moment of the answer.
		if (TreeOperator.hasMappedDataAllChildren(rootNode)) showExistsMappedDataDialog();

		else {
			// Index 0 is the Yes option; No returns 1 and closing the dialog returns
			// JOptionPane.CLOSED_OPTION (-1), and both leave the tree alone.
			if (poupuWarningDialog() == 0) {
				
				if (TreeOperator.hasMappedDataAllChildren(rootNode))
					JOptionPane.showMessageDialog(sheet, CANNOT_DELETE_TREE_NODE + "\n" +
							DELETE_ITS_LINK_FIRST, COMMON_TITLE_WARNING,
						JOptionPane.ERROR_MESSAGE);

				else {
					// The node returned by removeAllChildrenNodes replaces the local root
					// reference and is then renamed to the default root name.
					rootNode = TreeOperator.removeAllChildrenNodes(sheet, rootNode);
					TreeOperator.setNodeName(sheet, rootNode, Res
							.getString(Res.SWING_TREE_ROOT));
				}
			}
		}// END OF ELSE
	}// end of deleteAllTreeNodes()


	private int poupuWarningDialog() {
		// The order of this array sets the return values: 0 for Yes, 1 for No, with Yes as the
		// default.
		Object[] options = {
			COMMON_ANSWER_YES, COMMON_ANSWER_NO
		};
		return new JOptionPane().showOptionDialog(sheet, DELETE_ALL_TREE_NODES,
				COMMON_TITLE_WARNING, 
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null, options, options[0]);
	}


	/**
	 * Places the dialog at popupPoint and pre-fills it with the model's or string's toString, or
	 * with empty text for anything else. Because the dialog is modal, show blocks until it is
	 * disposed. The result is null on Cancel or window close; otherwise it is the field text,
	 * which may be empty.
	 */
	private String showNameEditorDialog(Object obj, boolean select) {
		
		editDialog.setLocation(popupPoint);
		if (obj instanceof InfTreeDataModel){
			editDialog.getNameField().setText(obj.toString());
		}
		
		
		else if (obj instanceof String) {
			editDialog.getNameField().setText(obj.toString());
		}
		else {
			editDialog.getNameField().setText("");
		}
		
		if (select) editDialog.getNameField().selectAll();
		
		editDialog.show();

		if (editDialog.isCanceled()) {
			return null;
		}
		
		return editDialog.getNameField().getText();
	}


	private void editTreeNode() {
		// get the tree selected node
		DefaultMutableTreeNode selectNode = TreeOperator.getSelectedTreeNode(
				sheet);

		// Every selected node's user object is expected to be an InfTreeDataModel; the cast throws
		// ClassCastException otherwise.
		InfTreeDataModel model = (InfTreeDataModel)selectNode.getUserObject();
		
		// Pre-fills the current name without selecting it.
		String newName = showNameEditorDialog(model, false);
		
		if (newName == null)
			return;
		// check if name is empty, display a message
		if (newName.equals("")) {
			showNoNameDialog(model.isAttribute());
			return;
		}
		else if (newName.equals(model.getNodeName())) {
			return;
		}

		if (!checkValidNodeName(newName, model.isAttribute()))
			return;
		// Unlike addTreeNode, the clash check runs against the selected node itself.
		if (!checkAttrName(selectNode, newName))
			return;

		TreeOperator.setNodeName(sheet, selectNode, newName);
	}// end of editTreeNode()


	
	/**
	 * Accepts any name that is neither null nor empty.
	 */
	private boolean checkValidNodeName(String newName, boolean isAttribute) {
		if (newName == null) {
			return false;
		}
		
		if (newName.equals("")) {
			return false;
		}

		return true;
	}// end of checkValidNodeName()


	/**
	 * Delegates the clash test to TreeOperator; on a clash it shows a warning naming the conflict
	 * and returns false, which stops the caller.
	 */
	private boolean checkAttrName(DefaultMutableTreeNode node,
	                             String name) {

		
		if (TreeOperator.existsSameAttributeName(node, name)) {
			showSameAttributeNameDialog(sheet, name);
			return false;
		}

		return true;
	}// end of checkAttrName()


	private void showIllegalElementNameDialog(AdpWizardSheetPanel sheet,
	                                         String name) {
		
		JOptionPane.showMessageDialog(sheet, Res.getString(
				Res.SWING_DIALOG_ILLEGAL_ELEMENT_NAME, new String[] {
				name
			}), 
			COMMON_TITLE_WARNING,
			JOptionPane.ERROR_MESSAGE);
	}


	private void showIllegalAttributeNameDialog(AdpWizardSheetPanel sheet,
	                                           String name) {
		
		JOptionPane.showMessageDialog(sheet, Res.getString(
				Res.SWING_DIALOG_ILLEGAL_ATTR_NAME, new String[] {
				name
			}), 
			COMMON_TITLE_WARNING,
			JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * The name is substituted as the only argument of the resource message.
	 */
	private void showSameAttributeNameDialog(AdpWizardSheetPanel sheet,
	                                        String name) {
		
		JOptionPane.showMessageDialog(sheet, Res.getString(
				Res.SWING_SAME_AS_THE_ATTRBUTE_NAME, new String[] {
				name
			}), 
			COMMON_TITLE_WARNING,
			JOptionPane.ERROR_MESSAGE);
	}
	
	
	private void copyTreeNodes() {
		// get the tree selected node
		DefaultMutableTreeNode node = TreeOperator.getSelectedTreeNode(
				sheet);
		
		// Any previous copy is replaced by a clone of the current selection.
		copyNode = TreeOperator.cloneNode(node);
	}// end of copyTreeNodes()
	
	
	private void pasteTreeNodes() {
		if (copyNode != null) {
			
			DefaultMutableTreeNode selected = TreeOperator.getSelectedTreeNode(
					sheet);
			
			// An attribute is pasted only if no attribute of the same name exists, checked against
			// the target's first child when it has one, the same rule addTreeNode follows.
			if (TreeOperator.isAttributeNode(copyNode)) {
				if (selected.getChildCount() > 0) {
					InfTreeDataModel model = (InfTreeDataModel)copyNode.getUserObject();
					String name = model.getNodeName();
					DefaultMutableTreeNode first = (DefaultMutableTreeNode)selected.getFirstChild();
					if (TreeOperator.existsSameAttributeName(first, name)) {
						showSameAttributeNameDialog(sheet, name);
						return;
					}
				}				
			}
						
			// Each paste works on a fresh deep copy, so copyNode itself is never inserted and can
			// be pasted again.
			DefaultMutableTreeNode clone = TreeOperator.deepCopyNode(copyNode);
			// The mapped data is cleared so the pasted nodes carry no links from the source.
			clearMappingData(clone);
			
			TreeOperator.addTreeNode(sheet, selected, clone);
		}
	}// end of pasteTreeNodes()
		
	
	/**
	 * Walks the subtree in preorder, starting with the node itself, and sets each node's mapped
	 * data to null. Every user object must be an AbstractTreeDataModel, or the cast throws
	 * ClassCastException.
	 */
	private void clearMappingData(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		
		Enumeration enumration = node.preorderEnumeration();
		
		while (enumration.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)enumration.nextElement();
			AbstractTreeDataModel m = (AbstractTreeDataModel)n.getUserObject();
			m.setMappedData(null);
		}
		
	}

	/**
	 * This class handles the editing of the selected
	 * Node's name.
	 */
	protected class NameEdittingDialog
			extends JDialog
			implements ComponentListener {
		private JTextField nameField;
		/**
		 * True only after Cancel or a window close; OK and Enter leave it false.
		 */
		private boolean isCanceled;

		NameEdittingDialog(AdpWizardSheetPanel sheet) {
			super(sheet);
			Container c = getContentPane();

			c.setLayout(new BorderLayout());
			// The dialog has a fixed size of 200 by 85 pixels and cannot be resized.
			setSize(200, 85);
			setTitle(POPUP_DIALOG_LABEL_NAME);
			setResizable(false);

			setModal(true);
			isCanceled = false;

			nameField = new JTextField(8);
			c.add(nameField, BorderLayout.NORTH);

			JPanel btnPanel = new JPanel();
			// OK and Cancel buttons without margins
			Insets margin = new Insets(0, 0, 0, 0);
			JButton okButton = new JButton(UIManager.getString(
					"OptionPane.okButtonText"));
			okButton.setMargin(margin);
			btnPanel.add(okButton);

			JButton cancelButton = new JButton(UIManager.getString(
					"OptionPane.cancelButtonText"));
			cancelButton.setMargin(margin);
			btnPanel.add(cancelButton);

			c.add(btnPanel, BorderLayout.SOUTH);

			// Pressing Enter in the field acts like OK.
			nameField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag is set before dispose, so it is already true when the blocked show
					// call returns to the caller.
					isCanceled = true;
					dispose();
				}
			});

			// this is to verify whether the dialog is canceled or not.
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					isCanceled = true;
				}
			});

			// Listening to its own component events is what lets componentShown move focus to the
			// field.
			super.addComponentListener(this);
		}// end of NameEdittingDialog constructor


		public void show() {
			// Reset on every showing, because the same instance is reused and a previous cancel
			// would otherwise carry over.
			isCanceled = false;
			super.show();
		}

		boolean isCanceled() {
			return isCanceled;
		}

		void setDialogLocation() {
			this.setLocation(popupPoint);
		}// end of setDialogLocation()

		JTextField getNameField() {
			return this.nameField;
		}// end of getNameField()


		public void componentHidden(ComponentEvent e) {
		}// end of componentHidden()


		public void componentMoved(ComponentEvent e) {
		}// end of componentMoved()


		public void componentResized(ComponentEvent e) {
		}// end of componentResized()


		public void componentShown(ComponentEvent e) {
			// Focus goes to the name field on each showing, so the user can type at once.
			nameField.requestFocus();
			nameField.requestFocus();
			
		}// end of componentShown()

	}// end of class NameEdittingDialog


}// end of class WizardPopupMenu
