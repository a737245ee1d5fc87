/*
 * Keeps the table of mounted file systems: it maps each mount point to its
 * DataSpiderFileSystemManager, persists the mounts, and mounts, unmounts and moves them at run
 * time. The constructor builds the root, home, share, etc and other built-in managers from system
 * and module properties. It then overlays entries saved in the DataSpider database, or in the
 * module context attributes when the database is not available, and initialises every manager from
 * shallow to deep mount points under the root manager. Mount, unmount, mount-point change, mount
 * listing and the updated callback all lock the fstab map.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.io.DataSpiderIOException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.NoSuchMountPointException;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleAttributesTransaction;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.thunderbus.ThunderbusManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * This class manages during DataSpiderFileSystemManager.
 *
 * 1. initializing managers and managing fstab table.<br>
 * 2. mounting/unmounting filesystems.<br>
 * 3. modifying file systems mount point.<br>
 *
 * @see DataSpiderFileSystemManager
 */
class MountManager {

	/**
	 * Module attribute section that holds the fstab entries when no database is available, one
	 * sub-section per manager key.
	 */
	private static final String KEY_FSTAB = "fstab";

	/**
	 * Attribute key of the DSFS_MOUNT_ATTR rows that hold one mount-point path segment each,
	 * ordered by ATTR_MODIFIER.
	 */
	private static final String KEY_MOUNT_POINT = "mountPoint";

	// Module context
	private final ModuleContext context;

	// DataSpider Database manager
	private final DataSpiderDatabaseManager dbMgr;

	// Filesystem managers
	private final DataSpiderFileSystemManager rootMgr;
	private final DataSpiderFileSystemManager homeMgr;
	private final DataSpiderFileSystemManager shareMgr;
	private final DataSpiderFileSystemManager etcMgr;

	/**
	 * Maps a FilePath mount point to its DataSpiderFileSystemManager; the built-in loaders fill it
	 * first, so entries loaded later for the same path update those managers instead of adding new
	 * ones.
	 */
	private final Map fstab = new HashMap();

	// local properties
	private final Random randam = new Random();
	/**
	 * Contents of META-INF/file_mgr.properties; empty when that resource is absent.
	 */
	private final Properties props;

	/**
	 * Create an instance. Before initialize, it fetches DataSpider Database from
	 * context.
	 *
	 * @param context module context
	 * @throws Exception module is not available or there are some error in it
	 */
	MountManager(ModuleContext context) throws Exception {
		// Fails fast on a null context, before any field is set.
		Assert.notNull(context, "ModuleContext"); //$NON-NLS-1$

		this.context = context;

		// Must run before loadDefaultFileSystemManagers, which reads props to decide whether /logs
		// is mounted.
		props = MountManager.loadProperties(context);

		this.dbMgr = context.getModuleProxy(DataSpiderDatabaseManager.class);
		this.rootMgr = loadRootFileSystemManager();
		this.homeMgr = loadHomeFileSystemManager();
		this.shareMgr = loadShareFileSystemManager();
		this.etcMgr = loadEtcFileSystemManager();
		// The built-in managers go into fstab before the stored entries load, so a stored entry
		// with the same mount point only sets the ID, type and attributes of the existing manager.
		loadDefaultFileSystemManagers();

		// The same isAvailable check picks the storage used later by store, remove and
		// updateMountPoint, so saved mounts are read from the place they are written to.
		if (dbMgr.isAvailable()) {
			loadFileSystemManagersFromDatabase();
		} else {
			loadFileSystemManagersFromContext();
		}
		// Runs last so that every manager from both sources is registered under the root before
		// use.
		initManagers();
	}

	/**
	 * Create root filesystem manager.
	 *
	 * @return root filesystem manager
	 * @throws IOException initialization error
	 */
	private DataSpiderFileSystemManager loadRootFileSystemManager() throws IOException {
		DataSpiderFileSystemManager manager = new DataSpiderFileSystemManager(this, new FilePath("/"), true); //$NON-NLS-1$
		manager.setType("rfs"); //$NON-NLS-1$
		// Octal 0022, which is 18 decimal, clears the group and other write bits.
		manager.setUmask(0022);
		fstab.put(manager.getMountPoint(), manager);

		return manager;
	}

