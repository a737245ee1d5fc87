package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Trigger;

import java.util.Map;

/**
 * SAP Trigger Implement class
 * 
 */
public class SapTriggerImpl extends SapTrigger {

    /** serial version ID */
    private static final long serialVersionUID = 9114471336046980172L;

    /**
     * Constructor
     * 
     * @param triggerName
     *            the trigger name
     * @param user
     *            the user
     * @param password
     *            the password
     * @param args
     *            the arguments map
     * @param output
     *            the outputs
     * @param icName
     *            the IC name
     * @param eventName
     *            the event name
     */
    public SapTriggerImpl(String triggerName, String user, String password, Map args, Map output,
            String icName, String eventName) {
        // Delegates with a newly generated ID from GID, so a caller of this constructor never
        // supplies the trigger ID.
        this(GID.nextID(), triggerName, user, password, args, output, icName, eventName);
    }

    /**
     * Constructor
     * 
     * @param triggerId
     *            the trigger ID
     * @param triggerName
     *            the trigger name
     * @param user
     *            the user
     * @param password
     *            the password
     * @param args
     *            the arguments map
     * @param output
     *            the outputs
     * @param icName
     *            the IC name
     * @param eventName
     *            the event name
     */
    public SapTriggerImpl(String triggerId, String triggerName, String user, String password,
            Map args, Map output, String icName, String eventName) {
        // All arguments are checked before any setter runs. Trigger name and password must be
        // non-null but may be blank; ID, user, IC name and event name must also be non-blank.
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "triggerName");
        Assert.notNullNorBlank(user, "user");
        Assert.notNull(password, "password");

        Assert.notNull(args, "args");
        Assert.notNull(output, "output");
        Assert.notNullNorBlank(icName, "icName");
        Assert.notNullNorBlank(eventName, "eventName");

        setTriggerId(triggerId);
        setTriggerName(triggerName);
        setUser(user);
        setPassword(password);
        setArgs(args);
        setOutput(output);
        setIntegrationComponentName(icName);
        setEventName(eventName);
    }

    /*
     * (@inheritDoc)
     */
    public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
        // Copying is never supported here; every call to copyTrigger on this class throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(
                "SAPTrigger does not support this copy operation.");
    }

    /**
     * Returns the module component name of SAPTrigger
     * 
     * @return the module component name
     */
    public static String getModuleComponentName() {
        return "SAP Adapter"; //$NON-NLS-1$
    }

    /**
     * Returns the permitted package type
     * 
     * @return an empty array
     */
    public static int[] getPermittedPackageType() {
        // A new empty array on each call, so no package type is permitted.
        return new int[] {};
    }

    /**
     * Returns the relative adapter name
     * 
     * @return the relative adapter name
     */
    public static String getRelativeAdapterName() {
        return "sap_adapter"; //$NON-NLS-1$
    }

}
