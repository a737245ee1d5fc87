package com.zenlatix.ds.kernel.modules.mgr.doc;

import java.util.ArrayList;
import java.util.List;

import javax.help.Map;

/**
 * One message code category page of the help: its heading, description, path and the codes it
 * lists. Read by the template online_help_messagecodelist.vm.
 */
public class MessageCodeListModel {
	private Map.ID id;
	private String path;
	private String name;
	private String description;
	private final List<MessageCodeModel> messageCodeModels = new ArrayList<MessageCodeModel>();

	public Map.ID getID() {
		return id;
	}

	public void setID(Map.ID id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<MessageCodeModel> getMessageCodeModels() {
		return messageCodeModels;
	}

	public void addMessageCodeModel(MessageCodeModel model) {
		messageCodeModels.add(model);
	}
}
