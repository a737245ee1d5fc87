/*
 * Builds the set of keys that an entity and each entity its entity-typed properties point to can
 * be matched by, and turns that set into a JSON string and back. Each entity has one single-field
 * primary key plus any alternate keys. fromDefinition reads the schema, and fromCache rebuilds the
 * same structure from toCache output. Both finish by indexing related entities by the property
 * names that reference them, so findByFieldName works only on objects made through one of the two.
 * Each entity holds its keys by display string, with the primary key first and alternates after it
 * in display-string order.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonBuilderFactory;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonWriter;

/**
 * <p>
 * Define the keys of entities.
 * It handles the primary entity and related entities such as navigation properties.
 * It also define alternate keys combined with multiple fields, 
 * and provides it to find either primary key or alternate keys in the primary entity and related entities.
 * </p>
 */
class EntityKeyDefinitions {
    private static final String PRIMARY_ENTITY = "primaryEntity";
    private static final String RELATED_ENTITIES = "relatedEntities";
    private static final String NAME = "name";
    private static final String RELATED_FIELDS = "relatedFields";
    private static final String KEYS = "keys";
    private static final String PRIMARY_KEY = "primaryKey";
    private static final String FIELDS = "fields";
    /**
     * One builder factory for every JSON object and array written here; the empty config map means
     * provider defaults.
     */
    private static final JsonBuilderFactory FACTORY = Json.createBuilderFactory(Collections.emptyMap());

    private final PrimaryEntity primaryEntity;

    private final RelatedEntities relatedEntities;

    /**
     * Each ENTITY_TYPE property adds its target entity. Properties whose targets share a name
     * share one RelatedEntity, and every such property name is recorded as one of its related
     * fields. Example: properties "a1" and "a2" both typed as entity "x" give one RelatedEntity
     * "x" with related fields [a1, a2] and keys taken from x's definition.
     */
    static EntityKeyDefinitions fromDefinition(EntityDefinition<?> definition) {
        PrimaryEntity primaryEntity = new PrimaryEntity(definition);
        RelatedEntities relatedEntities = new RelatedEntities();

        List<? extends EntityDefinitionProperty<?>> properties = getEntityProperties(definition);
        for (EntityDefinitionProperty<?> property : properties) {

            EntityDefinition<? extends EntityDefinitionProperty<?>> propertyDefinition = property.asEntityDefinition();
            // computeIfAbsent goes through RelatedEntities.put, so new entries land in its backing
            // TreeMap. The lambda runs only for the first property with a given target name; later
            // properties reuse that entity.
            RelatedEntity relatedEntity = relatedEntities.computeIfAbsent(propertyDefinition.getName(),
                    k -> new RelatedEntity(propertyDefinition));
            relatedEntity.addRelatedField(property.getName());
        }

        // The index has to be built after every related field is added, or fields added later
        // would be missing from findByFieldName.
        relatedEntities.createFieldNameIndex();

        return new EntityKeyDefinitions(primaryEntity, relatedEntities);
    }

    /**
     * Expects the JSON written by toJson: an object with primaryEntity and relatedEntities
     * members. The related-field index is rebuilt rather than read.
     */
    static EntityKeyDefinitions fromCache(String cache) {
        try (JsonReader reader = Json.createReader(new StringReader(cache))) {
            JsonObject object = reader.readObject();
            PrimaryEntity primaryEntity = new PrimaryEntity(object.getJsonObject(PRIMARY_ENTITY));
            RelatedEntities relatedEntities = new RelatedEntities(object.getJsonArray(RELATED_ENTITIES));
            relatedEntities.createFieldNameIndex();
            return new EntityKeyDefinitions(primaryEntity, relatedEntities);
        }
    }

    private static List<? extends EntityDefinitionProperty<?>> getEntityProperties(EntityDefinition<?> definition) {
        return definition.properties().stream()
                .filter(p -> p.getType() == SchemaPropertyType.ENTITY_TYPE)
                .collect(Collectors.toList());
    }

    private EntityKeyDefinitions(PrimaryEntity primaryEntity, RelatedEntities relatedEntities) {
        this.primaryEntity = primaryEntity;
        this.relatedEntities = relatedEntities;
    }

    PrimaryEntity getPrimaryEntity() {
        return primaryEntity;
    }

    RelatedEntities getRelatedEntities() {
        return relatedEntities;
    }

    /**
     * StringWriter.close declares IOException, so this method declares it too, though the writing
     * itself stays in memory.
     */
    String toCache() throws IOException {
        try (StringWriter writer = new StringWriter();
                JsonWriter jsonWriter = Json.createWriter(writer)) {
            jsonWriter.write(toJson());
            return writer.toString();
        }
    }

