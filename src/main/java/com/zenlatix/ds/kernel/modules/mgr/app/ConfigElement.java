/*
 * Parses one application entry from a properties set. The value under the bare key lists
 * comma-separated targets, and each target's settings are the properties that start with
 * key.target., stored with that prefix removed. Lookups then read per-target booleans, falling
 * back to a default when a setting is absent.
 */
package com.zenlatix.ds.kernel.modules.mgr.app;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

class ConfigElement {

    private final String key;

    private final Map configProps = new HashMap();

    ConfigElement(String key, Properties props) throws IOException {
        this.key = key;

        String targets = props.getProperty(key);
        Assert.notNullNorBlank(targets, "Applications targets for " + key);

        StringTokenizer st = new StringTokenizer(targets, ",");
        while (st.hasMoreTokens()) {
            String target = st.nextToken().trim();

            // For key app and target conf the prefix is app.conf., so app.conf.dir.lib is stored
            // as dir.lib in that target's properties.
            String prefix = key + "." + target + ".";
            int prefixLength = prefix.length();

            Properties targetProperties = new Properties();
            for (Iterator i = props.keySet().iterator(); i.hasNext();) {
                String propKey = (String) i.next();

                if (!propKey.startsWith(prefix)) {
                    continue;
                }

                String newKey = propKey.substring(prefixLength);

                targetProperties.setProperty(newKey, props.getProperty(propKey));
            }

            // A target listed twice only replaces its entry with the same properties, since the
            // prefix is the same.
            configProps.put(target, targetProperties);
        }
    }

    String getKey() {
        return key;
    }

    String[] getTargets() {
        return (String[]) configProps.keySet().toArray(new String[0]);
    }

    /**
     * Reads the target's plain dir setting, false when unset; it is the default for whether
     * directories and files are loaded.
     */
    boolean getDefaultLoadFor(String target) {
        return getBoolean(target, "dir", false);
    }

    boolean getBoolean(String target, String key, boolean defaultVal) {
        Properties p = (Properties) configProps.get(target);
        // Only targets listed in the constructor have properties, so any other target fails this
        // assertion.
        Assert.notNull(p, "Properties");

        String val = p.getProperty(key);
        if (val == null) {
            return defaultVal;
        }

        // Any value other than true, ignoring case, reads as false.
        return Boolean.parseBoolean(val);
    }
}
