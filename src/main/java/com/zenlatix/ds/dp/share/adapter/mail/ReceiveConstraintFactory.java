/*
 * Builds the setup screen for receiving mail: input fields, check boxes, choice lists and a test
 * button, each created with its label, shortcut, description and starting value, and registered
 * with an OperationConfigurator. The package-level methods are called by an operation factory to
 * add parameters and groups, and several of them read the stored configuration so that dependent
 * fields start out enabled or disabled to match it. Private observer classes are attached to the
 * controlling parameters and re-apply the same enable and required rules whenever a value changes.
 * They return the keys of the parameters they touched. One action handler runs a POP3 or IMAP4
 * login test and reports the outcome in a dialog.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.constraint.ActionConstraint;
import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.dp.constraint.FileInputFillin;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.FillinMulti;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.common.dp.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.dp.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.dp.share.adapter.mail.common.AttachmentWriteMode;
import com.zenlatix.ds.dp.share.adapter.mail.common.ConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailEncoding;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.spi.ActionParameter;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.ParameterObserver;
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.dp.spi.Verifier;

/**
 * Only static members and a private constructor, so it is never instantiated; every method builds
 * a new constraint object per call and keeps no state between calls.
 */
final class ReceiveConstraintFactory implements PropertyKey {

	/**
	 * Key of the filter parameter group that addFilterGroup registers.
	 */
	static final String FILTER = "filter";

	/**
	 * Key of the attachments group; addAttachmentsGroup registers it and addAttachmentsParameters
	 * files its three parameters under it.
	 */
	static final String GROUP_KEY_ATTACHMENTS = "attachments";

	private ReceiveConstraintFactory() {

	}

	/**
	 * Resource, user and password are added before the test action, because building the action
	 * reads their stored values to decide whether the button starts enabled. The handler is
	 * registered under "AUTH_TEST", the same key as the action parameter. One shared observer
	 * watches all three inputs, so editing any of them re-checks the button.
	 */
	static void addMadatoryParameters(OperationConfigurator configurator, String resourceParameterKey, ResourceConstraint resourceConstraint, MailProtocol protocol) {
		configurator.addResourceParameter(resourceParameterKey, resourceConstraint);
		configurator.addSimpleParameter(createUserConstraint());
		configurator.addSimpleParameter(createPasswordConstraint());
		configurator.addActionParameter(createAuthenticationTestActionParameter(configurator, resourceParameterKey));
		configurator.setActionHandler("AUTH_TEST", new AuthenticationTestActionHandler(protocol));
		AuthenticationObserver authenticationObserver = new AuthenticationObserver(resourceParameterKey);
		configurator.setObserver(resourceParameterKey, authenticationObserver);
		configurator.setObserver("RECV_USER", authenticationObserver);
		configurator.setObserver("RECV_PASSWORD", authenticationObserver);
	}

	private static SimpleParameter createUserConstraint() {
		Fillin constraint = new Fillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("recv.default.user.label"));
		constraint.setShortcut(Messages.getString("recv.default.user.shortcut"));
		constraint.setDescription(Messages.getString("recv.default.user.description"));

