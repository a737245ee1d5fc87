/*
 * Serves as the container for modules whose configured type is "systemModule". It keeps a
 * ModuleContext supplied by the caller and gets its child configurations from the module loader
 * singleton. setModuleContext must run before getContext is used.
 */
package com.zenlatix.ds.kernel.modules.container.system;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSystemModuleContainer;
import com.zenlatix.ds.kernel.ModuleContainerHelper;
import com.zenlatix.ds.kernel.ModuleLoader;

public class DataSpiderSystemModuleContainerImpl extends ModuleContainerHelper implements DataSpiderSystemModuleContainer,
                                                                 ModuleContainer {
    private ModuleContext context;
    
    /**
     * Guarded by Assert.notNull, so this relies on setModuleContext having stored a non-null
     * context first.
     */
    protected ModuleContext getContext() {
        Assert.notNull(this.context, "ModuleContext");
        return this.context;
    }

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }
    
    /**
     * Each call queries the loader again, and nothing is cached here.
     */
    public ModuleConfiguration[] getChildConfigurations() throws Exception {
        return ModuleLoader.getInstance().getModulesByType(new String[] { "systemModule" });
    }

    /**
     * The lifecycle hooks are empty because this class holds nothing beyond the context reference.
     */
    public void init() throws Exception {
    }

    public void destroy() throws Exception {
    }

}
