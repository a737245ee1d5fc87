/*
 * Wraps one Domino note handle together with its owning Database, turning each
 * lotus.domino.NotesException into this package's NotesException. Reads turn raw item values into
 * Item objects, with DateTime values becoming java.util.Date, and the typed getters convert from
 * there. Writes go through replace to replaceItemValue and are kept only once update saves the
 * note. For rich text, findResources registers each attachment with the Database under a
 * "noteID/name" key, and translateRichText feeds the plain text and one hotspot per attachment
 * into a TreeNode by reflection. close recycles the handle, so the wrapper must not be used
 * afterwards.
 */
package com.zenlatix.notes;

import com.zenlatix.notes.item.Item;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.EmbeddedObject;
import lotus.domino.RichTextItem;
import lotus.domino.View;
import lotus.domino.ViewColumn;

/**
 * An open note of a {@link Database}: a document, or the design note of a view or form.
 */
public class Document {

	/** Notes item types. */
	private static final int TYPE_COMPOSITE = 1;
	private static final int TYPE_NUMBER = 768;
	private static final int TYPE_TIME = 1024;
	private static final int TYPE_TEXT = 1280;

	/** Resource type of an attached file. */
	private static final int RESOURCE_FILE = 3;

	/** Kinds of the rich-text records handed to a TreeNode. */
	private static final int RECORD_TEXT = 1;
	private static final int RECORD_HOTSPOT_BEGIN = 2;
	private static final int RECORD_HOTSPOT_END = 3;

	/**
	 * The owning database: it supplies the session for formulas and DateTime values, looks up
	 * views, and keeps attachments for later reads.
	 */
	private final Database db;

	/**
	 * The backend handle; this wrapper owns it and close releases it.
	 */
	private final lotus.domino.Document doc;

	Document(Database db, lotus.domino.Document doc) {
		this.db = db;
		this.doc = doc;
	}

	lotus.domino.Document getDocument() {
		return doc;
	}

