/*
 * Builds a Xalan serializer for one of three output styles and writes a DOM document through it to
 * a byte stream in a given encoding. print gets a serializer from createSerializerBase, which
 * picks one of three factory methods by the type code. Each factory starts from the library's
 * default output properties for its method, sets an entity table resource and an indent amount of
 * 2, and returns a configured stream serializer. print then attaches the writer, encoding and
 * indent flag, and only then serializes.
 */
package com.zenlatix.ds.dp.web.common.html;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.SerializerBase;
import org.apache.xml.serializer.ToHTMLStream;
import org.apache.xml.serializer.ToXMLStream;
import org.w3c.dom.Document;

/**
 * Serializes DOM documents as XML, XHTML or HTML.
 *
 */
final class Compat15Serializer {

    /**
     * Type codes for print; createSerializerBase treats any value other than TYPE_XHTML and
     * TYPE_HTML, including TYPE_XML, as XML.
     */
    static final int TYPE_XML = 1;
    static final int TYPE_XHTML = 2;
    static final int TYPE_HTML = 3;

    /**
     * indentation number
     */
    private static final int DEFAULT_INDENT_AMOUNT = 2;

    /** 
     * print document
     * 
     * @param type serialize type
     * @param out output stream
     * @param doc output XML document
     * @param encoding encoding
     * @param indenting whether indenting
     * @exception Exception when uncaught exception occurs. 
     */
    static void print(int type, 
                      OutputStream out, 
                      Document doc, 
                      String encoding, 
                      boolean indenting) 
                                        throws Exception {
        // The indent width is always DEFAULT_INDENT_AMOUNT; the caller's indenting flag only
        // switches indentation on or off.
        SerializerBase serializer = createSerializerBase(
                                        type, DEFAULT_INDENT_AMOUNT);
        // The same encoding name drives both the writer's byte conversion and the serializer's
        // encoding setting, so the characters and their bytes agree; an unsupported name fails
        // here with UnsupportedEncodingException before anything is written.
        serializer.setWriter(new OutputStreamWriter(out, encoding));
        serializer.setEncoding(encoding);
        serializer.setIndent(indenting);

        serializer.serialize(doc);
    }

    /**
     * create serializer base
     *
     * @param type serialize type
     * @param indentAmount indenting amount
     * @return SerializerBase
     * @exception Exception when uncaught exception occurs
     */    
    private static SerializerBase createSerializerBase(int type, 
                                                       int indentAmount) 
                                                                    throws Exception {
        SerializerBase serializer;
        // The default branch covers TYPE_XML and every unknown value, so an out-of-range type
        // yields XML output rather than an error.
        switch (type) {
            case TYPE_XHTML : {
                serializer = createXhtmlSerializer(indentAmount);
                break;
            }
            case TYPE_HTML: {
                serializer = createHtmlSerializer(indentAmount);
                break;
            }
            default : {
                serializer = createXmlSerializer(indentAmount);
                break;
            }
        }   

        return serializer;
    }

    /**
     * XML output uses the XML entity table and ToXMLStream.
     */
    private static SerializerBase createXmlSerializer(
            int indentAmount) {
        Properties outputFormat = OutputPropertiesFactory
                .getDefaultMethodProperties("xml");
        outputFormat.setProperty("{http://xml.apache.org/xalan}entities",
                    "org/apache/xml/serializer/XMLEntities");
        outputFormat.setProperty("{http://xml.apache.org/xalan}indent-amount",
                                    String.valueOf(indentAmount));

        SerializerBase serializer = new ToXMLStream();
        serializer.setOutputFormat( outputFormat );
        return serializer;
    }

    /**
     * HTML output uses the HTML entity table and ToHTMLStream, the only factory that uses the HTML
     * stream class.
     */
    private static SerializerBase createHtmlSerializer(
            int indentAmount) {
        Properties outputFormat = OutputPropertiesFactory
                .getDefaultMethodProperties("html");
        outputFormat.setProperty(
            "{http://xml.apache.org/xalan}entities",  
            "org/apache/xml/serializer/HTMLEntities");
        outputFormat.setProperty("{http://xml.apache.org/xalan}indent-amount",
                                    String.valueOf(indentAmount));

        SerializerBase serializer = new ToHTMLStream();
        serializer.setOutputFormat( outputFormat );
        return serializer;
    }

    /**
     * XHTML takes the xhtml default properties and the HTML entity table but writes with
     * ToXMLStream, so its markup follows XML syntax, unlike createHtmlSerializer.
     */
    private static SerializerBase createXhtmlSerializer(
            int indentAmount) {
        Properties outputFormat = OutputPropertiesFactory
                .getDefaultMethodProperties("xhtml");
        outputFormat.setProperty("{http://xml.apache.org/xalan}entities",
                "org/apache/xml/serializer/HTMLEntities");
        outputFormat.setProperty("{http://xml.apache.org/xalan}indent-amount",
                                    String.valueOf(indentAmount));

        SerializerBase serializer = new ToXMLStream();
        serializer.setOutputFormat( outputFormat );
        return serializer;
    }
    
    
}
