package com.zenlatix.ds.common.dp.action;

/**
 * A message dialog to show: its type (0 information, 1 error, 2 warning), title, message and the
 * Throwable it reports.
 */
public class DialogResponse extends ActionResponse {

	private static final long serialVersionUID = 1L;

	private final int type;
	private String title;
	private String message;
	private Throwable throwable;

	public DialogResponse(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}
}
