/*
 * Describes a connection resource named hulft_connection that is never pooled, and creates the
 * HulftConnectionResource objects built from it. The configurator collects two required local file
 * inputs, stored under PATH and HULFT_PATH. Subclasses supply the label, and they may replace the
 * local configuration passed into each new resource.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public abstract class HulftConnectionResourceFactory extends AbstractResourceFactory {

	/**
	 * Parameter keys under which the two file inputs are registered in createResourceConfigurator.
	 */
	public static final String KEY_PATH = "PATH";
	public static final String KEY_HULFT_PATH = "HULFT_PATH";
	
	protected abstract String getLabel();
	
	public String getResourceName() {
		return "hulft_connection";
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData metadata = new ResourceMetaData(this, context);
		metadata.setLabel(getLabel());
		metadata.setDefaultType("globalresource");
		// Pooling is both reported as unsupported and switched off, so the metadata offers no
		// pooled mode for this resource.
		metadata.setPoolSupported(false);
		metadata.setPoolDisabled(true);
		return metadata;
	}
	
	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);

		// The path input is added before the HULFT path input, which sets their order in the
		// configurator.
		configurator.addSimpleParameter(createPathParameter());
		configurator.addSimpleParameter(createHulftPathParameter());
		
		return configurator;
	}
	
	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// The local-configuration hook is called once per created resource, so an override takes
		// effect for every resource this factory creates.
		return new HulftConnectionResource(conf, context, createAdapterLocalConfiguration());
	}

	private SimpleParameter createPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setLabel(Messages.getString("HulftConnectionResourceFactory.path.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("HulftConnectionResourceFactory.path.desc")); //$NON-NLS-1$
		constraint.setLocalFile(true);
		constraint.setRequired(true);
		// The shortcut letters P/O here and H/W in the HULFT path input are kept distinct, so both
		// inputs can sit on one form without clashing.
		constraint.setShortcut("P");
		constraint.setBrowseButtonShortcut("O");

		return new SimpleParameter(KEY_PATH, constraint);
	}

	private SimpleParameter createHulftPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setLabel(Messages.getString("HulftConnectionResourceFactory.hulpath.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("HulftConnectionResourceFactory.hulpath.desc")); //$NON-NLS-1$
		constraint.setLocalFile(true);
		constraint.setRequired(true);
		constraint.setShortcut("H");
		constraint.setBrowseButtonShortcut("W");

		return new SimpleParameter(KEY_HULFT_PATH, constraint);
	}

	/**
	 * Overridable hook; the default returns a fresh DefaultHulftAdapterLocalConfiguration on each
	 * call.
	 */
	protected HulftAdapterLocalConfiguration createAdapterLocalConfiguration() {
		return new DefaultHulftAdapterLocalConfiguration();
	}

}
