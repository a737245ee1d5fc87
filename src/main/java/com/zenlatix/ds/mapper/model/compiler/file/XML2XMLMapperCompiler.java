package com.zenlatix.ds.mapper.model.compiler.file;

/**
 * The XML2XML kind of mapper compiler.
 */
public interface XML2XMLMapperCompiler extends MapperCompiler {
}
