/*
 * Streams a worksheet's XML from a source workbook to a target workbook through a SAX filter,
 * rewriting it on the way. Start tags for rows, columns, cells and conditional-format rules get
 * their style or dxf indexes remapped into the target's style tables. Hyperlink attributes and
 * worksheet text get sheet names replaced according to the copy entries, and tabSelected is
 * dropped. Cells typed as shared strings are held back as a small element tree until their end
 * tag, so their value index can be remapped into the target shared-strings table before the cell
 * is replayed downstream. When source and target are the same object, every index stays unchanged.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXUtil;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Function;

import org.dom4j.Element;
import org.dom4j.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XlSheetCopyHandler extends SimpleXmlHandler implements XmlHandler {
	private static final int DEFAULT_NUM_FMT_ID = 0;
	private static final int DEFAULT_FONT_ID = 0;
	private static final int DEFAULT_FILL_ID = 0;
	private static final int DEFAULT_BORDER_ID = 0;
	private final Xl sourceXl;
	private final Xl targetXl;
	/**
	 * True only when both references point to one Xl object; the copy methods then return indexes
	 * as they are, since both sides share the same tables.
	 */
	private final boolean isSourceFileSameAsTarget;
	private final CopySheetEntry[] copySheetEntries;

	/**
	 * Non-null only while a shared-string cell is being buffered; the bottom of the stack is the
	 * cell and the top is the innermost open element.
	 */
	private Deque<SAXElement> cellElements;
	/**
	 * Exists only between the worksheet start and end tags; while it is null, text passes straight
	 * through.
	 */
	private StringBuilder characters;

	XlSheetCopyHandler(XmlHandler xmlHandler, Xl sourceXl, Xl targetXl,
			CopySheetEntry[] copySheetEntries) {
		super(xmlHandler);
		this.sourceXl = sourceXl;
		this.targetXl = targetXl;
		this.copySheetEntries = copySheetEntries;
		this.isSourceFileSameAsTarget = sourceXl == targetXl;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if ("worksheet".equals(localName)) {
			characters = new StringBuilder();
		}

		// Pending text is flushed before the new tag is handled, so it is written ahead of this
		// start tag and document order is kept.
		flushCharacters();

		try {
			// While a cell is buffered, each nested element is attached to its parent on the stack
			// and is not forwarded yet.
			if (cellElements != null) {
				SAXElement e = new SAXElement(localName, qName, atts);
				cellElements.peek().addChild(e);
				cellElements.push(e);
				return;
			} else if ("c".equals(localName)) {
				// The style is remapped before the type check, so buffered shared-string cells
				// also carry the target style when replayed.
				atts = updateStyleAttributeIfNeeded(atts, "s");
				String t = atts.getValue("t");
				// The value of such a cell is a shared-string index in a child element, so the
				// whole cell is held back until that index can be rewritten.
				if ("s".equals(t)) {
					cellElements = new LinkedList<>();
					cellElements.push(new SAXElement(localName, qName, atts));
					return;
				}

			} else if ("row".equals(localName)) {
				atts = updateStyleAttributeIfNeeded(atts, "s");
			} else if ("cfRule".equals(localName)) {
				atts = updateAttributesIntIfNeeded(atts, "dxfId",
						this::copyDXF);
			} else if ("col".equals(localName)) {
				atts = updateStyleAttributeIfNeeded(atts, "style");
			} else if ("hyperlink".equals(localName)) {
				atts = updateAttributesIfNeeded(atts, "location",
						v -> XlSheetNameUtil.replaceSheetNameIfNeeded(v, copySheetEntries));
				atts = updateAttributesIfNeeded(atts, "display",
						v -> XlSheetNameUtil.replaceSheetNameIfNeeded(v, copySheetEntries));
			} else if ("sheetView".equals(localName)) {
				atts = SAXUtil.removeAttributes(atts, "tabSelected");
			}
		} catch (Exception e) {
			sourceXl.getLog().warn(e.getClass().getName() + ":" + e.toString());
		}

		super.startElement(uri, localName, qName, atts);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text goes to the innermost buffered element first, then to the worksheet buffer, and
		// only otherwise downstream.
		if (cellElements != null && cellElements.isEmpty() == false) {
			cellElements.peek().appendContent(ch, start, length);
		} else if (characters != null) {
			characters.append(ch, start, length);
		} else {
			super.characters(ch, start, length);
		}
	}

	private void flushCharacters() throws SAXException {
		// Chunks from several characters() calls are joined before replacement, so a sheet name
		// split across chunks is still matched.
		if (characters != null && characters.length() > 0) {
			char[] ch = XlSheetNameUtil.replaceSheetNameIfNeeded(characters.toString(),
					copySheetEntries).toCharArray();
			super.characters(ch, 0, ch.length);
			characters = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		flushCharacters();

		if ("worksheet".equals(localName)) {
			characters = null;
		}

		// Buffered end tags are swallowed here; only the cell's own end tag triggers the remap and
		// replay.
		if (cellElements != null && cellElements.isEmpty() == false) {
			SAXElement e = cellElements.pop();
			if ("c".equals(localName)) {
				// The bottom of the stack must be the cell itself; anything else means the nesting
				// did not match.
				if (e == null || "c".equals(e.getName()) == false) {
					throw new SAXException("expected 'c' but was " + e);
				}

				// Each v child holds a source shared-string index, which copyString turns into the
				// target index. For example, source index 3 may become target index 7.
				for (SAXElement child : e.getChildren()) {
					if ("v".equals(child.getLocalName())) {
						updateContentIntIfNeeded(child, this::copyString);
					}
				}

				handle(e);
				cellElements = null;
			}
		} else {
			super.endElement(uri, localName, qName);
		}
	}

	/**
	 * Replays a buffered tree depth-first: start tag, own content with sheet names replaced,
	 * children, then end tag.
	 */
	private void handle(SAXElement e) throws SAXException {
		super.startElement(e.getUri(), e.getLocalName(), e.getName(),
				e.getAttributes());

		String content = e.getContent();
		if (content != null && !content.isEmpty()) {
			char[] ch = XlSheetNameUtil.replaceSheetNameIfNeeded(content, copySheetEntries)
					.toCharArray();
			super.characters(ch, 0, ch.length);
		}

		for (SAXElement child : e.getChildren()) {
			handle(child);
		}

		super.endElement(e.getUri(), e.getLocalName(), e.getName());
	}

	private void updateContentIntIfNeeded(SAXElement e,
			Function<Integer, Integer> updater) {
		String oldContentStr = e.getContent();
		if (oldContentStr != null) {
			// Content is trimmed before parsing; non-numeric content throws here, outside any
			// catch, so it propagates out of endElement.
			int oldContent = Integer.parseInt(oldContentStr.trim());
			int newContent = updater.apply(oldContent);
			if (newContent != oldContent) {
				e.setContent(String.valueOf(newContent));
			}
		}
	}

	private void updateAttributeIntIfNeeded(Element element, String key,
			Function<Integer, Integer> updater) {
		String oldValueStr = element.attributeValue(key);
		if (oldValueStr != null) {
			int oldValue = Integer.parseInt(oldValueStr);
			int newValue = updater.apply(oldValue);
			if (newValue != oldValue) {
				element.addAttribute(key, String.valueOf(newValue));
			}
		}
	}

	private Attributes updateAttributesIntIfNeeded(Attributes atts,
			String key, Function<Integer, Integer> updater) {
		String oldValueStr = atts.getValue(key);
		if (oldValueStr != null) {
			int oldValue = Integer.parseInt(oldValueStr);
			int newValue = updater.apply(oldValue);
			// Attributes are rebuilt only when the value changes; otherwise the same object is
			// returned.
			if (newValue != oldValue) {
				return SAXUtil.updateAttributes(atts, key, String.valueOf(newValue));
			}
		}
		return atts;
	}

	private Attributes updateStyleAttributeIfNeeded(Attributes atts, String key) {
		try {
			return updateAttributesIntIfNeeded(atts, key, this::copyStyle);
		} catch (Exception e) {
			sourceXl.getLog().warn(e.getClass().getName() + ":" + e.toString());
			// If remapping fails, the style attribute is removed, so the element falls back to the
			// default style instead of keeping a source index.
			return SAXUtil.removeAttributes(atts, key);
		}
	}

	private Attributes updateAttributesIfNeeded(Attributes atts, String key,
			Function<String, String> updater) {
		String oldValue = atts.getValue(key);
		if (oldValue != null) {
			String newValue = updater.apply(oldValue);
			// A null result from the updater keeps the original value.
			if (newValue != null && !newValue.equals(oldValue)) {
				return SAXUtil.updateAttributes(atts, key, newValue);
			}
		}
		return atts;
	}

	private int copyString(int v) {
		if (isSourceFileSameAsTarget) {
			return v;
		}

		// Plain-text entries are copied by value after sheet-name replacement, and
		// appendIfNoExists reuses an equal entry already in the target.
		if (sourceXl.getXlSharedStrings(true).isPlainText(v)) {
			String value = sourceXl.getXlSharedStrings(true).find(v);
			value = XlSheetNameUtil.replaceSheetNameIfNeeded(value, copySheetEntries);
			return targetXl.getXlSharedStrings(true).appendIfNoExists(value);
		}

		// Rich entries go through their si element: phonetic font ids are remapped to target
		// fonts, and every text node is edited in place before the element is appended.
		Element sourceSi = sourceXl.getXlSharedStrings(true).findSiElement(v);
		for (@SuppressWarnings("rawtypes")
		Iterator iterator = sourceSi.elements("phoneticPr").iterator(); iterator
				.hasNext();) {
			Element sourcePhoneticPr = (Element) iterator.next();
			updateAttributeIntIfNeeded(sourcePhoneticPr, "fontId", this::copyFont);
		}
		for (Object o : sourceSi.selectNodes(".//text()")) {
			Text node = (Text) o;
			String value = node.getText();
			value = XlSheetNameUtil.replaceSheetNameIfNeeded(value, copySheetEntries);
			node.setText(value);
		}
		return targetXl.getXlSharedStrings(false).appendIfNoExists(sourceSi);
	}

	private int copyFont(int fontId) {
		XlStylesFont sourceFont = sourceXl.getXlStyles().collectFonts()
				.get(fontId);
		XlStylesFont targetFont = sourceFont == null ? null
				: targetXl.getXlStyles().appendFont(sourceFont);
		// A font id with no source font maps to font 0.
		return targetFont != null ? targetFont.getId() : 0;
	}

	/**
	 * Rebuilds the source cell format in the target. The number format, font, fill and border are
	 * each appended to the target, then combined with the alignment by appendXf, whose result is
	 * the new xf index. Any part missing in the source falls back to id 0.
	 */
	private int copyStyle(int s) {
		if (isSourceFileSameAsTarget) {
			return s;
		}

		XlStyles sourceStyle = sourceXl.getXlStyles();
		XlStyles targetStyle = targetXl.getXlStyles();

		XlStylesXf sourceXf = sourceStyle.findXf(s);
		XlStylesNumFmt sourceNumFmt = sourceStyle.collectNumFmts().get(
				sourceXf.getNumFmtId());
		// Custom formats are appended by their format code and get a target id; built-in formats
		// keep their own id and are not appended.
		XlStylesNumFmt targetNumFmt = sourceNumFmt == null ? null
				: sourceNumFmt.isCustomFmt() ? targetStyle
						.appendNumFmt(sourceNumFmt.getFormatCode())
						: new XlStylesNumFmt(
								sourceNumFmt.getNumFmtId(),
								sourceNumFmt.getFormatCode());

		XlStylesFont sourceFont = sourceStyle.collectFonts().get(
				sourceXf.getFontId());
		XlStylesFont targetFont = sourceFont == null ? null : targetStyle
				.appendFont(sourceFont);

		XlStylesFill sourceFill = sourceStyle.collectFills().get(
				sourceXf.getFillId());
		XlStylesFill targetFill = sourceFill == null ? null : targetStyle
				.appendFill(sourceFill);

		XlStylesBorder sourceBorder = sourceStyle.collectBorders().get(
				sourceXf.getBorderId());
		XlStylesBorder targetBorder = sourceBorder == null ? null : targetStyle
				.appendBorder(sourceBorder);

		XlStylesAlignment sourceAlignment = XlStylesAlignment
				.parse(sourceXf);
		XlStylesAlignment targetAlignment = sourceAlignment;

		return targetStyle.appendXf(
				targetNumFmt != null ? targetNumFmt.getNumFmtId()
						: DEFAULT_NUM_FMT_ID, targetFont != null ? targetFont
						.getId() : DEFAULT_FONT_ID,
				targetFill != null ? targetFill.getId() : DEFAULT_FILL_ID,
				targetBorder != null ? targetBorder.getId()
						: DEFAULT_BORDER_ID, targetAlignment);
	}

	/**
	 * Looks up the source differential format and appends that same object to the target styles,
	 * returning the target's id for it.
	 */
	private int copyDXF(int dxfId) {
		if (isSourceFileSameAsTarget) {
			return dxfId;
		}

		XlStyles sourceStyle = sourceXl.getXlStyles();
		XlStyles targetStyle = targetXl.getXlStyles();

		XlStylesDXF sourceDXF = sourceStyle.findDXF(dxfId);
		XlStylesDXF targetDXF = sourceDXF;
		return targetStyle.appendDXF(targetDXF).getId();
	}
}
