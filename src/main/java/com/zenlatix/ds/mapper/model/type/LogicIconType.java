/*
 * Describes one kind of logic icon by name, categories, information and detail text, and creates
 * new icons reflectively from the stored class; by default any mapping accepts it.
 */
package com.zenlatix.ds.mapper.model.type;

import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;

public class LogicIconType {
	
	
	private final String mainCategory;
	private final String subCategory;
	private final Class iconClass;
	private final String name;
	private final String information;
	private String detail = "";

	/**
	 * Package-private, so only classes in this package can create types.
	 */
	LogicIconType(String detail, String name, Class iconClass, String mainCategory, String subCategory,
			String information) {
		
		this.detail = detail;
		this.mainCategory = mainCategory;
		this.subCategory = subCategory;
		this.iconClass = iconClass;
		this.name = name;
		this.information = information;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public Class getIconClass() {
		return iconClass;
	}

	public final String getName() {
		return name;
	}

	public String getInformation() {
		return information;
	}

	public String getDetail() {
		return detail;
	}
	
	public LogicIcon createLogicIcon() {
		try {
			// Needs an accessible no-argument constructor; the cast is inside the try, so a class
			// that is not a LogicIcon is also wrapped below.
			return (LogicIcon) iconClass.newInstance();
		} catch (Exception e) {
			// The reflection failure is kept as the cause so its stack trace survives.
			IllegalStateException ex = new IllegalStateException("can't create logic icon");
			ex.initCause(e);
			throw ex;
		}
	}

	public boolean canBeAdded(Mapping m) {
		return true;

	}

	public boolean requireMigrationKit() {
		return false;
	}
	
	boolean isLoopIcon() {
		return false;
	}


}
