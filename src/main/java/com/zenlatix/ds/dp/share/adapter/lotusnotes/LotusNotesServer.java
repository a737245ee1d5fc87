/*
 * Gives per-thread access to one Notes database through the com.zenlatix.notes library, recording
 * the threads that have run the native thread setup in a static synchronized list, so connection
 * state belongs to the thread and not to the instance. connectServer must run on a thread before
 * openDatabase works there, and terminateServer reverses it. The view and form getters connect on
 * demand, open the configured database and build a LotusNotesDatabaseMetaData from the nested
 * ViewMetaData or FormMetaData classes. They close the database in a finally block but leave the
 * thread connected. Optional boolean flags come from a classpath properties file read once per
 * instance.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.DatabaseInfo;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.Environment;
import com.zenlatix.notes.ItemInfo;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.ViewFormat;
import com.zenlatix.notes.item.Item;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class LotusNotesServer implements NotesServer {

	public static final String NOT_SPECIFIED = "";

	/**
	 * Shared by every instance, so a thread connected through one server object counts as
	 * connected for all of them.
	 */
	private static final List<Thread> INITIALIZED_THREAD_LIST;

	private final String serverName;

	private final String databaseName;

	private final LoggingContext log;

	private final Properties props = new Properties();

	private final boolean isPreloaded;

	/**
	 * Last metadata built by getDatabaseMetaData, reused only when a caller passes isNewly false.
	 */
	private LotusNotesDatabaseMetaData metadata;

	static {
		// Points the native library path at plugin/data_processing/share/lib under the home
		// directory before any Environment call; any failure becomes ExceptionInInitializerError,
		// so the class cannot be loaded at all.
		try {
			String home = LocalSystem.getDataSpiderHomeDir();
			File f = new File(home);
			final File dllDir = new File(f, "plugin/data_processing/share/lib");
			Environment.setLibraryPath(dllDir.getCanonicalPath());

			if (Res.boot().isDebugEnabled()) {
				Res.boot().debug("LibraryPath=" + dllDir.getCanonicalPath());
			}
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}

		INITIALIZED_THREAD_LIST = Collections
				.synchronizedList(new ArrayList<Thread>());
	}


	public LotusNotesServer(String databaseName, LoggingContext log)
			throws InvalidPropertyConfigurationException {
		// Passes an empty server name, which is also what the other constructor turns a blank
		// server name into.
		this("", databaseName, log);
	}

	public LotusNotesServer(String serverName, String databaseName,
			LoggingContext log) throws InvalidPropertyConfigurationException {

		// Null or whitespace-only server names become "", so getHost never returns null.
		if (serverName == null || serverName.trim().isEmpty()) {
			serverName = "";
		}
		// A blank database name is rejected here, so every instance has a usable name for the
		// getters.
		if (databaseName == null || databaseName.trim().isEmpty()) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("LotusNotesServer.ErrorMsg.DataSource.Empty"));
		}
		this.serverName = serverName;
		this.databaseName = databaseName;
		this.log = log;
		this.isPreloaded = false;
		this.initComponentPorperties();
	}

	/**
	 * Loads lotusnotescommon.properties from the class loader; if the resource is missing, props
	 * stays empty and every flag getter falls back to its default. Read errors are only logged as
	 * warnings, and the stream is closed in finally.
	 */
	private void initComponentPorperties() {
		InputStream in = null;
		try {
			in = LotusNotesServer.class.getClassLoader().getResourceAsStream("lotusnotescommon.properties");
			if (in != null) { props.load(in); }
		} catch (Exception e) {
			log.warn("Could not initialize \"lotusnotescommon.properties\".", e);
		} finally {
			if (in != null) {
				try {
				in.close();
				} catch (IOException e) {
					log.error("Could not close inputStream.", e);
				}
			}
		}
	}

	/**
	 * Returns the instance's live Properties object, which FormMetaData.getMetaData also reads.
	 */
	Properties getProperties() {
		return props;
	}



	/**
	 * The thread is recorded only after Environment.initThread returns, so a failed init leaves it
	 * unconnected; a second call on an already connected thread throws instead of initializing
	 * twice.
	 */
	public void connectServer() throws Exception {
		if (!isConnected()) {

			Environment.initThread();

			Thread currentThread = Thread.currentThread();
			INITIALIZED_THREAD_LIST.add(currentThread);
		} else {
			throw new LotusNotesException(Messages.getString("msg.exception.already.server.initialized"));
		}
	}

	/**
	 * Does nothing on a thread that is not connected, so it can be called unconditionally in
	 * cleanup.
	 */
	public void terminateServer() throws Exception {
		if (isConnected()) {
			Environment.termThread();

			Thread currentThread = Thread.currentThread();
			INITIALIZED_THREAD_LIST.remove(currentThread);
		}
	}

	/**
	 * Opens the given file on this instance's server, and only from a thread that has called
	 * connectServer.
	 */
	public Database openDatabase(String databaseName) throws Exception {

		Assert.notNull(databaseName, "databaseName");
		if (!this.isConnected()) {
			throw new LotusNotesException(Messages.getString("LotusNotesServer.3"));
		}
		try {
			return Database.openDatabase(serverName, databaseName);
		} catch (Exception e) {
			throw e;
		}
	}

	public DatabaseInfo[] getDatabaseInfo() throws Exception {
		// A thread that is not connected gets an empty array rather than an exception; a null
		// listing from the library is reported as database-not-found.
		if (!this.isConnected()) {
			return new DatabaseInfo[0];
		}
		DatabaseInfo[] dbinfo = Database.getDatabases(serverName);
		if (dbinfo == null) {
			throw new LotusNotesException(Messages.getString("msg.exception.db.file.not.found"));
		}

		return dbinfo;
	}

	/**
	 * Only level 2 (views) and level 4 (forms) fill in data; any other non-negative level produces
	 * metadata with null data. With isNewly false, the cached object is returned whatever level it
	 * was built with.
	 */
	public NotesDatabaseMetaData getDatabaseMetaData(Database db, int level,
			boolean isNewly) throws Exception {

		Assert.notLessThan(0, level, "level");

		if (metadata != null && !isNewly) {
			return metadata;
		}

		NotesMetaData[] data = null;
		if (2 == level) {
			data = ViewMetaData.getMetaData(db, log);
		}
		if (4 == level) {
			data = FormMetaData.getMetaData(db, props, log);
		}
		metadata = new LotusNotesDatabaseMetaData(db.getTitle(),
				databaseName, data, level);
		return metadata;
	}

	/**
	 * Passes isNewly true, so the view list is rebuilt on each call; the database is closed in
	 * finally, but a connection made here stays open on this thread.
	 */
	public String[] getViewNames() throws Exception {
		if (!this.isConnected()) {
			connectServer();
		}
		Database db = null;
		try {
			db = openDatabase(getDatabaseName());
			LotusNotesDatabaseMetaData metaData = (LotusNotesDatabaseMetaData) getDatabaseMetaData(
					db, 2, true);
			return metaData.getViewNames();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public NotesMetaData[] getViewColumnMetaData(String viewName)
			throws Exception {
		if (!this.isConnected()) {
			connectServer();
		}

		Database db = null;
		try {
			db = openDatabase(getDatabaseName());
			LotusNotesDatabaseMetaData metaData = (LotusNotesDatabaseMetaData) getDatabaseMetaData(
					db, 2, true);
			// Hands over the still-open database because column types are read by sampling its
			// documents.
			return metaData.getViewColumnMetaData(db, viewName);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public String[] getFormNames() throws Exception {
		if (!this.isConnected()) {
			connectServer();
		}

		Database db = null;
		try {
			db = openDatabase(getDatabaseName());
			// Level 4 builds form metadata, which reads props for the notes.compat.220 flag.
			LotusNotesDatabaseMetaData metaData = (LotusNotesDatabaseMetaData) getDatabaseMetaData(
					db, 4, true);
			return metaData.getFormNames();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public NotesMetaData[] getFormFieldMetaData(String formName)
			throws Exception {
		if (!this.isConnected()) {
			connectServer();
		}

		Database db = null;
		try {
			db = openDatabase(getDatabaseName());
			LotusNotesDatabaseMetaData metaData = (LotusNotesDatabaseMetaData) getDatabaseMetaData(
					db, 4, true);
			return metaData.getFormFieldMetaData(formName, db);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void closeDatabase(Database database) throws Exception {
		if (database != null) {
			try {
				database.close();
				database = null;
			} finally {
				database = null;
			}
		}
	}

	/**
	 * Checks by thread identity, so a call from another thread reports false even for the same
	 * instance.
	 */
	public boolean isConnected() {
		Thread currentThread = Thread.currentThread();
		return INITIALIZED_THREAD_LIST.contains(currentThread);
	}

	public boolean isPreloaded() {
		return isPreloaded;
	}

	public String getHost() {
		return this.serverName;
	}

	public String getDatabaseName() {
		return this.databaseName;
	}

	public String getPort() {
		return null;
	}

	public String getUser() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	public String getVersion() {
		return null;
	}

	/**
	 * Reads a property defaulting to false; Boolean.parseBoolean treats anything other than a
	 * case-insensitive "true" as false, and the three flag getters below work the same way.
	 */
	public boolean disableColumnType() {
		String value = props.getProperty("disable.column.type",
				Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	public boolean isFormNameOptional() {
		String value = props.getProperty("formname.optional",Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	public boolean isDateFormatCompatEnabled() {
		String value = props.getProperty("notes.dateformat.compat.enabled", Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	public boolean isErrorSearchfulltextNoMatch() {
		String value = props.getProperty("error.searchfulltext.nomatch", Boolean.FALSE.toString());
		return Boolean.parseBoolean(value);
	}

	/**
	 * One entry per visible view, holding the note ID of the view's design document; getItems
	 * turns that into column metadata.
	 */
	private static class ViewMetaData implements NotesMetaData {

		private final String viewName;
		private final int viewID;
		private final LoggingContext log;

		ViewMetaData(String viewName, int viewID, LoggingContext log) {

			Assert.notNull(viewName, "viewName");
			Assert.notLessThan(0, viewID, "viewID");

			this.viewName = viewName;
			this.viewID = viewID;
			this.log = log;

			if (log.isDebugEnabled()) {
				log.debug("Getting View: " + viewName);
			}
		}

		public int getId() {
			return this.viewID;
		}

		public String getTitle() {
			return null;
		}

		public String getName() {
			return this.viewName;
		}

		public int getType() {
			return 0;
		}

		/**
		 * Column titles come from the view design document's ViewFormat. Columns with blank titles
		 * or titles starting with "$" are skipped. If reading the format fails, a warning is
		 * logged and the columns gathered so far are returned, but a failure of db.getDocuments is
		 * still thrown.
		 */
		public NotesMetaData[] getItems(Database db) throws NotesException {

			int[] notesIds = db.getDocuments(viewID);
			Document doc = null;
			List<NotesMetaData> colList = new ArrayList<NotesMetaData>();
			try {
				doc = db.openDocument(viewID);
				try {
					ViewFormat vf = doc.getViewFormat();
					int columnCount = vf.getColumnCount();
					for (int i = 0; i < columnCount; i++) {
						String colTitle = vf.getColumnTitle(i);
						if (colTitle == null || colTitle.trim().length() == 0
								|| colTitle.startsWith("$")) {
							continue;
						}
						String colName = vf.getColumnName(i);
						// The type comes from the first document in the view that has the item,
						// not from the view design.
						int colType = this.seachColumnType(db, notesIds, colName);
						colList.add(new ViewColumnMetaData(colTitle, colName,
								colType));

						if (log.isDebugEnabled()) {
							log.debug("Getting View Column: " + colName);
						}
					}
				} catch (Exception e) {
					log.fwarn(Messages.getString(
							"msg.fwarn.cannot.get.view.meta", this.viewName,
							e.getMessage()));
				}
			} finally {
				if (doc != null) {
					doc.close();
				}
			}
			return colList
					.toArray(new NotesMetaData[0]);
		}

		/**
		 * Skips design notes whose getViewFormat throws, and skips blank titles or titles wholly
		 * in parentheses, such as "(Hidden)". For aliased titles the first token not in
		 * parentheses is kept, so "Sales|(SalesAlias)" is listed as "Sales".
		 */
		private static NotesMetaData[] getMetaData(Database db,
				LoggingContext log) throws Exception {

			Assert.notNull(db, "db");

			List<ViewMetaData> viewList = new ArrayList<ViewMetaData>();
			int[] viewID = db.getViews();

			for (int i = 0; i < viewID.length; i++) {
				Document doc = null;
				try {
					doc = db.openDocument(viewID[i]);
					try {
						doc.getViewFormat();
					} catch (Exception e) {
						continue;
					}

					String viewName = doc.getItem("$TITLE").getString(0);
					if (viewName == null
							|| viewName.trim().length() == 0
							|| ((viewName.charAt(0) == '(') && (viewName
									.charAt(viewName.length() - 1) == ')'))) {
						continue;
					}

					String originalViewName = LotusNotesUtil.nameTokenizer(
							viewName, "|");
					viewList.add(new ViewMetaData(originalViewName,
							viewID[i], log));
				} finally {
					if (doc != null) {
						doc.close();
					}
				}
			}
			return (NotesMetaData[]) viewList
					.toArray(new ViewMetaData[viewList.size()]);
		}

		/**
		 * Names starting with "$" are reported as 1280, which convertType maps to STRING.
		 * Otherwise documents are opened in order and the first one that has the item supplies its
		 * type. A missing-item error moves on to the next document, any other error propagates,
		 * and if no document has the item the result is 0, which convertType also treats as
		 * STRING.
		 */
		private int seachColumnType(Database db, int[] notesIds,
				String fieldname) throws Exception {
			if (fieldname.startsWith("$")) {
				return 1280;
			}
			for (int notesId : notesIds) {
				Document doc = null;
				try {
					doc = db.openDocument(notesId);
					Item item = doc.getItem(fieldname);
					return item.type();
				} catch (NotesException e) {
					if (!e.is(NotesException.ERR_ITEM_NOT_FOUND)) {
						throw e;
					}
				} finally {
					if (doc != null) {
						doc.close();
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Leaf entry for one view column: it has no ID and no children, so getItems returns null.
	 */
	private static class ViewColumnMetaData implements NotesMetaData {

		private final String colTitle;
		private final String colName;
		private final int colType;

		private ViewColumnMetaData(String colTitle, String colName, int colType) {
			Assert.notNull(colTitle, "colTitle");
			Assert.notNull(colName, "colName");
			Assert.notNull(colType, "colType");
			this.colTitle = colTitle;
			this.colName = colName;
			this.colType = colType;
		}

		public int getId() {

			return 0;
		}

		public String getTitle() {
			return this.colTitle;
		}

		public String getName() {
			return this.colName;
		}

		public int getType() {
			return this.colType;
		}

		public NotesMetaData[] getItems(Database db) {
			return null;
		}

	}

	/**
	 * One entry per form design note; its children are the form's fields.
	 */
	private static class FormMetaData implements NotesMetaData {

		private final String formName;
		private final int formID;
		private final LoggingContext log;

		private FormMetaData(String formName, int formID, LoggingContext log) {
			Assert.notNull(formName, "formaName");
			Assert.notLessThan(0, formID, "formID");
			this.formName = formName;
			this.formID = formID;
			this.log = log;
			if (log.isDebugEnabled()) {
				log.debug("Getting Form: " + formName);
			}
		}

		public int getId() {
			return this.formID;
		}

		public String getTitle() {
			return null;

		}

		public String getName() {
			return this.formName;
		}

		public int getType() {
			return 0;
		}

		/**
		 * Field types come straight from the form's ItemInfo list, with no document sampling.
		 * Blank names and names starting with "$" are skipped, so the result can be empty.
		 */
		public NotesMetaData[] getItems(Database db) throws NotesException {
			Document doc = null;
			try {
				doc = db.openDocument(this.formID);
				ArrayList<NotesMetaData> fieldList = new ArrayList<NotesMetaData>();
				ItemInfo[] fieldInfo = doc.getItemList();
				if (fieldInfo.length > 0) {
					for (int i = 0; i < fieldInfo.length; i++) {
						String fieldName = fieldInfo[i].name;
						int fieldType = fieldInfo[i].type;
						if (fieldName == null || fieldName.trim().length() == 0
								|| fieldName.startsWith("$")) {
							continue;
						}

						fieldList.add(new FormFieldMetaData(fieldName,
								fieldType));
						if (log.isDebugEnabled()) {
							log.debug("Getting Form Fields: " + fieldName);
						}
					}
				}
				return fieldList.toArray(new NotesMetaData[0]);
			} finally {
				if (doc != null) {
					doc.close();
				}
			}
		}

		/**
		 * notes.compat.220 defaults to true, unlike the other flags, and decides which alias
		 * priorFormName picks. Forms without a $TITLE item are left out.
		 */
		private static NotesMetaData[] getMetaData(Database db,
				Properties props, LoggingContext log) throws Exception {

			Assert.notNull(db, "db");
			String val = props.getProperty("notes.compat.220",Boolean.TRUE.toString());
			boolean compat220 = Boolean.parseBoolean(val);

			List<FormMetaData> formList = new ArrayList<FormMetaData>();
			int[] formID = db.getForms();
			for (int i = 0; i < formID.length; i++) {

				Document doc = db.openDocument(formID[i]);
				try {
					Item item = doc.getItem("$TITLE");
					if (item != null) {
						String[] formNames = item.getStringArray();
						String formName = LotusNotesUtil.priorFormName(
								formNames, compat220);
						formList.add(new FormMetaData(formName,
								formID[i], log));
					}
				} finally {
					if (doc != null) {
						doc.close();
					}
				}
			}

			return (NotesMetaData[]) formList
					.toArray(new FormMetaData[0]);
		}
	}

	/**
	 * Leaf entry for one form field; the constructor rejects negative type codes.
	 */
	private static class FormFieldMetaData implements NotesMetaData {

		private final String fieldName;
		private final int fieldType;

		private FormFieldMetaData(String fieldName, int fieldType) {
			Assert.notNull(fieldName, "fieldName");
			Assert.notLessThan(0, fieldType, "fieldType");
			this.fieldName = fieldName;
			this.fieldType = fieldType;
		}

		public int getId() {
			return 0;
		}

		public String getName() {
			return this.fieldName;
		}

		public int getType() {
			return this.fieldType;
		}

		public NotesMetaData[] getItems(Database db) {
			return null;
		}

		public String getTitle() {
			return null;
		}

	}


	public LoggingContext getLog() {
		return this.log;
	}

	
}
