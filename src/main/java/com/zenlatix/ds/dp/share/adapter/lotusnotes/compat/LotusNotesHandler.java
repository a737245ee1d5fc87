/*
 * Maps each parser event onto an XmlBuilder call, so the order of the calls fixes the element
 * nesting. startOfDatabase also opens the XML document and endOfDatabase closes it, so those two
 * must come first and last. Stream content, for rich text and attachments, goes through
 * writeBase64, which copies the encoder's lines into the element text.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.notes.Document;

import java.io.InputStream;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes the documents {@link GetData} reads as the compatibility-mode XML that
 * {@link LotusNotesHelperHandler} reads back: database, documents, document (noteid, unid, punid),
 * fields, field (name, type) with its values, and attachments in Base64.
 */
class LotusNotesHandler {

	private final XmlBuilder builder;

	LotusNotesHandler(XmlBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Takes name, value pairs and leaves out any pair whose value is null; a document with no
	 * punid, for example, gets only noteid and unid. The arguments must come in pairs, because an
	 * odd count indexes past the end of the array.
	 */
	private static AttributesImpl atts(String... nameValues) {
		AttributesImpl atts = new AttributesImpl();
		for (int i = 0; i < nameValues.length; i += 2) {
			if (nameValues[i + 1] != null) {
				atts.addAttribute("", nameValues[i], nameValues[i], "CDATA", nameValues[i + 1]);
			}
		}
		return atts;
	}

	void startOfDatabase(String name, String title) throws Exception {
		builder.startDocument();
		builder.startElement("database", atts("name", name, "title", title));
	}

	void endOfDatabase() throws Exception {
		builder.endElement("database");
		builder.endDocument();
	}

	void startOfDocuments() throws Exception {
		builder.startElement("documents");
	}

	void endOfDocuments() throws Exception {
		builder.endElement("documents");
	}

	void startOfDocument(String noteid, String unid, String punid) throws Exception {
		builder.startElement("document", atts("noteid", noteid, "unid", unid, "punid", punid));
	}

	void endOfDocument() throws Exception {
		builder.endElement("document");
	}

	void startOfFields() throws Exception {
		builder.startElement("fields");
	}

	void endOfFields() throws Exception {
		builder.endElement("fields");
	}

	void startOfField(String fieldName, String type, Document notesDoc) throws Exception {
		builder.startElement("field", atts("name", fieldName, "type", type));
	}

	/**
	 * Writes one value element per call, so a field with several values gets one element for each.
	 */
	void fieldValue(String value) throws Exception {
		builder.startElement("value");
		builder.characters(value);
		builder.endElement("value");
	}

	/** A value read from a stream, written in Base64 lines when asked. */
	void richTxtFieldValue(InputStream is, boolean isBase64Encoding) throws Exception {
		// When isBase64Encoding is false, atts drops the null value and the element gets no
		// encoding attribute.
		builder.startElement("value", atts("encoding", isBase64Encoding ? "base64" : null));
		writeBase64(is);
		builder.endElement("value");
	}

	void endOfField() throws Exception {
		builder.endElement("field");
	}

	void startOfAttachments() throws Exception {
		builder.startElement("attachments");
	}

	void attachment(String name, InputStream is, String fieldName) throws Exception {
		builder.startElement("attachment", atts("name", name, "field", fieldName, "encoding", "base64"));
		writeBase64(is);
		builder.endElement("attachment");
	}

	void endOfAttachments() throws Exception {
		builder.endElement("attachments");
	}

	private void writeBase64(InputStream is) throws Exception {
		Base64Encoder encoder = new Base64Encoder(is);
		// Each encoder line is followed by a newline, and the loop ends when readLine returns
		// null.
		for (String line = encoder.readLine(); line != null; line = encoder.readLine()) {
			builder.characters(line);
			builder.characters("\n");
		}
	}
}
