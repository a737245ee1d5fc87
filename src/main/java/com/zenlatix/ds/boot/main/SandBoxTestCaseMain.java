/*
 * Boots the sandbox_testcase module. It tries synchronization, exits if that requires a restart,
 * and otherwise loads the kernel Bootstrap through CommonClassLoader. The Bootstrap is configured
 * with the dssandbox log name and dsclient.xml, and then started.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * 샌드박스 테스트용 Main 클래스
 */
public class SandBoxTestCaseMain {
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {

        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // The inverse of this flag becomes offlineMode, so the kernel knows whether
        // synchronization was skipped.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // Prepares the common loader before the Bootstrap class is resolved and initialized
        // through it.
        cl.init();        
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "sandbox_testcase");
        bean.setAsText("processName", "SandBox Test Case");
        bean.setAsText("logName", "dssandbox");
        bean.setAsText("kernelParameterFile", "dsclient.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        // Args-derived properties come last, after the fixed values set above.
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }
}
