/*
 * Groups are identified by name alone: equals, hashCode and toString use only the final name. A
 * changed role, description or timestamp therefore does not affect map or set lookups.
 */
package com.zenlatix.ds.common.auth;

import java.io.Serializable;

/**
 * A group of users, with the role that grants its members' capabilities.
 */
public class DSGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private String description;

    /**
     * Defaults to NONE; setRole also accepts null, which DSUser.getCapabilities skips.
     */
    private UserRole role = UserRole.NONE;

    private long created;

    private long modified;

    public DSGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserRole getRole() {
        return role;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    @Override
    public boolean equals(Object obj) {
        // The constructor does not check the name, so it must be non-null for equals and hashCode
        // to work; e.g. two DSGroup("dev") objects with different roles are equal.
        return obj instanceof DSGroup && name.equals(((DSGroup) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
