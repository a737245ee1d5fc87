/*
 * Builds the property form for the sheet-writing operation in a fixed order: general parameters
 * first, then the start-condition group, then a write-settings group. Observers tie parameters
 * together. A file path change runs the shared file-and-sheet observer. A column settings table
 * change pushes its columns into the start condition table. Toggling overwrite mode enables or
 * disables the insert and delete-sheet checkboxes. An action parameter reads column types from the
 * sheet, and its handler refills the column table.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * {@link WriteSheetOperation}の設定を行うConfigurator。
 */
class WriteSheetOperationConfigurator extends OperationConfigurator {
    WriteSheetOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        super(conf, context);
        setUpGeneralGroup(conf, context);
        // テーブル開始
        ConfiguratorUtil.Properties.setUpStartConditionGroup(this, conf);
        // 書き込み設定
        setUpWriteSettingsGroup();
    }

    private void setUpGeneralGroup(OperationConfiguration conf, OperationContext context)
            throws Exception {
        // One FileManager from the context proxy is shared by the file path observer and the
        // column-type action, which both need to read the chosen file.
        FileManager fm = context.getProxy(FileManager.class);
        // ファイルパス
        SimpleParameter filePathParam = ConfiguratorUtil.Properties.createFilePathParam();
        addSimpleParameter(filePathParam);
        // The observer is registered under the parameter's key only after the parameter has been
        // added.
        setObserver(filePathParam.getKey(), ConfiguratorUtil.Properties.getFileAndSheetObserver(this, fm));
        // シート名
        ConfiguratorUtil.Properties.setUpSheetNameParam(this, conf, context);
        // テーブル
        TableParameter columnSettingTable = ConfiguratorUtil.Properties.TableType.WRITE_SHEET.createColumnSettingsTable();
        addTableParameter(columnSettingTable);
        // When the column settings table changes, its rows become column items and are set as the
        // column choices of the start condition table. The returned array lists the keys of
        // parameters this observer changed, here only that table.
        setObserver(columnSettingTable.getKey(), (parameter, currentConf) -> {
            Item[] items = ConfiguratorUtil.Properties.toColItems((OperationConfiguration) parameter.getConfiguration());
            // Built from the START condition type plus "CONDITION_TABLE", giving the key that the
            // start condition table is looked up by.
            String startKey = ConfiguratorUtil.Properties.ConditionType.START.getKey("CONDITION_TABLE");
            ConfiguratorUtil.Properties.updateCondTableColumns(startKey, items, currentConf);
            return new String[] { startKey };
        });
        ActionParameter action = ConfiguratorUtil.Properties.createGetColumnTypesActionFromSheetParam(conf, fm);
        addActionParameter(action);
        // The handler comes from the same WRITE_SHEET table type that created the column settings
        // table above.
        setActionHandler(action.getKey(),
                ConfiguratorUtil.Properties.TableType.WRITE_SHEET.getUpdateColumnsActionHandler(context));
        // マップ由来のフォーマット判定
        addSimpleParameter(ConfiguratorUtil.Properties.createMapFormatCheckBoxParam());
    }

    /**
     * Everything here is added under the group's key, in this order: write header, overwrite mode
     * with its two dependent checkboxes, then the position for new sheets.
     */
    private void setUpWriteSettingsGroup() {
        ParameterGroup group = ConfiguratorUtil.Properties.createWriteSettingGroup();
        addGroup(group);
        addSimpleParameter(group.getKey(), ConfiguratorUtil.Properties.createWriteHeaderParam());
        setUpOverwriteParameter(group.getKey(), this);
        addSimpleParameter(group.getKey(), ConfiguratorUtil.Properties.createNewSheetsPositionParam());
    }

    /**
     * Static and given the configurator explicitly, so every call goes through the configurator
     * argument rather than this.
     */
    private static void setUpOverwriteParameter(String groupKey, OperationConfigurator configurator) {
        OverwriteMode overwriteMode = new OverwriteMode(Messages.getString("prop.OVER_WRITE_MODE.label"));
        overwriteMode.setDescription(Messages.getString("prop.OVER_WRITE_MODE.desc"));
        // The parsed initial value is only used below as the default passed to toBoolean when
        // reading the saved OVER_WRITE_MODE value.
        boolean overwriteInitialValue = Boolean.parseBoolean(overwriteMode.getInitialValue());
        SimpleParameter overWriteModeParam = new SimpleParameter(
                "OVER_WRITE_MODE", overwriteMode);
        configurator.addSimpleParameter(groupKey, overWriteModeParam);
        configurator.setObserver(
                overWriteModeParam.getKey(),
                (parameter, targetConfigurator) -> {
                    // The observer looks up INSERT_MODE and DELETE_SHEET by key, which are added
                    // only after this registration, so it relies on both existing when it fires.
                    // Boolean.parseBoolean yields true only for "true" in any letter case; "TRUE"
                    // enables both checkboxes, while "false", "yes" or null disables them.
                    SimpleParameter param = (SimpleParameter) parameter;
                    boolean overwrite = Boolean.parseBoolean(param.getCurrentValue());
                    SimpleParameter appendParam =
                            (SimpleParameter) targetConfigurator.getParameter("INSERT_MODE");
                    SimpleParameter deleteSheetParam =
                            (SimpleParameter) targetConfigurator.getParameter("DELETE_SHEET");
                    appendParam.getConstraint().setEnabled(overwrite);
                    deleteSheetParam.getConstraint().setEnabled(overwrite);
                    return new String[] { "INSERT_MODE", "DELETE_SHEET" };
                });
        CheckBox isAppend = new CheckBox();
        isAppend.setLabel(Messages.getString("prop.INSERT_MODE.label"));
        isAppend.setDescription(Messages.getString("prop.INSERT_MODE.desc"));
        // Indent depth 1 shows the checkbox nested one level under overwrite mode.
        isAppend.setShortcut("A");
        isAppend.setIndentDepth(1);
        isAppend.setInitialValue(Boolean.FALSE.toString());
        // The enabled state at build time follows the saved OVER_WRITE_MODE value, so a reopened
        // form starts the way the observer would leave it. Example: saved "false" gives a disabled
        // insert checkbox.
        isAppend.setEnabled(configurator.getConfiguration()
                .getValue("OVER_WRITE_MODE").toBoolean(overwriteInitialValue));
        SimpleParameter isInsertParam = new SimpleParameter("INSERT_MODE",
                isAppend);
        configurator.addSimpleParameter(groupKey, isInsertParam);
        CheckBox isDeleteSheet = new CheckBox();
        isDeleteSheet.setLabel(Messages.getString("prop.DELETE_SHEET.label"));
        isDeleteSheet.setDescription(Messages.getString("prop.DELETE_SHEET.desc"));
        isDeleteSheet.setShortcut("R");
        isDeleteSheet.setIndentDepth(1);
        isDeleteSheet.setInitialValue(Boolean.FALSE.toString());
        // Same rule as the insert checkbox, so both dependents always start in the same enabled
        // state.
        isDeleteSheet.setEnabled(configurator.getConfiguration()
                .getValue("OVER_WRITE_MODE").toBoolean(overwriteInitialValue));
        SimpleParameter isDeleteParam = new SimpleParameter("DELETE_SHEET",
                isDeleteSheet);
        configurator.addSimpleParameter(groupKey, isDeleteParam);
    }

}
