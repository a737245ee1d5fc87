/*
 * Names of the request parameters the outbound listener reads, plus the content type it uses for
 * successful XML replies.
 */
package com.zenlatix.ds.trigger.sapbc.compat;

interface CompatSapBCOutboundRequestConstants {
    /**
     * Interface fields are implicitly static and final, so implementing classes can use these
     * names unqualified.
     */
    public String PASSWORD = "password";
    public String USER_NAME = "username";
    public String SCRIPT_PATH = "scriptpath";
    public String SCRIPT_NAME = "scriptname";
    public String CONTENT_TYPE = "application/x-sap.busdoc";
    public String PROJECT_NAME = "projectname";
}
