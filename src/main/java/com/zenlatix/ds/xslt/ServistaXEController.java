/*
 * Extends AbstractXEController with constant answers for every operation. Path, stream, document
 * and directory methods return null, and isLocked, exists and isEnterpriseServer return false.
 * getEdition returns 0, while unlock, mkdir and serialize do nothing.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.dataspider.xslt.controller.AbstractXEController;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

public class ServistaXEController extends AbstractXEController {

    /**
     * Passes null up to the AbstractXEController constructor. This constructor is package-private,
     * so only code in this package can create an instance.
     */
    ServistaXEController() {
        super(null);
    }

    public String getConfDir() {
        return null;
    }

    /**
     * Although these methods are declared to throw Exception, none of them throws; callers still
     * have to catch or declare it.
     */
    public InputStream getInputStream(String path) throws Exception {
        return null;
    }

    public OutputStream getOutputStream(String path) throws Exception {
        return null;
    }

    public boolean isLocked(String path) throws Exception {
        return false;
    }

    public void unlock(String path) throws Exception {
    }

    public int getEdition() {
        return 0;
    }

    public boolean isEnterpriseServer() {
        return false;
    }

    public boolean exists(String path) throws Exception {
        return false;
    }

    public String getDataDir() {
        return null;
    }

    public String getLocalXsltTempFile(int index) {
        return null;
    }

    public String getSchemaDir() {
        return null;
    }

    public String getSchemaURL() {
        return null;
    }

    public String getServerXsltTempFile() {
        return null;
    }

    public void mkdir(String path) throws Exception {
    }

    public Document parse(InputStream stream, boolean init) throws Exception {
        return null;
    }

    public Document parseString(String content, boolean init) throws Exception {
        return null;
    }

    public void serialize(OutputStream stream, Document doc) throws Exception {
    }

    public Document transform(Document enumResult, String xslPath) throws Exception {
        return null;
    }
}
