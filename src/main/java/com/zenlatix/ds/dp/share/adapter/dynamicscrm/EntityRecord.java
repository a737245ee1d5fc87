package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * <p>Represents an entity.
 * </p>
 */
public interface EntityRecord<T extends EntityRecordProperty<T>> extends EntityRecordPropertyContainer<T> {

    /**
     * Returns a value with the given property name.
     *
     * @param name the target property name.
     * @return a value with the given property name.
     */
    T getProperty(String name);

    /**
     * Returns a value with the given property names.
     *
     * @param names the target property names.
     * @return a value with the given property names.
     */
    T getProperty(String... names);
}
