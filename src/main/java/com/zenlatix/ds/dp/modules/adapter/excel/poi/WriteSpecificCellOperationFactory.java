/*
 * Factory for the "write_specific_cell" operation, supplying its name, configurator, IO contract,
 * metadata and runtime instance. The input schema is derived from the rows of CELL_LIST_TABLE.
 * With FORMAT_FROM_MAPPER on, only the cell names go into a schema that carries formats; with it
 * off, each column gets a name and a cell type. Output is a single file path constraint plus the
 * shared error constraint. createOperation reads FILE_PATH, FORMAT_FROM_MAPPER and
 * NEW_SHEET_POSITION and builds the cell entries with WriteSpecificCellEntry.create.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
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

public class WriteSpecificCellOperationFactory extends PutDataOperationFactory {

    public static final String OPERATION_NAME = "write_specific_cell";
    static final String OPERATION_NAME_FOR_LICENSE = "put_specific_cell_data";

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        return new WriteSpecificCellOperationConfigurator(conf, context);
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        
        io.addInput(getInput(conf));
        io.addOutput(getOutput());
        // Adds the common error constraint beside the input and output declared above.
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Starts from the superclass metadata, then sets the base name and label and turns off
        // schema editing and PSP support.
        OperationMetaData metaData = super.getOperationMetaData(context);     
        metaData.setBaseName(OPERATION_NAME);
        metaData.setLabel(Messages.getString("WriteSpecificCellOperationFactory.operation.label")); //$NON-NLS-1$
        metaData.setEditSchemaSupported(false);
        metaData.setPSPSupported(false);
        return metaData;
    }

    
    private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
        Configuration.Table table = conf.getTable("CELL_LIST_TABLE");
        // The same FORMAT_FROM_MAPPER flag selects the format-carrying iterator in
        // WriteSpecificCellOperation, so the declared schema follows the parsing mode used at run
        // time.
        return conf.getValue("FORMAT_FROM_MAPPER").toBoolean() ? getInputWithFormat(table) : getInput(table);
    }
    
    /**
     * Builds one schema column per table row in row order; for example, row 0 named ANAME with
     * type String becomes column 0 typed by DSCellTypes.of("String").
     */
    private static InputValueConstraint[] getInput(Configuration.Table table) {
        List<ConfiguratorUtil.ColumnType> columns = new ArrayList<>();
        int count = table.getRowCount();
        for (int i = 0; i < count; i++) {
            columns.add(new ConfiguratorUtil.ColumnType(
                    table.getValue(i, "CELL_LIST_CELL_NAME").toString(),
                    ExcelPOIAdapterConstants.DSCellTypes.of(table.getValue(i, "CELL_LIST_CELL_TYPE").toString())));
        }
        
        XMLInput mainData = IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ConfiguratorUtil.createInputXMLSchema(columns));
        
        return new InputValueConstraint[] { mainData };
    }
    
    private static OutputValueConstraint[] getOutput() {
        StringOutput outputFilePath = IOConstraint.createFilePathOutputConstraint();
        return new OutputValueConstraint[] { outputFilePath };
    }

    /**
     * Uses only the cell names, because the type column is not passed to the format-carrying
     * schema builder.
     */
    private static InputValueConstraint[] getInputWithFormat(Configuration.Table table) throws Exception {

        List<String> colmnNames = new ArrayList<String>();
        int rowCount = table.getRowCount();
        
        for (int i = 0; i < rowCount; i++) {
            colmnNames.add(table.getValue(i, "CELL_LIST_CELL_NAME").toString());
        }
        
        XMLInput mainData = IOConstraint.createXmlInputConstraint();
        mainData.setSchema(ConfiguratorUtil.createInputXMLSchemaWithFormat(colmnNames));
        
        return new InputValueConstraint[] { mainData };
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        
        String filePath = conf.getValue("FILE_PATH").toString();
        boolean useFormatFromData = conf.getValue("FORMAT_FROM_MAPPER").toBoolean();
        // The new sheet position is stored as text and mapped to the enum through
        // SheetPosition.of.
        ExcelPOIAdapterConstants.SheetPosition sheetPosition = ExcelPOIAdapterConstants.SheetPosition.of(conf.getValue("NEW_SHEET_POSITION").toString());
       
        return new WriteSpecificCellOperation(
                filePath,
                context,
                WriteSpecificCellEntry.create(conf, context),
                useFormatFromData,
                sheetPosition);
    }
}
