/*
 * Registers "macro_file_file". Its configurator offers the same resource, path, POST-only method
 * and file body fields as macro_data_file, plus the required output file and XHTML switch, then
 * the authentication and cookie groups. Its I/O still declares an XML output and the shared error
 * output. createOperation returns MacroModeFileWithFileOperation, which reads OUTPUT_FILE and
 * SAVE_AS_XHTML.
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

class MacroModeFileWithFileOperationFactory extends MacroModeOperationFactory
{
    private static final String OPERATION_NAME = "macro_file_file";
    
	public MacroModeFileWithFileOperationFactory()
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
		ConstraintUtil.addMethodConstraint(configurator, true);
		ConstraintUtil.addFileGroup(configurator);
		// Supplies the keys the operation uses to name the output file and choose the writer.
		ConstraintUtil.addOutputForFileGroup(configurator);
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
		return new MacroModeFileWithFileOperation(conf, context);
	}	
	
}
