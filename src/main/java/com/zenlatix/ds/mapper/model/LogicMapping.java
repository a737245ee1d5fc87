package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * The mapping inside a custom logic definition: input handlers and one output handler. A global
 * one belongs to a global custom logic definition on the server.
 */
public class LogicMapping extends Mapping {

	private final boolean global;
	private final HandlerCategoryIcon inputHandlerCategory = new HandlerCategoryIcon();
	private HandlerOutputIcon outputHandler = new HandlerOutputIcon(TableDataTypeUtil.STRING, "output");

	public LogicMapping(boolean global) {
		this.global = global;
		addLayer(Layer.getDefaultLayerName());
	}

	public static boolean isGlobalLogicMapping(Mapping mapping) {
		return mapping instanceof LogicMapping && ((LogicMapping) mapping).isGlobal();
	}

	public boolean isGlobal() {
		return global;
	}

	public HandlerCategoryIcon getInputHandlerCategory() {
		return inputHandlerCategory;
	}

	public HandlerOutputIcon getOutputHandler() {
		return outputHandler;
	}

	void setOutputHandler(HandlerOutputIcon outputHandler) {
		this.outputHandler = outputHandler;
	}
}
