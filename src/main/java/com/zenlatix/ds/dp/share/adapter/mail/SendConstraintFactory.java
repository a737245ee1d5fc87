/*
 * Builds the settings parameters for sending mail over SMTP. An authentication group holds the
 * auth-mode choice, POP3 host and port, user, password and an authentication-test button; a send
 * group holds the character encoding. The group-adding methods run before the matching parameter
 * methods in SendMailOperationFactoryBase, because parameters are filed under those group keys.
 * Each field starts deactivated and is activated from the stored auth mode; afterwards
 * SMTPAuthenticationObserver reactivates fields when the mode changes, and AuthenticationObserver
 * enables the test button only while the stored credentials pass their constraints. The test
 * button runs a trial send and reports the outcome in a dialog.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.constraint.ActionConstraint;
import com.zenlatix.ds.common.dp.constraint.FieldConstraint;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.FillinMulti;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.common.dp.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.dp.share.adapter.mail.common.ConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailEncoding;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.common.SMTPAuthMode;
import com.zenlatix.ds.dp.share.adapter.mail.common.constraint.MailPassword;
import com.zenlatix.ds.dp.share.adapter.mail.common.constraint.MailUser;
import com.zenlatix.ds.dp.spi.ActionParameter;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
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
 * MIME送信用の設定項目を提供します。
 */
final class SendConstraintFactory implements PropertyKey {

	/**
	 * Key of the send settings group; SendMailOperationFactoryBase also files its skip-error
	 * option under this key.
	 */
	static final String SEND = "send";

	/**
	 * Key of the authentication group under which every parameter from addAuthenticationParameters
	 * is filed.
	 */
	static final String GROUP_KEY_AUTHENTICATION = "authorization";

	/**
	 * Only static members are used, so no instances are created.
	 */
	private SendConstraintFactory() {
	}

	/**
	 * SMTP認証と送信設定の認証設定グループを追加します。
	 * @param configurator Operationの設定を扱う{@link OperationConfigurator}オブジェクト。
	 */
	static void addAuthenticationGroup(OperationConfigurator configurator) {
		// The group is empty until addAuthenticationParameters files parameters under its key.
		ParameterGroup group = new ParameterGroup(GROUP_KEY_AUTHENTICATION, Messages.getString("resource.authorization.label"));
		configurator.addGroup(group);
	}

