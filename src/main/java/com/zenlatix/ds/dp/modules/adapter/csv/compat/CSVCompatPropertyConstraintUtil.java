/*
 * Builds the compatibility tab of the CSV operation settings. Both the read and write variants
 * call addGroup first, which creates the labelled parameter group and adds the compatibility check
 * box; the read variant then adds, in the same group, a schema type choice, a choice of where
 * column names come from, and a one-column table of manual column names. Every parameter is
 * registered under KEY_GROUP_COMPATIBILITY, and labels come from this package's message bundle,
 * apart from the tab name.
 */
package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * Adds the CSV compatibility settings to an operation configurator.
 */
public class CSVCompatPropertyConstraintUtil implements CSVCompatConstants {

    /**
     * Adds the compatibility settings of the read operation.
     *
     * @param configurator the configurator
     */
    public static void addGetCompatConstraints(OperationConfigurator configurator) {
        // The group and check box are added before the read-only settings, so the compatibility
        // switch comes first in the group.
        addGroup(configurator);

        // The item values are the schema type constants, so the stored setting can be compared
        // directly with VALUE_SCHEMA_TYPE_DEFAULT and VALUE_SCHEMA_TYPE_NAMED.
        Multi schemaType = new Multi();
        schemaType.setLabel(Messages.getString("CSVCompatPropertyConstraintUtil.schema.type.label"));
        schemaType.setShortcut("T");
        schemaType.setItems(new Item[] {
            new Item(VALUE_SCHEMA_TYPE_DEFAULT, Messages.getString("CSVCompatPropertyConstraintUtil.schema.type.default")),
            new Item(VALUE_SCHEMA_TYPE_NAMED, Messages.getString("CSVCompatPropertyConstraintUtil.schema.type.named")) });
        // DEFAULT is preselected, giving rows of column elements unless the user picks named
        // elements.
        schemaType.setInitialValue(VALUE_SCHEMA_TYPE_DEFAULT);
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, new SimpleParameter(KEY_SCHEMA_TYPE, schemaType));

        Multi columnNameType = new Multi();
        columnNameType.setLabel(Messages.getString("CSVCompatPropertyConstraintUtil.column.name.type.label"));
        columnNameType.setShortcut("N");
        // Three sources are offered, in the order AUTO, FIRST_LINE, MANUAL; the stored value is
        // the chosen constant.
        columnNameType.setItems(new Item[] {
            new Item(VALUE_COLUMN_NAME_AUTO, Messages.getString("CSVCompatPropertyConstraintUtil.column.name.auto")),
            new Item(VALUE_COLUMN_NAME_FIRST_LINE, Messages.getString("CSVCompatPropertyConstraintUtil.column.name.first.line")),
            new Item(VALUE_COLUMN_NAME_MANUAL, Messages.getString("CSVCompatPropertyConstraintUtil.column.name.manual")) });
        // AUTO is preselected, so column names default to the generated column1, column2 form.
        columnNameType.setInitialValue(VALUE_COLUMN_NAME_AUTO);
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, new SimpleParameter(KEY_COLUMN_NAME_TYPE, columnNameType));

        // The table has a single free-text column; each row supplies one manual column name, in
        // row order.
        TableConstraint tableConstraint = new TableConstraint();
        tableConstraint.setLabel(Messages.getString("CSVCompatPropertyConstraintUtil.manual.column.names.label"));
        TableParameter table = new TableParameter(KEY_MANUAL_COLUMN_NAMES, tableConstraint);
        TableColumn nameColumn = new TableColumn(KEY_MANUAL_COLUMN_NAME, new Fillin());
        nameColumn.getConstraint().setLabel(Messages.getString("CSVCompatPropertyConstraintUtil.manual.column.name.label"));
        table.addColumn(nameColumn);
        // The table is attached to the same compatibility group as the simple parameters.
        configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, table);
    }

    /**
     * Adds the compatibility settings of the write operation.
     *
     * @param configurator the configurator
     */
    public static void addPutCompatConstraints(OperationConfigurator configurator) {
        // The write operation gets only the group and the compatibility check box, with no schema
        // or column name settings.
        addGroup(configurator);
    }

    private static void addGroup(OperationConfigurator configurator) {
        ParameterGroup compat = new ParameterGroup(KEY_GROUP_COMPATIBILITY);
        // The tab label comes from MigrationUtil rather than this package's bundle, so it matches
        // the name defined there.
        compat.setLabel(MigrationUtil.TAB_NAME_COMPATTIBILITY);
        configurator.addGroup(compat);

        // The check box is added with no initial value set here, under KEY_COMPATIBILITY.
        CheckBox compatibility = new CheckBox();
        compatibility.setLabel(Messages.getString("CSVCompatPropertyConstraintUtil.compatibility.label"));
        compatibility.setShortcut("M");
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, new SimpleParameter(KEY_COMPATIBILITY, compatibility));
    }
}
