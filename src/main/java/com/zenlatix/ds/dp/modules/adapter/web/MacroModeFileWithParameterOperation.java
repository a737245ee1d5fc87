/*
 * Runs one macro request and saves the fetched content to a file. It looks up the configured web
 * server resource and builds a macro rule from the configuration and its parameter table. A player
 * plays the rule, and cookie state is carried into and out of the player through the shared
 * WebContext. The result is written to the configured output path, either copied byte for byte or
 * reprinted as an XML document. On success the returned map is empty; on any failure the map is
 * filled with error details and carried inside the thrown OperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Player;
import com.zenlatix.ds.dp.modules.adapter.web.macro.PlayerFactory;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 *             macro mode operation ( html file (parameter ) / output file )
 */
class MacroModeFileWithParameterOperation extends MacroModeOperation
{

    /**
     * コンストラクタ
     * initialize
     * @param conf Configuration
     * @param context OperationContext
     * @throws Exception on error
     */
    MacroModeFileWithParameterOperation( final OperationConfiguration conf, final OperationContext context )
        throws Exception
    {
        super( conf, context );
    }

    /**
     *  operation doing execute
     * @param inputData Map
     * @return Map
     * @throws Exception on error
     */
    public Map execute( final Map inputData )
        throws Exception
    {
        // Stays empty on success; only the catch block below fills it.
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            OperationConfiguration configuration = getConfiguration();
            OperationContext context = getContext();

            // resource
            String referenceName = configuration.getValue( WebServerResourceFactory.KEY_RESOURCE_NAME ).toString();

            // A missing resource throws ResourceNotFoundException naming the reference, which the
            // catch below wraps like any other error.
            WebServerResource resource = ( WebServerResource ) context.getResource( referenceName );
            if( resource == null ) {
                throw new ResourceNotFoundException( referenceName );
            }
            WebContext ctx = WebContext.newInstance( configuration, context, resource );
            // rule
            MacroRule rule = setParameters( createMacroRule( ctx ) );
            // The rule is stored on the context before the player is created from that same
            // context.
            ctx.setMacroRule( rule );
            // play
            Player play = PlayerFactory.newInstance( ctx );
            // request cookie
            HttpState requestState = ctx.getState();
            // Cookies held by the context are handed to the player before play, and the player's
            // state after play is copied back at the next step.
            play.setState( requestState );
            DataSource result = play.play();
            // response cookie
            HttpState responseState = play.getState();
            ctx.setState( responseState );
            // result
            String outputPath = configuration.getValue( OUTPUT_FILE ).toString();
            // The result is reprinted as an XML document when this is true, and copied as raw
            // bytes otherwise.
            boolean saveAsXHTML = configuration.getValue( SAVE_AS_XHTML ).toBoolean( false );
            if( saveAsXHTML ) {
                writeDataAsXHTML( ctx, result, outputPath );
            } else {
                writeData( ctx, result, outputPath );
            }
        } catch( Throwable t ) {
            // Throwable is caught, so even errors are recorded in ret and rethrown wrapped; the
            // return below is reached only on success.
            IOConstraint.setErrorResult( t, ret );
            throw new OperationException( t, ret );
        }
        return ret;
    }

    /**
     * destory for resource
     * @throws Exception on error
     */
    public void destroy()
        throws Exception
    {
    }
}
