package com.zenlatix.ds.mapper.model.compiler.file;

import org.w3c.dom.Element;

/**
 * What a logic element of the mapping file sees while it is compiled: the compiler and the
 * expressions of its input links (index from 0).
 */
public interface MapperCompilerContext {

	MapperCompiler getCompiler();

	boolean hasInputLink(Element e, int index);

	boolean canGetExpressionByInputLink(Element e, int index);

	String getExpressionForFileOptimizerByInputLink(Element e, int index);
}
