package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.web.macro.BasicSchemeAuthentication;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Parameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 *             macro mode operation
 */
public abstract class MacroModeOperation implements Operation, WebAdapterConstants
{
    // conf
    /**configuration*/
    private final OperationConfiguration configuration;
    /**context*/
    private final OperationContext context;

    /**
     * constructor
     * @param conf initialize
     * @param context OperationContext
     * @throws Exception on error
     */
    public MacroModeOperation(final OperationConfiguration conf, final OperationContext context)
        throws Exception
    {
        // Both arguments are required; the operation cannot be built without them.
        Assert.notNull( conf, "Configuration" );
        Assert.notNull( context, "Context" );
        this.configuration = conf;
        this.context = context;
    }

    //-- getter
    /**
     * get the value of context
     * @return the context.
     */
    protected OperationContext getContext()
    {
        if (context == null) {
            throw new AlreadyDestroyedException("MacroModeOperation");
        }
        return this.context;
    }

    /**
     * get the value of configuration
     * @return the configuration.
     */
    protected OperationConfiguration getConfiguration()
    {
        if (configuration == null) {
            throw new AlreadyDestroyedException("MacroModeOperation");
        }
        return this.configuration;
    }

    /**
     * create macro rule
     * @param ctx Context of Web server
     * @return configured macro rule
     * @throws Exception on error during creating macro rule
     */
    protected final MacroRule createMacroRule(final WebContext ctx)
        throws Exception
    {
        // The rule starts from the context's target URL and the configured METHOD.
        String targetURL = ctx.getTargetURL();
        String method = configuration.getValue( METHOD ).toString();

        MacroRule rule = new MacroRule( targetURL, method );

        String authMode = configuration.getValue( AUTHENTICATION_MODE ).toString();
        // Null, empty, NONE and any unknown mode add no auth scheme; only BASIC adds one.
        if( authMode == null || authMode.equals( "" ) || authMode.equals( AUTHENTICATION_MODE_NONE ) ) {
            // no auth
        } else if( authMode.equals( AUTHENTICATION_MODE_BASIC ) ) {
            String user = configuration.getValue( AUTHENTICATION_USER ).toString();
            Configuration.Value value = configuration.getValue( AUTHENTICATION_PASSWORD );
            String password = null;
            // Encrypted values are decrypted first; plain values are passed to basic auth as
            // stored.
            if( value.isEncrypted() ) {
                password = value.decryptPassword();
            } else {
                password = value.toString();
            }
            rule.setAuthScheme( new BasicSchemeAuthentication( user, password ) );
        }
        // A referer is set whenever the configured value converts to a non-null string.
        String referer = configuration.getValue( REFERER ).toString();
        if( referer != null ) {
            rule.setReferer( referer );
        }
        return rule;
    }

    /**
     * set the datasource of post data
     * @param ctx Context
     * @param rule macro rule of Web server
     * @return modified macro rule
     * @throws Exception on error during setting datasource
     */
    protected final MacroRule setDataSouce(final WebContext ctx, final MacroRule rule)
        throws Exception
    {
        // The input stream is opened from POST_FILE_PATH and closed before this method returns,
        // whether or not setDataSource succeeds.
        InputStream in = null;
        String contentType = configuration.getValue( POST_CONTENT_TYPE ).toString();
        String path = configuration.getValue( POST_FILE_PATH ).toString();

        try {
            in = ctx.getInputStream( path );
            DataSource ds = new DataSource( in, contentType );
            rule.setDataSource( ds );
        } finally {
            if( in != null ) {
                in.close();
            }
        }
        return rule;
    }

    /**
     * set the parameter for macro rule
     * @param rule macro rule of Web server
     * @return modified macro rule
     * @throws Exception on error during setting parameters
     */
    protected final MacroRule setParameters(final MacroRule rule)
        throws Exception
    {
        // The encoding is applied only when a value is present.
        String paramEncoding = configuration.getValue( PARAMETER_ENCODING ).toString();
        if( paramEncoding != null ) {
            rule.setParameterEncoding( paramEncoding );
        }
        Configuration.Table paramTable = configuration.getTable( PARAMETER_TABLE );
        int paramTableCount = 0;
        if( paramTable != null ) {
            paramTableCount = paramTable.getRowCount();
        }
        // A missing table or zero rows leaves the rule's parameters untouched. Column 0 is the
        // name, column 1 the value, row order is kept, and duplicate names stay as separate
        // entries.
        if( paramTableCount != 0 ) {
            Parameter[] params = new Parameter[paramTableCount];
            for( int i = 0; i < paramTableCount; i++ ) {
                String name = paramTable.getValue( i, 0 ).toString();
                String value = paramTable.getValue( i, 1 ).toString();
                params[i] = new Parameter( name, value );
            }
            rule.setParameters( params );
        }
        return rule;
    }

    /**
     * write data as xhtml
     * @param ctx Context
     * @param ds target datasource
     * @param path output path on Web server
     * @throws Exception on error during writing data
     */
    protected void writeDataAsXHTML(final WebContext ctx, final DataSource ds, final String path)
        throws Exception
    {
        InputStream in = null;
        try {
            in = ds.getInputStream();
            OutputStream out = null;
            try {
                out = ctx.getOutputStream( path, false );
                Document doc = ds.toDocument();
                XMLUtil.print( out, doc );
                out.flush();
            } finally {
                // Streams close in reverse order, output then input, each only if it was opened.
                if( out != null ) {
                    out.close();
                }
            }
        } finally {
            if( in != null ) {
                in.close();
            }
        }
    }

    /**
     * write a data
     * @param ctx Context
     * @param ds taget datasource
     * @param path output path on Web server
     * @throws Exception on error during writing data
     */
    protected void writeData(final WebContext ctx, final DataSource ds, final String path)
        throws Exception
    {
        InputStream in = null;
        try {
            in = ds.getInputStream();
            OutputStream out = null;
            try {
                out = ctx.getOutputStream( path, false );
                int readBytes;
                // Copies in 1024-byte chunks; 2500 bytes are written as 1024, 1024 and 452. Only
                // -1 ends the loop.
                byte[] buf = new byte[1024];
                for( readBytes = in.read( buf ); readBytes != -1; readBytes = in.read( buf ) ) {
                    out.write( buf, 0, readBytes );
                }
                // Flushed before close so buffered bytes reach the target.
                out.flush();
            } finally {
                if( out != null ) {
                    out.close();
                }
            }
        } finally {
            if( in != null ) {
                in.close();
            }
        }
    }

}
