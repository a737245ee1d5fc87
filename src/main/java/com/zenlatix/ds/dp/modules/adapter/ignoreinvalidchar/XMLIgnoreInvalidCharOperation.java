/*
 * Runs one pass of the filter. It takes the XML payload stored under "main_data", parses it
 * straight into a builder, and returns the built result under the same key in a fresh map. No
 * state is kept between calls apart from the context.
 */
package com.zenlatix.ds.dp.modules.adapter.ignoreinvalidchar;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

class XMLIgnoreInvalidCharOperation implements Operation {
	private final OperationContext context;
	
    XMLIgnoreInvalidCharOperation(OperationContext context) throws Exception {
    	this.context = context;
    }
	@Override
	public Map execute(Map inputData) throws Exception {
		Object data = inputData.get("main_data"); //$NON-NLS-1$
		// A missing key and a null value both end here, so the operation never runs on empty
		// input.
		if(data == null){
			throw new InputDataNotFoundException();
		}		
		// The payload's size class decides which kind of builder is created next.
		boolean largeData = DataBuilderFactory.isLargeData(data);
	
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, true);
		XmlParser parser = DataParserFactory.newXmlParser(data);
		// The parser pushes its output into the builder, so the result is read only after parsing
		// has finished.
		parser.parse(builder);
		
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("main_data", builder.getResult()); //$NON-NLS-1$
		return ret;
	
	}
    /**
     * Nothing is held between executions, so there is nothing to release.
     */
    public void destroy() throws Exception {
    }


}
