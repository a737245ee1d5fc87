/*
 * Keeps an ordered table mapping each entity-valued field name to its related entity set and the
 * key field used to look that entity up. The configured table parameter fills it first.
 * reflectEntityRelations then rebuilds it from an entity definition and reuses existing rows, so a
 * key field chosen earlier survives a refresh. updateRelatedKeyField edits one row in place, and
 * getRows or toArray read the rows back in insertion order.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

class RelatedKeySettingsTable {

    /**
     * Not final because reflectEntityRelations replaces the whole map. The LinkedHashMap keeps row
     * order stable for toArray and the select items.
     */
    private Map<String, Row> keySettings;

    RelatedKeySettingsTable(Configuration conf) {
        final Configuration.Table table = PropertyConstraints.getRelatedKeySettingsTableParameter(conf);
        this.keySettings = IntStream.range(0, table.getRowCount()).mapToObj(rowIndex -> {
            String fieldName = PropertyConstraints.getRelatedKeySettingsFieldNameColumn(table, rowIndex);
            String relatedEntity = PropertyConstraints.getRelatedKeySettingsRelatedEntityColumn(table, rowIndex);
            String relatedKeyField = PropertyConstraints.getRelatedKeySettingsRelatedKeyFieldColumn(table, rowIndex);
            return new Row(fieldName, relatedEntity, relatedKeyField);
        }).collect(toMap());
    }

    Collection<Row> getRows() {
        return keySettings.values();
    }

    /**
     * The empty item always comes first, followed by the field names in table order, so fields "a"
     * and "b" give {EMPTY_ITEM, a, b}.
     */
    Item[] getFieldNameSelectItems() {
        return Stream.concat(Stream.of(PropertyConstraints.EMPTY_ITEM), keySettings.keySet().stream().map(Item::new)).toArray(Item[]::new);
    }

    void reflectEntityRelations(EntityDefinition<?> definition) {
        final List<? extends EntityDefinitionProperty<?>> properties = getEntityProperties(definition);
        // update reads the old map while the stream runs, and the new map is assigned only after
        // collect finishes. Fields absent from the definition are dropped.
        keySettings = properties.stream().map(this::update).collect(toMap());
    }

    void updateRelatedKeyField(String fieldName, String relatedKeyField) {
        Row row = keySettings.get(fieldName);
        // A field name that is not in the table yields null here, which Assert.notNull checks
        // before the setter runs.
        Assert.notNull(row, "row");
        row.setRelatedKeyField(relatedKeyField);
    }

    String[][] toArray() {
        return keySettings.values().stream().map(Row::toArray).toArray(String[][]::new);
    }

    private static Collector<Row, ?, LinkedHashMap<String, Row>> toMap() {
        // When two rows share a field name, the merge function keeps the first one.
        return Collectors.toMap(Row::getFieldName, Function.identity(), (a, b) -> a, LinkedHashMap::new);
    }

    private static List<? extends EntityDefinitionProperty<?>> getEntityProperties(EntityDefinition<? extends EntityDefinitionProperty<?>> definition) {
        return definition.properties().stream().filter(p -> p.getType() == SchemaPropertyType.ENTITY_TYPE).sorted(SchemaElementComparator.INSTANCE).collect(Collectors.toList());
    }

    private Row update(EntityDefinitionProperty<?> property) {
        String name = property.getName();
        // orElseGet builds a new row only when the field has no row yet, taking the related entity
        // set and the related entity's primary key name from the property.
        return Optional.ofNullable(keySettings.get(name)).orElseGet(() -> new Row(property));
    }

    static class Row {
        private final String fieldName, relatedEntity;
        private String relatedKeyField;

        Row(EntityDefinitionProperty<?> property) {
            this(
                property.getName(),
                property.getRelatedEntitySetName(),
                property.asEntityDefinition().getPrimaryKeyName()
            );
        }

        Row(String fieldName, String relatedEntity, String relatedKeyField) {
            this.fieldName = fieldName;
            this.relatedEntity = relatedEntity;
            this.relatedKeyField = relatedKeyField;
        }

        String getFieldName() {
            return fieldName;
        }

        String getRelatedEntity() {
            return relatedEntity;
        }

        String getRelatedKeyField() {
            return relatedKeyField;
        }

        /**
         * Private, yet reachable from the enclosing class, so after construction only
         * updateRelatedKeyField changes a row.
         */
        private void setRelatedKeyField(String relatedKeyField) {
            this.relatedKeyField = relatedKeyField;
        }

        String[] toArray() {
            return new String[] { getFieldName(), getRelatedEntity(), getRelatedKeyField() };
        }
    }
}
