/*
 * Declares the domino_server resource. It names the type, builds the settings form with four
 * parameters whose keys LotusDominoServerResource reads back, and creates that resource from the
 * saved settings. Subclasses supply only the metadata.
 */
package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * A Domino server connection: the server host, the user and password of the session and the
 * database file it opens. Each Domino version's module gives its label.
 */
public abstract class LotusDominoServerResourceFactory implements ResourceFactory {

	public static final String RESOURCE_NAME = "domino_server";

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public abstract ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		// HOST, USER and DATABASE are required; PASSWORD is optional and uses a password field.
		configurator.addSimpleParameter("HOST", fillin(new Fillin(), "LotusDominoServerResourceFactory.Host", true)); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("USER", fillin(new Fillin(), "LotusDominoServerResourceFactory.User", true)); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("PASSWORD", fillin(new PasswordFillin(), "LotusDominoServerResourceFactory.Password", false)); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("DATABASE", fillin(new Fillin(), "LotusDominoServerResourceFactory.Database", true)); //$NON-NLS-1$ //$NON-NLS-2$
		return configurator;
	}

	/**
	 * Creates a new resource on each call; its session is opened by its setup, not here.
	 */
	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		return new LotusDominoServerResource(conf, context);
	}

	/**
	 * Sets the label from the key plus ".Label" and returns the same object, so the call can sit
	 * inside addSimpleParameter. For example, "LotusDominoServerResourceFactory.Host" reads
	 * "LotusDominoServerResourceFactory.Host.Label", and a missing text shows between exclamation
	 * marks.
	 */
	private static Fillin fillin(Fillin fillin, String key, boolean required) {
		fillin.setLabel(Messages.getString(key + ".Label")); //$NON-NLS-1$
		fillin.setRequired(required);
		return fillin;
	}
}
