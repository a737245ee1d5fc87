/*
 * Builds the configuration and I/O of the get_table_data operation on a Dr.Sum EA connection. The
 * configurator gets the connection resource parameter first, then the table name, the refresh
 * action, the column table and a hidden table of table types. Observers tie them together: a
 * change of connection fills the table list and the hidden types, and a change of table name or a
 * refresh reloads the column table from the table's schema. createOperationIO turns the checked
 * rows of the column table into the output schema, and createOperation hands the adapter
 * properties to the operation.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Factory of get_table_data on a Dr.Sum EA connection: the table, chosen from the connection,
 * and its columns (TYPE_TABLE: name, type, read or not). Subclasses replace the parameters and
 * the hooks the observers call when the connection or the table changes.
 */
public class DrSumTableDataOperationFactory extends DrSumOperationFactoryImpl {

	/**
	 * Besides naming the operation, this string is what the module checks against the license,
	 * through getOperationName.
	 */
	public static final String OPERATION_NAME = "get_table_data"; //$NON-NLS-1$

	/**
	 * These keys name the column table and its three columns. createOperationIO reads back the
	 * name and read columns of each stored row under the same keys.
	 */
	public static final String KEY_TYPE_TABLE = "TYPE_TABLE"; //$NON-NLS-1$

	public static final String KEY_NAME_COLUMN = "NAME_COLUMN"; //$NON-NLS-1$

	public static final String KEY_TYPE_COLUMN = "TYPE_COLUMN"; //$NON-NLS-1$

	public static final String KEY_TARGET_COLUMN = "TARGET_COLUMN"; //$NON-NLS-1$

