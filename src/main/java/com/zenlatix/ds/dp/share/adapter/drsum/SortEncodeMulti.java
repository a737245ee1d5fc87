package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * The encoding by which text columns are sorted: binary (as stored), or the order of a charset.
 */
class SortEncodeMulti extends Multi {

	private static final long serialVersionUID = 1L;

	SortEncodeMulti() {
		super(new String[] { "BINARY", "MS932", "UTF-8" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setLabel(Messages.getString("SortEncodeMulti.Label")); //$NON-NLS-1$
		setInitialValue("BINARY"); //$NON-NLS-1$
	}
}
