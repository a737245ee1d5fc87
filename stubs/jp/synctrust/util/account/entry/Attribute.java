/*
 * Stand-in for jp.synctrust.util.account.entry.Attribute (SyncTrust account library, not served by
 * any registry): the Active Directory attributes the adapter reads and writes, by their LDAP names.
 */
package jp.synctrust.util.account.entry;

public enum Attribute {
    cn, sn, givenName, displayName, distinguishedName, userPrincipalName, sAMAccountName, unicodePwd,
    userAccountControl, pwdLastSet, accountExpires, description, physicalDeliveryOfficeName, telephoneNumber,
    mail, wWWHomePage, c, postalCode, st, l, postOfficeBox, streetAddress, homePhone, pager, mobile,
    facsimileTelephoneNumber, ipPhone, info, company, department, title, profilePath, scriptPath, homeDirectory,
    member;

    /** The attribute of an LDAP name (case-insensitive, as LDAP names are); null when not listed. */
    public static Attribute getAttribute(String name) {
        for (Attribute a : values()) {
            if (a.name().equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }
}
