package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

import javax.servlet.Servlet;

/**
 * The server's web container, on which modules mount their servlets below the DataSpider context.
 */
public interface DataSpiderWebContainer extends WebContainer, ServerModule {

    void addServlet(String path, Servlet servlet);

    /**
     * Mounts the servlet below another context than the DataSpider one.
     */
    void addServlet(String path, Servlet servlet, String contextName);
}
