/*
 * Stand-in for the directory connection of the SyncTrust account library (jp.synctrust.util.account,
 * not served by any registry): binds to an LDAP server (Active Directory) through JNDI and adds,
 * finds and changes entries, writing values in Active Directory's forms (unicodePwd as the quoted
 * UTF-16LE password, accountExpires as a FILETIME count).
 */
package jp.synctrust.util.account.context;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValue;
import jp.synctrust.util.account.entry.AttributeValues;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.EntryFactory;
import jp.synctrust.util.account.entry.ObjectClass;

public class DirectoryContext implements AutoCloseable {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** 100-nanosecond intervals between 1601-01-01 and 1970-01-01. */
    private static final long FILETIME_EPOCH = 116444736000000000L;

    private final DirContext context;

    public DirectoryContext(String host, int port, boolean ssl, String bindName, String password, int timeoutMillis)
            throws ContextException {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, (ssl ? "ldaps://" : "ldap://") + host + ':' + port);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, bindName);
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put("java.naming.ldap.attributes.binary", "unicodePwd");
        env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(timeoutMillis));
        env.put("com.sun.jndi.ldap.read.timeout", String.valueOf(timeoutMillis));
        try {
            context = new InitialDirContext(env);
        } catch (NamingException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    /** Adds the entry under its distinguishedName. */
    public void add(Entry entry) throws ContextException {
        String dn = null;
        BasicAttributes attrs = new BasicAttributes(true);
        BasicAttribute objectClass = new BasicAttribute("objectClass");
        for (String c : entry.getObjectClass().getLdapClasses()) {
            objectClass.add(c);
        }
        attrs.put(objectClass);
        for (Attribute attribute : entry.list()) {
            AttributeValues values = entry.getAttributeValues(attribute);
            if (attribute == Attribute.distinguishedName) {
                dn = values.get(0).getStringValue();
                continue;
            }
            BasicAttribute attr = new BasicAttribute(attribute.name());
            for (int i = 0; i < values.size(); i++) {
                attr.add(toDirectory(attribute, values.get(i).getStringValue()));
            }
            attrs.put(attr);
        }
        if (dn == null) {
            throw new ContextException("entry without distinguishedName");
        }
        try {
            context.createSubcontext(dn, attrs).close();
        } catch (NamingException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    /**
     * Replaces the attributes the changes hold (all but distinguishedName and cn, which name the
     * entry) and removes the removed ones from the entry of dn.
     */
    public void modify(String dn, Entry changes, Attribute... removed) throws ContextException {
        List<ModificationItem> items = new ArrayList<>();
        for (Attribute attribute : removed) {
            items.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attribute.name())));
        }
        for (Attribute attribute : changes.list()) {
            if (attribute == Attribute.distinguishedName || attribute == Attribute.cn) {
                continue;
            }
            AttributeValues values = changes.getAttributeValues(attribute);
            BasicAttribute attr = new BasicAttribute(attribute.name());
            for (int i = 0; i < values.size(); i++) {
                attr.add(toDirectory(attribute, values.get(i).getStringValue()));
            }
            items.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
        }
        try {
            context.modifyAttributes(dn, items.toArray(new ModificationItem[0]));
        } catch (NamingException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    /** Adds one value to an attribute of an entry, e.g. a member of a group. */
    public void addValue(String dn, Attribute attribute, String value) throws ContextException {
        try {
            context.modifyAttributes(dn, new ModificationItem[] {
                    new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attribute.name(), value)) });
        } catch (NamingException e) {
            throw new ContextException(e.getMessage(), e);
        }
    }

    /** The entries of the object class below baseDn whose attribute has the value. */
    public Entry[] search(String baseDn, ObjectClass objectClass, Attribute attribute, String value)
            throws ContextException {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        List<Entry> entries = new ArrayList<>();
        try {
            NamingEnumeration<SearchResult> results = context.search(baseDn, "(&(objectClass={0})({1}={2}))",
                    new Object[] { objectClass.getLdapName(), attribute.name(), value }, controls);
            while (results.hasMore()) {
                SearchResult result = results.next();
                Entry entry = new EntryFactory(objectClass).getEntry();
                entry.put(new AttributeValue(Attribute.distinguishedName, result.getNameInNamespace()));
                NamingEnumeration<? extends javax.naming.directory.Attribute> attrs = result.getAttributes().getAll();
                while (attrs.hasMore()) {
                    javax.naming.directory.Attribute attr = attrs.next();
                    Attribute known = Attribute.getAttribute(attr.getID());
                    if (known == null || known == Attribute.distinguishedName || known == Attribute.unicodePwd) {
                        continue;
                    }
                    for (int i = 0; i < attr.size(); i++) {
                        entry.put(new AttributeValue(known, fromDirectory(known, String.valueOf(attr.get(i)))));
                    }
                }
                entries.add(entry);
            }
        } catch (NamingException e) {
            throw new ContextException(e.getMessage(), e);
        }
        return entries.toArray(new Entry[0]);
    }

    public void close() {
        try {
            context.close();
        } catch (NamingException e) {
            // already gone
        }
    }

    private static Object toDirectory(Attribute attribute, String value) {
        if (attribute == Attribute.unicodePwd) {
            return ('"' + value + '"').getBytes(StandardCharsets.UTF_16LE);
        }
        if (attribute == Attribute.accountExpires && value.indexOf('/') > 0) {
            // The account ends with the given day (it expires at the start of the next one).
            long millis = LocalDate.parse(value, DATE).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli();
            return String.valueOf(millis * 10000 + FILETIME_EPOCH);
        }
        return value;
    }

    private static String fromDirectory(Attribute attribute, String value) {
        if (attribute == Attribute.accountExpires && value.matches("[1-9][0-9]{14,17}")
                && !value.equals(String.valueOf(Long.MAX_VALUE))) {
            long millis = (Long.parseLong(value) - FILETIME_EPOCH) / 10000;
            return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().minusDays(1)
                    .format(DATE);
        }
        return value;
    }
}
