/*
 * Supplies the OOXML variant of delete_sheet. createOperation builds an operation that holds the
 * given connection, entries and context, and setSheetNames fills each constraint it is passed with
 * the workbook's sheet names.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Handler for OOXML workbooks. It creates a new OOXMLDeleteSheetOperation on each call.
 */
public class OOXMLDeleteSheetOperationHandler extends DeleteSheetOperationHandler {

    @Override
    public Operation createOperation(final FileConnection conn, final DeleteSheetEntry[] deleteSheetEntries,
            final OperationContext context) throws Exception {
        return new OOXMLDeleteSheetOperation(conn, deleteSheetEntries, context);
    }

    @Override
    public void setSheetNames(final OperationContext context, final String filePath, final PropertyConstraint... constraints)
            throws Exception {
        // The workbook is read again for each constraint, and an unreadable file leaves that
        // constraint with no choices instead of failing, because clearOnError is true. With no
        // constraints, nothing is read.
        for (final PropertyConstraint constraint : constraints) {
            Helper.setSheetNames(context, constraint, filePath, true);
        }
    }
}
