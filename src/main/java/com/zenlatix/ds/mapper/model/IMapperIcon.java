package com.zenlatix.ds.mapper.model;

/**
 * An icon placed on a mapping: it can give the expression it stands for to each optimizer.
 */
public interface IMapperIcon {

	boolean canGetExpression();

	String getExpressionForTable2TableOptimizer();

	String getExpressionForVariablesOptimizer();

	String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement);

	Layer getLayer();
}
