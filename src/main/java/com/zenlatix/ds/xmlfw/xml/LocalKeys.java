/*
 * Declares the lookup keys for the XML builders' log messages. Each constant wraps a dotted key
 * string. LocalStrings implements this interface so its table can name the constants unqualified
 * and pair each key with message text. Keys fall into three groups: parse events shared by both
 * builders, DOM builder setup and context changes, and SAX builder setup. A key added here only
 * yields text once LocalStrings gets a matching entry.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only classes in this package can implement it or reach its constants.
 * Interface fields are implicitly public, static and final, which the explicit modifiers merely
 * restate.
 */
interface LocalKeys
{
    /**
     * Keys without a builder prefix, one per parse callback from document start to DTD end. Their
     * messages take the event's arguments, such as an element name or a prefix and URI.
     */
    static final ResourceKey BUILDER_STARTDOCUMENT = new ResourceKey("builder.startdocument");
    static final ResourceKey BUILDER_ENDDOCUMENT = new ResourceKey("builder.enddocument");
    static final ResourceKey BUILDER_STARTELEMENT = new ResourceKey("builder.startelement");
    static final ResourceKey BUILDER_ENDELEMENT = new ResourceKey("builder.endelement");
    static final ResourceKey BUILDER_SETATTRIBUTE = new ResourceKey("builder.setattribute");
    static final ResourceKey BUILDER_CHARACTERS = new ResourceKey("builder.characters");
    static final ResourceKey BUILDER_STARTPREFIXMAPPING = new ResourceKey("builder.startprefixmapping");
    static final ResourceKey BUILDER_ENDPREFIXMAPPING = new ResourceKey("builder.endprefixmapping");
    static final ResourceKey BUILDER_IGNORABLEWHITESPACE = new ResourceKey("builder.ignorablewhitespace");
    static final ResourceKey BUILDER_PROCESSINGINSTRUCTION = new ResourceKey("builder.processinginstruction");
    static final ResourceKey BUILDER_COMMENT = new ResourceKey("builder.comment");
    static final ResourceKey BUILDER_STARTCDATA = new ResourceKey("builder.startcdata");
    static final ResourceKey BUILDER_ENDCDATA = new ResourceKey("builder.endcdata");
    static final ResourceKey BUILDER_STARTDTD = new ResourceKey("builder.startdtd");
    static final ResourceKey BUILDER_ENDDTD = new ResourceKey("builder.enddtd");
    
    /**
     * DOM builder keys. The init keys report each setting chosen at setup, and the context keys
     * trace moves into and out of CDATA handling.
     */
    static final ResourceKey BUILDER_DOM_INIT = new ResourceKey("builder.dom.init");
    static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ELEMENTNAME = new ResourceKey("builder.dom.init.validate.elementname");
    static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ATTRIBUTENAME = new ResourceKey("builder.dom.init.validate.attributename");
    static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ELEMENTCONTENT = new ResourceKey("builder.dom.init.validate.elementcontent");
    static final ResourceKey BUILDER_DOM_INIT_VALIDATE_ATTRIBUTEVALUE = new ResourceKey("builder.dom.init.validate.attributevalue");
    static final ResourceKey BUILDER_DOM_INIT_IGNOREINVALIDCHARS = new ResourceKey("builder.dom.init.ignoreinvalidchars");
    static final ResourceKey BUILDER_DOM_CONTEXT_CHANGED = new ResourceKey("builder.dom.context.changed");
    static final ResourceKey BUILDER_DOM_CONTEXT_CDATA_START = new ResourceKey("builder.dom.context.cdata.start");
    static final ResourceKey BUILDER_DOM_CONTEXT_CDATA_END = new ResourceKey("builder.dom.context.cdata.end");
    static final ResourceKey BUILDER_DOM_NORMALIZE = new ResourceKey("builder.dom.normalize");
    
    /**
     * SAX builder keys mirror the DOM init keys and add whether the builder type is memory or
     * disk, plus a destination.
     */
    static final ResourceKey BUILDER_SAX_INIT = new ResourceKey("builder.sax.init");
    static final ResourceKey BUILDER_SAX_INIT_TYPE_MEMORY = new ResourceKey("builder.sax.init.type.memory");
    static final ResourceKey BUILDER_SAX_INIT_TYPE_DISK = new ResourceKey("builder.sax.init.type.disk");
    static final ResourceKey BUILDER_SAX_INIT_FILE = new ResourceKey("builder.sax.init.file");
    static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ELEMENTNAME = new ResourceKey("builder.sax.init.validate.elementname");
    static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ATTRIBUTENAME = new ResourceKey("builder.sax.init.validate.attributename");
    static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ELEMENTCONTENT = new ResourceKey("builder.sax.init.validate.elementcontent");
    static final ResourceKey BUILDER_SAX_INIT_VALIDATE_ATTRIBUTEVALUE = new ResourceKey("builder.sax.init.validate.attributevalue");
    static final ResourceKey BUILDER_SAX_INIT_IGNOREINVALIDCHARS = new ResourceKey("builder.sax.init.ignoreinvalidchars");
}
