package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterActionResponse}.
 */
public class ParameterActionResponse extends com.zenlatix.ds.common.spi.param.ParameterActionResponse {
}
