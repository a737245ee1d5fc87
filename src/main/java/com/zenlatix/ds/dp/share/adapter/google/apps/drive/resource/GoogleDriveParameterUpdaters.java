/*
 * Fills the choice lists of the Google Drive operation parameters from the live connection. Each
 * updater is bound by its annotation to a refresh key. It reads drives, folders or files through
 * GoogleDriveConnectionResource and wraps each one as an ItemWithEntryId that pairs the shown name
 * with the Drive id. It installs them through setItems, which returns the parameter key. Folder
 * and file listing read the drive type, drive name and folder path from the configuration, so
 * those must be set before the folder and file refreshes.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource;

import com.google.api.services.drive.model.File;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.GoogleDriveOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.ItemWithEntryId;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.ParameterUpdater;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.annotation.ParameterUpdaterProvider;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * The refresh buttons of the drive operations: shared drive names, folder paths and file names
 * read from the connection become the choices of their parameters.
 */
@ParameterUpdaterProvider(resource = GoogleDriveConnectionResource.class)
public final class GoogleDriveParameterUpdaters {

    private GoogleDriveParameterUpdaters() {
    }

    @ParameterUpdater(calledBy = GoogleDriveOperationFactory.KEY_REFRESH_DRIVES)
    static String[] refreshDrives(GoogleDriveConnectionResource resource, OperationConfigurator configurator) throws Exception {
        List<Item> items = new ArrayList<>();
        // Each shared drive returned by this one list call becomes a choice whose value is its
        // name and whose entry id is its Drive id.
        for (com.google.api.services.drive.model.Drive d : resource.getDrive().drives().list().execute().getDrives()) {
            items.add(item(d.getName(), d.getId()));
        }
        return setItems(configurator, GoogleDriveOperationFactory.KEY_DRIVE_NAME, items);
    }

    @ParameterUpdater(calledBy = GoogleDriveOperationFactory.KEY_REFRESH_FOLDERS)
    static String[] refreshFolders(GoogleDriveConnectionResource resource, OperationConfigurator configurator) throws Exception {
        String driveId = driveId(resource, configurator.getConfiguration());
        List<Item> items = new ArrayList<>();
        // The root item is shown as "/" and carries "root", the Drive alias for the My Drive root,
        // when driveId is null, else the shared drive id; addFolders reads this entry id to list
        // the first level.
        items.add(item("/", driveId == null ? "root" : driveId)); //$NON-NLS-1$ //$NON-NLS-2$
        addFolders(resource, driveId, items.get(0), items);
        return setItems(configurator, GoogleDriveOperationFactory.KEY_FOLDER_PATH, items);
    }

    @ParameterUpdater(calledBy = GoogleDriveOperationFactory.KEY_REFRESH_FILES)
    static String[] refreshFiles(GoogleDriveConnectionResource resource, OperationConfigurator configurator) throws Exception {
        OperationConfiguration conf = configurator.getConfiguration();
        String driveId = driveId(resource, conf);
        File folder = resource.getFolder(driveId, conf.getValue(GoogleDriveOperationFactory.KEY_FOLDER_PATH).toString(), false);
        List<Item> items = new ArrayList<>();
        for (File f : resource.list(driveId, folder.getId())) {
            items.add(item(f.getName(), f.getId()));
        }
        return setItems(configurator, GoogleDriveOperationFactory.KEY_FILE_NAME, items);
    }

    private static void addFolders(GoogleDriveConnectionResource resource, String driveId, Item parent, List<Item> items) throws Exception {
        // The cast holds because every item passed in here is built by item(), which always makes
        // an ItemWithEntryId.
        for (File f : resource.list(driveId, ((ItemWithEntryId) parent).getEntryId())) {
            if (GoogleDriveConnectionResource.isFolder(f)) {
                // Paths are built from the parent's shown value, with the root special-cased so a
                // child of "/" becomes "/A" rather than "//A".
                Item item = item((parent.getValue().equals("/") ? "" : parent.getValue()) + "/" + f.getName(), f.getId()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                items.add(item);
                // Depth-first, so each folder is followed by its whole subtree, e.g. "/", "/A",
                // "/A/B", "/C".
                addFolders(resource, driveId, item, items);
            }
        }
    }

    private static String driveId(GoogleDriveConnectionResource resource, OperationConfiguration conf) throws Exception {
        // For MY_DRIVE the drive name is ignored and null goes to getDriveId; otherwise DRIVE_NAME
        // must hold a value.
        boolean myDrive = GoogleDriveOperationFactory.DriveType.getDriveType(conf.getValue(GoogleDriveOperationFactory.KEY_DRIVE_TYPE).toString())
                == GoogleDriveOperationFactory.DriveType.MY_DRIVE;
        return resource.getDriveId(myDrive ? null : conf.getValue(GoogleDriveOperationFactory.KEY_DRIVE_NAME).toString());
    }

    private static Item item(String value, String entryId) {
        ItemWithEntryId item = new ItemWithEntryId(value);
        item.setEntryId(entryId);
        return item;
    }

    private static String[] setItems(OperationConfigurator configurator, String key, List<Item> items) {
        ((SimpleParameter) configurator.getParameter(key)).getConstraint().setItems(items.toArray(new Item[0]));
        return new String[] { key };
    }
}
