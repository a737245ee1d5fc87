/*
 * Registers the "get_error_info" operation and declares its outputs. These are a table whose
 * schema has one column per name in ERROR_INFO_SCHEMA, plus an integer count. The operation it
 * creates copies the table DataCheckOperation stored in the context.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * エラー情報取得オペレーションファクトリークラスです。
 */
public class GetErrorInfoOperationFactory implements OperationFactory {

    /** オペレーション名 */
    static final String OPERATION_NAME = "get_error_info";

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("GetErrorInfoOperationFactory.operation.label"));
        meta.setDescription(Messages.getString("GetErrorInfoOperationFactory.operation.desc"));
        // Schema editing is turned off here, while DataCheckOperationFactory turns it on; this
        // operation's output schema is built only from ERROR_INFO_SCHEMA.
        meta.setEditSchemaSupported(false);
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

        // Only the table data parameter is offered; there are no check settings to configure.
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        return configurator;
    }

    @SuppressWarnings("deprecation")
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        // 出力値制約を生成
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // Columns are declared in ERROR_INFO_SCHEMA order: row_number, column_number, value,
        // check_result_message. The operation copies each stored row's columns in their own order,
        // so the two orders must agree.
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        for (String key : IOConstraintKeys.ERROR_INFO_SCHEMA) {
            schemaGenerator.addStringColumn(key);
        }
        output.setSchema(schemaGenerator.generateXMLSchema());

        // 件数
        IntegerOutput count = IOConstraint.createCountOutputConstraint();

        // The table and count constraints are registered together in one call, table first.
        io.addOutput(new OutputValueConstraint[]{output, count});

        // エラー制約を追加
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * A new operation is built per call; it holds no state between executions beyond conf and
     * context.
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new GetErrorInfoOperation(conf, context);
    }


}
