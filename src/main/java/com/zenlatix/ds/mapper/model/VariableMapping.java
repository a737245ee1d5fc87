package com.zenlatix.ds.mapper.model;

/**
 * The mapping of a variable mapper.
 */
public class VariableMapping extends Mapping {
}
