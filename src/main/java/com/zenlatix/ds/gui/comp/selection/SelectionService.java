package com.zenlatix.ds.gui.comp.selection;

import com.zenlatix.ds.client.common.Service;

/**
 * The selection of the client's views, as a service.
 */
public interface SelectionService extends Service {
}
