/*
 * Builds OData query options from a list of schema properties: structural property names become
 * the $select value, navigation property names become $expand, and an optional filter is kept for
 * $filter. toString joins the present options into a query string.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * <p>Query for entity.
 * </p>
 */
public class EntityQuery {
    private static final String DELIMITER = ",";
    private final List<String> propertyNames;
    private final String selectValue;
    private final String expandValue;
    private final String filterValue;

    public EntityQuery(List<SchemaProperty> schemaDefinition, String filter) {
        // Holds every property name, structural and navigation alike, in schema order, as an
        // unmodifiable list.
        this.propertyNames = schemaDefinition.stream().map(SchemaProperty::getName)
                .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList));
        this.selectValue = schemaDefinition.stream()
                .filter(SchemaProperty::isStructuralProperty)
                .map(SchemaProperty::getName)
                .collect(Collectors.joining(DELIMITER));
        this.expandValue = schemaDefinition.stream()
                .filter(SchemaProperty::isNavigationProperty)
                .map(SchemaProperty::getName)
                .collect(Collectors.joining(DELIMITER));
        // An empty filter becomes null so it is left out; a null filter stays null.
        this.filterValue = filter == null || !filter.isEmpty() ? filter : null;
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

    public Optional<String> getSelectValue() {
        return Optional.ofNullable(selectValue);
    }

    public Optional<String> getExpandValue() {
        // Drops the empty string that joining yields when there are no navigation properties.
        return Optional.ofNullable(expandValue).filter(v -> !v.isEmpty());
    }

    public Optional<String> getFilterValue() {
        return Optional.ofNullable(filterValue);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The select value is never null, so the output always starts with "$select=", even when
        // it is empty.
        getSelectValue().ifPresent(v -> sb.append("$select=").append(v));
        getExpandValue().ifPresent(v -> sb.append("&$expand=").append(v));
        getFilterValue().ifPresent(v -> sb.append("&$filter=").append(v));
        return sb.toString();
    }
}
