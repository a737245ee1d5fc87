/*
 * A mutable bean behind the Component interface: each property has a plain setter and getter with
 * no checks, so the bean can be filled field by field. hasOperations is derived from whether
 * operations is set, and toString joins the name, version, original type and restriction.
 */
package com.zenlatix.ds.common.license;

import java.util.Collection;
import java.util.Collections;

public class ComponentImpl implements Component {

    private static final long serialVersionUID = 1L;

    private String name;

    private String version;

    private String type;

    /**
     * Kept apart from type; toString shows this field, not type.
     */
    private String originalType;

    private int componentType;

    private Licenser licenser;

    private Licensee licensee;

    private Restriction restriction;

    /**
     * Null means the component has no operations; hasOperations tests exactly this field.
     */
    private Operations operations;

    /**
     * Starts as an empty immutable list, so getOperationGroups returns no groups rather than null
     * before a setter runs. Adding to this default throws UnsupportedOperationException, so
     * replace it through the setter instead.
     */
    private Collection<String> operationGroups = Collections.emptyList();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getOriginalType() {
        return originalType;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    /**
     * 0 standard, 1 option, 2 server.
     */
    @Override
    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    @Override
    public Licenser getLicenser() {
        return licenser;
    }

    public void setLicenser(Licenser licenser) {
        this.licenser = licenser;
    }

    @Override
    public Licensee getLicensee() {
        return licensee;
    }

    public void setLicensee(Licensee licensee) {
        this.licensee = licensee;
    }

    @Override
    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    @Override
    public boolean hasOperations() {
        return operations != null;
    }

    @Override
    public Operations getOperations() {
        return operations;
    }

    public void setOperations(Operations operations) {
        this.operations = operations;
    }

    @Override
    public Collection<String> getOperationGroups() {
        return operationGroups;
    }

    /**
     * Keeps the caller's collection itself, so later changes to that collection show through
     * getOperationGroups.
     */
    public void setOperationGroups(Collection<String> operationGroups) {
        this.operationGroups = operationGroups;
    }

    @Override
    public String toString() {
        // Null fields print as null; for example, a component named X with nothing else set reads
        // X[null,null,null], and a set restriction appears through its own toString.
        return name + "[" + version + "," + originalType + "," + restriction + "]";
    }
}
