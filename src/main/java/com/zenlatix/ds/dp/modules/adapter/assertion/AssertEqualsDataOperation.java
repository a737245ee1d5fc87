/*
 * Supplies the expected XML for an equality assertion from text typed straight into the
 * operation's configuration. The text is parsed into a DOM document, which the base class compares
 * against the input.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

class AssertEqualsDataOperation extends AssertEqualsOperation {
	
	AssertEqualsDataOperation(
			final OperationConfiguration conf,
			final OperationContext context
			) throws Exception {
		super(conf, context);
	}
	/**
	 * Reads the EXPECTED_DATA value and parses the whole string as one XML document. An empty
	 * string raises InvalidPropertyConfigurationException before any parsing is tried.
	 */
	protected Document getExpectedDocument() throws Exception {
		final OperationConfiguration conf = getOperationConfiguration();
		final String xmlString = conf.getValue(AssertEqualsDataOperationFactory.EXPECTED_XML_DATA).toString();
		if ((xmlString == null) ||
				"".equals(xmlString)) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("AssertEqualsDataOperation.NO_EXPECTED_XML_SPECIFIED"));
		}
		return XMLUtil.parseString(xmlString);
	}
}
