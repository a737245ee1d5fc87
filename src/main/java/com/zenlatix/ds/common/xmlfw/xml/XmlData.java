package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.StructuredData;

/**
 * XML structured data.
 */
public interface XmlData extends StructuredData {
}
