/*
 * Keeps a table parameter's columns in the order they are added, and reads or writes its rows
 * through the configuration that is set when the parameter joins a configurator. Reads fall back
 * to the constraint's initial rows, then to an empty array. Writes rebuild the stored table from
 * the columns as they are at that moment.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.TableConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of values, one column per {@link TableColumn}.
 */
public class TableParameter extends ParameterObject {

	/**
	 * Gives the rows a table starts with when the configuration holds none.
	 */
	public interface InitialValueLoader {
		String[][] load(TableParameter owner, Configurator configurator) throws Exception;
	}

	private final List<TableColumn> columns = new ArrayList<TableColumn>();
	private InitialValueLoader initialValueLoader;

	public TableParameter(String key, TableConstraint constraint) {
		super(key, constraint);
	}

	public TableConstraint getConstraint() {
		return (TableConstraint) super.getConstraint();
	}

	public void addColumn(TableColumn column) {
		columns.add(column);
	}

	public void setColumns(TableColumn[] columns) {
		// Replaces rather than appends, so the columns end up exactly as the given array, in its
		// order.
		this.columns.clear();
		for (TableColumn column : columns) {
			this.columns.add(column);
		}
	}

	public TableColumn[] getColumns() {
		// A new array, so changing it leaves the parameter's columns alone.
		return columns.toArray(new TableColumn[0]);
	}

	public TableColumn getColumn(String key) {
		for (TableColumn column : columns) {
			// The first column with the key wins; null comes back when none matches.
			if (column.getKey().equals(key)) {
				return column;
			}
		}
		return null;
	}

	public InitialValueLoader getInitialValueLoader() {
		return initialValueLoader;
	}

	public void setInitialValueLoader(InitialValueLoader initialValueLoader) {
		this.initialValueLoader = initialValueLoader;
	}

	/**
	 * The rows held by the configuration, each with one value per column in column order.
	 */
	public String[][] getCurrentValues() {
		Configuration conf = getConfiguration();
		// Without a configuration or a stored table, for example before the parameter is added,
		// the constraint's initial rows are used; with none of those an empty array is returned,
		// never null.
		if (conf == null || !conf.isTable(getKey())) {
			String[][] initial = getConstraint() == null ? null : getConstraint().getInitialValues();
			return initial == null ? new String[0][] : initial;
		}
		return conf.getTable(getKey()).toStringArray();
	}

	public void setNewValues(String[][] values) {
		// Builds the table anew from the columns at call time, so set the columns first; the
		// configuration is null until the parameter is added.
		getConfiguration().createTable(getKey(), getColumns(), values);
	}
}
