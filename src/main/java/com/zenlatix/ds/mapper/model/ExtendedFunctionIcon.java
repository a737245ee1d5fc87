/*
 * Groups extended mapper functions. The null constant icon overrides LogicIcon so that
 * canGetExpression is true and each of the three optimizer methods returns the same fixed text
 * instead of throwing.
 */
package com.zenlatix.ds.mapper.model;

/**
 * The extended functions of the mapper.
 */
public abstract class ExtendedFunctionIcon extends LogicIcon {

	/**
	 * The null constant.
	 */
	public static class NullConstantIcon extends ExtendedFunctionIcon {

		private static final String NULL = "null";

		@Override
		public boolean canGetExpression() {
			return true;
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return NULL;
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return NULL;
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return NULL;
		}
	}
}
