/*
 * Registers the operation under the name "data_check" and builds what the framework needs around
 * it. That covers metadata, a configurator whose parameter groups depend on two boolean switches
 * in the current configuration, the input and output constraints, and the DataCheckOperation
 * instance itself. The operation receives the same configuration and context.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * データチェックオペレーションファクトリークラスです。
 */
public class DataCheckOperationFactory implements OperationFactory {

    /** オペレーション名 */
    static final String OPERATION_NAME = "data_check";

    /*
     * オペレーション名の取得
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.AdapterFactory#getOperationName()
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /*
     * オペレーションメタデータの取得
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.AdapterFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Schema editing is enabled and the PSP flag is turned off for this operation.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("DataCheckOperationFactory.operation.label"));
        meta.setDescription(Messages.getString("DataCheckOperationFactory.operation.desc"));
        meta.setEditSchemaSupported(true);
        meta.setPSPSupported(false);
        return meta;
    }

    /*
     * OperationConfiguratorの生成
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(
     * com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // Both switches are read before any group is added, because each helper call below shapes
        // its group from one of these flags.
        boolean useResource = conf.getValue(ParameterKeys.SWITCH_USE_RESOURCE).toBoolean();
        boolean useColumnEvalType = conf.getValue(ParameterKeys.SWITCH_COLUMN_EVALUATION_TYPE).toBoolean();

        ConfiguratorUtil.addRequiredGroup(configurator, useResource);
        ConfiguratorUtil.addEvaluationTypeGroup(configurator, useColumnEvalType);
        // Added for every configuration regardless of the two switches.
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        return configurator;
    }

    /*
     * 入出力値制約を生成します。
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(
     * com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // Input and output constraints both come from ConfiguratorUtil, so this factory holds no
        // constraint logic of its own.
        ConfiguratorUtil.addInputValueConstraint(io);
        ConfiguratorUtil.addOutputValueConstraint(io);
        return io;
    }

    /*
     * オペレーションの生成
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.AdapterFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // A new operation is built on each call; it keeps conf and context but does no work until
        // execute.
        return new DataCheckOperation(conf, context);
    }


}
