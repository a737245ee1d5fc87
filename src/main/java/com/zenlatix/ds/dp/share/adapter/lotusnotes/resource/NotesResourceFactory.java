package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The base of the Notes connection resource factories.
 */
public abstract class NotesResourceFactory implements ResourceFactory {
}
