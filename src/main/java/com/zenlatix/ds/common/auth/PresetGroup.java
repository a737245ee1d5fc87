package com.zenlatix.ds.common.auth;

/**
 * Groups that every server has.
 */
public final class PresetGroup {

    public static final DSGroup ROOT = new DSGroup("root");

    static {
        ROOT.setRole(UserRole.ADMINISTRATOR);
    }

    private PresetGroup() {
    }
}
