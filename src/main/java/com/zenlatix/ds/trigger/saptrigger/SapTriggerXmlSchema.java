/*
 * Element names and one attribute name for a trigger's XML form: identity and credential elements,
 * argument and output containers with their child elements, and the component and event name
 * elements.
 */
package com.zenlatix.ds.trigger.saptrigger;

public interface SapTriggerXmlSchema {
	String ELEM_TRIGGER								= "trigger";
	String ELEM_TRIGGER_ID							= "triggerId";
	
	String ELEM_TRIGGER_NAME						= "triggerName";
	String ELEM_USER								= "user";
	String ELEM_PASSWORD							= "password";
	
	String ELEM_ARGUMENTS							= "arguments";
	String ELEM_ARGUMENT							= "argument";
	String ATTR_KEY									= "key";
	
	String ELEM_OUTPUTS								= "outputs";
	String ELEM_OUTPUT								= "output";
	
	String ELEM_IC_NAME								= "icName";
	String ELEM_EVENT_NAME							= "eventName";
}
