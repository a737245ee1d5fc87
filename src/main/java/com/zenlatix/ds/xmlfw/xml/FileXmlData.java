/*
 * Gives access to an XML file on disk as a streaming parser, a DOM document, a raw stream or a
 * copy at another path, opening the file anew by its stored path on each call. By default the file
 * is deleted on dispose; a finalizer hook can also call dispose when the system property
 * xmlfw.disposeonfinalize is "true".
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * <code>FileXmlData</code> reads XML data from specified file.
 */
public final class FileXmlData implements XmlData, Disposable, Serializable {

    ////////////////////////////////////////////////
    // Class constants.
    ////////////////////////////////////////////////

    private static final long serialVersionUID = -7567601602947468003L;
    
    /**
     * Read once at class load; a missing property parses to false, so finalizer disposal stays off
     * unless the property is set to "true" in any letter case.
     */
    private static final boolean DISPOSE_ON_FINALIZE = Boolean.parseBoolean(System.getProperty("xmlfw.disposeonfinalize"));
    
    ////////////////////////////////////////////////
    // Instance fields.
    ////////////////////////////////////////////////

    private final String filePath;
    private final boolean removeFile;
    
    /**
     * Transient, so a deserialized instance has this field null and no finalizer hook; otherwise
     * its finalizer runs once it becomes unreachable and may call dispose.
     */
    private final transient Object finalizerGuardian = new Object() {
        protected void finalize() throws Throwable {
            if(DISPOSE_ON_FINALIZE) FileXmlData.this.dispose();
        }
    };
    
    
    ////////////////////////////////////////////////
    // Constructors.
    ////////////////////////////////////////////////

    public FileXmlData(String filePath) {
        this(filePath, true);
    }

    public FileXmlData(String filePath, boolean removeFile) {
        Assert.notNullNorBlank(filePath, "filePath");
        this.filePath = filePath;
        this.removeFile = removeFile;
    }

    
    ////////////////////////////////////////////////
    // Public methods impl. of XmlData interface.
    ////////////////////////////////////////////////

    public XmlParser getXmlParser() throws Exception {
        return new SaxXmlParser(new FileInputStream(filePath));
    }

    public Document getXmlDocument() throws Exception {
        return XMLUtil.parseFile(new File(filePath));
    }

    public InputStream getXmlInputStream() throws Exception {
        return new FileInputStream(filePath);
    }

    public void dump(String targetPath) throws Exception {
        FileUtil.copy(new File(filePath), new File(targetPath));
    }

    public void dispose() throws Exception {
        // Does nothing when removal is off or the file is already gone, so repeated dispose calls
        // are harmless.
        if (removeFile && (new File(filePath)).exists()) {
            File file = new File(filePath);
            boolean result = file.delete();
            if(!result) {
                // Warns only if the file still exists, so a file removed by someone else between
                // the check and the delete is not reported.
                if(file.exists()) Res.xmlfw().warn("Couldn't remove temp file.: " + filePath);
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }

    
    ////////////////////////////////////////////////
    // Public methods.
    ////////////////////////////////////////////////

    public boolean isLargeData() {
        // Returns true for every file, whatever its size.
        return true;
    }
}
