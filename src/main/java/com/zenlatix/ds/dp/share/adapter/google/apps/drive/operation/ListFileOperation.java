/*
 * Walks a Drive folder through the connection resource, adding an EXIST entry for every entry
 * listed, and descends depth-first into sub-folders when RECURSIVE is set.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult.Status;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Lists the files and folders of a drive folder, and of its sub-folders when RECURSIVE is set.
 */
@OperationDependency(resource = GoogleDriveConnectionResource.class, factory = ListFileOperationFactory.class)
public class ListFileOperation extends AbstractFileOperation {

    public ListFileOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected void run(Result result) throws Exception {
        // Throws FileNotFoundException if the folder path does not exist; nothing is created.
        list(resource.getFolder(driveId, folderPath, false).getId(), folderPath, isSet(GoogleDriveOperationFactory.KEY_RECURSIVE, false), result);
    }

    private void list(String folderId, String path, boolean recursive, Result result) throws Exception {
        for (File file : resource.list(driveId, folderId)) {
            // Each entry is added before its children, so a folder precedes its contents, e.g. /a,
            // /a/b.txt, /c.
            result.add(file, null, child(path, file.getName()), Status.EXIST);
            if (recursive && GoogleDriveConnectionResource.isFolder(file)) {
                list(file.getId(), child(path, file.getName()), true, result);
            }
        }
    }
}
