/*
 * Assembles the SAP BC trigger wizard from three pages in a fixed order: this module's config
 * page, the shared execute setting page and the shared execute option page. The list is then
 * handed to initialize. Before the setting page is added, verifiers are attached to the value
 * columns of its script input and output tables. The configuration is rejected unless one
 * XML-typed input row maps to the trigger's standard input and one XML-typed output row maps to
 * its standard output.
 */
package com.zenlatix.ds.trigger.sapbc.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerOperation;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

public class SapBCTriggerWizard extends TriggerWizard {

  private final SapBCTriggerOperation operation;

  private final String taskId;

  public SapBCTriggerWizard(final SapBCTriggerOperation operation,
      final TriggerModuleContext context, final String taskId,
      final Properties props) throws Exception {
    super(context, props);
    // The operation and task id must be assigned before initializeWizardPages runs, because the
    // config page constructor reads both from these fields.
    this.operation = operation;
    this.taskId = taskId;
    this.setTitle(Messages.getString("SapBCTriggerWizard.TITLE_LABEL"));

    this.initializeWizardPages(props);
  }

  private void initializeWizardPages(final Properties props) throws Exception {

    final WizardPageList pageList = new WizardPageList();
    pageList.addPage(new SapBCTriggerConfigPage(this.operation, this,
        this.taskId));

    final ExecuteSettingPage executeSettingPage = new ExecuteSettingPage(this);
    // Verifiers are attached while the page is being built, before it joins the page list.
    setScriptVariablesValidator(executeSettingPage);
    pageList.addPage(executeSettingPage);
    pageList.addPage(new ExecuteOptionPage(this));

    this.initialize(pageList);
  }

  private static void setScriptVariablesValidator(ExecuteSettingPage executeSettingPage) {
    // Looks up the input table parameter and its value column on the setting page. The verifier is
    // attached to that column.
    TableParameter inputVariablesTable = (TableParameter) executeSettingPage.getParameter("SCRIPT_INPUT_VALUE");
    TableColumn inputValueColumn = inputVariablesTable.getColumn("VARIABLE_VALUE");
    inputValueColumn.setVerifier(new Verifier() {
      // Ignores the edited cell value and rescans every current row on each check. Column 1 holds
      // the type display name and column 2 the value. One matching row is enough to pass, and an
      // empty table always fails.
      public void verify(String value, Configurator configurator) throws Exception {
        TableParameter inputVariablesTable = (TableParameter) configurator.getParameter("SCRIPT_INPUT_VALUE");
        for (String[] row : inputVariablesTable.getCurrentValues()) {
          if (Type.XML.getDisplayName().equals(row[1]) && "${trigger.standardInput}".equals(row[2])) {
            return;
          }
        }
        throw new InvalidPropertyConfigurationException(Messages.getString("SapBCTriggerWizard.MSG_TRIGGER_INPUT_VARIABLE_XML_REQUIRED")); //$NON-NLS-1$
      }
    });

    TableParameter outputVariablesTable = (TableParameter) executeSettingPage.getParameter("SCRIPT_OUTPUT_VALUE");
    TableColumn outputValueColumn = outputVariablesTable.getColumn("VARIABLE_VALUE");
    outputValueColumn.setVerifier(new Verifier() {
      // Same rule as the input check, applied to the output table and the standard output
      // placeholder.
      public void verify(String value, Configurator configurator) throws Exception {
        TableParameter inputVariablesTable = (TableParameter) configurator.getParameter("SCRIPT_OUTPUT_VALUE");
        for (String[] row : inputVariablesTable.getCurrentValues()) {
          if (Type.XML.getDisplayName().equals(row[1]) && "${trigger.standardOutput}".equals(row[2])) {
            return;
          }
        }
        throw new InvalidPropertyConfigurationException(Messages.getString("SapBCTriggerWizard.MSG_TRIGGER_OUTPUT_VARIABLE_XML_REQUIRED")); //$NON-NLS-1$
      }
    });
  }
}
