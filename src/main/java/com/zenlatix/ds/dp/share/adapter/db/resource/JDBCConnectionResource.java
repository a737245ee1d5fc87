/*
 * Adds transaction support to the JDBC resource: the parent constructor opens the connection, and
 * initTransactionResource returns a handler whose commit and rollback act on that same connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBCのリソース<br>
 *
 */
public class JDBCConnectionResource extends AbstractJDBCConnectionResource implements Transactional {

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
	protected JDBCConnectionResource(Driver driver, String url, Properties info, ResourceContext context,
	        JDBCConnectionResourceFactory factory, ResourceConfiguration conf) throws SQLException {

	        super(driver, url, info, context, factory, conf);

	}

    @Override
    public TransactionResource initTransactionResource() {
        TransactionResource tr = new TransactionResource() {

            // begin does nothing because the connection already has auto-commit off, so every
            // statement joins the open transaction.
            @Override
            public void begin() {
            }

            @Override
            public boolean commit() throws Exception {
                // getRawConnection throws AlreadyClosedException once the resource is closed, so a
                // commit after close fails instead of silently passing.
                getRawConnection().commit();
                // true is returned whenever commit did not throw.
                return true;
            }

            @Override
            public boolean rollback() throws Exception {
                getRawConnection().rollback();
                return true;
            }
        };

        return tr;

    }

}
