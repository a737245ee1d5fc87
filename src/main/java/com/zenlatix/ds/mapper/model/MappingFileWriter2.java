/*
 * Builds mapping XML through DOM in the layout MappingFileReader2 reads back. A layers element
 * holds one layer element per mapping layer, and each layer holds a logic element per LogicIcon
 * with its class, id, field values and input slots. toGclContent adds root attributes and a
 * handlers section for a logic mapping, while toMappingDocument writes only the layers. Icons that
 * are not LogicIcon are left out.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a mapping as a mapping document (format 2), the form MappingFileReader2 reads: layers
 * holding their logic elements with fields and input links (ref or null), and for a logic mapping
 * its input and output handlers.
 */
public class MappingFileWriter2 {

	private MappingFileWriter2() {
	}

	/**
	 * The content file of a global custom logic definition.
	 */
	public static String toGclContent(LogicMapping mapping) throws XMLException {
		Document doc = XMLUtil.createDocument();
		Element root = XMLUtil.appendNewElement(doc, "mapping");
		root.setAttribute("type", "logic");
		root.setAttribute("global", String.valueOf(mapping.isGlobal()));
		Element handlers = XMLUtil.appendNewElement(root, "handlers");
		// Input handlers are written in child order, followed by the single output handler. Only
		// the name and the type text are kept; handler fields and links are not.
		for (HandlerIcon handler : mapping.getInputHandlerCategory().getAllHandlers()) {
			appendHandler(handlers, "input", handler);
		}
		appendHandler(handlers, "output", mapping.getOutputHandler());
		appendLayers(root, mapping);
		return XMLUtil.toString(doc);
	}

	private static void appendHandler(Element parent, String tag, HandlerIcon handler) {
		Element e = XMLUtil.appendNewElement(parent, tag);
		e.setAttribute("name", handler.getName());
		e.setAttribute("type", TableDataTypeUtil.toString(handler.getType()));
	}

	private static void appendLayers(Element root, Mapping mapping) {
		Element layers = XMLUtil.appendNewElement(root, "layers");
		for (Layer layer : mapping.getAllLayers()) {
			Element layerElement = XMLUtil.appendNewElement(layers, "layer");
			layerElement.setAttribute("name", layer.getName());
			for (IMapperIcon icon : layer.getAllIcons()) {
				if (icon instanceof LogicIcon) {
					appendLogic(layerElement, (LogicIcon) icon);
				}
			}
		}
	}

	private static void appendLogic(Element parent, LogicIcon icon) {
		Element e = XMLUtil.appendNewElement(parent, "logic");
		// The runtime class name is written so the reader can recreate the same subclass by
		// reflection. If the class is renamed or moved, documents written earlier load without
		// that icon.
		e.setAttribute("class", icon.getClass().getName());
		e.setAttribute("id", icon.getID());
		// Every registered field is written, so a field added through addField is saved and read
		// back with no change here.
		for (Field field : icon.getFields()) {
			Element f = XMLUtil.appendNewElement(e, "field");
			f.setAttribute("name", field.getId());
			f.setAttribute("value", field.getValueAsString());
		}
		Link[] inputs = icon.getInputLinks();
		// When there are no slots, no links element is written, and the reader leaves the icon
		// unlinked.
		if (inputs.length > 0) {
			Element links = XMLUtil.appendNewElement(e, "links");
			for (Link link : inputs) {
				// Each slot becomes one child so that positions survive. Slots [linkA, null]
				// become a ref with id A followed by a null element, and the reader puts A back in
				// slot 0. A source that is not a LogicIcon is also written as null.
				if (link != null && link.getSource() instanceof LogicIcon) {
					XMLUtil.appendNewElement(links, "ref").setAttribute("id", ((LogicIcon) link.getSource()).getID());
				} else {
					XMLUtil.appendNewElement(links, "null");
				}
			}
		}
	}

	/**
	 * A variable or document mapping as the model text stores it.
	 */
	public static String toMappingDocument(Mapping mapping) throws XMLException {
		Document doc = XMLUtil.createDocument();
		appendLayers(XMLUtil.appendNewElement(doc, "mapping"), mapping);
		return XMLUtil.toString(doc);
	}
}
