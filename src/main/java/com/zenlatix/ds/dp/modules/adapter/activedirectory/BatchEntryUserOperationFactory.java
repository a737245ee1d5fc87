/*
 * Describes the batch user entry operation to the framework. It gives the operation's metadata and
 * a configuration that adds an attribute table to the inherited resource parameter. It also
 * declares an XML input whose schema lists the user schema attribute names, and three integer
 * outputs. The output keys match those in the map AbstractBatchEntryOperation.execute returns, and
 * the table name and IS_UPDATE column are the ones it reads.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.IntegerOutput;
import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.TableConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * Makes the batch entry of users: one user a row of the input table, whose columns are the items
 * of the user schema. The attribute table says per item whether users already in the directory
 * take it.
 */
public class BatchEntryUserOperationFactory extends AbstractOperationFactory {

	public static final String OPERATION_NAME = "batch_entry_user"; //$NON-NLS-1$

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("BatchEntryUserOperation.Label")); //$NON-NLS-1$
		meta.setBaseName("user_batch_entry"); //$NON-NLS-1$
		meta.setEditSchemaSupported(false);
		return meta;
	}

	/** One row a schema item: its name and whether an update takes it (none at first). */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = super.createOperationConfigurator(conf, context);
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("AttributeTable.Label")); //$NON-NLS-1$
		// There is one row per user schema item, in schema order. Row i of the table therefore
		// matches column i of the input and the index getIsUpdateTablePropertyValue reads. With 20
		// schema items, for example, the table starts with 20 rows.
		String[][] rows = new String[AttributeList.USER.getSchemaSize()][];
		for (int i = 0; i < rows.length; i++) {
			// Each row starts with "false", the same text getIsUpdateTablePropertyValue returns
			// for a row it cannot find, so an untouched table updates nothing.
			rows[i] = new String[] { AttributeList.USER.getSchemaMultiName(i), Boolean.FALSE.toString() };
		}
		constraint.setInitialValue(rows);
		// Capping the rows at the schema size keeps the table from holding more rows than there
		// are items.
		constraint.setMaxRows(rows.length);
		TableParameter table = new TableParameter(AbstractBatchEntryOperation.ATTRIBUTE_TABLE, constraint);
		Fillin attribute = new Fillin();
		attribute.setLabel(Messages.getString("AttributeTable.Attribute.Label")); //$NON-NLS-1$
		// The attribute column is disabled, so it shows only the display names set as the initial
		// value.
		attribute.setEnabled(false);
		table.addColumn(new TableColumn("ATTRIBUTE", attribute)); //$NON-NLS-1$
		CheckBox update = new CheckBox(false);
		update.setLabel(Messages.getString("AttributeTable.IsUpdate.Label")); //$NON-NLS-1$
		table.addColumn(new TableColumn(AbstractBatchEntryOperation.IS_UPDATE, update, true));
		configurator.addTableParameter(table);
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// The input columns use the attribute (alpha) names, while the table shows display (multi)
		// names. Both come from the same schema rows in the same order.
		input.setSchema(CSVCommonUtil.createXMLSchema(AttributeList.USER.getSchemaAlphaNames()));
		io.addInput(input);
		io.addOutput(new OutputValueConstraint[] { new IntegerOutput("register_count"), new IntegerOutput("update_count"), //$NON-NLS-1$ //$NON-NLS-2$
				new IntegerOutput("skip_count") }); //$NON-NLS-1$
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call returns a new operation bound to the given configuration and context.
		return new BatchEntryUserOperation(conf, context);
	}
}
