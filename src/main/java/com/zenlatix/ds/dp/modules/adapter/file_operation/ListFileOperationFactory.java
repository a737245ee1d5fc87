/*
 * Registers the list_file operation by supplying its metadata, the parameters a user sets, the
 * declared outputs and the operation instance itself. The configurator offers a directory path and
 * sort settings. An observer on SORT turns the SORT_ORDER parameter on or off whenever SORT
 * changes. createOperation reads the configuration into a FileOperationContext and opens a
 * connection for its directory path. It passes both to ListFileOperation, which uses the same
 * context for sorting and logging.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ListFileOperationFactory implements OperationFactory {

    public static final String OPERATION_NAME = "list_file"; //$NON-NLS-1$

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
        final OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.list.label")); //$NON-NLS-1$
        meta.setBaseName("list"); //$NON-NLS-1$
        return meta;
    }

    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // These parameter names are the keys the observer looks up later, and the SORT_ORDER
        // constraint is built from conf.
        configurator.addSimpleParameter("DIRECTORY_PATH", FileOperationComponentUtil.createDirectoryPathConstraint()); //$NON-NLS-1$
        configurator.addSimpleParameter("SORT", FileOperationComponentUtil.createSortConstraint()); //$NON-NLS-1$
        configurator.addSimpleParameter("SORT_ORDER", FileOperationComponentUtil.createSortOrderConstraint(conf)); //$NON-NLS-1$
        // The observer finds SORT_ORDER by name on each change, so that parameter must already be
        // added to this configurator.
        configurator.setObserver("SORT", new SortObserver()); //$NON-NLS-1$
        return configurator;
    }

    private class SortObserver implements ParameterObserver {

        /**
         * Boolean.parseBoolean treats only a case-insensitive true as sorted, so an empty or null
         * value disables SORT_ORDER. It returns the name of the parameter whose constraint it
         * changed.
         */
        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
            final SimpleParameter sortParam = (SimpleParameter) parameter;
            final SimpleParameter orderParam = (SimpleParameter) configurator.getParameter("SORT_ORDER"); //$NON-NLS-1$

            final String sort = sortParam.getCurrentValue();
            final boolean isSorted = Boolean.parseBoolean(sort);

            if (isSorted) {
                orderParam.getConstraint().setEnabled(true);
            } else {
                orderParam.getConstraint().setEnabled(false);
            }

            return new String[] { "SORT_ORDER" }; //$NON-NLS-1$
        }

    }

    public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationIO io = new OperationIO();
        // Outputs come from ListFileOperation.getOutput so the declared names match the keys
        // execute writes. The error constraint is added alongside them.
        io.addOutput(ListFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(final OperationConfiguration conf, final OperationContext context) throws Exception {
        // The directory path read from this context is also the path the connection is opened for.
        final FileOperationContext foContext = FileOperationContext.newInstance(context, conf);

        final String path = foContext.getDirectoryPath();
        final FileConnection con = FileAdapterUtil.getConnection(path, context, conf);
        return new ListFileOperation(con, context, foContext);
    }

}
