/*
 * Holds the connection settings of a server resource and checks that they work before the resource
 * is used. The constructor keeps the log and configuration and then runs init. init reads the
 * port, server, user, password and charset, rejects an empty server, user or password, and makes
 * one trial login and logout. Subclasses supply login, logout and the get and put query objects.
 * setup logs in, while cleanup and destroy both log out, so work that uses the connection runs
 * between setup and cleanup.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.Transactional;

import java.util.Locale;

/**
 * サーバーリソースクラス。
 * 
 */
public abstract class NeoServerResource implements Resource, Transactional {

	private final LoggingContext log;

	/**
	 * サーバー名。
	 */
	private String server;
	/**
	 * ポート番号。
	 */
	private int port;
	/**
	 * ユーザー。
	 */
	private String user;
	/**
	 * パスワード。
	 */
	private String pwd;
	
	/**
	 * リソース設定の構成。
	 */
	private final ResourceConfiguration conf;
	
	/**
	 * 接続時の文字コード。
	 */
	private String connectionCharset;
	
	/**
	 * Japanese locale made available to subclasses.
	 */
	protected static final Locale LOCALE = new Locale("ja", "JP");
	
	
	public NeoServerResource(ResourceContext context, ResourceConfiguration conf) throws Exception {
		this.log = context.log();
		this.conf = conf;
		// Because init runs here, the subclass login and logout are called before the subclass
		// constructor body runs, so they can rely only on the values this class has already set.
		init();
	}
	
	/**
	 * 接続時の文字コードを返します。
	 * 
	 * @return 文字コード
	 */
	public String getConnectionCharset(){
		return connectionCharset;
	}

	/**
	 * サーバー名を返します。
	 * 
	 * @return サーバー名
	 */
	protected String getServer() {
		return server;
	}

	/**
	 * ポートを返します。
	 * 
	 * @return ポート
	 */
	protected int getPort() {
		return port;
	}
	
	/**
	 * ユーザーを返します。
	 * 
	 * @return ユーザー
	 */
	protected String getUser() {
		return user;
	}
	
	/**
	 * パスワードを返します。
	 * 
	 * @return パスワード
	 */
	protected String getPassword() {
		return pwd;
	}
	
	/**
	 * ロギングクラスを返します。
	 * 
	 * @return ロギング
	 */
	protected LoggingContext log() {
		return log;
	}
	
	/**
	 * 接続時の文字コードを返します。
	 * 
	 * @return 文字コード
	 */
	protected String getCharset(){
		// Returns the same field as getConnectionCharset, but only to subclasses.
		return connectionCharset;
	}

	/**
	 * リソースを初期化します。 
	 * 
	 * 設定値のチェックと認証のチェックを行います。 
	 * 
	 * 
	 * @throws Exception 例外
	 */
	private void init() throws Exception {
		
		// When the port key yields no value, toInt falls back to the default port string parsed as
		// an int; the port is not range-checked here.
		port = conf.getValue(NeoServerResourceFactory.KEY_PORT).toInt(Integer.parseInt(NeoCoreConstants.DEF_SERVER_PORT));
		server = conf.getValue(NeoServerResourceFactory.KEY_SERVER).toString();
		user = conf.getValue(NeoServerResourceFactory.KEY_USER).toString();

		// The password may be stored encrypted; it is decrypted once here, and pwd always holds
		// the plain value that login uses.
		Configuration.Value passwordValue = conf.getValue(NeoServerResourceFactory.KEY_PASSWORD);
		if (passwordValue.isEncrypted()) {
			pwd = passwordValue.decryptPassword();
		} else {
			/* 暗号化されていない場合 */
			pwd = passwordValue.toString();
		}

		// When no charset is configured, the first entry of CONNECTION_CHARSETS becomes the
		// default.
		connectionCharset = conf.getValue(NeoServerResourceFactory.KEY_CHARSET).toString(NeoConnectionCharsetMulti.CONNECTION_CHARSETS[0]);
		if (log().isDebugEnabled()) {
			log.debug("charset : " + connectionCharset);
		}

		// Checks run only after every value has been read, so the exception names the label of the
		// first empty setting, in the order server, user, password.
		if (server == null || server.equals("")) {
			throw new InvalidPropertyConfigurationException(NeoCoreConstants.getKeyServerNameLabel());
		}
		if (user == null || user.equals("")) {
			throw new InvalidPropertyConfigurationException(NeoCoreConstants.getKeyDbUserLabel());
		}
		if (pwd == null || pwd.equals("")) {
			throw new InvalidPropertyConfigurationException(NeoCoreConstants.getKeyDbPasswordLabel());
		}

		// If login throws, logout is skipped and the exception reaches the caller of the
		// constructor, so no resource is created.
		try {
			/* 接続テストのみ */
			login();
			logout();

		} catch(Exception e){
			throw e;

		}
	}
	
	@Override
	public void setup() throws Exception {
		// Opens the connection that later get and put work uses; it must come before any query.
		login();
	}

	@Override
	public void cleanup() throws Exception {
		// cleanup and destroy both just log out, so subclass logout may be called more than once.
		logout();
	}

	@Override
	public void destroy() throws Exception {
		logout();
	}

	protected abstract void login() throws Exception;

	protected abstract void logout() throws Exception;
	
	protected abstract NeoCoreGetQuery getGetQuery() throws Exception;
	
	protected abstract NeoCorePutQuery getPutQuery() throws Exception;
	
}
