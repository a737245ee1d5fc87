/*
 * Turns PUT results into table rows and declares the matching XML schema. The row method writes
 * the six PutResult columns in a fixed order, the columnTypes array gives one entry per column in
 * that same order, and buildOutputMainData names the same columns. The lifecycle methods pass
 * straight through to the builder, so callers start construction, add rows, end construction and
 * then read getResult.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

public class PutMainDataBuilder implements MainDataBuilder<PutResults.PutResult> {

    /**
     * Positions must line up with the column calls in row and the columns in buildOutputMainData;
     * adding a column means changing all three together.
     */
    private final int[] columnTypes = new int[] {
            /* uri */ 9,
            /* action */ 9,
            /* target */ 9,
            /* status_code */ 2,
            /* message */ 9,
            /* error_type */ 9
    };

    private final TableDataBuilder builder;

    public PutMainDataBuilder(DynamicsCrmContext context) throws Exception {
        boolean largeData = context.isLargeData();
        // The large-data flag from the CRM context decides which table builder the factory
        // returns.
        builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
    }

    @Override
    public void setProducerThreadException(Throwable t) {
        // Forwards an error from the producing thread so the builder can report it when its result
        // is read.
        builder.setProducerThreadException(t);
    }

    @Override
    public Object getResult() throws Exception {
        return builder.getResult();
    }

    @Override
    public void startConstruction() throws Exception {
        builder.startConstruction();
    }

    @Override
    public void endConstruction() throws Exception {
        builder.endConstruction();
    }

    @Override
    public void row(PutResults.PutResult result) throws Exception {
        builder.startRow();
        builder.column(result.getUri());
        builder.column(result.getAction());
        builder.column(result.getTarget());
        // The status code may be null for failures recorded without an HTTP status.
        builder.column(result.getStatusCode());
        builder.column(result.getMessage());
        builder.column(result.getErrorType());
        builder.endRow();
    }

    static XMLOutput buildOutputMainData() {
        XMLOutput mainData = IOConstraint.createXmlOutputConstraint();

        TableSchemaGenerator gen = new TableSchemaGenerator();
        gen.addStringColumn("uri"); //$NON-NLS-1$
        gen.addStringColumn("action"); //$NON-NLS-1$
        gen.addStringColumn("target"); //$NON-NLS-1$
        gen.addIntColumn("status_code"); //$NON-NLS-1$
        gen.addStringColumn("message"); //$NON-NLS-1$
        gen.addStringColumn("error_type"); //$NON-NLS-1$
        String xmlSchema = gen.generateXMLSchema();
        mainData.setSchema(xmlSchema);

        return mainData;
    }

}
