package com.zenlatix.ds.designer.service;

import java.util.EventListener;

/**
 * Listens to changed settings of the ConfigurationService.
 */
public interface ConfigurationChangeListener extends EventListener {
}
