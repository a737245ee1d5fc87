/*
 * Writes the SAX events it receives as XML text to an output stream in a chosen encoding,
 * optionally indented and preceded by a DOCTYPE. Each factory method builds one PrintHandler. The
 * handler keeps the current start tag open until the next event decides between '>' and '/>',
 * holds namespace mappings until the next start tag writes them as xmlns attributes, and tracks
 * depth for indentation. Events must arrive in document order, from startDocument to endDocument,
 * and output is flushed only at endDocument.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Handlers that write the events they receive as XML text.
 */
public final class PrintingHandlerFactory {

	private PrintingHandlerFactory() {
	}

	/** Writes UTF-8 without indentation. */
	public static XmlHandler createXmlPrintHandler(OutputStream out) {
		return createXmlPrintHandler(out, "UTF-8", false);
	}

	public static XmlHandler createXmlPrintHandler(OutputStream out, String encoding, boolean indent) {
		// With no DOCTYPE name, a DOCTYPE is written only if a startDTD event arrives before the
		// root.
		return new PrintHandler(out, encoding, indent, null, null, null);
	}

	/** Writes an XHTML document with a DOCTYPE naming the given identifiers. */
	public static XmlHandler createXhtmlPrintHandler(OutputStream out, String encoding, boolean indent,
			String systemId, String publicId) {
		// The DOCTYPE names html, whatever the actual root element is.
		return new PrintHandler(out, encoding, indent, "html", systemId, publicId);
	}

	/** Writes an HTML document with a DOCTYPE naming the given identifiers. */
	public static XmlHandler createHtmlPrintHandler(OutputStream out, String encoding, boolean indent,
			String systemId, String publicId) {
		return new PrintHandler(out, encoding, indent, "html", systemId, publicId);
	}

	private static final class PrintHandler implements XmlHandler {

		private final Writer writer;
		private final String encoding;
		private final boolean indent;
		private String doctypeName;
		private String systemId;
		private String publicId;
		private final List<String[]> pendingPrefixes = new ArrayList<>();
		/**
		 * True while '<name' and its attributes have been written without the closing '>'.
		 */
		private boolean startTagOpen;
		/**
		 * Set once text or CDATA is written in the current element; newLine then adds nothing, so
		 * no indentation is inserted right after that text.
		 */
		private boolean textInElement;
		private boolean inCDATA;
		private boolean rootWritten;
		/**
		 * Count of open elements; each level indents two spaces, so depth 2 gives a newline plus
		 * four spaces.
		 */
		private int depth;

		PrintHandler(OutputStream out, String encoding, boolean indent, String doctypeName, String systemId,
				String publicId) {
			try {
				this.writer = new OutputStreamWriter(out, encoding);
			} catch (IOException e) {
				throw new IllegalArgumentException(encoding, e);
			}
			this.encoding = encoding;
			this.indent = indent;
			this.doctypeName = doctypeName;
			this.systemId = systemId;
			this.publicId = publicId;
		}

		private void write(String text) throws SAXException {
			try {
				writer.write(text);
			} catch (IOException e) {
				// I/O failures are wrapped so that every handler method keeps its SAX signature.
				throw new SAXException(e);
			}
		}

		private void closeStartTag() throws SAXException {
			if (startTagOpen) {
				write(">");
				startTagOpen = false;
			}
		}

		private void newLine() throws SAXException {
			if (indent && !textInElement && rootWritten) {
				StringBuilder buffer = new StringBuilder("\n");
				for (int i = 0; i < depth; i++) {
					buffer.append("  ");
				}
				write(buffer.toString());
			}
		}

		private static String escape(String text, boolean attribute) {
			StringBuilder buffer = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch (c) {
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '&': buffer.append("&amp;"); break;
				// Quotes, tabs and line feeds are escaped only in attribute values, where a parser
				// would end the value or turn the whitespace into spaces; carriage returns are
				// escaped everywhere so that parsers do not turn them into line feeds.
				case '"': buffer.append(attribute ? "&quot;" : "\""); break;
				case '\r': buffer.append("&#13;"); break;
				case '\n': buffer.append(attribute ? "&#10;" : "\n"); break;
				case '\t': buffer.append(attribute ? "&#9;" : "\t"); break;
				default: buffer.append(c);
				}
			}
			return buffer.toString();
		}

		public void setDocumentLocator(Locator locator) {
		}