    /**
     * Shape: {primaryEntity: {name, keys}, relatedEntities: [{name, relatedFields, keys}, ...]},
     * where each key is {primaryKey, fields}.
     */
    private JsonObject toJson() {
        return FACTORY.createObjectBuilder()
                .add(PRIMARY_ENTITY, primaryEntity.toJson())
                .add(RELATED_ENTITIES, relatedEntities.toJson())
                .build();
    }

    /**
     * A key paired with the text users see for it. For a primary key the display string is the
     * key's field name and the KeyProperty is the shared PRIMARY_KEY constant. For an alternate
     * key the display string comes from the KeyProperty itself.
     */
    static class EntityKey implements JsonSerializable {
        private final String displayString;

        private final KeyProperty key;

        static EntityKey newPrimaryKey(String primaryKeyName) {
            return new EntityKey(primaryKeyName, KeyProperty.PRIMARY_KEY);
        }

        static EntityKey newAlternateKey(KeyProperty alternateKey) {
            return new EntityKey(alternateKey.toDisplayString(), alternateKey);
        }

        private EntityKey(String displayString, KeyProperty key) {
            this.displayString = displayString;
            this.key = key;
        }

        String getDisplayString() {
            return displayString;
        }

        KeyProperty getKey() {
            return key;
        }

        private boolean isPrimaryKey() {
            return key.isPrimaryKey();
        }

        /**
         * For a primary key the single entry in fields is the display string, which is how
         * PrimaryEntity(JsonObject) gets the name back.
         */
        @Override
        public JsonObject toJson() {
            return FACTORY.createObjectBuilder()
                    .add(PRIMARY_KEY, key.isPrimaryKey())
                    .add(FIELDS, toJsonArray(createFields()))
                    .build();
        }

        private List<String> createFields() {
            return key.isPrimaryKey() ? Collections.singletonList(displayString) : key.getKeyFields();
        }
    }

    static class PrimaryEntity implements JsonSerializable {
        /**
         * Reversing the boolean order puts true first, so the primary key sorts ahead of the
         * alternates, and ties are broken by display string. Example: primary "id" with alternates
         * shown as "b" and "a" orders id, a, b.
         */
        private static final Comparator<EntityKey> COMPARATOR =
                Comparator.comparing(EntityKey::isPrimaryKey).reversed().thenComparing(EntityKey::getDisplayString);

        private final String name;
        /**
         * Package-private so RelatedEntity.toJson can serialize it directly.
         */
        final Map<String, EntityKey> keys;

        PrimaryEntity(EntityDefinition<?> definition) {
            this.name = definition.getName();
            EntityKey primaryKey = EntityKey.newPrimaryKey(definition.getPrimaryKeyName());
            Stream<EntityKey> alternateKeys = definition.getAlternateKeys().stream().map(EntityKey::newAlternateKey);
            // The LinkedHashMap keeps the sorted order. When two keys share a display string, the
            // first in sorted order is kept and the other dropped.
            this.keys = Stream.concat(Stream.of(primaryKey), alternateKeys)
                    .sorted(COMPARATOR)
                    .collect(Collectors.toMap(EntityKey::getDisplayString, Function.identity(), (a, b) -> a, LinkedHashMap::new));
        }

        /**
         * Rebuilds from toJson output. A primary-key entry whose fields array does not hold
         * exactly one item raises IllegalStateException. Other entries become AlternateKey
         * instances built from their field lists.
         */
        PrimaryEntity(JsonObject object) {
            this.name = object.getString(NAME);
            this.keys = object.getJsonArray(KEYS).stream()
                    .map(JsonObject.class::cast)
                    .map(key -> {
                        boolean primaryKey = key.getBoolean(PRIMARY_KEY);
                        JsonArray fields = key.getJsonArray(FIELDS);
                        if (primaryKey) {
                            if (fields.size() != 1) {
                                throw new IllegalStateException("Primary key must contains only one field.");
                            }
                            return EntityKey.newPrimaryKey(fields.getString(0));
                        }
                        List<String> altKeyFields = fields.stream().map(JsonString.class::cast)
                                .map(JsonString::getString).collect(Collectors.toList());
                        return EntityKey.newAlternateKey(new AlternateKey(altKeyFields));
                    })
                    .sorted(COMPARATOR)
                    .collect(Collectors.toMap(EntityKey::getDisplayString, Function.identity(), (a, b) -> a, LinkedHashMap::new));
        }

        String getName() {
            return name;
        }

