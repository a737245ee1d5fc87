/*
 * Describes and configures the operation that deletes a file or a whole folder on a drive.
 * createOperationConfigurator builds a chain of parameters: resource, drive type, drive name,
 * folder path, a delete-folder flag, file name and recursive. Refresh actions fill the drive,
 * folder and file choices. Observers are attached afterwards so that changing an upstream value
 * re-evaluates the parameters below it. Several observers are also run once at build time, so the
 * first state matches the stored configuration. createOperationIO declares an XML result using the
 * delete schema, three integer counts and the error output.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class DeleteFileOperationFactory extends GoogleDriveOperationFactory {

    /**
     * Passed to the base constructor as the operation's identifier, in the same way as
     * get_document, list_document and put_document in the sibling factories.
     */
    public static final String OPERATION_NAME = "delete_document"; //$NON-NLS-1$

    public DeleteFileOperationFactory() {
        super(OPERATION_NAME);
    }

    // createOperationConfigurator

    public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
        // Every parameter is added before any observer is wired up, because the observers fetch
        // parameters by name from this configurator. DeleteFolderParameterObserver, for example,
        // looks up FILE_NAME and RECURSIVE and casts them without a null check.
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);

        // RESOURCE
        configurator.addResourceParameter(createResourceParameter());

        // DRIVE_TYPE
        configurator.addSimpleParameter(createDriveTypeParameter());

        // REFRESH_DRIVES
        configurator.addActionParameter(createRefreshDrivesParameter());
        // Action handlers are bound by parameter name, so this string has to match the name of the
        // action parameter added on the line above.
        configurator.setActionHandler("REFRESH_DRIVES", new RefreshDrivesActionHandler()); //$NON-NLS-1$

        // DRIVE_NAME
        configurator.addSimpleParameter(createDriveNameParameter());

        // REFRESH_FOLDERS
        configurator.addActionParameter(createRefreshFoldersParameter());
        configurator.setActionHandler("REFRESH_FOLDERS", new RefreshFoldersActionHandler()); //$NON-NLS-1$

        // FOLDER_PATH
        configurator.addSimpleParameter(createFolderPathParameter());

        // DELETE_FOLDER
        configurator.addSimpleParameter(createDeleteFolderParameter());

        // REFRESH_FILES
        configurator.addActionParameter(createRefreshFilesParameter());
        configurator.setActionHandler("REFRESH_FILES", new RefreshFilesActionHandler()); //$NON-NLS-1$

        // FILE_NAME
        configurator.addSimpleParameter(createFileNameParameter());

        // RECURSIVE
        configurator.addSimpleParameter(createRecursiveParameter());

        // RESOURCE observer
        ResourceParameterObserver resourceObserver = new ExtendedResourceParameterObserver();
        // The observer is run once before it is registered, so dependent parameters reflect the
        // saved RESOURCE and DRIVE_TYPE values without waiting for a user edit.
        resourceObserver.updateParams(configurator);
        configurator.setObserver("RESOURCE", resourceObserver); //$NON-NLS-1$
        // One observer instance serves both RESOURCE and DRIVE_TYPE, so a change to either one
        // triggers the same update.
        configurator.setObserver("DRIVE_TYPE", resourceObserver); //$NON-NLS-1$

        // DRIVE_NAME observer
        DriveNameParameterObserver driveNameObserver = new DriveNameParameterObserver();
        driveNameObserver.updateParams(configurator);
        configurator.setObserver("DRIVE_NAME", driveNameObserver); //$NON-NLS-1$

        // FOLDER_PATH observer
        FolderPathParameterObserver folderPathObserver = new FolderPathParameterObserver();
        // This observer is registered but not primed, unlike the others, so it acts only when
        // FOLDER_PATH changes later.
        configurator.setObserver("FOLDER_PATH", folderPathObserver); //$NON-NLS-1$

        // DELETE_FOLDER observer
        DeleteFolderParameterObserver deleteContainerObserver = new DeleteFolderParameterObserver();
        // This sets the starting state from the saved DELETE_FOLDER value. With true, FILE_NAME
        // becomes disabled and optional, and RECURSIVE becomes disabled. It relies on
        // DELETE_FOLDER and FILE_NAME having been added above.
        deleteContainerObserver.updateParams(configuration.getValue("DELETE_FOLDER").toBoolean(), configurator); //$NON-NLS-1$
        configurator.setObserver("DELETE_FOLDER", deleteContainerObserver); //$NON-NLS-1$

        return configurator;
    }

    // getOperationMetaData

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("DeleteFileOperationFactory.OperationMetaData.Label"));
        meta.setBaseName("google_drive_delete"); //$NON-NLS-1$
        return meta;
    }

    // createOperationIO

    public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // Delete results use DELETE_SCHEMA_DEFINITION, while get and put use the default schema
        // and list uses the list schema.
        output.setSchema(AbstractOperationResult.DELETE_SCHEMA_DEFINITION);

        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        IntegerOutput folderCount = new IntegerOutput("folder_count"); //$NON-NLS-1$
        IntegerOutput fileCount = new IntegerOutput("file_count"); //$NON-NLS-1$

        io.addOutput(new OutputValueConstraint[] { output, count, folderCount, fileCount });
        // The error constraint is added to the same OperationIO after the four outputs.
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * Keeps FILE_NAME and RECURSIVE in step with the DELETE_FOLDER flag. It is used both at build
     * time and on every later change of that flag.
     */
    private static class DeleteFolderParameterObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            SimpleParameter param = (SimpleParameter) parameter;
            // Boolean.valueOf(String) gives true only for "true" in any letter case. A null or any
            // other text counts as false, which re-enables the file parameters.
            boolean deleteContainer = Boolean.valueOf(param.getCurrentValue());

            return updateParams(deleteContainer, configurator);
        }

        private String[] updateParams(boolean deleteContainer, Configurator configurator) {
            // The refresh-files action is updated first through the base-class helper, before the
            // file parameters are toggled.
            GoogleDriveOperationFactory.updateRefreshFilesParameter((OperationConfigurator) configurator);

            SimpleParameter fileNameParam = (SimpleParameter) configurator.getParameter("FILE_NAME"); //$NON-NLS-1$
            // Deleting a folder needs no file name, so the field is switched off and made
            // optional; when the flag is off, a file name becomes required again.
            fileNameParam.getConstraint().setEnabled(!deleteContainer);
            fileNameParam.getConstraint().setRequired(!deleteContainer);

            SimpleParameter resursiveParam = (SimpleParameter) configurator.getParameter("RECURSIVE"); //$NON-NLS-1$
            // RECURSIVE is only enabled or disabled here; its required state is left unchanged.
            resursiveParam.getConstraint().setEnabled(!deleteContainer);

            // Returns the names of the parameters this update may have changed.
            return new String[] { "REFRESH_FILES", "FILE_NAME", "RECURSIVE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

}
