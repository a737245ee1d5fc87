package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.text.Newline;

/**
 * Factory of a format resource: the definition, the file's encoding and its record separator.
 */
public abstract class StructuredTextResourceFactory implements ResourceFactory {

	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}

	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		MultipleLineFillin definition = new MultipleLineFillin();
		definition.setLabel(Messages.getString("StructuredTextResourceFactory.definition"));
		definition.setRequired(true);
		configurator.addSimpleParameter(StructuredTextResource.KEY_DEFINITION, definition);
		CharsetNameFillinMulti encoding = new CharsetNameFillinMulti();
		encoding.setLabel(Messages.getString("StructuredTextResourceFactory.encoding"));
		encoding.setRequired(true);
		encoding.setInitialValue("UTF-8");
		configurator.addSimpleParameter(StructuredTextResource.KEY_ENCODING, encoding);
		Multi newline = new Multi(new String[] { Newline.LF.getDisplayName(), Newline.CRLF.getDisplayName(),
				Newline.CR.getDisplayName(), Newline.NONE.getDisplayName() });
		newline.setLabel(Messages.getString("StructuredTextResourceFactory.newline"));
		newline.setInitialValue(Newline.LF.getDisplayName());
		configurator.addSimpleParameter(StructuredTextResource.KEY_NEWLINE, newline);
		return configurator;
	}
}
