/*
 * Keeps an insertion-ordered map from region code to display name and answers lookups in both
 * directions. The map is filled either from META-INF/awsregions.properties on the module's class
 * loader or from a map the caller supplies. The properties are read as numbered pairs,
 * region.N.code and region.N.name, in index order. That order decides which entry is first and the
 * order of the display-name array. Lookups scan the entries and throw InvalidArgumentsException
 * when nothing matches.
 */
package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Predicate;

public class AwsRegions {

    private static final String AWS_REGION_CODE_KEY = "region.%s.code";
    private static final String AWS_REGION_NAME_KEY = "region.%s.name";

    private final Map<String, String> awsRegionMap = new LinkedHashMap<>();

    public AwsRegions(TriggerModuleContext moduleContext) {
        final Properties props = new Properties();
        try (InputStream in = moduleContext.getClassLoader()
            .getResourceAsStream("META-INF/awsregions.properties")) {
            // Load property file to Properties
            if (in != null) {
                // If the resource is not found, props stays empty and the region map ends up
                // empty.
                props.load(in);
            }
        } catch (final Exception e) {
            // Load failures are logged, not thrown, so construction still completes with whatever
            // properties were read.
            moduleContext.log().error("Could not load awsregions.properties.", e);
        }
        awsRegionMap.putAll(createAwsRegionMap(props));
    }

    public AwsRegions(Map<String, String> awsRegionMap) {
        // Entries are copied into this object's own map, so later changes to the argument are not
        // seen here.
        this.awsRegionMap.putAll(awsRegionMap);
    }

    public Map<String, String> getAwsRegionMap() {
        // Returns the internal map itself, so callers' changes affect every later lookup.
        return awsRegionMap;
    }

    public Item[] toItems() {
        return awsRegionMap.entrySet()
            .stream()
            .map(entry -> new Item(entry.getKey(), entry.getValue()))
            .toArray(Item[]::new);
    }

    public String[] getDisplayNames() {
        return awsRegionMap.entrySet().stream().map(Entry::getValue).toArray(String[]::new);
    }

    public String getKeyByDisplayName(String displayName) {
        // If several regions share a display name, the first in map order wins; a null displayName
        // throws NullPointerException.
        return searchByStrig(entry -> displayName.equals(entry.getValue()), Entry::getKey);
    }

    public String getDisplayNameByKey(String key) {
        return searchByStrig(entry -> key.equals(entry.getKey()), Entry::getValue);
    }

    private String searchByStrig(Predicate<Entry<String, String>> filter,
                                 Function<Entry<String, String>, String> mapper) {
        return awsRegionMap.entrySet()
            .stream()
            .filter(filter)
            .findFirst()
            .map(mapper)
            .orElseThrow(InvalidArgumentsException::new);
    }

    public String getFirstRegionName() {
        // With an empty map, get() throws NoSuchElementException.
        return awsRegionMap.entrySet().stream().findFirst().get().getValue();
    }

    public static Map<String, String> createAwsRegionMap(Properties props) {
        Map<String, String> map = new LinkedHashMap<>();
        // The pair count is half the key count, so indices must run from 0 without gaps and the
        // file must hold no other keys. For example, four keys for indices 0 and 1 give length 2
        // and read both pairs, but pairs numbered 0 and 2 also give length 2 and index 2 is never
        // read.
        final int length = props.keySet().size() / 2;
        for (int i = 0; i < length; i++) {
            final String code = props.getProperty(String.format(AWS_REGION_CODE_KEY, i));
            final String name = props.getProperty(String.format(AWS_REGION_NAME_KEY, i));
            // A pair with a missing code or name is skipped.
            if (code != null && name != null) {
                // A repeated code replaces the earlier name but keeps that entry's original
                // position in the map.
                map.put(code, name);
            }
        }
        return map;
    }
}
