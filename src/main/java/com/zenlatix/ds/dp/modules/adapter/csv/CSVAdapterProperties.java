/*
 * Reads the optional classpath resource META-INF/adapter.properties through the module's class
 * loader and exposes one boolean switch. The read factory uses that switch to decide whether to
 * offer loading column names from a database.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.InputStream;
import java.util.Properties;

class CSVAdapterProperties {

    private static final String KEY_COLUMNS_LOAD_FROM_DB_ENABLED = "columns.load.from.db.enabled";

    private final boolean columnsLoadFromDBEnabled;

    CSVAdapterProperties(DataProcessingModuleContext context) {
        Properties adapterProperties = loadAdapterProperties(context);

        String columnsLoadFromDBEnabledValue = adapterProperties.getProperty(KEY_COLUMNS_LOAD_FROM_DB_ENABLED);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing file, a
        // missing key or any other value leaves the feature off.
        columnsLoadFromDBEnabled = Boolean.parseBoolean(columnsLoadFromDBEnabledValue);
    }

    boolean isColumnsLoadFromDBEnabled() {
        return columnsLoadFromDBEnabled;
    }

    private Properties loadAdapterProperties(DataProcessingModuleContext context) {
        Properties adapterProperties = new Properties();
        try {
            ClassLoader classLoader = context.getClassLoader();
            InputStream in = null;
            try {
                in = classLoader.getResourceAsStream("META-INF/adapter.properties");
                if (in != null) {
                    adapterProperties.load(in);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Any failure while opening, loading or closing is swallowed, so the caller gets whatever
        // was loaded, which may be an empty or partly filled Properties.
        return adapterProperties;
    }

}
