/*
 * Holds one JDBC connection for a database resource. The constructor checks the driver, URL and
 * connection properties, stores them, then opens the connection at once through createConnection,
 * so a built instance is already connected. getRawConnection hands that connection out until
 * closeRawConnection closes it and clears the field; after that getRawConnection throws
 * AlreadyClosedException. User and password are read from the same properties that are passed to
 * the driver.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBCのリソース<br>
 *
 */
public abstract class AbstractJDBCConnectionResource extends DBResourceImpl {

	/**
	 * URL文字列
	 *
	 */
	protected final String url;

	/** JDBCドライバ */
	protected final Driver driver;

	/** 接続先情報 */
    protected final Properties info;

	/**
	 * コネクション
	 *
	 */
	protected Connection con;

	/**
	 * 新しいインスタンスを構築します．
	 *
	 * @param driver JDBCドライバのインスタンス
	 * @param url URL文字列
	 * @param info 接続先情報
	 * @param context コンテキスト
	 * @param factory ファクトリ
	 * @param conf コンフィギュレーション
	 * @throws SQLException
	 */
	protected AbstractJDBCConnectionResource(Driver driver, String url, Properties info, ResourceContext context,
			DBResourceFactoryImpl factory, ResourceConfiguration conf) throws SQLException {
		super(context, factory, conf);
		Assert.notNull(driver, "Driver");
		Assert.notNullNorBlank(url, "URL");
		Assert.notNull(info, "info");

		this.url = url;
        this.driver = driver;
        this.info = info;

		// Runs last because createConnection reads url, driver and info; connecting before the
		// assignments would use null fields.
		this.con = createConnection(context);
	}

	/**
	 * コネクションを作成します．
	 *
	 * @param context
	 * @return
	 * @throws SQLException
	 */
	protected Connection createConnection(ResourceContext context) throws SQLException {
		context.log().finfo(Messages.getString("jdbc.connect", url));
		Connection con = driver.connect(url, info);
		// Auto-commit is off, so work stays open until an explicit commit or rollback on this
		// connection.
		con.setAutoCommit(false);
		return con;
	}

	@Override
	protected Connection getRawConnection() {
		if (con == null) {
			throw new AlreadyClosedException("JDBCConnection");
		}
		return con;
	}

	@Override
	protected void closeRawConnection() throws SQLException {
		if (con != null) {
			try {
				con.close();	// close connection
			} finally {
				// Cleared in finally so the resource counts as closed even if close throws; a
				// second call then does nothing.
				con = null;
			}
		}
	}

	/**
	 * ユーザ名を返します．<br>
	 *
	 * @return
	 */
	@Override
	public String getUser() {
		// Gives an empty string rather than null when no user property is set.
		return info.getProperty("user", "");
	}

	/**
	 * パスワードを返します．<br>
	 *
	 * @return
	 */
	@Override
	public String getPassword() {
		return info.getProperty("password", "");
	}

}
