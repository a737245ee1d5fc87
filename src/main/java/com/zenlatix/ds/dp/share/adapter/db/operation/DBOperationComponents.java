/*
 * Builds the configuration parameters that several database operations share, each as a labelled
 * constraint wrapped under a key, with labels taken from Messages. The keys are either constants
 * here or constants of DBOperationFactory, and operations read the values back under the same
 * keys. The table browser also registers an action handler on the configurator it is given. When
 * pressed, that handler looks up the connection resource, fetches the matching table names and
 * returns them in a dialog. The class holds no state besides its key constants.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters the database operations share: table name and its quoting, the table browser,
 * the column schema table, a data file path and a field separator.
 */
public final class DBOperationComponents {

	/**
	 * Names under which these parameters store their values; readers use the same constants, as
	 * the loader operation does when it reads the separator under KEY_DIVIDE.
	 */
	public static final String KEY_TABLE_BROWSER = "TABLE_BROWSER";
	public static final String KEY_SCHEMA = "SCHEMA";
	public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
	public static final String KEY_COLUMN_TYPE = "COLUMN_TYPE";
	public static final String KEY_FILE_PATH = "FILE_PATH";
	public static final String KEY_DIVIDE = "DIVIDE";

	private DBOperationComponents() {
	}

	/**
	 * Uses DBOperationFactory's key, so anything reading KEY_TABLE_NAME finds this value. Unlike
	 * addTableNameParameters, it is a plain Fillin and is returned rather than added to a
	 * configurator.
	 */
	public static SimpleParameter createTableNamesParameter() {
		Fillin table = new Fillin();
		table.setLabel(Messages.getString("DBOperationFactory.table"));
		table.setRequired(true);
		return new SimpleParameter(DBOperationFactory.KEY_TABLE_NAME, table);
	}

	public static SimpleParameter createTableNameEscapeParameter() {
		// Quoting starts switched on; the initial value is kept as the string "true", in the same
		// form addTableNameParameters produces with String.valueOf.
		CheckBox escape = new CheckBox(true);
		escape.setLabel(Messages.getString("DBOperationFactory.table.escape"));
		escape.setInitialValue("true");
		return new SimpleParameter(DBOperationFactory.KEY_TABLE_NAME_ESCAPE, escape);
	}

	public static SimpleParameter createFilePathParameter() {
		Fillin path = new Fillin();
		path.setLabel(Messages.getString("DBOperationComponents.file"));
		path.setRequired(true);
		return new SimpleParameter(KEY_FILE_PATH, path);
	}

	/**
	 * Not required; it starts as a comma, and a reader such as getDivide falls back to "" when it
	 * has no value.
	 */
	public static SimpleParameter createDivideParameter() {
		Fillin divide = new Fillin();
		divide.setLabel(Messages.getString("DBOperationComponents.divide"));
		divide.setInitialValue(",");
		return new SimpleParameter(KEY_DIVIDE, divide);
	}

	/**
	 * The columns of the table: name and native type, one row each.
	 */
	public static TableParameter createSchemaTable(boolean editable, boolean checkAll) {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("DBOperationComponents.schema"));
		constraint.setDisplayEditButtons(editable);
		TableParameter schema = new TableParameter(KEY_SCHEMA, constraint);
		Fillin name = new Fillin();
		name.setLabel(Messages.getString("DBOperationComponents.schema.name"));
		// checkAll goes to the name column only; the type column below uses the constructor
		// without it.
		schema.addColumn(new TableColumn(KEY_COLUMN_NAME, name, checkAll));
		Fillin type = new Fillin();
		type.setLabel(Messages.getString("DBOperationComponents.schema.type"));
		schema.addColumn(new TableColumn(KEY_COLUMN_TYPE, type));
		return schema;
	}

	/**
	 * The table browser button: it lists the tables of the connection (at most the resource's
	 * table limit) whose names contain the text given; forWrite tells that the operation writes.
	 */
	public static ActionParameter createTableBrowser(OperationConfigurator configurator, boolean forWrite) {
		ActionConstraint browser = new ActionConstraint();
		browser.setLabel(Messages.getString("DBOperationComponents.browser"));
		// The handler is registered under the same key as the ActionParameter returned below,
		// which ties the button to it. It runs only when pressed, so it reads the configuration as
		// it is at that moment.
		configurator.setActionHandler(KEY_TABLE_BROWSER, (arg, parameter, c) -> {
			OperationConfigurator oc = (OperationConfigurator) c;
			// Cast to DBResourceImpl because its configuration, factory and raw connection are all
			// used below.
			DBResourceImpl resource = (DBResourceImpl) DBOperationFactory.getResource(oc.getConfiguration(), oc.getContext());
			// The limit is -1 when TABLE_LIMIT has no value.
			int limit = resource.getConfiguration().getValue("TABLE_LIMIT").toInt(-1);
			List<String> names = new ArrayList<String>();
			// A null argument is passed on as a null filter; otherwise the argument's string form
			// is the text that table names are matched against.
			for (DBTableName name : resource.getFactory().getGetTableNamesAction().run(resource.getConnection().getRawConnection(),
					resource, resource.getConfiguration(), arg == null ? null : arg.toString(), limit)) {
				names.add(name.toString());
			}
			// Uses the same 0 that the select test uses for its success dialog.
			DialogResponse dialog = new DialogResponse(0);
			dialog.setTitle(Messages.getString("DBOperationComponents.browser"));
			// Names go one per line, so ["A", "B"] shows as "A\nB"; no tables gives an empty
			// message.
			dialog.setMessage(String.join("\n", names));
			ParameterActionResponse response = new ParameterActionResponse();
			response.setActionResponse(dialog);
			return response;
		});
		return new ActionParameter(KEY_TABLE_BROWSER, browser);
	}

	/**
	 * The table viewer button (VIEWER), showing the first rows of the current table; disabled until
	 * the tables of the connection are known.
	 */
	public static ActionParameter createTableViewer(String currentTableName) {
		TablePreviewerConstraint viewer = new TablePreviewerConstraint();
		viewer.setLabel(Messages.getString("DBOperationComponents.viewer"));
		viewer.setCurrentTableName(currentTableName);
		// Starts disabled; "VIEWER" is a literal key rather than one of the constants above.
		viewer.setEnabled(false);
		return new ActionParameter("VIEWER", viewer);
	}
}
