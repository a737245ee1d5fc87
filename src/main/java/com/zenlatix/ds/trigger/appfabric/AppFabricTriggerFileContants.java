/*
 * Names the XML elements and attributes of a stored AppFabric trigger, which the file-system
 * loader reads back through a static import. Each argument and output is an element whose key
 * attribute gives the map key and whose text gives the value.
 */
package com.zenlatix.ds.trigger.appfabric;

public interface AppFabricTriggerFileContants {

    public static final String NODE_NAME_TRIGGER = "trigger";
    public static final String NODE_NAME_TRIGGERID = "triggerId";
    public static final String NODE_NAME_TRIGGERNAME = "triggerName";
    public static final String NODE_NAME_USER = "user";
    public static final String NODE_NAME_PASSWORD = "password";
    public static final String NODE_NAME_ARGUMENTS = "arguments";
    public static final String NODE_NAME_ARGUMENT = "argument";
    /**
     * Arguments and outputs both take their map key from an attribute named "key", so a change to
     * the stored layout needs both constants changed together.
     */
    public static final String ATTR_NAME_ARGUMENT_KEY = "key";
    public static final String NODE_NAME_OUTPUTS = "outputs";
    public static final String NODE_NAME_OUTPUT = "output";
    public static final String ATTR_NAME_OUTPUT_KEY = "key";
    public static final String NODE_NAME_SERVICE_NAMESPACE = "serviceNamespace";
    public static final String NODE_NAME_SERVICE_PATH= "servicePath";
    public static final String NODE_NAME_ISSUER_NAME = "issuerName";
    public static final String NODE_NAME_ISSUER_SECRET = "issuerSecret";

}
