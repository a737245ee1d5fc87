package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Rule file read and written through the CompatWebContext. Every stream and check method first
 * calls checkContext, so a null context fails with IllegalStateException.
 */
class DSFSRuleFile extends RuleFile {
	protected CompatWebContext ctx;
	
	DSFSRuleFile(final CompatWebContext ctx) {
		super(ctx);
        setUp();
	}

	private void setUp() {
	    // Copies the base class context into this field so that checkContext and the checks below
	    // can test it.
	    ctx = getWebContext();
	}

	public void createRuleFile() throws java.io.IOException {
        checkContext();
		//TODO implement
	}

	public InputStream getRuleFileInputStream() throws Exception {
        checkContext();
		// Existence is checked before readability, so a missing file reports "not exist" rather
		// than "can not read".
		checkExists();
        checkRead();

		return ctx.getInputStream(getPath());
	}

	public OutputStream getRuleFileOutputStream() throws Exception {
        checkContext();
		checkWrite();

		return ctx.getOutputStream(getPath(), false);
	}

	/**
	 * Checks if the rule file exists or not
	 * @throws IOException if the rule file does not exist
	 */
	private void checkExists() throws Exception {
        checkContext();
        final String path = getPath();
		if (!ctx.exists(path)) {
			throw new IOException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_NOT_EXIST, new String[]{path}));
		}
	}

    /**
     * checks if the rule file can be read or not
     * @throws IllegalStateException if the context is null
     * @throws IOException if the rule file is not readable
     */
    private void checkRead() throws Exception {
        checkContext();
        final String path = getPath();
        if (!ctx.canRead(path)) {
            throw new IOException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_CAN_NOT_READ, new String[]{path}));
        }
    }

    /**
     * checks if the rule file can be written or not
     * @throws IllegalStateException if the context is null
     * @throws IOException if the rule file is to be overwritten, but it is a directory or read-only
     */
	private void checkWrite() throws Exception {
        checkContext();
        final String path = getPath();
		// These checks apply only when overwriting. A path that does not exist yet passes and may
		// be created.
		if (ctx.exists(path)) {//overwrite
			if (ctx.isDirectory(path)) {
				throw new IOException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_CAN_NOT_WRITE_TO_DIR, new String[]{path}));
			}
			if (!ctx.canWrite(getPath())) {
				throw new IOException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_CAN_NOT_WRITE, new String[]{path}));
			}
		}
	}

    private void checkContext() {
        if (ctx == null) {
            throw new IllegalStateException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_RULE_FILE_DSFS_SHELL_NULL));
        }
    }

}
