/*
 * Walks the row children of a DOM document whose root element is named table, turning one row
 * element into a Row per call to next. The constructor checks the root and calls reset, which
 * points nextRowNode at the first child element named row. next converts that node through
 * TableDataUtil.toRow and then moves along the siblings to the following row element. hasNext only
 * checks whether that pointer is still set, so the iterator holds a single cursor and keeps no
 * copy of the rows.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.xml.FileXmlData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * {@link TableRowIterator}の実装クラスです。
 * {@link Document}にラップされたXMLをベースにTableRowIteratorオブジェクトを生成します。
 *
 */
public class DomTableRowIterator implements TableRowIterator {

    private final Document document;
    private final Node tableNode;
    /**
     * Next row element to return; null once the last row has been consumed, or from the start when
     * the table has no row children.
     */
    private Node nextRowNode;

    /**
     * Constructor.
     *
     * @param document {@link XmlData}から取得されたDocument
     */
    public DomTableRowIterator(Document document) throws Exception {
		Assert.notNull(document, "Document");
        this.document = document;
        Element root = this.document.getDocumentElement();
        if (root == null) {
            throw new InvalidInputTypeException("Root element is not found.");
        }
        // Only the root's name is checked; a root with any other name, for example rows, is
        // rejected before any iteration.
        if (!root.getNodeName().equals("table")) {
            throw new InvalidInputTypeException("Name of root element is not table.: " + root.getNodeName());
        }
        this.tableNode = root;
        this.reset();
    }

	@Override
	public void close() {
		// Do nothing.
	}

	/**
	 * Rewinds to the first direct child element named row, skipping text, comments and differently
	 * named elements before it.
	 */
	public void reset() throws Exception {
		NodeList childNodeList = this.tableNode.getChildNodes();
		final int length = childNodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = childNodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("row")) {
				this.nextRowNode = node;
				return;
			}
		}
	}

	@Override
	public Row next() throws Exception {
		// Past the end, next returns null rather than throwing.
		if (!this.hasNext()) {
			return null;
		}
		
		Row row = TableDataUtil.toRow((Element) nextRowNode);
		
		Node nextNode = nextRowNode.getNextSibling();
		
		// Skips whitespace text, comments and other non-row siblings: in row, text, comment, row
		// the cursor moves from the first row straight to the second.
		while ((nextNode != null)
				&& (nextNode.getNodeType() != Node.ELEMENT_NODE || !nextNode.getNodeName().equals(
						"row"))) {
			nextNode = nextNode.getNextSibling();
		}
		this.nextRowNode = nextNode;
		
		return row;
	}

	@Override
	public boolean hasNext() {
		return this.nextRowNode != null;
	}
	
    /**
     * Prints each row's column values from the XML file at a fixed path, one numbered line per
     * row.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("#### TableRowIterator Test ####");
        StructuredData data = new FileXmlData("c:\\test.xml", false);
        int rowCount = 0;
        TableRowIterator i = new DomTableRowIterator(data.getXmlDocument());
        while (i.hasNext()) {
            Row row = i.next();
            System.out.print(" - row[" + rowCount++ + "]: ");
            final int j_length = row.getColumnCount();
            for (int j = 0; j < j_length; j++) {
            	System.out.print(row.getColumn(j).getData() + ", ");
            }
            System.out.println();
        }
    }

}
