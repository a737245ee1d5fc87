/*
 * Keeps the title list in docProps/app.xml in step with sheet and named-range changes. Titles are
 * vt:lpstr entries under TitlesOfParts, whose vector carries a size attribute. HeadingPairs holds
 * label/count pairs of vt:variant elements, and each vt:i4 count says how many titles fall in that
 * group. Each add, delete and rename edits the title element and then adjusts those counters so
 * the two lists agree. When TitlesOfParts is absent or a name is not found, the call logs at debug
 * level and leaves the document unchanged.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

class XlDocPropsApp {

    private final Xl xl;

    XlDocPropsApp(Xl xl) {
        this.xl = xl;
    }

    /**
     * The attribute variants adjust an integer attribute such as size; the element variants adjust
     * the element's own text, as for a vt:i4 count.
     */
    private void decrease(Element e, String attributeName) {
        XlUtils.updateIntegerAttributeValue(e, attributeName, -1);
    }

    private int increase(Element e, String attributeName) {
        return XlUtils.updateIntegerAttributeValue(e, attributeName, 1);
    }

    private void decrease(Element e) {
        XlUtils.updateIntegerValue(e, -1);
    }

    private int increase(Element e) {
        return XlUtils.updateIntegerValue(e, 1);
    }

    /**
     * Goes through Xl on each call instead of keeping the document.
     */
    private Document delectMe() {
        return xl.getDocument("docProps/app.xml"); //$NON-NLS-1$
    }

    /**
     * シート名を追加。名前付き範囲がある場合はシート名の末尾の位置に移動する。
     */
    void addSheetName(String sheetName) {
        Document app = delectMe();
        Element vector = (Element) app.selectSingleNode(getTitlesOfPartsVectorXPath());
        if (vector == null) {
            xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.TitlesOfParts.not.found")); //$NON-NLS-1$
            return;
        }

        // The new title goes at the end first, and is moved only if titles of another group follow
        // the sheet titles.
        Element next = vector.addElement("vt:lpstr"); //$NON-NLS-1$
        next.setText(sheetName);

        // Both counters are raised before the comparison; the first vt:i4 under HeadingPairs is
        // taken as the sheet count.
        int vectorSize = increase(
            (Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()),
            "size"); //$NON-NLS-1$
        int headerSize = increase(
            (Element) app.selectSingleNode(getHeadingPairsVectorVariantI4XPath()));
        // More titles than sheets means other titles follow the sheets, so the new one moves to
        // index headerSize - 1, right after the existing sheets. Example: two sheets and one range
        // give vectorSize 4 and headerSize 3, so the title moves from index 3 to index 2.
        if (vectorSize > headerSize) {
            List<Element> vectorElements = vector.elements();
            if (vectorElements.size() > headerSize - 1) {
                next.detach();
                // Inserting into the list from elements() places the child in the vector, which is
                // why it is detached first and not held twice.
                vectorElements.add(headerSize - 1, next);
            }
        }
    }

    /**
     * 名前付き範囲を追加。
     * 名前付き範囲はシートのあとに入れるが
     * 最後尾には規約がないので、とりあえず最後尾に入れてみる。
     */
    void addRangeName(String name) {
        Document app = delectMe();
        Element titlesVector = (Element) app.selectSingleNode(getTitlesOfPartsVectorXPath());
        if (titlesVector == null) {
            xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.TitlesOfParts.not.found")); //$NON-NLS-1$
            return;
        }

        // Appended last, with no repositioning, unlike in addSheetName.
        Element next = titlesVector.addElement("vt:lpstr"); //$NON-NLS-1$
        next.setText(name);
        increase(
            (Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()),
            "size"); //$NON-NLS-1$

        Element headingVector = (Element) app.selectSingleNode(getHeadingPairsVectorXPath());
        Element namedRangesVariantI4 = getHeadingPairsVectorNamedRangesVariantI4Element(headingVector);
        // Raises the existing named-range count, or creates the heading pair with a count of 1,
        // which already includes this new title.
        if (namedRangesVariantI4 != null) {
            increase(namedRangesVariantI4);
        } else {
            addHeadingPairsVectorNamedRangesElement(headingVector);
        }
    }

    /**
     * Finds the variant whose label is the Japanese or English named-range heading and returns the
     * vt:i4 in the next variant, since labels and counts alternate in pairs. Returns null when no
     * such label exists.
     */
    private Element getHeadingPairsVectorNamedRangesVariantI4Element(Element headingVector) {
        List variants = headingVector.selectNodes("vt:variant"); //$NON-NLS-1$
        int size = variants.size();
        for (int i = 0; i < size; i++) {
            Element lpstr = (Element) ((Element) variants.get(i)).selectSingleNode("vt:lpstr"); //$NON-NLS-1$
            if (lpstr != null) {
                String lpstrValue = lpstr.getTextTrim();
                if ("名前付き一覧".equals(lpstrValue) || "Named Ranges".equals(lpstrValue)) { //$NON-NLS-1$ //$NON-NLS-2$
                    return (Element) ((Element) variants.get(i + 1)).selectSingleNode("vt:i4"); //$NON-NLS-1$
                }
            }
        }
        return null;
    }

    private void addHeadingPairsVectorNamedRangesElement(Element headingVector) {
        Element headingKeyVariant = headingVector.addElement("vt:variant"); //$NON-NLS-1$
        Element headingKeyVariantValue = headingKeyVariant.addElement("vt:lpstr"); //$NON-NLS-1$
        headingKeyVariantValue.setText("名前付き一覧"); //$NON-NLS-1$
        // size counts variants, so it goes up once per variant, twice for the pair.
        increase(headingVector, "size"); //$NON-NLS-1$

        Element headingValueVariant = headingVector.addElement("vt:variant"); //$NON-NLS-1$
        Element headingValueVariantValue = headingValueVariant.addElement("vt:i4"); //$NON-NLS-1$
        headingValueVariantValue.setText("1"); //$NON-NLS-1$
        increase(headingVector, "size"); //$NON-NLS-1$
    }

    /**
     * シート名を削除。名前付き範囲は扱わない。
     */
    void deleteSheetName(String sheetName) {
        Document app = delectMe();
        // Only the first title whose text matches is removed.
        Node node = getTitlesOfPartsVectorLpStrNode(sheetName);
        if (node == null) {
            xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.sheet.not.found", sheetName)); //$NON-NLS-1$
            return;
        } else {
            node.detach();
        }
        // Lowers both the title count and the first vt:i4, taken as the sheet count; named-range
        // counters are left as they are.
        decrease((Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()), "size"); //$NON-NLS-1$
        decrease((Element) app.selectSingleNode(getHeadingPairsVectorVariantI4XPath()));
    }

    /**
     * 名前付き範囲を削除。
     */
    void deleteRangeName(String sheetName, String rangeName) {
        Document app = delectMe();
        // The range name is first rebuilt with the bare sheet name and then with the sheet name in
        // single quotes, since the stored title may use either form.
        String name = XlSheetNameUtil.replaceXlnmToSheetName(rangeName, sheetName);
        Node node = getTitlesOfPartsVectorLpStrNode(name);
        if (node == null) {
            String quotedName = XlSheetNameUtil.replaceXlnmToSheetName(rangeName, XlSheetNameUtil.quoteSingle(sheetName));
            node = getTitlesOfPartsVectorLpStrNode(quotedName);
            if (node == null) {
                xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.name.not.found", name)); //$NON-NLS-1$
                return;
            }
        }
        node.detach();
        decrease((Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()), "size"); //$NON-NLS-1$

        Element headingVector = (Element) app.selectSingleNode(getHeadingPairsVectorXPath());
        Element namedRangesVariantI4 = getHeadingPairsVectorNamedRangesVariantI4Element(headingVector);
        // Without a named-range heading, only the title count goes down.
        if (namedRangesVariantI4 != null) {
            decrease(namedRangesVariantI4);
        }
    }

    /**
     * シートの名前を変更。名前付き範囲は扱わない。
     */
    void renameSheetName(String sheetNameFrom, String sheetNameTo) {
        Node node = getTitlesOfPartsVectorLpStrNode(sheetNameFrom);
        if (node == null) {
            xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.sheet.not.found", sheetNameFrom)); //$NON-NLS-1$
            return;
        }
        node.setText(sheetNameTo);
    }

    /**
     * 名前付き範囲を変更。
     */
    void renameRangeName(String sheetNameFrom, String sheetNameTo, String rangeName) {
        // Only names that isXlnm accepts are renamed; any other name returns at once.
        if (!XlSheetNameUtil.isXlnm(rangeName)) {
            return;
        }
        String nameFrom = XlSheetNameUtil.replaceXlnmToSheetName(rangeName, sheetNameFrom);
        // The new title quotes the sheet name only when quoteSingleIfNeeded decides to, while the
        // lookup tries both the bare and the quoted old form.
        String nameTo = XlSheetNameUtil.replaceXlnmToSheetName(rangeName, XlSheetNameUtil.quoteSingleIfNeeded(sheetNameTo));
        Node node = getTitlesOfPartsVectorLpStrNode(nameFrom);
        if (node == null) {
            String quotedNameFrom = XlSheetNameUtil.replaceXlnmToSheetName(rangeName, XlSheetNameUtil.quoteSingle(sheetNameFrom));
            node = getTitlesOfPartsVectorLpStrNode(quotedNameFrom);
            if (node == null) {
                xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.name.not.found", nameFrom)); //$NON-NLS-1$
                return;
            }
        }
        node.setText(nameTo);
    }

    /**
     * Returns the first title whose text equals the name as given, or the name with surrounding
     * whitespace trimmed, so a caller's trailing blank still matches.
     */
    private Node getTitlesOfPartsVectorLpStrNode(String name) {
        Document app = delectMe();
        for (Object node : app.selectNodes(getTitlesOfPartsVectorLpstrXPath())) {
            Element e = (Element) node;
            String value = e.getStringValue();
            if (value == null) {
                continue;
            }
            if (value.equals(name)) {
                return e;
            }
            if (value.equals(name.trim())) { // 末尾に空白を付してくるケースへの対処
                return e;
            }
        }
        return null;
    }

    private String getTitlesOfPartsVectorLpstrXPath() {
        return XlUtils.toCanonicalXPath("/Properties/TitlesOfParts/vt:vector/vt:lpstr"); //$NON-NLS-1$
    }

    private String getTitlesOfPartsVectorXPath() {
        return XlUtils.toCanonicalXPath("/Properties/TitlesOfParts/vt:vector"); //$NON-NLS-1$
    }

    private String getHeadingPairsVectorXPath() {
        return XlUtils.toCanonicalXPath("/Properties/HeadingPairs/vt:vector"); //$NON-NLS-1$
    }

    private String getHeadingPairsVectorVariantI4XPath() {
        return XlUtils.toCanonicalXPath("/Properties/HeadingPairs/vt:vector/vt:variant/vt:i4"); //$NON-NLS-1$
    }

    /**
     * Lists every title in document order after passing each one through extractRange.
     */
    List<String> collectDocPropsAppValues() {
        List<String> lpstrs = new ArrayList<>();
        String xpath = XlUtils.toCanonicalXPath("/Properties/TitlesOfParts/vt:vector/vt:lpstr"); //$NON-NLS-1$
        for (Object node : delectMe().selectNodes(xpath)) {
            String str = ((Node) node).getStringValue();
            lpstrs.add(XlSheetNameUtil.extractRange(str));
        }
        return lpstrs;
    }

}
