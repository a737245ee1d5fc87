package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;

/**
 * Decides which server files a chooser offers.
 */
public abstract class DataSpiderFileFilter {

	public abstract boolean accept(DSFile file);

	public abstract String getDescription();
}
