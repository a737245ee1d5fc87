/*
 * Abstract base for factories of mail-sending operations; subclasses supply the resource
 * constraint, the base name and whether 1.5 compatibility settings apply.
 * createOperationConfigurator assembles the settings: groups first, then the mandatory SERVER
 * resource, the authentication and send parameters and, when enabled, the compatibility
 * parameters. createOperationIO declares one XML input, a count output and an error port.
 * createOperation builds a MailUtilOperation named "put_smtp" against the resource named by
 * SERVER.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.InputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLInput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailSchemaGenerator;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.dp.spi.SimpleParameter;

/**
 * メール送信Operationを作成する機能を提供します。
 */
public abstract class SendMailOperationFactoryBase extends PutDataOperationFactory implements PropertyKey {

	static final String MANDATORY = "mandatory";

	static final String COMMENT = "comment";

	/**
	 * 接続先リソースを規定するResourceConstraintオブジェクトを作成します。
	 * @return 接続先リソースのResourceConstraintオブジェクト。
	 */
	protected abstract ResourceConstraint createResourceConstraint();

	/**
	 * Operationのベース名を返します。
	 * @return このOperationファクトリがサポートするOperationベース名。
	 */
	protected abstract String getBaseName();

	/**
	 * 1.5互換設定を有効にするかどうかを判定します。
	 * @return 有効にする場合はtrue。
	 */
	protected abstract boolean is15CompatibilityEnable();

	/**
	 * ラベルとベース名を設定したOperationMetaDataを返します。
	 * @param context コンテキスト
	 * @return OperationMetaDataオブジェクト。
	 * @throws Exception 例外
	 */
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the superclass metadata, overrides label and base name, and turns schema
		// editing off.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("SendMailOperationFactory.OPERATION_DISPLAY_NAME"));
		meta.setBaseName(this.getBaseName());
		meta.setEditSchemaSupported(false);

		return meta;
	}


	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// 認証設定グループを設定
		SendConstraintFactory.addAuthenticationGroup(configurator);

		// 送信設定グループを設定
		SendConstraintFactory.addSendConfigurationGroup(configurator);

		// 送信ヘッダ項目の設定グループを設定
		MailConstraintFactory.createSendHeaderGroup(configurator);

		// The groups are registered above, so the parameter calls from here on can file parameters
		// under their keys.
		createMandatoryParameter(configurator);

		SendConstraintFactory.addAuthenticationParameters(configurator);

		addSendParameters(configurator);

		// 互換設定のパラメータ追加
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility parameters need both the migration kit installed and the subclass flag; if
		// either is false they are left out.
		if(migrationManager.isMigrationKitInstalled() && is15CompatibilityEnable()){
			MailCompatPropertyConstraintUtil.addPutCompatConstraints(configurator);
		}

		return configurator;
	}

	private void createMandatoryParameter(OperationConfigurator configurator) {
		// SERVER holds the resource reference name that createOperation and the authentication
		// test handler both read.
		configurator.addResourceParameter("SERVER", createResourceConstraint());
	}

	private void addSendParameters(OperationConfigurator configurator) {
		SendConstraintFactory.addSendParameters(configurator);

		// The skip-error option follows the encoding in the same SEND group.
		configurator.addSimpleParameter(SendConstraintFactory.SEND, createSkipErrorMessageOptionConstraint());
	}

	private static SimpleParameter createSkipErrorMessageOptionConstraint() {
		String label = Messages.getString("SendMailOperationFactory.SKIP_ERROR_MESSAGE_OPTION_LABEL"); //$NON-NLS-1$
		String description = Messages.getString("SendMailOperationFactory.SKIP_ERROR_MESSAGE_OPTION_DESCRIPTION"); //$NON-NLS-1$
		String mnimonic = Messages.getString("SendMailOperationFactory.SKIP_ERROR_MESSAGE_OPTION_MNIMONIC"); //$NON-NLS-1$

		// Label, description and mnemonic come from this factory's message keys and are passed to
		// the shared MailConstraintFactory builder.
		return MailConstraintFactory.createSkipErrorMessageOptionConstraint(label, description, mnimonic);
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// The input, output and error ports are added in that order to one OperationIO.
		OperationIO io = new OperationIO();

		// 入力ポート設定
		io.addInput(getInput(conf, context));

		// 出力ポート設定
		io.addOutput(getOutput());

		// エラー出力設定
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		String resourceReferenceName = conf.getValue("SERVER").toString();
		// Same operation class as the authentication test, but named "put_smtp" instead of
		// "put_smtp_test".
		return new MailUtilOperation("put_smtp", resourceReferenceName, conf, context);
	}


	// Input-------------------------------------------------------------------

	/**
	 * 入力データ項目一覧です。
	 */
	private static InputValueConstraint[] getInput(OperationConfiguration conf, OperationContext context) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();

		// COMPATIBILITY defaults to false when unset; in compatibility mode the XML input carries
		// no schema.
		boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);

		// 互換モードでない場合のみスキーマを設定する。
		if(!isCompat) {
			input.setSchema(createInputXMLSchema(conf, context));
		}
		
		return new InputValueConstraint[] { input };
	}

	// Output-------------------------------------------------------------------

	/**
	 * 発信通数出力。
	 */
	private static OutputValueConstraint[] getOutput() {
		// The only output is the sent-message count built by IOConstraint.
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint() };
	}

	private static String createInputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {
		// The schema is generated from the configuration alone; the context is not passed on.
		return MailSchemaGenerator.createInputXMLSchema(conf);
	}
}
