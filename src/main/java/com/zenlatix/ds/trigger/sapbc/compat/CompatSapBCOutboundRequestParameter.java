/*
 * Captures the five values of one outbound call (user name, password, script path, script name and
 * project name), either from a servlet request's parameters or from a plain string map. The values
 * are then exposed through package-private getters. Both factories copy the lookups as they are:
 * an absent key stays null and nothing is validated, so callers must handle null themselves, as
 * the servlet does by turning a missing password into an empty string. The fields are final, so an
 * instance never changes after it is built.
 */
package com.zenlatix.ds.trigger.sapbc.compat;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class CompatSapBCOutboundRequestParameter implements CompatSapBCOutboundRequestConstants {

    private final String username;
    private final String password;
    private final String scriptpath;
    private final String scriptname;
    private final String projectname;

    private CompatSapBCOutboundRequestParameter(HttpServletRequest request)
            throws Exception {
        // When a parameter name repeats, getParameter yields only its first value, so any further
        // values are ignored here.
        username = request.getParameter(USER_NAME);
        password = request.getParameter(PASSWORD);
        scriptpath = request.getParameter(SCRIPT_PATH);
        scriptname = request.getParameter(SCRIPT_NAME);
        projectname = request.getParameter(PROJECT_NAME);
    }
    
    private CompatSapBCOutboundRequestParameter(Map<String, String> request)
    throws Exception {
        username = request.get(USER_NAME);
        password = request.get(PASSWORD);
        scriptpath = request.get(SCRIPT_PATH);
        scriptname = request.get(SCRIPT_NAME);
        projectname = request.get(PROJECT_NAME);
    }

    static CompatSapBCOutboundRequestParameter getInstance(HttpServletRequest request) throws Exception {
        return new CompatSapBCOutboundRequestParameter(request);
    }
    
    static CompatSapBCOutboundRequestParameter getInstance(Map<String, String> request) throws Exception {
        return new CompatSapBCOutboundRequestParameter(request);
    }

    String getUserName() {
        return username;
    }

    String getPassword() {
        return password;
    }

    String getScriptPath() {
        return scriptpath;
    }

    String getScriptName() {
        return scriptname;
    }

    String getProjectName() {
        return projectname;
    }

}
