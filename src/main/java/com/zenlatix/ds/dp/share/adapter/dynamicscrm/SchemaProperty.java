/*
 * Holds a fixed key flag, name, label and type for a property built directly from values. Only
 * those four accessors, getTableDataType and toString return results; every other interface method
 * throws UnsupportedOperationException. Because getProperties throws, the inherited properties,
 * getProperty and iterator defaults throw as well. So this class cannot stand in where a related
 * entity set name or nested definition is read.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Map;

public class SchemaProperty implements EntityDefinitionProperty<EntityDefinitionProperty<?>> {
    private final boolean key;
    private final String name, label;
    private final SchemaPropertyType type;

    public SchemaProperty(String name, String label, String type) {
        // Overloads without a key flag create a non-key property.
        this(false, name, label, type);
    }

    public SchemaProperty(String name, String label, SchemaPropertyType type) {
        this(false, name, label, type);
    }

    public SchemaProperty(boolean key, String name, String label, String type) {
        // SchemaPropertyType.of falls back to STRING for a type key it does not know, so any
        // unrecognised type name yields a string property.
        this(key, name, label, SchemaPropertyType.of(type));
    }

    public SchemaProperty(boolean key, String name, String label, SchemaPropertyType type) {
        this.key = key;
        this.name = name;
        this.label = label;
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the name followed by the type's key, so a complex-typed "address" prints as
        // "address(Complex)".
        return this.name + '(' + this.type + ')';
    }

    // implements EntityDefinitionProperty / SchemaElement
    @Override
    public String getName() {
        return this.name;
    }

    // implements EntityDefinitionProperty / SchemaElement
    @Override
    public String getLabel() {
        return this.label;
    }

    // implements EntityDefinitionProperty
    @Override
    public boolean isKey() {
        return this.key;
    }

    // implements EntityDefinitionProperty / SchemaElement
    @Override
    public SchemaPropertyType getType() {
        return this.type;
    }

    public int getTableDataType() {
        // Enum, complex and entity types report the same table data type as STRING.
        return this.type.getTableDataType();
    }

    @Override
    public boolean isReadable() {
        throw new UnsupportedOperationException("isReadable");
    }

    @Override
    public boolean isWritable() {
        throw new UnsupportedOperationException("isWritable");
    }

    @Override
    public String getTypeFQN() {
        throw new UnsupportedOperationException("getTypeFQN");
    }

    @Override
    public String getKeyAlias() {
        throw new UnsupportedOperationException("getKeyAlias");
    }

    @Override
    public String getRelatedEntitySetName() {
        throw new UnsupportedOperationException("getRelatedEntitySetName");
    }

    @Override
    public EntityDefinition<? extends EntityDefinitionProperty<?>> asEntityDefinition() {
        throw new UnsupportedOperationException("asEntityDefinition");
    }

    // implements EntityDefinitionProperty / SchemaElement
    @Override
    public boolean isNullable() {
        throw new UnsupportedOperationException("isNullable");
    }

    // implements EntityDefinitionProperty / SchemaElement
    @Override
    public boolean isCollection() {
        throw new UnsupportedOperationException("isCollection");
    }

    @Override
    public Map<String, EntityDefinitionProperty<?>> getProperties() {
        throw new UnsupportedOperationException("getProperties");
    }
}
