/*
 * Adapts the kernel's ModuleContext into the TriggerModuleContext handed to a trigger module. The
 * class loader, directory and name come straight from the module context. Proxies come from the
 * server kernel context, captured once at construction, and log() returns the logging context the
 * caller supplied.
 */
package com.zenlatix.ds.trigger.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.File;

/**
 * DataSpider 서버가 제공하는 환경설정 데이터, 정보등을 Trigger module 개발자가 편리하게 사용할 수 있도록 도와주는
 * {@link TriggerModuleContext} 구현체.<br>
 * 
 */
class TriggerModuleContextImpl implements TriggerModuleContext {
  
  private final RemoteKernelContext serverContext;
  private final ModuleContext moduleContext;
  private final LoggingContext loggingContext;
  
  TriggerModuleContextImpl(ModuleContext moduleContext, LoggingContext defaultLoggingContext) throws Exception {
    this.serverContext = moduleContext.getDataSpiderServerKernelContext();
    this.moduleContext = moduleContext;
    this.loggingContext = defaultLoggingContext;
  }
  
  public ClassLoader getClassLoader() {
    return moduleContext.getModuleClassLoader();
  }
  
  public File getModuleDir() {
    return moduleContext.getBaseDir();
  }
  
  public String getModuleName() {
    // Only the type part of the module name is exposed.
    return moduleContext.getModuleName().getType();
  }
  
  public Object getProxy(Class proxyInterface) throws Exception {
    return serverContext.getModuleProxy(proxyInterface);
  }
  
  public LoggingContext log() {
    return loggingContext;
  }
  
}
