/*
 * Launches the kernel for the dstestcase_node module. After an optional synchronization step, it
 * loads Bootstrap through CommonClassLoader, sets the module, process, log and parameter-file
 * values plus the offline flag, and calls start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * <PRE>
 * 테스트 케이스용 Main 클래스
 * </PRE>
 */
public final class DataSpiderTestCaseMain {
 
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {

        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // When this is false, synchronization is skipped entirely and the kernel receives
        // offlineMode=true.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // The loader must be initialized first, because the Bootstrap class is looked up and
        // initialized through it on the next line.
        cl.init();
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "dstestcase_node");
        bean.setAsText("processName", "TestCase");
        bean.setAsText("logName", "testcase");
        bean.setAsText("kernelParameterFile", "dstestcase.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        // Properties parsed from the command line by Args are applied after the fixed settings
        // above.
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }
}
