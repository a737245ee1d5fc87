/*
 * Starts a client node. It first tries to bring the local installation up to date through
 * Synchronization, then loads the kernel Bootstrap class through the shared CommonClassLoader and
 * calls its start method. The module, process, log and parameter-file settings are all for
 * dsclient_node.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

public class DataSpiderClientMain {
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {
        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // The same flag is passed to the kernel later, inverted, as offlineMode, so an unreachable
        // synchronization source still lets the node start.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            // If synchronization asks for a restart, the process prints the message stored under
            // please.restart and exits with status 0 before any kernel class is loaded.
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // init runs before Class.forName so that the loader is prepared when it resolves and
        // initializes the Bootstrap class.
        cl.init();        
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "dsclient_node");
        bean.setAsText("processName", "ClientNode");
        bean.setAsText("logName", "client");
        bean.setAsText("kernelParameterFile", "dsclient.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }
}
