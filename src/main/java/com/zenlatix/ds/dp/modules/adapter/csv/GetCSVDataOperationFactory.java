/*
 * Sets up the CSV read operation: its metadata, the configurator that lays out its parameters,
 * action handlers and observers, the description of its outputs, and the operation itself. One
 * static CSVGetOperationConfigurationKeys instance is shared by the configurator factory, the
 * output schema builder and the created operation. Because of that, values stored under a key are
 * read back under the same key. The injected CSVAdapterProperties decides whether the
 * reload-column-names-from-DB action is offered. The MigrationManager from the context decides
 * whether compatibility constraints are added at the end.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVGetOperationConfigurationKeys;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVGetOperationConfiguratorFactory;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * CSV読み込み用オペレーションファクトリです。
 * 
 * 
 */
public class GetCSVDataOperationFactory extends GetDataOperationFactory {
    /**
     * Static, so every factory instance and every operation it creates use the same key set;
     * parameters, handlers, observers and the output schema only line up because they all look up
     * values through this one object.
     */
    private static final CSVGetOperationConfigurationKeys configurationKeys = new CSVGetOperationConfigurationKeys();
    /**
     * Read only while building the configurator, where its flag is checked twice: once for the DB
     * reload action parameter and once for its handler.
     */
    private final CSVAdapterProperties csvAdapterProperties;

    public GetCSVDataOperationFactory(CSVAdapterProperties csvAdapterProperties) {
        this.csvAdapterProperties = csvAdapterProperties;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Starts from the superclass metadata and overrides only the label, the base name, schema
        // editing (turned off) and progressive mode support (turned on).
        OperationMetaData metaData = super.getOperationMetaData(context);
        // データストア名
        metaData.setLabel(Messages.getString("read.operation.label"));
        // オペレーションのベースネーム
        metaData.setBaseName("csv_read");
        // edit_schema編集可否
        metaData.setEditSchemaSupported(false);
        /*
         * プログレッシブモード機能対応
         */
        metaData.setPSPSupported(true);
        return metaData;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
        throws Exception {
        // Parameters are registered first, then the read and parallel groups, then action handlers
        // and observers under the same keys, and finally updateConstraints and
        // initVisibleActionParam. The refresh-schema handler gets the start line number from the
        // configuration through toInt with 1 passed as the default.
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        CSVGetOperationConfiguratorFactory factory =
            new CSVGetOperationConfiguratorFactory(context, configurationKeys);
        // The read operation does not make the delimiter mode parameter mandatory.
        factory.setDelimiterModeRequired(false);

        // addParameterGroup
        configurator.addSimpleParameter(factory.createFilePathParameter(context));

        configurator.addActionParameter(factory.createPreviewerParameter());

        configurator.addSimpleParameter(factory.createDelimiterModeParameter());
        configurator.addSimpleParameter(factory.createDelimiterListParameter());
        configurator.addSimpleParameter(factory.createDelimiterDirectParameter());
        configurator.addSimpleParameter(factory.createDelimiterCharsetParameter());

        configurator.addTableParameter(factory.createColumnsTableParameter());

        configurator.addActionParameter(factory.createRefreshSchemaActionParameter());
        configurator.addActionParameter(factory.createColumnNameReloadFromCSVActionParameter());
        if (csvAdapterProperties.isColumnsLoadFromDBEnabled()) {
            configurator.addActionParameter(factory.createColumnNameReloadFromDBActionParameter());
        }
        configurator.addActionParameter(factory.createColumnNumberReloadActionParameter());

        // Parameters added below with getReadGroupKey go into this group: the charset, the start
        // line number and the skip-first-line flag.
        configurator.addGroup(
            new ParameterGroup(configurationKeys.getReadGroupKey(), Messages.getString("group.read.label")));

        configurator
            .addSimpleParameter(configurationKeys.getReadGroupKey(), factory.createCharsetParameter());
        configurator.addSimpleParameter(configurationKeys.getReadGroupKey(),
            factory.createStartLineNumberParameter());
        configurator.addSimpleParameter(configurationKeys.getReadGroupKey(), factory.createSkipFirstLineParameter());

        // Only the parallel setting parameter is placed in this second group.
        configurator.addGroup(
            new ParameterGroup(configurationKeys.getParallelGroupKey(), Messages.getString("group.parallel.label")));

        configurator.addSimpleParameter(configurationKeys.getParallelGroupKey(),
            factory.createParallelSettingParameter());

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // addActionHandler
        configurator.setActionHandler(configurationKeys.getRefreshSchemaKey(),
            factory.createRefreshSchemaActionHandler(
                (ctx) -> ctx.getConfiguration().getValue(configurationKeys.getStartLineNumberKey()).toInt(1)));
        configurator.setActionHandler(configurationKeys.getColumnNameReloaderKey(),
            factory.createColumnNameReloadFromCSVActionHandler());
        // Guarded by the same flag as the action parameter, so the DB reload action and its
        // handler are either both present or both absent.
        if (csvAdapterProperties.isColumnsLoadFromDBEnabled()) {
            configurator.setActionHandler(configurationKeys.getColumnNameReloaderFromDBKey(),
                factory.createColumnNameReloadFromDBActionHandler());
        }
        configurator.setActionHandler(configurationKeys.getColumnNumberReloaderKey(),
            factory.createColumnNumberReloader());
        configurator
            .setActionHandler(configurationKeys.getPreviewerKey(), factory.createPreviewerActionHandler());

        // observe
        configurator.setObserver(configurationKeys.getFilePathKey(), factory.createFilePathChangeObserver());
        configurator.setObserver(configurationKeys.getCharsetKey(), factory.createCharsetObserver());
        configurator.setObserver(configurationKeys.getDelimiterModeKey(),
            factory.createDelimiterModeObserver());
        configurator.setObserver(configurationKeys.getDelimiterDirectKey(),
            factory.createDelimiterDirectChangeObserver());
        configurator.setObserver(configurationKeys.getDelimiterCharsetKey(),
            factory.createDelimiterCharsetChangeObserver());
        configurator.setObserver(configurationKeys.getStartLineNumberKey(),
            factory.createStartLineNumberChangeObserver());

        // Runs after every parameter, handler and observer is registered, so constraints and
        // initial action visibility are computed against the complete configurator.
        factory.updateConstraints(configurator);
        factory.initVisibleActionParam(configurator);

        // Compatibility constraints are added only when the migration kit is installed, and only
        // after the normal setup is finished.
        MigrationManager migrationManager = context.getProxy(MigrationManager.class);
        if (migrationManager.isMigrationKitInstalled()) {
            CSVCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
        }

        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // One group of outputs holding the XML data, the record count and the file path, with the
        // error constraint added after it.
        io.addOutput(getOutput(conf));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    private static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        StringOutput filePath = IOConstraint.createFilePathOutputConstraint();
        // In compatibility mode the XML output is left without a schema. Otherwise the schema is
        // built from the column names in the configured format, found through the shared keys.
        if (!CompatibilityUtil.isCompatibility(conf)) {
            output.setSchema(CSVCommonUtil
                .createXMLSchema(CSVCommonUtil.getFormatColumnNames(conf, configurationKeys)));
        }
        // The element order fixes the output order: XML first, then count, then file path.
        return new OutputValueConstraint[] { output, count, filePath };
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // Passes the shared keys so the operation reads the same configuration values the
        // configurator stored.
        return new GetCSVDataOperation(conf, context, configurationKeys);
    }

}
