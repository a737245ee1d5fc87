/*
 * Exposes one module's metadata through a DataProcessingComponentManager obtained from the
 * connection at construction. Module info and the message code definition come from the manager's
 * metadata, fetched once. Resource and operation names are asked of the manager on each call, and
 * per-resource or per-operation info is fetched with the connection each time, with non-PlugIn
 * exceptions wrapped in PlugInException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

class DataProcessingModuleMetaDataImpl implements DataProcessingModuleMetaData {

    private String moduleName;
    private DataProcessingConnectionImpl connection;
    private DataProcessingComponentManager mgr;
    private DataProcessingModuleComponentMetaData meta;
    private final DataProcessingModuleMessageCodeDefinition messageCodeDefinition;

    /**
     * The order is fixed: the manager comes from the connection, its metadata from the manager,
     * and the message code adapter from that metadata. Each Assert stops construction if a step
     * yields null.
     */
    DataProcessingModuleMetaDataImpl(String moduleName, DataProcessingConnectionImpl connection) throws Exception {
        Assert.notNull(connection, "DataProcessingConnectionImpl");
        this.moduleName = moduleName;
        this.connection = connection;
        this.mgr = connection.getDataProcessingComponentManager(moduleName);
        Assert.notNull(mgr, "DataProcessingComponentManager");
        this.meta = mgr.getMetaData();
        Assert.notNull(meta, "ModuleComponentMetaData");
        this.messageCodeDefinition = new DataProcessingModuleMessageCodeDefinitionImpl(meta);
    }

    @Override
    public String getModuleName() throws PlugInException, IOException {
        return moduleName;
    }

    @Override
    public DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException {
        return meta.getInfo();
    }

    @Override
    public String[] getResourceNames() throws PlugInException, IOException {
        return mgr.getResourceNames();
    }

    @Override
    public ResourceInfo getResourceInfo(String resourceName) throws PlugInException, IOException {
        try {
            // This local meta is the resource's own metadata; it shadows the module-level field.
            ResourceMetaData meta = mgr.getResourceMetaData(resourceName, connection);
            return meta.getInfo();
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure from the manager is wrapped so callers see only PlugInException or
            // IOException; getOperationInfo below does the same.
            throw new PlugInException(e);
        }
    }

    @Override
    public String[] getOperationNames() throws PlugInException, IOException {
        return mgr.getOperationNames();
    }

    @Override
    public OperationInfo getOperationInfo(String operationName) throws PlugInException, IOException {
        try {
            OperationMetaData meta = mgr.getOperationMetaData(operationName, connection);
            return meta.getInfo();
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    public DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition() {
        return messageCodeDefinition;
    }

    @Override
    public void close() {
    }

}
