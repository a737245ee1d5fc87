/*
 * Hands out a new ReportGeneratorImpl per call, exposing the package-private xlsx generator only
 * through the ReportGenerator interface.
 */
package com.zenlatix.ds.dp.modules.adapter.scripttest.util.generator;

import com.zenlatix.ds.dp.modules.adapter.scripttest.util.ReportGenerator;

/**
 * 実装クラスを作成するのみ。
 */
public final class ReportGeneratorFactory {
	/** インスタンス化抑止。 */
	private ReportGeneratorFactory() {
	}

	public static ReportGenerator create() {
		return new ReportGeneratorImpl();
	}
}
