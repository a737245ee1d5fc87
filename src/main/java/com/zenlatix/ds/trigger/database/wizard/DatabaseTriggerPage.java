/*
 * Builds the wizard page that collects the settings of a database-watching trigger: connection
 * resource, watched table, status column, which row events to watch, polling interval, end option,
 * in-memory storage flag and a table of status values. The constructor installs every parameter
 * and then attaches observers, so that picking a resource reloads the table choices and picking a
 * table reloads the column choices. Each dropdown is filled by opening a connection from the
 * manager, fetching names through DatabaseTriggerWizardUtil, putting an empty item first and
 * closing the connection in a finally block. Verifiers reject a page with no event checked, and
 * status values that are non-numeric, inside the operation's ID range or repeated.
 */
package com.zenlatix.ds.trigger.database.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Label;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerOperation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseTriggerPage extends WizardPage {

	private static final String KEY = "DATABASE_TRIGGER";

	/**
	 * Supplies the minimum and maximum ID that the status value verifier checks each row against.
	 */
	private final DatabaseTriggerOperation operation;
	/**
	 * Source of both the connections and the global resources used to fill the dropdowns.
	 */
	private final DataProcessingConnectionManager dpcMgr;

	public DatabaseTriggerPage(Wizard parent, DatabaseTriggerOperation operation, String taskId) throws Exception {
		super(parent, KEY);
		this.operation = operation;
		// Must be set before installConnectionResourceParameter runs below, because that method
		// already queries the manager while the page is being built.
		this.dpcMgr = (DataProcessingConnectionManager) parent.getProxy(DataProcessingConnectionManager.class);

		setBannerTitle(Messages.getString("DatabaseTriggerPage.banner.title"));
		setBannerDescription(Messages.getString("DatabaseTriggerPage.banner.desc"));

		String BASE_NAME = Messages.getString("DatabaseTriggerPage.base.name");
		TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);
		// Can throw, since it opens a connection to list the resources; a failure aborts
		// construction of the page.
		installConnectionResourceParameter();
		installWatchTableParameter();
		installStatusColumnParameter();
		installWatchEventParameter();
		installIntervalParameter();
		installEndOptionParameter();
		installStoredInMemoryParameter();
		installStatusColumnValue();

		// Observers are attached by parameter name, after every parameter they refer to has been
		// installed.
		setObserver("connectionResource", new ConnectionResourceObserver());
		setObserver("watchTable", new WatchTableObserver());
		// One instance serves all three checkboxes because it keeps no state and returns the same
		// target for each.
		WatchEventObserver watchEventObserver = new WatchEventObserver();
		setObserver("watchInsertEvent", watchEventObserver);
		setObserver("watchUpdateEvent", watchEventObserver);
		setObserver("watchDeleteEvent", watchEventObserver);
	}

	/**
	 * Install parameter for resource name of data processing connection
	 * @throws Exception
	 */
	private void installConnectionResourceParameter() throws Exception {
		// The choices are read once, when the page is built, so resources added later do not
		// appear until a new page is created.
		Multi connectionResource = new Multi();
		connectionResource.setLabel(Messages.getString("DatabaseTriggerPage.resource.label"));
		connectionResource.setShortcut("R");
		connectionResource.setDescription(Messages.getString("DatabaseTriggerPage.resource.desc"));
		connectionResource.setRequired(true);
		connectionResource.setItems(this.getConnectionResourceItems());

		SimpleParameter param = new SimpleParameter("connectionResource", connectionResource);
		addParameter(param);
	}

	/**
	 * Install parameter for watch table name
	 */
	private void installWatchTableParameter() {
		// Starts with no items; ConnectionResourceObserver fills it once a resource is chosen.
		FillinMulti watchTable = new FillinMulti();
		watchTable.setLabel(Messages.getString("DatabaseTriggerPage.watch.table.label"));
		watchTable.setShortcut("W");
		watchTable.setDescription(Messages.getString("DatabaseTriggerPage.watch.table.desc"));
		watchTable.setRequired(true);

		addParameter(new SimpleParameter("watchTable", watchTable));
	}

	/**
	 * Install parameter for column name of status
	 */
	private void installStatusColumnParameter() {
		// Starts with no items; WatchTableObserver fills it once a table is chosen.
		FillinMulti statusColumn = new FillinMulti();
		statusColumn.setLabel(Messages.getString("DatabaseTriggerPage.status.column.label"));
		statusColumn.setShortcut("C");
		statusColumn.setDescription(Messages.getString("DatabaseTriggerPage.status.column.desc"));
		statusColumn.setRequired(true);

		addParameter(new SimpleParameter("statusColumn", statusColumn));
	}

	/**
	 * Install parameter for events
	 */
	private void installWatchEventParameter() {
		// Only a heading for the three checkboxes below, which are indented one level under it.
		Label watchEventLabel = new Label();
		watchEventLabel.setLabel(Messages.getString("DatabaseTriggerPage.watch.event.label"));
		watchEventLabel.setShortcut("E");
		watchEventLabel.setDescription(Messages.getString("DatabaseTriggerPage.watch.event.desc"));
		addParameter(new SimpleParameter("watchEventLabel", watchEventLabel));

		CheckBox watchInsertEvent = new CheckBox();
		watchInsertEvent.setLabel(Messages.getString("DatabaseTriggerPage.watch.insert.event.label"));
		watchInsertEvent.setDescription(Messages.getString("DatabaseTriggerPage.watch.insert.event.desc"));
		// Insert is the only event checked by default, so the page starts in a state that passes
		// WatchEventCheckedVerifier.
		watchInsertEvent.setChecked(true);
		watchInsertEvent.setIndentDepth(1);
		addParameter(new SimpleParameter("watchInsertEvent", watchInsertEvent));

		CheckBox watchUpdateEvent = new CheckBox();
		watchUpdateEvent.setLabel(Messages.getString("DatabaseTriggerPage.watch.update.event.label"));
		watchUpdateEvent.setDescription(Messages.getString("DatabaseTriggerPage.watch.update.event.desc"));
		watchUpdateEvent.setIndentDepth(1);
		addParameter(new SimpleParameter("watchUpdateEvent", watchUpdateEvent));

		CheckBox watchDeleteEvent = new CheckBox();
		watchDeleteEvent.setLabel(Messages.getString("DatabaseTriggerPage.watch.delete.event.label"));
		watchDeleteEvent.setDescription(Messages.getString("DatabaseTriggerPage.watch.delete.event.desc"));
		watchDeleteEvent.setIndentDepth(1);
		addParameter(new SimpleParameter("watchDeleteEvent", watchDeleteEvent));

		// This invisible field holds no user input; it exists to carry WatchEventCheckedVerifier,
		// and WatchEventObserver names it so the check reruns whenever a checkbox changes.
		Fillin hiddenFillin = new Fillin();
		hiddenFillin.setVisible(false);
		SimpleParameter hiddenParam = new SimpleParameter("watchEventChecker", hiddenFillin);
		hiddenParam.setVerifier(new WatchEventCheckedVerifier());
		addParameter(hiddenParam);
	}

	/**
	 * Install parameter for watch interval
	 */
	private void installIntervalParameter() {
		NaturalNumberFillin interval = new NaturalNumberFillin();
		interval.setLabel(Messages.getString("DatabaseTriggerPage.watch.interval.label"));
		interval.setShortcut("I");
		interval.setDescription(Messages.getString("DatabaseTriggerPage.watch.interval.desc"));
		interval.setRequired(true);
		// Starts at 10 and is bounded by 1 and 999.
		interval.setInitialValue("10");
		interval.setAllowMin(true);
		interval.setMinValue(1.0);
		interval.setAllowMax(true);
		interval.setMaxValue(999.0);
		addParameter(new SimpleParameter("interval", interval));

	}

	/**
	 * Install parameter for option of end event
	 */
	private void installEndOptionParameter() {
		Multi endOption = new Multi();
		endOption.setStyle(4);
		endOption.setLabel(Messages.getString("DatabaseTriggerPage.end.option.label"));
		endOption.setDescription(Messages.getString("DatabaseTriggerPage.end.option.desc"));
		Item[] items = new Item[2];
		// Each item's value is the DatabaseTrigger constant written as a decimal string, so the
		// stored choice must be parsed back to an int to compare with those constants.
		items[0] = new Item(Integer.toString(DatabaseTrigger.CHECKRESULT_ONLY_AT_SUCCESS), Messages.getString("DatabaseTriggerPage.end.option.only.at.success.label"));
		items[1] = new Item(Integer.toString(DatabaseTrigger.CHECKRESULT_IGNORE), Messages.getString("DatabaseTriggerPage.end.option.ignore.label"));
		endOption.setItems(items);
		endOption.setInitialValue(Integer.toString(DatabaseTrigger.CHECKRESULT_ONLY_AT_SUCCESS));
		endOption.setLabelPosition(1);
		// Shortcuts are bound to items by the same string values used as item keys above.
		endOption.setShortcutForItem(Integer.toString(DatabaseTrigger.CHECKRESULT_ONLY_AT_SUCCESS), "S");
		endOption.setShortcutForItem(Integer.toString(DatabaseTrigger.CHECKRESULT_IGNORE), "D");
		addParameter(new SimpleParameter("endOption", endOption));
	}

	/**
	 * Install parameter for storing statuses in memory
	 */
	private void installStoredInMemoryParameter() {
		CheckBox storedInMemory = new CheckBox();
		storedInMemory.setLabel(Messages.getString("DatabaseTriggerPage.stored.in.memory.label"));
		storedInMemory.setShortcut("M");
		storedInMemory.setDescription(Messages.getString("DatabaseTriggerPage.stored.in.memory.desc"));
		// Checked by default.
		storedInMemory.setChecked(true);
		addParameter(new SimpleParameter("storedInMemory", storedInMemory));
	}

	private void installStatusColumnValue() throws Exception {
		TableConstraint statusColumns = new TableConstraint();
		statusColumns.setLabel(Messages.getString("DatabaseTriggerPage.status.value.label"));
		statusColumns.setDescription(Messages.getString("DatabaseTriggerPage.status.value.desc"));
		statusColumns.setDisplayEditButtons(false);
		// The rows are seeded by DatabaseTriggerWizardUtil.getStatusColumn from the five values
		// "0" through "4".
		statusColumns.setInitialValue(DatabaseTriggerWizardUtil.getStatusColumn("0", "1", "2", "3", "4"));

		TableParameter table = new TableParameter("statusColumnValuesTable", statusColumns);
		TableColumn statusValueColumn = new TableColumn("statusValueColumn", createStatusValueFillins());
		TableColumn statusNameColumn = new TableColumn("statusNameColumn", createStatusNameFillins());

		// Attached to the value column, but it ignores its value argument and checks every row of
		// the whole table on each call.
		statusValueColumn.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				TableParameter table = (TableParameter) configurator.getParameter("statusColumnValuesTable");
				String[][] tableValues = table.getCurrentValues();
				Set<String> valueSet = new HashSet<String>();
				for (String[] tableValue : tableValues) {
					try {
						// Blank or non-numeric text such as "abc" throws NumberFormatException and
						// is reported with the same invalid-value message as an out-of-range
						// number.
						int val = Integer.parseInt(tableValue[0]);
						// The reserved range is half-open: with a minimum of 100 and a maximum of
						// 200, both 100 and 199 are rejected while 99 and 200 pass.
						if (operation.getMinimumID() <= val && val < operation.getMaximumID()) {
							throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerPage.error.msg.status.column.value.invalid",
								tableValue[0], operation.getMinimumID(), operation.getMaximumID()));
						}
					} catch (NumberFormatException e) {
						throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerPage.error.msg.status.column.value.invalid",
								tableValue[0], operation.getMinimumID(), operation.getMaximumID()));
					}

					// Repeats are found by comparing the raw cell text; the first row with a value
					// is accepted and any later row with the same text is rejected.
					if (valueSet.contains(tableValue[0])) {
						throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerPage.error.msg.status.column.value.duplicated",
								tableValue[0]));
					}
					valueSet.add(tableValue[0]);
				}
			}
		});
		
        // Column order matters: the verifier reads the value as tableValue[0], so the value column
        // must stay first.
        table.setColumns(new TableColumn[]{statusValueColumn, statusNameColumn});
        addParameter(table);
	}

	private Fillin createStatusValueFillins() {
		Fillin statusValue = new Fillin();
		statusValue.setLabel(Messages.getString("DatabaseTriggerPage.status.column.table.value.label"));
		return statusValue;
	}

	private Fillin createStatusNameFillins() {
		Fillin statusValue = new Fillin();
		statusValue.setLabel(Messages.getString("DatabaseTriggerPage.status.column.table.status.label"));
		// Only the value column can be edited; the status names stay as seeded.
		statusValue.setEditable(false);
		return statusValue;
	}

	private DataProcessingConnection getConnection() throws Exception {
		// Every caller closes the returned connection in its own finally block.
		return dpcMgr.getConnection(null);
	}

	private Item[] getConnectionResourceItems() throws Exception {
		Item[] resourceNameItems = null;
		DataProcessingConnection conn = null;
		try {
			conn = getConnection();
			GlobalResource[] globalResources = dpcMgr.getGlobalResources();
			String[] resourceNames = DatabaseTriggerWizardUtil.getDBResourceNames(conn, globalResources);
			List<String> nameList = Arrays.asList(resourceNames);
	
			int size = nameList.size();
			// One slot more than the names, so the empty choice sits at index 0; three resource
			// names give four items.
			resourceNameItems = new Item[size + 1];
			resourceNameItems[0] = new Item("");
			for (int i = 0; i < size; i++) {
				resourceNameItems[i + 1] = new Item(nameList.get(i));
			}
		} finally {
			// Runs on failure too, so the connection is released before the exception reaches the
			// constructor.
			if (conn != null) conn.close();
		}

		return resourceNameItems;
	}

	private class ConnectionResourceObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			// The dropdown's items are replaced in place on the page's own watchTable constraint.
			FillinMulti tableNamesConstraint = (FillinMulti) ((SimpleParameter) getParameter("watchTable")).getConstraint();

			// An unset value reads as the empty string, which is treated the same as choosing the
			// blank item.
			String resourceName = parameter.getConfiguration().getValue("connectionResource").toString("");
			// With no resource there is nothing to query, so the table list is cut back to the
			// single blank item.
			if (resourceName.isEmpty()) {
				tableNamesConstraint.setItems(new Item[] { new Item("") });
				return new String[] { "watchTable" };
			}

			try {
				DataProcessingConnection conn = null;
				try {
					conn = getConnection();
		
					String[] tableNames = DatabaseTriggerWizardUtil.getTableNames(conn, resourceName, false);
					int size = tableNames.length;
					// Same layout as the resource list: a blank first item, then the table names
					// in the order returned.
					Item[] tableNameItems = new Item[size + 1];
					tableNameItems[0] = new Item("");
					for (int i = 0; i < size; i++) {
						tableNameItems[i + 1] = new Item(tableNames[i]);
					}
					tableNamesConstraint.setItems(tableNameItems);
				} finally {
					if (conn != null) conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				tableNamesConstraint.setItems(new Item[] { new Item("") });
				throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerPage.error.msg.get.table.list.failure"));
			}

			// The returned name tells the configurator which parameter's choices have changed.
			return new String[] { "watchTable" };
		}
	}

	private class WatchTableObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			FillinMulti statusColumnConstraint = (FillinMulti) ((SimpleParameter) getParameter("statusColumn")).getConstraint();

			// Both the resource and the table are read from the same configuration, so a column
			// list always matches the resource currently chosen.
			String resourceName = parameter.getConfiguration().getValue("connectionResource").toString("");
			if (resourceName.isEmpty()) {
				statusColumnConstraint.setItems(new Item[] { new Item("") });
				return new String[] { "statusColumn" };
			}
			
			String tableName = parameter.getConfiguration().getValue("watchTable").toString("");
			// With a resource but no table chosen, the column list is reset just as when the
			// resource is blank.
			if (tableName.isEmpty()) {
				statusColumnConstraint.setItems(new Item[] { new Item("") });
				return new String[] { "statusColumn" };
			}

			try {
				DataProcessingConnection conn = null;
				try {
					conn = getConnection();
		
					String[] columnNames = DatabaseTriggerWizardUtil.getColumnNames(conn, resourceName, tableName);
					// A table without columns, or a null result, leaves only the blank choice.
					if (columnNames == null || columnNames.length == 0) {
						statusColumnConstraint.setItems(new Item[] { new Item("") });
						// Returning from inside the inner try still runs its finally block, so the
						// connection is closed on this path too.
						return new String[] { "statusColumn" };
					}
					int size = columnNames.length;
					Item[] statusColumnItems = new Item[size + 1];
					statusColumnItems[0] = new Item("");
					for (int i = 0; i < size; i++) {
						statusColumnItems[i + 1] = new Item(columnNames[i]);
					}
					statusColumnConstraint.setItems(statusColumnItems);
				} finally {
					if (conn != null) conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				statusColumnConstraint.setItems(new Item[] { new Item("") });
				// Unlike the table loader, this reports the exception's own text rather than a
				// localized message.
				throw new InvalidPropertyConfigurationException(e.toString());
			}

			return new String[] { "statusColumn" };
		}
	}

	/**
	 * Stateless; for any checkbox change it only names the hidden checker parameter so its
	 * verifier runs again.
	 */
	private static class WatchEventObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return new String[] { "watchEventChecker" };
		}
	}

	private class WatchEventCheckedVerifier implements Verifier {

		@Override
		public void verify(String value, Configurator configurator) throws Exception {
			// The checkboxes store their state as text; Boolean.parseBoolean gives true only for
			// "true" in any case, and null or other text counts as unchecked.
			String isInsert = ((SimpleParameter) getParameter("watchInsertEvent")).getCurrentValue();
			String isUpdate = ((SimpleParameter) getParameter("watchUpdateEvent")).getCurrentValue();
			String isDelete = ((SimpleParameter) getParameter("watchDeleteEvent")).getCurrentValue();

			// Passes when at least one event is checked; for example insert false, update true and
			// delete false is accepted.
			if (!Boolean.parseBoolean(isInsert) && !Boolean.parseBoolean(isUpdate) && !Boolean.parseBoolean(isDelete)) {
				// Thrown with an empty message.
				throw new InvalidPropertyConfigurationException("");
			}
		}

	}
}
