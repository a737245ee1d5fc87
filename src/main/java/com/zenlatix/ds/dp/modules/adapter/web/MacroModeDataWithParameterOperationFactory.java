/*
 * Registers "macro_data_param". Its configurator offers the resource, the path, a GET/POST method,
 * the encoding field and name/value table from addParameterGroup, and the authentication and
 * cookie groups. Its I/O is one XML output plus the shared error output. createOperation returns
 * MacroModeDataWithParameterOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

class MacroModeDataWithParameterOperationFactory extends MacroModeOperationFactory
{

    private static final String OPERATION_NAME = "macro_data_param";

	public MacroModeDataWithParameterOperationFactory()
	{
	}
	
	public String getOperationName()
	{
		return OPERATION_NAME;
	}	
	
	public OperationConfigurator createOperationConfigurator(
		OperationConfiguration conf, OperationContext context)
		throws Exception
	{
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		
		ResourceConstraint resource = WebServerResourceFactory.createResourceConstraint();
		configurator.addResourceParameter(WebServerResourceFactory.KEY_RESOURCE_NAME, resource);
		ConstraintUtil.addPathConstraint(configurator);
		// Passing false offers both GET and POST, since this operation has no file body fields.
		ConstraintUtil.addMethodConstraint(configurator, false);
		// Takes the place of the file group used by the other factories, with the encoding choice
		// and the name/value table.
		ConstraintUtil.addParameterGroup(configurator);
		ConstraintUtil.addAuthenticationGroup(configurator);
		ConstraintUtil.addCookieGroup(configurator);
		
		// The user and password fields take their enabled state from the mode only while this
		// configurator is built; the observer is registered on that same key.
		configurator.setObserver("AUTHENTICATION_MODE", new AuthenticationObserver());
		
		return configurator;
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
		throws Exception
	{
		OperationIO io = new OperationIO();
		io.addOutput(new OutputValueConstraint[]{IOConstraint.createXmlOutputConstraint()});
		IOConstraint.addErrorConstraint(io);
		return io;
	}
	
	public Operation createOperation(OperationConfiguration conf, OperationContext context)
		throws Exception
	{
		return new MacroModeDataWithParameterOperation(conf, context);
	}	
	
}
