/*
 * Builds, in its constructor, the parameter set for an operation that writes to specific cells of
 * a spreadsheet, using factories from ConfiguratorUtil.Properties. Parameters are registered in a
 * fixed order, and observers and action handlers are bound by each parameter's key after that
 * parameter has been added.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

class WriteSpecificCellOperationConfigurator extends OperationConfigurator {

    WriteSpecificCellOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        super(conf, context);
        
        // Fetched once so that the file-path observer and the sheet-names action share the same
        // FileManager proxy.
        FileManager fm = context.getProxy(FileManager.class);
        
        // file
        SimpleParameter filePathParam = ConfiguratorUtil.Properties.createFilePathParam();
        addSimpleParameter(filePathParam);
        setObserver(filePathParam.getKey(), ConfiguratorUtil.Properties.getFileObserver(this, fm));
        
        // cache
        addSimpleParameter(ConfiguratorUtil.Properties.createCacheParam());
        
        // Select Sheet
        ActionParameter param = ConfiguratorUtil.Properties.createGetSheetNamesActionParam(conf, fm);
        addActionParameter(param);
        // The handler is the variant for specific-cell operations and is built from the context,
        // while its parameter is built from the configuration and file manager.
        setActionHandler(param.getKey(), ConfiguratorUtil.Properties.getSheetNamesActionForSpecific(context));
        
        // cell information list
        addTableParameter(ConfiguratorUtil.Properties.createCellConfigParam(conf, ConfiguratorUtil.Properties.TableType.IOType.WRITE));
        
        // map format
        addSimpleParameter(ConfiguratorUtil.Properties.createMapFormatCheckBoxParam());
        
        // map specific
        addSimpleParameter(ConfiguratorUtil.Properties.createSpecificCellsTableParamCheckParam(ConfiguratorUtil.Properties.TableType.IOType.WRITE));
        
        // new sheet position
        ParameterGroup group = ConfiguratorUtil.Properties.createWriteSettingGroup();
        // The group is added before the new-sheets-position parameter, which is registered under
        // this group's key rather than at top level.
        addGroup(group);
        
        addSimpleParameter(group.getKey(), ConfiguratorUtil.Properties.createNewSheetsPositionParam());
    }
}
