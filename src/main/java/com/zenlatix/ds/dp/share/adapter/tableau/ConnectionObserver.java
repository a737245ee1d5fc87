/*
 * Observes the connection parameter. On each change it reloads the project choices and returns the
 * parameter keys the configurator should refresh, optionally letting a caller-supplied Updater
 * refresh more parameters and add their keys.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

// refreshes the project list (and optionally further parameters) when the connection parameter changes
class ConnectionObserver implements ParameterObserver {

    /**
     * This is null when built with the no-argument constructor, and then only PROJECT is reported.
     */
    private final Updater additionalUpdater;

    ConnectionObserver() {
        this(null);
    }

    ConnectionObserver(Updater updater) {
        this.additionalUpdater = updater;
    }

    @Override
    public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
        OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
        OperationFactoryUtil.updateProjectList(operationConfigurator);
        if (this.additionalUpdater == null) {
            return new String[]{"PROJECT"};
        }
        // The updater runs after the project list has been reloaded. Its keys come first and
        // PROJECT is appended last, so {"DATASOURCE"} becomes {"DATASOURCE", "PROJECT"}.
        String[] keys = this.additionalUpdater.update(operationConfigurator);
        List<String> result = Arrays.stream(keys).collect(Collectors.toList());
        result.add("PROJECT");
        return result.toArray(new String[0]);
    }

    @FunctionalInterface
    interface Updater {
        String[] update(OperationConfigurator configurator) throws Exception;
    }
}
