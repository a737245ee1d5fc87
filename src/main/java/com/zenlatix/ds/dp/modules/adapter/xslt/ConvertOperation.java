/*
 * Runs one XSLT conversion per call. execute takes the document stored under "main_data" and gets
 * the stylesheet, either by reading a file through the context's FileManager or from inline text
 * in the configuration. It then gathers the large-data, separation, concatenation, division and
 * invalid-character options and hands them all to a new XSLTEngine. The engine's result goes back
 * under the same key in a fresh map. The configuration and context are fixed at construction and
 * only read afterwards.
 */
package com.zenlatix.ds.dp.modules.adapter.xslt;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.xslt.compat.XSLTCompatConstants;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.ds.xmlfw.xslt.XSLTEngine;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Data processing <code>Operation</code> implementation.
 *
 */
class ConvertOperation implements Operation, 
                                  ConvertOperationConstraints, 
                                  XSLTCompatConstants {

    private final OperationConfiguration configuration;
    private final OperationContext context;
    
    /**
     * Create this <code>Operation</code>.
     * 
     * @param conf
     * @param context
     */
    ConvertOperation(OperationConfiguration conf, OperationContext context) {
        // Both arguments are checked here so execute can use them without its own null checks.
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        this.configuration = conf;
        this.context = context;
    }
    
    /**
     * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
     */
    public Map execute(Map inputData) throws Exception {
        
        Map<String, Object> outputData = new HashMap<String, Object>();
        // Only the "main_data" entry is read and other entries are ignored. A missing or null
        // value fails before any stylesheet is loaded.
        Object data = inputData.get("main_data");
        if (data == null) {
            throw new InputDataNotFoundException();
        }        
        
        String xslt = "";
        // toString(VALUE_XSLT_FILE) makes an unset type count as file mode. Only a stored value
        // other than VALUE_XSLT_FILE takes the inline-text branch.
        if (VALUE_XSLT_FILE.equals(configuration.getValue(KEY_XSLT_TYPE).
                                         toString(VALUE_XSLT_FILE))) {
            String xsltFilePath = configuration.getValue(KEY_XSLT_FILE).toString();
            // An empty path is rejected with the same label text the factory shows for the file
            // field, followed by a shared suffix message.
            if (xsltFilePath == null || xsltFilePath.equals("")) {
                throw new InvalidPropertyConfigurationException(
                        Messages.getString("ConvertOperationFactory.5") + //$NON-NLS-1$
                        Messages.getString("InvalidPropertyConfigurationException.surfix")); //$NON-NLS-1$
            }        
            FileManager fileManager = context.getProxy(FileManager.class);
            InputStream input = null;
            try {
                // If getInputStream throws, input stays null and the finally block skips close.
                input = new BufferedInputStream(fileManager.getInputStream(xsltFilePath)); 
                byte[] xsltBytes = StreamUtil.toByteArray(input);
                // The file is read fully as bytes first so XMLUtil.getDeclaredEncoding can inspect
                // them. The bytes are then decoded with that encoding rather than the platform
                // default.
                String encoding = XMLUtil.getDeclaredEncoding(xsltBytes);
                xslt = new String(xsltBytes, encoding);
            } finally {
               if (input != null) {
                   input.close();
               }        
            }
        } else {
            // In inline mode the stylesheet text is used as stored, and an empty value is rejected
            // in the same way as an empty file path.
            xslt = configuration.getValue(KEY_XSLT_TEXT).toString();
            if (xslt == null || xslt.equals("")) {
                throw new InvalidPropertyConfigurationException(
                        Messages.getString("ConvertOperationFactory.7") + //$NON-NLS-1$
                        Messages.getString("InvalidPropertyConfigurationException.surfix")); //$NON-NLS-1$
            }                    
        }
        
        // These options go to XSLTEngine unchanged. DIVISION becomes 0 when it is unset, and the
        // paths "" (they are only set where the migration kit shows them; XSLTEngine refuses null).
        boolean isLargeDataSelected = XmlFrameworkConstraints.isLargeDataSelected(configuration, context);
        boolean isSeparationSelected = 
          configuration.getValue("SEPARATION").toBoolean();
          String separationPath = 
          configuration.getValue("SEPARATION_PATH").toString("");
          String concatinationPath = 
          configuration.getValue("CONCATINATION_PATH").toString("");
        int division = 
          configuration.getValue("DIVISION").toInt(0);
        boolean isIgnoreInvalidCharSelected = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(configuration, context);

        LoggingContext log = context.log();
        // The whole stylesheet is logged only at debug level, framed by marker lines.
        if (log.isDebugEnabled()) {
            log.debug("========== XSLT ==========");
            log.debug(xslt);
            log.debug("==========================");        
        }

        // A new engine is built on every call from this call's stylesheet and options, and none is
        // kept between executions.
        XSLTEngine xsltEngine =
                new XSLTEngine(xslt, isLargeDataSelected, isSeparationSelected, separationPath, concatinationPath, division, isIgnoreInvalidCharSelected, log);

        Object result = xsltEngine.convert(data);
        
        // The result is stored under the same key the input was read from.
        outputData.put("main_data", result);        
        
        return outputData;

    }
    
    /**
     * Nothing to release: the stylesheet stream is closed inside each execute call and no engine
     * is kept.
     */
    public void destroy() throws Exception {
        // do nothing.
    }



}
