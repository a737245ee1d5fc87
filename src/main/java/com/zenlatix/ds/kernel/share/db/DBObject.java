package com.zenlatix.ds.kernel.share.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table. Subclasses name the table and give typed accessors over the columns by
 * index; a column takes part in a statement once a value is set, and columns marked with setKey
 * are the condition of updates (so store replaces the row with those key values).
 */
public abstract class DBObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private DBColumn[] columns;

    protected DBObject(String name, DBTableMetaData table) {
        this.name = name;
        DBTableColumn[] defined = table.getColumns();
        this.columns = new DBColumn[defined.length];
        for (int i = 0; i < defined.length; i++) {
            columns[i] = new DBColumn(defined[i].getName(), defined[i].getType());
        }
    }

    public String getName() {
        return name;
    }

    public DBColumn[] getDefinedColumns() {
        return columns.clone();
    }

    public DBColumn[] getActiveColumns() {
        List<DBColumn> list = new ArrayList<DBColumn>();
        for (DBColumn column : columns) {
            if (column.isActive()) {
                list.add(column);
            }
        }
        return list.toArray(new DBColumn[0]);
    }

    /**
     * Marks the column of the index as a key of updates.
     */
    public void setKey(int index) {
        setKey(index, true);
    }

    public void setKey(int index, boolean key) {
        columns[index].setKeyColumn(key);
    }

    public void setKeyColumns(int[] indexes) {
        for (int index : indexes) {
            setKey(index);
        }
    }

    protected Object get(int index) {
        return columns[index].getValue();
    }

    protected void set(int index, Object value) {
        columns[index].setValue(value);
    }

    protected String getString(int index) {
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    protected int getInt(int index) {
        Object value = get(index);
        return value == null ? 0 : ((Number) value).intValue();
    }

    protected long getLong(int index) {
        Object value = get(index);
        return value == null ? 0L : ((Number) value).longValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DBObject copy = (DBObject) super.clone();
        copy.columns = new DBColumn[columns.length];
        for (int i = 0; i < columns.length; i++) {
            copy.columns[i] = columns[i].clone();
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name).append('[');
        for (DBColumn column : getActiveColumns()) {
            buf.append(column.getName()).append('=').append(column.getValue()).append(';');
        }
        return buf.append(']').toString();
    }
}
