package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionURLAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.InputStream;
import java.util.Properties;

public class SQLServer2005ToConnectionURLAction extends JDBCConnectionURLAction {

	private static final String KEY_SEND_STRING_PARAM_AS_UNICODE = "sendStringParametersAsUnicode";
	private static final String KEY_SELECT_METHOD = "selectMethod";
	private static final String DEFAULT_SELECT_METHOD = "cursor";

	@Override
	protected String createUrl(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		StringBuffer sb = new StringBuffer("jdbc:sqlserver://");
		String host = conf.getValue("HOST").toString();
		if (!host.equals("")) {
			sb.append(host);
		}

		String port = conf.getValue("PORT").toString();
		if (!port.equals("")) {
			sb.append(":").append(port);
		}

		String dbName = conf.getValue(SQLServerConnectionResourceFactory.DB_NAME).toString();
		if (!dbName.equals("")) {
			sb.append(";DatabaseName=").append(dbName);
		}

		boolean windowsAuthentication = conf.getValue(SQLServerConnectionResourceFactory.WINDOWS_AUTHENTICATION).toBoolean(false);

		if (windowsAuthentication) {
			sb.append(";integratedSecurity=true");
		}

		// A missing resource leaves props empty, so the default selectMethod is still appended; a
		// load failure is logged and the URL built so far is returned without either driver
		// option.
		try (InputStream in = context.getClassLoader().getResourceAsStream("db_sqlserver.properties")) {
			Properties props = new Properties();
			if (in != null) {
				props.load(in);
			}

			appendSelectMethod(sb, props);
			appendSendStringParametersAsUnicode(sb, props);
		} catch (Exception e) {
			context.log().error("Could not load db_sqlserver.properties.", e);
		}

		return sb.toString();
	}

	/**
	 * Written only when the key is present in the properties, and its value is copied into the URL
	 * as given.
	 */
	private void appendSendStringParametersAsUnicode(StringBuffer sb, Properties props) throws Exception {
		String sendStringParametersAsUnicode = props.getProperty(KEY_SEND_STRING_PARAM_AS_UNICODE);
		if (sendStringParametersAsUnicode != null) {
			sb.append(";sendStringParametersAsUnicode=").append(sendStringParametersAsUnicode);
		}
	}

	/**
	 * Unlike the Unicode option, selectMethod is appended whenever this runs, falling back to
	 * cursor when the key is absent.
	 */
	private void appendSelectMethod(StringBuffer sb, Properties props) throws Exception {
		String selectMethod = props.getProperty(KEY_SELECT_METHOD, DEFAULT_SELECT_METHOD);
		sb.append(";" + KEY_SELECT_METHOD + "=").append(selectMethod);
	}

}
