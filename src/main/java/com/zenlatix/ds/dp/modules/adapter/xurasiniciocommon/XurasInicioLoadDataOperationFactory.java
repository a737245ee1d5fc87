/*
 * Registers the document-load operation under the name "inicio_load" and supplies its labels from
 * the message bundle. It declares the operation's inputs and outputs by taking them from
 * XurasInicioLoadDataOperation's static getInput and getOutput and adding the shared error
 * constraint. Each createOperation call returns a new XurasInicioLoadDataOperation bound to the
 * given configuration and context.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

public class XurasInicioLoadDataOperationFactory extends XurasInicioAdapterOperationFactory {
    public static final String OPERATION_NAME = "inicio_load";
    /**
     * The regex is passed straight to the parent factory.
     */
    public XurasInicioLoadDataOperationFactory(String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    protected String getBaseName() {
        return Messages.getString("op.load.base");
    }
    protected String getDescription() {
        return Messages.getString("op.load.desc");
    }
    protected String getLabelName() {
        return Messages.getString("op.load.label");
    }
    /**
     * Adds no parameters of its own.
     */
    protected void setupParameters(OperationConfigurator configurator,
            OperationConfiguration conf, OperationContext context) throws Exception {
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
    throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(XurasInicioLoadDataOperation.getOutput());
        io.addInput(XurasInicioLoadDataOperation.getInput());
        // Declares the error result that execute fills through IOConstraint.setErrorResult when it
        // fails.
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context)
    throws Exception {
        return new XurasInicioLoadDataOperation(conf, context);
    }
}
