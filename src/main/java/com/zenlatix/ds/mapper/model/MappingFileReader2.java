/*
 * Parses mapping XML into an existing mapping in two passes over all logic elements. The first
 * pass creates each icon by reflection, restores its fields, places it in a layer and keys it by
 * its id attribute. The second pass wires the input links by looking those ids up. Two passes are
 * needed because a link may name an icon that appears later in the document.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a mapping document (format 2) into a mapping: its layers, and each logic element whose
 * class is a logic icon, with its fields and input links. Custom logic definitions are not
 * resolved; icons keep only the definition id.
 */
public class MappingFileReader2 {

	private MappingFileReader2() {
	}

	public static void initVariableMappingWithoutCustomLogic(VariableMapping mapping, String xml) throws IOException {
		read(mapping, xml);
	}

	public static void initDocumentMappingWithoutCustomLogic(DocumentMapping mapping, String xml) throws IOException {
		read(mapping, xml);
	}

	static void read(Mapping mapping, String xml) throws IOException {
		Document doc;
		try {
			doc = XMLUtil.parseString(xml);
		} catch (XMLException e) {
			// Parse failures are wrapped, so IOException is the only checked exception callers
			// see.
			throw new IOException(e);
		}
		// getElementsByTagName searches every depth, so layers are added in document order, and
		// addLayer ignores names already present.
		NodeList layers = doc.getElementsByTagName("layer");
		for (int i = 0; i < layers.getLength(); i++) {
			mapping.addLayer(((Element) layers.item(i)).getAttribute("name"));
		}
		Map<String, LogicIcon> icons = new HashMap<>();
		NodeList logics = doc.getElementsByTagName("logic");
		for (int i = 0; i < logics.getLength(); i++) {
			Element e = (Element) logics.item(i);
			LogicIcon icon = createIcon(e);
			if (icon != null) {
				// A repeated id replaces the earlier map entry, so links resolve to the later
				// icon, although both icons are placed in layers.
				icons.put(e.getAttribute("id"), icon);
				mapping.addLayer(layerName(e)).add(icon);
			}
		}
		// In the second pass, slot j of an icon gets the j-th child of its links element. A child
		// whose id matches no loaded icon leaves that slot null, and the children after it keep
		// their own index.
		for (int i = 0; i < logics.getLength(); i++) {
			Element e = (Element) logics.item(i);
			LogicIcon icon = icons.get(e.getAttribute("id"));
			Element links = XMLUtil.getChildElementByTagName(e, "links");
			if (icon == null || links == null) {
				continue;
			}
			Element[] inputs = MappingDocumentUtil.getChildren(links);
			for (int j = 0; j < inputs.length; j++) {
				LogicIcon source = icons.get(inputs[j].getAttribute("id"));
				icon.setInputLink(j, source == null ? null : new Link(source));
			}
		}
	}

	private static LogicIcon createIcon(Element e) {
		try {
			// The class must be a loadable LogicIcon subclass with a public no-argument
			// constructor. Otherwise null is returned and the element is skipped in both passes.
			// For example, ElementInputIcon has no such constructor, so it fails with
			// NoSuchMethodException, which is caught below.
			Class<?> type = Class.forName(e.getAttribute("class"));
			if (!LogicIcon.class.isAssignableFrom(type)) {
				return null;
			}
			LogicIcon icon = (LogicIcon) type.getConstructor().newInstance();
			icon.setID(e.getAttribute("id"));
			for (Element child : XMLUtil.getChildElements(e)) {
				// Children that are not field elements, and names for which getField gives null,
				// are ignored.
				Field field = "field".equals(child.getTagName()) ? icon.getField(child.getAttribute("name")) : null;
				if (field != null) {
					field.setValueByString(child.getAttribute("value"));
				}
			}
			return icon;
		} catch (ReflectiveOperationException | LinkageError ex) {
			// The failure is logged at debug level and the icon is skipped, so one bad element
			// does not abort the whole read.
			Res.mappercommon().debug("Logic not loaded: " + e.getAttribute("class"));
			return null;
		}
	}

	/**
	 * The layerName attribute, else the enclosing layer element, else the default layer.
	 */
	private static String layerName(Element e) {
		// For a logic element inside a layer named L2 with no layerName attribute, this returns
		// L2. With layerName="L3", the attribute wins.
		if (!e.getAttribute("layerName").isEmpty()) {
			return e.getAttribute("layerName");
		}
		// Walks up through element ancestors only, so the loop ends at the Document node.
		for (Node n = e.getParentNode(); n instanceof Element; n = n.getParentNode()) {
			if ("layer".equals(n.getNodeName())) {
				return ((Element) n).getAttribute("name");
			}
		}
		return Layer.getDefaultLayerName();
	}
}
