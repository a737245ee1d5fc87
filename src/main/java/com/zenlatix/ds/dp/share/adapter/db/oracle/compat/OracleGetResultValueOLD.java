package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

/**
 * <p>Oracle DB用の値取得クラス
 * 
 */
public class OracleGetResultValueOLD extends OracleGetResultValue
{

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
		String	val = resultSet.getString( index );
		
		if( null == val )
		{
			return null;
		}
		// A precision of zero or less means no limit, and the value is returned whole.
		if( precision <= 0 )
		{
			return val;
		}
		
		StringBuffer	result = new StringBuffer();
		int				len = 0;
		int				length = val.length();
		// Same cut as the HANKAKU_AS_SINGLE_BYTE variant, except that the one-byte range starts at
		// 0xff67, so 0xff61–0xff66 count as two. With precision 2 and U+FF61 then 'a', only U+FF61
		// is kept.
		for( int i=0 ; (i < length) && (len < precision) ; i++ )
		{
			char	c = val.charAt( i );
			/* 0x0100未満と0xff67～0xff9fの文字は1バイトとして数える */
			if( (c < 0x0100) == false && ((0xff67 > c) || (c > 0xff9f)) )
			{
				if( len + 2 > precision )
				{
					break;
				}
				result.append( c );
				len += 2;
			}
			else
			{
				result.append( c );
				len += 1;
			}
		}

		return result.toString();
	}

}
