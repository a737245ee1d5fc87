package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * <p>Represents a property in the entity record.
 * This can also represent the values in the collection.
 * </p>
 */
public interface EntityRecordProperty<T extends EntityRecordProperty> extends EntityRecordPropertyContainer<T>, Iterable<T> {
    String getName();

    boolean isCollection();

    boolean isNull();

    Optional<String> toXmlCData();

    /**
     * Sequential stream over the same elements as iteration, such as the values of a collection.
     */
    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }
}