	public DrSumTableDataOperationFactory(String name, Properties properties) {
		super(name, properties);
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("DrSumTableDataOperationFactory.label")); //$NON-NLS-1$
		meta.setBaseName(OPERATION_NAME);
		meta.setPSPSupported(true);
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator config = new OperationConfigurator(conf, context);
		// The connection parameter must exist before setupParameters runs, because setupParameters
		// calls the resource observer at once and that observer reads KEY_CONNECTION.
		config.addResourceParameter(DrsumUtil.KEY_CONNECTION, createResourceConstraint());
		setupParameters(config);
		return config;
	}

	/**
	 * The table, the refresh action, the column table and the table types; the observers are run
	 * once on the stored values.
	 */
	protected void setupParameters(OperationConfigurator config) {
		config.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
		config.addActionParameter(DrsumUtil.createRefresh(DrsumUtil.REFRESH_TYPE_SCHEMA));
		config.addTableParameter(createTypeTableParameter());
		config.addTableParameter(DrsumUtil.createHiddenTableTypeParameter());
		XmlFrameworkConstraints.addTableDataParameter(config);
		ResourceObserver resourceObserver = new ResourceObserver();
		ParameterObserver tableNameObserver = new TableNameObserver();
		config.setObserver(DrsumUtil.KEY_CONNECTION, resourceObserver);
		// The table name and the refresh action share one observer, so pressing refresh rereads
		// the schema of the chosen table exactly as choosing it does.
		config.setObserver("TABLE_NAME", tableNameObserver); //$NON-NLS-1$
		config.setObserver(DrsumUtil.KEY_REFRESH, tableNameObserver);
		// Only the connection hook runs here, to fill the table list for a stored connection, and
		// the keys it returns are dropped. The column table keeps its stored rows until the table
		// name changes or a refresh is pressed. A failure is logged so the configurator is still
		// returned.
		try {
			resourceObserver.valueChanged(config.getParameter(DrsumUtil.KEY_CONNECTION), config);
		} catch (Exception ignore) {
			config.getContext().log().warn(ignore.getMessage(), ignore);
		}
	}

	private static TableParameter createTypeTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DrSumTableDataOperationFactory.columns")); //$NON-NLS-1$
		TableParameter table = new TableParameter(KEY_TYPE_TABLE, constraint);
		table.addColumn(new TableColumn(KEY_NAME_COLUMN, new Fillin()));
		table.addColumn(new TableColumn(KEY_TYPE_COLUMN, new Fillin()));
		// The read column is a check box. getNewValues writes "true" into it for each row, so a
		// freshly loaded table starts with every column read.
		table.addColumn(new TableColumn(KEY_TARGET_COLUMN, new CheckBox(true)));
		return table;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		TableSchemaGenerator schema = new TableSchemaGenerator();
		Configuration.Table columns = conf.getTable(KEY_TYPE_TABLE);
		// When no column table is stored, the output has no columns. Otherwise only rows whose
		// read box is set become columns, each a string column whatever its TYPE_COLUMN says. For
		// example, rows A (read) and B (not read) give a schema with A alone.
		for (int i = 0; columns != null && i < columns.getRowCount(); i++) {
			if (columns.getValue(i, KEY_TARGET_COLUMN).toBoolean(true)) {
				schema.addStringColumn(columns.getValue(i, KEY_NAME_COLUMN).toString());
			}
		}
		output.setSchema(schema.generateXMLSchema());
		// The XML table output and the record count are offered together as one output choice.
		io.addOutput(new OutputValueConstraint[] { output, IOConstraint.createCountOutputConstraint() });
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new DrsumGetTableDataOperation(conf, context, getProperties());
	}

	/**
	 * Offers the tables of the connection (blank first) and keeps their types.
	 */
	protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator config) {
		try {
			DrsumConnectionResource resource = (DrsumConnectionResource) config.getContext().getResource(
					config.getConfiguration().getValue(DrsumUtil.KEY_CONNECTION).toString());
			// With no resource under the configured name nothing is changed and no key is
			// reported, so the table list keeps its old items.
			if (resource == null) {
				return;
			}
			DrSumTableObject[] tables = getTableObjects(resource, true);
			Item[] items = new Item[tables.length + 1];
			// The blank first item lets the user pick no table. tableNameChanged treats that empty
			// name as "leave the columns alone".
			items[0] = new Item(""); //$NON-NLS-1$
			String[][] types = new String[tables.length][];
			for (int i = 0; i < tables.length; i++) {
				items[i + 1] = new Item(tables[i].getName());
				// The hidden table keeps each offered table's name next to its numeric type, in
				// the same sorted order as the items. For example, tables b (type 1) and a (type
				// 2) give items "", "a", "b" and rows {a, 2} and {b, 1}.
				types[i] = new String[] { tables[i].getName(), String.valueOf(tables[i].getType()) };
			}
			((SimpleParameter) config.getParameter("TABLE_NAME")).getConstraint().setItems(items); //$NON-NLS-1$
			((TableParameter) config.getParameter(DrsumUtil.KEY_HIDDEN_TABLE_MAP)).setNewValues(types);
			// The keys returned tell the configurator which parameters this hook changed. They are
			// added only after both updates succeed, so a failure part way through reports none.
			updateKeyList.addAll(Arrays.asList("TABLE_NAME", DrsumUtil.KEY_HIDDEN_TABLE_MAP)); //$NON-NLS-1$
		} catch (Exception ignore) {
			config.getContext().log().warn(ignore.getMessage(), ignore);
		}
	}

	/**
	 * Fills the column table from the chosen table.
	 */
	protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator config,
			SimpleParameter tableNameParameter) {
		try {
			OperationConfiguration conf = config.getConfiguration();
			DrsumConnectionResource resource = (DrsumConnectionResource) config.getContext().getResource(
					conf.getValue(DrsumUtil.KEY_CONNECTION).toString());
			String tableName = conf.getValue("TABLE_NAME").toString(); //$NON-NLS-1$
			// An empty name, from the blank item, leaves the column table as it was instead of
			// clearing it.
			if (resource == null || tableName.length() == 0) {
				return;
			}
			((TableParameter) config.getParameter(KEY_TYPE_TABLE)).setNewValues(getNewValues(resource, tableName));
			updateKeyList.add(KEY_TYPE_TABLE);
		} catch (Exception ignore) {
			config.getContext().log().warn(ignore.getMessage(), ignore);
		}
	}

	/**
	 * The rows of the column table: name, type name and read, one for each column of the table.
	 */
	protected String[][] getNewValues(DrsumConnectionResource resource, String abstractTableName) throws Exception {
		DWColumnInfoWrapper[] columns = resource.getDbiConnectionEx().getSchema(abstractTableName);
		DrSumColumnObject[] types = resource.getColumnObjects();
		String[][] values = new String[columns.length][];
		for (int i = 0; i < columns.length; i++) {
			String type = ""; //$NON-NLS-1$
			for (DrSumColumnObject t : types) {
				// The loop never stops early, so when several column types share a Dr.Sum type the
				// last one listed wins. A type with no match gets "" as its name.
				type = t.getDrsumType() == columns[i].get_m_iType() ? t.getName() : type;
			}
			values[i] = new String[] { columns[i].get_m_sName(), type, "true" }; //$NON-NLS-1$
		}
		return values;
	}

	/**
	 * The table types offered; null offers every table.
	 */
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		return null;
	}

	/**
	 * The tables of the connection whose type is offered, by name when sort is given.
	 */
	protected DrSumTableObject[] getTableObjects(DrsumConnectionResource resource, boolean sort) throws Exception {
		DbiConnectionExWrapper conn = resource.getDbiConnectionEx();
		int[] types = getSupportsTableTypes(resource);
		List<DrSumTableObject> tables = new ArrayList<DrSumTableObject>();
		for (String name : conn.getTableNames()) {
			int type = conn.getTableType(name);
			// A table is kept when no type filter is given or when its type equals any entry of
			// the filter. For example, a filter {1, 3} drops a table of type 2.
			boolean offered = types == null;
			for (int i = 0; types != null && i < types.length; i++) {
				offered |= types[i] == type;
			}
			if (offered) {
				tables.add(new DrSumTableObject(name, type));
			}
		}
		if (sort) {
			// Names are compared by String's natural order, which is case-sensitive, so "B" sorts
			// before "a".
			tables.sort(Comparator.comparing(DrSumTableObject::getName));
		}
		return tables.toArray(new DrSumTableObject[tables.size()]);
	}

	/**
	 * Whether the server's loader updates rows by key (Dr.Sum EA 3.0 and later); subclasses of
	 * older servers say no.
	 */
	protected boolean isDataLoaderUpdateSupported(DrsumConnectionResource resource) {
		return true;
	}

	/**
	 * The columns of the table that are unique and not null, which can be keys.
	 */
	protected Item[] getUniqueAndNotNullColumns(DrsumConnectionResource resource, String tableName) throws Exception {
		List<Item> items = new ArrayList<Item>();
		// Columns come back in schema order. A table without such a column gives an empty array.
		for (DWColumnInfoWrapper column : resource.getDbiConnectionEx().getSchema(tableName)) {
			if (column.isUniqueAndNotNull()) {
				items.add(new Item(column.get_m_sName()));
			}
		}
		return items.toArray(new Item[items.size()]);
	}

	/**
	 * The observers are inner classes so that they call the hooks through this instance, and a
	 * subclass's overrides take effect.
	 */
	protected class ResourceObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			List<String> updateKeyList = new ArrayList<String>();
			resourceValueChanged(updateKeyList, (OperationConfigurator) configurator);
			return updateKeyList.toArray(new String[updateKeyList.size()]);
		}
	}

	protected class TableNameObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			List<String> updateKeyList = new ArrayList<String>();
			OperationConfigurator config = (OperationConfigurator) configurator;
			tableNameChanged(updateKeyList, config, (SimpleParameter) config.getParameter("TABLE_NAME")); //$NON-NLS-1$
			return updateKeyList.toArray(new String[updateKeyList.size()]);
		}
	}
}
