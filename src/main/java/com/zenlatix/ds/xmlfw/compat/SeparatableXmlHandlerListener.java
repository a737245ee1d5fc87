package com.zenlatix.ds.xmlfw.compat;

import java.util.EventListener;

/**
 * Told when a separatable handler starts a new group, before any event of the group.
 */
public interface SeparatableXmlHandlerListener extends EventListener {

    void startOfSeparation(SeparationEvent e) throws Exception;
}
