package com.zenlatix.ds.dp.spi;

/**
 * Base of the resource factories.
 */
public abstract class AbstractResourceFactory implements ResourceFactory {
}
