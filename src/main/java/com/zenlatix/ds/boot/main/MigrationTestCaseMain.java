/*
 * Runs the kernel for the migration_testcase module. It synchronizes first when possible and stops
 * with a message if a restart is needed. Otherwise it loads Bootstrap via CommonClassLoader, sets
 * the migration log name and the dsclient.xml parameters, and calls start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

public class MigrationTestCaseMain {
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {

        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // A false result skips synchronization and starts the kernel with offlineMode set to true.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            // Exits with status 0 before loading the kernel, so the restart happens with the
            // synchronized files.
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // The loader is initialized before it resolves and initializes the Bootstrap class below.
        cl.init();
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "migration_testcase");
        bean.setAsText("processName", "Migration Test Case");
        bean.setAsText("logName", "migration_testcase");
        bean.setAsText("kernelParameterFile", "dsclient.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }

}
