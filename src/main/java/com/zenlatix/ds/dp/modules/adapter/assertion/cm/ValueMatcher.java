package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import java.util.Optional;

/**
 * 単一の検査を表します。
 */
public interface ValueMatcher extends CustomMatcher {

	/**
	 * 実測値が期待値を満たすかを示します。
	 * @param actual 実測値
	 * @param expect 期待値
	 * @param type 実測値の型
	 * @return 結果
	 */
	ValueMatcherResult matches(final Optional<?> actual, final Optional<?> expect, final DataType type);
}
