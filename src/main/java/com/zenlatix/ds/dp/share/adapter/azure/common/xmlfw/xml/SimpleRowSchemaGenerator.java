package com.zenlatix.ds.dp.share.adapter.azure.common.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XML schema generator for a document made of a root element and repeated row elements.
 * 
 */
public class SimpleRowSchemaGenerator {

  private static final String EMPTY = "";
  private static final String CDATA = "CDATA";

  private static final String XSD = "xsd";
  private static final String XSD_URI = "http://www.w3.org/2001/XMLSchema";

  private static final String SCHEMA = "schema";
  private static final String XSD_SCHEMA = XSD + ":" + SCHEMA;

  private static final String ELEMENT = "element";
  private static final String XSD_ELEMENT = XSD + ":" + ELEMENT;

  private static final String COMPLEX_TYPE = "complexType";
  private static final String XSD_COMPLEX_TYPE = XSD + ":" + COMPLEX_TYPE;

  private static final String SEQUENCE = "sequence";
  private static final String XSD_SEQUENCE = XSD + ":" + SEQUENCE;

  private static final String ATTRIBUTE = "attribute";
  private static final String XSD_ATTRIBUTE = XSD + ":" + ATTRIBUTE;

  private static final String NAME = "name";
  private static final String TYPE = "type";

  private static final String MAX_OCCURS = "maxOccurs";

  /**
   * This shared instance is passed only where an element carries no attributes, and it is never
   * modified.
   */
  private static final Attributes EMPTY_ATTRS = new AttributesImpl();

//@formatter:off
    /**
     * Valid xml schema types that may bound to column value.
     */
    public static final String TYPE_BOOLEAN = XSD + ":boolean";
    
    public static final String TYPE_BYTE = XSD + ":byte";
    
    /**
     * TYPE_CHAR has the same value as TYPE_STRING.
     */
    public static final String TYPE_CHAR = XSD + ":string";
    
    public static final String TYPE_DOUBLE = XSD + ":double";
    
    public static final String TYPE_FLOAT = XSD + ":float";
    
    public static final String TYPE_INT = XSD + ":int";
    
    public static final String TYPE_LONG = XSD + ":long";
    
    public static final String TYPE_SHORT = XSD + ":short";
    
    public static final String TYPE_STRING = XSD + ":string";
    
    public static final String TYPE_DATE = XSD + ":date";
    
    public static final String TYPE_TIME = XSD + ":time";
    
    public static final String TYPE_DATETIME = XSD + ":dateTime";
    
    public static final String TYPE_BIG_DECIMAL = XSD + ":decimal";
    
    public static final String TYPE_BYTEARRAY = XSD + ":base64Binary";
    
//@formatter:on

  private final String root;
  private final String row;

  private final List<Column> rootColumns = new ArrayList<Column>();
  private final List<Column> rowColumns = new ArrayList<Column>();

  /**
   * Constructor.
   * 
   * @param root    the root element name of xml doc
   * @param row     the row element name of xml doc
   */
  public SimpleRowSchemaGenerator(String root, String row) {
    this.root = root;
    this.row = row;
  }

  /**
   * Generates xml schema doc.
   * @return    the xml schema as String, or an empty String if errored
   */
  public String generateXMLSchema() {
    try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      // The handler encodes as UTF-8, and the bytes are decoded with the same charset below, so
      // both names must change together.
      XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, StandardCharsets.UTF_8.name(), true);
      handler.startDocument();
      // The xsd prefix is bound before the first prefixed element and released only after the
      // schema element closes.
      handler.startPrefixMapping(XSD, XSD_URI);
      handler.startElement(XSD_URI, SCHEMA, XSD_SCHEMA, EMPTY_ATTRS);

      AttributesImpl attrs = new AttributesImpl();
      attrs.addAttribute(EMPTY, NAME, NAME, CDATA, root);
      handler.startElement(XSD_URI, ELEMENT, XSD_ELEMENT, attrs);

      handler.startElement(XSD_URI, COMPLEX_TYPE, XSD_COMPLEX_TYPE, EMPTY_ATTRS);
      handler.startElement(XSD_URI, SEQUENCE, XSD_SEQUENCE, EMPTY_ATTRS);

      attrs = new AttributesImpl();
      attrs.addAttribute(EMPTY, NAME, NAME, CDATA, row);
      // Rows may repeat any number of times, but with XSD's default minOccurs of 1, at least one
      // row is still required.
      attrs.addAttribute(EMPTY, MAX_OCCURS, MAX_OCCURS, CDATA, "unbounded");
      handler.startElement(XSD_URI, ELEMENT, XSD_ELEMENT, attrs);

      handler.startElement(XSD_URI, COMPLEX_TYPE, XSD_COMPLEX_TYPE, EMPTY_ATTRS);
      // Row columns become xsd:attribute declarations of the row element, not child elements, so
      // each value travels as an attribute of its row.
      for (Column c : rowColumns) {
        c.element(handler);
      }
      handler.endElement(XSD_URI, COMPLEX_TYPE, XSD_COMPLEX_TYPE);

      // End tags close in the reverse order of the start tags: row element, then sequence, then
      // the root's complexType, element and schema.
      handler.endElement(XSD_URI, ELEMENT, XSD_ELEMENT);
      handler.endElement(XSD_URI, SEQUENCE, XSD_SEQUENCE);

      // Root columns are written after the sequence closes because XSD requires attribute
      // declarations to follow the content model inside a complexType.
      for (Column c : rootColumns) {
        c.element(handler);
      }

      handler.endElement(XSD_URI, COMPLEX_TYPE, XSD_COMPLEX_TYPE);

      handler.endElement(XSD_URI, ELEMENT, XSD_ELEMENT);
      handler.endElement(XSD_URI, SCHEMA, XSD_SCHEMA);
      handler.endPrefixMapping(XSD);
      handler.endDocument();
      return new String(out.toByteArray(), StandardCharsets.UTF_8.name());
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Appends a simple column definition to the root element, <code>TYPE_STRING</code> used for
   * type.
   * 
   * @param name    the column schema name
   */
  public void addRootColumn(String name) {
    addRootColumn(name, TYPE_STRING);
  }

  /**
   * Appends a simple column definition to the row element, <code>TYPE_STRING</code> used for
   * type.
   * 
   * @param name    the column schema name
   */
  public void addRowColumn(String name) {
    addRowColumn(name, TYPE_STRING);
  }

  /**
   * Appends a simple column definition to the root element.
   * @param name    the column schema name
   * @param type    the column schema type
   */
  public void addRootColumn(String name, String type) {
    // Order of addition is the order written, and duplicate names are not checked, so each call
    // adds another declaration.
    rootColumns.add(new Column(name, type));
  }

  /**
   * Appends a simple column definition to the row element.
   * @param name    the column schema name
   * @param type    the column schema type
   */
  public void addRowColumn(String name, String type) {
    rowColumns.add(new Column(name, type));
  }

  /**
   * The type string is written verbatim and is not checked against the TYPE_ constants.
   */
  private static class Column {
    private final String name;
    private final String type;

    Column(String name, String type) {
      this.name = name;
      this.type = type;
    }

    void element(XmlHandler handler) throws SAXException {
      AttributesImpl attrs = new AttributesImpl();
      attrs.addAttribute(EMPTY, NAME, NAME, CDATA, name);
      attrs.addAttribute(EMPTY, TYPE, TYPE, CDATA, type);
      handler.startElement(XSD_URI, ATTRIBUTE, XSD_ATTRIBUTE, attrs);
      handler.endElement(XSD_URI, ATTRIBUTE, XSD_ATTRIBUTE);
    }
  }
}
