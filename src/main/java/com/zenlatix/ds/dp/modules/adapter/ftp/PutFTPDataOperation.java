/*
 * Base upload operation: execute runs the subclass's putFiles and returns its XML document
 * together with three counts in a map.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * ファイルアップロードアダプタの実装です。
 * 
 */
abstract class PutFTPDataOperation extends FTPAdapterOperation {

	/**
	 * 唯一の構築方法です。
	 * 
	 * @param context
	 *            {@link OperationContext}
	 * @param conf
	 *            設定
	 */
	protected PutFTPDataOperation(final OperationContext context, final OperationConfiguration conf, final FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	/**
	 * FTPアップロード。
	 * 
	 * @param log
	 *            ロガー。
	 * @return XMLデータ
	 */
	protected abstract Document putFiles(final LoggingContext log) throws Exception;

	public Map execute(final Map inputData) throws Exception {
		final Map<String, Object> result = new HashMap<>();
		final OperationContext context = getContext();
		final LoggingContext log = context.log();
		// putFiles runs before getResultCount is called, so the counts are read only after the
		// upload has finished.
		result.put("main_data", putFiles(log));
		FTPSchema.ResultCount count = getResultCount();
		// The keys directory_count and file_count match the output names declared in
		// GetFTPDataOperationFactory.
		result.put("count", count.getCount());
		result.put("directory_count", count.getDirectoryCount());
		result.put("file_count", count.getFileCount());
		return result;
	}
	
	@Override
	public void destroy() throws Exception {
		// Only delegates to the parent; this class adds nothing of its own to release.
		super.destroy();
	}
}
