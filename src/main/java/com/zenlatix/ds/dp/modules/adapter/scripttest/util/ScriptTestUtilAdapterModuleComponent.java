/*
 * Adapter component that offers the script-test utility operations, here only report generation,
 * and hides itself from users through its metadata.
 */
package com.zenlatix.ds.dp.modules.adapter.scripttest.util;

import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * スクリプトテスト用ユーティリティコンポーネント クラス。
 * <p>スクリプトテスト用ユーティリティコンポーネント クラス。
 */
public class ScriptTestUtilAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * {@inheritDoc}
	 * <p>非表示に設定したメタデータを返します。
	 */
	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		// Starts from the superclass metadata and changes only visibility, so every other field
		// stays as the superclass set it.
		DataProcessingModuleComponentMetaData meta = super.getMetaData();
		meta.setVisible(false); // 利用者は直接利用できない
		return meta;
	}
	/**
	 * {@inheritDoc}
	 * <p>サポートされているオペレーションのファクトリを返します。
	 */
	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		// A new array and a new factory instance are created on each call.
		return new OperationFactory[] {
			// オペレーション
			new GenerateReportOperationFactory(),
		};
	}
}
