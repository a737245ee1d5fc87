/*
 * Supplies the expected document for the file-based equality check. It reads the configured path,
 * logs it at finfo level, opens the file through the context's FileManager proxy and parses it as
 * XML. The base class's doExecute calls getExpectedDocument once per execution and compares the
 * result with the input.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

import org.w3c.dom.Document;

class AssertEqualsFileOperation extends AssertEqualsOperation {
	
	AssertEqualsFileOperation(
			final OperationConfiguration conf,
			final OperationContext context
			) throws Exception {
		super(conf, context);
	}
	protected Document getExpectedDocument() throws Exception {
		final OperationConfiguration conf = getOperationConfiguration();
		final OperationContext context = getOperationContext();
		
		final String path = conf.getValue(AssertEqualsFileOperationFactory.EXPECTED_XML_FILE).toString();
		// An empty path stops the run with a configuration error before any file is opened.
		if ((path == null) ||
				"".equals(path)) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("AssertEqualsFileOperation.NO_EXPECTED_XML_FILE_SPECIFIED"));
		}
		
		final LoggingContext log = getOperationContext().log();
		if (log.isFinfoEnabled()) {
			log.finfo(Messages.getString("AssertEqualsFileOperation.LOG_EXPECTED_XML_FILE", path));
		}
		
		final FileManager manager = context.getProxy(FileManager.class);
		
		// The stream is closed in finally whether parsing succeeds or throws; the null check
		// covers getInputStream itself failing.
		InputStream in = null;
		
		try {
			in = manager.getInputStream(path);
			return XMLUtil.parseStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
