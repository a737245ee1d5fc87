package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.text.Newline;

/**
 * The settings of the compatibility read, offered when the migration kit is installed.
 */
public final class FixedLengthCompatPropertyConstraintUtil implements FixedLengthCompatConstants {

	private FixedLengthCompatPropertyConstraintUtil() {
	}

	public static void addGetCompatConstraints(OperationConfigurator configurator, Configuration conf) {
		CheckBox compatibility = new CheckBox();
		compatibility.setLabel(Messages.getString("FixedLengthCompatPropertyConstraintUtil.0"));
		configurator.addSimpleParameter(KEY_COMPATIBILITY, compatibility);
		Multi schemaType = new Multi(new String[] { StructuredTextSchema.Type.DEFAULT.name(), StructuredTextSchema.Type.FLAT.name() });
		schemaType.setLabel(Messages.getString("FixedLengthCompatPropertyConstraintUtil.1"));
		configurator.addSimpleParameter(KEY_SCHEMA_TYPE, schemaType);
		MultipleLineFillin definition = new MultipleLineFillin();
		definition.setLabel(Messages.getString("FixedLengthCompatPropertyConstraintUtil.2"));
		configurator.addSimpleParameter(KEY_DEFINITION, definition);
		CharsetNameFillinMulti encoding = new CharsetNameFillinMulti();
		encoding.setLabel(Messages.getString("FixedLengthCompatPropertyConstraintUtil.3"));
		configurator.addSimpleParameter(KEY_ENCODING, encoding);
		Multi newline = new Multi(new String[] { Newline.LF.getDisplayName(), Newline.CRLF.getDisplayName(),
				Newline.CR.getDisplayName(), Newline.NONE.getDisplayName() });
		newline.setLabel(Messages.getString("FixedLengthCompatPropertyConstraintUtil.4"));
		configurator.addSimpleParameter(KEY_NEWLINE, newline);
	}
}
