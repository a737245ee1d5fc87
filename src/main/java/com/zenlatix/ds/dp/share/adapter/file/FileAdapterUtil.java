package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Opens files for operations.
 */
public class FileAdapterUtil {

	private FileAdapterUtil() {
	}

	/**
	 * The file at the path, written in a transaction when the operation's SUPPORTS_TX is set.
	 */
	public static FileConnection getConnection(String filePath, OperationContext context, OperationConfiguration conf)
			throws Exception {
		FileManager fm = context.getProxy(FileManager.class);
		return new FileConnection(filePath, fm, SupportsTXConstraint.isSupportsTX(conf));
	}
}
