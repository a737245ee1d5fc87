/*
 * Turns one retrieved record's property map into a tree of fragments that drive an
 * EntitySetXmlOutputBuilder, with its shape taken from the SchemaElement metadata. Each fragment
 * writes its opening builder call in accept, lists child fragments in getFragments, and ends its
 * element in the fragment from getCloseFragment. Complex values open a property and recurse over
 * their map. Collections open a property and add one fragment per element. Scalars open a property
 * and write their value as CDATA.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.xml.sax.SAXException;

public class RetrieveResponseElementConsumerQueue extends ConsumerFragmentQueue<EntitySetXmlOutputBuilder> {

    RetrieveResponseElementConsumerQueue(SchemaElement<?> metadata, RetrieveResponseElement record) {
        // Only the record's child fragments are queued, so the root metadata itself never gets a
        // startProperty/endProperty pair; a record with null properties yields an empty queue.
        super(new ComplexFragment(metadata, record.getProperties()).getFragments());
    }

    private static class ComplexFragment implements ConsumerFragment<EntitySetXmlOutputBuilder> {
        final SchemaElement<?> metadata;
        final Map<String, ?> properties;

        ComplexFragment(SchemaElement<?> metadata, Map<String, ?> properties) {
            this.metadata = metadata;
            this.properties = properties;
        }

        @Override
        public void accept(EntitySetXmlOutputBuilder builder) throws SAXException {
            // The subtype name is used only when the map carries "@odata.type" and the metadata is
            // an abstract entity type; otherwise the plain start is written.
            final Optional<String> entityType = getActualEntityType();
            if (entityType.isPresent()) {
                builder.startProperty(metadata, entityType.get());
            } else {
                builder.startProperty(metadata);
            }
        }

        Optional<String> getActualEntityType() {
            // Example: properties {"@odata.type": "T"} on abstract metadata gives Optional "T"; on
            // non-abstract metadata, or with no such key, it gives empty.
            return Optional.ofNullable(properties).map(p -> p.get("@odata.type")).filter(t -> metadata.isAbstractEntityType()).map(Object::toString);
        }

        @Override
        public Optional<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getCloseFragment() {
            return Optional.of(builder -> builder.endProperty(metadata));
        }

        @Override
        public List<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getFragments() {
            if (properties == null) {
                return Collections.emptyList();
            }
            // Children follow the map's own iteration order, so output property order depends on
            // the Map implementation the record supplies.
            return properties.entrySet().stream().map(e -> {
                final String propName = e.getKey();
                // Annotation keys such as "@odata.etag" are control data, not properties, so they
                // get no fragment.
                if (propName.startsWith("@odata.")) {
                    return null;
                }
                final SchemaElement<?> subMetadata = metadata.getProperty(e.getKey());
                // Keys the schema does not know are dropped silently rather than written without
                // metadata.
                if (subMetadata == null) {
                    return null;
                }
                // The collection check comes before the complex check, so a collection of complex
                // values goes to CollectionFragment, not ComplexFragment. The value must then be a
                // Collection, or a Map when complex.
                if (subMetadata.isCollection()) {
                    return new CollectionFragment(subMetadata, (Collection<?>) e.getValue());
                }
                if (subMetadata.isComplex()) {
                    return new ComplexFragment(subMetadata, (Map<String, ?>) e.getValue());
                }
                return new SimpleFragment(subMetadata, e.getValue());
            }).filter(Objects::nonNull).collect(Collectors.toList());
        }
    }

    private static class SimpleFragment implements ConsumerFragment<EntitySetXmlOutputBuilder> {
        private final SchemaElement<?> metadata;
        private final Object value;

        SimpleFragment(SchemaElement<?> metadata, Object value) {
            this.metadata = metadata;
            this.value = value;
        }

        @Override
        public void accept(EntitySetXmlOutputBuilder builder) throws SAXException {
            // The two flags let the builder mark a null value and an empty string separately; the
            // empty flag is set only for string-typed metadata, so "" on other types gives false
            // for both flags.
            builder.startProperty(metadata, value == null, metadata.isStringType() && "".equals(value));
        }

        @Override
        public Optional<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getCloseFragment() {
            return Optional.of(builder -> builder.endProperty(metadata));
        }

        @Override
        public List<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getFragments() {
            // The single child writes CDATA only when toCData returns content, so the element can
            // stay empty, as for null.
            return Arrays.asList(
                builder -> {
                    Optional<String> content = metadata.toCData(value);
                    if (content.isPresent()) {
                        builder.cdata(content.get());
                    }
                }
            );
        }
    }

    private static class CollectionFragment implements ConsumerFragment<EntitySetXmlOutputBuilder> {
        private final SchemaElement<?> metadata;
        private final Collection<?> values;

        CollectionFragment(SchemaElement<?> metadata, Collection<?> values) {
            this.metadata = metadata;
            this.values = values;
        }

        @Override
        public void accept(EntitySetXmlOutputBuilder builder) throws SAXException {
            builder.startProperty(metadata);
        }

        @Override
        public Optional<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getCloseFragment() {
            return Optional.of(builder -> builder.endProperty(metadata));
        }

        @Override
        public List<ConsumerFragment<EntitySetXmlOutputBuilder>> getFragments() {
            // A null collection still opens and closes its property but has no elements.
            if (values == null) {
                return Collections.emptyList();
            }
            if (metadata.isComplex()) {
                // Complexity is read from the collection's own metadata, and that same metadata is
                // passed to each element. Example: ["a","b"] with non-complex metadata gives two
                // CollectionSimpleFragments.
                return values.stream().map(v -> new CollectionComplexFragment(metadata, (Map<String, ?>) v)).collect(Collectors.toList());
            }
            return values.stream().map(v -> new CollectionSimpleFragment(metadata, v)).collect(Collectors.toList());
        }
    }

    private static class CollectionComplexFragment extends ComplexFragment {

        CollectionComplexFragment(SchemaElement<?> metadata, Map<String, ?> properties) {
            super(metadata, properties);
        }

        @Override
        public void accept(EntitySetXmlOutputBuilder builder) throws SAXException {
            final Optional<String> entityType = getActualEntityType();
            if (entityType.isPresent()) {
                builder.startCollectionValue(entityType.get());
            } else {
                // The null flag lets a null element still take its place in the collection;
                // getFragments from ComplexFragment then returns no children for it.
                builder.startCollectionValue(properties == null);
            }
        }

        @Override
        public Optional<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getCloseFragment() {
            // Elements close with endCollectionValue rather than endProperty, matching the
            // startCollectionValue in accept.
            return Optional.of(EntitySetXmlOutputBuilder::endCollectionValue);
        }
    }

    private static class CollectionSimpleFragment extends SimpleFragment {
        CollectionSimpleFragment(SchemaElement<?> metadata, Object value) {
            super(metadata, value);
        }

        @Override
        public void accept(EntitySetXmlOutputBuilder builder) throws SAXException {
            // The inherited getFragments still supplies the CDATA child, so only the wrapping
            // differs from SimpleFragment.
            builder.startCollectionValue(super.value == null);
        }

        @Override
        public Optional<? extends ConsumerFragment<EntitySetXmlOutputBuilder>> getCloseFragment() {
            return Optional.of(EntitySetXmlOutputBuilder::endCollectionValue);
        }
    }
}
