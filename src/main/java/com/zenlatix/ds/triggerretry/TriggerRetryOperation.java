/*
 * Base for an operation run on a trigger's task. execute skips the work when the retry manager
 * reports that it is unavailable; otherwise it runs the subclass's executeOperation and wraps any
 * failure in an SQLException. A subclass that opens a connection through getConnection leaves it
 * in shared state. The caller then ends the work with commit or rollback, and either one closes
 * that connection.
 */
package com.zenlatix.ds.triggerretry;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

/**
 * TriggerRetryOperation.
 */
public abstract class TriggerRetryOperation {

	private final DataSpiderDatabaseManager databaseMgr;
	private final TriggerRetryManager triggerRetryMgr;
	private final Trigger trigger;
	/**
	 * Holds the connection last returned by getConnection; if the subclass never asks for one it
	 * stays null, and commit and rollback then do nothing.
	 */
	private Connection con;

	protected TriggerRetryOperation(DataSpiderDatabaseManager databaseMgr,
			TriggerRetryManager triggerRetryMgr, Trigger trigger) {
		this.databaseMgr = databaseMgr;
		this.triggerRetryMgr = triggerRetryMgr;
		this.trigger = trigger;
	}

	/**
	 * タスクスケジュールイベント
	 * 
	 * @param task タスク
	 * @param date スケジュールトリガーの次の実行日時
	 * @throws SQLException SQLException等をラップ
	 */
	public final void execute(Task task, Date date) throws SQLException {
		if (!this.triggerRetryMgr.isAvailable()) {
			return;
		}
		try {
			executeOperation(task, date);
		} catch (Throwable t) {
			SQLException exception = new SQLException(t);
			throw exception;
		}
	}

	/**
	 * コミット
	 * 
	 * @throws SQLException SQLException
	 */
	public void commit() throws SQLException {
		if (this.con != null) {
			try {
				this.con.commit();

			} finally {
				try {
					this.con.close();
				} catch (SQLException e) {
					Res.boot().warn("CLOSE_FAILED", e);
				}
			}
		}
	}

	/**
	 * ロールバック
	 * 
	 * @throws SQLException SQLException
	 */
	public void rollback() throws SQLException {
		if (this.con != null) {
			try {
				this.con.rollback();
			} finally {
				try {
					this.con.close();
				} catch (SQLException e) {
					Res.boot().error("CLOSE_FAILED", e);
				}
			}
		}
	}

	/**
	 * コネクションを取得する
	 * 
	 * @return コネクション
	 * @throws SQLException SQLException
	 */
	protected Connection getConnection() throws SQLException {
		// Each call replaces the stored connection, so commit and rollback act only on the most
		// recent one.
		this.con = this.databaseMgr.getConnection();
		return this.con;
	}

	/**
	 * トリガーを取得する
	 * 
	 * @return トリガー
	 */
	protected Trigger getTrigger() {
		return this.trigger;
	}

	/**
	 * TriggerRetryManagerを取得する
	 * 
	 * @return TriggerRetryManager
	 */
	protected TriggerRetryManager getTriggerRetryManager() {
		return this.triggerRetryMgr;
	}

	/**
	 * DataSpiderDatabaseManagerを取得する
	 * 
	 * @return DataSpiderDatabaseManager
	 */
	protected DataSpiderDatabaseManager getDatabaseManager() {
		return this.databaseMgr;
	}

	/**
	 * サブクラスにオペレーションの実装を強制する
	 * 
	 * @param task タスク
	 * @param date スケジュールトリガーの次の実行日時
	 * @throws Exception SQLException等をラップ
	 */
	protected abstract void executeOperation(Task task, Date date) throws Exception;

}
