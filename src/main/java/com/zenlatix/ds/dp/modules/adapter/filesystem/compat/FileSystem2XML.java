/*
 * Turns the walk events from CompatFileSystemParser into SAX-style calls on an XmlBuilder.
 * startOfFileSystem comes first and endOfFileSystem last, and the directory and file elements are
 * written flat in between. Each element carries name and path attributes, and a file's bytes, when
 * given, become its Base64 text.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.xml.sax.helpers.AttributesImpl;

import java.io.InputStream;
import java.util.Base64;

/**
 * Writes the compatibility XML of a directory tree:
 * &lt;filesystem&gt;&lt;directory name=".." path=".."/&gt;&lt;file name=".." path=".."&gt;Base64 data&lt;/file&gt;&lt;/filesystem&gt;.
 */
public class FileSystem2XML {
    static final String ROOT = "filesystem";
    static final String DIRECTORY = "directory";
    static final String FILE = "file";

    private final XmlBuilder builder;
    private final OperationContext context;

    public FileSystem2XML(XmlBuilder builder, OperationContext context) {
        this.builder = builder;
        this.context = context;
    }

    void startOfFileSystem() throws Exception {
        builder.startDocument();
        builder.startElement("", ROOT, ROOT, new AttributesImpl());
    }

    void endOfFileSystem() throws Exception {
        builder.endElement("", ROOT, ROOT);
        builder.endDocument();
    }

    void directory(String name, String path) throws Exception {
        builder.startElement("", DIRECTORY, DIRECTORY, attributes(name, path));
        builder.endElement("", DIRECTORY, DIRECTORY);
    }

    /** @param in the file contents, or null in structure mode */
    void file(String name, String path, InputStream in) throws Exception {
        builder.startElement("", FILE, FILE, attributes(name, path));
        if (in != null) {
            // The whole file is read into memory before encoding, so 3 bytes become 4 Base64
            // characters and memory use follows the size of the file.
            char[] data = Base64.getEncoder().encodeToString(StreamUtil.toByteArray(in)).toCharArray();
            builder.characters(data, 0, data.length);
        }
        builder.endElement("", FILE, FILE);
        // Logs one line per file with its relative path, and only when debug logging is enabled.
        if (context.log().isDebugEnabled()) {
            context.log().debug(Messages.getString("FileSystem2XML.file", path));
        }
    }

    /**
     * Both attributes are typed CDATA with no namespace; XML2FileSystem reads them back by these
     * names.
     */
    private static AttributesImpl attributes(String name, String path) {
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "name", "name", "CDATA", name);
        atts.addAttribute("", "path", "path", "CDATA", path);
        return atts;
    }
}
