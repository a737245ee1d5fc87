package com.zenlatix.ds.script.converter;

import java.util.Collections;
import java.util.Map;

/**
 * The settings of a converter component, by key: nested maps for tabular settings and flags.
 */
public class ConverterConfiguration {

    private final Map<String, ?> values;

    public ConverterConfiguration(Map<String, ?> values) {
        this.values = values;
    }

    /** The map under key, empty when the key is not set. */
    public Map getMap(String key) {
        Object value = values.get(key);
        return value instanceof Map ? (Map) value : Collections.emptyMap();
    }

    /** The flag under key: true for Boolean.TRUE or the text "true" (any case). */
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
