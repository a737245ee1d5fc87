/*
 * Describes and configures the operation that downloads a drive file into a local directory. The
 * configurator chains resource, drive type, drive name, folder path and file name, each with a
 * refresh action that fills its choices. It then adds a local directory checked by a verifier, a
 * local overwrite flag and a recursive flag. Observers on RESOURCE/DRIVE_TYPE, DRIVE_NAME and
 * FOLDER_PATH update downstream parameters, and the first two are also run once at build time. The
 * declared output is an XML result in the default schema, plus total, folder and file counts and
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

public class GetFileOperationFactory extends GoogleDriveOperationFactory {

    /**
     * Identifier handed to the base factory; each sibling factory uses its own *_document value.
     */
    public static final String OPERATION_NAME = "get_document"; //$NON-NLS-1$

    public GetFileOperationFactory() {
        super(OPERATION_NAME);
    }

    // createOperationConfigurator

    public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
        // Parameters are all added before the observers, since the observers resolve them by name
        // from this configurator.
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);

        // RESOURCE
        configurator.addResourceParameter(createResourceParameter());

        // DRIVE_TYPE
        configurator.addSimpleParameter(createDriveTypeParameter());

        // REFRESH_DRIVES
        configurator.addActionParameter(createRefreshDrivesParameter());
        // The handler is keyed by the same name as the action parameter added just above; a
        // mismatch would leave the action without a handler.
        configurator.setActionHandler("REFRESH_DRIVES", new RefreshDrivesActionHandler()); //$NON-NLS-1$

        // DRIVE_NAME
        configurator.addSimpleParameter(createDriveNameParameter());

        // REFRESH_FOLDERS
        configurator.addActionParameter(createRefreshFoldersParameter());
        configurator.setActionHandler("REFRESH_FOLDERS", new RefreshFoldersActionHandler()); //$NON-NLS-1$

        // FOLDER_PATH
        configurator.addSimpleParameter(createFolderPathParameter());

        // REFRESH_FILES
        configurator.addActionParameter(createRefreshFilesParameter());
        configurator.setActionHandler("REFRESH_FILES", new RefreshFilesActionHandler()); //$NON-NLS-1$

        // FILE_NAME
        configurator.addSimpleParameter(createFileNameParameter());

        // LOCAL_DIR_PATH
        configurator.addSimpleParameter(createLocalDirPathParameter(new WritableLocalDirPathVerifier(context)));

        // LOCAL_FILE_OVERWRITE
        configurator.addSimpleParameter(createLocalFileOverwriteParameter());

        // RECURSIVE
        configurator.addSimpleParameter(createRecursiveParameter());

        // RESOURCE observer
        ResourceParameterObserver resourceObserver = new ExtendedResourceParameterObserver();
        // Run once now so the parameters that depend on the resource reflect the saved values
        // before any change event.
        resourceObserver.updateParams(configurator);
        configurator.setObserver("RESOURCE", resourceObserver); //$NON-NLS-1$
        // One instance is shared, so RESOURCE and DRIVE_TYPE edits go through the same update.
        configurator.setObserver("DRIVE_TYPE", resourceObserver); //$NON-NLS-1$

        // DRIVE_NAME observer
        DriveNameParameterObserver driveNameObserver = new DriveNameParameterObserver();
        // Primed in the same way, so the parameters that depend on the drive start out consistent
        // with the saved drive name.
        driveNameObserver.updateParams(configurator);
        configurator.setObserver("DRIVE_NAME", driveNameObserver); //$NON-NLS-1$

        // FOLDER_PATH observer
        FolderPathParameterObserver folderPathObserver = new FolderPathParameterObserver();
        // Not primed; it only reacts to later FOLDER_PATH changes.
        configurator.setObserver("FOLDER_PATH", folderPathObserver); //$NON-NLS-1$

        return configurator;
    }

    // getOperationMetaData

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("GetFileOperationFactory.OperationMetaData.Label"));
        meta.setBaseName("google_drive_get"); //$NON-NLS-1$
        return meta;
    }

    // createOperationIO

    public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) {
        OperationIO io = new OperationIO();

        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // DEFAULT_SCHEMA_DEFINITION is shared with the put operation; delete and list each use
        // their own schema.
        output.setSchema(AbstractOperationResult.DEFAULT_SCHEMA_DEFINITION);

        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        IntegerOutput folderCount = new IntegerOutput("folder_count"); //$NON-NLS-1$
        IntegerOutput fileCount = new IntegerOutput("file_count"); //$NON-NLS-1$

        // The same four outputs as the other drive operations: the XML result, a total count,
        // folder_count and file_count.
        io.addOutput(new OutputValueConstraint[] { output, count, folderCount, fileCount });
        IOConstraint.addErrorConstraint(io);

        return io;
    }

}
