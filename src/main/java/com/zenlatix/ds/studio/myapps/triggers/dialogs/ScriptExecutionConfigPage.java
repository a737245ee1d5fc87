/*
 * Builds the wizard page that names the script a trigger task runs and collects the run-as
 * credentials and the values for the script's input variables. The constructor fills the fields
 * from the task and its trigger, or only the owner from the login when there is no task, then lays
 * them out with append. The Load button asks the server for the script's input variables through
 * loadInputVariables, which rebuilds the table while keeping values already typed. Callers read
 * the result back through the getters, and getArguments commits any open cell edit first.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The script a trigger runs: project and script, the task's owner, the user the script runs as,
 * and the values the trigger gives the script's input variables (trigger variables may be
 * inserted into them). A null task starts empty, with the logged-in user as owner.
 */
public class ScriptExecutionConfigPage extends TriggerWizardPage {

    private final Services services;

    private final TriggerModuleInfo info;

    private final JTextField projectName = new JTextField();

    private final JTextField scriptName = new JTextField();

    private final JTextField owner = new JTextField();

    private final JTextField userName = new JTextField();

    private final JPasswordField password = new JPasswordField();

    /**
     * Only the value column is editable; the variable names come from the task or from the script.
     */
    private final DefaultTableModel arguments = new DefaultTableModel(new Object[] {
            Messages.getString("ScriptExecutionConfigPage.variable"), //$NON-NLS-1$
            Messages.getString("ScriptExecutionConfigPage.value") }, 0) { //$NON-NLS-1$
        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    };

    /**
     * Each edit gets a new editor, seeded with the row's current value and offering the module's
     * input trigger variables for insertion.
     */
    private final JTable argumentTable = new JTable(arguments) {
        public TableCellEditor getCellEditor(int row, int column) {
            return new TriggerVariableTableCellEditor(services, (String) arguments.getValueAt(row, 1),
                    info.getModuleName(), TriggerVariableInsertActionProvider.INPUT);
        }
    };

    /**
     * When task is null, services must hold a StudioService, whose login supplies the owner.
     */
    public ScriptExecutionConfigPage(Services services, Task task, TriggerModuleInfo info, Icon icon) throws Exception {
        super(Messages.getString("ScriptExecutionConfigPage.title"), icon); //$NON-NLS-1$
        this.services = services;
        this.info = info;
        StudioService service = (StudioService) services.find(StudioService.class);
        if (task == null) {
            owner.setText(service.getStudioContext().getLoginInfo().getUserID());
        } else {
            Trigger trigger = task.getTrigger();
            projectName.setText(task.getServiceName());
            scriptName.setText(task.getScriptName());
            owner.setText(task.getOwner());
            userName.setText(trigger.getUser());
            password.setText(trigger.getPassword());
            // A trigger without arguments leaves the table empty.
            if (trigger.getArgs() != null) {
                for (Map.Entry<String, String> arg : trigger.getArgs().entrySet()) {
                    arguments.addRow(new Object[] {arg.getKey(), arg.getValue()});
                }
            }
        }
        append(Messages.getString("ScriptExecutionConfigPage.project"), projectName); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionConfigPage.script"), scriptName); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionConfigPage.owner"), owner); //$NON-NLS-1$
        userName.setName("userName"); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionConfigPage.user"), userName); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionConfigPage.password"), password); //$NON-NLS-1$
        // Without the mapping the table is not shown, yet rows loaded from the task stay in the
        // model and getArguments still returns them.
        if (info.isShowScriptInputVariableMapping()) {
            JButton load = new JButton(Messages.getString("ScriptExecutionConfigPage.load")); //$NON-NLS-1$
            load.addActionListener(e -> loadInputVariables());
            append(Messages.getString("ScriptExecutionConfigPage.arguments"), load); //$NON-NLS-1$
            append("", new JScrollPane(argumentTable)); //$NON-NLS-1$
        }
    }

    /**
     * Lists the input variables of the chosen script, keeping the values already given.
     */
    void loadInputVariables() {
        try {
            StudioService service = (StudioService) services.find(StudioService.class);
            // The current values are saved before the rows are cleared, so a variable keeps its
            // value when it is reloaded; values of variables the script no longer has are dropped.
            Map<String, String> values = getArguments();
            // Project and script are read from the fields as typed; if this throws, the rows have
            // not been cleared yet and the table stays unchanged.
            Variable[] variables = ScriptRunnerContainerUtil.getScriptInputVariables(service.getShell(),
                    getProjectName(), getScriptName());
            arguments.setRowCount(0);
            for (Variable variable : variables) {
                arguments.addRow(new Object[] {variable.getName(), values.get(variable.getName())});
            }
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, getTitle(), e.getMessage(), e);
        }
    }

    public String getProjectName() {
        return projectName.getText();
    }

    public String getScriptName() {
        return scriptName.getText();
    }

    public String getTriggerOwner() {
        return owner.getText();
    }

    public String getUserName() {
        return userName.getText();
    }

    public String getPassword() {
        return new String(password.getPassword());
    }

    /**
     * The input variables that are given a value, by name.
     */
    public Map<String, String> getArguments() {
        // An open cell edit is committed first; otherwise the value being typed would not yet be
        // in the model and would be missed.
        if (argumentTable.isEditing()) {
            argumentTable.getCellEditor().stopCellEditing();
        }
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (int i = 0; i < arguments.getRowCount(); i++) {
            Object value = arguments.getValueAt(i, 1);
            // Null or empty values are left out, so a row ("in1", "") gives no entry, and a
            // value's text is taken through toString.
            if (value != null && value.toString().length() > 0) {
                // Keys keep the table's row order, and a repeated name keeps its first position
                // but takes the later value.
                args.put((String) arguments.getValueAt(i, 0), value.toString());
            }
        }
        return args;
    }
}
