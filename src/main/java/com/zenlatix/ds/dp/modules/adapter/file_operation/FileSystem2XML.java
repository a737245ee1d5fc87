/*
 * Turns a walk over a directory listing into calls on an XmlBuilder, producing a filelist root
 * that holds one file element per entry. Callers must put startOfFileSystem and endOfFileSystem
 * around the entries, and pair each start of a file or directory with its matching end.
 * FileSystemParser closes each entry right after opening it, so the elements come out as flat
 * siblings. The builder and the log come from the caller and its FileOperationContext, while each
 * instance owns its own date formatter.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import static com.zenlatix.ds.dp.modules.adapter.file_operation.FileSystemSchemaConstants.*;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DateFormatConstants;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parse the connection target, file, directory, etc, into an XML
 */
class FileSystem2XML {

    private final XmlBuilder builder;

    private final LoggingContext log;

    private final DateFormat format;

    FileSystem2XML(final XmlBuilder builder, final FileOperationContext foContext) throws Exception {
        // Built from the shared rendering pattern, so the updated attribute has one format for
        // files and directories alike.
        format = new SimpleDateFormat(DateFormatConstants.RENDERING_FORMAT);
        Assert.notNull(builder, "builder"); //$NON-NLS-1$
        this.builder = builder;
        this.log = foContext.getLog();
    }

    void startOfFileSystem() throws Exception {
        log.dev(getClass().getSimpleName() + "#startOfFileSystem"); //$NON-NLS-1$
        builder.startDocument();
        builder.startElement(ROOT);
    }

    void endOfFileSystem() throws Exception {
        log.dev(getClass().getSimpleName() + "#endOfFileSystem"); //$NON-NLS-1$
        builder.endElement(ROOT);
        builder.endDocument();
    }

    void startOfDirectory(final String name, final long size, final long updated) throws Exception {
        Assert.notNull(name, NAME);
        Assert.notNull(size, SIZE);
        Assert.notNull(updated, UPDATED);
        log.dev(getClass().getSimpleName() + "#startOfDirectory"); //$NON-NLS-1$
        final SimpleAttributes attr = new SimpleAttributes();
        attr.addAttribute(NAME, name);
        // The size argument is not used here: directories are always written with size 0, so a
        // directory of any real size yields size="0".
        attr.addAttribute(SIZE, Long.toString(0L));
        attr.addAttribute(TYPE, TYPE_DIRECTORY);
        // The long is taken as milliseconds since the epoch, as java.util.Date expects, and
        // rendered through this instance's formatter.
        attr.addAttribute(UPDATED, format.format(new Date(updated)));
        builder.startElement(FILE, attr);
    }

    void endOfDirectory() throws Exception {
        log.dev(getClass().getSimpleName() + "#endOfDirectory"); //$NON-NLS-1$
        builder.endElement(FILE);
    }

    void startOfFile(final String name, final long size, final long updated) throws Exception {
        Assert.notNull(name, NAME);
        Assert.notNull(size, SIZE);
        Assert.notNull(updated, UPDATED);
        log.dev(getClass().getSimpleName() + "#startOfFile"); //$NON-NLS-1$
        final SimpleAttributes attr = new SimpleAttributes();
        attr.addAttribute(NAME, name);
        // Files keep their real size as text, so a size of 2048 becomes the string "2048".
        attr.addAttribute(SIZE, Long.toString(size));
        attr.addAttribute(TYPE, TYPE_FILE);
        attr.addAttribute(UPDATED, format.format(new Date(updated)));
        builder.startElement(FILE, attr);
    }

    void endOfFile() throws Exception {
        log.dev(getClass().getSimpleName() + "#endOfFile"); //$NON-NLS-1$
        builder.endElement(FILE);
    }

}
