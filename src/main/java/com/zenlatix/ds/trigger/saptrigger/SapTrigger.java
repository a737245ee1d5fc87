/*
 * Abstract trigger that adds an integration component name and an event name to the base Trigger.
 * The description and the string form are both built from these two values.
 */
package com.zenlatix.ds.trigger.saptrigger;

import com.zenlatix.ds.trigger.Trigger;

import java.text.MessageFormat;

/**
 * @see	Trigger
 */
public abstract class SapTrigger extends Trigger {
    public static final String STANDARD_INPUT = "trigger.standardInput";
	public static final String STANDARD_OUTPUT = "trigger.standardOutput";
	
	private String integrationComponentName;
	private String eventName;
	
	public String getIntegrationComponentName() {
		return this.integrationComponentName;
	}
	
	public void setIntegrationComponentName(String integrationComponentName) {
		this.integrationComponentName = integrationComponentName;
	}
	
	public String getEventName() {
		return this.eventName;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
    
    /**
     * Fixed type code returned for SAP triggers unless a subclass overrides it.
     */
    public int getTriggerType() {
        return 4;
    }
    
    /**
     * Fills the localized FORMAT_MESSAGE pattern with the component name first and the event name
     * second; with component X and event Y the result ends "is X and Event is Y."
     */
    public String getDescription() {
        String format = Res.getString(LocalKeys.FORMAT_MESSAGE);
        String[] args = new String[] {
                this.getIntegrationComponentName(),
                this.getEventName()
        };
        
        return MessageFormat.format(format, args);
    }
    
    public String getDisplayName() {
        return "SAPTrigger";
    }
    
    /**
     * Joins the display name and the description with a colon, giving "SAPTrigger:" followed by
     * the formatted description.
     */
    public String toString() {
        return this.getDisplayName() + ":" + this.getDescription();
    }
}
