/*
 * Supplies English text for every key in LocalKeys through the standard ResourceBundle lookup. A
 * caller asking for a key's string gets the message with placeholders such as {0} and {1} left
 * unfilled for later formatting.
 */
package com.zenlatix.ds.xmlfw.xml;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implements LocalKeys only to refer to the key constants without qualification; beyond
 * getContents it adds no behaviour of its own.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable
{
	/**
	 * Key/text pairs, with each of the 34 LocalKeys constants present exactly once; a key absent
	 * here makes getString throw MissingResourceException. Placeholder indexes follow argument
	 * order, so formatted with MessageFormat and the arguments href and a.xml, "- Attribute: name
	 * = {0}, value = {1}" reads "- Attribute: name = href, value = a.xml".
	 */
	public static final String[][] values = {
	    {BUILDER_STARTDOCUMENT.key, "Start of document"},
	    {BUILDER_ENDDOCUMENT.key, "End of document"},
	    {BUILDER_STARTELEMENT.key, "- Start of element: {0}"},
	    {BUILDER_ENDELEMENT.key, "- End of element: {0}"},
	    {BUILDER_SETATTRIBUTE.key, "- Attribute: name = {0}, value = {1}"},
	    {BUILDER_CHARACTERS.key, "- Character data: {0}"},
	    {BUILDER_STARTPREFIXMAPPING.key, "- Start prefix mapping: prefix = {0}, uri = {1}"},
	    {BUILDER_ENDPREFIXMAPPING.key, "- End prefix mapping: prefix = {0}, uri = {1}"},
	    {BUILDER_IGNORABLEWHITESPACE.key, "- Ingorable whitespace: {0}"},
	    {BUILDER_PROCESSINGINSTRUCTION.key, "- Processing instruction: target = {0}, data = {1}"},
	    {BUILDER_COMMENT.key, "- Comment: {0}"},
	    {BUILDER_STARTCDATA.key, "- Start of CDATA section"},
	    {BUILDER_ENDCDATA.key, "- End of CDATA section"},
	    {BUILDER_STARTDTD.key, "- Start of DTD"},
	    {BUILDER_ENDDTD.key, "- End of DTD"},
	    
	    {BUILDER_DOM_INIT.key, "[DOM] Initializing DOM builder"},
	    {BUILDER_DOM_INIT_VALIDATE_ELEMENTNAME.key, "- Validate element name: {0}"},
	    {BUILDER_DOM_INIT_VALIDATE_ATTRIBUTENAME.key, "- Validate attribute name: {0}"},
	    {BUILDER_DOM_INIT_VALIDATE_ELEMENTCONTENT.key, "- Validate element content: {0}"},
	    {BUILDER_DOM_INIT_VALIDATE_ATTRIBUTEVALUE.key, "- Validate attribute value: {0}"},
	    {BUILDER_DOM_INIT_IGNOREINVALIDCHARS.key, "- Ignore invalid chars: {0}"},
	    {BUILDER_DOM_CONTEXT_CHANGED.key, "- [DOM] Changing context: before = {0}, after = {1}"},
	    {BUILDER_DOM_CONTEXT_CDATA_START.key, "- [DOM] CDATA section context - start"},
	    {BUILDER_DOM_CONTEXT_CDATA_END.key, "- [DOM] CDATA section context - end"},
	    {BUILDER_DOM_NORMALIZE.key, "[DOM] Normalizing DOM instance"},
	    
	    {BUILDER_SAX_INIT.key, "[SAX] Initializing SAX builder"},
	    {BUILDER_SAX_INIT_TYPE_MEMORY.key, "- Type: memory"},
	    {BUILDER_SAX_INIT_TYPE_DISK.key, "- Type: disk"},
	    {BUILDER_SAX_INIT_FILE.key, "- Destination: {0}"},
	    {BUILDER_SAX_INIT_VALIDATE_ELEMENTNAME.key, "- Validate element name: {0}"},
	    {BUILDER_SAX_INIT_VALIDATE_ATTRIBUTENAME.key, "- Validate attribute name: {0}"},
	    {BUILDER_SAX_INIT_VALIDATE_ELEMENTCONTENT.key, "- Validate element content: {0}"},
	    {BUILDER_SAX_INIT_VALIDATE_ATTRIBUTEVALUE.key, "- Validate attribute value: {0}"},
	    {BUILDER_SAX_INIT_IGNOREINVALIDCHARS.key, "- Ignore invalid chars: {0}"}
	};
	

	/**
	 * ListResourceBundle calls this and builds its key lookup from these rows on first access; the
	 * shared array itself is returned, not a copy.
	 */
	@Override
	public Object[][] getContents() {
		return values;
	}
	
}
