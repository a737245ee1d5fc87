package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

/**
 * <p>Oracle DB用のデフォルト値取得クラス
 * 
 */
public class OracleGetResultValue implements Actions.GetResultValue
{
	private Actions.GetResultValue defaultAction;

    public OracleGetResultValue()
    {
    	defaultAction	= new DefaultGetResultValue();
    }

    /**
     * 値を取得する。
     * @param resultSet ResultSet
     * @param resultMetaData ResultSetMetaData
     * @param rowId 行ID
     * @param index 列インデックス
     * @param type 列の型
     * @param columnType 列のネイティブ型名
     * @param scale スケール
     * @param precision 精度
     * @param nullable NULL許可
     * @param holder アクションホルダ
     * @param configuration リソース設定
     * @param con コネクション
     * @return リターン値
     * @throws Exception 例外
     */
    public String run(ResultSet resultSet, ResultSetMetaData resultMetaData,
		long rowId, int index, int type, String columnType, int scale, long precision, int nullable,
		ActionHolder holder, ResourceConfiguration configuration, Connection con)
			throws Exception{
    	String	val	= null;
    	Timestamp	t;

		// Only CHAR goes through getCharString, the hook that subclasses override. DATE handling
		// and the default path are fixed here.
		switch( type )
		{
		/* CHAR */
		case Types.CHAR:
			/* 固定長の文字型 */
			val	= getCharString( resultSet, resultMetaData, rowId, index, type, columnType, scale, precision, nullable, holder, configuration, con );
			break;

		/* DATE */
		case Types.DATE:
		// -100 is treated the same as DATE. Both are read through getTimestamp, so the time part
		// survives, and Timestamp.toString gives the JDBC escape form with fractional seconds. SQL
		// NULL yields null.
		case -100:
			t	= resultSet.getTimestamp( index );
			val	= (null == t) ? null : t.toString();
			break;

		/* default */
		default:
			// All other types are passed unchanged to DefaultGetResultValue.
			val	= defaultAction.run( resultSet, resultMetaData,
				rowId, index, type, columnType, scale, precision, nullable,
				holder, configuration, con );
			break;
		}

		return val;
    }

	/**
	 * Properties are ignored; this action takes no settings.
	 */
	public void setComponentProperties(Properties props) {}

    /**
     * 文字列型の値を取得する。
     * 
     * @param resultSet ResultSet
     * @param resultMetaData ResultSetMetaData
     * @param rowId 行ID
     * @param index 列インデックス
     * @param type 列の型
     * @param columnType 列のネイティブ型名
     * @param scale スケール
     * @param precision 精度
     * @param nullable NULL許可
     * @param holder アクションホルダ
     * @param configuration リソース設定
     * @param con コネクション
     * @return 文字列
     * @throws Exception 例外
     */
    protected String getCharString(ResultSet resultSet, ResultSetMetaData resultMetaData,
		long rowId, int index, int type, String columnType, int scale, long precision, int nullable,
		ActionHolder holder, ResourceConfiguration configuration, Connection con)
			throws Exception
	{
		// Returns the driver's string as is, so the blank padding of fixed-length columns is kept.
		return resultSet.getString( index );
	}

}
