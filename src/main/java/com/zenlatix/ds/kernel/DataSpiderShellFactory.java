package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * DataSpiderShellを作成するファクトリークラスです。
 *
 */
public class DataSpiderShellFactory {

	static DataSpiderShell createDefaultDataSpiderShell(DataSpiderClientNode node) {
		return new DefaultDataSpiderShell(node);
	}

	/**
	 * JUnit テストケースで利用するshellを生成して返します。<br>
	 * デフォルトのユーザ（ID:root、パスワード：password）でログインします。<br>
	 *
	 * @return JUnit のようなテストケースで利用するshell
	 * @throws Exception
	 */
	public static DataSpiderShell createTestCaseShell() throws Exception {
		return createTestCaseShell("root", "password");

	}

	/**
	 *
	 * JUnit テストケースで利用するshellを生成して返します。<br>
	 * 127.0.0.1:7700 のサーバに接続します。
	 *
	 * @param userId ログインするためのユーザID
	 * @param password ログインするためのパスワード
	 * @return JUnit のようなテストケースで利用するshell
	 * @throws Exception
	 */
	public static DataSpiderShell createTestCaseShell(String userId, String password) throws Exception {
		return createTestCaseShell("127.0.0.1", 7700, userId, password);
	}
	
	/**
	 * JUnit テストケースで利用するshellを生成して返します
	 * @param serverHost サーバホスト
	 * @param serverPort サーバのポート
	 * @param userId ログインするためのユーザID
	 * @param password ユーザパスワード
	 * @return JUnit のようなテストケースで利用するshell
	 * @throws Exception
	 */
	public static DataSpiderShell createTestCaseShell(String serverHost, int serverPort, String userId, String password ) throws Exception {
		boolean ssl = false;
		return createTestCaseShell(serverHost, serverPort, ssl, userId, password);
	}
	
	/**
	 *
	 * @param serverHost サーバホスト
	 * @param serverPort サーバのポート
	 * @param ssl SSLの場合はtrue
	 * @param userId ログインするためのユーザID
	 * @param password ログインするためのパスワード
	 * @return ログイン済みのshell
	 * @throws Exception
	 */
	public static DataSpiderShell createTestCaseShell(String serverHost, int serverPort, boolean ssl, String userId, String password) throws Exception {
		int connectionTimeout = 0;
		int readTimeout = 0;		
		return createTestCaseShell(serverHost, serverPort, ssl, connectionTimeout, readTimeout, userId, password);
	}
	
	/**
	 *
	 * @param serverHost サーバホスト
	 * @param serverPort サーバのポート
	 * @param ssl SSLの場合はtrue
	 * @param connectionTimeoutMs 接続タイムアウト（ミリ秒）
	 * @param readTimeoutMs 読み込みタイムアウト（ミリ秒）
	 * @param userId ログインするためのユーザID
	 * @param password ログインするためのパスワード
	 * @return ログイン済みのshell
	 * @throws Exception
	 */
	public static DataSpiderShell createTestCaseShell(String serverHost, int serverPort, boolean ssl, int connectionTimeoutMs, int readTimeoutMs, String userId, String password) throws Exception {
		TestCaseShell shell = new TestCaseShell(serverHost, serverPort, ssl, connectionTimeoutMs, readTimeoutMs);
		shell.login(userId, password.toCharArray());
		return shell;
	}
	
	/**
	 *
	 * @param serverHost サーバホスト
	 * @param serverPort サーバのポート
	 * @param sessionId 既にログイン済みのセッションID
	 * @return セッションIDでログインしたshell
	 * @throws Exception
	 */
	public static DataSpiderShell createShellWithSessionId(String serverHost, int serverPort, String sessionId) throws Exception {
		boolean ssl = false;
		int connectionTimeout = 0;
		int readTimeout = 0;
		SessionIdShell shell = new SessionIdShell(serverHost, serverPort, false, 0, 0);
		shell.loginWithSessionId(sessionId);
		return shell;
	}

	
	private DataSpiderShellFactory() {
	}
}