	public void close() throws NotesException {
		try {
			doc.recycle();
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public UNID getUNID() throws NotesException {
		try {
			// parse trims and upper-cases the ID, so equal IDs compare equal whatever their case;
			// text that is not 32 hex digits throws NumberFormatException.
			return UNID.parse(doc.getUniversalID());
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public int getNoteID() throws NotesException {
		try {
			// Domino returns the note ID as a string, and Database.toNoteId turns it into the int.
			return Database.toNoteId(doc.getNoteID());
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	private lotus.domino.Item item(String name) throws NotesException {
		try {
			lotus.domino.Item item = doc.getFirstItem(name);
			// getFirstItem gives null for an absent name, which becomes ERR_ITEM_NOT_FOUND so
			// callers can test it with is(); the catch below does not catch it, because it is a
			// different type.
			if (item == null) {
				throw new NotesException(NotesException.ERR_ITEM_NOT_FOUND, "Item not found: " + name);
			}
			return item;
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** @throws NotesException ERR_ITEM_NOT_FOUND when the document has no such item */
	public Item getItem(String name) throws NotesException {
		try {
			lotus.domino.Item item = item(name);
			return new Item(item.getType(), values(item.getValues()));
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public int getItemType(String name) throws NotesException {
		try {
			return item(name).getType();
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public ItemInfo[] getItemList() throws NotesException {
		try {
			List<ItemInfo> list = new ArrayList<ItemInfo>();
			for (Object o : doc.getItems()) {
				lotus.domino.Item item = (lotus.domino.Item) o;
				list.add(new ItemInfo(item.getName(), item.getType()));
			}
			return list.toArray(new ItemInfo[0]);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** Values as Java objects: text, Double, or Date for a date-time. */
	private static Object[] values(Vector<?> values) throws lotus.domino.NotesException {
		Object[] result = new Object[values.size()];
		for (int i = 0; i < result.length; i++) {
			Object v = values.get(i);
			// Only DateTime values are converted, so callers never hold Domino objects; text and
			// Double values pass through as they are.
			result[i] = v instanceof DateTime ? ((DateTime) v).toJavaDate() : v;
		}
		return result;
	}

	public String[] getItemAsTextArray(String name) throws NotesException {
		return getItem(name).getStringArray();
	}

	public double[] getItemAsNumberArray(String name) throws NotesException {
		Item item = getItem(name);
		double[] numbers = new double[item.length()];
		for (int i = 0; i < numbers.length; i++) {
			Object v = item.get(i);
			// A non-number value is parsed from its text, e.g. "2.5" gives 2.5; text that is not a
			// number throws NumberFormatException.
			numbers[i] = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
		}
		return numbers;
	}

	public Date[] getItemAsDateArray(String name) throws NotesException {
		Item item = getItem(name);
		Date[] dates = new Date[item.length()];
		for (int i = 0; i < dates.length; i++) {
			// Each value must already be a Date, i.e. come from a time item; any other value
			// throws ClassCastException.
			dates[i] = (Date) item.get(i);
		}
		return dates;
	}

	/** The universal IDs of an item such as $REF; none when the item is absent. */
	public UNID[] getItemAsUNIDArray(String name) throws NotesException {
		try {
			// Checked first so that an absent item gives an empty array instead of the
			// ERR_ITEM_NOT_FOUND that getItemAsTextArray would raise.
			if (!doc.hasItem(name)) {
				return new UNID[0];
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		String[] ids = getItemAsTextArray(name);
		UNID[] unids = new UNID[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// A single malformed entry makes the whole call throw NumberFormatException.
			unids[i] = UNID.parse(ids[i]);
		}
		return unids;
	}

	/** The values of a formula evaluated on this document. */
	public Item evaluateFormula(String formula) throws NotesException {
		try {
			// The formula runs with this note as context; type 0 is used because a formula result
			// has no item type, and any failure is reported as ERR_FORMULA_COMPILATION.
			return new Item(0, values(db.getSession().evaluate(formula, doc)));
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(NotesException.ERR_FORMULA_COMPILATION, e);
		}
	}

	/** The columns of the view whose design note this is. */
	public ViewFormat getViewFormat() throws NotesException {
		try {
			// The view is found by this note's own ID, so this is only meaningful when called on a
			// view's design note.
			View view = db.view(getNoteID());
			Vector<?> columns = view.getColumns();
			String[] titles = new String[columns.size()];
			String[] names = new String[columns.size()];
			Formula[] formulas = new Formula[columns.size()];
			for (int i = 0; i < titles.length; i++) {
				ViewColumn column = (ViewColumn) columns.get(i);
				titles[i] = column.getTitle();
				names[i] = column.getItemName();
				// An item-backed column gets its item name as the formula text, so every column
				// has a Formula; newFormula checks each text and may throw.
				formulas[i] = Formula.newFormula(column.isFormula() ? column.getFormula() : column.getItemName());
			}
			return new ViewFormat(titles, names, formulas);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * The resources of a rich-text item: its attached files (the item name given is "$FILE").
	 * Their content is then read with {@link Database#readEmbeddedObject}.
	 */
	public Resource[] findResources(String itemName, String fieldName) throws NotesException {
		try {
			// An absent field raises ERR_ITEM_NOT_FOUND, while a present field that is not rich
			// text yields no resources.
			lotus.domino.Item item = item(fieldName);
			if (!(item instanceof RichTextItem)) {
				return new Resource[0];
			}
			// The note's last-modified time is shared by every resource it returns.
			Date modified = doc.getLastModified().toJavaDate();
			List<Resource> list = new ArrayList<Resource>();
			for (Object o : ((RichTextItem) item).getEmbeddedObjects()) {
				EmbeddedObject object = (EmbeddedObject) o;
				// Only file attachments are kept; other embedded kinds are skipped.
				if (object.getType() != EmbeddedObject.EMBED_ATTACHMENT) {
					continue;
				}
				// The key joins the note ID and the file name, e.g. "8FA" and "a.pdf" give
				// "8FA/a.pdf"; the same key registers the object with db below.
				String resourceName = doc.getNoteID() + "/" + object.getName();
				Resource resource = new Resource(RESOURCE_FILE, resourceName);
				resource.name = object.getName();
				resource.nameOrg = object.getSource();
				resource.size = object.getFileSize();
				resource.contenttype = "application/octet-stream";
				resource.created = doc.getCreated().toJavaDate();
				resource.modified = modified;
				// This registration must happen before Database.readEmbeddedObject can find the
				// attachment by resource name.
				db.addObject(resourceName, object);
				list.add(resource);
			}
			return list.toArray(new Resource[0]);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** The rich text of an item as records of a {@link TreeNode}, its attached files as links. */
	public TreeNode translateRichText(String fieldName, String type, ResourceNameTranslator nameTranslator)
			throws NotesException {
		// Resources are found first so that the TreeNode can name its hotspots through
		// nameTranslator.
		Resource[] resources = findResources("$FILE", fieldName);
		TreeNode tree = new TreeNode(fieldName, resources, nameTranslator);
		try {
			// getText gives the item as plain text, so any formatting is not carried into the
			// records.
			String text = item(fieldName).getText();
			if (text.length() > 0) {
				// The whole text becomes one text record; the three ints after the record kind go
				// to the method as they stand, and empty text adds no record.
				record(tree, "AddCDTEXT", RECORD_TEXT, 0, 10, 0, text);
			}
			for (Resource resource : resources) {
				// Each attachment becomes a begin, text and end triple whose link text is the name
				// the file was attached from.
				record(tree, "AddCDHOTSPOTBEGIN", RECORD_HOTSPOT_BEGIN);
				record(tree, "AddCDTEXT", RECORD_TEXT, 0, 10, 0, resource.nameOrg);
				record(tree, "AddCDHOTSPOTEND", RECORD_HOTSPOT_END);
			}
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
		return tree;
	}

	/** Hands one record to the tree, as the Notes reader does, through its record method. */
	private static void record(TreeNode tree, String method, Object... args) {
		// Integer arguments map to int and all others, null included, map to String, so AddCDTEXT
		// must exist as (int, int, int, int, String).
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] instanceof Integer ? int.class : String.class;
		}
		try {
			// getDeclaredMethod also finds private methods of TreeNode, and setAccessible allows
			// them to be called; a lookup failure becomes an unchecked IllegalStateException.
			Method m = TreeNode.class.getDeclaredMethod(method, types);
			m.setAccessible(true);
			m.invoke(tree, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setItem(String name, String value) throws NotesException {
		replace(name, value);
	}

	public void setItem(String name, String[] values) throws NotesException {
		// Multiple values are passed to replaceItemValue as a Vector.
		Vector<Object> v = new Vector<Object>();
		for (String s : values) {
			v.add(s);
		}
		replace(name, v);
	}

	public void setItem(String name, double[] values) throws NotesException {
		Vector<Object> v = new Vector<Object>();
		for (double d : values) {
			v.add(Double.valueOf(d));
		}
		replace(name, v);
	}

	public void setItem(String name, Date[] values) throws NotesException {
		try {
			Vector<Object> v = new Vector<Object>();
			for (Date d : values) {
				// Each Date is turned into a session DateTime so that the item stores time values.
				v.add(db.getSession().createDateTime(d));
			}
			replace(name, v);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	public void setItem(String name, double value) throws NotesException {
		replace(name, Double.valueOf(value));
	}

	public void setItem(String name, Date value) throws NotesException {
		try {
			replace(name, db.getSession().createDateTime(value));
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * replaceItemValue replaces every item of that name; the change stays in memory until update.
	 */
	private void replace(String name, Object value) throws NotesException {
		try {
			doc.replaceItemValue(name, value);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** Runs the form's validation. @throws NotesException when a field fails it */
	public void computeWithForm() throws NotesException {
		try {
			// The second argument makes a failed validation throw rather than only flag the note.
			doc.computeWithForm(true, true);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}

	/** Stores the document. */
	public void update() throws NotesException {
		try {
			// force is true, so the note is saved even if it changed elsewhere meanwhile; no
			// response note is made.
			doc.save(true, false);
		} catch (lotus.domino.NotesException e) {
			throw new NotesException(e);
		}
	}
}
