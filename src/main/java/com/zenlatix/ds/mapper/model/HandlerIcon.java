package com.zenlatix.ds.mapper.model;

/**
 * An input or output handler of a custom logic mapping, with its data type
 * (TableDataTypeUtil) and name.
 */
public abstract class HandlerIcon extends LogicIcon {

	private final int type;
	private final boolean input;
	private final String name;

	protected HandlerIcon(int type, boolean input, String name) {
		this.type = type;
		this.input = input;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public boolean isInput() {
		return input;
	}

	public String getName() {
		return name;
	}
}
