/*
 * A read-only view of a licensed component's name, version, types, licenser, licensee and
 * restriction, plus optional operations whose presence hasOperations reports.
 */
package com.zenlatix.ds.common.license;

/**
 * A licensed component of the product.
 */
public interface Component extends java.io.Serializable {

    String getName();

    String getVersion();

    String getType();

    String getOriginalType();

    int getComponentType();

    Licenser getLicenser();

    Licensee getLicensee();

    Restriction getRestriction();

    boolean hasOperations();

    Operations getOperations();

    java.util.Collection<String> getOperationGroups();
}
