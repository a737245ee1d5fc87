/*
 * Opens an XA connection for the resource that OracleXAThinConnectionResourceFactory configures.
 * run loads the driver's XA data source class by name, sets its URL and asks it for a connection
 * with the configured user and password. The URL follows the same rules as the factory's
 * getSetURL, and the password is decrypted first when it is stored encrypted.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.lang.reflect.Method;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class OracleXAThinToConnectionAction implements Actions.GetXAConnection {

	public static final String DATA_SOURCE_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource"; //$NON-NLS-1$

	private static final String SET_URL = "setURL";
	
	public XAConnection run(ResourceConfiguration conf, ResourceContext context, XAConnectionResourceFactory factory) throws Exception {
		// The class is resolved and initialised through the resource context's class loader.
		// newInstance needs a public no-argument constructor.
		XADataSource xaDS = (XADataSource) Class.forName(DATA_SOURCE_CLASS_NAME, true,
				context.getClassLoader()).newInstance();
		String user = conf.getValue("USER").toString();
		String password = getPassword(conf);
		String url = getUrl(conf);

		if (url != null) {
			// the driver class is loaded at runtime, so the URL is set reflectively
			try {
				Method m = xaDS.getClass().getMethod(SET_URL,
						new Class[] { java.lang.String.class });
				m.invoke(xaDS, new Object[] { url });
			} catch (NoSuchMethodException e) {
				throw new NoSuchMethodException(e.getMessage());
			}
		}
		return xaDS.getXAConnection(user, password);
	}
	
	private String getPassword(ResourceConfiguration conf) {
		Configuration.Value passwordValue = conf.getValue("PASSWORD");
		// An encrypted password is decrypted before use; otherwise the stored text is passed
		// through.
		if(passwordValue.isEncrypted()) {
			return passwordValue.decryptPassword();
		}
		return passwordValue.toString();	
	}
	
	private String getUrl(ResourceConfiguration conf) {
		// Matches the factory's getSetURL: it returns the stored URL when EDIT_URL is exactly
		// "true", and otherwise jdbc:oracle:thin:@host:port:sid with empty parts left out.
		String editUrl = conf.getValue(OracleXAThinConnectionResourceFactory.KEY_EDIT_URL).toString(Boolean.FALSE.toString());
		if(Boolean.TRUE.toString().equals(editUrl)) {
			return conf.getValue(OracleXAThinConnectionResourceFactory.KEY_URL).toString();
		}
		StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@"); //$NON-NLS-1$
		String host = conf.getValue("HOST").toString();
		if (!host.equals("")) //$NON-NLS-1$
			sb.append(host);
		sb.append(":"); //$NON-NLS-1$
		String port = conf.getValue("PORT").toString();
		if (!port.equals("")) //$NON-NLS-1$
			sb.append(port);
		sb.append(":"); //$NON-NLS-1$
		String sid = conf.getValue(OracleXAThinConnectionResourceFactory.KEY_SID).toString();
		if (!sid.equals("")) //$NON-NLS-1$
			sb.append(sid);
		return sb.toString();
	}
	
}
