/*
 * Identifies who receives a permission, either a user or a group, by its type and id.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

public class Grantee {
    public enum GranteeType {
        USERS("users"),
        GROUPS("groups");

        private final String value;

        GranteeType(String value) {
            this.value = value;
        }

        /**
         * Returns the lowercase plural text, so USERS gives "users".
         */
        public String get() {
            return value;
        }
    }

    private GranteeType type;
    private String id;

    /**
     * The private constructor means instances come only from the two factories below, which set
     * the type to USERS or GROUPS.
     */
    private Grantee(GranteeType type, String id) {
        this.type = type;
        this.id = id;
    }

    public static Grantee createUserGrantee(String userId) {
        return new Grantee(GranteeType.USERS, userId);
    }

    public static Grantee createGroupGrantee(String groupId) {
        return new Grantee(GranteeType.GROUPS, groupId);
    }

    public GranteeType getType() {
        return this.type;
    }

    public String getId() {
        return this.id;
    }
}
