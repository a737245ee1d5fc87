/*
 * Subclass factories start from the configurator built here, which always carries one required
 * resource parameter under AD_RESOURCE. They then add their own items with the protected helpers.
 * Each helper builds either an optional text field or a check box. It takes the label, and for
 * text fields a description, from message keys formed as a base key plus ".Label" or ".Desc".
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.dp.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceParameter;
import com.zenlatix.ds.dp.spi.SimpleParameter;

/**
 * Base of the Active Directory operation factories: the directory server resource and the items
 * that users and groups share (description, mail, notes, member groups, account options).
 */
public abstract class AbstractOperationFactory implements OperationFactory, Constants {

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration,
	 *           com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ResourceConstraint.Label"));
		constraint.setRequired(true);
		// The pattern is the module name and resource name joined by a colon; it limits the
		// resources offered to those of this adapter.
		constraint.setResourceNameRegex(MODULE_NAME + ":" + RESOURCE_NAME); //$NON-NLS-1$
		// Operations read the chosen resource name back under AD_RESOURCE and look the resource up
		// in their context with it.
		configurator.addResourceParameter(new ResourceParameter(AD_RESOURCE, constraint));
		return configurator;
	}

	protected SimpleParameter createGroupIncludedMemberParameter() {
		// Group names separated by commas.
		return fillin("GROUP_NAME_INCLUDE_MEMBER", new Fillin(), "GroupIncludedMemberConstraint"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createDescriptionParameter() {
		return fillin("DESCRIPTION", new Fillin(), "DescriptionConstraint"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createMailParameter() {
		return fillin("MAIL", new Fillin(), "MailConstraint"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createMemoParameter() {
		// The memo gets a multi-line field; the other text items get single-line ones.
		return fillin("MEMO", new MultipleLineFillin(), "MemoConstraint"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createPasswordNextChangeCheckBoxParameter(boolean enabled) {
		return checkBox("KEY_PASSWORD_NEXT_CHANGE", "PasswordNextChangeConstraint", enabled); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createPasswordNoLimtCheckBoxParameter(boolean enabled) {
		return checkBox("KEY_DONT_EXPIRE_PASSWORD", "PasswordNoLimitConstraint", enabled); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createPasswordBackCheckBoxParameter(boolean enabled) {
		return checkBox("KEY_ENCRYPTED_TEXT_PWD_ALLOWED", "PasswordBackConstraint", enabled); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected SimpleParameter createAccountDisableCheckBoxParameter(boolean enabled) {
		return checkBox("KEY_ACCOUNT_DISABLE", "AccountDisableConstraint", enabled); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The parameter is typed with the spi Fillin rather than the imported dp Fillin, so that both
	 * Fillin and MultipleLineFillin can be passed. Every field made here is optional. For
	 * messageKey "MailConstraint" the texts come from "MailConstraint.Label" and
	 * "MailConstraint.Desc".
	 */
	private static SimpleParameter fillin(String key, com.zenlatix.ds.common.spi.constraint.Fillin constraint, String messageKey) {
		constraint.setLabel(Messages.getString(messageKey + ".Label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString(messageKey + ".Desc")); //$NON-NLS-1$
		constraint.setRequired(false);
		return new SimpleParameter(key, constraint);
	}

	/**
	 * Every box starts unchecked and carries only a label, no description. The enabled flag
	 * decides whether the box can be changed, not its value.
	 */
	private static SimpleParameter checkBox(String key, String messageKey, boolean enabled) {
		CheckBox constraint = new CheckBox(false);
		constraint.setLabel(Messages.getString(messageKey + ".Label")); //$NON-NLS-1$
		constraint.setEnabled(enabled);
		return new SimpleParameter(key, constraint);
	}
}
