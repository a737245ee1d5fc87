package com.zenlatix.ds.dp.share.adapter.text.common.properties;

/**
 * プロパティキーの能力を持ったクラスを示すインターフェース。
 * 
 */
public interface PropertyKey {
	/**
	 * キー名の取得
	 * 
	 * @return キー名
	 */
	public String getName();

	/**
	 * 記述の取得
	 * 
	 * @return 記述
	 */
	public String getDescription();

	/**
	 * 必須フラグの取得
	 * 
	 * @return trueは必須パラメータである。falseなら任意。
	 */
	public boolean isRequired();
}
