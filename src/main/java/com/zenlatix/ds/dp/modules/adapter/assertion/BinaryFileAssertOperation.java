/*
 * Reads the source and destination paths from the configuration and runs the inherited checkFile
 * on each. It throws an AssertionException when the two files differ in size or content. On a
 * match it logs both paths and returns an empty map.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import static com.zenlatix.ds.dp.modules.adapter.assertion.PropertyKeys.BINARY_ASSERT_DEST_FILE;
import static com.zenlatix.ds.dp.modules.adapter.assertion.PropertyKeys.BINARY_ASSERT_SOURCE_FILE;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Compares two files byte for byte. It extends FileAssertOperationBase rather than
 * BaseAssertOperation.
 */
public class BinaryFileAssertOperation extends FileAssertOperationBase {

    private final LoggingContext log;

    public BinaryFileAssertOperation(
            OperationConfiguration conf,
            OperationContext context) throws Exception {
        super(conf, context);
        log = context.log();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map execute(Map inputData) throws Exception {

        String src = conf.getValue(BINARY_ASSERT_SOURCE_FILE).toString();
        String dst = conf.getValue(BINARY_ASSERT_DEST_FILE).toString();

        log.debug(() -> Messages.getString("BinaryFileAssertOperation.msg.src.file.path", src));
        log.debug(() -> Messages.getString("BinaryFileAssertOperation.msg.dst.file.path", dst));

        checkFile(src);
        checkFile(dst);

        // The DSFile handles are used only for getSize and are not closed here. The contents are
        // read through separate streams obtained from fm.
        @SuppressWarnings("resource")
        final DSFile srcFile = fm.getFileFor(src);
        @SuppressWarnings("resource")
        final DSFile dstFile = fm.getFileFor(dst);

        // Comparing sizes first lets files of different length fail without opening any stream.
        // For example, a 10-byte source against a 12-byte destination throws here.
        if (srcFile.getSize() != dstFile.getSize()) {
            throw new AssertionException(
                    Messages.getString("BinaryFileAssertOperation.error.filesize.does.not.match"));
        }

        // Try-with-resources closes both streams even when the comparison throws. contentEquals
        // returns false at the first differing byte, or when one stream ends before the other.
        try (final InputStream expected = fm.getInputStream(src);
                final InputStream actual = fm.getInputStream(dst);) {
            if (!IOUtils.contentEquals(expected, actual)) {
                throw new AssertionException(
                        Messages.getString("BinaryFileAssertOperation.error.file.does.not.match"));
            }
        }

        log.info(() -> Messages.getString("BinaryFileAssertOperation.msg.file.matched", src, dst));
        // On success the result carries no data, so a new empty map is returned.
        return new HashMap<>();
    }

    @Override
    public void destroy() throws Exception {
    }
}
