/*
 * Checks the script-runner utility against a container and a shell built from dynamic proxies.
 * Service names and a project's script names come back sorted, and a project without a deployed
 * service gives no scripts. It also checks that a file name containing a slash gets an ERROR
 * status whose message starts with the given label.
 */
package com.zenlatix.ds.client.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ScriptRunnerContainerUtilTest {

    @Test
    void listsDeployedServicesAndScriptsSorted() throws Exception {
        // The proxy answers only the three methods the utility is expected to call. Any other call
        // throws, so an unexpected extra call fails the test.
        Object container = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ScriptRunnerContainer.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                    case "getProjectNames":
                        return new String[] {"sales", "billing"};
                    case "getServices":
                        // Only sales has a deployed service, so billing is expected to list no
                        // scripts, even though getScriptNames would answer for it.
                        return new Service[] {new Service("sales", "/sales", new Date(), "sales.jar")};
                    case "getScriptNames":
                        return new String[] {"load", "export"};
                    default:
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
        // Every shell method returns the container proxy, whatever it was asked for.
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> container);
        // Both lists come back in ascending order: billing before sales, and export before load.
        assertArrayEquals(new String[] {"billing", "sales"}, ScriptRunnerContainerUtil.getDeployedServiceNames(shell));
        assertArrayEquals(new String[] {"export", "load"}, ScriptRunnerContainerUtil.getDeployedScriptNames(shell, "sales"));
        assertEquals(0, ScriptRunnerContainerUtil.getDeployedScriptNames(shell, "billing").length);
    }

    @Test
    void rejectsFileNamesWithInvalidCharacters() {
        // A valid name returns the shared STATUS_OK instance itself, which assertSame checks by
        // identity.
        assertSame(Status.STATUS_OK, FileNameUtil.checkFileName("orders.csv", "Project"));
        Status status = FileNameUtil.checkFileName("a/b", "Project");
        assertEquals(Status.ERROR, status.getSeverity());
        assertEquals(true, status.getMessage().startsWith("Project must not contain"));
    }
}
