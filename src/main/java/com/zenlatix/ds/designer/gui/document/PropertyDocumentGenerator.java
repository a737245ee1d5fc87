package com.zenlatix.ds.designer.gui.document;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.io.PrintWriter;

/**
 * Writes one property row of a component's table: its name and value cells.
 */
class PropertyDocumentGenerator {

	private PropertyDocumentGenerator() {
	}

	static void createDocument(PrintWriter pw, PropertyTableModel table, Property property, int row) {
		pw.println("<td>" + DocumentGeneratorUtil.cleansePropertyValue(table.getValueAt(row, 0)) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
		pw.println("<td>" + DocumentGeneratorUtil.cleansePropertyValue(property.getValue()) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
