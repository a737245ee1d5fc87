package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.Fillin}.
 */
public class Fillin extends com.zenlatix.ds.common.spi.constraint.Fillin {

	private static final long serialVersionUID = 1L;
}
