package com.zenlatix.ds.mapper.model.compiler.file;

/**
 * The Variable kind of mapper compiler.
 */
public interface VariableMapperCompiler extends MapperCompiler {
}
