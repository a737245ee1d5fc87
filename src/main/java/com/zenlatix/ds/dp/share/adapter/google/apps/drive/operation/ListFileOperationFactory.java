/*
 * Describes and configures the operation that lists the contents of a drive folder. Its parameter
 * chain stops at the folder: resource, drive type, drive name, folder path and recursive. It has
 * no file name and no file-refresh action. The RESOURCE/DRIVE_TYPE observer uses the Basic
 * variant, and it is run once, like the DRIVE_NAME observer, so the initial state matches the
 * saved configuration. The IO declares an XML result in the list schema, three integer counts and
 * the error output.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ListFileOperationFactory extends GoogleDriveOperationFactory {

    /**
     * Identifier passed to the base factory for this operation.
     */
    public static final String OPERATION_NAME = "list_document"; //$NON-NLS-1$

    public ListFileOperationFactory() {
        super(OPERATION_NAME);
    }

    // createOperationConfigurator

    public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
        // Parameters are registered first, and the observers wired below look them up by name.
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);

        // RESOURCE
        configurator.addResourceParameter(createResourceParameter());

        // DRIVE_TYPE
        configurator.addSimpleParameter(createDriveTypeParameter());

        // REFRESH_DRIVES
        configurator.addActionParameter(createRefreshDrivesParameter());
        configurator.setActionHandler("REFRESH_DRIVES", new RefreshDrivesActionHandler()); //$NON-NLS-1$

        // DRIVE_NAME
        configurator.addSimpleParameter(createDriveNameParameter());

        // REFRESH_FOLDERS
        configurator.addActionParameter(createRefreshFoldersParameter());
        // This binds the folder refresh action by name; it has to match the action parameter
        // created on the line before.
        configurator.setActionHandler("REFRESH_FOLDERS", new RefreshFoldersActionHandler()); //$NON-NLS-1$

        // FOLDER_PATH
        configurator.addSimpleParameter(createFolderPathParameter());

        // RECURSIVE
        configurator.addSimpleParameter(createRecursiveParameter());

        // RESOURCE observer
        ResourceParameterObserver resourceObserver = new BasicResourceParameterObserver();
        // Priming call so the parameters that depend on the resource are correct before the first
        // change event.
        resourceObserver.updateParams(configurator);
        configurator.setObserver("RESOURCE", resourceObserver); //$NON-NLS-1$
        configurator.setObserver("DRIVE_TYPE", resourceObserver); //$NON-NLS-1$

        // DRIVE_NAME observer
        DriveNameParameterObserver driveNameObserver = new DriveNameParameterObserver();
        // Priming call for the drive-name dependents, made for the same reason.
        driveNameObserver.updateParams(configurator);
        configurator.setObserver("DRIVE_NAME", driveNameObserver); //$NON-NLS-1$

        return configurator;
    }

    // getOperationMetaData

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("ListFileOperationFactory.OperationMetaData.Label"));
        meta.setBaseName("google_drive_list"); //$NON-NLS-1$
        return meta;
    }

    // createOperationIO

    public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) {
        OperationIO io = new OperationIO();

        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // Listing output is validated against LIST_SCHEMA_DEFINITION rather than the default or
        // delete schema.
        output.setSchema(AbstractOperationResult.LIST_SCHEMA_DEFINITION);

        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        IntegerOutput folderCount = new IntegerOutput("folder_count"); //$NON-NLS-1$
        IntegerOutput fileCount = new IntegerOutput("file_count"); //$NON-NLS-1$

        // folder_count and file_count are declared next to the generic count created by
        // IOConstraint.
        io.addOutput(new OutputValueConstraint[] { output, count, folderCount, fileCount });
        IOConstraint.addErrorConstraint(io);

        return io;
    }

}