	/**
	 * Create home filesystem manager.
	 *
	 * @return home filesystem manager
	 * @throws IOException initialization error
	 */
	private DataSpiderFileSystemManager loadHomeFileSystemManager() throws IOException {
		DataSpiderFileSystemManager manager = new DataSpiderFileSystemManager(this, new FilePath("/home"), true); //$NON-NLS-1$
		// Only the exact value "elfs" selects the extended type with mount ID HOME; a missing or
		// other value gives the hfs type backed by the local home directory.
		String fstype = System.getProperty("ds.system.home.filesystem");
		if(fstype!=null && fstype.equals("elfs")) {
			manager.setType("elfs");
			manager.setMountID("HOME");
			manager.setDevice(getHomeDir());
		} else {
			manager.setType("hfs");
			manager.setHybridFileSystemLocalDir(getHomeDir());			
		}
		manager.setUmask(0022);
		fstab.put(manager.getMountPoint(), manager);

		return manager;
	}

	/**
	 * Create share filesystem manager.
	 *
	 * @return share filesystem manager
	 * @throws IOException initialization error
	 */
	private DataSpiderFileSystemManager loadShareFileSystemManager() throws IOException {
		DataSpiderFileSystemManager manager = new DataSpiderFileSystemManager(this, new FilePath("/share"), true);
		String fstype = System.getProperty("ds.system.share.filesystem");
		if(fstype!=null && fstype.equals("elfs")) {
			manager.setType("elfs");
			manager.setMountID("SHARE");
			manager.setDevice(getShareDir());
		} else {
			manager.setType("hfs");
			manager.setHybridFileSystemLocalDir(getShareDir());
		}
		// Umask 0, unlike home and etc, so nothing is masked on the shared area.
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		return manager;
	}

	/**
	 * Create etc filesystem manager.
	 *
	 * @return etc filesystem manager
	 * @throws IOException initialization error
	 */
	private DataSpiderFileSystemManager loadEtcFileSystemManager() throws IOException {
		DataSpiderFileSystemManager manager = new DataSpiderFileSystemManager(this, new FilePath("/etc"), true);
		String fstype = System.getProperty("ds.system.etc.filesystem");
		if(fstype!=null && fstype.equals("elfs")) {
			manager.setType("elfs");
			manager.setMountID("ETC");
			manager.setDevice(getEtcDir());
		} else {
			manager.setType("hfs");
			manager.setHybridFileSystemLocalDir(getEtcDir());
		}
		manager.setUmask(0022);
		fstab.put(manager.getMountPoint(), manager);

		return manager;
	}

