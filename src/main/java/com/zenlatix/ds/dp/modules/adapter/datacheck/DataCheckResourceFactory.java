/*
 * Plugs the data check resource into the framework: it creates DataCheckResource instances, builds
 * a configurator that carries the resource-level condition table, and describes the resource as
 * non-pooled under the name "data_check".
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * データチェックリソースファクトリークラスです。
 */
public class DataCheckResourceFactory implements ResourceFactory {

    /** リソース名 */
    public static final String RESOURCE_NAME = "data_check";

    /*
     * リソースの生成を行います。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#createResource(
     * com.zenlatix.ds.dp.spi.ResourceConfiguration, com.zenlatix.ds.dp.spi.ResourceContext)
     */
    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        return new DataCheckResource(conf, context);
    }

    /*
     * ResourceConfiguratorを生成します。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#createResourceConfigurator(
     * com.zenlatix.ds.dp.spi.ResourceConfiguration, com.zenlatix.ds.dp.spi.ResourceContext)
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        // The condition table is added to the configurator before it is returned, so callers
        // receive it already set up.
        ConfiguratorUtil.addResourceConditionTable(configurator);
        return configurator;
    }

    /*
     * ResourceMetaDataを生成します。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceMetaData(com.zenlatix.ds.dp.spi.ResourceContext)
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        // Pooling is turned off twice: setPoolSupported(false) here and setPoolDisabled(true) a
        // few lines below.
        meta.setPoolSupported(false);
        // The label and description come from the message resources, not from literal strings.
        meta.setLabel(Messages.getString("DataCheckResourceFactory.resource.label"));
        meta.setDescription(Messages.getString("DataCheckResourceFactory.resource.desc"));
        meta.setPoolDisabled(true);
        return meta;
    }

    /*
     * リソース名を取得します。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceName()
     */
    public String getResourceName() {
        // This returns the public constant, so the name reported here always matches
        // RESOURCE_NAME.
        return RESOURCE_NAME;
    }

}
