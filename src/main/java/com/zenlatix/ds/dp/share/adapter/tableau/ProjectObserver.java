/*
 * Observes the project parameter and asks the configurator to refresh DATASOURCE after its choices
 * are reloaded.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

// refreshes the data source list when the project parameter changes
class ProjectObserver implements ParameterObserver {

    /**
     * No checked exception is declared, because updateDatasourceList handles its own failures.
     */
    @Override
    public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
        OperationFactoryUtil.updateDatasourceList((OperationConfigurator) configurator);
        return new String[]{"DATASOURCE"};
    }
}
