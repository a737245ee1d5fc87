package com.zenlatix.ds.mapper.model.compiler.file;

/**
 * A compiler that turns a mapping file into script expressions; its kind decides the expression
 * form (variables, table to table, XML to XML).
 */
public interface MapperCompiler {
}
