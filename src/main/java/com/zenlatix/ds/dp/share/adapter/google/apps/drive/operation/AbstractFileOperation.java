package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.AbstractOperationResult;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.FileNameRegExUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of the drive operations: resolves the connection, the drive and the folder from the
 * settings and fills the result document the operation returns.
 */
abstract class AbstractFileOperation implements Operation {

    protected final OperationConfiguration configuration;
    protected final OperationContext context;
    protected GoogleDriveConnectionResource resource;
    protected String driveId;
    protected String folderPath;

    protected AbstractFileOperation(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public Map execute(Map inputData) throws Exception {
        resource = (GoogleDriveConnectionResource) context.getResource(configuration.getValue(GoogleDriveOperationFactory.KEY_RESOURCE).toString());
        GoogleDriveOperationFactory.DriveType driveType = GoogleDriveOperationFactory.DriveType.getDriveType(
                configuration.getValue(GoogleDriveOperationFactory.KEY_DRIVE_TYPE).toString());
        String driveName = configuration.getValue(GoogleDriveOperationFactory.KEY_DRIVE_NAME).toString(""); //$NON-NLS-1$
        driveId = resource.getDriveId(driveType == GoogleDriveOperationFactory.DriveType.MY_DRIVE ? null : driveName);
        folderPath = configuration.getValue(GoogleDriveOperationFactory.KEY_FOLDER_PATH).toString("/"); //$NON-NLS-1$
        Result result = new Result(driveType, driveName);
        run(result);
        return result.getResultMap();
    }

    protected abstract void run(Result result) throws Exception;

    public void destroy() {
    }

    protected boolean isSet(String key, boolean defaultValue) {
        return configuration.getValue(key).toBoolean(defaultValue);
    }

    protected FileManager getFileManager() throws Exception {
        return context.getProxy(FileManager.class);
    }

    /**
     * The files of a folder whose names match the pattern (wild-cards * and ?).
     */
    protected List<File> matching(List<File> files, String pattern) {
        String[] names = files.stream().map(File::getName).toArray(String[]::new);
        List<String> matched = Arrays.asList(FileNameRegExUtil.extractMatchedFileName(names, pattern));
        List<File> result = new ArrayList<>();
        for (File f : files) {
            if (matched.contains(f.getName())) {
                result.add(f);
            }
        }
        return result;
    }

    protected static String child(String path, String name) {
        return (path.endsWith("/") ? path : path + "/") + name; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The result document with the drive's own attributes of each file.
     */
    protected static class Result extends AbstractOperationResult {

        Result(GoogleDriveOperationFactory.DriveType driveType, String driveName) throws Exception {
            super(driveType, driveName);
        }

        void add(File file, String localPath, String remotePath, Status status) {
            add(file.getId(), file.getName(), file.getMd5Checksum(), file.getSize(),
                file.getModifiedTime() == null ? null : format.format(new Date(file.getModifiedTime().getValue())),
                localPath, remotePath, status, GoogleDriveConnectionResource.isFolder(file) ? Type.FOLDER : Type.FILE);
        }

        void add(String id, String name, String md5, Long size, String updated, String localPath, String remotePath,
                 Status status, Type type) {
            addResult(filesElement, ELEMENT_FILE, id, null, localPath, md5, name, remotePath, size, status, type, updated);
        }
    }
}
