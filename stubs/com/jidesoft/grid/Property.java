/*
 * Stand-in for com.jidesoft.grid.Property of the commercial JIDE Grids (not on Maven Central): a
 * named row of a property table with a category, a value and a hidden flag; only the members the
 * project calls.
 */
package com.jidesoft.grid;

public abstract class Property {

    private String name;
    private String category;
    private boolean hidden;
    private boolean categoryRow;

    protected Property() {
    }

    protected Property(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** True for the header row a PropertyTableModel makes for each category. */
    public boolean isCategoryRow() {
        return categoryRow;
    }

    void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);
}
