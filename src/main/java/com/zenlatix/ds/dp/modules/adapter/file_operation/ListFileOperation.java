/*
 * Runs the list-file operation. It lists the entries directly under the configured directory into
 * XML and reports how many directories and files it saw. execute creates an XML builder and wraps
 * it in a FileSystem2XML handler. It hands the handler to a parser from
 * FileSystemParser.createParser and reads the parser's counts only after parse returns. getOutput
 * declares the four outputs that execute fills, and its XML output carries the schema built by
 * generateOutputSchema.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;

public class ListFileOperation extends FileOperationComponentOperation {

    /**
     * Result-map key for the directory count. The same constant names the integer output in
     * getOutput, so the declared output and the written value stay in step.
     */
    public static final String KEY_DIRECTORY_COUNT = "directoryCount"; //$NON-NLS-1$

    public static final String KEY_FILE_COUNT = "fileCount"; //$NON-NLS-1$

    /**
     * Supplies the sort settings to the parser and the logger used here; it is set once in the
     * constructor.
     */
    private final FileOperationContext foContext;

    private final LoggingContext log;

    public ListFileOperation(final FileConnection con, final OperationContext context, final FileOperationContext foContext) throws Exception {
        super(con, context);
        this.foContext = foContext;
        this.log = foContext.getLog();
    }

    /**
     * Declares the outputs in this order: XML with the listing schema, the success flag, the
     * directory count and the file count. These names must match the keys that execute puts into
     * its result map.
     */
    public static OutputValueConstraint[] getOutput() {
        final XMLOutput xmlOutput = IOConstraint.createXmlOutputConstraint();
        xmlOutput.setSchema(generateOutputSchema());

        return new OutputValueConstraint[] { xmlOutput, new BooleanOutput("success"), new IntegerOutput(KEY_DIRECTORY_COUNT), new IntegerOutput(KEY_FILE_COUNT)}; //$NON-NLS-1$

    }

    @Override
    public Map execute(final Map inputData) throws Exception {
        final Map<String, Object> ret = new HashMap<String, Object>();

        try {
            final XmlBuilder builder = DataBuilderFactory.newXmlBuilder(false);
            final FileSystem2XML handler = new FileSystem2XML(builder, foContext);

            //Parsing a file system
            final FileSystemParser parser = FileSystemParser.createParser(foContext);
            final String path = getFilePath();
            // parse wraps parseDirectory in start and end of file system events. parseDirectory
            // resets both counters and skips . and .. without counting them. It does not descend
            // into subdirectories, so the counts cover only direct children.
            parser.parse(handler, path);
            // The counts are only filled while parseDirectory runs, so they must be read after
            // parse.
            final int directoryCount = parser.getDirectoryCount();
            final int fileCount = parser.getFileCount();

            ret.put(KEY_DIRECTORY_COUNT, directoryCount);
            ret.put(KEY_FILE_COUNT, fileCount);

            ret.put("success", Boolean.TRUE); //$NON-NLS-1$

            // The XML document is taken from the builder only after parsing has written every
            // entry into it.
            ret.put("main_data", builder.getResult()); //$NON-NLS-1$

            log.info(Messages.getString("file.operate.log.dir.listup", path)); //$NON-NLS-1$

            // The guard keeps the count strings from being built unless finest logging is on.
            if (log.isFinestEnabled()) {
                log.finest(Messages.getString("file.operate.log.dir.listup.count", new String[] { Integer.toString(directoryCount), Integer.toString(fileCount) })); //$NON-NLS-1$
            }

            return ret;

        } catch (final Throwable t) {
            ret.put("success", Boolean.FALSE); //$NON-NLS-1$
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }

    }

    /**
     * Builds the XSD for the XML output: a filelist root holding zero or more file elements, each
     * with string attributes name, size, type and updated.
     */
    private static String generateOutputSchema() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
        sb.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ds=\"http://www.zenlatix.com/DataSpider2.0/Adapter\">\n"); //$NON-NLS-1$
        sb.append("\t<xsd:element name=\"filelist\">\n"); //$NON-NLS-1$
        sb.append("\t\t<xsd:complexType>\n"); //$NON-NLS-1$
        sb.append("\t\t\t<xsd:sequence>\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t<xsd:element name=\"file\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t<xsd:complexType>\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t\t<xsd:attribute name=\"name\" type=\"xsd:string\" />\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t\t<xsd:attribute name=\"size\" type=\"xsd:string\" />\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t\t<xsd:attribute name=\"type\" type=\"xsd:string\" />\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t\t<xsd:attribute name=\"updated\" type=\"xsd:string\" />\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t\t</xsd:complexType>\n"); //$NON-NLS-1$
        sb.append("\t\t\t\t</xsd:element>\n"); //$NON-NLS-1$
        sb.append("\t\t\t</xsd:sequence>\n"); //$NON-NLS-1$
        sb.append("\t\t</xsd:complexType>\n"); //$NON-NLS-1$
        sb.append("\t</xsd:element>\n"); //$NON-NLS-1$
        sb.append("</xsd:schema>\n"); //$NON-NLS-1$

        return sb.toString();
    }

}
