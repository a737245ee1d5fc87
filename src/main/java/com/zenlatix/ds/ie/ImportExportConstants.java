/*
 * Holds shared string constants, grouped into blocks that each start with an XML file name such as
 * group.xml or mount.xml, followed by the root, tag and key strings listed with it. As interface
 * fields they are implicitly public static final compile-time constants, so classes can refer to
 * them by name or implement the interface to use them unqualified.
 */
package com.zenlatix.ds.ie;

/**
 * Constants used across import and export classes.
 */
public interface ImportExportConstants {
	/**
	 * The six ACL file names are followed by a single set of element and attribute strings, and
	 * the shown code does not tie that set to any one of the six.
	 */
	public static final String PROJECT_ACL_FILENAME = "project_acl.xml";
	public static final String SERVICE_ACL_FILENAME = "service_acl.xml";
	public static final String DPC_ACL_FILENAME = "dpc_acl.xml";
	public static final String APPLOG_ACL_FILENAME = "applog_acl.xml";
	public static final String GS_ACL_FILENAME = "gs_acl.xml";
	public static final String GCL_ACL_FILENAME = "gcl_acl.xml";
	public static final String ELEM_ACLS = "acls";
	public static final String ELEM_FILE = "file";
	public static final String ATTR_PATH = "path";
	public static final String ATTR_OWNER = "owner";
	public static final String ATTR_GROUP = "group";
	public static final String ATTR_MODE = "mode";

	public static final String GROUP_FILE_NAME = "group.xml";
	public static final String MEMENTO_ROOT_GROUP_LIST = "groupList";
	public static final String MEMENTO_TAG_GROUP = "group";
	public static final String KEY_ROLE = "role";

	public static final String USER_FILE_NAME = "user.xml";
	public static final String MEMENTO_ROOT_USER_LIST = "userList";
	public static final String MEMENTO_TAG_USER = "user";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_PASSPHRASE = "passphrase";
	public static final String KEY_GROUPS = "groups";
	public static final String KEY_PRIMARY_GROUP = "primaryGroup";
	public static final String KEY_GROUPS_IN_CHARGE = "groupsInCharge";
	public static final String KEY_UMASK = "umask";

	public static final String MOUNT_FILE_NAME = "mount.xml";
	public static final String MEMENTO_ROOT_MOUNT_LIST = "mountList";
	public static final String MEMENTO_TAG_MOUNT = "mount";
	public static final String KEY_TYPE = "type";
	public static final String KEY_DEVICE = "device";
	public static final String KEY_OPTIONS = "options";
	/**
	 * KEY_OWNER, KEY_GROUP and KEY_MODE repeat the values of ATTR_OWNER, ATTR_GROUP and ATTR_MODE,
	 * and KEY_GROUP also equals MEMENTO_TAG_GROUP, so these cannot be told apart by value and
	 * changing one leaves the others unchanged.
	 */
	public static final String KEY_OWNER = "owner";
	public static final String KEY_GROUP = "group";
	public static final String KEY_MODE = "mode";

	public static final String ENV_FILE_NAME = "env.xml";
	public static final String MEMENTO_ROOT_ENV = "env";
	public static final String MEMENTO_TAG_VAR = "var";
	public static final String KEY_VALUE = "value";

	public static final String PROJECTS_FILE_NAME = "projects.xml";
	public static final String ELEM_PROJECTS = "projects";
	public static final String ELEM_REPOSITORY = "repository";
	public static final String KEY_DESCRIPTION = "description";

}
