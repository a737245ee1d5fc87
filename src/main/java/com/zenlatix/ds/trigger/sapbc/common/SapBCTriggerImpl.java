/*
 * Concrete SAPBC trigger that validates and stores its settings and can duplicate itself under a
 * new name and access URL. The short constructor takes an ID from GID.nextID and passes everything
 * to the full constructor. The full constructor checks the ID, name and URI, then calls the
 * inherited setters. copyTrigger reads every task from the TriggerManager and picks a name and URL
 * through TriggerUtil.newName. It then builds the copy through the short constructor, and
 * createURIs supplies the URLs already in use.
 */
package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.Map;

/**
 * Implementation of the SAPBCTrigger.<p/>
 * 
 */
public class SapBCTriggerImpl extends SapBCTrigger {
    /**
     * Creates a trigger with a newly generated trigger ID.
     */
    public SapBCTriggerImpl(String triggerName,
                            String uri,
                            boolean isCompatibilityConfigurationDisabled,
                            String user,
                            String password,
                            Map arguments,
                            Map output) {
        // Delegating here keeps the checks and the setter calls of the full constructor in one
        // place, with only the ID source differing.
        this(GID.nextID(),
                triggerName,
                uri, isCompatibilityConfigurationDisabled,
                user,
                password,
                arguments,
                output);

    }

    /**
     * Creates a trigger with the given trigger ID.
     */
    public SapBCTriggerImpl(String triggerId,
                            String triggerName,
                            String uri,
                            boolean isCompatibilityConfigurationDisabled,
                            String user,
                            String password,
                            Map arguments,
                            Map output) {
 
        // The ID and URI are checked with notNullNorBlank, but the name only with notNull, so a
        // blank trigger name passes here.
        Assert.notNullNorBlank(triggerId, "triggerId");

        Assert.notNull(triggerName, "triggerName");

        Assert.notNullNorBlank(uri, "URI");

        setTriggerId(triggerId);

        setTriggerName(triggerName);

        setAccessUri(uri);

        setCompatibilityConfigurationDisabled(isCompatibilityConfigurationDisabled);

        setUser(user);

        setPassword(password);

        setArgs(arguments);

        setOutput(output);
       
    }

    private static final long serialVersionUID = 5761865979157451008L;

    /**
     * Copies the trigger with a new name and URI; only supported when the
     * compatibility configuration is disabled.
     */
    public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
        // Copying is supported only when the compatibility configuration is disabled; otherwise
        // the else branch throws UnsupportedOperationException.
        boolean isCompatibilityConfigurationDisabled = isCompatibilityConfigurationDisabled();
        if (isCompatibilityConfigurationDisabled) {
            Task[] allTasks = triggerManager.getAllTasks();

            // TriggerUtil.newName gets all existing tasks with the current name; the URL goes
            // through the same call with the URL list built by createURIs.
            String triggerName = TriggerUtil.newName(allTasks, this.getTriggerName());

            String uri = TriggerUtil.newName(createURIs(allTasks), this.getAccessUrl());

            // The user, password, argument map and output map are taken from this trigger's
            // getters and passed on as returned.
            String user = this.getUser();
            String password = this.getPassword();
            Map arguments = this.getArgs();
            Map output = this.getOutput();

            // The short constructor gives the copy a fresh ID from GID.nextID and the flag, which
            // is true in this branch.
            return new SapBCTriggerImpl(triggerName,
                    uri, isCompatibilityConfigurationDisabled,
                    user, password,
                    arguments,
                    output);
        }
        else {
            throw new UnsupportedOperationException("SAPBCTrigger does not support this copy operation.");
        }
    }

    /**
     * Collects the access URLs of all SAPBC triggers; other entries stay null.
     * 
     * @param allTasks allTasks
     * @return String[]
     */
    private static String[] createURIs(Task[] allTasks) {

        // The result matches allTasks index for index, and entries whose trigger is not a
        // SapBCTrigger stay null. For three tasks where only the second is SAPBC, the result is
        // {null, url, null}.
        String[] uris = new String[allTasks.length];

        for (int i = 0; i < uris.length; i++) {
            Trigger trigger = allTasks[i].getTrigger();
            if (trigger instanceof SapBCTrigger) {
                SapBCTrigger sapBcTrigger = (SapBCTrigger)allTasks[i].getTrigger(); 
                uris[i] = sapBcTrigger.getAccessUrl();
            }
        }
        return uris;
    }

    public static String getModuleComponentName() {
        return "SAP BC Adapter";
    }

    /**
     * Module component name used for migration.
     */
    public static String getModuleComponentNameForMigration() {
        return "SAP Adapter";
    }

    public static int[] getPermittedPackageType() {
        // An empty array is returned, so no package type is listed as permitted.
        return new int[] {};
    }

    public static String getRelativeAdapterName() {
        return "sapbc_adapter";
    } 

    
    
}
