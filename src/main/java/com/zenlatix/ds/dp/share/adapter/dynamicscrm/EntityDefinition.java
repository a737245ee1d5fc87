/*
 * An entity type as a schema element: never a collection, never nullable and always typed
 * ENTITY_TYPE. It offers key properties, a primary key name, alternate keys and a text form for
 * the metadata cache.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface EntityDefinition<T extends EntityDefinitionProperty<?>> extends SchemaElement<T> {

    List<T> keys();

    @Override
    default boolean isCollection() {
        return false;
    }

    @Override
    default SchemaPropertyType getType() {
        return SchemaPropertyType.ENTITY_TYPE;
    }

    @Override
    default boolean isNullable() {
        return false;
    }

    String toMetadataCache() throws IOException;

    default Stream<T> stream() {
        // A sequential, non-parallel stream built from this element's spliterator.
        return StreamSupport.stream(spliterator(), false);
    }

    String getPrimaryKeyName();

    List<KeyProperty> getAlternateKeys();

}
