/*
 * Records each ConfigEvent delivered to updated, in arrival order, and returns them as a new array
 * from getConfigEvents. Later events do not change an array that was already returned.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;

import java.util.ArrayList;
import java.util.List;

public class ListConfigEventListener implements ConfigEventListener {


    private final List<ConfigEvent> eventList;

    public ListConfigEventListener() {
        eventList = new ArrayList<ConfigEvent>();
    }

    public void updated(ConfigEvent event) {
        eventList.add(event);
    }

    ConfigEvent[] getConfigEvents() {
        return eventList.toArray(new ConfigEvent[eventList.size()]);
    }
}
