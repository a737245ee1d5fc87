/*
 * Reads an XML file through the file connection and parses it with a SAX reader that feeds an
 * XmlBuilder. The built result is returned under the key main_data. The largeData flag given at
 * construction selects the builder variant from DataBuilderFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This class provides operation processing to get an XML data from a XML file.
 *
 */
class GetXmlDataOperation extends XmlAdapterOperation {

    ////////////////////////////////////////////////////////////////////////////
    // Private instance variables

    private boolean largeData;

    ////////////////////////////////////////////////////////////////////////////
    // Package methods

    static OutputValueConstraint[] getOutput() throws Exception {
        // This output name must match the key that execute stores the result under.
        return new OutputValueConstraint[]{
                new XMLOutput("main_data")
        };
    }

    ////////////////////////////////////////////////////////////////////////////
    // Constructors

    GetXmlDataOperation(FileConnection con, OperationContext context, boolean largeData) {
        super(con, context);
        this.largeData = largeData;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Public methods

    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();

        InputStream in = null;
        try {
            OperationContext context = getContext();
            // The start message takes the file path as its only argument.
            context.log().finfo(Res.getString(Res.GET_XML_DATA_START, getFilePath()));
            in = new BufferedInputStream(getInputStream());

            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(this.largeData);
            XMLReader reader = SaxParserFactory.createXMLReader(builder);

            // Parsing drives the builder through its SAX callbacks, so getResult is read only
            // after parse returns; a parse error skips the put and propagates.
            reader.parse(new InputSource(in));
            ret.put("main_data", builder.getResult());
        } finally {
            // The stream is still null when getInputStream threw before it was assigned; otherwise
            // it is closed whether parsing succeeded or not.
            if (in != null) {
                in.close();
            }
        }

        return ret;
    }

}