		public void startDocument() throws SAXException {
			write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		}

		public void endDocument() throws SAXException {
			closeStartTag();
			try {
				if (indent) {
					writer.write("\n");
				}
				// The writer is flushed but not closed, so the caller's stream stays open.
				writer.flush();
			} catch (IOException e) {
				throw new SAXException(e);
			}
		}

		public void startPrefixMapping(String prefix, String uri) {
			pendingPrefixes.add(new String[] {prefix, uri});
		}

		public void endPrefixMapping(String prefix) {
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			closeStartTag();
			if (!rootWritten) {
				if (doctypeName != null) {
					// A public id writes both ids, a system id alone writes the SYSTEM form, and
					// neither writes the bare name: html with public P and system S gives
					// <!DOCTYPE html PUBLIC "P" "S">.
					write("\n<!DOCTYPE " + doctypeName + (publicId != null ? " PUBLIC \"" + publicId + "\" \"" + systemId + "\""
							: systemId != null ? " SYSTEM \"" + systemId + "\"" : "") + ">");
				}
				rootWritten = true;
				write(indent ? "\n" : "");
			} else {
				newLine();
			}
			// SAX may leave qName empty when qualified names are not reported, so localName is
			// used in that case.
			String name = qName == null || qName.isEmpty() ? localName : qName;
			StringBuilder tag = new StringBuilder("<").append(name);
			List<String> written = new ArrayList<>();
			if (atts != null) {
				for (int i = 0; i < atts.getLength(); i++) {
					String attName = atts.getQName(i).isEmpty() ? atts.getLocalName(i) : atts.getQName(i);
					written.add(attName);
					tag.append(' ').append(attName).append("=\"").append(escape(atts.getValue(i), true)).append('"');
				}
			}
			for (String[] mapping : pendingPrefixes) {
				String attName = mapping[0].isEmpty() ? "xmlns" : "xmlns:" + mapping[0];
				// A namespace already declared by an explicit xmlns attribute is not written
				// twice.
				if (!written.contains(attName)) {
					tag.append(' ').append(attName).append("=\"").append(escape(mapping[1], true)).append('"');
				}
			}
			pendingPrefixes.clear();
			write(tag.toString());
			startTagOpen = true;
			textInElement = false;
			depth++;
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Decremented before newLine so the end tag lines up with its start tag.
			depth--;
			String name = qName == null || qName.isEmpty() ? localName : qName;
			if (startTagOpen) {
				write("/>");
				startTagOpen = false;
			} else {
				newLine();
				write("</" + name + ">");
			}
			// Reset so that, when indenting, the next sibling or the parent's end tag starts a new
			// line.
			textInElement = false;
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			if (length == 0) {
				return;
			}
			closeStartTag();
			textInElement = true;
			String text = new String(ch, start, length);
			// Inside CDATA each ]]> is split across two sections: a]]>b becomes a]]]]><![CDATA[>b,
			// which reads back as a]]>b.
			write(inCDATA ? text.replace("]]>", "]]]]><![CDATA[>") : escape(text, false));
		}

		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
			characters(ch, start, length);
		}

		public void processingInstruction(String target, String data) throws SAXException {
			closeStartTag();
			write("<?" + target + (data == null || data.isEmpty() ? "" : " " + data) + "?>");
		}

		public void skippedEntity(String name) {
		}

		/** A DOCTYPE of the events is written before the root, unless one was given. */
		public void startDTD(String name, String publicId, String systemId) {
			// A DOCTYPE given to the factory wins, and one reported after the root is ignored
			// because it can no longer be placed.
			if (!rootWritten && doctypeName == null) {
				this.doctypeName = name;
				this.systemId = systemId;
				this.publicId = publicId;
			}
		}

		public void endDTD() {
		}

		public void startEntity(String name) {
		}

		public void endEntity(String name) {
		}

		public void startCDATA() throws SAXException {
			closeStartTag();
			textInElement = true;
			inCDATA = true;
			write("<![CDATA[");
		}

		public void endCDATA() throws SAXException {
			inCDATA = false;
			write("]]>");
		}

		public void comment(char[] ch, int start, int length) throws SAXException {
			closeStartTag();
			write("<!--" + new String(ch, start, length) + "-->");
		}

		public void notationDecl(String name, String publicId, String systemId) {
		}

		public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
		}
	}
}
