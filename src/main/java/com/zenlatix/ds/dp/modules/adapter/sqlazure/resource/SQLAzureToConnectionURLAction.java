package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SQLAzureToConnectionURLAction extends JDBCConnectionURLAction {
	
	private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
	private static final String KEY_SELECT_METHOD = "selectMethod";
	private static final String KEY_RESPONSE_BUFFERING = "responseBuffering";
	private static final String DEFAULT_RESPONSE_BUFFERING = "adaptive";
	
	@Override
	protected String createUrl(ResourceConfiguration conf, ResourceContext context,
			JDBCConnectionResourceFactory factory) {
		
		StringBuffer sb = new StringBuffer( "jdbc:sqlserver://" );
        
        // Each value must be non-null because toString is called on it, while an empty string
        // simply leaves that part out of the URL.
        String host = conf.getValue( "HOST" ).toString();
        if ( !host.equals( "" ) ) {
            sb.append( host );
        }
        
        String port = conf.getValue( "PORT" ).toString();
        if ( !port.equals( "" ) ) {
            sb.append( ":" ).append( port );
        }
        
        String dbName = conf.getValue( "DB_NAME" ).toString();
        if ( !dbName.equals( "" ) ) {
            sb.append( ";DatabaseName=" ).append( dbName );
        }
        InputStream in = null;
        try {
        	in = context.getClassLoader().getResourceAsStream( "db_sqlazure.properties" );
        	
        	// The stream can only be read once, so load the properties a single time for both settings
        	Properties props = new Properties();
        	// A missing resource leaves props empty, so responseBuffering still gets its default
        	// value.
        	if (in != null) {
        		props.load(in);
        	}
        	
        	appendSelectMethod(sb, props);
        	appendSendStringParametersAsUnicode(sb, props);
        } catch (Exception e) {
        	context.log().error("Could not load db_sqlazure.properties.", e);
        } finally {
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) {
        			context.log().error("Could not close InputStream.", e);
        		}
        	}
        }
        
        return sb.toString();
	}
	
	/**
	 * This segment is appended only when the key is present, and no default value is supplied.
	 */
	private void appendSendStringParametersAsUnicode(StringBuffer sb, Properties props) {
		String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);
		if ( sendStringParametersAsUnicode != null ) {
			sb.append( ";" ).append(KEY_SEND_STRING_PARAM_AS_UNICODE).append("=").append(sendStringParametersAsUnicode);
		}
	}
	
	/**
	 * selectMethod and responseBuffering are exclusive, so a configured selectMethod suppresses
	 * responseBuffering entirely.
	 */
	private void appendSelectMethod(StringBuffer sb, Properties props) {
		String selectMethod = props.getProperty(KEY_SELECT_METHOD, null);
		if (selectMethod != null) {
			sb.append(";").append(KEY_SELECT_METHOD).append("=").append(selectMethod);
			return;
		}
		
		// When neither key is set, this appends responseBuffering=adaptive.
		String responseBuffering = props.getProperty(KEY_RESPONSE_BUFFERING, DEFAULT_RESPONSE_BUFFERING);
		sb.append(";").append(KEY_RESPONSE_BUFFERING).append("=").append(responseBuffering);
	}
}
