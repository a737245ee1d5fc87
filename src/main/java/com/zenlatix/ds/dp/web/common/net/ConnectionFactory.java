/*
 * Builds a Connection for the context's target URL by loading a class in this package named after
 * the URL protocol and calling its public one-argument URL constructor. getConnection resolves the
 * URL, derives the class name, instantiates the class reflectively, then hands the result to
 * setUpConnection. That step copies the context's input HTML encoding and, for a FileConnection,
 * also gives it the context it needs to read files. The static getConnection builds a one-off
 * factory for a single call.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.util.StringUtil;

import java.lang.reflect.Constructor;
import java.net.URL;

public class ConnectionFactory {

	/**
	 * ÉRÉìÉeÉLÉXÉg.
	 */
	protected final CompatWebContext ctx;

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	public ConnectionFactory(CompatWebContext ctx) {
		// A null context is rejected here, so every later checkStatus call passes for instances
		// built through this constructor.
		Assert.notNull(ctx, "ctx");
		this.ctx = ctx;
	}

	public Connection getConnection() throws Exception {
		return loadConnection();
	}

	public static Connection getConnection(CompatWebContext ctx) throws Exception {
		ConnectionFactory factory = new ConnectionFactory(ctx);
		return factory.getConnection();
	}

	private URL getTargetURL() throws Exception {
		checkStatus();
		final String url = ctx.getTargetUrl();
		// A target string that is not a valid URL fails here with MalformedURLException before any
		// class is loaded.
		return new URL(url);
	}

	/**
	 * ê⁄ë±ऩКeÇSè. ç⁄ï®ÇÃÉÅÉëÉhsÇìoò^.
	 */
	private Connection loadConnection() throws Exception {

		checkStatus();

		Connection con = null;
		URL url = getTargetURL();

		// the connection class is loaded with this factory's class loader
		final Class c = ConnectionFactory.class;
		// The name has the form package.ProtocolConnection, so a file URL leads to FileConnection
		// in this package; initialize is true, so static initializers run on first load.
		final Class c1 = Class.forName(getClassName(url), true, getClass().getClassLoader());
		final Class[] params = {URL.class};
		// The class must offer a public constructor taking exactly a URL, or NoSuchMethodException
		// is thrown.
		final Constructor cnst = c1.getConstructor(params);

		final Object[] initargs = {url};
		final Object obj = cnst.newInstance(initargs);
		// An instance that is not a Connection leaves con null, which setUpConnection then rejects
		// with IllegalArgumentException.
		if (obj instanceof Connection) {
			con = (Connection) obj;
		}
		setUpConnection(con);

		return con;
	}

	protected void checkStatus() {
		if (ctx==null) {
			throw new IllegalStateException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_PROPERTIES_NULL));
		}
	}

	protected String getClassName(URL url) {
		if (url == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_URL_NULL));
		}
		checkStatus();
		String protocol = StringUtil.toUpperCaseAtStart(url.getProtocol());
		String pkgName = com.zenlatix.ds.common.fw.util.StringUtil.toPackageName(ConnectionFactory.class);
		return pkgName + "." + protocol + "Connection";
	}

	protected void setUpConnection(Connection con) {
		if (con == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_CONNECTION_NULL));
		}
		checkStatus();

		// The context encoding is passed through unchanged; FileConnection ignores a null value
		// and keeps its own default.
		con.setResponseDefaultEncoding(ctx.getInputHtmlEncoding());

		if ( con instanceof FileConnection ) {
			FileConnection fileConnection = (FileConnection)con;
			fileConnection.setWebContext( this.ctx );
			con = fileConnection;
		}
	}
}
