/*
 * Provides the property editor for an execute-query action. When its button is pressed, it finds
 * the variables named in the constraint's query and fills each one with its stored value, or with
 * an empty string if it has none. The user edits these values in a two-column table dialog, and
 * the edited pairs are passed to the value holder. If the query names no variables, the action
 * fires at once with null and no dialog opens. Only createEditor yields a component; the cell
 * editor and renderer factories return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ExecuteQueryActionFieldEditorFactory implements FieldConstraintEditorFactory {
    
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return new ExecuteQueryActionFieldEditor(valueHolder);
    }
    
    /**
     * No table cell editor or cell renderer is provided by this factory, so both methods return
     * null.
     */
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
    
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
    

    static class ExecuteQueryActionFieldEditor extends ActionFieldEditor {
        
        /**
         * Column indices used by both the column model and the table model. Only the value column
         * can be edited.
         */
        private static final int INDEX_NAME_COL = 0;
        private static final int INDEX_VALUE_COL = 1;
        
        public ExecuteQueryActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
            super(valueHolder);
        }
        
        protected ActionListener createButtonActionListener() throws Exception {
            return new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    final PropertyValueHolder valueHolder = getValueHolder();
                    try {
                        // The cast assumes an ExecuteQueryActionConstraint. A ClassCastException
                        // is caught below and shown in the error dialog.
                        ExecuteQueryActionConstraint constraint = (ExecuteQueryActionConstraint)valueHolder.getConstraint();
                        
                        String query = constraint.getQuery();
                        // A query with no variables needs no input, so the holder is notified with
                        // null and the dialog is skipped.
                        if (VariableUtil.isVariableIncluded(query) == false) {
                            valueHolder.actionPerformed(null);
                            return;
                        }
                        String[] variableNames = VariableUtil.getIncludedVariableNames(query);
                        String[][] variables = constraint.getVariables();
                        
                        // Stored values are looked up by name, so a value survives a change to the
                        // query. Variables that are no longer in the query are dropped.
                        Map<String, String> oldVariableMap = toVariableMap(variables);
                        Map<String, String> newVariableMap = new LinkedHashMap<String, String>();
                        
                        // Duplicate names in the query give one row, in order of first appearance,
                        // because the LinkedHashMap keeps insertion order. Example: the query
                        // names a, b, a and the stored pairs are {a=1, c=3}. The rows become a=1
                        // and b="", and c is dropped.
                        for (String name : variableNames) {
                            if (newVariableMap.containsKey(name)) {
                                continue;
                            }
                            String value = oldVariableMap.containsKey(name)? oldVariableMap.get(name): "";
                            newVariableMap.put(name, value);
                        }
                        
                        // A null result means the dialog returned nothing, so the holder is not
                        // notified.
                        String[][] newVariables = showDialog(toVariables(newVariableMap));
                        if (newVariables != null) {
                            valueHolder.actionPerformed(newVariables);
                        }
                    } catch (Exception ex) {
                        // Any failure, from the cast, from VariableUtil or from the dialog, is
                        // shown to the user instead of being passed on to the Swing event thread.
                        showErrorDialog(ex);
                    }
                }
            };
        }
        
        /**
         * Each inner array is read as name at index 0 and value at index 1. A later pair with the
         * same name overwrites an earlier one, and null input yields an empty map.
         */
        private Map<String, String> toVariableMap(String[][] variables) {
            Map<String, String> variableMap = new HashMap<String, String>();
            if (variables != null) {
                for (String[] variable : variables) {
                    variableMap.put(variable[0], variable[1]);
                }
            }
            return variableMap;
        }
        
        /**
         * Builds an n-by-2 array in the map's iteration order. For the LinkedHashMap passed in,
         * that is the order of first appearance in the query.
         */
        private String[][] toVariables(Map<String, String> variableMap) {
            String[][] variables = new String[variableMap.size()][2];
            
            int i = 0;
            for (String name : variableMap.keySet()) {
                String value = variableMap.get(name);
                
                variables[i][0] = name;
                variables[i][1] = value;
                i++;
            }
            
            return variables;
        }

        /**
         * The array passed in is edited in place by the table model, and the dialog's result is
         * cast back to String[][].
         */
        protected String[][] showDialog(String[][] variables) {
            VariableInputDialog dialog = new VariableInputDialog(this, Messages.getString("ExecuteQueryActionFieldEditor.variable.input.dialog.title"), variables);
            return (String[][])dialog.showDialog();
        }
        
        protected void showErrorDialog(Exception ex) {
            ErrorDialogUtil.showDialog(
                    this, 
                    Messages.getString("ExecuteQueryActionFieldEditor.variable.input.error.dialog.title"), 
                    Messages.getString("ExecuteQueryActionFieldEditor.variable.input.error.dialog.message"), 
                    ex);
        }
        
        protected PropertyEventListener createPropertyEventListener() throws Exception {
            return new DefaultActionResultListener();
        }

        private static class VariableInputDialog extends XSimpleInputDialog {
            
            /**
             * Header labels for the table. The array length, 2, also gives the model's column
             * count.
             */
            private static final String[] COLUMNS = {
                Messages.getString("ExecuteQueryActionFieldEditor.variable.input.dialog.table.header.label.name"),
                Messages.getString("ExecuteQueryActionFieldEditor.variable.input.dialog.table.header.label.value")
            };
            
            /**
             * Shared with VariableTableModel. Cell edits are written straight into this array,
             * which handleUserInput returns.
             */
            private final String[][] variables;
            
            protected VariableInputDialog(Component owner, String title, String[][] variables) {
                super(owner, title);
                
                this.variables = variables;
                
                initGUI();
            }
            
            private void initGUI() {
                JPanel mainPanel = getCenterPanel();
                
                mainPanel.setLayout(new BorderLayout(5, 5));
                mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                
                MultilineLabel label = new MultilineLabel(Messages.getString("ExecuteQueryActionFieldEditor.variable.input.dialog.description"));
                mainPanel.add(label, BorderLayout.NORTH);
                mainPanel.add(createVariableTablePanel(), BorderLayout.CENTER);
                
                // The fixed size of 450 by 300 set after pack replaces the packed size.
                pack();
                setSize(450, 300);
            }

            private Component createVariableTablePanel() {
                final JTable table = new JTable();
                table.setModel(new VariableTableModel());
                table.setColumnModel(createColumnModel());
                table.setRowHeight(18);
                table.setRowSelectionAllowed(true);
                table.getTableHeader().setReorderingAllowed(false);
                
                // The cast assumes the table's default String editor is a DefaultCellEditor.
                // Ending the edit on focus loss writes a typed but unconfirmed value into the
                // array before the dialog returns it.
                DefaultCellEditor cellEditor = (DefaultCellEditor)table.getDefaultEditor(String.class);
                cellEditor.getComponent().addFocusListener(new FocusAdapter() {
                    public void focusLost(FocusEvent e) {
                        if (table.isEditing()) {
                            table.getCellEditor().stopCellEditing();
                        }
                    }
                });
                
                JPanel panel = new JPanel(new GridLayout(1, 1));
                panel.add(new JScrollPane(table));
                
                return panel;
            }

            /**
             * Returns the same array the table edited, so it holds every committed value.
             */
            protected Object handleUserInput() {
                return variables;
            }
            
            /**
             * An explicit column model maps model indices 0 and 1 to the name and value headers.
             */
            private TableColumnModel createColumnModel() {
                TableColumn nameColumn = new TableColumn(INDEX_NAME_COL);
                nameColumn.setHeaderValue(COLUMNS[INDEX_NAME_COL]);
                TableColumn valueColumn = new TableColumn(INDEX_VALUE_COL);
                valueColumn.setHeaderValue(COLUMNS[INDEX_VALUE_COL]);
                
                TableColumnModel columnModel = new DefaultTableColumnModel();
                columnModel.addColumn(nameColumn);
                columnModel.addColumn(valueColumn);
                
                return columnModel;
            }
            
            private class VariableTableModel extends AbstractTableModel {
                
                public int getRowCount() {
                    // One row per variable pair. getValueAt indexes the shared array directly.
                    return variables.length;
                }
                
                public int getColumnCount() {
                    return COLUMNS.length;
                }
                
                public Object getValueAt(int rowIndex, int columnIndex) {
                    return variables[rowIndex][columnIndex];
                }
                
                @Override
                public void setValueAt(Object value, int rowIndex, int columnIndex) {
                    // The value is written back into the shared array, and the update is fired so
                    // the table repaints that cell.
                    variables[rowIndex][columnIndex] = (String)value;
                    
                    fireTableCellUpdated(rowIndex, columnIndex);
                }
                
                /**
                 * Names come from the query and stay read-only.
                 */
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return columnIndex == INDEX_VALUE_COL;
                }
                
            }

        }

    }

}