		return new SimpleParameter("RECV_USER", constraint);
	}

	private static SimpleParameter createPasswordConstraint() {
		PasswordFillin constraint = new PasswordFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("recv.default.password.label"));
		constraint.setShortcut(Messages.getString("recv.default.password.shortcut"));
		constraint.setDescription(Messages.getString("recv.default.password.description"));

		return new SimpleParameter("RECV_PASSWORD", constraint);
	}

	/**
	 * The button type and label come from fixed values and messages. The enabled flag is computed
	 * once here from the current configuration and later kept up to date by
	 * AuthenticationObserver.
	 */
	private static ActionParameter createAuthenticationTestActionParameter(OperationConfigurator configurator, String resourceParameterKey) {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_LABEL"));
		constraint.setButtonType(1);

		constraint.setShortcut(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_SHORTCUT"));

		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		updateAuthenticationTestActionConstraint(constraint, conf, context, resourceParameterKey);

		return new ActionParameter("AUTH_TEST", constraint);
	}

	/**
	 * Enables the test button only when the resource name, user and password are all non-empty and
	 * none contains a variable reference; the first failing check disables it and returns. The
	 * context argument is not read. Example: resource and user filled in but password empty leaves
	 * the button disabled.
	 */
	private static void updateAuthenticationTestActionConstraint(ActionConstraint constraint, OperationConfiguration conf, OperationContext context, String resourceParameterKey) {
		String referenceName = conf.getValue(resourceParameterKey).toString("");
		if (referenceName.equals("") || VariableUtil.isVariableIncluded(referenceName)) {
			constraint.setEnabled(false);
			return;
		}

		String user = conf.getValue("RECV_USER").toString("");
		if (user.equals("") || VariableUtil.isVariableIncluded(user)) {
			constraint.setEnabled(false);
			return;
		}

		// The password is stored encrypted, so it is decrypted before the empty and variable
		// checks; "" is passed as its fallback.
		String password = ConfigurationUtil.getDecryptValue(conf, "RECV_PASSWORD", "");
		if (password.equals("") || VariableUtil.isVariableIncluded(password)) {
			constraint.setEnabled(false);
			return;
		}

		constraint.setEnabled(true);
	}

	/**
	 * Plain text field whose starting value is "inbox".
	 */
	static SimpleParameter createFolderConstraint() {
		Fillin constraint = new Fillin();
		constraint.setInitialValue("inbox");
		constraint.setLabel(Messages.getString("resource.mailserver.protocol.folder.label"));
		constraint.setShortcut(Messages.getString("resource.mailserver.protocol.folder.shortcut"));
		constraint.setDescription(Messages.getString("resource.mailserver.protocol.folder.description"));

		return new SimpleParameter("FOLDER", constraint);
	}

	/**
	 * Two-item choice whose stored values are the keys "MAIL_DELETE_NO" and "MAIL_DELETE_YES",
	 * with display text from MailConstants; it starts on not deleting.
	 */
	static SimpleParameter createDeleteConstraint() {
		Multi constraint = new Multi();
		constraint.setItems(new Item[] { new Item("MAIL_DELETE_NO", MailConstants.MAIL_DELETE_NO), new Item("MAIL_DELETE_YES", MailConstants.MAIL_DELETE_YES) });
		constraint.setLabel(Messages.getString("recv.receive.deletetype.label"));
		constraint.setShortcut(Messages.getString("recv.receive.deletetype.shortcut"));
		constraint.setDescription(Messages.getString("recv.receive.deletetype.description"));
		constraint.setInitialValue("MAIL_DELETE_NO");

		return new SimpleParameter("RECV_DELETE", constraint);
	}

	/**
	 * Check box that starts checked and is optional; its shortcut is the fixed letter "s" rather
	 * than a message lookup.
	 */
	static SimpleParameter createSeenConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.SEEN_OPTION_LABEL"));
		constraint.setShortcut("s");
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.SEEN_OPTION_DESCRIPTION"));
		constraint.setChecked(true);
		constraint.setRequired(false);

		return new SimpleParameter("SEEN_ON_RECEIVE", constraint);
	}

	/**
	 * Adds the check box first and then the count field it controls, both into the caller's group.
	 * The observer then toggles the count field whenever the box changes.
	 */
	static void addMaximumCountConstraint(String groupKey, OperationConfigurator configurator) {
		configurator.addSimpleParameter(groupKey, createSetMaximumCountConstraint());
		configurator.addSimpleParameter(groupKey, createMaximumCountConstraint(configurator.getConfiguration()));

		configurator.setObserver("SET_MAXIMUM_COUNT", new SetMaximumCountObserver());
	}

	private static SimpleParameter createSetMaximumCountConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.SET_MAXIMUM_SIZE_LABEL"));
		constraint.setShortcut(Messages.getString("ReceiveConstraintFactory.SET_MAXIMUM_SIZE_SHORTCUT"));
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.SET_MAXIMUM_SIZE_DESCRIPTION"));
		constraint.setChecked(false);

		return new SimpleParameter("SET_MAXIMUM_COUNT", constraint);
	}

	/**
	 * The field starts optional and disabled with a default of 1000 and a minimum of 0. If the
	 * stored SET_MAXIMUM_COUNT value is true, it becomes required and enabled, so a reopened setup
	 * shows the same state the observer would produce. Example: stored false leaves the field
	 * greyed out and not required.
	 */
	private static SimpleParameter createMaximumCountConstraint(OperationConfiguration conf) {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.MAXIMUM_SIZE_LABEL"));
		constraint.setShortcut(Messages.getString("ReceiveConstraintFactory.MAXIMUM_SIZE_SHORTCUT"));
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.MAXIMUM_SIZE_DESCRIPTION"));
		constraint.setMinValue(0.0);
		constraint.setInitialValue("1000");
		constraint.setRequired(false);
		constraint.setEnabled(false);

		boolean setMaximumCountValue = conf.getValue("SET_MAXIMUM_COUNT").toBoolean();
		if (setMaximumCountValue) {
			constraint.setRequired(true);
			constraint.setEnabled(true);
		}

		return new SimpleParameter("MAXIMUM_COUNT", constraint);
	}

	static SimpleParameter createReceiveOrderConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.RECEIVE_FROM_LATEST_LABEL"));
		constraint.setShortcut(Messages.getString("ReceiveConstraintFactory.RECEIVE_FROM_LATEST_MNEMONIC"));
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.RECEIVE_FROM_LATEST_DESCRIPTION"));
		constraint.setChecked(false);

		return new SimpleParameter("RECEIVE_FROM_LATEST_MESSAGE", constraint);
	}

	/**
	 * Offers the MailEncoding keys as choices, with their display strings, and starts on automatic
	 * detection. The attached verifier checks any value entered for RECV_ENCODE.
	 */
	static SimpleParameter createEncodeConstraint() {
		FillinMulti constraint = new FillinMulti();
		constraint.setItems(new Item[] {
				new Item(MailEncoding.JIS_AUTO_DETECT.getKey(), MailEncoding.JIS_AUTO_DETECT.getDisplayString()),
						new Item(MailEncoding.JIS.getKey(), MailEncoding.JIS.getDisplayString()),
						new Item(MailEncoding.SHIFT_JIS.getKey(), MailEncoding.SHIFT_JIS.getDisplayString()),
						new Item(MailEncoding.EUC_JP.getKey(), MailEncoding.EUC_JP.getDisplayString()),
						new Item(MailEncoding.USASCII.getKey(), MailEncoding.USASCII.getDisplayString()),
						new Item(MailEncoding.ISO8859_1.getKey(), MailEncoding.ISO8859_1.getDisplayString()),
						new Item(MailEncoding.UTF_8.getKey(), MailEncoding.UTF_8.getDisplayString()),
						new Item(MailEncoding.EUC_KR.getKey(), MailEncoding.EUC_KR.getDisplayString()),
				});
		constraint.setInitialValue(MailEncoding.JIS_AUTO_DETECT.getKey());
		constraint.setLabel(Messages.getString("recv.receive.encode.label"));
		constraint.setShortcut(Messages.getString("recv.receive.encode.shortcut"));
		constraint.setDescription(Messages.getString("recv.receive.encode.description"));

		SimpleParameter parameter = new SimpleParameter("RECV_ENCODE", constraint);
		parameter.setVerifier(new EncodingVerifier());

		return parameter;
	}

	/**
	 * Values containing a variable pass without a lookup. For any other value, getReceiveEncoding
	 * is called only for whether it throws; its result is discarded, and any exception it raises
	 * propagates out of verify.
	 */
	private static class EncodingVerifier implements Verifier {
		public void verify(String value, Configurator configurator) throws Exception {
			if (VariableUtil.isVariableIncluded(value))
				return;

			MailEncoding.getReceiveEncoding(value);
		}

	}

	/**
	 * Optional check box, unchecked by default, with the fixed shortcut "o".
	 */
	static SimpleParameter createGetAddressOnlyConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.EMAIL_ADDRESS_ONLY_LABEL"));
		constraint.setShortcut("o");
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.EMAIL_ADDRESS_ONLY_DESCRIPTION"));
		constraint.setChecked(false);

		return new SimpleParameter("EMAIL_ADDRESS_ONLY", constraint);
	}

	/**
	 * Supplies this screen's own label, description and shortcut messages to the shared builder in
	 * MailConstraintFactory, which creates the parameter itself.
	 */
	static SimpleParameter createSkipErrorMessageOptionConstraint() {
		String label = Messages.getString("ReceiveConstraintFactory.SKIP_ERROR_MESSAGE_OPTION_LABEL");
		String description = Messages.getString("ReceiveConstraintFactory.SKIP_ERROR_MESSAGE_OPTION_DESCRIPTION");
		String mnimonic = Messages.getString("ReceiveConstraintFactory.SKIP_ERROR_MESSAGE_OPTION_MNIMONIC");

		return MailConstraintFactory.createSkipErrorMessageOptionConstraint(label, description, mnimonic);
	}

	static void addAttachmentsGroup(OperationConfigurator configurator) {
		ParameterGroup group = new ParameterGroup(GROUP_KEY_ATTACHMENTS, Messages.getString("ReceiveConstraintFactory.GROUP_KEY_ATTACHMENTS"));
		configurator.addGroup(group);
	}

	/**
	 * The directory and write-mode fields start enabled only when attachments are received. A
	 * missing stored value counts as true, and toBoolean(true) is used for a stored one. Example:
	 * a new configuration has no RECV_ATTACHMENTS value, so both fields start enabled, matching
	 * the check box, which starts checked.
	 */
	static void addAttachmentsParameters(OperationConfigurator configurator) {
		configurator.addSimpleParameter(GROUP_KEY_ATTACHMENTS, createReceiveAttachmentsConstraint());
		Configuration.Value receiveAttachmentsValue = configurator.getConfiguration().getValue("RECV_ATTACHMENTS");
		boolean receiveAttachments = (receiveAttachmentsValue == null) ? true : receiveAttachmentsValue.toBoolean(true);

		configurator.addSimpleParameter(GROUP_KEY_ATTACHMENTS, createAttachmentDirectoryConstraint(receiveAttachments));
		configurator.addSimpleParameter(GROUP_KEY_ATTACHMENTS, createOverWriteAttachmentConstraint(receiveAttachments));
		configurator.setObserver("RECV_ATTACHMENTS", new ReceiveAttachmentsObserver());
	}

	private static SimpleParameter createReceiveAttachmentsConstraint() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.RECEIVE_ATTACHMENTS_LABEL"));
		constraint.setShortcut("r");
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.RECEIVE_ATTACHMENTS_LABEL_DESCRIPTION"));
		constraint.setChecked(true);

		return new SimpleParameter("RECV_ATTACHMENTS", constraint);
	}

	/**
	 * Required directory chooser with starting value "/tmp" and file selection mode 0. It is
	 * indented one level, like the write-mode choice, since both depend on RECV_ATTACHMENTS.
	 */
	private static SimpleParameter createAttachmentDirectoryConstraint(boolean enabled) {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("recv.receive.attachment.directory.label"));
		constraint.setShortcut(Messages.getString("recv.receive.attachment.directory.shortcut"));
		constraint.setDescription(Messages.getString("recv.receive.attachment.directory.description"));
		constraint.setInitialValue("/tmp");
		constraint.setEnabled(enabled);
		constraint.setIndentDepth(1);

		return new SimpleParameter("RECV_ATTACHMENT_DIRECTORY", constraint);
	}

	/**
	 * Choice between overwriting and sequential naming of saved attachments, using style 1 and
	 * starting on overwrite. Item shortcuts are keyed by each item's value, so the shortcut calls
	 * must use the same keys as the items.
	 */
	private static SimpleParameter createOverWriteAttachmentConstraint(boolean enabled) {
		Item overwriteMode = new Item(AttachmentWriteMode.OVERWRITE.getKey(), AttachmentWriteMode.OVERWRITE.getDisplayString());
		Item sequentialMode = new Item(AttachmentWriteMode.SEQUENTIAL.getKey(), AttachmentWriteMode.SEQUENTIAL.getDisplayString());
		Item[] items = { overwriteMode, sequentialMode };

		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("ReceiveConstraintFactory.ATTACHMENT_MODE_DISPLAY_NAME"));
		constraint.setDescription(Messages.getString("ReceiveConstraintFactory.ATTACHMENT_MODE_DESCRIPTION"));

		constraint.setItems(items);
		constraint.setInitialValue(overwriteMode.getValue());
		constraint.setEnabled(enabled);
		constraint.setIndentDepth(1);

		constraint.setShortcutForItem(overwriteMode.getValue(), "O");
		constraint.setShortcutForItem(sequentialMode.getValue(), "S");

		return new SimpleParameter("RECEIVE_ATTACH_OVERWRITE", constraint);
	}

	/**
	 * Runs when RECV_ATTACHMENTS changes. Boolean.valueOf yields true only for the text "true" in
	 * any letter case, so any other text, including null, disables the directory and write-mode
	 * fields. With a null parameter or configurator it changes nothing and returns an empty array.
	 */
	private static class ReceiveAttachmentsObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			if (parameter == null || configurator == null)
				return new String[0];

			SimpleParameter receiveAttachmentsParameter = (SimpleParameter) parameter;
			boolean receiveAttachments = Boolean.valueOf(receiveAttachmentsParameter.getCurrentValue());

			// Both dependent parameters are looked up by key and cast to SimpleParameter, so they
			// must already be registered, as addAttachmentsParameters does.
			SimpleParameter attachmentDirectoryParameter = (SimpleParameter) configurator.getParameter("RECV_ATTACHMENT_DIRECTORY");
			attachmentDirectoryParameter.getConstraint().setEnabled(receiveAttachments);

			SimpleParameter attachmentOverwriteParameter = (SimpleParameter) configurator.getParameter("RECEIVE_ATTACH_OVERWRITE");
			attachmentOverwriteParameter.getConstraint().setEnabled(receiveAttachments);

			// Lists exactly the two parameters whose enabled state was just set.
			return new String[] { "RECV_ATTACHMENT_DIRECTORY", "RECEIVE_ATTACH_OVERWRITE" };
		}

	}

	/**
	 * Runs when SET_MAXIMUM_COUNT changes. It sets MAXIMUM_COUNT to be required and enabled
	 * together, so the count is never enabled but optional, or required while disabled. Example:
	 * checking the box gives "true", and the count becomes required and editable.
	 */
	private static class SetMaximumCountObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			if (parameter == null || configurator == null)
				return new String[0];

			SimpleParameter receiveAttachmentsParameter = (SimpleParameter) parameter;
			boolean setMaximumCount = Boolean.valueOf(receiveAttachmentsParameter.getCurrentValue());

			SimpleParameter maximumCountParameter = (SimpleParameter) configurator.getParameter("MAXIMUM_COUNT");
			maximumCountParameter.getConstraint().setRequired(setMaximumCount);
			maximumCountParameter.getConstraint().setEnabled(setMaximumCount);

			return new String[] { "MAXIMUM_COUNT" };
		}

	}

	/**
	 * One instance is shared by the resource, user and password parameters. It remembers which
	 * resource key to read, because that key is chosen by the caller of addMadatoryParameters
	 * rather than being fixed.
	 */
	private static class AuthenticationObserver implements ParameterObserver {

		private final String _resourceParameterKey;

		private AuthenticationObserver(String resourceParameterKey) {
			_resourceParameterKey = resourceParameterKey;
		}

		/**
		 * Reuses updateAuthenticationTestActionConstraint so the button follows the same rule as
		 * at setup. The configurator is cast to OperationConfigurator, so it must be one, and
		 * "AUTH_TEST" must already be registered as an ActionParameter.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			if (parameter == null || configurator == null)
				return new String[0];

			ActionParameter authTestParameter = (ActionParameter) configurator.getParameter("AUTH_TEST");
			ActionConstraint constraint = authTestParameter.getConstraint();
			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			OperationContext context = ((OperationConfigurator) configurator).getContext();
			updateAuthenticationTestActionConstraint(constraint, conf, context, _resourceParameterKey);

			return new String[] { "AUTH_TEST" };
		}
	}

	/**
	 * Holds the protocol given at registration, which decides which server key and which test
	 * operation name are used.
	 */
	private static class AuthenticationTestActionHandler implements ParameterActionHandler {

		private final MailProtocol protocol;

		private AuthenticationTestActionHandler(MailProtocol protocol) {
			this.protocol = protocol;
		}

		/**
		 * Any Throwable, including one raised while choosing or running the test operation, is
		 * turned into the failure dialog rather than thrown. So the method always returns a
		 * response, with code 0 on success and code 1 on failure.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			try {
				OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
				OperationContext context = ((OperationConfigurator) configurator).getContext();

				MailUtilOperation op = null;
				// The server reference is read from a fixed key per protocol, RECV_POP3_SERVER or
				// RECV_IMAP4_SERVER, not from the resource key passed to addMadatoryParameters.
				if (MailProtocol.POP3 == protocol) {
					String resourceReferenceName = conf.getValue("RECV_POP3_SERVER").toString();
					op = new MailUtilOperation("get_pop3_test", resourceReferenceName, conf, context);
				} else if (MailProtocol.IMAP4 == protocol) {
					String resourceReferenceName = conf.getValue("RECV_IMAP4_SERVER").toString();
					op = new MailUtilOperation("get_imap4_test", resourceReferenceName, conf, context);
				}

				op.execute(null);

				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_SUCCESS_TITLE"));
				dialogResponse.setMessage(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_SUCCESS_MESSAGE"));
				response.setActionResponse(dialogResponse);
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_FAILURE_TITLE"));
				// The failure message is given the throwable's toString text, which holds its
				// class name and message.
				dialogResponse.setMessage(Messages.getString("ReceiveConstraintFactory.AUTHENTICATION_TEST_FAILURE_MESSAGE", new String[] { t.toString() }));
				// A plain Exception is built with the original message and stack trace, so the
				// dialog carries the failure's trace under a generic type.
				Exception e = new Exception(t.getMessage());
				e.setStackTrace(t.getStackTrace());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}
	}

	static void addFilterGroup(OperationConfigurator configurator) {
		// Registers the filter group under FILTER, with its label taken from the IMAP4 operation
		// factory's message key.
		configurator.addGroup(new ParameterGroup(FILTER, Messages.getString("ReceiveImap4MailOperationFactory.FILTER_GROUP_LABEL")));
	}
}
