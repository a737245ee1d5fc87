/*
 * Factory for the "write_sheet" operation that supplies its configurator, input/output
 * description, metadata and runtime operation. The input is a single XML input whose schema comes
 * from the COLUMN_LIST_TABLE rows marked as targets. When FORMAT_FROM_MAPPER is set, only column
 * names go into the schema; otherwise each name is paired with its cell type. The outputs are a
 * count and a file path, plus the error constraint. createOperation passes the FILE_PATH value and
 * a WriteSheetConfig built from the same configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

import java.util.ArrayList;
import java.util.List;

public class WriteSheetOperationFactory extends PutDataOperationFactory {

    public static final String OPERATION_NAME = "write_sheet";

    static final String OPERATION_NAME_FOR_LICENSE = "put_data";

    /*
     * (非 Javadoc)
     *
     * @see
     * com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator
     * (com.zenlatix.ds.dp.spi.OperationConfiguration,
     * com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context) throws Exception {
        return new WriteSheetOperationConfigurator(conf, context);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix
     * .ds.dp.spi.OperationConfiguration,
     * com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
            throws Exception {

        // Inputs and outputs are added first, and then the error constraint is added to the same
        // io object.
        OperationIO io = new OperationIO();

        io.addInput(getInput(conf));

        io.addOutput(getOutput());

        IOConstraint.addErrorConstraint(io);

        return io;

    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        // Starts from the superclass metadata and overrides base name and label. It also turns
        // schema editing off and input PSP support on.
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setBaseName(OPERATION_NAME);
        metaData.setLabel(Messages.getString("WriteSheetOperationFactory.operation.label"));
        metaData.setEditSchemaSupported(false);
        metaData.setInputPSPSupported(true);
        return metaData;
    }

    /**
     * Returned in a fixed order: the count output first, then the file path output.
     */
    private static OutputValueConstraint[] getOutput() {
        IntegerOutput outputCount = IOConstraint.createCountOutputConstraint();
        StringOutput outputFilePath = IOConstraint.createFilePathOutputConstraint();

        return new OutputValueConstraint[] { outputCount, outputFilePath };
    }

    /**
     * The FORMAT_FROM_MAPPER flag selects the schema builder. Both builders filter the same table
     * rows by COLUMN_LIST_IS_TARGET.
     */
    private InputValueConstraint[] getInput(OperationConfiguration conf)
            throws Exception {
        Configuration.Table table = conf.getTable("COLUMN_LIST_TABLE");
        boolean mapFormat = conf.getValue("FORMAT_FROM_MAPPER").toBoolean();

        return mapFormat ? getInputWithFormat(table) : getInput(table);
    }

    /**
     * Rows whose target flag is false are skipped. Example: rows (A, target, type T) and (B, not
     * target) give a schema with column A of type T only. Each type string is converted with
     * DSCellTypes.of, so the string must be one that method accepts. With zero rows or no target
     * rows, the schema is built from an empty list.
     */
    private InputValueConstraint[] getInput(Configuration.Table table) throws Exception {

        List<ConfiguratorUtil.ColumnType> columns = new ArrayList<>();

        int count = table.getRowCount();
        for (int i = 0; i < count; i++) {
            if (table.getValue(i, "COLUMN_LIST_IS_TARGET").toBoolean()) {
                columns.add(new ConfiguratorUtil.ColumnType(
                        table.getValue(i, "COLUMN_LIST_TABLE_COLUMN_NAME").toString(),
                        ExcelPOIAdapterConstants.DSCellTypes.of(table.getValue(i, "COLUMN_LIST_TABLE_COLUMN_TYPE")
                                .toString())));
            }
        }

        XMLInput mainData = IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ConfiguratorUtil.createInputXMLSchema(columns));

        return new InputValueConstraint[] { mainData };
    }

    /**
     * Applies the same target filter but keeps only column names, passing the schema builder no
     * cell types.
     */
    private InputValueConstraint[] getInputWithFormat(Configuration.Table table)
            throws Exception {
        List<String> columnNames = new ArrayList<>();
        int count = table.getRowCount();
        for (int i = 0; i < count; i++) {
            if (table.getValue(i, "COLUMN_LIST_IS_TARGET").toBoolean()) {
                columnNames.add(table.getValue(i, "COLUMN_LIST_TABLE_COLUMN_NAME").toString());
            }
        }
        XMLInput mainData = IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ConfiguratorUtil.createInputXMLSchemaWithFormat(columnNames));

        return new InputValueConstraint[] { mainData };
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix
     * .ds.dp.spi.OperationConfiguration,
     * com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context)
            throws Exception {
        // FILE_PATH is read separately from the config object and handed to the operation together
        // with it.
        String filePath = conf.getValue("FILE_PATH").toString();
        return new WriteSheetOperation(filePath, context, createOperationConfig(conf));
    }

    /**
     * Protected, so a subclass can override this to supply its own WriteSheetConfig built from the
     * configuration.
     */
    protected WriteSheetConfig createOperationConfig(OperationConfiguration conf)
            throws InvalidPropertyConfigurationException {
        return new WriteSheetConfig(conf);
    }

}
