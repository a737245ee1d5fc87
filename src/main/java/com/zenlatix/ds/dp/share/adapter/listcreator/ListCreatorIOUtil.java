/*
 * Static helpers for the adapter's data interfaces: one builds an XML table schema from column
 * names, the other lists the values a put-data operation outputs.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

/**
 * IO周りのユーティリティ
 */
class ListCreatorIOUtil {

    private ListCreatorIOUtil() {}

    /**
     * Each name becomes a string column, in array order; for a null array no columns are added
     * before the schema is generated.
     */
    static String createInXMLSchema(String[] columnNames) {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnNames != null) {
            for (String columnName : columnNames) {
                schemaGenerator.addStringColumn(columnName);
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Builds a new array on each call: the count constraint first, then string outputs keyed by
     * the PDF, Excel and OWF file path keys.
     */
    static OutputValueConstraint[] getPutDataOutputConstraint() {
        return new OutputValueConstraint[] {
            IOConstraint.createCountOutputConstraint(),
            new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_PDFFILEPATH),
            new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_EXCELFILEPATH),
            new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_OWFFILEPATH)
        };
    }

}
