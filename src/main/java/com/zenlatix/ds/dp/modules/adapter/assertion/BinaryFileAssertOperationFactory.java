/*
 * Factory that the module component registers for the byte-for-byte file assertion, under the
 * operation name assert_file. It supplies metadata with localized label and description, a
 * BinaryFileAssertOperationConfigurator for editing, an I/O definition holding only the error
 * constraint, and a new BinaryFileAssertOperation on each createOperation call.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class BinaryFileAssertOperationFactory implements OperationFactory {

    private static final String OPERATION_NAME = "assert_file";

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        // The same constant serves as the operation name and the metadata base name.
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("BinaryFileAssertOperationFactory.label"));
        meta.setDescription(Messages.getString("BinaryFileAssertOperationFactory.description"));
        meta.setPSPSupported(false);
        meta.setEditSchemaSupported(false);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
            OperationContext context) throws Exception {
        return new BinaryFileAssertOperationConfigurator(conf, context);
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationIO io = new OperationIO();
        // No data input or output is declared, only the error constraint added by IOConstraint.
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context)
            throws Exception {
        return new BinaryFileAssertOperation(conf, context);
    }
}
