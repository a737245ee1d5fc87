/*
 * Describes the check_status_column operation to the framework and builds instances of it. The
 * configurator it returns asks for a connection resource whose name must match the regex given to
 * the constructor, plus fill-in values for the table name, key column and value list.
 * createOperation later resolves that connection by name from the context and hands it, with the
 * same configuration, to the operation. The package-level key constants are shared with the
 * operation, which reads its settings and writes its Boolean result under them.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

public class CheckStatusColumnOperationFactory implements OperationFactory
{
	private static final String OPERATION_NAME = "check_status_column";
	final static String KEY_TABLE_NAME = "TABLE_NAME";
	final static String KEY_KEY_COLUMN = "KEY_COLUMN";
	final static String KEY_VALUE_COLUMN = "VALUE_COLUMN";
	final static String KEY_STATUS_COLUMN_CHANGED = "STATUS_COLUMN_CHANGED";
	/**
	 * Restricts which resource names the CONNECTION parameter accepts; applied in
	 * createOperationConfigurator.
	 */
	private final String connectionResourceNameRegex;
	
	public CheckStatusColumnOperationFactory(String connectionResourceNameRegex)
	{
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}
	
	public String getOperationName()
	{
		return  OPERATION_NAME;
	}
	protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception
	{
		// Declares the Boolean output under the same key the operation writes its result to, so
		// the two must stay equal.
		final BooleanOutput output = new BooleanOutput(KEY_STATUS_COLUMN_CHANGED);
		io.addOutput(output);
	}
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception
	{
		// CONNECTION holds the reference name chosen through the configurator; the lookup happens
		// here, so the operation keeps that one resource for its lifetime.
		final String referenceName = conf.getValue("CONNECTION").toString();
		final Resource resource = context.getResource(referenceName);
		return new CheckStatusColumnOperation(resource, conf);
	}
	
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
	throws Exception
	{
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		final ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(connectionResourceNameRegex);
		// The parameter name CONNECTION must match the key read back in createOperation.
		configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));
		configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME, new Fillin()));
		configurator.addSimpleParameter(new SimpleParameter(KEY_KEY_COLUMN, new Fillin()));
		configurator.addSimpleParameter(new SimpleParameter(KEY_VALUE_COLUMN, new Fillin()));
		return configurator;
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
	{
		return null;
	}
	
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception
	{
		return new OperationMetaData(this, context);
	}
}
