package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.table.DomTableRowIterator;
import com.zenlatix.ds.xmlfw.table.DomTableRowList;
import com.zenlatix.ds.xmlfw.table.XmlDataTableRowIterator;
import com.zenlatix.ds.xmlfw.xml.DomXmlParser;

import org.w3c.dom.Document;

/**
 * DataParserFactory Factory.
 * 
 */
public final class DataParserFactory {

    /**
     * 構造化データを解析してXmlParserを返します。
     * 
     * @param data
     *            XML構造化データまたはDocumentを指定してください
     * @return XmlParser
     * @throws Exception
     *             例外発生時
     */
    public static XmlParser newXmlParser(Object data) throws Exception {
        // A null input fails at once with InputDataNotFoundException and never reaches the
        // conversion below.
        if (data == null) {
            throw new InputDataNotFoundException();
        }
        // StructuredData supplies its own parser, so no DOM is built on this path.
        if (data instanceof StructuredData) {
            StructuredData structuredData = (StructuredData) data;
            return structuredData.getXmlParser();
        } else {
            return new DomXmlParser(XmlFrameworkUtil.toDocument(data));
        }
    }

    /**
     * 構造化データを解析してTableRowIteratorを返します。
     * 
     * @param data
     *            TableData¥XmlData¥Document¥XMLデータ
     * @return TableRowIterator
     * @throws Exception
     *             例外発生時
     */
    public static TableRowIterator newTableRowIterator(Object data)
            throws Exception {
        if (data == null) {
            throw new InputDataNotFoundException();
        }
        // TableData is tested first, so an object that is TableData always uses its own iterator;
        // XmlData is walked by XmlDataTableRowIterator without building a DOM.
        if (data instanceof TableData) {
            TableData tableData = (TableData) data;
            return tableData.getTableRowIterator();
        } else if (data instanceof XmlData) {
            XmlData xmlData = (XmlData) data;
            return new XmlDataTableRowIterator(xmlData);
        } else {
            // Every remaining input is converted to a DOM Document and iterated from it.
            Document document = XmlFrameworkUtil.toDocument(data);
            return new DomTableRowIterator(document);
        }
    }

    /**
     * 構造化データを解析してTableRowListを返します。
     * 
     * @param data
     *            TableData¥Document¥XMLデータ
     * @return TableRowList
     * @throws Exception
     *             例外発生時
     */
    public static TableRowList newTableRowList(Object data) throws Exception {
        if (data == null) {
            throw new InputDataNotFoundException();
        }
        if (data instanceof TableData) {
            TableData tableData = (TableData) data;
            return tableData.getTableRowList();
        } else {
            return new DomTableRowList(XmlFrameworkUtil.toDocument(data));
        }
    }
}
