package com.zenlatix.ds.common.dp.connection;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.config.TableConfigElement}.
 */
public interface TableConfigElement extends ConfigElement {

	void setValues(String[][] values);
}
