/*
 * Builds the parts of a schema validation operation: a configurator holding two simple parameters,
 * an IO description, and the operation itself. Subclasses supply the schema input parameter and
 * the XML Schema flag, which is passed into each ValidateOperation created here. The error maximum
 * parameter is built once in this class for every subclass.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * スキーマ検証オペレーションのファクトリです
 */
abstract class ValidateOperationFactory implements OperationFactory {

	/**
	 * スキーマファイルのキーです
	 */
	public static final String KEY_SCHEMA = "SCHEMA"; //$NON-NLS-1$

	/**
	 * 最大エラー許容数のキーです
	 */
	public static final String KEY_ERROR_MAXIMUM = "error_maximum"; //$NON-NLS-1$

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(OperationConfiguration, OperationContext)
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// The schema parameter comes from the subclass hook, so its key and constraint are defined
		// there, not here.
		configurator.addSimpleParameter(createSchemaInputParameter());
        // Registered under KEY_ERROR_MAXIMUM, the same key the parameter object is built with
        // below.
        configurator.addSimpleParameter(createErrorMaximumParameter());
		return configurator;
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(OperationConfiguration, OperationContext)
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Input and output come from static accessors on ValidateOperation, the class that
		// createOperation instantiates.
		io.addInput(ValidateOperation.getInput());
		io.addOutput(ValidateOperation.getOutput());
		// IOConstraint adds its error constraint to this same io object once the input and output
		// have been registered.
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(OperationConfiguration, OperationContext)
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// isXMLSchema is asked on every call, so the subclass alone decides which validation mode
		// each new operation gets.
		return new ValidateOperation(conf, context, isXMLSchema());
	}

	//***************************************************************************
	// Non-Public Methods
	//***************************************************************************

	private SimpleParameter createErrorMaximumParameter() {
		// A natural number fill-in constraint, so the error maximum is limited to natural numbers.
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("ValidateOperationFactory.LABEL_MAX_ERROR_COUNT")); //$NON-NLS-1$
		constraint.setShortcut("e"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ValidateOperationFactory.DESC_MAX_ERROR_COUNT"));
		// The initial value is given as the string "1000", not as a number.
		constraint.setInitialValue("1000"); //$NON-NLS-1$
		// Not required, so the user may leave this parameter out.
		constraint.setRequired(false);
		return new SimpleParameter(KEY_ERROR_MAXIMUM, constraint);
    }

	//***************************************************************************
	// オーバーライドが必要なメソッド
	//***************************************************************************

	/**
	 * スキーマ読込パスのためのパラメータを作成します
	 */
	protected abstract SimpleParameter createSchemaInputParameter();

	/**
	 * XML Schema 検証かどうかを示します
	 */
	protected abstract boolean isXMLSchema();

	//***************************************************************************
	// 共通の骨組メソッド群
	//***************************************************************************

	/**
	 * このオペレーションの識別名です
	 */
	public abstract String getOperationName();

	/**
	 * このオペレーションのメタデータを返します
	 * @param context OperationContext
	 * @return meta データ
	 */
	public abstract OperationMetaData getOperationMetaData(OperationContext context) throws Exception;

}
