/*
 * Describes and builds the "assert_table" operation for the host framework: metadata with a
 * localized label and description, a configurator, the operation itself, and its I/O. The I/O
 * declares an error constraint and one XML input named "main_data". That input's schema is built
 * from the configured column-name table, so its columns follow the rows of that table in order.
 * Each object created here receives the configuration and context passed into the call.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

public class TableDataAssertOperationFactory implements OperationFactory {
	private static final String OPERATION_NAME = "assert_table"; //$NON-NLS-1$

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
		final OperationMetaData meta = new OperationMetaData(this, context);

		meta.setBaseName(OPERATION_NAME);
		meta.setLabel(Messages.getString("TableDataAssertOperationFactory.label")); //$NON-NLS-1$
		meta.setDescription(Messages.getString("TableDataAssertOperationFactory.description")); //$NON-NLS-1$

		meta.setPSPSupported(false);
		meta.setEditSchemaSupported(false);

		return meta;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		return new TableDataAssertOperationConfigurator(conf, context);
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// 入出力の作成
		OperationIO io = new OperationIO();
		// The error constraint is added to the I/O before the data input, the same first step the
		// variable assertion factory takes.
		IOConstraint.addErrorConstraint(io);

		// 入力
		String schema = generateInputSchema(conf, context);
		XMLInput input = new XMLInput("main_data"); //$NON-NLS-1$
		input.setSchema(schema);
		io.addInput(input);

		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new TableDataAssertOperation(conf, context);
	}

	/**
	 * XML型スキーマを生成する。
	 *
	 * @param conf
	 * @param context
	 * @return
	 * @throws Exception
	 */
	private String generateInputSchema(final OperationConfiguration conf, final OperationContext context)
			throws Exception {

		// Each column is added as a string column whatever its data. Rows "id", "name", "age" give
		// a three-column schema of string columns in that order, and an empty table adds no
		// columns at all.
		final TableSchemaGenerator generator = new TableSchemaGenerator();

		// 列設定取得
		final Configuration.Table columnTable = conf.getTable("nametable.column.name"); //$NON-NLS-1$
		// 列数分繰り返し
		for (int i = 0, max = columnTable.getRowCount(); i < max; i++) {
			// 文字列型として列を追加
			generator.addStringColumn(columnTable.getValue(i, "nametable.column.name").toString()); //$NON-NLS-1$
		}

		return generator.generateXMLSchema();
	}
}
