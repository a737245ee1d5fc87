/*
 * Runs a get query against a server resource and returns the result as an XML document plus a row
 * count. execute first checks the input map, the resource reference and the xquery target, and
 * builds an XmlBuilder with a SAX reader that feeds it. It then passes both to executeGet.
 * executeGet picks one of four result shapes from the configured query type and wraps the
 * generated content in a matching root element. The conf and context set at construction are
 * shared by all methods, and any failure is logged and rethrown.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.ds.xmlfw.xml.SaxParserFactory;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class GetNeoCoreOperation extends NeoCoreAdapterOperation {
    private final OperationConfiguration conf;
    private final OperationContext context;
    /**
     * Passed to DataBuilderFactory.newXmlBuilder each time execute creates a builder.
     */
    private final boolean largeData;

    public GetNeoCoreOperation(OperationContext context, OperationConfiguration conf, boolean largeData) {
        super(context);
    	this.conf = conf;
        this.context = context;
        this.largeData = largeData;
    }

    /**
     * Declares two outputs, a count constraint followed by an XML constraint.
     */
    public static OutputValueConstraint[] getOutput() throws Exception {
        return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(), IOConstraint.createXmlOutputConstraint() };
    }

    /**
     * Reads the command type from conf on every call, so each switch case sees the current
     * configuration; a missing key makes toString throw a NullPointerException.
     */
    protected int getQueryType() {
        String strQueryType = conf.getValue( NeoCoreAdapterUtil.KEY_QUERY_COMMAND_TYPE).toString();
        return NeoCoreAdapterUtil.getQueryType(strQueryType);
    }

    @Override
    protected LoggingContext log() {
        return context.log();
    }

    protected OperationConfiguration getConf() {
        return conf;
    }

    public Map execute(Map inputData) throws Exception {

        Assert.notNull(inputData, "inputData");
        
        // The builder and reader are created before the try, so a failure here is not logged by
        // the catch below.
        boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, context);
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
        XMLReader reader = SaxParserFactory.createXMLReader(builder);
        
        try {
            // NeoCore resource
            String referenceName = conf.getValue("RESOURCE_NEO_SERVER").toString();
            // A reference name with no matching resource ends the operation with
            // ResourceNotFoundException before any query is built.
            NeoServerResource resource = (NeoServerResource) context.getResource(referenceName);
            if (resource == null) {
                throw new ResourceNotFoundException(referenceName);
            }

            // xquery target
            String strQueryTarget = conf.getValue(NeoCoreAdapterUtil.KEY_XQUERY_TARGET).toString();
            // An empty target is rejected here, before executeGet opens a query.
            if ((strQueryTarget == null) || (strQueryTarget.length() == 0)) {
                throw new InvalidPropertyConfigurationException("" + Messages.getString("InvalidPropertyException")
                        + NeoCoreConstants.getXqueryTargetLabel());
            }

            // execute get query
            return executeGet(resource, builder, reader);
        } catch (Exception e) {
            // write logger
            log().error(NeoCoreConstants.getRetrieveFailMsg());
            // Query failures are logged once in executeGet with the message and again here without
            // it, and the original exception propagates.
            throw e;
        }
    }

    protected Map executeGet(NeoServerResource resource, XmlBuilder builder, XMLReader reader) throws Exception {
        int count = 0;
        NeoXMLBuilder neoBuilder = null;
        try {
            // initialize NeoCore get query instance
            NeoCoreGetQuery neoquery = resource.getGetQuery();

            // generate xml data from NeoCore Server and return count
            QueryResultGenerator generator = new QueryResultGeneratorImpl(reader,neoquery);
            // Only 1, 2 and 4 have their own case; any other value, for example 3, takes the flat
            // branch.
            switch (getQueryType()) {
                case 1: // tree query
                    builder.startDocument();
                    builder.startElement("Tree-Results");
                    // The two flags differ per shape: tree passes (false, true), flat passes
                    // (true, false), and data and normal pass (false, false).
                    neoBuilder = new NeoXMLBuilder(builder,"Tree-Results", false, true);
                    generator.getTreeOrFlatQueryResult(getQueryType(), getConf(), neoBuilder);
                    builder.endElement("Tree-Results");
                    builder.endDocument();
                    // Tree and flat counts come from the NeoXMLBuilder that received the rows.
                    count = neoBuilder.getTreeCount();
                    log().info("[" + count + "]" + NeoCoreConstants.getOperationGetDataCountMsg());
                    break;

                // A data query leaves count at 0; its result string is only written to the log at
                // debug level.
                case 2: // data query
                    neoBuilder = new NeoXMLBuilder(builder, "Query-Results", false, false);
                    builder.startDocument();
                    builder.startElement("Query-Results");
                    String queryResult = generator.getDataQureyResult(getConf(), neoBuilder);
                    builder.endElement("Query-Results");
                    builder.endDocument();
                    if (log().isDebugEnabled()) {
                        log().debug(queryResult);
                    }
                    break;

                case 4: // normal query
                    // generate xml
                    neoBuilder = new NeoXMLBuilder(builder, "Query-Results", false, false);
                    builder.startDocument();
                    builder.startElement("Query-Results");
                    generator.executeQuery(getConf(), neoBuilder);
                    builder.endElement("Query-Results");
                    builder.endDocument();

                    // set get query count
                    count = neoquery.getCount();
                    log().info("[" + count + "]" + NeoCoreConstants.getOperationGetDataCountMsg());
                    break;

                default: // flat query
                    builder.startDocument();
                    builder.startElement("Flat-Results");
                    neoBuilder = new NeoXMLBuilder(builder, "Flat-Results", true, false);
                    generator.getTreeOrFlatQueryResult(getQueryType(), getConf(), neoBuilder);
                    builder.endElement("Flat-Results");
                    builder.endDocument();
                    count = neoBuilder.getFlatCount();
                    log().info("[" + count + "]" + NeoCoreConstants.getOperationGetDataCountMsg());
                    break;
            }
        } catch (Exception e) {
            log().error(NeoCoreConstants.getRetrieveFailMsg() + e.getMessage());
            throw e;
        }

        log().info(NeoCoreConstants.getRetrieveSuccessMsg());

        // The map is returned only after a successful switch, with count boxed as an Integer and
        // main_data taken from the builder after endDocument.
        Map ret = new HashMap();
        ret.put("count", count);
        ret.put("main_data", builder.getResult());

        return ret;
    }

    /**
     * The operation holds nothing that needs releasing, since the builder, reader and query are
     * created per call.
     */
    public void destroy() throws Exception {
        // do nothing
    }

}
