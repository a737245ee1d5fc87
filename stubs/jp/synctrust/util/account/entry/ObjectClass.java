/*
 * Stand-in for jp.synctrust.util.account.entry.ObjectClass (SyncTrust account library): the kinds of
 * directory entries, with the LDAP object classes an entry of each kind is written with.
 */
package jp.synctrust.util.account.entry;

public enum ObjectClass {
    User("top", "person", "organizationalPerson", "user"),
    Group("top", "group");

    private final String[] ldapClasses;

    ObjectClass(String... ldapClasses) {
        this.ldapClasses = ldapClasses;
    }

    public String[] getLdapClasses() {
        return ldapClasses.clone();
    }

    /** The LDAP name searched for, e.g. objectClass=user. */
    public String getLdapName() {
        return ldapClasses[ldapClasses.length - 1];
    }
}
