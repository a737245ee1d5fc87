/*
 * Describes and fills the tabular main data of a delete operation. Input columns mirror the schema
 * definition, and output columns repeat them and append a status code, message and error type for
 * each result. The package-private constructor only computes columns, which is enough for the XML
 * schema methods. The public constructor also creates the table builder from the context.
 * getResult, setProducerThreadException, startConstruction, endConstruction and row all forward to
 * that builder, so they fail on an instance made by the schema-only constructor, where builder
 * stays null.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DeleteMainDataBuilder implements MainDataBuilder<DeleteResults.DeleteResult> {

    private final List<ColumnInfo> inputColumns;
    private final List<ColumnInfo> outputColumns;
    private TableDataBuilder builder;
    private int[] columnTypes;

    public DeleteMainDataBuilder(DynamicsCrmContext context) throws Exception {
        this(context.getSchemaDefinition());
        // Types come from outputColumns, so the table builder expects every row to hold the key
        // columns plus the three result columns.
        columnTypes = outputColumns.stream().mapToInt(ColumnInfo::getType).toArray();
        final boolean largeData = context.isLargeData();
        builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
    }

    /**
     * Each schema property becomes one column with its table data type. For example, a
     * two-property schema gives two input columns and five output columns.
     */
    DeleteMainDataBuilder(List<SchemaProperty> schemaDefinition) {
        inputColumns = schemaDefinition.stream()
                .map(sd -> new ColumnInfo(sd.getName(), sd.getTableDataType()))
                .collect(Collectors.toList());
        outputColumns = new ArrayList<>(inputColumns);
        // Appended after the key columns, in the same order that row writes the result values.
        outputColumns.add(new ColumnInfo("status_code", 2));
        outputColumns.add(new ColumnInfo("message", 9));
        outputColumns.add(new ColumnInfo("error_type", 9));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getResult() throws Exception {
        return builder.getResult();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProducerThreadException(Throwable t) {
        builder.setProducerThreadException(t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startConstruction() throws Exception {
        builder.startConstruction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endConstruction() throws Exception {
        builder.endConstruction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void row(DeleteResults.DeleteResult result) throws Exception {
        builder.startRow();
        // The row lines up with columnTypes only when keys has one entry per schema property, in
        // schema order.
        for (Object key : result.getKeys()) {
            builder.column(key);
        }
        // Null values for status code or error type are still written as columns, keeping the row
        // width constant.
        builder.column(result.getStatusCode());
        builder.column(result.getMessage());
        builder.column(result.getErrorType());
        builder.endRow();
    }

    /**
     * The input schema holds only the key columns, with no result columns.
     */
    XMLInput buildInputMainData() {
        TableSchemaGenerator gen = new TableSchemaGenerator();
        for (ColumnInfo c : inputColumns) {
            gen.addColumn(c.getName(), c.getType());
        }
        XMLInput mainData = IOConstraint.createXmlInputConstraint();
        mainData.setSchema(gen.generateXMLSchema());
        return mainData;
    }

    XMLOutput buildOutputMainData() {
        TableSchemaGenerator gen = new TableSchemaGenerator();
        for (ColumnInfo c : outputColumns) {
            gen.addColumn(c.getName(), c.getType());
        }
        XMLOutput mainData = IOConstraint.createXmlOutputConstraint();
        mainData.setSchema(gen.generateXMLSchema());
        return mainData;
    }

    /**
     * Immutable pair of column name and table data type.
     */
    private static final class ColumnInfo {
        private final String name;
        private final int type;

        ColumnInfo(String name, int type) {
            this.name = name;
            this.type = type;
        }

        String getName() {
            return name;
        }

        int getType() {
            return type;
        }
    }

}
