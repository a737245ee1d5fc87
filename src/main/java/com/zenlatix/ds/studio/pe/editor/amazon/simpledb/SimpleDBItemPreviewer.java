/*
 * Lets the user pick a domain and an item from lists fetched through the property value holder,
 * shows that item's attribute names in a one-column table, and on Finish writes those names back
 * to the holder. Control runs as a chain of combo-box events. Building the panels creates the
 * fields. Loading domains and then selecting one fires the domain listener, which refills the item
 * list. Adding or choosing an item fires the item listener, which reloads the attribute table.
 * Every remote call goes through ConstraintUtil.invoke by method name and turns a failure into an
 * error dialog plus a null result.
 */
package com.zenlatix.ds.studio.pe.editor.amazon.simpledb;

import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class SimpleDBItemPreviewer extends XDialog {

    private final StudioService studioService;

    private final PropertyValueHolder valueHolder;

    private final String currentDomainName;

    private JComboBox domainNameField;

    private JComboBox itemNameField;

    private AttributesTable attributesTable;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * The owner is the studio's current internal frame; all widgets and data are set up before the
     * constructor returns.
     */
    public SimpleDBItemPreviewer(final StudioService studioService, final PropertyValueHolder valueHolder, final String currentDomainName) throws Exception {
        super(studioService.getCurrentInternalFrame(), Messages.getString("SimpleDBItemPreviewer.dialog.title")); //$NON-NLS-1$
        this.studioService = studioService;
        this.valueHolder = valueHolder;
        this.currentDomainName = currentDomainName;
        initGUI();
    }

    /**
     * createMainPanel must run first, because it creates the combo boxes and the table that the
     * later steps fill and wire.
     */
    private void initGUI() throws Exception {
        final Container c = getContentPane();

        c.add(createMainPanel());

        final String[] domainNames = listDomains();
        // A null array means the domain lookup failed and the error was already shown, so the
        // domain list stays empty.
        if (domainNames != null) {
            for (final String domainName : domainNames) {
                domainNameField.addItem(domainName);
            }
        }
        // Listeners are attached after the domains are added and before the selection below, so
        // filling the list fires nothing, but the explicit selection runs the domain listener and
        // loads that domain's items.
        addActionListener();
        // A non-empty current domain is preferred; otherwise the first domain is chosen. With no
        // domains at all nothing is selected and the item list stays empty.
        if (this.currentDomainName != null && this.currentDomainName.length() != 0) {
            domainNameField.setSelectedItem(this.currentDomainName);
        } else if (domainNames != null && domainNames.length > 0) {
            domainNameField.setSelectedIndex(0);
        }

        setAutoCentering(true);
        setModal(true);
        pack();
    }

    private void addActionListener() {
        addDomainNameActionListener();
        addItemNameListener();
        addButtonListener();
    }

    /**
     * Replaces the item list whenever the domain selection changes. When the first item is added
     * to the emptied box it becomes selected, which in turn fires the item listener and loads its
     * attributes.
     */
    private void addDomainNameActionListener() {
        domainNameField.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final String selectedDomainName = (String) domainNameField.getSelectedItem();
                final String[] newItemNames = listItems(selectedDomainName);
                itemNameField.removeAllItems();
                if (newItemNames != null) {
                    for (final String itemName : newItemNames) {
                        itemNameField.addItem(itemName);
                    }
                }
            }
        });
    }

    /**
     * Fires on each item selection, or on confirming a typed name since the item box is editable.
     * It passes the current domain and item to the attribute lookup and shows the result; null
     * from a failed lookup leaves the table with zero rows.
     */
    private void addItemNameListener() {
        itemNameField.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                final String domainName = (String) domainNameField.getSelectedItem();
                final String itemName = (String) itemNameField.getSelectedItem();
                final String[] attributeNames = listAttributes(domainName, itemName);
                attributesTable.setAttributes(attributeNames);
            }
        });
    }

    private void addButtonListener() {
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ev) {
                finish();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });
    }

    private JPanel createMainPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Rows are a 10dlu top gap, domain panel, 3dlu gap, item panel, 3dlu gap, the attribute
        // table (the only row that grows), then the buttons.
        final FormLayout layout = new FormLayout("pref:grow", "10dlu, pref, 3dlu, pref, 3dlu, f:pref:grow, pref"); //$NON-NLS-1$
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(createDomainNamePanel(), cc.xy(1, 2));
        builder.add(createItemNamePanel(), cc.xy(1, 4));
        builder.add(createAttributesTablePanel(), cc.xy(1, 6));
        builder.add(createButtonPanel(), cc.xy(1, 7));

        // Fixed 10-pixel struts give left and right margins around the form.
        panel.add(Box.createHorizontalStrut(10));
        panel.add(builder.getPanel());
        panel.add(Box.createHorizontalStrut(10));
        return panel;
    }

    private JPanel createDomainNamePanel() {
        domainNameField = new JComboBox();

        final FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "pref:none"); //$NON-NLS-1$
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(Messages.getString("SimpleDBItemPreviewer.label.domain.name")), cc.xy(2, 1)); //$NON-NLS-1$
        builder.add(domainNameField, cc.xy(4, 1));
        final JPanel panel = builder.getPanel();
        // The titled border with 5-pixel padding becomes the outer border, and the builder's own
        // border is kept as the inner one.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.getString("SimpleDBItemPreviewer.border.domain.name.title")), //$NON-NLS-1$
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), panel.getBorder()));
        return panel;
    }

    private JPanel createItemNamePanel() {
        itemNameField = new JComboBox();
        // Editable so the user can enter an item name that is not in the fetched list.
        itemNameField.setEditable(true);

        final FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "pref:none"); //$NON-NLS-1$
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(Messages.getString("SimpleDBItemPreviewer.label.item.name")), cc.xy(2, 1)); //$NON-NLS-1$
        builder.add(itemNameField, cc.xy(4, 1));
        final JPanel panel = builder.getPanel();

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.getString("SimpleDBItemPreviewer.border.item.name.title")), //$NON-NLS-1$
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), panel.getBorder()));
        return panel;
    }

    private JPanel createAttributesTablePanel() {
        attributesTable = new AttributesTable();
        final JScrollPane scrollPane = new JScrollPane(attributesTable);
        // Keeps the scroll pane's natural width but fixes its preferred height at 250 pixels, so
        // pack() leaves room for the table.
        scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, 250));

        final FormLayout layout = new FormLayout("pref:grow", "f:pref:grow"); //$NON-NLS-1$ //$NON-NLS-2$
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(scrollPane, cc.xy(1, 1));

        final JPanel panel = builder.getPanel();

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.getString("SimpleDBItemPreviewer.border.title.attribute.list")), //$NON-NLS-1$
                BorderFactory.createEmptyBorder(5, 10, 5, 10)), panel.getBorder()));

        return panel;
    }

    private JPanel createButtonPanel() {
        okButton = new JButton(Messages.getString("SimpleDBItemPreviewer.button.label.finish")); //$NON-NLS-1$
        okButton.setMnemonic('F');

        cancelButton = new JButton(Messages.getString("SimpleDBItemPreviewer.button.label.cancel")); //$NON-NLS-1$
        cancelButton.setMnemonic('C');

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
        panel.setBorder(new EmptyBorder(5, 0, 5, 0));
        return panel;
    }

    /**
     * Reshapes the one-dimensional name list into an n-by-1 array, for example {"a","b"} becomes
     * {{"a"},{"b"}}. If the table holds no names, nothing is written. The dialog closes in either
     * case.
     */
    private void finish() {
        final String[] attributes = this.attributesTable.getAttributes();
        if (attributes != null && attributes.length > 0) {
            final String[][] parameters = new String[attributes.length][1];
            for (int i = 0, length = attributes.length; i < length; i++) {
                parameters[i][0] = attributes[i];
            }
            setAttributes(parameters);
        }
        dispose();
    }

    /**
     * Each lookup below has the same form: invoke the named method on the value holder with the
     * given parameter types. If it throws, show a localized error dialog and return null, which
     * callers treat as an empty list.
     */
    private String[] listDomains() {
        String[] domains = null;
        try {
            domains = (String[]) ConstraintUtil.invoke(valueHolder, "listDomains", new Class[0], new Object[0]); //$NON-NLS-1$
        } catch (final Exception e) {
            this.studioService.showErrorMessageDialog(
                    Messages.getString("SimpleDBItemPreviewer.error.dialog.retrieve.domain.title"), Messages.getString("SimpleDBItemPreviewer.error.dialog.retrieve.domain.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return domains;
    }

    private String[] listItems(final String domainName) {
        String[] items = null;
        try {
            items = (String[]) ConstraintUtil.invoke(valueHolder, "listItems",//$NON-NLS-1$
                    new Class[] { String.class }, new Object[] { domainName });
        } catch (final Exception e) {
            this.studioService.showErrorMessageDialog(Messages.getString("SimpleDBItemPreviewer.error.dialog.select.domain.title"),//$NON-NLS-1$
                    Messages.getString("SimpleDBItemPreviewer.error.dialog.select.domain.message"), e); //$NON-NLS-1$
        }
        return items;
    }

    private String[] listAttributes(final String domainName, final String itemName) {
        String[] attributes = null;
        try {
            attributes = (String[]) ConstraintUtil.invoke(valueHolder, "listAttributes",//$NON-NLS-1$
                    new Class[] { String.class, String.class }, new Object[] { domainName, itemName });
        } catch (final Exception e) {
            this.studioService.showErrorMessageDialog(Messages.getString("SimpleDBItemPreviewer.error.dialog.select.item.title"), Messages.getString("SimpleDBItemPreviewer.error.dialog.select.item.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return attributes;
    }

    /**
     * Failures are reported in a dialog and not rethrown, so finish() still disposes the dialog
     * afterwards.
     */
    private void setAttributes(final String[][] attributes) {
        try {
            ConstraintUtil.invoke(valueHolder, "setAttributes",//$NON-NLS-1$
                    new Class[] { String[][].class }, new Object[] { attributes });
        } catch (final Exception e) {
            this.studioService.showErrorMessageDialog(Messages.getString("SimpleDBItemPreviewer.error.dialog.configure.attribute.list.title"), Messages.getString("SimpleDBItemPreviewer.error.dialog.configure.attribute.list.message"), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * A one-column table whose rows are the attribute names held in the inner model.
     */
    private class AttributesTable extends JTable {

        private final AttributesTableModel model = new AttributesTableModel();

        public AttributesTable() {
            setModel(model);
        }

        private void setAttributes(final String[] attributes) {
            model.setAttributes(attributes);
        }

        private String[] getAttributes() {
            return model.getAttributes();
        }

        private class AttributesTableModel extends AbstractTableModel {

            /**
             * Null until the first lookup. Replaced, not copied, by setAttributes.
             */
            private String[] attributes;

            /**
             * @return the attributes
             */
            private String[] getAttributes() {
                return attributes;
            }

            /**
             * @param attributes the attributes to set
             */
            private void setAttributes(final String[] attributes) {
                this.attributes = attributes;
                // Tells the table that row count and contents may both have changed, so it
                // repaints from scratch.
                fireTableDataChanged();
            }

            @Override
            public Object getValueAt(final int row, final int column) {
                // Only the row index matters because there is one column. Rows exist only while
                // attributes is non-null, since getRowCount returns 0 for null.
                return this.attributes[row];
            }

            @Override
            public void setValueAt(final Object aValue, final int row, final int column) {
                this.attributes[row] = (String) aValue;
            }

            @Override
            public int getRowCount() {
                return this.attributes == null ? 0 : this.attributes.length;
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(final int column) {
                return Messages.getString("SimpleDBItemPreviewer.column.attribute.list.name");//$NON-NLS-1$
            }

        }
    }
}
