package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

/**
 * Schema node whose type predicates all delegate to getType(), so they never disagree with the
 * type.
 */
public interface SchemaElement<T extends SchemaElement<?>> extends Iterable<T> {

  /**
   * name of this element
   *
   * @return
   */
  String getName();

  /**
   * label of this element
   *
   * @return
   */
  String getLabel();

  /**
   * whether or not a descriptive label is defined
   *
   * @return
   */
  default boolean hasLabel() {
    String label = getLabel();
    // A null or empty label both count as having no label.
    return (label != null) && 0 < label.length();
  }

  /**
   * abstract entity type in CDS representation
   *
   * @return
   */
  default boolean isAbstractEntityType() {
    // Only an entity-typed element named "ownerid" is abstract. Its concrete type is then taken
    // from the record's "@odata.type".
    if (isEntityType()) {
      switch (getName()) {
      case "ownerid":
        return true;
      default:
        break;
      }
    }
    return false;
  }

  /**
   * if <code>true</code> this is a collection value(complex type)
   *
   * @return
   */
  boolean isCollection();

  /**
   * data type
   *
   * @return
   */
  SchemaPropertyType getType();

  /**
   * whether or not the value can be set Null
   *
   * @return
   */
  boolean isNullable();

  /**
   * whether or not this is a string type
   *
   * @return <code>true</code>in case of a string type of element
   */
  default boolean isStringType() {
    return getType().isString();
  }

  /**
   * generate the value as a CDATA string
   *
   * @param valueToString
   *
   * @return
   */
  default Optional<String> toCData(Object valueToString) {
    return getType().toCData(valueToString);
  }

  /**
   * simple type element
   *
   * @return
   */
  default boolean isStructuralProperty() {
    // Structural and navigation properties are exact complements, split by whether the type is
    // ENTITY_TYPE.
    return getType().isNotEntityType();
  }

  /**
   * nested entity type
   *
   * @return
   */
  default boolean isNavigationProperty() {
    return getType().isEntityType();
  }

  /**
   * simple or enum type
   *
   * @return <code>true</code> if elemnt is simple or enum type,
   *      <code>false</code> otherwise
   */
  default boolean isSimple() {
    return getType().isSimple();
  }

  /**
   * whether or not this element is a simple type value.
   *
   * @return <code>true</code> if element is simple type
   */
  default boolean isPrimitive() {
    // Simple types minus ENUM_TYPE.
    return getType().isPrimitive();
  }

  /**
   * whether or not this element is an ENUM type.
   *
   * @return <code>true</code> whether or not this is an ENUM type.
   */
  default boolean isEnum() {
    return getType().isEnum();
  }

  /**
   * whether or not this element is a complex type or a collection of complex type
   *
   * @return <code>true</code> if element is a complex type or a collection of
   *      complex type, <code>false</code> otherwise
   */
  default boolean isComplex() {
    // True for both COMPLEX_TYPE and ENTITY_TYPE, since both are non-simple. Use isComplexType for
    // COMPLEX_TYPE alone.
    return getType().isComplex();
  }

  /**
   * whether or not this element is a complex type
   *
   * @return <code>true</code> whether or not this is a complex type,
   */
  default boolean isComplexType() {
    return getType().isComplexType();
  }

  /**
   * whether or not this element is an Entity type
   *
   * @return <code>true</code> whether or not this is an Entity type,
   */
  default boolean isEntityType() {
    return getType().isEntityType();
  }

  /**
   * get properties in this element
   * @return
   */
  Map<String, T> getProperties();

  /**
   * sub elements
   *
   * @return
   */
  default Collection<T> properties() {
    return getProperties().values();
  }

  /**
   * sub element mapping by property name
   *
   * @param name
   * @return
   */
  default T getProperty(String name) {
      // Returns null for an unknown name, and callers skip such properties.
      return getProperties().get(name);
  }

  /**
   * sub elements iterator
   *
   * @return
   */
  @Override
  default Iterator<T> iterator() {
    return properties().iterator();
  }
}
