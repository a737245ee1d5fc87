package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

/**
 * ユーザーが定義するマッチャーが継承するインターフェース。
 */
public interface CustomMatcher {

	/**
	 * ID
	 *
	 * @return ID
	 */
	String getId();

	/**
	 * ラベル
	 *
	 * @return ラベル
	 */
	String getLabel();

	/**
	 * 設定された条件を文字列で返します。<br>
	 * ログに表示されるメッセージに利用します。
	 * @return メッセージ
	 */
	default String toMatcherString() {
		// Defaults to the label, so log lines show only the label unless this is overridden.
		return getLabel();
	}
}