	/**
	 * Create default filesystem manageres.
	 *
	 * @throws IOException initialization error
	 */
	private void loadDefaultFileSystemManagers() throws IOException {
		// Each mount below uses the same steps: create with the path, set type, optional mount ID
		// and device directory, umask, then register in fstab under its mount point.
		DataSpiderFileSystemManager manager = null;
		manager = new DataSpiderFileSystemManager(this, new FilePath("/data"), true);
		manager.setType("elfs");
		manager.setMountID("DATA");
		manager.setDevice(LocalSystem.getDataDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		manager = new DataSpiderFileSystemManager(this, new FilePath("/tmp"), true);
		manager.setType("slfs");
		manager.setDevice(LocalSystem.getTmpDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		manager = new DataSpiderFileSystemManager(this, new FilePath("/schema"), true);
		manager.setType("slfs");
		manager.setDevice(LocalSystem.getSchemaDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		manager = new DataSpiderFileSystemManager(this, new FilePath("/samples"), true);
		manager.setType("slfs");
		manager.setDevice(LocalSystem.getSamplesDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		manager = new DataSpiderFileSystemManager(this, new FilePath("/ftp"), true);
		manager.setType("elfs");
		manager.setMountID("FTP");
		manager.setDevice(LocalSystem.getFtpDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		manager = new DataSpiderFileSystemManager(this, new FilePath("/testreport"), true);
		manager.setType("elfs");
		manager.setMountID("TESTREPORT");
		manager.setDevice(LocalSystem.getTestReportDir());
		manager.setUmask(0);
		fstab.put(manager.getMountPoint(), manager);

		// parseBoolean yields true only for "true" in any letter case; a missing property leaves
		// /logs unmounted.
		if (isLogsSystemMountEnabled()) {
			manager = new DataSpiderFileSystemManager(this, new FilePath("/logs"), true);
			manager.setType("slfs");
			manager.setDevice(LocalSystem.getLogsDir());
			// Octal 0377 masks every permission bit except owner read.
			manager.setUmask(0377);
			fstab.put(manager.getMountPoint(), manager);

		}

		// ThunderbusManager is optional: when its module is missing the exception is swallowed and
		// no tbfs mount is added; when present but disabled nothing is added either.
		try {
			ThunderbusManager tbManager = context.getModuleProxy(ThunderbusManager.class);
			if (tbManager.isEnabled()) {
				// The mount point and the device are both the Thunderbus mount directory path.
				manager = new DataSpiderFileSystemManager(this, new FilePath(tbManager.getMountDirPath()), true);
				manager.setType("tbfs");
				manager.setMountID("THUNDERBUS");
				manager.setDevice(tbManager.getMountDirPath());
				manager.setUmask(0);
				fstab.put(manager.getMountPoint(), manager);
			}
		} catch (ModuleNotFoundException e) {
			// do nothing
		}
	}

	/**
	 * Load filesystem manageres from DataSpider Database.
	 *
	 * @throws IOException initialization error
	 * @throws SQLException database error
	 */
	private void loadFileSystemManagersFromDatabase() throws IOException, SQLException {
		// Both tables are created when missing; the info message is logged only when createTable
		// reports true.
		if (dbMgr.createTable(new DSFS_MOUNT_TABLE(), true)) {
			Res.log().info(Messages.getString("mount.table.created", "DSFS_MOUNT")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (dbMgr.createTable(new DSFS_MOUNT_ATTR_TABLE(), true)) {
			Res.log().info(Messages.getString("mount.table.created", "DSFS_MOUNT_ATTR")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		DSFS_MOUNT[] mount = (DSFS_MOUNT[]) dbMgr.select(new DSFS_MOUNT());
		for (int i = 0; i < mount.length; i++) {
			// Rows with a positive UNMOUNTED_TIME were unmounted without cleanup and are kept only
			// as records, so they are not mounted again.
			if (mount[i].getUNMOUNTED_TIME() > 0) {
				continue;
			}
			DSFS_MOUNT_ATTR cond = new DSFS_MOUNT_ATTR();
			cond.setMOUNT_ID(mount[i].getMOUNT_ID());
			cond.setATTR_KEY(MountManager.KEY_MOUNT_POINT);
			DSFS_MOUNT_ATTR[] attr = (DSFS_MOUNT_ATTR[]) dbMgr.select(cond);
			// The path segments are placed by their ATTR_MODIFIER index; the buffer grows to twice
			// the index when the index does not fit, for example index 200 gives a new length of
			// 400.
			String[] buffer = new String[128];
			for (int j = 0; j < attr.length; j++) {
				int index = attr[j].getATTR_MODIFIER();
				if (index >= buffer.length) {
					String[] newBuffer = new String[index * 2];
					System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
					buffer = newBuffer;
				}
				buffer[index] = attr[j].getATTR_VALUE();
			}
			StringBuilder sb = new StringBuilder();
			// Joins the segments in index order up to the first gap, so modifiers 0 "data" and 1
			// "csv" give "/data/csv"; a segment after a missing index is dropped.
			for (int j = 0; j < buffer.length; j++) {
				if (buffer[j] == null) {
					break;
				}
				sb.append('/');
				sb.append(buffer[j]);
			}

			loadFileSystemManager(
					new FilePath(sb.toString()),
					mount[i].getMOUNT_ID(),
					mount[i].getMOUNT_TYPE());
		}
	}

	/**
	 * Load filesystem manager from DataSpider Database.
	 *
	 * @param mountPoint mount point
	 * @param mountID mount ID
	 * @param mountType mount type
	 * @throws IOException initialization error
	 * @throws SQLException database error
	 */
	private void loadFileSystemManager(FilePath mountPoint, String mountID, String mountType)
			throws IOException, SQLException {
		// Reuses a built-in manager registered at the same path, so a stored row can override its
		// mount ID and type.
		DataSpiderFileSystemManager manager = (DataSpiderFileSystemManager) fstab.get(mountPoint);
		if (manager == null) {
			manager = new DataSpiderFileSystemManager(this, mountPoint);
			fstab.put(manager.getMountPoint(), manager);
		}
		manager.setMountID(mountID);
		manager.setType(mountType);

		DSFS_MOUNT_ATTR cond = new DSFS_MOUNT_ATTR();
		cond.setMOUNT_ID(mountID);
		DSFS_MOUNT_ATTR[] attr = (DSFS_MOUNT_ATTR[]) dbMgr.select(cond);
		for (int j = 0; j < attr.length; j++) {
			String key = attr[j].getATTR_KEY();
			// Null keys and the mount-point segments are skipped; the path was already rebuilt by
			// the caller.
			if (key == null || key.equals(MountManager.KEY_MOUNT_POINT)) {
				continue;
			}

			manager.setAttribute(key, attr[j].getATTR_VALUE());
		}
	}

	/**
	 * Load filesystem managers from Module context.
	 *
	 * @throws IOException initialization error
	 */
	private void loadFileSystemManagersFromContext() throws IOException {
		ModuleAttributes attr = context.getAttributes();
		ModuleAttributes table = attr.getAttributes(MountManager.KEY_FSTAB);
		String key;
		ModuleAttributes entry;
		// The update clause calls loadFileSystemManager after the body has set key and entry, so
		// each fstab sub-section is loaded once, in the key set's iteration order.
		for (Iterator i = table.keySet().iterator(); i.hasNext(); loadFileSystemManager(key, entry)) {
			key = (String) i.next();
			entry = table.getAttributes(key);
		}
	}

	/**
	 * Load filesystem manager from Module context.
	 *
	 * @param key fstab table's key
	 * @param attr filesystem manager entry
	 * @throws IOException initialization error
	 */
	private void loadFileSystemManager(String key, ModuleAttributes attr) throws IOException {
		DataSpiderFileSystemManager manager = (DataSpiderFileSystemManager) fstab.get(new FilePath(key));
		if (manager == null) {
			manager = new DataSpiderFileSystemManager(this, new FilePath(key));
			// Entries with no built-in manager start as slfs before their stored attributes are
			// applied.
			manager.setType("slfs");
			fstab.put(manager.getMountPoint(), manager);
		}
		Iterator i = attr.keySet().iterator();
		String attrKey;
		while (i.hasNext()) {
			attrKey = (String) i.next();
			manager.setAttribute(attrKey, attr.getString(attrKey));
		}
	}

	/**
	 * Store filesystem manager.
	 *
	 * @param manager filesystem manager
	 * @throws IOException store error
	 * @throws SQLException database error
	 */
	private void storeFileSystemManager(DataSpiderFileSystemManager manager) throws IOException, SQLException {
		// The local props shadows the field; it holds this manager's own attributes.
		Properties props = manager.getAttributes();
		if (dbMgr.isAvailable() == false) {
			ModuleAttributesTransaction transaction = context.getAttributesTransaction();
			try {
				// Holding the transaction mutex serialises writers; end runs in finally so the
				// transaction is closed even when a write fails.
				synchronized (transaction.getMutex()) {
					transaction.start();
					try {
						ModuleAttributes attr = context.getAttributes();
						ModuleAttributes table = attr.getAttributes(MountManager.KEY_FSTAB);
						ModuleAttributes entry = table.getAttributes(manager.getKey());
						Iterator keys = props.keySet().iterator();
						while (keys.hasNext()) {
							String key = (String) keys.next();
							// Each attribute is written into the sub-section named by
							// manager.getKey(), the same key the context loader reads back as the
							// mount point.
							entry.setString(key, props.getProperty(key));
						}
						transaction.setCommit();
					} finally {
						transaction.end();
					}
				}
			} catch (Exception e) {
				// Any failure, including from the transaction calls, is logged and rethrown as
				// DataSpiderIOException.
				Res.log().warn(Messages.getString("mount.store.failed"), e); //$NON-NLS-1$
				throw new DataSpiderIOException(e);
			}
		} else {
			// With a database, one DSFS_MOUNT_ATTR row per attribute is batched in a DBOperation
			// and sent in a single execute call.
			DBOperation operation = new DBOperation();
			Iterator keys = props.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				DSFS_MOUNT_ATTR entry = new DSFS_MOUNT_ATTR();
				entry.setMOUNT_ID(manager.getMountID());
				entry.setATTR_KEY(key);
				entry.setATTR_VALUE(props.getProperty(key));
				// Key columns 0 and 1 are set on each row before it is stored.
				entry.setKey(0);
				entry.setKey(1);
				operation.store(entry);
			}
			dbMgr.execute(operation);
		}
	}

	/**
	 * Remove filesystem manager.
	 *
	 * @param manager filesystem manager
	 * @param cleanup true - remove all filesystem data, false - only remove meta
	 *     data
	 * @throws IOException remove error
	 * @throws SQLException database error
	 */
	private void removeFileSystemManager(DataSpiderFileSystemManager manager, boolean cleanup) throws IOException, SQLException {
		// Without a database the fstab sub-section is nulled whatever cleanup says.
		if (dbMgr.isAvailable() == false) {
			ModuleAttributesTransaction transaction = context.getAttributesTransaction();
			try {
				synchronized (transaction.getMutex()) {
					transaction.start();
					try {
						ModuleAttributes attr = context.getAttributes();
						ModuleAttributes table = attr.getAttributes(MountManager.KEY_FSTAB);
						table.setNull(manager.getKey());
						transaction.setCommit();
					} finally {
						transaction.end();
					}
				}
			} catch (Exception e) {
				Res.log().warn(Messages.getString("mount.store.failed"), e); //$NON-NLS-1$
				throw new DataSpiderIOException(e);
			}
		} else if (cleanup) {
			// Attribute rows are deleted before the DSFS_MOUNT row, in one batch.
			DBOperation operation = new DBOperation();
			String mountId = manager.getMountID();
			DSFS_MOUNT_ATTR attr = new DSFS_MOUNT_ATTR();
			attr.setMOUNT_ID(mountId);
			operation.delete(attr);
			DSFS_MOUNT mount = new DSFS_MOUNT();
			mount.setMOUNT_ID(mountId);
			operation.delete(mount);

			dbMgr.execute(operation);
			// Only elfs and dbfs keep per-mount tables named from the mount ID; other types have
			// no tables to drop.
			if ("elfs".equals(manager.getType())) { //$NON-NLS-1$
				dbMgr.dropTable(DSFS_LOCAL_FILE_TABLE.getName(mountId), true);
			} else if ("dbfs".equals(manager.getType())) { //$NON-NLS-1$
				dbMgr.dropTable(DSFS_FILE_TABLE.getName(mountId), true);
				dbMgr.dropTable(DSFS_DATA_TABLE.getName(mountId), true);
			}
		} else {
			// Without cleanup the DSFS_MOUNT row is kept and stamped with the unmount time, which
			// makes the database loader skip it; the row keeps its ID taken, since mount() rejects
			// IDs that already have a row.
			DSFS_MOUNT mount = new DSFS_MOUNT();
			mount.setMOUNT_ID(manager.getMountID());
			mount.setUNMOUNTED_TIME(System.currentTimeMillis());
			mount.setKey(0);
			dbMgr.update(mount);
		}
	}

	/**
	 * Update mount point of filesystem manager.
	 *
	 * @param source filesystem manager
	 * @param newManager new filesystem manager
	 * @throws IOException save error
	 * @throws SQLException database error
	 */
	private void updateMountPoint(DataSpiderFileSystemManager source, DataSpiderFileSystemManager newManager) throws IOException, SQLException {
		if (dbMgr.isAvailable() == false) {
			ModuleAttributesTransaction transaction = context.getAttributesTransaction();
			try {
				synchronized (transaction.getMutex()) {
					// removeFileSystemManager opens its own transaction on this same mutex; Java
					// monitors are reentrant, so the nested lock does not block.
					removeFileSystemManager(source, false);
					storeFileSystemManager(newManager);
				}
			} catch (Exception e) {
				Res.log().warn(Messages.getString("mount.store.failed"), e); //$NON-NLS-1$
				throw new DataSpiderIOException(e);
			}
		} else {
			// Deletes every attribute row of the old mount ID, not only the path segments;
			// storeFileSystemManager below writes the remaining attributes again.
			DSFS_MOUNT_ATTR attr = new DSFS_MOUNT_ATTR();
			attr.setMOUNT_ID(source.getMountID());
			dbMgr.delete(attr);
			DBOperation operation = new DBOperation();
			// Writes the new path as one row per segment with ATTR_MODIFIER equal to its position,
			// the layout loadFileSystemManagersFromDatabase rebuilds.
			String[] points = newManager.getMountPoint().toArray();
			for (int i = 0; i < points.length; i++) {
				DSFS_MOUNT_ATTR newAttr = new DSFS_MOUNT_ATTR();
				newAttr.setMOUNT_ID(newManager.getMountID());
				newAttr.setATTR_KEY(MountManager.KEY_MOUNT_POINT);
				newAttr.setATTR_MODIFIER(i);
				newAttr.setATTR_VALUE(points[i]);
				operation.insert(newAttr);
			}
			dbMgr.execute(operation);
			storeFileSystemManager(newManager);
		}
	}

	/**
	 * Initialize managers level by level, shallower mount points first.
	 * Failing non-system mounts are dropped from fstab.
	 *
	 * @throws Exception initialization error of a system mount
	 */
	private void initManagers() throws Exception {
		// The root is initialised first because every other manager is registered into it with
		// putEntryFor.
		rootMgr.init(true);
		// Works on a snapshot array, so removing a failed manager from fstab inside the loop does
		// not disturb the iteration.
		DataSpiderFileSystemManager[] managers = (DataSpiderFileSystemManager[]) fstab.values().toArray(new DataSpiderFileSystemManager[0]);

		boolean more = true;
		// Each pass initialises the mount points of one depth and keeps going while any deeper one
		// exists; with /home at depth 1 and /data/x at depth 2, pass 1 handles /home and sets
		// more, pass 2 handles /data/x, and pass 3 finds nothing and stops.
		for (int depth = 1; more; depth++) {
			more = false;
			for (int i = 0; i < managers.length; i++) {
				int mountDepth = managers[i].getMountPoint().depth();
				if (mountDepth == depth) {
					try {
						managers[i].init(true);
						rootMgr.putEntryFor(managers[i].getMountPoint().toArray(), managers[i]);
					} catch (Exception e) {
						// A failing system mount aborts the constructor; any other failing mount
						// is logged and dropped from fstab only, and its stored entry stays.
						if (managers[i].isSystemMount()) {
							throw e;
						}
						Res.log().warn(Messages.getString("filesystem.init.failed", managers[i].getMountPoint().getAbsolutePath()), e); //$NON-NLS-1$
						fstab.remove(managers[i].getMountPoint());
					}
				} else {
					if (mountDepth > depth) {
						more = true;
					}
				}
			}
		}
	}

	/**
	 * This method is used by DataSpiderFileSystemManager class.
	 *
	 * @param fileSystemManager target filesystem manager
	 * @throws IOException save error
	 * @throws SQLException database error
	 */
	void updated(DataSpiderFileSystemManager fileSystemManager) throws IOException, SQLException {
		// Takes the fstab lock so this write cannot interleave with mount, unmount or a
		// mount-point change.
		synchronized (fstab) {
			storeFileSystemManager(fileSystemManager);
		}
	}

	/**
	 * Get DataSpider Database manager.
	 *
	 * @return instance of DataSpiderDatabaseManager
	 */
	DataSpiderDatabaseManager getDatabaseManager() {
		return this.dbMgr;
	}

	/**
	 * Get root filesystem manager.
	 *
	 * @return instance of root filesystem manager
	 */
	FileSystemManager getRootFileSystemManager() {
		return this.rootMgr;
	}

	/**
	 * Get home filesystem manager.
	 *
	 * @return instance of home filesystem manager
	 */
	FileSystemManager getHomeFileSystemManager() {
		return this.homeMgr;
	}

	/**
	 * Get share filesystem manager.
	 *
	 * @return instance of share filesystem manager
	 */
	FileSystemManager getShareFileSystemManager() {
		return this.shareMgr;
	}

	private String getHomeDir() {
		String dir = System.getProperty("ds.system.home.dir");
		// The system property is used only when it names an existing path; otherwise the default
		// DataSpider home directory is used. The etc and share helpers below follow the same rule.
		return (dir != null && new File(dir).exists()) ? dir : LocalSystem.getDataSpiderDir("home");
	}

	private String getEtcDir() {
		String dir = System.getProperty("ds.system.etc.dir");
		return (dir != null && new File(dir).exists()) ? dir : LocalSystem.getDataSpiderDir("etc");
	}

	private String getShareDir() {
		String dir = System.getProperty("ds.system.share.dir");
		return (dir != null && new File(dir).exists()) ? dir : LocalSystem.getDataSpiderDir("share");
	}

	/**
	 * Load module properties.
	 *
	 * @param context module context
	 * @return module properties
	 * @throws Exception load error
	 */
	private static Properties loadProperties(ModuleContext context) throws Exception {
		Properties props = new Properties();
		// Looks the resource up through the module class loader; try-with-resources closes the
		// stream even when load fails.
		URL url = context.getModuleClassLoader().getResource("META-INF/file_mgr.properties");
		if (url != null) {
			try (InputStream in = url.openStream()) {
				props.load(in);
			}
		}
		return props;
	}

	private boolean isLogsSystemMountEnabled() {
		return Boolean.parseBoolean(props.getProperty("systemmount.logs.enabled"));
	}

	FileSystemManager mount(FilePath mountPoint, MountParam param) throws IOException, SQLException {
		DataSpiderFileSystemManager manager = new DataSpiderFileSystemManager(this, mountPoint);

		MountParam.Type type = param.getType();
		boolean createTable = false;
		// The requested type maps to the dbfs, elfs or slfs string; any other type throws before
		// anything is persisted or registered.
		if (type.equals(MountParam.TYPE_DBFS)) {
			manager.setType("dbfs");
			createTable = true;
		} else if (type.equals(MountParam.TYPE_EXTENDED_LFS)) {
			manager.setType("elfs");
			createTable = true;
		} else if (type.equals(MountParam.TYPE_SIMPLE_LFS)) {
			manager.setType("slfs");
		} else {
			throw new IllegalArgumentException("Unkonwn file system type:" + type.id); //$NON-NLS-1$
		}
		// Device, umask, owner and group are copied from the parameters before the manager is
		// initialised.
		manager.setDevice(param.getDevice());
		manager.setUmask(param.getUmask());
		manager.setOwner(param.getOwner());
		manager.setGroup(param.getGroup());

		synchronized (fstab) {
			if (dbMgr.isAvailable()) {
				String id;
				DSFS_MOUNT mount;
				// Draws random 30-bit Base32 IDs until one has no DSFS_MOUNT row and none of the
				// per-mount file, data or local file tables exist for it.
				do {
					id = new String(Codec.Base32.encode30bit(randam.nextInt(), true));
					mount = new DSFS_MOUNT();
					mount.setMOUNT_ID(id);
				} while (dbMgr.selectCount(mount) > 0 || dbMgr.tableExists(DSFS_FILE_TABLE.getName(id)) || dbMgr.tableExists(DSFS_DATA_TABLE.getName(id)) || dbMgr.tableExists(DSFS_LOCAL_FILE_TABLE.getName(id)));

				mount.setMOUNT_TYPE(manager.getType());
				mount.setMOUNTED_TIME(System.currentTimeMillis());
				// The DSFS_MOUNT row is inserted before its path rows, which reference the same
				// ID.
				dbMgr.insert(mount);

				DBOperation operation = new DBOperation();
				// Path segments are stored one row each, with ATTR_MODIFIER as position: /a/b
				// gives 0 "a" and 1 "b".
				String[] points = mountPoint.toArray();
				for (int i = 0; i < points.length; i++) {
					DSFS_MOUNT_ATTR attr = new DSFS_MOUNT_ATTR();
					attr.setMOUNT_ID(id);
					attr.setATTR_KEY(MountManager.KEY_MOUNT_POINT);
					attr.setATTR_MODIFIER(i);
					attr.setATTR_VALUE(points[i]);
					operation.insert(attr);
				}
				dbMgr.execute(operation);
				manager.setMountID(id);
			}
			// Without a database no mount ID is set, and the manager is persisted only through the
			// context attributes by storeFileSystemManager.
			manager.init(false);
			storeFileSystemManager(manager);
			// The manager becomes visible in fstab only after init and storage have both
			// completed.
			fstab.put(manager.getMountPoint(), manager);
		}
		return manager;
	}

	void unmount(FileSystemManager fileSystemManager, boolean cleanup) throws IOException, SQLException {
		FilePath point = fileSystemManager.getMountPoint();
		synchronized (fstab) {
			// The entry is removed from fstab before its stored data is changed; an unknown mount
			// point throws NoSuchMountPointException.
			if (fstab.remove(point) != null) {
				removeFileSystemManager((DataSpiderFileSystemManager) fileSystemManager, cleanup);
			} else {
				throw new NoSuchMountPointException(point.getAbsolutePath());
			}
		}
	}

	FileSystemManager changeMountPoint(DataSpiderFileSystemManager source, FilePath mountPoint) throws IOException, SQLException {
		// The new manager copies the type, device, umask, owner, group and mount ID, so with a
		// database the stored rows of the same ID are rewritten in place.
		DataSpiderFileSystemManager newManager = new DataSpiderFileSystemManager(this, mountPoint);
		newManager.setType(source.getType());
		newManager.setDevice(source.getDevice());
		newManager.setUmask(source.getUmask());
		newManager.setOwner(source.getOwner());
		newManager.setGroup(source.getGroup());
		newManager.setMountID(source.getMountID());
		FilePath point = source.getMountPoint();
		synchronized (fstab) {
			// The old entry is dropped from fstab, then storage is updated, then the new manager
			// is initialised and registered at the new path.
			if (fstab.remove(point) != null) {
				updateMountPoint(source, newManager);
				newManager.init(false);
				fstab.put(newManager.getMountPoint(), newManager);
			} else {
				throw new NoSuchMountPointException(point.getAbsolutePath());
			}
		}
		return newManager;
	}

	MountInfo[] getMountInfo() throws IOException, SQLException {
		List list = new ArrayList();
		// Builds the MountInfo list under the lock so that it reflects one consistent state of
		// fstab.
		synchronized (fstab) {
			for (Iterator i = fstab.values().iterator(); i.hasNext();) {
				DataSpiderFileSystemManager manager = (DataSpiderFileSystemManager) i.next();
				list.add(manager.getMountInfo());
			}
		}
		return (MountInfo[]) list.toArray(new MountInfo[0]);
	}

	boolean isSystemMount(FilePath mountPoint) throws DataSpiderIOException {
		// Throws NoSuchMountPointException instead of returning false when no manager is
		// registered at the path.
		DataSpiderFileSystemManager manager = (DataSpiderFileSystemManager) fstab.get(mountPoint);
		if (manager != null) {
			return manager.isSystemMount();
		} else {
			throw new NoSuchMountPointException(mountPoint.getAbsolutePath());
		}
	}

	boolean exists(FilePath mountPoint) {
		return fstab.containsKey(mountPoint);
	}

	ModuleContext getContext() {
		return context;
	}
}
