package com.zenlatix.ds.trigger.spi;

import com.zenlatix.ds.common.spi.system.PlugInModuleContext;

/**
 * Trigger 모듈에 제공되는 {@link PlugInModuleContext}.<br>
 */
public interface TriggerModuleContext extends PlugInModuleContext {
}
