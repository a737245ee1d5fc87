/*
 * Defines the wizard page that collects this trigger's settings: a trigger name, service
 * namespace, service path, issuer name and issuer secret. The constructor sets the banner texts,
 * installs every parameter, then attaches an observer to namespace and to path. Namespace and path
 * each carry a ServiceParamVerifier that reads both current values and asks triggerOperation
 * whether that pair is already registered, rejecting the input if so. Each observer returns the
 * other key's name only when its own value has changed since it last looked, so edits to either
 * half of the pair report its partner.
 */
package com.zenlatix.ds.trigger.appfabric.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerOperation;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;

/**
 * Application Fabric ACS のルールサービスに関する情報を取得するウィザードページを提供します。
 *
 */
public class AppFabricTriggerPage extends WizardPage {

	/** ウィザードページのKey */
	private static final String KEY = "APPFABRIC_TRIGGER";

	/** トリガ名の基本名称 */
	private final static String BASE_NAME = Messages
			.getString("AppFabricTriggerPage.new.trigger.name");

	/** 現在編集しているタスクのID */
	private final String taskId;

	/** AppFabricトリガ操作オブジェクト */
	private final AppFabricTriggerOperation triggerOperation;

	/**
	 * コンストラクタ
	 *
	 * @param parent 親ウィザード
	 * @param taskId 現在編集しているタスクのID
	 * @param triggerOperation AppFabricトリガ操作オブジェクト
	 */
	public AppFabricTriggerPage(Wizard parent, String taskId, AppFabricTriggerOperation triggerOperation) throws Exception {
		// KEY names this page within the parent wizard.
		super(parent, KEY);
		this.taskId = taskId;
		this.triggerOperation = triggerOperation;

		setBannerTitle(Messages.getString("AppFabricTriggerPage.label.wizard.basic.title")); //$NON-NLS-1$
		setBannerDescription(Messages.getString("AppFabricTriggerPage.label.wizard.basic.description"));

		// The trigger-name parameter comes from a shared utility that uses BASE_NAME and the
		// edited task's id.
		TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);
		installServiceNamespaceParameter();
		installServicePathParameter();
		installIssuerNameParameter();
		installIssuerSecretParameter();

		// Observers are attached after the parameters exist; each names the opposite key, so a
		// namespace change reports servicePath and a path change reports serviceNamespace.
		setObserver("serviceNamespace", new ServiceParamObserver("servicePath"));
		setObserver("servicePath", new ServiceParamObserver("serviceNamespace"));
	}

	/**
	 * サービス名前空間を取得するパラメータを設定します。
	 */
	private void installServiceNamespaceParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AppFabricTriggerPage.label.serviceNamespace"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("serviceNamespace", constraint);
		// The verifier checks the namespace/path pair as a whole, not only this field's value.
		param.setVerifier(new ServiceParamVerifier());
		addParameter(param);
	}

	/**
	 * サービスパスを取得するパラメータを設定します。
	 */
	private void installServicePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AppFabricTriggerPage.label.servicePath"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("servicePath", constraint);
		param.setVerifier(new ServiceParamVerifier());
		addParameter(param);
	}

	/**
	 * 発行者名を取得するパラメータを設定します。
	 */
	private void installIssuerNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AppFabricTriggerPage.label.issuerName"));
		constraint.setRequired(true);
		// Unlike namespace and path, the issuer fields set verifyTrimmedValue and have no
		// duplicate-check verifier.
		constraint.setVerifyTrimmedValue(true);

		SimpleParameter param = new SimpleParameter("issuerName", constraint);
		addParameter(param);
	}

	/**
	 * 秘密鍵を取得するパラメータを設定します。
	 */
	private void installIssuerSecretParameter() {
		// A password constraint instead of a plain Fillin; the other settings match the issuer
		// name.
		PasswordFillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("AppFabricTriggerPage.label.issuerSecret"));
		constraint.setRequired(true);
		constraint.setVerifyTrimmedValue(true);
		SimpleParameter param = new SimpleParameter("issuerSecret", constraint);
		addParameter(param);
	}

	/**
	 * サービス名前空間とサービスパス設定値に対しての検証ロジックを定義したクラスです。
	 *
	 */
	private class ServiceParamVerifier implements Verifier {

		@Override
		public void verify(String value, Configurator configurator) throws Exception {
			// The value argument is not used: both current values are read from the configurator,
			// so the check sees the full pair whichever field triggered it. The casts rely on both
			// parameters having been installed as SimpleParameter.
			SimpleParameter serviceNamespaceParam = (SimpleParameter)configurator.getParameter("serviceNamespace");
			String currentServiceNamespace = serviceNamespaceParam.getCurrentValue();
			SimpleParameter servicePathParam = (SimpleParameter)configurator.getParameter("servicePath");
			String currentServicePath = servicePathParam.getCurrentValue();

			// The edited task's id is passed along with the pair; a true result rejects the input
			// with the localized duplicate-service message.
			if (triggerOperation.isRegisteredService(taskId, currentServiceNamespace, currentServicePath)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("AppFabricTriggerPage.msg.duplicated.service"));
			}
		}

	}

	/**
	 * サービス名前空間とサービスパスが指定された際に、それらの値が変化した
	 * 場合に該当サービスに対して登録されたルールが存在しないかチェックを行う
	 * 時の処理を定義したクラスです。
	 *
	 */
	private static class ServiceParamObserver implements ParameterObserver {

		private final String[] targetKeys;

		/**
		 * Null until the first call, so the first call always returns targetKeys.
		 */
		private String previousValue;

		/**
		 * コンストラクタ
		 *
		 */
		private ServiceParamObserver(String... targetKeys) {
			this.targetKeys = targetKeys;
		}

		/**
		 * 値が変化したときの処理を実装します。
		 *
		 * @param parameter パラメータ定義情報
		 * @param configurator パラメータ集約オブジェクト
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter param = (SimpleParameter)parameter;
			String currentValue = param.getCurrentValue();
			// Example: previous "a" and current "a" returns an empty array; current "b" stores "b"
			// and returns the target key. A null current value is stored as null, so the next call
			// returns the targets again.
			if (previousValue != null && previousValue.equals(currentValue)) {
				return new String[0];
			} else {
				previousValue = currentValue;
				return targetKeys;
			}
		}

	}

}