	/**
	 * SMTP認証と送信設定の認証設定グループパラメータを追加します。
	 * @param configurator Operationの設定を扱う{@link OperationConfigurator}オブジェクト。
	 */
	static void addAuthenticationParameters(OperationConfigurator configurator) {
		// The same stored configuration feeds every create method, so each field's initial value
		// and activation reflect what was saved.
		OperationConfiguration conf = configurator.getConfiguration();

		configurator.addSimpleParameter(GROUP_KEY_AUTHENTICATION, createSmtpAuthenticationMode(conf));
		configurator.addSimpleParameter(GROUP_KEY_AUTHENTICATION, createPop3HostConstraint(conf));
		configurator.addSimpleParameter(GROUP_KEY_AUTHENTICATION, createPop3PortConstraint(conf));
		configurator.addSimpleParameter(GROUP_KEY_AUTHENTICATION, createUserConstraint(conf));
		configurator.addSimpleParameter(GROUP_KEY_AUTHENTICATION, createPasswordConstraint(conf));
		configurator.addActionParameter(GROUP_KEY_AUTHENTICATION, createAuthenticationTestActionParameter(conf));

		// Handler and observer keys must match the parameter names used in the create methods,
		// otherwise they are registered under a key that no parameter has.
		configurator.setActionHandler("AUTH_TEST", new AuthenticationTestActionHandler());
		configurator.setObserver("SMTP_AUTHENTICATION_MODE", new SMTPAuthenticationObserver());

		// One shared instance watches all four credential fields, since a change to any of them
		// triggers the same full recheck of the test button.
		AuthenticationObserver authObserver = new AuthenticationObserver();

		configurator.setObserver("POP3_SERVER", authObserver);
		configurator.setObserver("POP3_PORT", authObserver);
		configurator.setObserver("USER", authObserver);
		configurator.setObserver("PASSWORD", authObserver);

		// At setup the observer is run directly so the test button's enabled flag reflects the
		// stored values, not just the activation set in createAuthenticationTestActionParameter.
		// AuthenticationObserver uses the passed parameter only for its null check, so each call
		// repeats the same validation.
		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode || SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
			authObserver.valueChanged((ParameterObject) configurator.getParameter("USER"), (Configurator) configurator);
			authObserver.valueChanged((ParameterObject) configurator.getParameter("PASSWORD"), (Configurator) configurator);
	
			if (SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
				authObserver.valueChanged((ParameterObject) configurator.getParameter("POP3_SERVER"), (Configurator) configurator);
				authObserver.valueChanged((ParameterObject) configurator.getParameter("POP3_PORT"), (Configurator) configurator);
			}
		}
	}

	/**
	 * SENDの設定グループを追加します。
	 * @param configurator Operationの設定を扱う{@link OperationConfigurator}オブジェクト。
	 */
	static void addSendConfigurationGroup(OperationConfigurator configurator) {
		configurator.addGroup(new ParameterGroup(SEND, Messages.getString("resource.send.label")));
	}

	/**
	 * SENDの設定グループパラメータを追加します。
	 * @param configurator Operationの設定を扱う{@link OperationConfigurator}オブジェクト。
	 */
	static void addSendParameters(OperationConfigurator configurator) {
		// Only the encoding is added here; SendMailOperationFactoryBase appends the skip-error
		// option to the same group afterwards.
		configurator.addSimpleParameter(SEND, createEncodingConstraint());
	}

	/**
	 * 送信時のエンコーディングパラメータを作成します。
	 * @return エンコーディング{@link SimpleParameter}。
	 */
	static SimpleParameter createEncodingConstraint() {
		// Offers seven encodings from MailEncoding, each item pairing the stored key with its
		// display string, with JIS as the initial choice.
		FillinMulti constraint = new FillinMulti();

		constraint.setItems(new Item[] {
				new Item(MailEncoding.JIS.getKey(), MailEncoding.JIS.getDisplayString()),
				new Item(MailEncoding.SHIFT_JIS.getKey(), MailEncoding.SHIFT_JIS.getDisplayString()),
				new Item(MailEncoding.EUC_JP.getKey(), MailEncoding.EUC_JP.getDisplayString()),
				new Item(MailEncoding.USASCII.getKey(), MailEncoding.USASCII.getDisplayString()),
				new Item(MailEncoding.ISO8859_1.getKey(), MailEncoding.ISO8859_1.getDisplayString()),
				new Item(MailEncoding.UTF_8.getKey(), MailEncoding.UTF_8.getDisplayString()),
				new Item(MailEncoding.EUC_KR.getKey(), MailEncoding.EUC_KR.getDisplayString()) });

		constraint.setLabel(Messages.getString("message.encoding.label"));
		constraint.setShortcut(Messages.getString("message.encoding.shortcut"));
		constraint.setDescription(Messages.getString("message.encoding.description"));
		constraint.setInitialValue(MailEncoding.JIS.getKey());

		SimpleParameter parameter = new SimpleParameter("ENCODING", constraint);
		// Values entered for this field go through EncodingVerifier.
		parameter.setVerifier(new EncodingVerifier());

		return parameter;
	}

	/**
	 * エンコーディングを判定するVerifierクラスです。
	 */
	private static class EncodingVerifier implements Verifier {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.dp.spi.Verifier#verify(java.lang.String, com.zenlatix.ds.dp.spi.Configurator)
		 */
		public void verify(String value, Configurator configurator) throws Exception {
			// 変数があれば、これ以上解析しない。
			if (VariableUtil.isVariableIncluded(value)) {
				// A value containing a variable reference skips the encoding check entirely;
				// otherwise the getEncoding call below is the whole check, and its result is
				// discarded.
				return;
			}

			// エンコードのチェック
			MailEncoding.getEncoding(value);
		}
	}


	/**
	 * SMTP認証の設定を担うパラメータです。
	 * @param conf Operationの設定値を保持する{@link OperationConfiguration}。
	 * @return SMTP認証モードパラメータ
	 */
	private static SimpleParameter createSmtpAuthenticationMode(OperationConfiguration conf) {
		// Three choices, with NONE as the initial value; the conf argument does not affect the
		// choices or the initial value.
		Multi constraint = new Multi();

		// スタイル(リスト表示)
		constraint.setStyle(1);
		// ラベル
		constraint.setLabel(Messages.getString("smtp.auth.mode.label"));
		// ショートカット
		constraint.setShortcut(Messages.getString("smtp.auth.mode.shortcut"));
		// 説明
		constraint.setDescription(Messages.getString("smtp.auth.mode.description"));

		// 認証なし, POP before SMTP, SMTP認証
		constraint.setItems(new Item[] {
			new Item(SMTPAuthMode.NONE.getKey(), SMTPAuthMode.NONE.getDisplayString()),
			new Item(SMTPAuthMode.POP_BEFORE_SMTP.getKey(), SMTPAuthMode.POP_BEFORE_SMTP.getDisplayString()),
			new Item(SMTPAuthMode.SMTP_AUTH_LOGIN.getKey(), SMTPAuthMode.SMTP_AUTH_LOGIN.getDisplayString())
		});

		// デフォルト認証モード：認証なし
		constraint.setInitialValue(SMTPAuthMode.NONE.getKey());
		
		// ショートカットキー
		constraint.setShortcutForItem(SMTPAuthMode.NONE.getKey(), "x");
		constraint.setShortcutForItem(SMTPAuthMode.POP_BEFORE_SMTP.getKey(), "b");
		constraint.setShortcutForItem(SMTPAuthMode.SMTP_AUTH_LOGIN.getKey(), "L");

		// This key is the one SMTPAuthenticationObserver is registered under, so changing it here
		// breaks the mode-driven activation.
		return new SimpleParameter("SMTP_AUTHENTICATION_MODE", constraint);
	}


	/**
	 * 認証用POP3サーバのホストパラメータを作成します。
	 * @param conf Operationの設定値を保持する{@link OperationConfiguration}。
	 * @return POP3サーバのホストパラメータ。
	 */
	private static SimpleParameter createPop3HostConstraint(OperationConfiguration conf) {
		Fillin constraint = new Fillin();

		constraint.setLabel(Messages.getString("resource.mailserver.default.mailserver.label"));
		constraint.setShortcut(Messages.getString("resource.mailserver.default.mailserver.shortcut"));
		constraint.setDescription(Messages.getString("resource.mailserver.default.mailserver.description"));
		// Starts not required, hidden and disabled; only POP before SMTP activates it below.
		setActivated(constraint, false);

		// toString("") turns an unset value into an empty string, and an empty stored value leaves
		// the constraint without an initial value.
		String value = conf.getValue("POP3_SERVER").toString("");
		if (!value.equals("")) {
			constraint.setInitialValue(value);
		}

		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode) {
			setActivated(constraint, true);
		}

		return new SimpleParameter("POP3_SERVER", constraint);
	}


	/**
	 * 認証用POP3サーバのポートパラメータを作成します。
	 * @param conf Operationの設定値を保持する{@link OperationConfiguration}。
	 * @return POP3サーバのポートパラメータ。
	 */
	private static SimpleParameter createPop3PortConstraint(OperationConfiguration conf) {
		NaturalNumberFillin constraint = new NaturalNumberFillin();

		// Ports range from 0 to 65535 and start at 110, the standard POP3 port. A non-empty stored
		// port replaces that initial value.
		constraint.setMaxValue(65535);
		constraint.setMinValue(0);
		constraint.setInitialValue(Integer.toString(110));
		// For example, a stored "995" makes 995 the initial value, while an unset value keeps 110.
		String value = conf.getValue("POP3_PORT").toString("");
		if (!value.equals("")) {
			constraint.setInitialValue(value);
		}
		constraint.setLabel(Messages.getString("resource.mailserver.protocol.port.label"));
		constraint.setShortcut(Messages.getString("resource.mailserver.protocol.port.shortcut"));
		constraint.setDescription(Messages.getString("resource.mailserver.protocol.port.description"));
		setActivated(constraint, false);

		// Like the host, the port is activated only in POP before SMTP mode.
		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode) {
			setActivated(constraint, true);
		}

		return new SimpleParameter("POP3_PORT", constraint);
	}


	/**
	 * ユーザーパラメータを作成します。
	 * @param conf Operationの設定を扱う{@link OperationConfiguration}オブジェクト。
	 * @return ユーザーの{@link SimpleParameter}
	 */
	private static SimpleParameter createUserConstraint(OperationConfiguration conf) {
		MailUser constraint = new MailUser();

		constraint.setLabel(Messages.getString("resource.authorization.user.label"));
		constraint.setShortcut(Messages.getString("resource.authorization.user.shortcut"));
		constraint.setDescription(Messages.getString("resource.authorization.user.description"));
		// Unlike the POP3 fields, the user field is activated for whichever modes
		// SMTPAuthMode.isSMTPAuthModeEnabled accepts.
		setActivated(constraint, false);

		String value = conf.getValue("USER").toString("");
		if (!value.equals("")) {
			constraint.setInitialValue(value);
		}

		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.isSMTPAuthModeEnabled(smtpAuthMode)) {
			setActivated(constraint, true);
		}

		return new SimpleParameter("USER", constraint);
	}


	/**
	 * パスワードパラメータを作成します。
	 * @param conf Operationの設定を扱う{@link OperationConfiguration}オブジェクト。
	 * @return パスワードの{@link SimpleParameter}
	 */
	private static SimpleParameter createPasswordConstraint(OperationConfiguration conf) {
		MailPassword constraint = new MailPassword();

		constraint.setLabel(Messages.getString("resource.authorization.password.label"));
		constraint.setShortcut(Messages.getString("resource.authorization.password.shortcut"));
		constraint.setDescription(Messages.getString("resource.authorization.password.description"));
		setActivated(constraint, false);

		// The stored password is read through ConfigurationUtil.getDecryptValue with "" as the
		// default, so the field starts with the decrypted text, and an empty result sets no
		// initial value.
		String value = ConfigurationUtil.getDecryptValue(conf, "PASSWORD", "");
		if (!value.equals("")) {
			constraint.setInitialValue(value);
		}

		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.isSMTPAuthModeEnabled(smtpAuthMode)) {
			setActivated(constraint, true);
		}

		return new SimpleParameter("PASSWORD", constraint);
	}


	/**
	 * 認証テストパラメータを作成します。
	 * @param conf Operationの設定を扱う{@link OperationConfiguration}オブジェクト。
	 * @return 認証テスト{@link ActionParameter}
	 */
	private static ActionParameter createAuthenticationTestActionParameter(OperationConfiguration conf) {
		ActionConstraint constraint = new ActionConstraint();

		constraint.setLabel(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_LABEL"));
		constraint.setShortcut(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_SHORTCUT"));
		// The key AUTH_TEST below ties this button to AuthenticationTestActionHandler and to the
		// observers that toggle it.
		constraint.setButtonType(1);
		setActivated(constraint, false);

		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.isSMTPAuthModeEnabled(smtpAuthMode)) {
			setActivated(constraint, true);
		}

		return new ActionParameter("AUTH_TEST", constraint);
	}


	/**
	 * 認証テストを行うActionHandlerクラスです。
	 */
	private static class AuthenticationTestActionHandler implements ParameterActionHandler {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.dp.spi.ParameterActionHandler#actionPerformed(java.lang.Object, com.zenlatix.ds.dp.spi.ParameterObject, com.zenlatix.ds.dp.spi.Configurator)
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			// Success and failure alike come back as a dialog inside this response; exceptions
			// from the test are not rethrown.
			ParameterActionResponse response = new ParameterActionResponse();

			try {
				OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
				OperationContext context = ((OperationConfigurator) configurator).getContext();

				// The SERVER value names the mail resource; the operation is built as
				// "put_smtp_test" on the current configuration and context and executed with a
				// null argument.
				String resourceReferenceName = conf.getValue("SERVER").toString();
				Operation op = new MailUtilOperation("put_smtp_test", resourceReferenceName, conf, context);

				// 認証テストを実行
				op.execute(null);

				// DialogResponse(0) is used on the success path and DialogResponse(1) on the
				// failure path.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_SUCCESS_TITLE"));
				dialogResponse.setMessage(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_SUCCESS_MESSAGE"));

				response.setActionResponse(dialogResponse);
			} catch (Throwable t) {
				// Throwable is caught, so errors as well as exceptions become a failure dialog
				// whose message embeds t.toString().
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_FAILURE_TITLE"));
				dialogResponse.setMessage(Messages.getString("SendConstraintFactory.AUTHENTICATION_TEST_FAILURE_MESSAGE", new String[] {
						t.toString()
				}));

				// The throwable is rewrapped as a plain Exception carrying only its message and
				// stack trace; its type and cause are not carried over.
				Exception e = new Exception(t.getMessage());
				e.setStackTrace(t.getStackTrace());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
			}

			return response;
		}
	}


	/**
	 * SMTPの認証モードが変わった時の処理を行う
	 * ParameterObserverです。
	 */
	private static class SMTPAuthenticationObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.dp.spi.ParameterObserver#valueChanged(com.zenlatix.ds.dp.spi.ParameterObject, com.zenlatix.ds.dp.spi.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			// 引数チェック
			if (parameter == null || configurator == null) {
				// Null arguments produce an empty array of keys to refresh and change nothing.
				return new String[] {};
			}

			// 関連パラメータを取得
			ActionParameter authTestActionParam = (ActionParameter) configurator.getParameter("AUTH_TEST");
			// All five parameters are looked up by key and cast directly; they exist once
			// addAuthenticationParameters has run.
			SimpleParameter serverParam = (SimpleParameter) configurator.getParameter("POP3_SERVER");
			SimpleParameter portParam = (SimpleParameter) configurator.getParameter("POP3_PORT");
			SimpleParameter userParam = (SimpleParameter) configurator.getParameter("USER");
			SimpleParameter passwordParam = (SimpleParameter) configurator.getParameter("PASSWORD");

			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			// The mode is read from the stored configuration, not from the parameter passed in.
			SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);

			// 認証モードがNONEの場合の処理
			if (SMTPAuthMode.NONE == smtpAuthMode) {

				// With no authentication, every auth field and the test button become not
				// required, hidden and disabled.
				setActivated(serverParam.getConstraint(), false);
				setActivated(portParam.getConstraint(), false);
				setActivated(userParam.getConstraint(), false);
				setActivated(passwordParam.getConstraint(), false);
				setActivated(authTestActionParam.getConstraint(), false);

			// 認証モードがPOP before SMTPの場合の処理
			} else if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode) {

				setActivated(serverParam.getConstraint(), true);
				setActivated(portParam.getConstraint(), true);
				setActivated(userParam.getConstraint(), true);
				setActivated(passwordParam.getConstraint(), true);
				// The test button is enabled here without validating the fields; only
				// AuthenticationObserver disables it for invalid values.
				setActivated(authTestActionParam.getConstraint(), true);

				// 認証モードがSMTP認証の場合の処理
			} else if (SMTPAuthMode.SMTP_AUTH_LOGIN.equals(smtpAuthMode)) {

				// SMTP AUTH needs only user and password, so the POP3 server and port are
				// deactivated.
				setActivated(serverParam.getConstraint(), false);
				setActivated(portParam.getConstraint(), false);
				setActivated(userParam.getConstraint(), true);
				setActivated(passwordParam.getConstraint(), true);
				setActivated(authTestActionParam.getConstraint(), true);

			} else {
				// 不正な認証モードが指定された場合
				throw new IllegalArgumentException("Unknown SMTP authentication mode : " + smtpAuthMode.toString());
			}

			// The keys of all five parameters are returned whatever the mode, because each may
			// have changed state.
			return new String[] { "POP3_SERVER", "POP3_PORT", "USER", "PASSWORD", "AUTH_TEST" };
		}
	}


	/**
	 * 認証項目のValidチェックを行い、認証テストの有効/無効を設定する
	 * ParameterObserverです。
	 */
	private static class AuthenticationObserver implements ParameterObserver {

		/* (非 Javadoc)
		 * @see com.zenlatix.ds.dp.spi.ParameterObserver#valueChanged(com.zenlatix.ds.dp.spi.ParameterObject, com.zenlatix.ds.dp.spi.Configurator)
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
			// 引数チェック
			if (parameter == null || configurator == null) {
				return new String[] {};
			}

			// 関連パラメータを取得
			ActionParameter authTestParameter = (ActionParameter) configurator.getParameter("AUTH_TEST");
			// The mode again comes from the stored configuration, so the check follows the saved
			// auth mode.
			OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
			SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);

			try {
				// POP before SMTP or SMTP認証の場合はチェックする
				if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode || SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
					// Fields are checked in order user, password, then POP3 server and port; the
					// first failing verify jumps to the catch and disables the test button.
					SimpleParameter parameterForCheck = null;
					String valueForCheck = null;

					// USERのValidチェック
					parameterForCheck = (SimpleParameter) configurator.getParameter("USER");
					// Each checked value is the stored configuration value, verified against that
					// field's own constraint.
					valueForCheck = conf.getValue("USER").toString();
					parameterForCheck.getConstraint().verify(valueForCheck);

					// PASSWORDのValidチェック
					parameterForCheck = (SimpleParameter) configurator.getParameter("PASSWORD");
					valueForCheck = conf.getValue("PASSWORD").toString();
					parameterForCheck.getConstraint().verify(valueForCheck);

					// POP3 server and port are checked only for POP before SMTP; SMTP AUTH checks
					// just user and password.
					if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode) {

						// POP3_SERVERのValidチェック
						parameterForCheck = (SimpleParameter) configurator.getParameter("POP3_SERVER");
						valueForCheck = conf.getValue("POP3_SERVER").toString();
						parameterForCheck.getConstraint().verify(valueForCheck);

						// POP3_PORTのValidチェック
						parameterForCheck = (SimpleParameter) configurator.getParameter("POP3_PORT");
						valueForCheck = conf.getValue("POP3_PORT").toString();
						parameterForCheck.getConstraint().verify(valueForCheck);
					}

					// 認証テスト ボタンの有効化
					authTestParameter.getConstraint().setEnabled(true);

				} else {
					// 認証テストボタンの無効化
					authTestParameter.getConstraint().setEnabled(false);
				}
			} catch (Exception e) {

				// エラー発生時は認証テストボタン無効化
				authTestParameter.getConstraint().setEnabled(false);
			}

			// Only AUTH_TEST's enabled flag is touched here, so it is the only key returned.
			return new String[] { "AUTH_TEST" };
		}
	}


	/**
	 * FieldConstraintでrequired、visible、enabledを設定します。
	 * @param constraint 設定対象のFieldConstraint
	 * @param isActivated true、enabled設定
	 */
	private static void setActivated(FieldConstraint constraint, boolean isActivated) {
		// A null constraint fails the Assert before any flag is set.
		Assert.notNull(constraint, "constraint");

		// Required, visible and enabled always move together, so a hidden field is never required.
		constraint.setRequired(isActivated);
		constraint.setVisible(isActivated);
		constraint.setEnabled(isActivated);
	}
}
