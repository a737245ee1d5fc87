/*
 * Gives the XML operations a shared abstract base over the file adapter operation and passes the
 * connection and context straight through.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

abstract class XmlAdapterOperation extends FileAdapterOperation {
	XmlAdapterOperation(final FileConnection con, final OperationContext context) {
		super(con, context);
	}
}
