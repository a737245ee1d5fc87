package com.zenlatix.ds.dp.share.adapter.azure.common.xmlfw.xml;

import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import org.xml.sax.Attributes;

public class SimpleRowAttributes extends SimpleAttributes {

  /**
   * Constructor.
   * Creates empty attributes.
   */
  public SimpleRowAttributes() {
    super();
  }

  /**
   * Constructor.
   * Creates an attribute set with a single attribute.
   * 
   * @param name    the initial attribute name
   * @param value   the initial attribute value
   */
  public SimpleRowAttributes(String name, String value) {
    // The implicit no-argument super constructor runs first, so this attribute is added to an
    // empty set and is its only attribute.
    addAttribute(name, value);
  }

  /**
   * Constructor.
   * Creates an attribute set identical to the one specified.
   * 
   * @param atts    the initial attribute set
   */
  public SimpleRowAttributes(Attributes atts) {
    setAttributes(atts);
  }

}
