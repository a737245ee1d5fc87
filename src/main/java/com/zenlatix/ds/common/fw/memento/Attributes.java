/*
 * Holds an ordered map from keys to String, ListAttribute, Properties or nested Attributes values,
 * and writes it to or reads it from a DOM element. Booleans and ints are stored as text, so a
 * value set by one typed setter can be read by any getter that parses it. serialize and
 * deserialize are package-private and take the Document or element from their caller. deserialize
 * clears the map and takes the tag name from the element, so a round trip keeps the keys, their
 * order and the nesting.
 */
package com.zenlatix.ds.common.fw.memento;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of named values: strings (booleans and ints are kept as their text), string lists,
 * properties and nested attributes. In XML each value is a child element with a key attribute:
 * &lt;attribute&gt; holds a string, &lt;list&gt; its &lt;string&gt; items, &lt;properties&gt; its
 * &lt;property&gt; entries; nested attributes use their tag name (attributes unless set).
 */
public class Attributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String KEY = "key";
	private static final String ATTRIBUTE = "attribute";
	private static final String LIST = "list";
	private static final String STRING = "string";
	private static final String PROPERTIES = "properties";
	private static final String PROPERTY = "property";

	/**
	 * LinkedHashMap keeps insertion order, which both keySet and the XML child order follow;
	 * putting a value under an existing key keeps that key's place.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	/**
	 * Used as the element name when serializing; deserialize overwrites it with the name of the
	 * element read.
	 */
	private String tagName = "attributes";

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/** The names of all values, in the order they were set. */
	public Set<String> keySet() {
		return values.keySet();
	}

	/** The string under key, null when there is none. */
	public String getString(String key) {
		Object value = values.get(key);
		// A list, properties or nested value under the key reads as null here, the same as a
		// missing key.
		return value instanceof String ? (String) value : null;
	}

	public void setString(String key, String value) {
		// Null removes the key, so null is never stored and serialize can cast every value that is
		// not a container to String.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		// Any text other than true, in any case, reads as false instead of failing.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void setBoolean(String key, boolean value) {
		setString(key, String.valueOf(value));
	}

	public int getInt(String key, int defaultValue) {
		String value = getString(key);
		// Text that is not a number throws NumberFormatException, for example a value stored by
		// setBoolean and read here.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	/** The nested attributes under key, made when there are none. */
	public Attributes getAttributes(String key) {
		Object value = values.get(key);
		// A value of another type under the key is replaced and lost. The returned object is the
		// stored one, so later changes to it need no set call.
		if (!(value instanceof Attributes)) {
			value = new Attributes();
			values.put(key, value);
		}
		return (Attributes) value;
	}

	/** The list under key, made when there is none. */
	public ListAttribute getListAttribute(String key) {
		Object value = values.get(key);
		// As with nested attributes, the list is stored and returned live, and any other value
		// under the key is replaced.
		if (!(value instanceof ListAttribute)) {
			value = new ListAttribute();
			values.put(key, value);
		}
		return (ListAttribute) value;
	}

	/** A copy of the properties under key, empty when there are none. */
	public Properties getProperties(String key) {
		Properties properties = new Properties();
		Object value = values.get(key);
		if (value instanceof Properties) {
			// The copy keeps callers from changing the stored properties; setProperties also
			// copies on the way in.
			properties.putAll((Properties) value);
		}
		return properties;
	}

	public void setProperties(String key, Properties properties) {
		Properties copy = new Properties();
		if (properties != null) {
			copy.putAll(properties);
		}
		// Null stores an empty Properties instead of removing the key, so the key still serializes
		// as an empty properties element.
		values.put(key, copy);
	}

	Element serialize(Document doc, String name) {
		Element element = doc.createElement(tagName);
		if (name != null) {
			// Only the root is written with a null name; each nested tree carries its map key here
			// because its tag name can be anything.
			element.setAttribute(KEY, name);
		}
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			Element child;
			if (value instanceof Attributes) {
				child = ((Attributes) value).serialize(doc, entry.getKey());
			} else if (value instanceof ListAttribute) {
				child = doc.createElement(LIST);
				ListAttribute list = (ListAttribute) value;
				for (int i = 0; i < list.size(); i++) {
					// Each item becomes one string element, in list order.
					child.appendChild(doc.createElement(STRING)).appendChild(doc.createTextNode(list.getString(i)));
				}
			} else if (value instanceof Properties) {
				child = doc.createElement(PROPERTIES);
				Properties properties = (Properties) value;
				// stringPropertyNames skips entries whose key or value is not a String, and its
				// order is not fixed, so property order may differ between writes.
				for (String property : properties.stringPropertyNames()) {
					Element item = (Element) child.appendChild(doc.createElement(PROPERTY));
					item.setAttribute(KEY, property);
					item.appendChild(doc.createTextNode(properties.getProperty(property)));
				}
			} else {
				child = doc.createElement(ATTRIBUTE);
				child.appendChild(doc.createTextNode((String) value));
			}
			// Nested Attributes already set their key inside their own serialize call.
			if (!(value instanceof Attributes)) {
				child.setAttribute(KEY, entry.getKey());
			}
			element.appendChild(child);
		}
		return element;
	}

	void deserialize(Element element) {
		values.clear();
		tagName = element.getTagName();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String key = child.getAttribute(KEY);
			// Any tag other than the three value tags is read as nested attributes, which is how
			// custom tag names come back; a nested tree tagged attribute, list or properties is
			// read back as that value type instead.
			switch (child.getTagName()) {
			case ATTRIBUTE:
				// getTextContent joins all text below the element, so the string comes back as it
				// was written.
				values.put(key, child.getTextContent());
				break;
			case LIST:
				ListAttribute list = new ListAttribute();
				for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
					if (item instanceof Element) {
						// The item tag name is not checked: every element child counts as a list
						// item.
						list.addString(item.getTextContent());
					}
				}
				values.put(key, list);
				break;
			case PROPERTIES:
				Properties properties = new Properties();
				for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
					if (item instanceof Element) {
						properties.setProperty(((Element) item).getAttribute(KEY), item.getTextContent());
					}
				}
				values.put(key, properties);
				break;
			default:
				Attributes nested = new Attributes();
				// The recursive call takes the nested tag name from the child, so the name
				// survives the round trip.
				nested.deserialize(child);
				values.put(key, nested);
			}
		}
	}
}
