/*
 * Publishes the SJIS-to-CP932 conversion under the operation name sjis_to_cp932 and supplies its
 * metadata, configurator, IO contract and operation instances. The forceXmlDataConversion flag
 * fixed at construction is handed unchanged to each operation it creates. That flag decides
 * whether TableData input is converted directly or through XML.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class SJISToCP932OperationFactory
    implements OperationFactory, PropertyKey {
    /**
     * Serves both as the name returned by getOperationName and as the metadata base name.
     */
    private static final String OPERATION_NAME = "sjis_to_cp932";
    /**
     * XMLでのデータ受け渡しを強制する場合はtrueを指定します。
     * <code>true</code>の場合、
     * TableDataとして渡されてきたデータをXML文字列に再構成し、
     * 文字コード変換を行います。
     */
    private final boolean forceXmlDataConversion;

    /**
     * コンストラクタです。
     * @param forceXmlDataConversion XMLでのデータ受け渡しを強制する場合はtrueを指定します。<br>
     * <code>true</code>の場合、
     * TableDataとして渡されてきたデータをXML文字列に再構成し、
     * 文字コード変換を行います。
     */
    SJISToCP932OperationFactory(boolean forceXmlDataConversion) {
        this.forceXmlDataConversion = forceXmlDataConversion;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationMetaData getOperationMetaData(OperationContext context)
        throws Exception {

        // The label is read from the message resources, and the base name reuses the operation
        // name.
        OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(
            Messages.getString(
                "SJISToCP932OperationFactory.SJIS_TO_CP932_LABEL"));
        metaData.setBaseName(OPERATION_NAME);
        return metaData;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(
        OperationConfiguration conf,
        OperationContext context) throws Exception {

        // A plain configurator is returned, because the operation reads no settings of its own.
        return new OperationConfigurator(conf, context);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(
        OperationConfiguration conf,
        OperationContext context) throws Exception {

        // The contract declares one XML input plus XML and count outputs, matching the main_data
        // and count keys in the operation's result map; an error constraint is appended.
        OperationIO io = new OperationIO();
        io.addInput(new InputValueConstraint[] {
            IOConstraint.createXmlInputConstraint()
        });
        io.addOutput(new OutputValueConstraint[] {
            IOConstraint.createXmlOutputConstraint(),
            IOConstraint.createCountOutputConstraint()
        });
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(
        OperationConfiguration conf,
        OperationContext context) throws Exception {
        // A new operation is created on each call, carrying this factory's flag.
        return new SJISToCP932Operation(conf, context, forceXmlDataConversion);
    }
}
