/*
 * Base for the adapter's operation factories. It fills the metadata from the label, base name and
 * description that a subclass supplies. It builds a configurator whose first parameter is the
 * Inicio server resource, limited by the pattern given at construction, and then lets the subclass
 * add its own parameters.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * Xuras Inicio アダプタのオペレーションファクトリの基底クラスです。
 * 接続先の Inicio サーバリソースを選ぶパラメータを先頭に置き、残りをサブクラスに任せます。
 */
public abstract class XurasInicioAdapterOperationFactory implements OperationFactory {

    /**
     * Passed to createInicioResourceParameter each time a configurator is built; it is fixed per
     * instance.
     */
    private final String connectionResourceNameRegex;

    protected XurasInicioAdapterOperationFactory(final String connectionResourceNameRegex) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    /** アイコンとグループ名です。 */
    protected abstract String getBaseName();

    protected abstract String getDescription();

    protected abstract String getLabelName();

    /** リソース以外のパラメータを設定します。 */
    protected abstract void setupParameters(OperationConfigurator configurator, OperationConfiguration conf,
        OperationContext context) throws Exception;

    public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
        final OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(getLabelName());
        metaData.setBaseName(getBaseName());
        metaData.setDescription(getDescription());
        return metaData;
    }

    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf,
        final OperationContext context) throws Exception {
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // The resource parameter is added before the hook runs, so any parameters a subclass adds
        // come after it.
        configurator.addResourceParameter(XurasInicioResourceFactory.createInicioResourceParameter(connectionResourceNameRegex));
        // The subclass hook gets the same conf and context, and any exception it throws propagates
        // out of this method.
        setupParameters(configurator, conf, context);
        return configurator;
    }
}
