package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dbmodel.SQLWizardResult;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a SELECT statement by choice: a database resource of the server, one of its tables and
 * the columns to read (all when none is chosen). The tables and columns are read through the
 * server's db_util_adapter. The editor opens it in mode 0 with no settings, so it always starts
 * empty.
 */
public class SQLWizard {

    private final Component parent;

    private final DataProcessingConnection connection;

    private final JComboBox<String> resources;

    private final JList<String> tables = new JList<String>();

    private final JList<String> columns = new JList<String>();

    private final JTextArea statement = new JTextArea(3, 40);

    public SQLWizard(Component parent, int mode, PropertyValueHolder valueHolder, Properties settings, Services services)
            throws Exception {
        this.parent = parent;
        StudioService service = (StudioService) services.find(StudioService.class);
        DataProcessingConnectionManager manager = service.getShell().getProxy(DataProcessingConnectionManager.class);
        connection = manager.getConnection(null);
        resources = new JComboBox<String>(DatabaseUtilAdapterConnector.getDBResourceNames(connection, manager.getGlobalResources()));
        resources.setSelectedIndex(-1);
        resources.addActionListener(e -> load(tables, null));
        tables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tables.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                load(columns, tables.getSelectedValue());
            }
        });
        columns.addListSelectionListener(e -> statement.setText(getStatement()));
        statement.setEditable(false);
    }

    /**
     * Fills the list with the tables of the chosen resource, or with the columns of the table.
     */
    private void load(JList<String> list, String table) {
        String resource = (String) resources.getSelectedItem();
        try {
            list.setListData(table == null ? DatabaseUtilAdapterConnector.getTableNames(connection, resource)
                    : DatabaseUtilAdapterConnector.getColumnNames(connection, resource, table));
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(parent, Messages.getString("SQLWizard.title"), e.getMessage(), e); //$NON-NLS-1$
        }
        statement.setText(getStatement());
    }

    private String getStatement() {
        if (tables.getSelectedValue() == null) {
            return ""; //$NON-NLS-1$
        }
        List<String> chosen = columns.getSelectedValuesList();
        return "SELECT " + (chosen.isEmpty() ? "*" : String.join(", ", chosen)) + " FROM " + tables.getSelectedValue(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Shows the wizard; the result once a table is chosen and OK pressed, else null.
     */
    public Object showDialog() throws Exception {
        JPanel lists = new JPanel(new GridLayout(1, 2, 5, 5));
        lists.add(new JScrollPane(tables));
        lists.add(new JScrollPane(columns));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(resources, BorderLayout.NORTH);
        panel.add(lists, BorderLayout.CENTER);
        panel.add(new JScrollPane(statement), BorderLayout.SOUTH);
        int answer = JOptionPane.showConfirmDialog(parent, panel, Messages.getString("SQLWizard.title"), //$NON-NLS-1$
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // the server's connection gives its pooled resources back only when closed
        connection.close();
        if (answer != JOptionPane.OK_OPTION || tables.getSelectedValue() == null) {
            return null;
        }
        Document doc = XMLUtil.createDocument();
        Element root = XMLUtil.createElement(doc, "select", "resource", (String) resources.getSelectedItem()); //$NON-NLS-1$ //$NON-NLS-2$
        doc.appendChild(root);
        Element table = XMLUtil.appendNewElement(root, "table", "name", tables.getSelectedValue(), null); //$NON-NLS-1$ //$NON-NLS-2$
        for (String column : columns.getSelectedValuesList()) {
            XMLUtil.appendNewElement(table, "column", "name", column, null); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new SQLWizardResult(getStatement(), XMLUtil.toString(doc));
    }
}
