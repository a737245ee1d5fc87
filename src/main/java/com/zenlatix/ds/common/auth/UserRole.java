package com.zenlatix.ds.common.auth;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Role of a group, stored by its name; each role grants a set of capabilities.
 */
public enum UserRole {
    ADMINISTRATOR(EnumSet.allOf(UserCapability.class)),
    DEVELOPER(EnumSet.of(UserCapability.CONSUME_LICENSE, UserCapability.CLI, UserCapability.WEB_CONSOLE,
            UserCapability.FTP_SFTP, UserCapability.WRITE_GLOBAL_CUSTOM_LOGIC)),
    NONE(EnumSet.noneOf(UserCapability.class));

    private final Set<UserCapability> capabilities;

    UserRole(Set<UserCapability> capabilities) {
        this.capabilities = Collections.unmodifiableSet(capabilities);
    }

    public Set<UserCapability> getCapabilities() {
        return capabilities;
    }

    /**
     * The value under which the role is stored.
     */
    public String toValue() {
        return name();
    }

    /**
     * The role stored under the value; NONE for null or an unknown value.
     */
    public static UserRole fromValue(String value) {
        for (UserRole role : values()) {
            if (role.name().equals(value)) {
                return role;
            }
        }
        return NONE;
    }
}
