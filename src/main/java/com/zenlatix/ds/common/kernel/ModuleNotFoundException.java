/*
 * Checked exception for a module lookup that fails; the ModuleName form uses String.valueOf, so
 * null becomes "null".
 */
package com.zenlatix.ds.common.kernel;

public class ModuleNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ModuleNotFoundException(String message) {
        super(message);
    }

    public ModuleNotFoundException(ModuleName moduleName) {
        super(String.valueOf(moduleName));
    }
}
