/*
 * Defines the "put_document" Google Drive operation: it builds the parameter form, supplies
 * metadata, and declares the operation's outputs. The configurator method adds each parameter
 * first, then the action handlers and observers, and then runs each observer once so that
 * dependent parameters are filled before any change happens. The nested observer reads the chosen
 * local directory through the context's FileManager and turns its entry names into the choices for
 * LOCAL_FILE_NAME.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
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

import java.util.ArrayList;
import java.util.List;

public class PutFileOperationFactory extends GoogleDriveOperationFactory {

    /**
     * Passed to the superclass constructor as this factory's operation identifier.
     */
    public static final String OPERATION_NAME = "put_document"; //$NON-NLS-1$

    public PutFileOperationFactory() {
        super(OPERATION_NAME);
    }

    // createOperationConfigurator

    public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
        // Parameters are added before the observers are set up, because the local-directory
        // observer finds LOCAL_FILE_NAME by name through configurator.getParameter.
        OperationConfigurator configurator = new OperationConfigurator(configuration, context);

        // RESOURCE
        configurator.addResourceParameter(createResourceParameter());

        // LOCAL_DIR_PATH
        configurator.addSimpleParameter(createLocalDirPathParameter(new ReadableLocalDirPathVerifier(context)));

        // LOCAL_FILE_NAME
        configurator.addSimpleParameter(createLocalFileNameParameter());

        // RECURSIVE
        configurator.addSimpleParameter(createRecursiveParameter());

        // CONVERT_TO_GOOGLE_DOCS_FORMAT
        configurator.addSimpleParameter(createConvertToGoogleDocsFormatParameter());

        // DRIVE_TYPE
        configurator.addSimpleParameter(createDriveTypeParameter());

        // REFRESH_DRIVES
        configurator.addActionParameter(createRefreshDrivesParameter());
        // The handler is tied to its action by the literal name "REFRESH_DRIVES", so that string
        // must match the action parameter's name.
        configurator.setActionHandler("REFRESH_DRIVES", new RefreshDrivesActionHandler()); //$NON-NLS-1$

        // DRIVE_NAME
        configurator.addSimpleParameter(createDriveNameParameter());

        // REFRESH_FOLDERS
        configurator.addActionParameter(createRefreshFoldersParameter());
        configurator.setActionHandler("REFRESH_FOLDERS", new RefreshFoldersActionHandler()); //$NON-NLS-1$

        // FOLDER_PATH
        configurator.addSimpleParameter(createFolderPathParameter());

        // CREATE_FOLDER
        configurator.addSimpleParameter(createCreateFolderParameter());

        // REMOTE_FILE_OVERWRITE
        configurator.addSimpleParameter(createRemoteFileOverwriteParameter());

        // RESOURCE observer
        ResourceParameterObserver resourceObserver = new BasicResourceParameterObserver();
        // One shared observer instance is run once now for the initial values, then registered for
        // both RESOURCE and DRIVE_TYPE, so a change to either one runs the same update.
        resourceObserver.updateParams(configurator);
        configurator.setObserver("RESOURCE", resourceObserver); //$NON-NLS-1$
        configurator.setObserver("DRIVE_TYPE", resourceObserver); //$NON-NLS-1$

        // DRIVE_NAME observer
        DriveNameParameterObserver driveNameObserver = new DriveNameParameterObserver();
        // Runs once for the stored DRIVE_NAME, then again on each later change.
        driveNameObserver.updateParams(configurator);
        configurator.setObserver("DRIVE_NAME", driveNameObserver); //$NON-NLS-1$

        // LOCAL_DIR_PATH observer
        LocalDirParameterObserver localDirParameterObserver = new LocalDirParameterObserver();
        // Fills the LOCAL_FILE_NAME choices from the saved directory value, so a reopened
        // configuration shows the entries of that directory right away.
        localDirParameterObserver.updateParams(configuration.getValue("LOCAL_DIR_PATH").toString(), configurator); //$NON-NLS-1$
        configurator.setObserver("LOCAL_DIR_PATH", localDirParameterObserver); //$NON-NLS-1$

        return configurator;
    }

    // getOperationMetaData

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("PutFileOperationFactory.OperationMetaData.Label"));
        // The base name is set as a fixed string, while the label comes from the message bundle.
        meta.setBaseName("google_drive_put"); //$NON-NLS-1$
        return meta;
    }

    // createOperationIO

    public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) {
        OperationIO io = new OperationIO();

        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        output.setSchema(AbstractOperationResult.DEFAULT_SCHEMA_DEFINITION);

        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        IntegerOutput folderCount = new IntegerOutput("folder_count"); //$NON-NLS-1$
        IntegerOutput fileCount = new IntegerOutput("file_count"); //$NON-NLS-1$

        // The result XML uses the default result schema, and next to it are the generic count
        // output and two named counters, folder_count and file_count.
        io.addOutput(new OutputValueConstraint[] { output, count, folderCount, fileCount });
        // The error constraint is added after the value outputs.
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    private static class LocalDirParameterObserver implements ParameterObserver {

        /**
         * Handles a change to LOCAL_DIR_PATH by reading its current value and reusing the same
         * refresh path as the initial setup.
         */
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            SimpleParameter param = (SimpleParameter) parameter;
            String localDirPath = param.getCurrentValue();

            return updateParams(localDirPath, configurator);
        }

        private String[] updateParams(String localDirPath, Configurator configurator) {
            // With a null or empty path, no parameter is reported as changed and the existing
            // LOCAL_FILE_NAME choices stay as they are.
            if (localDirPath == null || localDirPath.length() == 0) {
                return new String[] {};
            }

            SimpleParameter fileNameParam = (SimpleParameter) configurator.getParameter("LOCAL_FILE_NAME"); //$NON-NLS-1$
            try {
                // The cast and the listing both run inside the try block, so any exception here
                // falls through to the catch block.
                OperationContext context = ((OperationConfigurator) configurator).getContext();
                FileManager fileManager = context.getProxy(FileManager.class);
                List<Item> newItemList = new ArrayList<Item>();
                // Each entry name becomes one choice, with no check on whether it is a file or a
                // directory. For example, the entries ".", "..", "a.txt" and "sub" give the
                // choices "a.txt" and "sub".
                for (DSFile dsFile : fileManager.listFiles(localDirPath)) {
                    if (".".equals(dsFile.getName()) || "..".equals(dsFile.getName())) { //$NON-NLS-1$ //$NON-NLS-2$
                        // Exclude current directory special name "." and parent directory special name ".."
                        continue;
                    }
                    Item item = new Item(dsFile.getName());
                    newItemList.add(item);
                }
                fileNameParam.getConstraint().setItems(newItemList.toArray(new Item[newItemList.size()]));
            } catch (Exception e) {
                // On any failure the choices are cleared instead of keeping the entries of an
                // earlier directory.
                fileNameParam.getConstraint().setItems(new Item[] {});
            }

            // LOCAL_FILE_NAME is reported as changed on both the success path and the failure
            // path.
            return new String[] { "LOCAL_FILE_NAME" }; //$NON-NLS-1$
        }
    }

}
