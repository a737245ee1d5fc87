package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Deletes sheets from the connection's workbook. As with copy_sheet, the result is written to a
 * temporary file first and then copied to the target. A workbook keeps at least one sheet.
 */
public class OOXMLDeleteSheetOperation extends FileAdapterOperation implements DeleteSheetOperationConstants {

    private final DeleteSheetEntry[] deleteSheetEntries;

    public OOXMLDeleteSheetOperation(final FileConnection conn, final DeleteSheetEntry[] deleteSheetEntries,
            final OperationContext context) {
        super(conn, context);
        this.deleteSheetEntries = deleteSheetEntries;
    }

    @Override
    public Map execute(final Map inputData) throws Exception {
        final FileManager fm = this.getContext().getProxy(FileManager.class);
        final String[] names = Helper.getSheetNames(this.getContext(), this.getFilePath());
        if (this.deleteSheetEntries.length >= names.length) {
            throw new InvalidPropertyConfigurationException(Messages.getString("OOXMLDeleteSheetOperation.last.sheet"));
        }
        final WorkBookAdapter excel2007 = new Excel2007WorkBookAdapter(this.getContext(),
                new DSFileTransactionZipDataSource(this.getFileConnection()));
        for (final DeleteSheetEntry entry : this.deleteSheetEntries) {
            excel2007.deleteSheet(entry.getSheetName());
        }
        final String tmpFilePath = Helper.generateTmpFilePath();
        try {
            try (final OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(fm.getOutputStream(tmpFilePath))) {
                excel2007.write(out);
            }
            try (final InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath));
                    final OutputStream out = new BufferedOutputStream(this.getOutputStream())) {
                IOUtils.copy(in, out);
            }
            this.getContext().log().info(Messages.getString("OOXMLDeleteSheetOperation.end.execution", String.valueOf(this.deleteSheetEntries.length)));
        } finally {
            if (fm.exists(tmpFilePath)) {
                final RemoveOption removeOption = new RemoveOption();
                removeOption.setForce(true);
                fm.rm(tmpFilePath, removeOption);
            }
        }
        return new HashMap();
    }
}
