/*
 * Registers the "macro_data_file" operation. Its configurator offers the web server resource, the
 * request path, a POST-only method, the file body fields, and the authentication and cookie
 * groups. Its I/O declares one XML output plus the shared error output. createOperation hands the
 * stored configuration to MacroModeDataWithFileOperation, which reads these keys back.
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

class MacroModeDataWithFileOperationFactory extends MacroModeOperationFactory
{
    private static final String OPERATION_NAME = "macro_data_file";

	public MacroModeDataWithFileOperationFactory()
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
		// Passing true limits the method choice to POST, matching the file body fields added next.
		ConstraintUtil.addMethodConstraint(configurator, true);
		ConstraintUtil.addFileGroup(configurator);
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
		return new MacroModeDataWithFileOperation(conf, context);
	}	
	
}
