/*
 * Declares the five settings of a directory server resource and builds the resource once the
 * required ones are present. The keys are the ones ActiveDirectoryConnection and
 * ActiveDirectoryResource read back. Each label comes from the message key
 * "ActiveDirectoryResourceFactory.<key>.Label".
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.dp.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.dp.spi.SimpleParameter;

/**
 * The Active Directory server: host, LDAP port, domain and the account that may add users.
 */
public class ActiveDirectoryResourceFactory extends AbstractResourceFactory implements Constants {

	static final String SERVER = "SERVER"; //$NON-NLS-1$
	static final String PORT = "PORT"; //$NON-NLS-1$
	static final String DOMAIN = "DOMAIN"; //$NON-NLS-1$
	static final String USER = "USER"; //$NON-NLS-1$
	static final String PASSWORD = "PASSWORD"; //$NON-NLS-1$

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("ActiveDirectoryResourceFactory.Label"));
		meta.setDefaultType("globalresource"); //$NON-NLS-1$
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		configurator.addSimpleParameter(fillin(SERVER, new Fillin(), true, null));
		// 389 is only the initial value. The connection also falls back to 389 when the value is
		// missing, and passes a flag that is true only for port 636.
		configurator.addSimpleParameter(fillin(PORT, new NaturalNumberFillin(), true, "389")); //$NON-NLS-1$
		configurator.addSimpleParameter(fillin(DOMAIN, new Fillin(), true, null));
		configurator.addSimpleParameter(fillin(USER, new Fillin(), true, null));
		// The password is the one optional setting; openConnection uses an empty string when it is
		// not set and not encrypted.
		configurator.addSimpleParameter(fillin(PASSWORD, new PasswordFillin(), false, null));
		return configurator;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// PORT and PASSWORD are not checked here, since the port has a fallback when read and the
		// password may be empty. A blank or missing SERVER, DOMAIN or USER fails with a message
		// naming the item by its label. For example, an empty domain is named with the text of
		// "ActiveDirectoryResourceFactory.DOMAIN.Label".
		for (String key : new String[] { SERVER, DOMAIN, USER }) {
			if (conf.getValue(key).toString("").isEmpty()) { //$NON-NLS-1$
				throw new InvalidPropertyConfigurationException(Messages.getString("ActiveDirectoryResourceFactory.Required",
						Messages.getString("ActiveDirectoryResourceFactory." + key + ".Label"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return new ActiveDirectoryResource(conf, context);
	}

	/**
	 * A null initial leaves the constraint's own initial value unchanged.
	 */
	private static SimpleParameter fillin(String key, PropertyConstraint constraint, boolean required, String initial) {
		constraint.setLabel(Messages.getString("ActiveDirectoryResourceFactory." + key + ".Label")); //$NON-NLS-1$ //$NON-NLS-2$
		constraint.setRequired(required);
		if (initial != null) {
			constraint.setInitialValue(initial);
		}
		return new SimpleParameter(key, constraint);
	}
}
