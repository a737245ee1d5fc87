/*
 * Plugs the OOXML copy-sheet operation into the generic copy-sheet handler. createOperation builds
 * an OOXMLCopySheetOperation, and the sheet-name lookups and updates are delegated to Helper.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLCopySheetOperationHandler extends CopySheetOperationHandler {

    @Override
    public Operation createOperation(final FileConnection conn, final CopySheetEntry[] copySheetEntries,
            final OperationContext context) throws Exception {

        return new OOXMLCopySheetOperation(conn, copySheetEntries, context);
    }

    @Override
    public String[] getSheetNames(final OperationContext context, final String filePath) throws Exception {
        return Helper.getSheetNames(context, filePath);
    }

    @Override
    public void setSheetNames(final OperationContext context, final String filePath, final PropertyConstraint... constraints)
            throws Exception {
        // Every constraint is applied in the order given, each with clear-on-error set to true. An
        // empty constraints array does nothing.
        final boolean CLEAR_ON_ERROR = true;
        for (final PropertyConstraint constraint : constraints) {
            Helper.setSheetNames(context, constraint, filePath, CLEAR_ON_ERROR);
        }

    }

}
