package com.zenlatix.ds.mapper.model.compiler.file;

/**
 * The Table2Table kind of mapper compiler.
 */
public interface Table2TableMapperCompiler extends MapperCompiler {
}
