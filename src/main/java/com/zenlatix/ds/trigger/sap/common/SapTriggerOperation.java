package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

/**
 * SAP Trigger Operation
 * 
 */
public interface SapTriggerOperation extends TriggerOperation {

    /**
     * Returns whether the event is accepted
     * 
     * @return true if accepted
     */
    public boolean isAccept();

    /**
     * Returns integration components
     * 
     * @return integration components
     */
    public String[] getIntegrationComponents() throws Exception;

    /**
     * Returns business methods
     * 
     * @param  integrationComponent
     *            the integration component
     * @return the business methods
     */
    public String[] getBusinessMethods(String integrationComponent) throws Exception;

    /**
     * Returns JMS properties
     *
     * @return JMS properties
     */
    public java.util.Properties getJmsProperties() throws Exception;

    /**
     * Returns SAP trigger properties
     * 
     * @return SAP trigger properties
     */
    public java.util.Properties getTriggerProperties() throws Exception;
}
