package com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource;

import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.GoogleDriveResource;
import com.zenlatix.ds.dp.spi.Resource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Google Drive connection over the Drive API v3: finds shared drives and folders by name, lists,
 * downloads, uploads and deletes files. My Drive is the drive with a null id.
 */
public class GoogleDriveConnectionResource implements Resource, GoogleDriveResource {

    public static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder"; //$NON-NLS-1$
    private static final String FIELDS = "id,name,mimeType,md5Checksum,size,modifiedTime"; //$NON-NLS-1$

    private final Drive drive;

    public GoogleDriveConnectionResource(String url, String accessToken) {
        this.drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + accessToken)) //$NON-NLS-1$
                .setRootUrl(url.endsWith("/") ? url : url + "/").setApplicationName("DataSpider").build(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void setup() {
    }

    public void cleanup() {
    }

    public void destroy() {
    }

    public Drive getDrive() {
        return drive;
    }

    /**
     * The id of the shared drive of that name; null for My Drive (no name).
     */
    public String getDriveId(String sharedDriveName) throws Exception {
        if (sharedDriveName == null) {
            return null;
        }
        for (com.google.api.services.drive.model.Drive d : drive.drives().list().execute().getDrives()) {
            if (sharedDriveName.equals(d.getName())) {
                return d.getId();
            }
        }
        throw new FileNotFoundException(Messages.getString("GoogleDriveConnectionResource.DriveNotFound", sharedDriveName));
    }

    /**
     * The folder at an absolute path of the drive; missing folders are made when create is set.
     */
    public File getFolder(String driveId, String path, boolean create) throws Exception {
        File folder = new File().setId(driveId == null ? "root" : driveId).setName("").setMimeType(FOLDER_MIME_TYPE); //$NON-NLS-1$ //$NON-NLS-2$
        for (String name : path.split("/")) { //$NON-NLS-1$
            if (name.isEmpty()) {
                continue;
            }
            File next = null;
            for (File child : list(driveId, folder.getId())) {
                if (name.equals(child.getName()) && isFolder(child)) {
                    next = child;
                }
            }
            if (next == null && !create) {
                throw new FileNotFoundException(Messages.getString("GoogleDriveConnectionResource.FolderNotFound", path));
            }
            folder = next != null ? next : drive.files().create(new File().setName(name).setMimeType(FOLDER_MIME_TYPE)
                    .setParents(Collections.singletonList(folder.getId()))).setSupportsAllDrives(true).setFields(FIELDS).execute();
        }
        return folder;
    }

    /**
     * The files and folders in a folder, page by page.
     */
    public List<File> list(String driveId, String folderId) throws Exception {
        List<File> files = new ArrayList<>();
        String pageToken = null;
        do {
            Drive.Files.List request = drive.files().list().setQ("'" + folderId + "' in parents and trashed = false") //$NON-NLS-1$ //$NON-NLS-2$
                    .setFields("nextPageToken,files(" + FIELDS + ")").setSupportsAllDrives(true).setPageToken(pageToken); //$NON-NLS-1$ //$NON-NLS-2$
            if (driveId != null) {
                request.setCorpora("drive").setDriveId(driveId).setIncludeItemsFromAllDrives(true); //$NON-NLS-1$
            }
            FileList page = request.execute();
            files.addAll(page.getFiles());
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return files;
    }

    public InputStream download(String fileId) throws Exception {
        return drive.files().get(fileId).setSupportsAllDrives(true).executeMediaAsInputStream();
    }

    /**
     * Uploads a local file's content into a folder, replacing the content of the file with existingId when given.
     */
    public File upload(String folderId, String existingId, String name, InputStream in, long length, boolean convert) throws Exception {
        InputStreamContent content = new InputStreamContent(null, in).setLength(length);
        File meta = new File().setName(name);
        if (convert) {
            // Drive converts a file to the Google Docs format of the MIME type it is given.
            meta.setMimeType(convertedMimeType(name));
        }
        if (existingId != null) {
            Drive.Files.Update update = drive.files().update(existingId, meta, content).setSupportsAllDrives(true).setFields(FIELDS);
            update.getMediaHttpUploader().setDirectUploadEnabled(true);
            return update.execute();
        }
        Drive.Files.Create create = drive.files().create(meta.setParents(Collections.singletonList(folderId)), content)
                .setSupportsAllDrives(true).setFields(FIELDS);
        create.getMediaHttpUploader().setDirectUploadEnabled(true);
        return create.execute();
    }

    public void delete(String fileId) throws Exception {
        drive.files().delete(fileId).setSupportsAllDrives(true).execute();
    }

    public static boolean isFolder(File file) {
        return FOLDER_MIME_TYPE.equals(file.getMimeType());
    }

    private static String convertedMimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".csv") || lower.endsWith(".xls") || lower.endsWith(".xlsx")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return "application/vnd.google-apps.spreadsheet"; //$NON-NLS-1$
        }
        if (lower.endsWith(".ppt") || lower.endsWith(".pptx")) { //$NON-NLS-1$ //$NON-NLS-2$
            return "application/vnd.google-apps.presentation"; //$NON-NLS-1$
        }
        return "application/vnd.google-apps.document"; //$NON-NLS-1$
    }
}
