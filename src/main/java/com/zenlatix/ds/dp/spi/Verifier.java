package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.Verifier}.
 */
public interface Verifier extends com.zenlatix.ds.common.spi.param.Verifier {
}
