/*
 * Reads and edits the package's content-type manifest, which Xl supplies again on every call. The
 * manifest has two kinds of entries. Override entries are keyed by PartName and Default entries by
 * Extension, and Type chooses the element name and key attribute for each. Lookups return the
 * ContentType of the first matching entry. The add methods only append when no match exists.
 * Deleting a sheet override records the part name on Xl, so createNewPartName counts that sheet's
 * number and does not hand it out again.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Optional;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * [Content_Types].xml
 */
class XlContentTypes {

    /**
     * Owner of the package parts: the manifest document is fetched from it each time, and removed
     * sheet part names are stored on it.
     */
    private final Xl xl;

    XlContentTypes(Xl xl) {
        this.xl = xl;
    }

    private Document detectMe() {
        return xl.getDocument("[Content_Types].xml"); //$NON-NLS-1$
    }

    /**
     * Each constant pairs a manifest element name with the attribute that keys it, and both are
     * used for lookup and for building new entries.
     */
    private enum Type {
        OVERRIDE("Override", "PartName"), //$NON-NLS-1$ //$NON-NLS-2$
        DEFAULT("Default", "Extension"); //$NON-NLS-1$ //$NON-NLS-2$

        private static final String CONTENT_TYPE_ATTRIBUTE_NAME = "ContentType"; //$NON-NLS-1$

        private final String elementName;
        private final String partNameOrExtensionAttributeName;

        private Type(String elementName, String partNameOrExtensionAttributeName) {
            this.elementName = elementName;
            this.partNameOrExtensionAttributeName = partNameOrExtensionAttributeName;
        }

        private String getElementName() {
            return elementName;
        }

        private String getPartNameOrExtensionAttributeName() {
            return partNameOrExtensionAttributeName;
        }

    }

    public static final String SHARED_STRINGS = "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml"; //$NON-NLS-1$
    public static final String COMMENTS = "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml"; //$NON-NLS-1$
    public static final String DRAWING = "application/vnd.openxmlformats-officedocument.drawing+xml"; //$NON-NLS-1$
    public static final String VML = "application/vnd.openxmlformats-officedocument.vmlDrawing"; //$NON-NLS-1$
    public static final String PRINTER_SETTINGS = "application/vnd.openxmlformats-officedocument.spreadsheetml.printerSettings"; //$NON-NLS-1$
    public static final String WORKSHEET = "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"; //$NON-NLS-1$

    private Element getTypesElement() {
        // The path goes through XlUtils.toCanonicalXPath before selection, and the result is taken
        // to be the root Types element.
        return (Element) detectMe().selectSingleNode(XlUtils.toCanonicalXPath("/Types")); //$NON-NLS-1$
    }

    Optional<String> getOverrideContentType(String partName) {
        return getContentType(Type.OVERRIDE, partName);
    }

    /**
     * Override PartName 値がない場合は追加。
     * ある場合は何もしない（ContentType は上書きしない）
     */
    void assureOverridePartNameExists(String partName, String contentType) {
        assureExists(Type.OVERRIDE, partName, contentType);
    }

    Optional<String> getDefaultContentType(String extension) {
        return getContentType(Type.DEFAULT, extension);
    }

    /**
     * Default Extension 値がない場合は追加。
     * ある場合は何もしない（ContentType は上書きしない）
     */
    void assureDefaultExtensionExists(String extension, String contentType) {
        assureExists(Type.DEFAULT, extension, contentType);
    }

    /**
     * An entry counts as present when an element with the key exists, whatever its content type;
     * that element is left unchanged.
     */
    private void assureExists(Type type, String partNameOrExtension, String contentType) {
        if (getContentType(type, partNameOrExtension).isPresent()) {
            return;
        }
        // A new entry is appended after all existing children of Types.
        Element defaultElement = getTypesElement().addElement(type.getElementName());
        defaultElement.addAttribute(type.getPartNameOrExtensionAttributeName(), partNameOrExtension);
        defaultElement.addAttribute(Type.CONTENT_TYPE_ATTRIBUTE_NAME, contentType);
    }

