/*
 * Stand-in for com.jidesoft.grid.PropertyTableModel of the commercial JIDE Grids (not on Maven
 * Central): a two-column table (name, value) of the properties that are not hidden, grouped under
 * one category row per category, in the order the categories first occur. Rows show only the
 * category rows until expandAll(). Only the members the project calls.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {

    private final List<Property> original;
    private final List<Property> rows = new ArrayList<Property>();
    private boolean expanded;

    public PropertyTableModel(List<? extends Property> properties) {
        this.original = new ArrayList<Property>(properties);
        build();
    }

    private void build() {
        rows.clear();
        Map<String, List<Property>> byCategory = new LinkedHashMap<String, List<Property>>();
        for (Property p : original) {
            if (!p.isHidden()) {
                byCategory.computeIfAbsent(p.getCategory(), c -> new ArrayList<Property>()).add(p);
            }
        }
        for (Map.Entry<String, List<Property>> e : byCategory.entrySet()) {
            if (e.getKey() != null) {
                rows.add(new CategoryProperty(e.getKey()));
                if (!expanded) {
                    continue;
                }
            }
            rows.addAll(e.getValue());
        }
        fireTableDataChanged();
    }

    public void expandAll() {
        expanded = true;
        build();
    }

    public List getOriginalProperties() {
        return original;
    }

    /** The rows shown: category rows and the properties under expanded categories. */
    public List getProperties() {
        return rows;
    }

    public Property getPropertyAt(int row) {
        return rows.get(row);
    }

    public boolean isCategoryRow(int row) {
        return rows.get(row).isCategoryRow();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        Property p = rows.get(row);
        return column == 0 ? p.getName() : p.getValue();
    }

    private static class CategoryProperty extends Property {
        CategoryProperty(String name) {
            super(name, name);
            setCategoryRow(true);
        }

        public Object getValue() {
            return null;
        }

        public void setValue(Object value) {
        }
    }
}
