/*
 * Uploads from the local file system to Drive: run lists the local directory and matches names
 * against the pattern, and put uploads each file through the connection resource, calling itself
 * for directories with their children and the remote sub-folder's id. Each upload adds the File
 * Drive returns to the result; a zero-byte file or a blocked overwrite throws and ends the
 * operation.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception.LocalFileSize0ByteException;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception.RemoteFileAlreadyExistsException;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult.Status;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.FileNameRegExUtil;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads the local files matching LOCAL_FILE_NAME into a drive folder, made first when
 * CREATE_FOLDER is set; local directories go up as folders when RECURSIVE is set. A remote file of
 * the same name is replaced only when REMOTE_FILE_OVERWRITE is set.
 */
@OperationDependency(resource = GoogleDriveConnectionResource.class, factory = PutFileOperationFactory.class)
public class PutFileOperation extends AbstractFileOperation {

    public PutFileOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected void run(Result result) throws Exception {
        String localDir = configuration.getValue(GoogleDriveOperationFactory.KEY_LOCAL_DIR_PATH).toString();
        String pattern = configuration.getValue(GoogleDriveOperationFactory.KEY_LOCAL_FILE_NAME).toString();
        // CREATE_FOLDER defaults to true, so missing folders on the path are made unless the
        // setting turns it off.
        File folder = resource.getFolder(driveId, folderPath, isSet(GoogleDriveOperationFactory.KEY_CREATE_FOLDER, true));
        String[] names = Arrays.stream(getFileManager().listFiles(localDir)).map(DSFile::getName).toArray(String[]::new);
        String[] matched = FileNameRegExUtil.extractMatchedFileName(names, pattern);
        if (matched.length == 0 || !getFileManager().exists(child(localDir, matched[0]))) {
            throw new FileNotFoundException(child(localDir, pattern));
        }
        put(matched, localDir, folder.getId(), folderPath, result);
    }

    private void put(String[] names, String localDir, String folderId, String remoteDir, Result result) throws Exception {
        FileManager fileManager = getFileManager();
        boolean recursive = isSet(GoogleDriveOperationFactory.KEY_RECURSIVE, false);
        // Overwrite defaults to true, convert to false.
        boolean overwrite = isSet(GoogleDriveOperationFactory.KEY_REMOTE_FILE_OVERWRITE, true);
        boolean convert = isSet(GoogleDriveOperationFactory.KEY_CONVERT_TO_GOOGLE_DOCS_FORMAT, false);
        // Listed once, so names are checked against the folder's content before this call's
        // uploads.
        List<File> existing = resource.list(driveId, folderId);
        for (String name : names) {
            String localPath = child(localDir, name);
            String remotePath = child(remoteDir, name);
            // Only the first remote entry of the same name is used, file or folder.
            File same = existing.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
            if (fileManager.isDirectory(localPath)) {
                if (recursive) {
                    // An existing entry of that name becomes the target folder; otherwise
                    // getFolder makes the absolute remote path from the drive root.
                    File sub = same != null ? same : resource.getFolder(driveId, remotePath, true);
                    // "." and ".." are dropped if listed, so the walk does not revisit the
                    // directory or its parent.
                    String[] children = Arrays.stream(fileManager.listFiles(localPath)).map(DSFile::getName)
                            .filter(n -> !".".equals(n) && !"..".equals(n)).toArray(String[]::new); //$NON-NLS-1$ //$NON-NLS-2$
                    result.add(sub, localPath, remotePath, Status.EXIST);
                    put(children, localPath, sub.getId(), remotePath, result);
                }
                continue;
            }
            long size = fileManager.getFileFor(localPath).getSize();
            // Throwing stops the remaining uploads; files already uploaded stay on the drive.
            if (size == 0) {
                throw new LocalFileSize0ByteException(localPath);
            }
            if (same != null && !overwrite) {
                throw new RemoteFileAlreadyExistsException(remotePath);
            }
            try (InputStream in = fileManager.getInputStream(localPath)) {
                // A same-named entry has its content replaced under its own id; otherwise a new
                // file is made in the folder.
                result.add(resource.upload(folderId, same == null ? null : same.getId(), name, in, size, convert), localPath, remotePath, Status.EXIST);
            }
        }
    }
}
