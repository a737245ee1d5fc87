/*
 * Gives indexed access to the row elements under a DOM root named table. The constructor checks
 * the root and collects every direct child element named row into rowList once, in document order.
 * getRow then converts the element at the requested index through TableDataUtil.toRow on every
 * call, and getRowCount reports the list size. Unlike DomTableRowIterator, an invalid root here
 * raises IllegalArgumentException.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.FileXmlData;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * {@link TableRowList}の実装クラスです。
 * {@link Document}にラップされたXMLをベースにTableRowListオブジェクトを生成します。
 * なおこのクラスはデータ量に収まるサイズでデータを利用することが想定されています。
 *
 */
public class DomTableRowList implements TableRowList {

	private final Document document;
	private final Element tableElement;
	/**
	 * Row elements in document order; the indexes given to getRow are positions in this list, so
	 * children with other names are not counted.
	 */
	private final List<Element> rowList = new ArrayList<Element>();

	/**
	 * Constructor.
	 *
	 * @param document {@link XmlData}から取得されたDocument
	 */
	public DomTableRowList(Document document) {
		Assert.notNull(document, "Document");
        this.document = document;
        Element root = this.document.getDocumentElement();
        if (root == null) {
            throw new IllegalArgumentException("Root element is not found.");
        }
        if (!root.getNodeName().equals("table")) {
            throw new IllegalArgumentException("Name of root element is not table.: " + root.getNodeName());
        }
        this.tableElement = root;
        
		NodeList childNodeList = this.tableElement.getChildNodes();
		final int length = childNodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node childNode = childNodeList.item(i);
			// Only direct children are examined; row elements nested deeper are not collected.
			if (childNode.getNodeType() == Node.ELEMENT_NODE && "row".equals(childNode.getNodeName())) {
				this.rowList.add((Element) childNode);
			}
		}
	}

	@Override
	public Row getRow(int index) throws Exception {
		// An index outside 0 to getRowCount()-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		Element rowElement = this.rowList.get(index);
		
		return TableDataUtil.toRow(rowElement); 
	}

	public int getRowCount() throws Exception {
		return this.rowList.size();
	}
	
	/**
	 * Loads the XML file at a fixed path through DataParserFactory and prints the columns of the
	 * second row, index 1.
	 */
	public static void main(String[] args) throws Exception {
        System.out.println("#### TableRowIterator Test ####");
        StructuredData data = new FileXmlData("c:\\test.xml", false);
        int rowCount = 0;
        TableRowList list = DataParserFactory.newTableRowList(data);
        Row row = list.getRow(1);
            System.out.print(" - row[" + rowCount++ + "]: ");
            final int j_length = row.getColumnCount();
            for (int j = 0; j < j_length; j++) {
            	System.out.print(row.getColumn(j).getData() + ", ");
            }
    }

}
