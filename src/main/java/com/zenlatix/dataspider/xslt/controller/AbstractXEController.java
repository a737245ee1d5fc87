package com.zenlatix.dataspider.xslt.controller;

import com.zenlatix.dataspider.xslt.gui.UIComponentManager;

import java.io.OutputStream;

/**
 * What the XSLT generator needs from its host: the UI components and a place to write the
 * generated stylesheet.
 */
public abstract class AbstractXEController {

    private final UIComponentManager uiComponentManager;

    protected AbstractXEController(UIComponentManager uiComponentManager) {
        this.uiComponentManager = uiComponentManager;
    }

    public UIComponentManager getUIComponentManager() {
        return uiComponentManager;
    }

    public abstract OutputStream getOutputStream(String path) throws Exception;
}
