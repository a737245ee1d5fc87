/*
 * Launches the kernel for the trigger_testcase module. When synchronization is available it runs
 * first and may end the process to request a restart. After that, Bootstrap is loaded via the
 * common class loader, given the trigger log name and dsclient.xml, and started.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * 트리거 테스트용 Main 클래스
 */
public class TriggerTestCaseMain {
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {

        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // Determines whether synchronize runs, and also, inverted, the offlineMode passed to the
        // kernel.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            // Stops with exit status 0 and the please.restart message, so no kernel class is
            // loaded in this run.
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // The loader is initialized ahead of Class.forName, which loads and initializes Bootstrap
        // through it.
        cl.init();        
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "trigger_testcase");
        bean.setAsText("processName", "Trigger Test Case");
        bean.setAsText("logName", "trigger_testcase");
        bean.setAsText("kernelParameterFile", "dsclient.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }
}
