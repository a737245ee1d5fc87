/*
 * Loads a plug-in's trigger operation class through the module's own class loader and forwards the
 * lifecycle calls init, destroy, startService and stopService to that instance by reflection.
 * setModuleContext must run first, because it creates the instance that every other call uses.
 * Each forwarded method is optional: if the module class has no public method of that name, the
 * call quietly does nothing. Exceptions thrown inside the module are unwrapped and rethrown as
 * they are.
 */
package com.zenlatix.ds.trigger.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.spi.system.PlugInModuleProperties;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerOperation;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link ModuleComponent} 구현체로 Plug-In 모듈을 관리(init, destroy, startService, stopService) 한다.
 * 
 */
public class TriggerComponentManager implements ModuleComponent, ModuleService {
  
  /**
   * The logging category is this prefix plus the module's base directory name, e.g. a directory
   * "foo" gives "ds.runtime.trigger.foo".
   */
  private static final String CATEGORY_RUNTIME_PREFIX = "ds.runtime.trigger.";
  
  private TriggerOperation triggerOperation;
  private TriggerModuleInfo triggerInfo;
  private PlugInModuleProperties props;
  
  public void init() throws Exception {
    try {
      invoke("init");
    }
    catch (NoSuchMethodException nsme) {
    }
  }
  
  public void destroy() throws Exception {
    try {
      invoke("destroy");
    }
    catch (NoSuchMethodException nsme) {
    }
  }
  
  public void setModuleContext(ModuleContext context) throws Exception {
    props = new PlugInModuleProperties(context.getBaseDir());
    LoggingContext loggingContext = ResourceManager.getInstance().createLogAPI(CATEGORY_RUNTIME_PREFIX + context.getBaseDir().getName());
    
    TriggerModuleContextImpl moduleContext = new TriggerModuleContextImpl(context, loggingContext);
    ClassLoader classLoader = context.getModuleClassLoader();
    
    // Load the module component class with the module's own class loader
    Class moduleComponentClass = Class.forName(props.getModuleComponentClassName(), false, classLoader);
    // newInstance needs an accessible no-argument constructor on the module class.
    triggerOperation = (TriggerOperation) moduleComponentClass.newInstance();
    
    try {
      // The context is passed only if the module declares a public
      // setModuleContext(TriggerModuleContext); a missing method is ignored.
      invoke("setModuleContext", new Class[] {TriggerModuleContext.class}, new Object[] {moduleContext});
    }
    catch (NoSuchMethodException nsme) {
    }
    
    // Metadata is read only after the context has been delivered to the module.
    triggerInfo = triggerOperation.getMetaData().getModuleInfo();
  }
  
  public void startService() throws Exception {
    try {
      invoke("startService");
    }
    catch (NoSuchMethodException nsme) {
    }
  }
  
  public void stopService() throws Exception {
    try {
      invoke("stopService");
    }
    catch (NoSuchMethodException nsme) {
    }
  }
  
  /**
   * The kernel context argument is not used; the instance created in setModuleContext is returned,
   * or null before that call.
   */
  public TriggerOperation getTriggerOperation(ModuleContext kernelContext) throws Exception {
    return triggerOperation;
  }
  
  public TriggerModuleInfo getInfo() {
    return triggerInfo;
  }
  
  private Object invoke(String methodName) throws Exception {
    return invoke(methodName, new Class[0], new Object[0]);
  }
  
  private Object invoke(String methodName, Class[] paramTypes, Object[] args) throws Exception {
    // Any lifecycle call made before setModuleContext fails here, since no instance exists yet.
    Assert.notNull(triggerOperation, "TriggerOperation");
    
    Class c = triggerOperation.getClass();
    // getMethod finds public methods only, inherited ones included; a missing one raises
    // NoSuchMethodException, which the lifecycle callers swallow.
    Method m = c.getMethod(methodName, paramTypes);
    
    try {
      return m.invoke(triggerOperation, args);
    }
    catch (InvocationTargetException e) {
      // Unwrapping lets callers see the module's own exception. Errors and other non-Exception
      // throwables stay wrapped in the InvocationTargetException.
      Throwable t = e.getTargetException();
      if (t instanceof Exception) {
        throw (Exception) t;
      }
      throw e;
    }
  }
}
