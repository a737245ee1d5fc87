package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.cp.ftp.DSFtpServerManager;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class DataSpiderStudioLoaderImplTest {

    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, h);
    }

    @Test
    void launchesRegisteredToolsOnTheDesktop() {
        Object ftp = proxy(FtpManager.class, (p, m, a) -> m.getReturnType() == int.class ? 0
                : m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == String.class ? "" : null);
        Object users = proxy(UserManager.class, (p, m, a) -> new DSUser("guest"));
        DataSpiderShell shell = (DataSpiderShell) proxy(DataSpiderShell.class,
                (p, m, a) -> a[0] == FtpManager.class ? ftp : users);
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext((DataSpiderStudioContext) proxy(DataSpiderStudioContext.class, (p, m, a) -> shell));

        studio.launch("Unknown", null);
        assertEquals(0, studio.getDesktop().getAllFrames().length);
        studio.launch("FtpServer", null);
        assertTrue(studio.getDesktop().getAllFrames()[0] instanceof DSFtpServerManager);
        assertSame(studio.getDesktop().getAllFrames()[0], studio.getCurrentInternalFrame());
    }
}
