/*
 * User identity as a Principal, compared only by its name, which must be non-null and non-empty.
 * Memberships enter through addGroup, which also maintains the primary group and the groups in
 * charge. Capabilities are not stored but rebuilt on each call from root membership and the roles
 * of the joined groups, and the umask yields the file and directory modes via Umask.
 */
package com.zenlatix.ds.common.auth;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A DataSpider user: name, description, umask and the groups the user belongs to, with the
 * primary group and the groups the user is in charge of.
 */
public class DSUser implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the default root user, which is kept outside the repository database.
     */
    public static final String DEFAULT_ROOT = "root";

    private final String name;

    private String description;

    /**
     * Octal 0022; through Umask this gives file mode 0644 and directory mode 0755.
     */
    private int umask = 0022;

    /**
     * Keyed by group name; the LinkedHashMap keeps join order for getGroups, and re-adding a name
     * replaces its DSGroup without moving it.
     */
    private final Map<String, DSGroup> groups = new LinkedHashMap<String, DSGroup>();

    /**
     * Names of groups the user is in charge of, without duplicates, in the order they were added.
     */
    private final List<String> groupsInCharge = new ArrayList<String>();

    /**
     * Null until the first addGroup call.
     */
    private String primaryGroup;

    public DSUser(String name) {
        checkName(name);
        this.name = name;
    }

    private static void checkName(String name) {
        if (name == null || name.equals("")) {
            throw new IllegalArgumentException("name cannot be null nor blank.");
        }
    }

    public static boolean isDefaultRoot(String userID) {
        return DEFAULT_ROOT.equals(userID);
    }

    public static boolean isRootGroup(String groupID) {
        return PresetGroup.ROOT.getName().equals(groupID);
    }

    /**
     * The group that new users join by default.
     */
    public static boolean isDefaultUsersGroup(String groupID) {
        return "users".equals(groupID);
    }

    public boolean isPrimaryGroup(String groupID) {
        // Null never matches, even while no primary group is set.
        return groupID != null && groupID.equals(primaryGroup);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUmask() {
        return umask;
    }

    public void setUmask(int umask) {
        this.umask = umask;
    }

    public int getFileMode() {
        return Umask.toFileMode(umask);
    }

    public int getDirMode() {
        return Umask.toDirMode(umask);
    }

    public void addGroup(DSGroup group, boolean primary, boolean inCharge) {
        groups.put(group.getName(), group);
        // The first group added becomes primary even without the flag, and a later call with
        // primary true takes over; e.g. adding A, B, then C with primary true leaves C primary.
        if (primary || primaryGroup == null) {
            primaryGroup = group.getName();
        }
        // The contains check keeps the list free of duplicates when the same group is added again;
        // this class offers no way to remove an entry from either collection.
        if (inCharge && !groupsInCharge.contains(group.getName())) {
            groupsInCharge.add(group.getName());
        }
    }

    public String getPrimaryGroup() {
        return primaryGroup;
    }

    public String[] getGroups() {
        // Returns a fresh array in join order.
        return groups.keySet().toArray(new String[0]);
    }

    public String[] getGroupsInCharge() {
        return groupsInCharge.toArray(new String[0]);
    }

    public boolean containsGroup(String groupID) {
        return groups.containsKey(groupID);
    }

    public boolean isOwnerOf(String groupID) {
        return groupsInCharge.contains(groupID);
    }

    /**
     * A member of the root group is root.
     */
    public boolean isRoot() {
        // Checks membership by name only, so any DSGroup named root counts, whatever role it
        // carries.
        return groups.containsKey(PresetGroup.ROOT.getName());
    }

    public boolean isSameUser(String userID) {
        return name.equals(userID);
    }

    public Set<UserCapability> getCapabilities() {
        // A new set is built on each call: root membership adds every ADMINISTRATOR capability,
        // then each group's role adds its own and null roles are skipped; e.g. a user whose root
        // group has role NONE still gets every capability.
        Set<UserCapability> capabilities = EnumSet.noneOf(UserCapability.class);
        if (isRoot()) {
            capabilities.addAll(UserRole.ADMINISTRATOR.getCapabilities());
        }
        for (DSGroup group : groups.values()) {
            if (group.getRole() != null) {
                capabilities.addAll(group.getRole().getCapabilities());
            }
        }
        return capabilities;
    }

    public boolean hasCapability(UserCapability capability) {
        // Rebuilds the whole capability set per call.
        return getCapabilities().contains(capability);
    }

    @Override
    public boolean equals(Object obj) {
        // Compared by name only, matching hashCode; checkName keeps name non-null.
        return obj instanceof DSUser && name.equals(((DSUser) obj).name);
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
