package com.zenlatix.ds.common.xmlfw.table;

/**
 * Marks handlers of the XML form of table data (table, row and column elements).
 */
public interface TableDataXmlSchema {
}
