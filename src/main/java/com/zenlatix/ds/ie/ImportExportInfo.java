/*
 * Collects informational and error messages in two separate lists during an import or export and
 * renders them as one text summary. It also carries a trigger status option that starts as NONE.
 * Subclasses add their own fields on top of this shared state.
 */
package com.zenlatix.ds.ie;

import com.zenlatix.ds.text.Newline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Common information about import and export processes.
 */
public abstract class ImportExportInfo implements Serializable {
	private static final long serialVersionUID = -4823441290846824992L;

	public enum TriggerStatusOption {
		NONE, ENABLE, DISABLE;

		/**
		 * Maps ENABLE to 1 and DISABLE to 2, but NONE has no status int and throws
		 * IllegalStateException, so callers must check for NONE first.
		 */
		public int toStatusInt() {
			switch (this) {
			case ENABLE:
				return 1;
			case DISABLE:
				return 2;
			default:
				throw new IllegalStateException("TriggerStatusOption ["
						+ this + "] has no equivalent status int.");
			}
		}
	}

	private final List<String> messageList = new ArrayList<String>();
	private final List<String> errorMessageList = new ArrayList<String>();
	private TriggerStatusOption triggerStatusOption;

	public ImportExportInfo() {
		triggerStatusOption = TriggerStatusOption.NONE;
	}

	/**
	 * The separator appears only when there is at least one info message, and the no-error text
	 * gets no trailing newline; for example, one message and no errors gives the message, a
	 * newline, "-----", a newline, then the no-error text.
	 */
	public String buildSummary() {
		final StringBuilder buffer = new StringBuilder();

		messageList.forEach(msg->buffer.append(msg).append(Newline.AUTO));

		if (!messageList.isEmpty()) {
			// Break up info and error messages.
			buffer.append("-----").append(Newline.AUTO);
		}

		if (errorMessageList.isEmpty()) {
			buffer.append(Messages.getString("ImportExportInfo.NoError"));
		} else {
			errorMessageList.forEach(msg->buffer.append(msg).append(Newline.AUTO));
		}

		return buffer.toString();
	}

	/**
	 * Add an informative message.
	 *
	 * @param message
	 *            Informative message to add
	 */
	public void addMessage(String message) {
		messageList.add(message);
	}

	public String[] getMessages() {
		// Returns a new array on each call, so changing it does not affect the stored list.
		return messageList.toArray(new String[0]);
	}

	/**
	 * Add an error message.
	 *
	 * @param errorMessage
	 *            Error message to add
	 */
	public void addErrorMessage(String errorMessage) {
		errorMessageList.add(errorMessage);
	}

	public String[] getErrorMessages() {
		return errorMessageList.toArray(new String[0]);
	}

	public void setTriggerStatusOption(TriggerStatusOption option) {
		this.triggerStatusOption = option;
	}

	public TriggerStatusOption getTriggerStatusOption() {
		return triggerStatusOption;
	}
}
