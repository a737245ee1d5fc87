/*
 * Builds the JDBC connection properties from the resource's USER and PASSWORD settings and leaves
 * out any setting that is empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

/**
 * The user and password settings as JDBC connection properties; a stored password is decrypted.
 */
public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo {

	public Properties run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception {
		Properties info = new Properties();
		String user = conf.getValue("USER").toString();
		if (user != null && user.length() > 0) {
			info.setProperty("user", user);
		}
		Configuration.Value password = conf.getValue("PASSWORD");
		// An encrypted stored password is decrypted before it goes to the driver, and a plain one
		// is used as written.
		String pw = password.isEncrypted() ? password.decryptPassword() : password.toString();
		if (pw != null && pw.length() > 0) {
			info.setProperty("password", pw);
		}
		return info;
	}
}
