package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterActionHandler}.
 */
public interface ParameterActionHandler extends com.zenlatix.ds.common.spi.param.ParameterActionHandler {
}
