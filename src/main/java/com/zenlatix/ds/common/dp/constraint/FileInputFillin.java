/*
 * Empty subclass of the spi FileInputFillin, adding only a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.FileInputFillin}.
 */
public class FileInputFillin extends com.zenlatix.ds.common.spi.constraint.FileInputFillin {

	private static final long serialVersionUID = 1L;
}
