package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 *             OperationFactory for macro mode operation ( html file (parameter ) / output file )
 */
class MacroModeFileWithParameterOperationFactory extends MacroModeOperationFactory
{
    /**operation name*/
    private static final String OPERATION_NAME = "macro_file_param";

    /**
     * constructor
     */
    public MacroModeFileWithParameterOperationFactory()
    {
    }

    /**
     * getOperationName
     * @return String
     */
    public String getOperationName()
    {
        // getOperationMetaData builds the label key and base name from this value, so changing it
        // changes the resource key looked up.
        return OPERATION_NAME;
    }

    /**
     * configurator
     * @param conf Configuration
     * @param context OperationContext
     * @return OperationConfigurator
     * @throws Exception on error
     */
    public OperationConfigurator createOperationConfigurator( final OperationConfiguration conf, final OperationContext context )
        throws Exception
    {
        // Groups are added in a fixed order: resource, path, method, parameters, output,
        // authentication, cookie.
        OperationConfigurator configurator = new OperationConfigurator( conf, context );
        // registory resource
        ResourceConstraint resource = WebServerResourceFactory.createResourceConstraint();
        configurator.addResourceParameter( WebServerResourceFactory.KEY_RESOURCE_NAME, resource );
        // connect
        ConstraintUtil.addPathConstraint( configurator );
        // rule
        ConstraintUtil.addMethodConstraint( configurator, false );
        ConstraintUtil.addParameterGroup( configurator );
        // output
        ConstraintUtil.addOutputForFileGroup( configurator );
        // basic auth
        ConstraintUtil.addAuthenticationGroup( configurator );
        // cookie
        ConstraintUtil.addCookieGroup( configurator );
        // authentication
        configurator.setObserver( AUTHENTICATION_MODE, new AuthenticationObserver() );
        // The observer is registered after the authentication group, because it looks up the user
        // and password parameters by name.
        return configurator;
    }

    /**
     * input output
     * @param conf Configuration
     * @param context OperationContext
     * @return OperationIO
     * @throws Exception on error
     */
    public OperationIO createOperationIO( final OperationConfiguration conf, final OperationContext context )
        throws Exception
    {
        // no configuration
        OperationIO io = new OperationIO();
        // A single XML output is declared, plus the error constraint matching
        // IOConstraint.setErrorResult in the operation.
        io.addOutput( new OutputValueConstraint[] { IOConstraint.createXmlOutputConstraint() } );
        IOConstraint.addErrorConstraint( io );
        return io;
    }

    /**
     * create operation
     * @param conf Configuration
     * @param context OperationContext
     * @return Operation
     * @throws Exception on error
     */
    public Operation createOperation( final OperationConfiguration conf, final OperationContext context )
        throws Exception
    {
        return new MacroModeFileWithParameterOperation( conf, context );
    }
}
