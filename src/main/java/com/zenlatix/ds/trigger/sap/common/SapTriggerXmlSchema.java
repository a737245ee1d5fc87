package com.zenlatix.ds.trigger.sap.common;

/**
 * XML Schema for SAP Adapter
 *
 */
public interface SapTriggerXmlSchema {

    /** trigger element */
    static final String ELEM_TRIGGER = "trigger"; //$NON-NLS-1$
    /** trigger ID element */
    static final String ELEM_TRIGGER_ID = "triggerId"; //$NON-NLS-1$
    /** trigger name element */
    static final String ELEM_TRIGGER_NAME = "triggerName"; //$NON-NLS-1$
    /** user element */
    static final String ELEM_USER = "user"; //$NON-NLS-1$
    /** password element */
    static final String ELEM_PASSWORD = "password"; //$NON-NLS-1$
    /** arguments element */
    static final String ELEM_ARGUMENTS = "arguments"; //$NON-NLS-1$
    /** argument element */
    static final String ELEM_ARGUMENT = "argument"; //$NON-NLS-1$
    /** key attribute of argument */
    static final String ATTR_KEY = "key"; //$NON-NLS-1$
    /** outputs element */
    static final String ELEM_OUTPUTS = "outputs"; //$NON-NLS-1$
    /** output element */
    static final String ELEM_OUTPUT = "output"; //$NON-NLS-1$
    /** ICName element */
    static final String ELEM_IC_NAME = "icName"; //$NON-NLS-1$
    /** eventName element */
    static final String ELEM_EVENT_NAME = "eventName"; //$NON-NLS-1$

}
