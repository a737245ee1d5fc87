/*
 * Serves as the base for macro mode operation factories. It builds operation metadata whose label
 * comes from the web resource bundle, under "label." plus the subclass's operation name, and whose
 * base name is that operation name. It also supplies an observer that subclasses register on
 * AUTHENTICATION_MODE, as the file-with-parameter factory does. Each time the mode changes, the
 * observer enables or disables the user and password fill-ins.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 *            OperationFactory for macro mode operation
 */
abstract class MacroModeOperationFactory implements OperationFactory, WebAdapterConstants
{

    /**
     * constructor
     */
    public MacroModeOperationFactory()
    {
    }

    /**
     * get operation meta data
     * @param context OperationContext
     * @return OperationMetaData
     * @throws Exception on error
     */
    public OperationMetaData getOperationMetaData( final OperationContext context )
        throws Exception
    {
        OperationMetaData metaData = new OperationMetaData( this, context );
        // For example, the operation name "macro_file_param" gives the key
        // "label.macro_file_param".
        metaData.setLabel( WebRes.getString( "label." + getOperationName() ) );
        metaData.setBaseName( getOperationName() );
        return metaData;
    }

    /**
     * observer for basic auth
     */
    protected class AuthenticationObserver implements ParameterObserver
    {

        /**
         * value changed
         * @param parameter ParameterObject
         * @param configurator ParameterConfigurator
         * @return String[]
         * @throws Exception on error
         */
        public String[] valueChanged( final ParameterObject parameter, final Configurator configurator )
            throws Exception
        {
            // Assumes the configurator is an OperationConfigurator; any other kind fails this cast
            // with ClassCastException.
            OperationConfigurator opConfigurator = ( OperationConfigurator ) configurator;
            opConfigurator.getContext();
            Configuration configuration = opConfigurator.getConfiguration();
            String authenticationMode = configuration.getValue( WebAdapterConstants.AUTHENTICATION_MODE ).toString();
            SimpleParameter userParameter = ( SimpleParameter ) opConfigurator.getParameter( WebAdapterConstants.AUTHENTICATION_USER );
            // Requires the user parameter to be a SimpleParameter with a Fillin constraint and the
            // password parameter to carry a PasswordFillin; otherwise a cast fails.
            Fillin userFillinType = ( Fillin ) userParameter.getConstraint();
            SimpleParameter passwordParameter = ( SimpleParameter ) opConfigurator.getParameter( WebAdapterConstants.AUTHENTICATION_PASSWORD );
            PasswordFillin passwordFillinType = ( PasswordFillin ) passwordParameter.getConstraint();
            // Only AUTHENTICATION_MODE_BASIC enables both fill-ins; AUTHENTICATION_NONE or any
            // other value disables them.
            if( authenticationMode.equals( WebAdapterConstants.AUTHENTICATION_MODE_BASIC ) ) {
                userFillinType.setEnabled( true );
                passwordFillinType.setEnabled( true );
            } else {
                userFillinType.setEnabled( false );
                passwordFillinType.setEnabled( false );
            }
            // Names both changed parameters on every call, whichever mode was chosen.
            return new String[] {
                    WebAdapterConstants.AUTHENTICATION_USER, WebAdapterConstants.AUTHENTICATION_PASSWORD
            };
        }
    }

}
