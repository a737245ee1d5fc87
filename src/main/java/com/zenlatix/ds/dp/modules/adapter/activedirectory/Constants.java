package com.zenlatix.ds.dp.modules.adapter.activedirectory;

/**
 * Names shared by the Active Directory adapter's factories, operations and resource.
 */
interface Constants {

	/** The module (plug-in folder) name. */
	String MODULE_NAME = "activedirectory_adapter"; //$NON-NLS-1$

	/** The resource of the directory server. */
	String RESOURCE_NAME = "active_directory_server"; //$NON-NLS-1$

	/** The operation setting that names the resource. */
	String AD_RESOURCE = "AD_RESOURCE"; //$NON-NLS-1$

	/** Where new users go, below the domain's naming context. */
	String USERS_CONTAINER = "CN=users"; //$NON-NLS-1$
}
