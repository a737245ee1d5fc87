/*
 * Builds the configuration wizard for a web services trigger. It registers three pages in a fixed
 * order: the web services trigger page, the execute setting page and the execute option page.
 * Before those pages are registered, it attaches verifiers to the VARIABLE_VALUE column of the
 * execute setting page's input and output variable tables. Unless the current IO_TYPE is
 * BODY_PARAMETER, each verifier rejects the configuration when no row binds an XML-typed variable
 * to the trigger's SOAP request (input) or SOAP response (output) expression.
 */
package com.zenlatix.ds.trigger.webservices.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;

import java.util.Properties;

public class WebServicesTriggerWizard extends TriggerWizard {

    private final String taskId;
    private final WebServicesTriggerOperation operation;
    private final WizardPageList pageList = new WizardPageList();

    /**
     * parentFolder is stored as taskId and passed with the operation to WebServicesTriggerPage.
     * Both fields are assigned before initializeWizardPages runs, because the pages are built
     * inside the constructor.
     */
    public WebServicesTriggerWizard(WebServicesTriggerOperation opr, TriggerModuleContext context,
            String parentFolder, Properties exintParams) throws Exception {
        super(context, exintParams);
        this.taskId = parentFolder;
        this.operation = opr;

        setTitle(Messages.getString("WebServicesTriggerWizard.title.label")); //$NON-NLS-1$
        initializeWizardPages(exintParams);
    }

    /**
     * The verifiers are attached to the execute setting page before initialize receives the list.
     * The order of addPage calls is the order in which the wizard holds its pages.
     */
    private void initializeWizardPages(Properties exintParams) throws Exception {
        ExecuteSettingPage execSettingPage = new ExecuteSettingPage(WebServicesTriggerWizard.this);
        setTriggerVariableVerifier(execSettingPage);

        pageList.addPage(new WebServicesTriggerPage(this, taskId, operation));
        pageList.addPage(execSettingPage);
        pageList.addPage(new ExecuteOptionPage(this));

        initialize(pageList);
    }

    private void setTriggerVariableVerifier(ExecuteSettingPage execSettingPage) {
        TableParameter inTable = (TableParameter) (Object) execSettingPage.getParameter("SCRIPT_INPUT_VALUE");
        TableColumn inValueColumn = inTable.getColumn("VARIABLE_VALUE");
        // The verifier reads IO_TYPE and the whole input table from the configurator each time it
        // runs. It therefore checks the values present at verification, not those present when the
        // wizard was built.
        inValueColumn.setVerifier(new Verifier() {
            @Override
            public void verify(String columnName, Configurator configurator) throws Exception {
                SimpleParameter ioTypeParam = (SimpleParameter) configurator.getParameter("IO_TYPE");
                String ioType = ioTypeParam.getCurrentValue();
                // With BODY_PARAMETER no SOAP binding is required, and any table contents pass.
                if (WebServicesTrigger.IoType.BODY_PARAMETER.toString().equals(ioType)) {
                    return;
                }

                TableParameter inputVariablesTable = (TableParameter) (Object) configurator
                        .getParameter("SCRIPT_INPUT_VALUE");
                // Index 1 of each row is compared with the XML type's display name and index 2
                // with the request expression; one matching row is enough. For example, a row with
                // the XML display name at index 1 and ${trigger.soapRequest} at index 2 passes.
                for (String[] row : inputVariablesTable.getCurrentValues()) {
                    if(Type.XML.getDisplayName().equals(row[1])
                            && "${trigger.soapRequest}".equals(row[2])) {
                        return;
                    }
                }
                // Reached when the table is empty or when no row matches both columns.
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("WebServicesTriggerWizard.error.msg.input.variable.invalid")); //$NON-NLS-1$
            }
        });

        TableParameter outTable = (TableParameter) (Object) execSettingPage.getParameter("SCRIPT_OUTPUT_VALUE");
        TableColumn outValueColumn = outTable.getColumn("VARIABLE_VALUE");
        // Mirrors the input verifier for the output table, but the row must hold
        // ${trigger.soapResponse} instead.
        outValueColumn.setVerifier(new Verifier() {
            @Override
            public void verify(String columnName, Configurator configurator) throws Exception {
                SimpleParameter ioTypeParam = (SimpleParameter) configurator.getParameter("IO_TYPE");
                String ioType = ioTypeParam.getCurrentValue();
                if (WebServicesTrigger.IoType.BODY_PARAMETER.toString().equals(ioType)) {
                    return;
                }

                TableParameter outputVariablesTable = (TableParameter) (Object) configurator
                        .getParameter("SCRIPT_OUTPUT_VALUE");
                for (String[] row : outputVariablesTable.getCurrentValues()) {
                    if(Type.XML.getDisplayName().equals(row[1])
                            && "${trigger.soapResponse}".equals(row[2])) {
                        return;
                    }
                }
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("WebServicesTriggerWizard.error.msg.output.variable.invalid")); //$NON-NLS-1$
            }
        });
    }
}
