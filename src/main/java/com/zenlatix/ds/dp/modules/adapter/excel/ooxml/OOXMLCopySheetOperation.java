/*
 * Copies sheets from one or more source workbooks into the workbook at the connection's file path.
 * If that file already exists, it is opened through a transactional zip data source. Otherwise a
 * new workbook is created and its default "Sheet1" is deleted, so only the copied sheets remain.
 * The result is written to a temporary file, which is then streamed to the operation's output, and
 * the temporary file is removed in a finally block. Source workbooks are cached per path in
 * `sources`, so entries that share a source file reuse one ZipDataSource.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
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

public class OOXMLCopySheetOperation extends FileAdapterOperation implements CopySheetOperationConstants {

    /**
     * Options for removing the temporary file: recursive, forced and indirect, set once in the
     * static initializer.
     */
    private static final RemoveOption RM;

    private final FileManager fm;

    private final CopySheetEntry[] copySheetEntries;

    /**
     * Source workbooks keyed by their path, filled lazily by getSource and kept for the lifetime
     * of this operation instance.
     */
    private final Map<String, ZipDataSource> sources = new HashMap<String, ZipDataSource>();

    public OOXMLCopySheetOperation(final FileConnection conn, final CopySheetEntry[] copySheetEntries,
            final OperationContext context) throws Exception {
        super(conn, context);

        this.fm = this.getContext().getProxy(FileManager.class);
        this.copySheetEntries = copySheetEntries;
    }

    @Override
    public Map execute(final Map inputData) throws Exception {
        if (this.getContext().log().isFinfoEnabled()) {
            this.getContext().log().finfo(Messages.getString("OOXMLCopySheetOperation.start.execution", this.getFilePath()));
        }

        WorkBookAdapter excel2007;
        // The existing-file check picks the strategy: update the current workbook in place through
        // a data source, or build a new one from the path.
        if (this.fm.exists(this.getFileConnection().getFilePath())) {
            // 저장할 파일이 존재하는 경우 ZipDataSource 전략을 사용한다.
            excel2007 = new Excel2007WorkBookAdapter(this.getContext(), new DSFileTransactionZipDataSource(this
                    .getFileConnection()));
        } else {
            // 저장할 파일이 존재하지 않는 경우 생성 전략을 사용한다.
            excel2007 = new Excel2007WorkBookAdapter(this.getContext(), this.getFileConnection().getFilePath());
            /*
             * Sheet1 시트는 삭제하고 복제할 시트정보로 대체한다.
             */
            excel2007.deleteSheet("Sheet1");
        }

        // 생성할 pxl File의 temporary path
        final String tmpFilePath = Helper.generateTmpFilePath();
        // The finally block runs even when copying or streaming fails, and removal is attempted
        // only if the temporary file exists at that point.
        try {
            try (final OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(
                    this.fm.getOutputStream(tmpFilePath))) {
                /*
                 * SheetEntry 정보를 조회하여 해당 시트를 복제하고, pxl File을 생성한다.
                 */
                final OOXMLCopySheetEntry[] ooxmlSheetCopyEntries = new OOXMLCopySheetEntry[this.copySheetEntries.length];
                // One OOXMLCopySheetEntry is built per configured entry, in the same order, each
                // paired with the cached source for its source file path.
                for (int i = 0; i < ooxmlSheetCopyEntries.length; i++) {
                    ooxmlSheetCopyEntries[i] = new OOXMLCopySheetEntry(this.copySheetEntries[i],
                            this.getSource(this.copySheetEntries[i].getSourceFilePath()));
                }
                // The try-with-resources closes this stream before the temporary file is reopened
                // for reading, so all buffered bytes are written before the copy below starts.
                excel2007.copySheets(out, ooxmlSheetCopyEntries);
            }

            /* copy to actual file */
            try (final InputStream in = new BufferedInputStream(this.fm.getInputStream(tmpFilePath));
                    final OutputStream out = new BufferedOutputStream(this.getOutputStream())) {
                // The finished temporary workbook is copied byte for byte into the operation's
                // real output stream.
                IOUtils.copy(in, out);
            }
            this.getContext().log().info(Messages.getString("OOXMLCopySheetOperation.end.execution"));
        } finally {
            // delete temporary tmpFile
            if (this.fm.exists(tmpFilePath)) {
                this.fm.rm(tmpFilePath, RM);
            }
        }

        // The operation produces no result values, so it returns an empty map.
        return new HashMap();
    }

    /**
     * Returns the cached source for a path or creates and caches a new one; for example, three
     * entries from a.xlsx and one from b.xlsx create only two sources.
     */
    private ZipDataSource getSource(final String path) throws Exception {
        ZipDataSource source = this.sources.get(path);
        if (source != null) {
            return source;
        }
        source = new DSFileSystemZipDataSource(this.getFileManager(), path);

        this.sources.put(path, source);

        return source;
    }

    private FileManager getFileManager() throws Exception {
        // Looks up the FileManager proxy from the context on every call, separately from the fm
        // field set in the constructor.
        return this.getContext().getProxy(FileManager.class);
    }

    static {
        // Built in a static block so the shared RM constant is fully configured before any
        // operation uses it.
        final RemoveOption removeOption = new RemoveOption();
        removeOption.setRecursive(true);
        removeOption.setForce(true);
        removeOption.setIndirect(true);
        RM = removeOption;
    }

}
