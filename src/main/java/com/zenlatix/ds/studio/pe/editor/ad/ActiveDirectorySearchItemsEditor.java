/*
 * Lets the user split a fixed set of search item names between a hidden list and a shown list,
 * then writes that choice back to the property. The constructor parses the constraint's current
 * and default values, each of the form "names:indexes", into itemNames, settingItems and
 * defaultItems, and then builds the two list panes and the footer from that state. The add, delete
 * and default buttons only change settingItems and call setListData() to rebuild both lists. OK
 * serialises settingItems back into the same format and hands it to the constraint and the value
 * holder.
 */
package com.zenlatix.ds.studio.pe.editor.ad;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.internal.ActiveDirectoryConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class ActiveDirectorySearchItemsEditor extends AbstractSearchItemsEditor {
	
	private static final String ADD_BUTTON = "ADD_BUTTON";
	
	private static final String DELETE_BUTTON = "DELETE_BUTTON";
	
	private static final String ADD_ALL_CHECKBOX = "ADD_ALL_CHECKBOX";
	
	private static final String DELETE_ALL_CHECKBOX = "DELETE_ALL_CHECKBOX";
	
	/**
	 * DIVIDER splits the names part from the indexes part, and SEPARATOR splits entries within
	 * each part.
	 */
	private static final String DIVIDER = ":";
	
	private static final String SEPARATOR = ",";
	
	private final PropertyValueHolder valueHolder;
	
	/**
	 * Item names in the order they appear in the setting value; a name's position here is the
	 * index used in settingItems, defaultItems and the written value.
	 */
	private String[] itemNames;
	
	/**
	 * settingItems[i] is true when item i belongs in the shown list and false when it belongs in
	 * the hidden list; its length always equals itemNames.length.
	 */
	private boolean[] settingItems;
	
	/**
	 * Flags that the default button copies into settingItems, read by index for each entry of
	 * itemNames.
	 */
	private boolean[] defaultItems;
	
	private final JList hiddenList = new JList<String>();
	
	private final JList showList = new JList<String>();
	
	private final DefaultListModel hiddenModel = new DefaultListModel<String>();
	
	private final DefaultListModel showModel = new DefaultListModel<String>();
	
	private final JCheckBox addAllCheckBox = new JCheckBox(
			Messages.getString("ActiveDirectorySearchItemsWizard.AddAllCheckBox.Label"));
	
	private final JCheckBox deleteAllCheckBox = new JCheckBox(
			Messages.getString("ActiveDirectorySearchItemsWizard.DeleteAllCheckBox.Label"));
	
	private final JButton addButton = new JButton(
			Messages.getString("ActiveDirectorySearchItemsWizard.AddButton.Label"));
	
	private final JButton deleteButton = new JButton(
			Messages.getString("ActiveDirectorySearchItemsWizard.DeleteButton.Label"));
	
	/**
	 * Created in getButtonPanel after both list panes are built, so it is still null during the
	 * first setListData calls, which then leave it alone.
	 */
	private JButton okButton;
	
	private ActiveDirectorySearchItemsEditor(final Services services, final DataSpiderInternalFrame parent,
			final PropertyValueHolder valueHolder) throws Exception {
		super(services, parent, valueHolder);
		this.valueHolder = valueHolder;
		// Both parses must come before the panes are built, because the pane builders call
		// setListData, which reads settingItems and itemNames.
		parseSettingItemValue();
		parseDefaultItemValue();
		Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createWizardPane(), BorderLayout.CENTER);
        contentPane.add(createFooterButtonPane(), BorderLayout.SOUTH);
	}
	
	public static ActiveDirectorySearchItemsEditor createWizard(final Services services,
			final DataSpiderInternalFrame parent, final PropertyValueHolder valueHolder) throws Exception {
		return new ActiveDirectorySearchItemsEditor(services, parent, valueHolder);
	}

	private void parseSettingItemValue() throws Exception {
		final ActiveDirectoryConstraint constraint = (ActiveDirectoryConstraint) valueHolder.getConstraint();
		final String settingItemValue = constraint.getSettingItemValue();
		// Only the first colon splits the value, e.g. "A,B,C:0,2" gives the names "A,B,C" and the
		// indexes "0,2"; a value without any colon throws InvalidPropertyConfigurationException.
		final int p = settingItemValue.indexOf(DIVIDER);
		if (p < 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ActiveDirectorySearchItemsWizard.InvalidSetSearchItemValue"));
		}
		final String names = settingItemValue.substring(0, p);
		final String settingItemIndexes = settingItemValue.substring(p + 1, settingItemValue.length());
		final StringTokenizer stNames = new StringTokenizer(names, SEPARATOR);
		// StringTokenizer skips empty tokens, so "A,,B" yields two names and index 1 refers to B.
		itemNames = new String[stNames.countTokens()];
		for (int i = 0; stNames.hasMoreTokens(); i++) {
			itemNames[i] = stNames.nextToken();
		}
		settingItems = new boolean[itemNames.length];
		int count = 0;
		final StringTokenizer stSettingItems = new StringTokenizer(settingItemIndexes, SEPARATOR);
        while (stSettingItems.hasMoreTokens()) {
        	final String sIndex = stSettingItems.nextToken();
        	// Each index marks its item as shown, so "A,B,C:0,2" gives {true,false,true}. A
        	// non-numeric token throws NumberFormatException, an index at or past the name count
        	// throws ArrayIndexOutOfBoundsException, and a repeated index sets the same flag
        	// again. An empty indexes part leaves every item hidden.
        	final int index = Integer.parseInt(sIndex);
        	settingItems[index] = true;
        	count++;
        }
	}
	
	private void parseDefaultItemValue() throws Exception {
		final ActiveDirectoryConstraint constraint = (ActiveDirectoryConstraint) valueHolder.getConstraint();
		final String defaultItemValue = constraint.getDefaultItemValue();
		final int p = defaultItemValue.indexOf(DIVIDER);
		if (p < 0) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ActiveDirectorySearchItemsWizard.InvalidSetSearchItemValue"));
		}
		final String names = defaultItemValue.substring(0, p);
		final String defaultItemIndexes = defaultItemValue.substring(p + 1, defaultItemValue.length());
		final StringTokenizer stNames = new StringTokenizer(names, SEPARATOR);
		// Sized from the name count of the default value rather than from itemNames; its indexes
		// follow the same format and throw the same exceptions as the setting value.
		defaultItems = new boolean[stNames.countTokens()];
		final StringTokenizer stDefaultItems = new StringTokenizer(defaultItemIndexes, SEPARATOR);
		int i = 0;
		while (stDefaultItems.hasMoreTokens()) {
			final String sIndex = stDefaultItems.nextToken();
			final int index = Integer.parseInt(sIndex);
			defaultItems[index] = true;
			i++;
		}
	}
	
	/**
	 * Hidden pass first, shown pass last, so the OK state chosen by the shown pass is the one that
	 * stays.
	 */
	private void setListData() {
		setListData(false);
		setListData(true);
	}
        
	/**
	 * isShowItem picks the model, list, select-all box and move button to refresh: true for the
	 * shown side, false for the hidden side. The model is emptied and refilled, in itemNames
	 * order, with the names whose flag equals isShowItem. For example, names A,B,C with flags
	 * {true,false,true} put A and C in the shown list and B in the hidden list.
	 */
	private void setListData(final boolean isShowItem) {
		int count = 0;
		final DefaultListModel model = isShowItem ? showModel : hiddenModel;
		final JList list = isShowItem ? showList : hiddenList;
		final JCheckBox chechBox = isShowItem ? deleteAllCheckBox : addAllCheckBox;
		final JButton button = isShowItem ? deleteButton : addButton;
		model.removeAllElements();
		final int length = settingItems.length;
		for (int i = 0; i < length; i++) {
			if (settingItems[i] == isShowItem) {
				count++;
			}
		}
		if (count > 0) {
			final int addLength = settingItems.length;
			for (int i = 0; i < addLength; i++) {
				if (settingItems[i] == isShowItem) {
					model.addElement(itemNames[i]);
				}
			}
		}
		list.setModel(model);
		// Refilling the model drops the list's selection, so the select-all box is unchecked; it
		// and the move button are disabled when the list is empty.
		chechBox.setSelected(false);
		chechBox.setEnabled(count > 0);
		button.setEnabled(count > 0);
		// OK is disabled only by a shown-side pass that finds no items; a hidden-side pass always
		// enables it.
		if (okButton != null) {
			if (isShowItem && count == 0) {
				okButton.setEnabled(false);
			} else {
				okButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Hidden items go on the left and shown items on the right; each side fills its own list as it
	 * is created.
	 */
	private JSplitPane createWizardPane() {
		final JSplitPane wizardPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		wizardPane.setDividerSize(DIVINDER_SIZE_MIDDLE);
		wizardPane.setResizeWeight(DEFAULT_RESIZE_WEIGHT);
		wizardPane.setContinuousLayout(true);
		wizardPane.setLeftComponent(createHiddenItemPane());
		wizardPane.setRightComponent(createShowItemPane());
		wizardPane.setBorder(BorderFactory.createEtchedBorder());
		return wizardPane;
	}
	
	/**
	 * The left side holds the hidden list above its select-all box and add button, each of which
	 * is tagged with an action command so one shared listener class can serve both sides.
	 */
	private JSplitPane createHiddenItemPane() {
		setListData(false);
		final JScrollPane scrollPane = new JScrollPane(hiddenList);
		scrollPane.setPreferredSize(new Dimension(DEFAULT_LIST_WIDTH, DEFAULT_LIST_HEIGHT));
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
        addAllCheckBox.setActionCommand(ADD_ALL_CHECKBOX);
        addAllCheckBox.addActionListener(new SelectAllActionListener());
        addButton.setActionCommand(ADD_BUTTON);
        addButton.addActionListener(new MoveItemActionListener());
        addButton.setMnemonic('I');
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(addAllCheckBox);
        buttonPanel.add(Box.createVerticalStrut(20));
        buttonPanel.add(addButton);
        final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        pane.setDividerSize(DIVINDER_SIZE_SMALL);
		pane.setResizeWeight(LIST_RESIZE_WEIGHT);
		pane.setContinuousLayout(true);
		pane.setTopComponent(scrollPane);
		pane.setBottomComponent(buttonPanel);
		pane.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("ActiveDirectorySearchItemsWizard.HiddenItems.Label")));
		return pane;
	}
	
	/**
	 * Mirrors the left side for the shown list, with the delete-all box and the delete button.
	 */
	private JSplitPane createShowItemPane() {
		setListData(true);
		final JScrollPane scrollPane = new JScrollPane(showList);
		scrollPane.setPreferredSize(new Dimension(DEFAULT_LIST_WIDTH, DEFAULT_LIST_HEIGHT));
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
        deleteAllCheckBox.setActionCommand(DELETE_ALL_CHECKBOX);
        deleteAllCheckBox.addActionListener(new SelectAllActionListener());
        deleteButton.setActionCommand(DELETE_BUTTON);
        deleteButton.addActionListener(new MoveItemActionListener());
        deleteButton.setMnemonic('D');
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(deleteAllCheckBox);
        buttonPanel.add(Box.createVerticalStrut(20));
        buttonPanel.add(deleteButton);
        final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        pane.setDividerSize(DIVINDER_SIZE_SMALL);
		pane.setResizeWeight(LIST_RESIZE_WEIGHT);
		pane.setContinuousLayout(true);
		pane.setTopComponent(scrollPane);
		pane.setBottomComponent(buttonPanel);
		pane.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("ActiveDirectorySearchItemsWizard.ShowItems.Label")));
		return pane;
	}
        
	/**
	 * Default button on the left, OK and Cancel on the right. This must run after
	 * createWizardPane, because getButtonPanel reads showModel to set the initial OK state.
	 */
	private JSplitPane createFooterButtonPane() {
		final JSplitPane spritPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		spritPane.setDividerSize(DIVINDER_SIZE_NONE);
		spritPane.setResizeWeight(DEFAULT_RESIZE_WEIGHT);
		spritPane.setContinuousLayout(true);
		spritPane.setLeftComponent(getDefaultSettingButtonPanel());
        spritPane.setRightComponent(getButtonPanel());
		spritPane.setBorder(BorderFactory.createEtchedBorder());
		return spritPane;
	}
        
	private JPanel getDefaultSettingButtonPanel() {
		// Fixed width BUTTON_WIDTH_LARGE, keeping the height from the look and feel.
		final JButton dummyButton = new JButton(new DefaultSettingAction()) {
			@Override
			public Dimension getPreferredSize() {
				final Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_LARGE, pref.height);
			}
		};
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(dummyButton);
		return panel;
	}
	
	private JPanel getButtonPanel() {
		okButton = new JButton(new OKAction()) {
                        @Override
			public Dimension getPreferredSize() {
				final Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
			}
		};
		// Same rule as setListData: OK starts enabled only if the shown list has items.
		okButton.setEnabled(showModel.getSize() > 0);
        final JButton cancelButton = new JButton(new CancelAction()) {
        	@Override
			public Dimension getPreferredSize() {
				final Dimension pref = super.getPreferredSize();
				return new Dimension(BUTTON_WIDTH_SMALL, pref.height);
			}
		};
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
        panel.add(Box.createHorizontalStrut(12));
        return panel;
	}
	
	/**
	 * Checking the box selects every row of its list and unchecking clears the selection; the
	 * ADD_ALL_CHECKBOX command picks the hidden side, and any other command picks the shown side.
	 */
	private  class SelectAllActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			final AbstractButton abButton = (AbstractButton) e.getSource();
			final JCheckBox chechBox = ADD_ALL_CHECKBOX.equals(abButton.getActionCommand())
					? addAllCheckBox : deleteAllCheckBox;
			final JList list = ADD_ALL_CHECKBOX.equals(abButton.getActionCommand()) ? hiddenList : showList;
			final DefaultListModel model = ADD_ALL_CHECKBOX.equals(abButton.getActionCommand())
					? hiddenModel : showModel;
			list.setVisible(false);
			if (chechBox.isSelected()) {
				list.setSelectionInterval(0, model.getSize() - 1);
			} else {
				list.removeSelectionInterval(0, model.getSize() - 1);
			}
			list.setVisible(true);
		}
	}

	/**
	 * The ADD_BUTTON command sets the flags of the selected hidden items to true, and any other
	 * command sets the selected shown items to false. Each selected value is matched to the first
	 * equal entry in itemNames, so with duplicate names only the first index changes.
	 */
	private  class MoveItemActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			final AbstractButton abButton = (AbstractButton) e.getSource();
			final JList list = ADD_BUTTON.equals(abButton.getActionCommand()) ? hiddenList : showList;
			final boolean setFlag = ADD_BUTTON.equals(abButton.getActionCommand());
			final List values = list.getSelectedValuesList();
			Iterator selectedItems = values.iterator();
			while (selectedItems.hasNext()) {
				final Object value = selectedItems.next();
				final int itemLength = itemNames.length;
				for (int i = 0; i < itemLength; i++) {
					if (itemNames[i].equals(value)) {
						settingItems[i] = setFlag;
						break;
					}
				}
			}
			// Both lists are rebuilt once all flags are set, which also resets the select-all
			// boxes and the OK state.
			setListData();
		}		
	}
	
	/**
	 * Writes the value and then closes the dialog; if setUpdateValue throws, the exception is only
	 * printed and the dialog still closes.
	 */
	private class OKAction extends AbstractAction {
		private OKAction() {
			super(UIManager.getString("OptionPane.okButtonText"));
		}
		
        public void actionPerformed (final ActionEvent event) {
        	try {
	        	setUpdateValue();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            dispose();
        }
	}
	
	/**
	 * Closes without writing anything, so the edits in settingItems are discarded with the dialog.
	 */
	private class CancelAction extends AbstractAction {
		private CancelAction() {
			super(UIManager.getString("OptionPane.cancelButtonText"));
		}
		
		public void actionPerformed(final ActionEvent event) {
			dispose();
		}
	}
	
	/**
	 * Copies defaultItems into settingItems for each index of itemNames and then rebuilds both
	 * lists.
	 */
	private class DefaultSettingAction extends AbstractAction {
		private DefaultSettingAction() {
			super(Messages.getString("DEFAULT_SETTING_BUTTON"));
		}
		
		public void actionPerformed(final ActionEvent event) {
			final int itemLength = itemNames.length;
			for (int i = 0; i < itemLength; i++) {
				settingItems[i] = defaultItems[i];
			}
			setListData();
		}
	}
	
	/**
	 * Writes the same format the constructor parses: every name joined by commas, a colon, then
	 * the indexes of the shown items in ascending order. For example, names A,B,C with flags
	 * {false,true,true} give "A,B,C:1,2", and with no shown items the result is "A,B,C:".
	 */
	private void setUpdateValue() throws Exception {
		final StringBuilder names = new StringBuilder();
		int length = itemNames.length;
		for (int i = 0; i < length; i++) {
			if (names.length() != 0) {
				names.append(SEPARATOR);
			}
			names.append(itemNames[i]);
		}
		final StringBuilder setItems = new StringBuilder();
		length = settingItems.length;
		for (int i = 0; i < length; i++) {
			if (settingItems[i]) {
				if (setItems.length() != 0) {
					setItems.append(SEPARATOR);
				}
				setItems.append(String.valueOf(i));
			}
		}
		names.append(DIVIDER);
		names.append(setItems);
		final ActiveDirectoryConstraint constraint = (ActiveDirectoryConstraint) valueHolder.getConstraint();
		// The same string goes first to the constraint and then to the value holder.
		constraint.setNewValue(names.toString());
		valueHolder.actionPerformed(names.toString());
	}
	
}
