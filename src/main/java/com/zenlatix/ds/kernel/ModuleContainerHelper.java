/*
 * Holds a container's child module objects keyed by ModuleName in the order they were added.
 * Lookups by interface return the first matching child in that order, and the start and stop
 * passes walk the same order. Each service starts with the thread context class loader switched to
 * its module's loader. A start failure aborts the pass only for required modules, while stop
 * failures are always logged and skipped.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.ModuleService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleContainerHelper {

	/**
	 * Adding a name again replaces its object but keeps the name's original position, because
	 * LinkedHashMap keeps the first insertion order.
	 */
	private final LinkedHashMap map = new LinkedHashMap();
	
	public void addChild(ModuleObject moduleObject) throws Exception {
		Assert.notNull(moduleObject, "ModuleObject");
		map.put(moduleObject.getConf().getModuleName(), moduleObject);
	}
	
	/**
	 * Returns the first child object in insertion order that is an instance of the given type, or
	 * null when none matches.
	 */
	public Object getChild(Class moduleInterface) {
		Iterator i = map.values().iterator();
		
		while(i.hasNext()) {
			ModuleObject moduleObject = (ModuleObject)i.next();
			Object obj = moduleObject.getObject();
			
			if(moduleInterface.isInstance(obj)) {
				return obj;
			}
		}
		
		return null;
	}
	
	public ModuleName[] getChildModuleNames() {
		final List list = new ArrayList();
		final Iterator iterator = map.keySet().iterator();

		while(iterator.hasNext()) {
			ModuleName name = (ModuleName)iterator.next();
			list.add(name);
		}
		
		// A new array of the names in insertion order; the map itself is not exposed.
		return (ModuleName[])list.toArray(new ModuleName[0]);
	}

	public ModuleObject getChildModule(ModuleName moduleName) {
		return (ModuleObject)map.get(moduleName);
	}
	
	/**
	 * Stops at the first rethrown failure. Services started earlier stay started, and later ones
	 * are not started.
	 */
	public void startService() throws Exception {		
		Iterator iterator = map.values().iterator();
		
		while(iterator.hasNext()) {
			ModuleObject moduleObject = (ModuleObject)iterator.next();
			if(moduleObject.isService()) {
				ModuleService service = (ModuleService)moduleObject.getObject();
				ModuleConfiguration conf = moduleObject.getConf();
				
				startService(service, conf);			
			}
		}
	}			
	
	private void startService(ModuleService service, ModuleConfiguration serviceConfig) throws Exception {
		final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		
		try {
			// The module's own loader is installed so that code run by startService which reads
			// the context class loader resolves against it. finally restores the previous loader
			// after both success and failure.
			Thread.currentThread().setContextClassLoader(serviceConfig.getClassLoader());
			Res.boot().info(Messages.getString("boot.module.service.start", serviceConfig.getDisplayName()));
			service.startService();	
			Res.boot().info(Messages.getString("boot.module.service.start.succeeded", serviceConfig.getDisplayName()));
		} catch(Throwable e) {
		    // A required module's failure is rethrown as the original Exception or Error, or
		    // wrapped in a new Exception for any other Throwable. A non-required module's failure
		    // is logged with its cause and the loop continues.
		    if(serviceConfig.isRequired()) {
		    	Res.boot().error(Messages.getString("boot.module.service.start.failed", serviceConfig.getDisplayName()));	                    
		        if(e instanceof java.lang.Exception) {
		            throw (Exception)e;
		        } else if(e instanceof java.lang.Error) {
		            throw (Error)e;
		        } else {
		            throw new Exception(e);
		        }
		    } else {
		    	Res.boot().error(Messages.getString("boot.module.service.start.failed", serviceConfig.getDisplayName()), e);
		    }
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);	
		}		
	}

	/**
	 * Uses the same order as startService, not the reverse, and never throws, because each stop
	 * failure is handled inside stopService.
	 */
	public void stopService() {
		Iterator iterator = map.values().iterator();
		
		while(iterator.hasNext()) {
			ModuleObject moduleObject = (ModuleObject)iterator.next();
			if(moduleObject.isService()) {
				stopService((ModuleService)moduleObject.getObject(), moduleObject.getConf());
			}
		}
	}
	
	/**
	 * A failure to stop is logged with its cause and not rethrown, so one failing service does not
	 * keep the others from stopping.
	 */
	private void stopService(ModuleService service, ModuleConfiguration serviceConfig) {
		try {
			service.stopService();
			Res.boot().info(Messages.getString("boot.module.service.stop.succeeded", serviceConfig.getDisplayName()));			
		} catch(Throwable t) {
			Res.boot().error(Messages.getString("boot.module.service.stop.failed", serviceConfig.getDisplayName()), t);
		}
	}
}
