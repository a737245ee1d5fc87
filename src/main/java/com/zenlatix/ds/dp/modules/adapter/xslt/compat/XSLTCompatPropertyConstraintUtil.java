/*
 * Adds the XSLT adapter's compatibility settings to an operation configurator. It creates one
 * named parameter group and adds it first. It then builds a separation checkbox, two path text
 * fields, a division field and a shared ignore-invalid-character parameter, and attaches each of
 * them to that group by the same group key.
 */
package com.zenlatix.ds.dp.modules.adapter.xslt.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * This class contains utility methods for the XSLT-Compat-Settings.
 */

public class XSLTCompatPropertyConstraintUtil implements XSLTCompatConstants {
	/**
	 * Adds all parameters for the compatibility settings to the given
	 * configurator.
	 * 
	 * @param jobConfig
	 *            : the {@link OperationConfigurator} to which the parameters
	 *            should be added
	 */
	public static void addConvertCompatConstraints(OperationConfigurator jobConfig) {

		// The group key also serves as the group's identity, and every addSimpleParameter call
		// below passes this same key to place its parameter in the group.
		ParameterGroup compat = new ParameterGroup(KEY_GROUP_COMPATIBILITY);
		compat.setLabel(MigrationUtil.TAB_NAME_COMPATTIBILITY);

		jobConfig.addGroup(compat);

		CheckBox sepCb = new CheckBox();
		sepCb.setLabel(Messages.getString("XSLTCompatPropertyConstraintUtil.0")); //$NON-NLS-1$
		// Each field gets its own shortcut letter (P, S, C, D), so a new field should use a letter
		// not already taken here.
		sepCb.setShortcut("P"); //$NON-NLS-1$
		SimpleParameter sep = new SimpleParameter(KEY_SEPARATION, sepCb);
		jobConfig.addSimpleParameter(KEY_GROUP_COMPATIBILITY, sep);

		Fillin sepPaf = new Fillin();
		sepPaf.setLabel(Messages
				.getString("XSLTCompatPropertyConstraintUtil.2")); //$NON-NLS-1$
		sepPaf.setShortcut("S"); //$NON-NLS-1$
		SimpleParameter sepP = new SimpleParameter(KEY_SEPARATION_PATH, sepPaf);
		jobConfig.addSimpleParameter(KEY_GROUP_COMPATIBILITY, sepP);


		Fillin concatenatePathFillin = new Fillin();
		concatenatePathFillin.setLabel(Messages.getString("XSLTCompatPropertyConstraintUtil.4")); //$NON-NLS-1$
		concatenatePathFillin.setShortcut("C"); //$NON-NLS-1$
		SimpleParameter concatenatePath = new SimpleParameter(KEY_CONCATINATION_PATH, concatenatePathFillin);
		jobConfig.addSimpleParameter(KEY_GROUP_COMPATIBILITY, concatenatePath);
		
		
		NaturalNumberFillin divFillin = new NaturalNumberFillin();
		divFillin.setLabel(Messages.getString("XSLTCompatPropertyConstraintUtil.6")); //$NON-NLS-1$
		divFillin.setShortcut("D"); //$NON-NLS-1$

		SimpleParameter divParam = new SimpleParameter(KEY_DIVISION, divFillin);
		jobConfig.addSimpleParameter(KEY_GROUP_COMPATIBILITY, divParam);

		// The last parameter is built by the shared XML framework constraints rather than here, so
		// its key and label come from that class.
		jobConfig.addSimpleParameter(KEY_GROUP_COMPATIBILITY, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());

	}
}
