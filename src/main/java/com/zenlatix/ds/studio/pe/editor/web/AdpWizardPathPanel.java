/*
 * Builds the search and path-list pane of the wizard: a search field and execute button at the
 * top, a list of paths in the middle and a select button at the bottom. The constructor registers
 * the panel with the shared mediator and takes the viewer's text component from it. The field and
 * the button each hold their own search command over the field's text, and actionPerformed runs
 * whichever command the event source holds. Paths are added to the list without duplicates, and
 * the select button passes the chosen paths to the tree panel through the mediator.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Class for setting XML pass and get list of them. (Web version) This class is
 * described at class "wizardMediator" on the basis of "mediator"
 * 
 */

class AdpWizardPathPanel extends JPanel implements ActionListener {

	private static final String SEARCH_LABEL_NAME = Res.getString(Res.SWING_SEARCH_LABEL_NAME);
	private static final String	EXE_LABEL_NAME	 = Res.getString(Res.SWING_EXE_LABEL_NAME);
	private static final String NODE_LABEL_NAME = Res.getString(Res.SWING_NODE_LABEL_NAME);
	private static final String CPATH_LABEL_NAME  = Res.getString(Res.SWING_SELECTED_PATH_LABEL_NAME);
	private static final String SELECT_BUTTON_NAME = Res.getString(Res.SWING_PATH_SELECT_BUTTON_NAME);
	private static final String ENCODE_LABEL_NAME = Res.getString(Res.SWING_ENCODE_LABEL_NAME);

	// for search
	private WizardField searchInputField;
	private JButton searchExeButton;
	private DefaultListModel pathListModel;
	private WizardList pathList;
	private WizardButton searchButton;
	private JButton itemSelectButton;
	

	// for XML viewer operation
	private JTextComponent textComponent;
	private AdpWizardMediator mediator;
	private JComboBox encodeComboBox;
	private JComboBox backColorComboBox;
	

	AdpWizardPathPanel(AdpWizardMediator mediator) {
		this.mediator = mediator;
		// Registers before the lookup below, so other panels built later can reach this one
		// through the mediator.
		mediator.setWizardClass(AdpWizardPathPanel.class, this);
		// The viewer must already be registered with the mediator, or the next line fails on a
		// null reference.
		AdpWizardViewerPanel awvp = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);

		this.textComponent = awvp.getViewerEditor();
		initialize();
	}

	void initialize() {
		setLayout(new BorderLayout());
		add(createSearchInput(), BorderLayout.NORTH);
		add(createPanel(), BorderLayout.CENTER);
		add(createPathMovePanel(), BorderLayout.SOUTH);

	}

	private JComponent createSearchInput() {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(new JLabel(SEARCH_LABEL_NAME));
		panel.add(titlePanel, BorderLayout.NORTH);

		// The field passes this panel as its listener, so its actions arrive in actionPerformed.
		searchInputField = new WizardField(this, 28);
		// Both search controls start disabled.
		searchInputField.setEnabled(false);
		searchInputField.setCommand(new WizardSearchCommand(mediator, searchInputField));
		panel.add(searchInputField, BorderLayout.CENTER);

		searchButton = new WizardButton(this, EXE_LABEL_NAME);
		searchButton.setEnabled(false);
		// A second search command over the same field, so pressing the button and acting in the
		// field run the same search.
		searchButton.setCommand(new WizardSearchCommand(mediator, searchInputField));
		panel.add(searchButton, BorderLayout.EAST);
		return panel;
	}

	private JComponent createPanel() {
		pathListModel = new DefaultListModel();
		// The mouse adapter also receives this panel and the mediator, and list selections run a
		// WizardListSelectCommand.
		pathList = new WizardList(new WizardListMouseAdapter(this,mediator),pathListModel);
		pathList.setCommand(new WizardListSelectCommand(mediator));
		pathList.setCellRenderer(new WizardListRenderer(mediator));

		return new JScrollPane(pathList);
	}

	/**
	 * Keeps the component's font name and style and replaces only its size, then returns the same
	 * component.
	 */
	private JComponent setUpFont(JComponent comp, int size) {
		Font font = comp.getFont();
		font = new Font(font.getFontName(), font.getStyle(), size);
		comp.setFont(font);

		return comp;
	}

	private JComponent createPathMovePanel() {
		final int FONT_SIZE = 10;
		JPanel panel = new JPanel(new BorderLayout());

		// bottom-left panel
		JPanel bottomLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// bottom-right panel

		JPanel bottomRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		itemSelectButton = new JButton(SELECT_BUTTON_NAME);
		// Starts disabled.
		itemSelectButton.setEnabled(false);
		itemSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelectedItemToListForLink();
			}
		});
		bottomRightPanel.add(itemSelectButton);


		// layout
		panel.add(bottomRightPanel);
		return panel;
	}

	JButton getSearchButton() {
		return searchButton;
	}

	JButton getItemSelectButton() {
		return itemSelectButton;
	}

	private void setSelectedItemToListForLink() {
		// Swing returns an empty array rather than null when nothing is selected, so the tree
		// panel may receive zero items.
		Object[] models = pathList.getSelectedValues();
		if (models != null) {
			AdpWizardTreePanel awtp = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
			awtp.setItemToList(models);
		}
	}

	/**
	 * Adds a path only if the model does not already hold an equal one, then scrolls to it.
	 */
	void setItemToList(Object obj) {
		// This is the size before adding, so it is the index the new element takes: with 3 items,
		// the new one lands at index 3.
		int row = pathListModel.getSize();

		if (pathListModel.contains(obj) == false) {
			pathListModel.addElement(obj);

			// Skips scrolling when the list was empty before this call.
			if (row <= 0) {
				return;
			}
			pathList.ensureIndexIsVisible(row);
		}
	}

	void clearItemToList() {
		pathListModel.clear();
	}

	void clearSearchText() {
		searchInputField.setText("");
	}

	JTextComponent getInputFieldForSearch() {
		return searchInputField;
	}

	JList getPathList() {
		return pathList;
	}

	/**
	 * Only sources that carry a command are handled, and each command receives a new empty map.
	 * Any exception is shown in an error dialog owned by the sheet panel fetched from the
	 * mediator, so it does not propagate out of the event handler.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();
		if (InfCommandHolder.class.isInstance(obj)) {
			InfCommandHolder holder = (InfCommandHolder)obj;
			try {
				holder.getCommand().execute(new HashMap());
			} catch (Exception e) {
				AdpWizardSheetPanel sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
				ErrorDialog errorDialog = new ErrorDialog(sheet, 
						                                  Res.getString(Res.SWING_DIALOG_ERR),
						                                  Res.getString(Res.SWING_OPTION_MSG_DEFAULT),
						                                  e,
						                                  true);
				errorDialog.show();
			}
		}
		
	}

}
