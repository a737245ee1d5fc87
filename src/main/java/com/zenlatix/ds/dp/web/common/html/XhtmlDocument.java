package com.zenlatix.ds.dp.web.common.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.util.EncodingUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * Provides XHTML document.
 * The responsiblity of this class is to generate XHTML document from HTML.
 *
 * @see HTMLDocumentParser
 */
public class XhtmlDocument {
    
    // default encoding
    private static final String DEFAULT_ENCODING = "UTF-8";
 
    // encoding.
    private String enc;

    // html.
    private String html;

    // xhtml.
    private String xhtml;
    
    // URL.
    private final URL url;
    
    /**
     * Construct the XhtmlDocument.
     *
     * @param url url of document.
     * @param html original html string.
     * @exception NullPointerException if url is null.
     * @exception IllegalArgumentException if the content of html is not defined.
     */
    public XhtmlDocument(URL url, String html) {
        this(url, html, null);
    }

    /**
     * Construct the XhtmlDocument.
     *
     * @param url url of document.
     * @param html original html string.
     * @param outputEncoding character encoding of output.
     * @exception NullPointerException if url is null.
     * @exception IllegalArgumentException if the content of html is not defined.
     * @exception IllegalArgumentException if the encoding is illegal.
     */
    public XhtmlDocument(URL url, String html, String outputEncoding) {
        Assert.notNull(url, "url");
        this.url = url;
        setHtmlDocument(html);
        // A null encoding becomes UTF-8. An invalid name throws after the HTML has already been
        // stored.
        setEncoding(outputEncoding);
    }
    
    /**
     * Get URL.
     *
     * @return URL
     */
    public URL getURL() {
        return url;
    }

    /**
     * Set encoding.
     * If the <code>enc</code> is null, will be using DEFAULT_ENCODING.
     *
     * @param enc output encoding.
     * @exception IllegalArgumentException if the enc argument is illegal.
     */ 
    public void setEncoding(String enc) {
        if (enc == null) {
            this.enc = DEFAULT_ENCODING;
            return;
        }
        if (!EncodingUtil.isValidEncoding(enc)) {
            throw new IllegalArgumentException(
                    WebRes.getString(WebLocalKeys.MESSAGE_ENCODING_ILLEGAL, 
                                     new String[]{enc}));
        }
        this.enc = enc;
    }

    /**
     * Get encoding.
     *
     * @return encoding which is set by setEncoding method invoked.
     */
    public String getEncoding() {
        return enc;
    }

    /**
     * Get XHTML document.
     *
     * @return XHTML document, clean and well-formed.
     * @exception Exception when uncaught exception occurs.
     */
    public String getXhtmlDocument() throws Exception {
        if (xhtml == null) {
            // The conversion is computed once and cached. Calling setEncoding later does not
            // regenerate it, and this is not synchronized.
            setXhtmlDocument(getHtmlDocument());
        }
        return xhtml;
    }
    
    /**
     * Get HTML document.
     *
     * @return original HTML document.
     */
    public String getHtmlDocument() {
        return html;
    }
    
    /*
     * Set HTML document.
     */
    private void setHtmlDocument(String doc) {
        if (doc == null) {
            throw new IllegalArgumentException(
                    WebRes.getString(WebLocalKeys.MESSAGE_HTML_NULL));
        }
        this.html = doc;
    }
    
    /*
     * Set XHTML document.
     */
    private void setXhtmlDocument(String doc) throws Exception {
       try {
           // The first attempt parses the HTML directly as XML. If it is already well-formed, it
           // is re-serialized with indentation in enc.
           Document document = XMLUtil.parseString(doc, true);
           ByteArrayOutputStream out = new ByteArrayOutputStream();
           Compat15Serializer.print(Compat15Serializer.TYPE_XML, out, document, enc, true);
           
           try {
               // The bytes are decoded with the same enc the serializer wrote them in.
               this.xhtml = out.toString(enc);
           } catch (UnsupportedEncodingException e) {
               // enc passed EncodingUtil validation in setEncoding, so failing here is treated as
               // a state error.
               throw new IllegalStateException(e);
           }
       } catch (XMLException xmle) {
           Throwable rootCause = xmle.getCause();
           // A connection failure aborts the conversion instead of falling back to Tidy.
           if (rootCause instanceof ConnectException) {
               ConnectException ce = (ConnectException)rootCause;
               String err = WebRes.getString(
                        WebLocalKeys.MESSAGE_CAN_NOT_CONNECT_W3C);
               throw new HTMLReadFailException(err, ce);
           }

           // Any other XML parse failure falls back to converting the HTML with XhtmlGenerator.
           try {
               XhtmlGenerator gen = new XhtmlGenerator(doc);
               // A wrap length of 0 keeps Tidy from inserting line breaks into the output.
               gen.setLineWrappingLength(0);

               ByteArrayOutputStream out = new ByteArrayOutputStream();
               // Tidy's warnings go to this stream and are then discarded.
               ByteArrayOutputStream errorOut = new ByteArrayOutputStream();
               
               gen.generate(out, errorOut, enc);
               this.xhtml = out.toString(enc);               
           } catch (UnsupportedEncodingException e) {
               throw new IllegalStateException(e);
           }
        }        
    }
}
