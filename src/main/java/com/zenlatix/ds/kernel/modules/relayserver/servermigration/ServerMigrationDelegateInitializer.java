/*
 * Servlet listener that wires container lifecycle into the migration delegate: context start
 * creates the per-action executors, context shutdown stops them, and every new HTTP session gets
 * its own empty result stores. Nothing is done when a session ends.
 */
package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class ServerMigrationDelegateInitializer
    implements ServletContextListener, HttpSessionListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        ServerMigrationDelegate.contextInitialized();
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        ServerMigrationDelegate.contextDestroyed();
    }

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        HttpSession session = se.getSession();
        ServerMigrationDelegate.sessionCreated(session);
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
    }
}
