package com.zenlatix.ds.dp.web.common.html;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXHTMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.w3c.tidy.Configuration;
import org.w3c.tidy.Tidy;

/**
 * Generates XHTML from HTML.
 *
 */
public class XhtmlGenerator {
    
    /**
     * UTF-8 encoding.
     */
    public static final String OUTPUT_ENCODING = "UTF-8";
        
    /**
     * Input stream of HTML.
     */
    protected InputStream in;

    /**
     * Input string encoding.
     */
    protected String encoding;

    /**
     * original wrapping length.
     */
    public static final int WRAP_LENGTH = 110;

    /**
     * wrapping length.
     */
    protected int wrapLen = WRAP_LENGTH;

    /**
     * doctype : default
     */
    private final String doctype = "loose";

    /**
     * Construct the object which generates XHTML from HTML input stream.
     *
     * @param in input stream of HTML.
     * @param encoding the encoding of input stream.
     * @exception IllegalArgumentException if the in argument is null.
     * @exception IllegalArgumentException if the encoding argument is null.
     */
    public XhtmlGenerator(InputStream in, String encoding) {
        if (in == null) {
            throw new IllegalArgumentException(
                    "InputStream cannot be null.");
        }
        if (encoding == null) {
            throw new IllegalArgumentException(
                    "Encoding cannot be defined.");
        }
        this.in = in;
        this.encoding = encoding;
    }

    /**
     * Construct the object which generates XHTML from HTML input string.
     *
     * @param inputString string which contains HTML.
     * @exception IllegalArgumentException if the inputString argument is null.
     */
    public XhtmlGenerator(String inputString) {
        if (inputString == null) {
            throw new IllegalArgumentException(
                    "Input string cannot be null.");
        }
        // The string is encoded as UTF-8 and recorded as UTF-8, so generate() decodes it back
        // without loss.
        encoding = OUTPUT_ENCODING;

        try {
            ByteArrayInputStream in = 
                new ByteArrayInputStream(inputString.getBytes(OUTPUT_ENCODING));
            this.in = in;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Set the wrapping column length.
     *
     * @param length wrapping column.
     * @exception IllegalArgumentException if the length is negative number. 
     */
    public void setLineWrappingLength(int length) {
        // Zero is accepted; only negative lengths are rejected.
        if (length < 0) {
            throw new IllegalArgumentException(
                    "Wrap length cannot be negative number.");
        }
        this.wrapLen = length;
    }

    /**
     * Get the wrapping column length.
     *
     * @return wrapping column length.
     */
    public int getLineWrappingLength() {
        return wrapLen;
    }

    /**
     * Generate XHTML.
     *
     * @param out the resultant XHTML stream.
     * @param errOut stream for error report.
     * @param outputEncoding output encoding.
     *
     * @exception IllegalArgumentException if the out argument is null.
     * @exception IllegalArgumentException if the errOut argument is null.
     * @exception IllegalArgumentException if the encoding argument is null.
     * @exception XMLException when XHTML cannot be generated.
     */
    public void generate(OutputStream out, OutputStream errOut, 
                            String outputEncoding) throws XMLException {
        if (out == null) {
            throw new IllegalArgumentException(
                    "OutputStream cannot be null.");
        }
        if (errOut == null) {
            throw new IllegalArgumentException(
                    "Error OutputStream cannot be null.");
        }
        if (outputEncoding == null) {
            throw new IllegalArgumentException(
                    "Encoding cannot be defined.");
        }

        try {
            // The input stream is read to the end. A second generate() call on the same instance
            // reads only what remains.
            String sourceString = 
                new String(StreamUtil.toByteArray(in), encoding);

            sourceString = preProcess(sourceString);
            // The input is re-encoded as UTF-8 whatever its original encoding, to match the Tidy
            // char encoding set below.
            ByteArrayInputStream sourceByteIn = 
                    new ByteArrayInputStream(sourceString.getBytes(OUTPUT_ENCODING));
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            Tidy tidy = new Tidy();
            tidy.setCharEncoding(Configuration.UTF8);
            // Both flags are set so Tidy writes XHTML in XML syntax.
            tidy.setXHTML(true);
            tidy.setXmlOut(true);
            tidy.setIndentContent(true);
            tidy.setSmartIndent(true);
            tidy.setWraplen(getLineWrappingLength());
            tidy.setWrapAsp(true);
            tidy.setWrapScriptlets(true);                  
            tidy.setIndentAttributes(false);
            tidy.setShowWarnings(true);
            tidy.setTidyMark(false);
            tidy.setDropEmptyParas(true);
            tidy.setErrout(new PrintWriter(errOut));
            tidy.setFixComments(true);
            tidy.setMakeClean(true);
            // "loose" selects the transitional doctype for the output.
            tidy.setDocType(doctype);
            tidy.setQuoteMarks(true);
            tidy.setQuoteNbsp(true);
            tidy.setQuoteAmpersand(false);
             
            Configuration config = tidy.getConfiguration();
            // adjust() must run after every setter so dependent options are reconciled before
            // parse().
            config.adjust();
            
            tidy.parse(sourceByteIn, byteOut);

            // Tidy's output is decoded as UTF-8, matching setCharEncoding above.
            String fixed = new String(byteOut.toByteArray(), OUTPUT_ENCODING);
            // The target encoding is passed in so the XML declaration names the encoding the bytes
            // are written in on the next line.
            fixed = postProcess(fixed, outputEncoding);
            out.write(fixed.getBytes(outputEncoding));

        } catch (IOException ioe) {
            // Only IOExceptions are wrapped; IllegalArgumentExceptions from the helpers still
            // propagate unwrapped.
            throw new XMLException("Generateing Xhtml document failed.", ioe);
        }
    }

    /**
     * Pre process for clean up the HTML.
     *
     * @param html original html.
     * @return cleand html.
     * @exception IllegalArgumentException if the html input is null.
     */  
    protected String preProcess(String html) {
        if (html == null) {
            throw new IllegalArgumentException(
                    "Input string cannot be null.");            
        }
        // Illegal comments are erased before nested comment tags are handled.
        String result = WebAdapterXHTMLUtil.eraseIllegalComment(html);
        result = WebAdapterXHTMLUtil.eraseNestedCommentTags(result);
        return result;
    }

    /**
     * Post process for clean up the XHTML.
     * Removes empty lines, appends the XML declaration and wraps script
     * contents in CDATA sections.
     *
     * @param xhtml XHTML converted from HTML.
     * @param outputEncoding output encoding.
     * @return cleaned up XHTML.
     * @exception IllegalArgumentException if the html input is null.
     * @exception IOException when other IOException occurs.
     */  
    public String postProcess(String xhtml, String outputEncoding) 
                                throws IOException {
        if (xhtml == null) {
            throw new IllegalArgumentException(
                    "Input string cannot be null.");            
        }
        if (outputEncoding == null) {
            throw new IllegalArgumentException(
                    "output encoding cannot be null.");            
        }
        // Empty lines are removed first. Then the XML declaration is added, and finally script
        // contents are wrapped in CDATA sections.
        String tmp = WebAdapterXHTMLUtil.removeEmptyLines(xhtml);
        tmp = WebAdapterXHTMLUtil.appendXmlPi(tmp, outputEncoding);
        return WebAdapterXHTMLUtil.addCDATASectionInScript(tmp);
    }

}
