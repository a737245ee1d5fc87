package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.nio.channels.FileChannel;

/**
 * A structured-text operation on one file. The encoding and the record separator are those of the
 * format resource named by RESOURCE; without one (the compatibility mode) they are the
 * operation's own ENCODING and NEWLINE settings.
 */
public abstract class StructuredTextDataOperation extends FileAdapterOperation {

	private final OperationConfiguration conf;

	protected StructuredTextDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf) {
		super(con, context);
		this.conf = conf;
	}

	protected OperationConfiguration getOperationConfiguration() {
		return conf;
	}

	protected FileManager getFileManager() throws Exception {
		return getContext().getProxy(FileManager.class);
	}

	/** The format resource named by RESOURCE, or null when none is named or bound. */
	protected StructuredTextResource getResource() throws Exception {
		String referenceName = conf.getValue("RESOURCE").toString("");
		return referenceName.length() == 0 ? null : (StructuredTextResource) getContext().getResource(referenceName);
	}

	protected String getCharsetName() {
		try {
			StructuredTextResource resource = getResource();
			return resource != null ? resource.getCharsetName() : conf.getValue(StructuredTextResource.KEY_ENCODING).toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected Newline getNewline() throws Exception {
		StructuredTextResource resource = getResource();
		return resource != null ? resource.getNewline()
				: Newline.getNewline(conf.getValue(StructuredTextResource.KEY_NEWLINE).toString(Newline.LF.getDisplayName()));
	}

	protected abstract StructuredTextContext createStructuredTextContext(FileChannel channel, String charsetName, Newline newline,
			LoggingContext log, StructuredTextParser[] recParsers) throws Exception;

	protected abstract StructuredTextFieldParserFactory getStructuredTextFieldParserFactory();
}
