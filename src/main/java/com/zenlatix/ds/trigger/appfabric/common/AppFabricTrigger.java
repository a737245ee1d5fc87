/*
 * Holds issuer credentials plus a service namespace and path for a trigger, and duplicates itself
 * through the trigger manager. copyTrigger reads every task from the manager and takes a fresh
 * trigger name from all tasks. It takes a fresh service path only from AppFabricTrigger tasks in
 * this namespace, then builds a new instance carrying the other settings.
 */
package com.zenlatix.ds.trigger.appfabric.common;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFabricTrigger extends Trigger {
	
    public  static final String VARIABLE_NAME_SERVICENAMESPACE = "trigger.serviceNamespace";
    public  static final String VARIABLE_NAME_SERVICEPATH = "trigger.servicePath";
    public  static final String VARIABLE_NAME_ISSUERNAME = "trigger.issuerName";

	
	private String issuerName;
	private String issuerSecret;
	private String serviceNamespace;
	private String servicePath;
	



	/**
	 * Each instance takes a new id from GID.nextID at construction, so a copy gets its own id
	 * rather than the source's.
	 */
	public AppFabricTrigger(){
		this.setTriggerId(GID.nextID());
	}

    public String getIssuerName() {
		return issuerName;
	}
	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getIssuerSecret() {
		return issuerSecret;
	}
	public void setIssuerSecret(String issuerSecret) {
		this.issuerSecret = issuerSecret;
	}

	public String getServiceNamespace() {
		return serviceNamespace;
	}
	public void setServiceNamespace(String serviceName) {
		this.serviceNamespace = serviceName;
	}
	
	public String getServicePath() {
		return servicePath;
	}
	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}

	@Override
	public Trigger copyTrigger(TriggerManager mgr) throws Exception {
		Task[] allTasks = mgr.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// Only paths from triggers in this same namespace are passed to newName, so paths used
		// under other namespaces do not affect the chosen path.
		String servicePath = TriggerUtil.newName(
				this.getSameNamespaceServicePathArray(allTasks),
				this.getServicePath());
	
		AppFabricTrigger mst = new AppFabricTrigger();
		mst.setTriggerName(triggerName);
		mst.setUser(getUser());
		mst.setPassword(getPassword());
		// Args and output go into new HashMaps, so adding or removing entries on the copy leaves
		// the source's maps unchanged.
		mst.setArgs(new HashMap<String, String>(getArgs()));
		mst.setOutput(new HashMap<String, String>(getOutput()));
		mst.setIssuerName(getIssuerName());
		mst.setIssuerSecret(getIssuerSecret());
		mst.setServiceNamespace(getServiceNamespace());
		// Uses the derived path, not this trigger's own path.
		mst.setServicePath(servicePath);
		
		return mst;
	}

	@Override
	public String getDescription() {
		return Messages.getString("AppFabricTrigger.label.description",
				this.getServiceNamespace(), this.getServicePath());
	}

	@Override
	public String getDisplayName() {
		return "AzureServiceBusTrigger";
	}
	

	/**
	 * Skips tasks whose trigger is not an AppFabricTrigger; the result is empty when none share
	 * the namespace.
	 */
	private String[] getSameNamespaceServicePathArray(Task[] tasks) {
	    List<String> exitstedServicePathList = new ArrayList<String>();
		for (Task task : tasks) {
			Trigger trig = task.getTrigger();
			if (!(trig instanceof AppFabricTrigger)) {
				continue;
			}
			AppFabricTrigger mst = (AppFabricTrigger) trig;
			if (mst.getServiceNamespace().equals(this.getServiceNamespace())) {
			    exitstedServicePathList.add(mst.getServicePath());
			}
		}
		return exitstedServicePathList.toArray(new String[exitstedServicePathList.size()]);
	}	
	
	
    public static String getModuleComponentName(){
    	return "AppFabric Trigger";
    }
    
    /**
     * The array has no entries, so no package type is listed.
     */
    public static int[] getPermittedPackageType() {
		return new int[] {        
		};
  }	

}
