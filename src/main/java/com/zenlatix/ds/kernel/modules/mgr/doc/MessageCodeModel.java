package com.zenlatix.ds.kernel.modules.mgr.doc;

/**
 * One message code of a category page: its anchor, code and description.
 */
public class MessageCodeModel {
	private String link;
	private String code;
	private String description;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
