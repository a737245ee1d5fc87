package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * Base class of the SAPBCTrigger.<p/>
 * 
 */
public abstract class SapBCTrigger extends Trigger {

    /**
     * Servlet path
     */
    public static final String DEFAULT_SERVLET_PATH = "/sapbc";

    /**
     * Servlet path kept for compatibility
     */
    public static final String COMPATIBILITY_SERVLET_PATH = "/servlet";

    /**
     * Default Access URL
     */
    public static final String DEFAULT_ACCESS_URL_PATH = "/path";

    /**
     * Path kept for compatibility
     */
    public static final String COMPATIBILITY_PATH = "SapOutboundListener";

    /**
     * Script standard input
     */
    public static final String STANDARD_INPUT = "trigger.standardInput";

    /**
     * Script standard output
     */
    public static final String STANDARD_OUTPUT = "trigger.standardOutput";

    /**
     * Expands to "${trigger.standardInput}", which is the STANDARD_INPUT key wrapped in ${...}, so
     * it must change whenever STANDARD_INPUT changes.
     */
    public static final String KEY_INPUT = "${" + STANDARD_INPUT + "}";

    /**
     * Expands to "${trigger.standardOutput}" in the same way, so it follows STANDARD_OUTPUT.
     */
    public static final String KEY_OUTPUT = "${" + STANDARD_OUTPUT + "}";
    
    private static final String DISPLAY_NAME = "SAPBCTrigger";

    private String accessUrl;

    /**
     * Whether the compatibility configuration is disabled.
     */
    private boolean isCompatibilityConfigurationDisabled;

    /**
     * Returns the access URL of the inbound listener.
     * 
     * @return the access URL
     */
    public String getAccessUrl() {
        return this.accessUrl;
    }

    /**
     * Sets the access URL of the inbound listener.
     * 
     * @param url
     *          the access URL
     */
    public void setAccessUri(String url) {
        // The setter is named setAccessUri but writes the field that getAccessUrl reads, so a
        // rename must keep both in step.
        this.accessUrl = url;
    }

    /**
     * Returns whether the compatibility configuration is disabled.
     * 
     * @return true if the compatibility configuration is disabled
     */
    public boolean isCompatibilityConfigurationDisabled() {
        return this.isCompatibilityConfigurationDisabled;
    }

    /**
     * Sets whether the compatibility configuration is disabled.
     * 
     * @param isCompatibilityConfigurationDisabled
     *          true if the compatibility configuration is disabled
     */
    public void setCompatibilityConfigurationDisabled(boolean isCompatibilityConfigurationDisabled) {
        this.isCompatibilityConfigurationDisabled = isCompatibilityConfigurationDisabled;
    }

    /**
     * Returns the description.<p>
     * 
     * @return String description
     */
    public String getDescription() {
        // The current access URL is the message argument, so the description changes whenever the
        // URL is reset.
        return Messages.getString("SapBCTrigger.DESCRIPTION", accessUrl);
    }

    /**
     * Returns the display name of the trigger.
     */
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    /**
     * Returns the description.<p>
     * 
     * @return String description
     */
    public String toString() {
        // Delegates to getDescription, so the string form also follows the access URL.
        return getDescription();
    }
  
}
