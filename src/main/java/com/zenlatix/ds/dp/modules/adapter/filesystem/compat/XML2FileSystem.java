package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;

/**
 * Writes the compatibility XML made by FileSystem2XML back to the file system. A relative path is
 * taken below the target directory (its working copy, tempDirName); directories are created and
 * files written from their Base64 data.
 */
public class XML2FileSystem implements XmlParserHelperHandler {
    private final OperationContext context;
    private final String targetDirName;
    private final String tempDirName;
    private final boolean readOnly;
    private final FileManager fm;
    private int count = 0;

    public XML2FileSystem(OperationContext context, String targetDirName, String tempDirName, boolean readOnly) throws Exception {
        this.context = context;
        this.targetDirName = targetDirName;
        this.tempDirName = tempDirName;
        this.readOnly = readOnly;
        this.fm = context.getProxy(FileManager.class);
    }

    public int getCount() {
        return count;
    }

    static String concat(String base, String name) {
        return base.endsWith("/") ? base + name : base + "/" + name;
    }

    public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
        if (readOnly) {
            throw new IllegalStateException(Messages.getString("XML2FileSystem.read.only", targetDirName));
        }
        return new RootHandler();
    }

    public void characters(String value) throws Exception {
        // nothing to do.
    }

    public void endElement(String tagName) throws Exception {
        context.log().finest(Messages.getString("XML2FileSystem.end", targetDirName));
    }

    private class RootHandler implements XmlParserHelperHandler {
        private final StringBuilder data = new StringBuilder();
        private String path;

        public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
            String p = attr.getProperty("path", attr.getProperty("name", ""));
            path = p.startsWith("/") ? p : concat(tempDirName, p);
            data.setLength(0);
            return new XmlParserHelperHandler() {
                public XmlParserHelperHandler startElement(String tagName, Properties attr) throws Exception {
                    return null;
                }

                public void characters(String value) throws Exception {
                    data.append(value);
                }

                public void endElement(String tagName) throws Exception {
                    // nothing to do.
                }
            };
        }

        public void characters(String value) throws Exception {
            // nothing to do.
        }

        public void endElement(String tagName) throws Exception {
            if (FileSystem2XML.DIRECTORY.equals(tagName)) {
                if (!fm.exists(path)) {
                    fm.mkdir(path, true);
                }
            } else {
                int index = path.lastIndexOf('/');
                if (index > 0 && !fm.exists(path.substring(0, index))) {
                    fm.mkdir(path.substring(0, index), true);
                }
                try (OutputStream out = fm.getOutputStream(path)) {
                    out.write(Base64.getMimeDecoder().decode(data.toString().trim()));
                }
            }
            count++;
        }
    }
}
