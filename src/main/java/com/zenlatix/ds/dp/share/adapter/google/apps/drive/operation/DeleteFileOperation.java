/*
 * Deletes on the drive through the connection resource and records each deletion in the result:
 * either the configured folder itself, or the matching entries directly inside it.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult.Status;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult.Type;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.List;

/**
 * Deletes the folder itself (DELETE_FOLDER) or the files of the folder matching FILE_NAME; matching
 * folders are deleted only when RECURSIVE is set.
 */
@OperationDependency(resource = GoogleDriveConnectionResource.class, factory = DeleteFileOperationFactory.class)
public class DeleteFileOperation extends AbstractFileOperation {

    public DeleteFileOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected void run(Result result) throws Exception {
        // The folder must already exist; with create false, getFolder throws FileNotFoundException
        // otherwise.
        File folder = resource.getFolder(driveId, folderPath, false);
        // DELETE_FOLDER takes precedence, and FILE_NAME and RECURSIVE are not read at all in that
        // case.
        if (isSet(GoogleDriveOperationFactory.KEY_DELETE_FOLDER, false)) {
            resource.delete(folder.getId());
            result.add(folder.getId(), folder.getName(), null, null, null, null, folderPath, Status.DELETED, Type.FOLDER);
            return;
        }
        String pattern = configuration.getValue(GoogleDriveOperationFactory.KEY_FILE_NAME).toString();
        boolean recursive = isSet(GoogleDriveOperationFactory.KEY_RECURSIVE, false);
        List<File> files = matching(resource.list(driveId, folder.getId()), pattern);
        // No match is recorded as an error entry rather than thrown, so the operation still
        // returns; the loop below then does nothing.
        if (files.isEmpty()) {
            result.add(null, pattern, null, null, null, null, child(folderPath, pattern), Status.ERROR_REMOTE_FILE_NOT_FOUND, null);
        }
        for (File file : files) {
            // Without RECURSIVE a matching folder is skipped with no result entry at all.
            if (GoogleDriveConnectionResource.isFolder(file) && !recursive) {
                continue;
            }
            resource.delete(file.getId());
            result.add(file, null, child(folderPath, file.getName()), Status.DELETED);
        }
    }
}
