/*
 * Checks how GlobalDataResourceUtil.getDefaultPoolConfMode reads the default global resource
 * permission from the server's system properties. shellWith builds a shell whose every call
 * returns a SystemManager proxy, and that proxy answers every call with the given Properties.
 */
package com.zenlatix.ds.studio.cp.gdr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class GlobalDataResourceUtilTest {

    private static DataSpiderShell shellWith(String permissions) {
        Properties props = new Properties();
        // A null argument leaves the property unset, which tests the fallback.
        if (permissions != null) {
            props.setProperty("default.globalresource.permissions", permissions);
        }
        Object system = Proxy.newProxyInstance(SystemManager.class.getClassLoader(),
                new Class[] {SystemManager.class}, (p, m, a) -> props);
        return (DataSpiderShell) Proxy.newProxyInstance(DataSpiderShell.class.getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> system);
    }

    @Test
    void readsOctalDefaultPermissionOrFallsBack() throws Exception {
        // "755" is read as the octal mode 0755, while "0755" and a missing property both give
        // 0644.
        assertEquals(0755, GlobalDataResourceUtil.getDefaultPoolConfMode(shellWith("755")));
        assertEquals(0644, GlobalDataResourceUtil.getDefaultPoolConfMode(shellWith("0755")));
        assertEquals(0644, GlobalDataResourceUtil.getDefaultPoolConfMode(shellWith(null)));
    }
}
