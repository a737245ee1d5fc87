package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * Loads the items of a choice when they are asked for.
 */
public interface ItemLoader {

	Item[] loadItems(Configurator configurator) throws Exception;
}
