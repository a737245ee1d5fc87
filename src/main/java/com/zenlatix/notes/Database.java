package com.zenlatix.notes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.DbDirectory;
import lotus.domino.DocumentCollection;
import lotus.domino.EmbeddedObject;
import lotus.domino.NoteCollection;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * An open Notes database. Notes (documents and the design notes of views and forms) are named by
 * their note IDs; the calls run on the session of the current thread (see {@link Environment}).
 */
public class Database {

	private final Session session;

	private final lotus.domino.Database db;

	/** The attached files met by {@link Document#findResources}, by resource name. */
	private final Map<String, EmbeddedObject> objects = new HashMap<String, EmbeddedObject>();

	private Database(Session session, lotus.domino.Database db) {
		this.session = session;
		this.db = db;
	}

	/**
	 * @param serverName the server, or "" for a local database
	 * @throws NotesException ERR_SERVER_NOT_FOUND or ERR_NOT_FOUND when the database cannot be opened
	 */
	public static Database openDatabase(String serverName, String databaseName) throws NotesException {
		Session session = Environment.session();
		lotus.domino.Database db;
		try {
			db = session.getDatabase(serverName, databaseName);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(NotesException.ERR_SERVER_NOT_FOUND, e);
		}
		try {
			if (db == null || !db.isOpen()) {
				throw new NotesException(NotesException.ERR_NOT_FOUND, "File does not exist: " + databaseName);
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		return new Database(session, db);
	}

	/** The databases of a server. */
	public static DatabaseInfo[] getDatabases(String serverName) throws NotesException {
		List<DatabaseInfo> list = new ArrayList<DatabaseInfo>();
		try {
			DbDirectory dir;
			try {
				dir = Environment.session().getDbDirectory(serverName);
			} catch (lotus.domino.NotesException e) {
				throw new NotesException(NotesException.ERR_SERVER_NOT_FOUND, e);
			}
			for (lotus.domino.Database db = dir.getFirstDatabase(DbDirectory.DATABASE); db != null; db = dir.getNextDatabase()) {
				list.add(new DatabaseInfo(db.getTitle(), db.getFilePath()));
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		return list.toArray(new DatabaseInfo[0]);
	}

	static int toNoteId(String hex) {
		return Integer.parseInt(hex, 16);
	}

	Session getSession() {
		return session;
	}

	public String getTitle() throws NotesException {
		try {
			return db.getTitle();
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public void close() throws NotesException {
		objects.clear();
		try {
			db.recycle();
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** The note IDs of the design notes of the views. */
	public int[] getViews() throws NotesException {
		return collect(false, true, false, null);
	}

	/** The note IDs of the design notes of the forms. */
	public int[] getForms() throws NotesException {
		return collect(false, false, true, null);
	}

	/** The note IDs of the documents a selection formula picks. */
	public int[] getDocuments(String formula) throws NotesException {
		return collect(true, false, false, formula);
	}

	private int[] collect(boolean documents, boolean views, boolean forms, String formula) throws NotesException {
		try {
			NoteCollection nc = db.createNoteCollection(false);
			nc.setSelectDocuments(documents);
			nc.setSelectViews(views);
			nc.setSelectForms(forms);
			if (formula != null) {
				nc.setSelectionFormula(formula);
			}
			try {
				nc.buildCollection();
			} catch (lotus.domino.NotesException e) {
				throw formula != null ? new NotesException(NotesException.ERR_FORMULA_COMPILATION, e) : new NotesException(e);
			}
			int[] ids = new int[nc.getCount()];
			String id = nc.getFirstNoteID();
			for (int i = 0; i < ids.length; i++, id = nc.getNextNoteID(id)) {
				ids[i] = toNoteId(id);
			}
			return ids;
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** The note ID of the design note of the view with this name or alias. */
	public int getView(String viewName) throws NotesException {
		try {
			View view = db.getView(viewName);
			if (view == null) {
				throw new NotesException(NotesException.ERR_NOT_FOUND, "View not found: " + viewName);
			}
			return toNoteId(db.getDocumentByUNID(view.getUniversalID()).getNoteID());
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** The view whose design note has this note ID. */
	View view(int viewId) throws NotesException {
		try {
			lotus.domino.Document design = db.getDocumentByID(Integer.toHexString(viewId));
			if (design != null) {
				for (Object o : db.getViews()) {
					View view = (View) o;
					if (view.getUniversalID().equals(design.getUniversalID())) {
						return view;
					}
				}
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		throw new NotesException(NotesException.ERR_NOT_FOUND, "Not a view note: " + Integer.toHexString(viewId));
	}

	/** The note IDs of the documents of a view, in view order. */
	public int[] getDocuments(int viewId) throws NotesException {
		return getDocuments(view(viewId), null);
	}

	/**
	 * The note IDs of the documents a selection formula picks, among those of the named view, or of
	 * the whole database when the view name is null.
	 */
	public int[] getDocuments(Formula formula, String viewName) throws NotesException {
		if (viewName == null) {
			return getDocuments(formula.decompile(true));
		}
		return getDocuments(view(getView(viewName)), formula.decompile(true));
	}

	private int[] getDocuments(View view, String formula) throws NotesException {
		List<Integer> ids = new ArrayList<Integer>();
		try {
			for (lotus.domino.Document doc = view.getFirstDocument(); doc != null; doc = view.getNextDocument(doc)) {
				if (formula == null || isTrue(session.evaluate(formula, doc))) {
					ids.add(toNoteId(doc.getNoteID()));
				}
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	private static boolean isTrue(List<?> values) {
		return !values.isEmpty() && values.get(0) instanceof Number && ((Number) values.get(0)).doubleValue() != 0;
	}

	/** @throws NotesException ERR_FT_NO_MATCHES when no document holds the words */
	public int[] searchText(String query) throws NotesException {
		try {
			DocumentCollection dc = db.FTSearch(query, 0);
			if (dc.getCount() == 0) {
				throw new NotesException(NotesException.ERR_FT_NO_MATCHES, "No documents found");
			}
			int[] ids = new int[dc.getCount()];
			lotus.domino.Document doc = dc.getFirstDocument();
			for (int i = 0; i < ids.length; i++, doc = dc.getNextDocument()) {
				ids[i] = toNoteId(doc.getNoteID());
			}
			return ids;
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public Document openDocument(int noteId) throws NotesException {
		try {
			lotus.domino.Document doc = db.getDocumentByID(Integer.toHexString(noteId));
			if (doc == null) {
				throw new NotesException(NotesException.ERR_INVALID_NOTE, "Invalid note ID: " + Integer.toHexString(noteId));
			}
			if (doc.isDeleted()) {
				throw new NotesException(NotesException.ERR_NOTE_DELETED, "Document has been deleted: " + Integer.toHexString(noteId));
			}
			return new Document(this, doc);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** @throws NotesException ERR_NOT_FOUND when no note has this universal ID */
	public Document openDocument(UNID unid) throws NotesException {
		lotus.domino.Document doc;
		try {
			doc = db.getDocumentByUNID(unid.toString());
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(NotesException.ERR_NOT_FOUND, e);
		}
		try {
			if (doc.isDeleted()) {
				throw new NotesException(NotesException.ERR_NOTE_DELETED, "Document has been deleted: " + unid);
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		return new Document(this, doc);
	}

	/** A new document, stored by {@link Document#update()}. */
	public Document createDocument() throws NotesException {
		try {
			return new Document(this, db.createDocument());
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public void deleteDocument(int noteId) throws NotesException {
		Document doc = openDocument(noteId);
		try {
			doc.getDocument().remove(true);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	void addObject(String resourceName, EmbeddedObject object) {
		objects.put(resourceName, object);
	}

	/** The content of an attached file that {@link Document#findResources} reported. */
	public byte[] readEmbeddedObject(String itemName, String fieldName, String resourceName) throws NotesException {
		EmbeddedObject object = objects.get(resourceName);
		if (object == null) {
			throw new NotesException(NotesException.ERR_NOT_FOUND, "Object not found: " + resourceName);
		}
		try (InputStream in = object.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		} catch (IOException e) {
			throw new NotesException(NotesException.ERR_NOT_FOUND, e.getMessage());
		}
	}
}
