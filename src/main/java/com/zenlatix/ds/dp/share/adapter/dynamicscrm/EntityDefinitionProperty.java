/*
 * A property of an entity definition, with key flag and alias, read and write access, type name,
 * related entity set and a view as an entity definition.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

public interface EntityDefinitionProperty<T extends EntityDefinitionProperty<?>> extends SchemaElement<T> {

    boolean isKey();

    boolean isReadable();

    boolean isWritable();

    String getKeyAlias();

    String getTypeFQN();

    String getRelatedEntitySetName();

    EntityDefinition<? extends EntityDefinitionProperty<?>> asEntityDefinition();

}
