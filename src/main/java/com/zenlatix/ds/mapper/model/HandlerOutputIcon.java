/*
 * Models the output handler of a custom logic mapping. It has no expression of its own and
 * forwards every optimizer request to the icon linked into its first input slot.
 */
package com.zenlatix.ds.mapper.model;

/**
 * The output handler; its expression is that of the icon linked into its single input.
 */
public class HandlerOutputIcon extends HandlerIcon {

	public HandlerOutputIcon(int type, String name) {
		super(type, false, name);
	}

	private IMapperIcon source() {
		Link[] links = getInputLinks();
		// Null when there are no slots or slot 0 is empty; later slots are ignored.
		return links.length == 0 || links[0] == null ? null : links[0].getSource();
	}

	@Override
	public boolean canGetExpression() {
		IMapperIcon source = source();
		return source != null && source.canGetExpression();
	}

	/**
	 * These getters do not check for a missing source, so call them only after canGetExpression
	 * returned true; with no source they throw NullPointerException.
	 */
	@Override
	public String getExpressionForTable2TableOptimizer() {
		return source().getExpressionForTable2TableOptimizer();
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		return source().getExpressionForVariablesOptimizer();
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return source().getExpressionForXML2XMLOptimizer(current, outputElement);
	}
}
