/*
 * Builds the configuration pieces that the operation factories share: the connection parameter,
 * limited to resources of this adapter, and the standard count and error outputs.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * Utility class for operation factory
 */
class OperationFactoryUtil {
    private OperationFactoryUtil() {
    }

    /**
     * Adds sedue resource parameter
     *
     * @param configurator instance of {@link OperationConfigurator}
     */
    static void addResourceParameter(OperationConfigurator configurator) {
        ResourceConstraint connection = new ResourceConstraint();
        connection.setLabel(Messages.getString("OperationFactoryUtil.param.connection.label"));
        connection.setShortcut("O");
        // The name is given as a regex, which limits the resources that can be selected.
        connection.setResourceNameRegex(Constants.Resource.RESOURCE_NAME);
        connection.setDescription(Messages.getString("OperationFactoryUtil.param.connection.desc"));

        // Stored under CONNECTION, the key OperationUtil.getResource reads at run time.
        configurator.addResourceParameter(new ResourceParameter(Constants.Operation.KEY_CONNECTION, connection));
    }

    /**
     * Add output parameter
     *
     * @param io instance of {@link OperationIO}
     */
    static void addOutputValueConstraint(OperationIO io) {
        // Declares the "count" output that the operations fill in their result maps.
        io.addOutput(IOConstraint.createCountOutputConstraint());
        IOConstraint.addErrorConstraint(io);
    }
}
