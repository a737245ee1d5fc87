package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * 
 * 
 * Base JMS Localaized property package
 * 
 * 
 */
class JMSProperty {
    /**
     * Get JMS Localaized string
     * 
     * @param key
     * @return String
     */
    static public String getString(ResourceKey key) {
        return Res.getString(key);
    }

    /**
     * Get JMS Localaized string with arg
     * 
     * @param key
     * @param args
     * @return String
     */
    static public String getString(ResourceKey key, Object[] args) {
        return Res.getString(key, args);
    }
}
