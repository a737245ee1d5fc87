/*
 * Applies one change to a config element and returns every ConfigEvent that any element of the
 * same container fired during that change. The work runs inside the connection's doAsLoginUser. It
 * looks up the element, attaches one collecting listener to the elements of every group, runs the
 * given processor, and always detaches the listener afterwards.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.io.IOException;

public class RemoteDataProcessingUtil {
    static ConfigEvent[] processConfigElement(DataProcessingConnectionImpl con, final ConfigElementContainer container,
            final String key, final ConfigElementProcessor processor) throws PlugInException, IOException {
        return (ConfigEvent[]) con.doAsLoginUser(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                // The lookup is done before any listener is attached, so an unknown key fails with
                // IllegalArgumentException and leaves no listener behind.
                ConfigElement e = container.getElement(key);

                if (e == null) {
                    throw new IllegalArgumentException("ConfigElement not found. key=" + key);
                }

                ListConfigEventListener l = new ListConfigEventListener();
                // The listener goes on every element, not only the target, so changes that cascade
                // to other elements are reported too.
                addListenerToAllElements(container, l);
                try {
                    processor.process(e);
                } finally {
                    // Detaching happens in finally so a failing processor leaves no listener
                    // attached; its exception propagates, and the collected events are then
                    // discarded.
                    removeListenerFromAllElements(container, l);
                }

                return l.getConfigEvents();
            }
        });
    }

    private static void addListenerToAllElements(ConfigElementContainer container, ConfigEventListener l)
            throws PlugInException, IOException {
        ParameterGroup[] groups = container.getGroups();

        for (ParameterGroup g : groups) {
            ConfigElement[] elements = container.getElements(g.getKey());

            for (ConfigElement element : elements) {
                element.addListener(l);
            }
        }
    }

    private static void removeListenerFromAllElements(ConfigElementContainer container, ConfigEventListener l)
            throws PlugInException, IOException {
        // Groups and elements are listed again here, so removal covers the container as it stands
        // after the change.
        ParameterGroup[] groups = container.getGroups();

        for (ParameterGroup g : groups) {
            ConfigElement[] elements = container.getElements(g.getKey());

            for (ConfigElement element : elements) {
                element.removeListener(l);
            }
        }
    }
}
