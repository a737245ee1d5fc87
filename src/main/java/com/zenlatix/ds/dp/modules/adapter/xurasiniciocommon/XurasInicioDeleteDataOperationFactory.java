/*
 * Defines the delete operation: its name, localized labels, the three parameters, its outputs and
 * the creation of XurasInicioDeleteDataOperation. An observer on the delete-type choice shows
 * either the document ID field or the query field whenever the choice changes. setupParameters
 * applies the same toggle once for the stored value.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

public class XurasInicioDeleteDataOperationFactory
	extends XurasInicioAdapterOperationFactory
{
	
	public static final String OPERATION_NAME = "inicio_delete"; //$NON-NLS-1$
	
	public XurasInicioDeleteDataOperationFactory(final String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	@Override
	protected String getBaseName() {
		return Messages.getString("op.delete.base"); //$NON-NLS-1$
	}

	@Override
	protected String getDescription() {
		return Messages.getString("op.delete.desc"); //$NON-NLS-1$
	}

	@Override
	protected String getLabelName() {
		return Messages.getString("op.delete.label"); //$NON-NLS-1$
	}

	@Override
	protected void setupParameters(OperationConfigurator configurator, OperationConfiguration conf,
			OperationContext context)
		throws Exception
	{
		// The parameters are added before the toggle below because it looks them up by key and
		// casts them.
		configurator.addSimpleParameter(XurasInicioAdapterUtil.createDeleteDataDeleteTypeParameter());
		configurator.addSimpleParameter(XurasInicioAdapterUtil.createDocIDStringParameter());
		configurator.addSimpleParameter(XurasInicioAdapterUtil.createQueryStringParameter());
		// パラメータ動的制御
		configurator.setObserver(
				XurasInicioAdapterUtil.KEY_DELETE_TYPE,
				new DeleteTypeObserver() );
		// Sets the initial visibility from the saved delete type; a value other than DOCID or
		// QUERY leaves both fields as created.
		XurasInicioAdapterUtil.toggleDocidOrQueryParameterVisible(
				conf.getValue(XurasInicioAdapterUtil.KEY_DELETE_TYPE).toString(),
				configurator);
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// Operationの入出力定義
		OperationIO io = new OperationIO();
		// The error constraint is added alongside the table and count outputs.
		io.addOutput(XurasInicioDeleteDataOperation.getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context)
		throws Exception
	{
		return new XurasInicioDeleteDataOperation(conf, context);
	}
	
    /**
     * Receives the newly chosen delete type and returns the keys of the two fields whose state it
     * may have changed.
     */
    private class DeleteTypeObserver implements ParameterObserver {
        public String[] valueChanged(
                ParameterObject parameter, Configurator configurator)
            throws Exception
        {
            return XurasInicioAdapterUtil.toggleDocidOrQueryParameterVisible(
            		((SimpleParameter)parameter).getCurrentValue(),
                    configurator);
        }
    }
	
}
