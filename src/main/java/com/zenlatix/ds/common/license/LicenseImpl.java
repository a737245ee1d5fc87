/*
 * Mutable licence filled by setters: an ID, a package and an insertion-ordered list of components
 * that only grows through addComponent.
 */
package com.zenlatix.ds.common.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseImpl implements License {

    private static final long serialVersionUID = 1L;

    private String id;

    private Package pack;

    private final List<Component> components = new ArrayList<Component>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Package getPackage() {
        return pack;
    }

    public void setPackage(Package pack) {
        this.pack = pack;
    }

    public void addComponent(Component component) {
        components.add(component);
    }

    @Override
    public Component[] getComponents() {
        // Returns a new array each call, so changing that array does not change the list.
        return components.toArray(new Component[0]);
    }

    @Override
    public Component search(String componentName) {
        // Linear scan in insertion order: the first component whose name equals the argument wins,
        // and null means none matched.
        for (Component component : components) {
            if (component.getName().equals(componentName)) {
                return component;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints only the package's type name, or null when no package is set; components print
        // through their own toString.
        return "id=" + id + ",package=" + (pack == null ? null : pack.getTypeName()) + ",components=" + components;
    }
}