    /**
     * Only elements of the given kind are scanned, in document order, and the key must match
     * exactly. A matching element that has no ContentType gives empty, just as no match does.
     */
    private Optional<String> getContentType(Type type, String partNameOrExtention) {
        for (Element e : getTypesElement().elements(type.getElementName())) {
            if (partNameOrExtention.equals(e.attributeValue(type.getPartNameOrExtensionAttributeName()))) {
                return Optional.ofNullable(e.attributeValue(Type.CONTENT_TYPE_ATTRIBUTE_NAME));
            }
        }
        return Optional.empty();
    }

    private boolean isContentTypeExists(Type type, String partNameOrExtensionValue, String contentType) {
        return contentType.equals(getContentType(type, partNameOrExtensionValue).orElse(null));
    }

    /**
     * Override PartName 値が存在する Override 要素を削除し、
     * 削除済みのPartNameとして登録する。
     */
    void deleteSheetOverride(String sheetPartName) {
        // The part name is inserted into the XPath literal unchanged and compared as an exact
        // PartName string. Unlike deleteOverride, this method expects the element to exist.
        String xpath = "//*[name()='Override' and string(@PartName)='" + sheetPartName + "']"; //$NON-NLS-1$ //$NON-NLS-2$
        detectMe().selectSingleNode(xpath).detach();
        // Recording the name after detaching lets createNewPartName skip this sheet's number even
        // though its Override is gone.
        xl.addRemovedSheetPartName(sheetPartName);
    }

    /**
     * Override PartName 値が存在する場合削除。
     * ない場合は何もしない。
     */
    void deleteOverride(String partName) {
        String xpath = "//*[name()='Override' and string(@PartName)='" + partName + "']"; //$NON-NLS-1$ //$NON-NLS-2$
        Element target = (Element) detectMe().selectSingleNode(xpath);
        if (target == null) {
            return;
        }
        target.detach();
    }

    /**
     * 追加したいシートの xml ファイル名を生成。
     * @return 新しいシートの PartName
     */
    String createNewPartName() {
        // Takes the highest sheet number among worksheet entries and among removed sheet names,
        // then returns one past it without a leading slash. For example, sheet1 and sheet3 present
        // with sheet4 removed gives max 4 and 'xl/worksheets/sheet5.xml'.
        Element types = getTypesElement();
        int max = 0;
        for (Element e : types.elements()) {
            if (e.attributeValue(Type.CONTENT_TYPE_ATTRIBUTE_NAME).equals(WORKSHEET)) {
                int sheetXmlIndex = getSheetXmlIndexFromPartName(
                        e.attributeValue(Type.OVERRIDE.getPartNameOrExtensionAttributeName()));
                if (max < sheetXmlIndex) {
                    max = sheetXmlIndex;
                }
            }
        }
        // Removed names are included so that a number freed by deletion is not handed out again.
        Set<String> removedSheetPartNames = xl.getRemovedSheetPartNames();
        for (String partName : removedSheetPartNames) {
            int removedSheetIndex = getSheetXmlIndexFromPartName(partName);
            if (max < removedSheetIndex) {
                max = removedSheetIndex;
            }
        }
        if (max == 0) {
            // ワークシートが1つも見つからない
            throw new IllegalStateException(Messages.getString("XlContentTypes.WORKBOOK_WAS_NOT_CONTAIN_SHHET")); //$NON-NLS-1$
        }
        return "xl/worksheets/sheet" + (max + 1) + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private int getSheetXmlIndexFromPartName(String partName) {
        // Expects '/xl/worksheets/sheetN.xml'. For example, '/xl/worksheets/sheet12.xml' becomes
        // 'sheet12.xml', then 'sheet12', then 12, and any other shape throws from substring or
        // parseInt.
        String fileName = partName.substring("/xl/worksheets/".length()); //$NON-NLS-1$
        int number = Integer.parseInt(fileName.split("\\.")[0].substring("sheet".length())); //$NON-NLS-1$ //$NON-NLS-2$
        return number;
    }

    public Document getInternalDocument() {
        return detectMe();
    }

}
