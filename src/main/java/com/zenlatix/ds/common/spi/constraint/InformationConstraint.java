/*
 * Read-only field constraint carrying a title and a message, plus a type and the row count of its
 * message area. The title can only be given through the two-argument constructor, while message,
 * type and rows also have setters.
 */
package com.zenlatix.ds.common.spi.constraint;

/**
 * A read-only message with a title.
 */
public class InformationConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	private int type;
	private int messageAreaRows;

	public InformationConstraint() {
	}

	public InformationConstraint(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMessageAreaRows() {
		return messageAreaRows;
	}

	public void setMessageAreaRows(int messageAreaRows) {
		this.messageAreaRows = messageAreaRows;
	}
}