        /**
         * Empty when no key has this display string.
         */
        Optional<KeyProperty> findKeyByDisplayString(String displayString) {
            return Optional.ofNullable(keys.get(displayString)).map(EntityKey::getKey);
        }

        Collection<EntityKey> getKeys() {
            return keys.values();
        }

        @Override
        public JsonObject toJson() {
            return FACTORY.createObjectBuilder()
                    .add(NAME, getName())
                    .add(KEYS, toJsonArray(keys))
                    .build();
        }
    }

    /**
     * Keys come from the target entity's own definition. relatedFields lists, in insertion order,
     * the primary-entity properties that point at this entity.
     */
    static class RelatedEntity extends PrimaryEntity {
        private final List<String> relatedFields = new ArrayList<>();

        RelatedEntity(EntityDefinition<?> definition) {
            super(definition);
        }

        /**
         * The super constructor reads name and keys; related fields are then appended in array
         * order.
         */
        RelatedEntity(JsonObject object) {
            super(object);
            object.getJsonArray(RELATED_FIELDS).stream()
                    .map(JsonString.class::cast)
                    .map(JsonString::getString)
                    .forEach(this::addRelatedField);
        }

        List<String> getRelatedFields() {
            return relatedFields;
        }

        private void addRelatedField(String relatedField) {
            relatedFields.add(relatedField);
        }

        /**
         * Same as the PrimaryEntity JSON plus the relatedFields array that
         * RelatedEntity(JsonObject) reads back.
         */
        @Override
        public JsonObject toJson() {
            JsonArrayBuilder jsonArrayBuilder = FACTORY.createArrayBuilder();
            relatedFields.forEach(jsonArrayBuilder::add);
            return FACTORY.createObjectBuilder()
                    .add(NAME, getName())
                    .add(RELATED_FIELDS, jsonArrayBuilder)
                    .add(KEYS, toJsonArray(keys))
                    .build();
        }
    }

    /**
     * Related entities by entity name, backed by a TreeMap, so iteration and the JSON array follow
     * name order. AbstractMap needs only entrySet and put, and other Map calls such as get and
     * computeIfAbsent go through them, which makes get a linear scan of entries.
     */
    static class RelatedEntities extends AbstractMap<String, RelatedEntity> implements JsonSerializable {
        private final Map<String, RelatedEntity> relatedEntities = new TreeMap<>();
        private final Map<String, RelatedEntity> fieldNameIndex = new TreeMap<>();

        RelatedEntities() {
        }

        /**
         * The collector's supplier returns the existing field, so collect fills relatedEntities in
         * place and its return value need not be kept. A repeated name keeps the first entity.
         */
        RelatedEntities(JsonArray array) {
            array.stream()
                    .map(JsonObject.class::cast)
                    .map(RelatedEntity::new)
                    .collect(Collectors.toMap(
                            PrimaryEntity::getName,
                            Function.identity(),
                            (a, b) -> a,
                            () -> relatedEntities));
        }

        @Override
        public Set<Entry<String, RelatedEntity>> entrySet() {
            return relatedEntities.entrySet();
        }

        @Override
        public RelatedEntity put(String key, RelatedEntity value) {
            return relatedEntities.put(key, value);
        }

        /**
         * Null for an unknown field name, or before createFieldNameIndex has run.
         */
        RelatedEntity findByFieldName(String fieldName) {
            return fieldNameIndex.get(fieldName);
        }

        /**
         * Walks entities in name order. If two entities list the same field name, the one later in
         * that order wins, because put replaces the earlier mapping.
         */
        private void createFieldNameIndex() {
            relatedEntities.values().forEach(
                    relatedEntity -> relatedEntity.getRelatedFields().forEach(
                            relatedField -> {
                                RelatedEntity entity = fieldNameIndex.put(relatedField, relatedEntity);
                            }));
        }

        @Override
        public JsonArray toJson() {
            return toJsonArray(relatedEntities);
        }
    }

    /**
     * Writes the map's values in its iteration order, which is sorted for the maps passed here.
     */
    private static JsonArray toJsonArray(Map<?, ? extends JsonSerializable> map) {
        JsonArrayBuilder builder = FACTORY.createArrayBuilder();
        map.values().forEach(e -> builder.add(e.toJson()));
        return builder.build();
    }

    private static JsonArray toJsonArray(Collection<String> collection) {
        JsonArrayBuilder builder = FACTORY.createArrayBuilder();
        collection.forEach(builder::add);
        return builder.build();
    }

    private interface JsonSerializable {
        JsonStructure toJson();
    }
}
