/*
 * Describes an entity set and its properties, and round-trips that description through a JSON
 * string. toMetadataCache writes the name, label, primary key and each property's fields, and
 * fromMetadataCache reads the same keys back into a new definition. Properties live in a map keyed
 * by name, and the map's order is the property order. keys() and the cache both follow that order,
 * and restoring uses a LinkedHashMap so the order survives the round trip.
 */
package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityDefinition;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.KeyProperty;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaPropertyType;

import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

/**
 * An entity set with the properties of its entity type; kept in the operation settings as JSON (the
 * metadata cache) and restored from there at run time.
 */
class DynamicsCrmEntityDefinition implements EntityDefinition<DynamicsCrmEntityProperty> {

    private final String name;
    private final String label;
    private final String primaryKeyName;
    private final Map<String, DynamicsCrmEntityProperty> properties;

    DynamicsCrmEntityDefinition(String name, String label, String primaryKeyName,
            Map<String, DynamicsCrmEntityProperty> properties) {
        this.name = name;
        this.label = label;
        this.primaryKeyName = primaryKeyName;
        // The map is stored as given, not copied, so later changes the caller makes to it show
        // through getProperties and keys.
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPrimaryKeyName() {
        return primaryKeyName;
    }

    public Map<String, DynamicsCrmEntityProperty> getProperties() {
        return properties;
    }

    public List<DynamicsCrmEntityProperty> keys() {
        return properties.values().stream().filter(DynamicsCrmEntityProperty::isKey).collect(Collectors.toList());
    }

    /** Alternate keys are not read from the service: records are keyed by their primary key. */
    public List<KeyProperty> getAlternateKeys() {
        return Collections.emptyList();
    }

    public String toMetadataCache() {
        JsonArrayBuilder array = Json.createArrayBuilder();
        for (DynamicsCrmEntityProperty p : properties.values()) {
            // JsonObjectBuilder.add refuses a null string, so a property with no related entity
            // set is written as JSON null, and fromMetadataCache reads that back as null.
            array.add(Json.createObjectBuilder().add("name", p.getName()).add("label", p.getLabel()) //$NON-NLS-1$ //$NON-NLS-2$
                    .add("type", p.getType().name()).add("collection", p.isCollection()) //$NON-NLS-1$ //$NON-NLS-2$
                    .add("nullable", p.isNullable()).add("key", p.isKey()).add("typeFQN", p.getTypeFQN()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    .add("related", p.getRelatedEntitySetName() == null ? JsonValue.NULL : Json.createValue(p.getRelatedEntitySetName()))); //$NON-NLS-1$
        }
        return Json.createObjectBuilder().add("name", name).add("label", label).add("primaryKey", primaryKeyName) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                .add("properties", array).build().toString(); //$NON-NLS-1$
    }

    static DynamicsCrmEntityDefinition fromMetadataCache(String cache) {
        // try-with-resources closes the reader even when parsing or a missing key throws.
        try (JsonReader reader = Json.createReader(new StringReader(cache))) {
            JsonObject o = reader.readObject();
            Map<String, DynamicsCrmEntityProperty> properties = new LinkedHashMap<>();
            for (JsonObject p : o.getJsonArray("properties").getValuesAs(JsonObject.class)) { //$NON-NLS-1$
                // Entries are keyed by name, so if the cache repeats a name, the later property
                // replaces the earlier one but keeps its position. The type is restored by enum
                // name, so a name that SchemaPropertyType does not define throws
                // IllegalArgumentException.
                properties.put(p.getString("name"), new DynamicsCrmEntityProperty(p.getString("name"), p.getString("label"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        SchemaPropertyType.valueOf(p.getString("type")), p.getBoolean("collection"), p.getBoolean("nullable"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        p.getBoolean("key"), p.getString("typeFQN"), p.isNull("related") ? null : p.getString("related"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            return new DynamicsCrmEntityDefinition(o.getString("name"), o.getString("label"), o.getString("primaryKey"), properties); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    @Override
    public String toString() {
        // Prints the name followed by the property list, e.g. account[p1, p2], using each
        // property's own toString.
        return name + properties.values();
    }
}
