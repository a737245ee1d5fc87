package com.zenlatix.ds.mapper.model;

/**
 * The mapping of a document mapper.
 */
public class DocumentMapping extends Mapping {
}
