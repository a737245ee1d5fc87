package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import jp.synctrust.util.account.context.DirectoryContext;
import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValues;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.ObjectClass;

/**
 * One LDAP session with the domain controller of a resource, bound as the resource's account.
 */
public class ActiveDirectoryConnection implements Constants {

	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private final String server;
	private DirectoryContext directory;

	public ActiveDirectoryConnection(ResourceConfiguration conf, ResourceContext context, String server) {
		this.conf = conf;
		this.context = context;
		this.server = server;
	}

	public void openConnection() throws Exception {
		Configuration.Value password = conf.getValue(ActiveDirectoryResourceFactory.PASSWORD);
		int port = conf.getValue(ActiveDirectoryResourceFactory.PORT).toInt(389);
		context.log().debug(Messages.getString("ActiveDirectoryConnection.Open", server, port));
		directory = new DirectoryContext(server, port, port == 636, conf.getValue(ActiveDirectoryResourceFactory.USER).toString(),
				password.isEncrypted() ? password.decryptPassword() : password.toString(""), 30000); //$NON-NLS-1$
	}

	/**
	 * The DN of a container of the domain, e.g. "CN=users" in example.com gives
	 * "CN=users,DC=example,DC=com".
	 */
	public String getBaseDn(String container) {
		return container + "," + getDomainDn(); //$NON-NLS-1$
	}

	private String getDomainDn() {
		String domain = conf.getValue(ActiveDirectoryResourceFactory.DOMAIN).toString();
		return "DC=" + String.join(",DC=", domain.split("\\.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Adds the entry (a new user) under its distinguishedName. */
	public void execEntry(Entry entry) throws Exception {
		directory.add(entry);
	}

	/** Makes the entry of memberDn a member of the group with the common name groupName. */
	public void execAddGroupMember(String groupName, String memberDn) throws Exception {
		Entry[] groups = directory.search(getDomainDn(), ObjectClass.Group, Attribute.cn, groupName);
		if (groups.length == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("ActiveDirectoryConnection.GroupNotFound", groupName));
		}
		String groupDn = ActiveDirectoryUtil.getAttributeValue(groups[0], Attribute.distinguishedName.name());
		directory.addValue(groupDn, Attribute.member, memberDn);
	}

	/** The entries of the object class in the domain whose attribute has the value. */
	public Entry[] search(ObjectClass objectClass, Attribute attribute, String value) throws Exception {
		return directory.search(getDomainDn(), objectClass, attribute, value);
	}

	/** Replaces the attributes the changes hold in the entry of dn and removes the removed ones. */
	public void execModifyEntry(String dn, Entry changes, Attribute... removed) throws Exception {
		directory.modify(dn, changes, removed);
	}

	/** Whether the entry of memberDn is a member of the group with the common name groupName. */
	public boolean isGroupMember(String groupName, String memberDn) throws Exception {
		Entry[] groups = directory.search(getDomainDn(), ObjectClass.Group, Attribute.cn, groupName);
		if (groups.length == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("ActiveDirectoryConnection.GroupNotFound", groupName));
		}
		AttributeValues members = groups[0].getAttributeValues(Attribute.member);
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).getStringValue().equalsIgnoreCase(memberDn)) {
				return true;
			}
		}
		return false;
	}

	public void destroy() {
		if (directory != null) {
			directory.close();
			directory = null;
		}
	}
}
