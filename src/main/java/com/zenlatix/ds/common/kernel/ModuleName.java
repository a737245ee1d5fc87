/*
 * An immutable key for modules. The type is required and the container is optional, and equals,
 * hashCode and toString all treat a null container as absent.
 */
package com.zenlatix.ds.common.kernel;

import java.io.Serializable;

/**
 * Name of a kernel module: its type (the module folder name) and, for modules of a container, the
 * container folder name.
 */
public final class ModuleName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final String container;

    public ModuleName(String type) {
        this(type, null);
    }

    public ModuleName(String type, String container) {
        // Only the type is checked; a null container is allowed.
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null.");
        }
        this.type = type;
        this.container = container;
    }

    public String getType() {
        return type;
    }

    public String getContainer() {
        return container;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ModuleName)) {
            return false;
        }
        ModuleName other = (ModuleName) obj;
        // A null container matches only another null container, so ("a") equals ("a", null) but
        // not ("a", "c").
        return type.equals(other.type) && (container == null ? other.container == null : container.equals(other.container));
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + (container == null ? 0 : container.hashCode());
    }

    @Override
    public String toString() {
        // Renders as "container/type", so ("b", "c") gives "c/b"; without a container it is just
        // the type.
        return container == null ? type : container + "/" + type;
    }
}
