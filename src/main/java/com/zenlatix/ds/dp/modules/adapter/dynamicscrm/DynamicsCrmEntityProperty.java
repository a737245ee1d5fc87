package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityDefinition;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityDefinitionProperty;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaPropertyType;

import java.util.Collections;
import java.util.Map;

/**
 * A property of an entity type as the service's $metadata describes it: a structural property, or a
 * navigation property (ENTITY_TYPE) leading to another entity set.
 */
class DynamicsCrmEntityProperty implements EntityDefinitionProperty<DynamicsCrmEntityProperty> {

    private final String name;
    private final String label;
    private final SchemaPropertyType type;
    private final boolean collection;
    private final boolean nullable;
    private final boolean key;
    private final String typeFQN;
    private final String relatedEntitySetName;

    DynamicsCrmEntityProperty(String name, String label, SchemaPropertyType type, boolean collection, boolean nullable,
            boolean key, String typeFQN, String relatedEntitySetName) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.collection = collection;
        this.nullable = nullable;
        this.key = key;
        this.typeFQN = typeFQN;
        this.relatedEntitySetName = relatedEntitySetName;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public SchemaPropertyType getType() {
        return type;
    }

    public boolean isCollection() {
        return collection;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isReadable() {
        return true;
    }

    public boolean isWritable() {
        return true;
    }

    public String getKeyAlias() {
        return name;
    }

    public String getTypeFQN() {
        return typeFQN;
    }

    public String getRelatedEntitySetName() {
        return relatedEntitySetName;
    }

    /** The related entity set of a navigation property, known by its name and primary key only. */
    public EntityDefinition<? extends EntityDefinitionProperty<?>> asEntityDefinition() {
        String primaryKey = typeFQN.substring(typeFQN.lastIndexOf('.') + 1) + "id"; //$NON-NLS-1$
        return new DynamicsCrmEntityDefinition(relatedEntitySetName, "", primaryKey, Collections.emptyMap()); //$NON-NLS-1$
    }

    /** Properties of their own are not read from the service: expanded entities show none. */
    public Map<String, DynamicsCrmEntityProperty> getProperties() {
        return Collections.emptyMap();
    }

    @Override
    public String toString() {
        return name + '(' + type + ')';
    }
}
