/*
 * Models an input handler whose expression is whatever text was last set from outside. The flag
 * starts false and the expression starts null.
 */
package com.zenlatix.ds.mapper.model;

/**
 * An input handler; it stands for the expression it is given.
 */
public class HandlerInputIcon extends HandlerIcon {

	private boolean canGetExpression;
	private String expression;

	public HandlerInputIcon(int type, String name) {
		super(type, true, name);
	}

	/**
	 * Kept apart from the expression: if this is set true while no expression was set, the
	 * optimizer getters return null.
	 */
	@Override
	public boolean canGetExpression() {
		return canGetExpression;
	}

	public void setCanGetExpression(boolean canGetExpression) {
		this.canGetExpression = canGetExpression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		return expression;
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		return expression;
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return expression;
	}
}
