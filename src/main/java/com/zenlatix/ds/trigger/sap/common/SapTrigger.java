package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.text.MessageFormat;

/**
 * SAP Trigger
 * 
 */
public abstract class SapTrigger extends Trigger {

    public static final String STANDARD_INPUT = "trigger.standardInput";
    public static final String STANDARD_OUTPUT = "trigger.standardOutput";

    /**
     * IC name
     */
    private String integrationComponentName;

    /**
     * event name
     */
    private String eventName;

    /**
     * Returns the value of integrationComponentName.
     * 
     * @return the value of integrationComponentName
     */
    public String getIntegrationComponentName() {
        return integrationComponentName;
    }

    /**
     * Sets the value to integrationComponentName.
     * 
     * @param integrationComponentName
     *            the IC name
     */
    public void setIntegrationComponentName(String integrationComponentName) {
        this.integrationComponentName = integrationComponentName;
    }

    /**
     * Returns the value of eventName.
     * 
     * @return the value of eventName
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Sets the value to eventName.
     * 
     * @param eventName
     *            the event name
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /*
     * (@inheritDoc)
     */
    public String getDescription() {
        // The IC name fills placeholder {0} and the event name {1} of the format message; a null
        // value is rendered as the text "null" rather than failing.
        return MessageFormat.format(Messages.getString("format.message"), new Object[] {
                getIntegrationComponentName(), getEventName() });
    }

    /*
     * (@inheritDoc)
     */
    public String getDisplayName() {
        return "SAPTrigger";
    }

    /*
     * (@inheritDoc)
     */
    public String toString() {
        // Gives "SAPTrigger:" followed by the description, so the result changes whenever the IC
        // name or event name is set.
        return getDisplayName() + ":" + getDescription();
    }
}
