package com.zenlatix.ds.dp.share.adapter.lotusnotes;

/**
 * A field of a Notes document as an operation reads or writes it: its title (the column title of
 * the view), its item name and its type name.
 */
public class NotesField {

	/** The field types; {@link #toString()} gives the name used in settings and schemas. */
	public enum Type {
		STRING("string"), DOUBLE("double"), INTEGER("integer"), DATETIME("datetime");

		private final String name;

		Type(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final String title;

	private final String name;

	private final String type;

	public NotesField(String name, String type) {
		this(name, name, type);
	}

	public NotesField(String title, String name, String type) {
		this.title = title;
		this.name = name;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
