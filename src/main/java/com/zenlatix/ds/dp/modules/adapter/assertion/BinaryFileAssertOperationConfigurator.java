/*
 * Defines the two required file parameters, source and destination, that BinaryFileAssertOperation
 * later reads with the same PropertyKeys constants. Each is a file input with localized label,
 * shortcut, description and browse shortcut, checked by the inherited fileVerifier. That verifier
 * lets blank and variable-bearing values through, while the operation's checkFile still rejects a
 * blank path when it runs.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import static com.zenlatix.ds.dp.modules.adapter.assertion.PropertyKeys.BINARY_ASSERT_DEST_FILE;
import static com.zenlatix.ds.dp.modules.adapter.assertion.PropertyKeys.BINARY_ASSERT_SOURCE_FILE;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class BinaryFileAssertOperationConfigurator extends AssertionOperationConfiguratorBase {

    public BinaryFileAssertOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        super(conf, context);

        addSimpleParameter(createSourceFileColumn());
        addSimpleParameter(createDestFileColumn());
    }

    /**
     * Builds the source parameter, whose file the operation opens as the expected side of the byte
     * comparison.
     */
    private SimpleParameter createSourceFileColumn() {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setFileSelectionMode(1);
        constraint.setLabel(Messages.getString("BinaryFileAssertOperationConfigurator.source.file.label"));
        constraint.setShortcut(Messages.getString("BinaryFileAssertOperationConfigurator.source.file.shortcut"));
        constraint.setDescription(Messages.getString("BinaryFileAssertOperationConfigurator.source.file.description"));
        constraint.setBrowseButtonShortcut(Messages.getString("BinaryFileAssertOperationConfigurator.source.file.browse.shortcut"));
        constraint.setRequired(true);

        SimpleParameter param = new SimpleParameter(BINARY_ASSERT_SOURCE_FILE, constraint);
        // The verifier runs on the entered value, so a missing file or a directory is reported
        // while configuring rather than only at execution.
        param.setVerifier(fileVerifier);
        return param;
    }

    /**
     * Built the same way as the source parameter, differing only in message keys and property key;
     * its file is opened as the actual side.
     */
    private SimpleParameter createDestFileColumn() {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setFileSelectionMode(1);
        constraint.setLabel(Messages.getString("BinaryFileAssertOperationConfigurator.dest.file.label"));
        constraint.setShortcut(Messages.getString("BinaryFileAssertOperationConfigurator.dest.file.shortcut"));
        constraint.setDescription(Messages.getString("BinaryFileAssertOperationConfigurator.dest.file.description"));
        constraint.setBrowseButtonShortcut(Messages.getString("BinaryFileAssertOperationConfigurator.dest.file.browse.shortcut"));
        constraint.setRequired(true);

        SimpleParameter param = new SimpleParameter(BINARY_ASSERT_DEST_FILE, constraint);
        param.setVerifier(fileVerifier);
        return param;
    }
}
