/*
 * Downloads from Drive into the local file system: run resolves the folder and filters its listing
 * by the pattern, and get writes each match through the FileManager, calling itself for
 * sub-folders. Each file handled is added to the result with its status.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult.Status;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Downloads the files of a drive folder matching FILE_NAME into a local directory; matching
 * folders are downloaded as directories when RECURSIVE is set. An existing local file is kept
 * unless LOCAL_FILE_OVERWRITE is set.
 */
@OperationDependency(resource = GoogleDriveConnectionResource.class, factory = GetFileOperationFactory.class)
public class GetFileOperation extends AbstractFileOperation {

    public GetFileOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected void run(Result result) throws Exception {
        // The remote folder must exist; it is never created here.
        File folder = resource.getFolder(driveId, folderPath, false);
        String pattern = configuration.getValue(GoogleDriveOperationFactory.KEY_FILE_NAME).toString();
        String localDir = configuration.getValue(GoogleDriveOperationFactory.KEY_LOCAL_DIR_PATH).toString();
        List<File> files = matching(resource.list(driveId, folder.getId()), pattern);
        // An empty match is only recorded as an error; get then has nothing to do.
        if (files.isEmpty()) {
            result.add(null, pattern, null, null, null, null, child(folderPath, pattern), Status.ERROR_REMOTE_FILE_NOT_FOUND, null);
        }
        get(files, folderPath, localDir, isSet(GoogleDriveOperationFactory.KEY_RECURSIVE, false), result);
    }

    private void get(List<File> files, String remoteDir, String localDir, boolean recursive, Result result) throws Exception {
        FileManager fileManager = getFileManager();
        // Overwriting is on unless the setting turns it off.
        boolean overwrite = isSet(GoogleDriveOperationFactory.KEY_LOCAL_FILE_OVERWRITE, true);
        for (File file : files) {
            String remotePath = child(remoteDir, file.getName());
            String localPath = child(localDir, file.getName());
            if (GoogleDriveConnectionResource.isFolder(file)) {
                if (recursive) {
                    if (!fileManager.exists(localPath)) {
                        fileManager.mkdir(localPath, true);
                    }
                    result.add(file, localPath, remotePath, Status.EXIST);
                    get(resource.list(driveId, file.getId()), remotePath, localPath, true, result);
                }
                // Without RECURSIVE a matching folder is skipped with no result entry.
                continue;
            }
            // A kept local file is reported as ERROR_LOCAL_FILE_EXIST and the loop goes on.
            if (!overwrite && fileManager.exists(localPath)) {
                result.add(file, localPath, remotePath, Status.ERROR_LOCAL_FILE_EXIST);
                continue;
            }
            // Both streams close even if the copy fails, and a failure throws before the entry is
            // added, ending the operation.
            try (InputStream in = resource.download(file.getId()); OutputStream out = fileManager.getOutputStream(localPath)) {
                in.transferTo(out);
            }
            result.add(file, localPath, remotePath, Status.EXIST);
        }
    }
}
