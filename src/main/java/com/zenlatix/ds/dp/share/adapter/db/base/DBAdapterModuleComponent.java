package com.zenlatix.ds.dp.share.adapter.db.base;

import com.zenlatix.ds.dp.spi.AdapterModuleComponent;

/**
 * Base of the database adapter module components.
 */
public abstract class DBAdapterModuleComponent extends AdapterModuleComponent {
}
