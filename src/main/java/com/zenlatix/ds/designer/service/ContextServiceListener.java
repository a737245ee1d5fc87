package com.zenlatix.ds.designer.service;

import java.util.EventListener;

/**
 * Listens to changes of the ContextService.
 */
public interface ContextServiceListener extends EventListener {
}
